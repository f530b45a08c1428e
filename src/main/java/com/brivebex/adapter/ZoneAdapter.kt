/*
 * Shows a list of zones in a RecyclerView, or a single placeholder row when the list is empty. The
 * zone list can be swapped through updateZoneList, and a tap on a zone row hands that Zone to the
 * ZoneSelectListener.
 */
package com.brivebex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivebex.R
import com.brivebex.callback_interface.ZoneSelectListener
import com.brivebex.custom_views.TextViewWithCustomFont
import com.brivebex.pojo.zone.Zone

class ZoneAdapter(private var zones: List<Zone>, private val listener: ZoneSelectListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val VIEW_TYPE_EMPTY = 0
        private const val VIEW_TYPE_ITEM = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_ITEM -> {
                val itemView = (parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_zone, parent, false)
                ViewHolder(itemView)
            }
            VIEW_TYPE_EMPTY -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_no_zone_found, parent,false)
                EmptyViewHolder(itemView)
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ViewHolder -> {
                holder.bind(zones[position])
                // Shows the zone's number as a string; the click handler is rebound to the current
                // zone each time the holder is reused.
                holder.tvZone.text = zones[position].number.toString()
            }
            is EmptyViewHolder -> {}
            else -> throw IllegalArgumentException("Invalid ViewHolder")
        }
    }

    override fun getItemCount(): Int {
        // An empty list still reports one item so the placeholder row appears.
        return zones.size.let { if(it==0) 1 else it }
    }

    override fun getItemViewType(position: Int): Int {
        // The type depends only on whether the list is empty, so every position shares one type;
        // with zero zones, position 0 is the placeholder.
        return if(zones.isNotEmpty()) VIEW_TYPE_ITEM else VIEW_TYPE_EMPTY
    }


    fun updateZoneList(zoneList: List<Zone>) {
        zones = zoneList
        // A full refresh is used because the change can switch rows between the placeholder and
        // zone layouts.
        notifyDataSetChanged()
    }

    inner class ViewHolder(private val view: View): RecyclerView.ViewHolder(view) {
        fun bind(zone: Zone) {
            view.setOnClickListener {
                listener.onZoneSelected(zone)
            }
        }
        /**
         * The non-null assertion throws when the inflated layout has no tvZone view.
         */
        val tvZone=itemView.findViewById<TextViewWithCustomFont>(R.id.tvZone)!!
    }

    inner class EmptyViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
