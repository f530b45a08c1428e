/*
 * Shows each UserGround as a RecyclerView row with its name, a circular icon and a primary marker,
 * and reports a tap on a row to the caller through mListener with that row's index. The row's
 * background, text and icon are all marked selected together when the item's isSelected is 1. The
 * adapter only reads the list it is given and never changes it.
 */
package com.brivebex.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.brivebex.R
import com.brivebex.custom_views.TextViewWithCustomFont
import com.brivebex.pojo.user.UserGround
import com.brivebex.utils.inflateLayoutAndGetView
import com.brivebex.utils.loadGetAroundIdentityCircularIcon

class GetAroundAdapter(
    private val getAroundList: List<UserGround>,
    private val context: Context,
    private val mListener: (Int) -> Unit
) :
    RecyclerView.Adapter<GetAroundAdapter.GetAroundViewHolder>() {

    inner class GetAroundViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val getAroundBackgroundLayout: RelativeLayout = itemView.findViewById(R.id.rlView)
        val textView: TextViewWithCustomFont = itemView.findViewById(R.id.textView)
        val ivIcon: ImageView = itemView.findViewById(R.id.ivIcon)
        val tvPrimary: TextViewWithCustomFont = itemView.findViewById(R.id.tvPrimary)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GetAroundViewHolder {
        return GetAroundViewHolder(parent.inflateLayoutAndGetView(R.layout.item_get_around_view))
    }

    override fun onBindViewHolder(holder: GetAroundViewHolder, position: Int) {
        val userGround = getAroundList[position]
        holder.textView.text = userGround.name
        // isSelected and isPrimary are Int flags: only the value 1 counts as set, so 0 or any
        // other value gives an unselected row and a hidden tvPrimary.
        holder.textView.isSelected = userGround.isSelected == 1
        holder.getAroundBackgroundLayout.isSelected = userGround.isSelected == 1
        holder.ivIcon.isSelected = userGround.isSelected == 1
        holder.ivIcon.loadGetAroundIdentityCircularIcon(userGround.image)
        holder.tvPrimary.visibility = if (userGround.isPrimary == 1) View.VISIBLE else View.GONE
        // The lambda keeps the position passed to this bind, so the caller receives that index
        // into getAroundList.
        holder.getAroundBackgroundLayout.setOnClickListener { mListener(position) }
    }

    override fun getItemCount(): Int {
        return getAroundList.size
    }


}
