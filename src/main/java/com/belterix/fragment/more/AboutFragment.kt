/*
 * Shows a fixed about screen. The layout is inflated, then onViewCreated gives four TextViews
 * hard-coded text and hides three of them at once, so only textViewFather1 keeps the visibility
 * the layout gives it. No data is loaded. All the text lives in string fields and one literal, so
 * changing the page means editing this class.
 */
package com.belterix.fragment.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.belterix.R
import com.belterix.helper.PrefManager

/**
 * A simple [Fragment] subclass.
 */
class AboutFragment : Fragment() {
    /**
     * Created in onCreate and kept for the fragment's lifetime; it stays null until onCreate runs.
     */
    private var pref: PrefManager? = null
    /**
     * The header strings father and son each use `\n` to put a second line under the first inside
     * one TextView.
     */
    private val father: String = "R.Kumar Selvam \nChairman"
    private val father1: String = "The company is headed by R.Kumar Selvam (Chairman), a graduate in film technology from the Film & TV Institute,Govt.of Tamil Nadu. He has been involved in film and video production for the past 35 years. His rich technical knowledge in all departments of film / television production is the main asset of the Brightway Channel. He served as the chief producer in the Film & TV Division of the Govt.of Tamil Nadu for over two decades. During his tenure as chief producer, he had produced more than 200 documentaries and short films on various subjects. He was also on the advisory board of the UPSC for selecting media related candidates for Doordharshan and other Govt.of India departments.\n\n\n"
    private val son: String = "K.Arun Selvam \nManaging Director"
    private val son1: String = "His son, K.Arun Selvam, is the Managing Director of Brightway Television. After graduating from the Film & TV institute, Govt. of Tamilnadu, he did his post graduation and had advanced training in all areas of TV programming and production at Cross Roads, Burlington, Canada. He is a freelance news producer for CBS-60 minutes II News, New York , USA. He is widely travelled and he has handled several video projects in Sweden, Germany and Finland.\n"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // `activity!!` relies on onCreate running after the fragment is attached; on a detached
        // fragment it would throw NullPointerException.
        pref = PrefManager(activity!!)

    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the FragmentManager adds the returned view to container
        // itself; attaching it here as well would give the view two parents and throw.
        return inflater.inflate(R.layout.fragment_about, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView() returns the view made in onCreateView, which is already set when
        // onViewCreated runs; outside that window it throws IllegalStateException.
        requireView().findViewById<TextView>(R.id.textViewFather).text = father
        // Text is set before each view is hidden, so showing textViewFather, textViewSon or
        // textViewSon1 again needs only a visibility change; GONE also removes the space they
        // would take.
        requireView().findViewById<TextView>(R.id.textViewFather).setVisibility(View.GONE);
        requireView().findViewById<TextView>(R.id.textViewFather1).text ="Brightway Channel made a humble begining  in the year 1996 with a vision to present and package value based programme to both Christian and non-Christian viewers. Having recorded a stedy growth over the years, now the company produces around 600 programmes a month in 6 major Indian Languages and put them on air in more than 10 diferent leading secular TV channels watched by millions of people not just in India but all across the Middle East, Fat East & South Asia. Brightway Channel is being managed by father-son duo of professionally qualified technocrafts. Having been raised in Christian values, They have ventured to put their technical  expertise into the world of television and broadcasting to spread the message of Brightway to as many people  as possible through this medium"
        requireView().findViewById<TextView>(R.id.textViewSon).text = son
        requireView().findViewById<TextView>(R.id.textViewSon).setVisibility(View.GONE);
        requireView().findViewById<TextView>(R.id.textViewSon1).text = son1
        requireView().findViewById<TextView>(R.id.textViewSon1).setVisibility(View.GONE);
    }


}
