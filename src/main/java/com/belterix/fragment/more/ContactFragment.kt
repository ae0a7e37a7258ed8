/*
 * Fills a static contact screen. After the layout is inflated, four TextViews get fixed HTML
 * snippets passed through fromHtml, which turns `<br />` tags into line breaks.
 */
package com.belterix.fragment.more

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.belterix.R

class ContactFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_contact, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each `<br />` ends a line, so this snippet renders as five lines followed by one
        // trailing break.
        requireView().findViewById<TextView>(R.id.textView4).text =
            fromHtml("Selvam Towers, 12, A - Block, 1st Avenue,<br />Sample Town, Chennai,<br />Tamil Nadu 600000<br />Studio : +91 - 44 - 00000001<br />General : +91 - 44 - 00000002<br />")
        requireView().findViewById<TextView>(R.id.textView6).text =
            fromHtml(" info@brightway.example")
        requireView().findViewById<TextView>(R.id.textView7).text =
            fromHtml("Brightway Channel Pvt. Ltd.,<br />45 - Sample Road,<br />Sample Village,<br />Chennai - 600000,<br />India.<br />Studio : +91 - 44 - 00000003<br />General : +91 - 44 - 00000004")
        requireView().findViewById<TextView>(R.id.textView9).text =
            fromHtml(" contact@brightway.example<br /><br />")
    }
    /**
     * Picks the Html.fromHtml overload by API level: API 24 and later take FROM_HTML_MODE_LEGACY,
     * while older releases only have the one-argument form, whose deprecation warning the
     * annotation silences. Both treat `<br />` as a newline.
     */
    @Suppress("DEPRECATION")
    private fun fromHtml(html: String): Spanned{
        return if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(html)
        }
    }

}
