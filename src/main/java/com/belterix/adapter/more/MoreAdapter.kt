/*
 * Keeps the drawer's rows in step with two parallel resources, titles and icons, read by the same
 * position. The row count comes from titles alone, and a holder's views are found once and rebound
 * each time it is recycled.
 */
package com.belterix.adapter.more

import android.app.Activity
import android.content.res.TypedArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belterix.R
import com.belterix.helper.DrawerFragmentListener

/**
 * The drawer's rows: icon and title at the same position, a tap reports the position to listener.
 */
class MoreAdapter(
    var titles: Array<String>,
    var icons: TypedArray,
    var mActivity: Activity,
    var listener: DrawerFragmentListener
) : RecyclerView.Adapter<MoreAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val view = LayoutInflater.from(mActivity).inflate(R.layout.adapter_more, viewGroup, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        // icons is read at these same positions, so it needs at least as many entries as titles.
        return titles.size
    }

    override fun onBindViewHolder(myViewHolder: MyViewHolder, position: Int) {
        myViewHolder.title.text = titles[position]
        myViewHolder.icon.setImageDrawable(icons.getDrawable(position))
        myViewHolder.itemView.setOnClickListener {
            // The position is read when the tap happens, not when the row was bound, so a row that
            // has moved since binding reports where it is now.
            listener.drawerChanged(myViewHolder.adapterPosition)
        }
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var icon: ImageView = itemView.findViewById(R.id.more_icon)
        var title: TextView = itemView.findViewById(R.id.more_title)
    }
}
