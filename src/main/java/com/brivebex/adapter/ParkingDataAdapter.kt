/*
 * Shows heading and detail pairs from ParkingAdapterData in a RecyclerView, using one of two row
 * layouts. getItemViewType picks the time layout for items in SELECT_TIME mode and the normal
 * layout for all others. onCreateViewHolder then inflates the matching layout. Both layouts share
 * one ViewHolder that binds the same two text fields.
 */
package com.brivebex.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.brivebex.R
import com.brivebex.custom_views.TextViewWithCustomFont
import com.brivebex.enums.ParkingFragmentMode
import com.brivebex.pojo.zone.ParkingAdapterData

import java.util.ArrayList

class ParkingDataAdapter(private val list: ArrayList<ParkingAdapterData>) :
    RecyclerView.Adapter<ParkingDataAdapter.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_NORMAL = 0
        private const val VIEW_TYPE_TIME = 1
    }


    /**
     * Any view type other than the two constants throws, but getItemViewType only ever returns
     * those two.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            VIEW_TYPE_NORMAL -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.item_parking_data, parent, false)
                ViewHolder(view)
            }
            VIEW_TYPE_TIME -> {
                val inflater =
                    parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val view = inflater.inflate(R.layout.item_parking_data_time, parent, false)
                ViewHolder(view)
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    /**
     * Binding ignores the view type, since both layouts expose the same two fields.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvTitle.text = list[position].heading
        holder.tvData.text = list[position].detail
    }

    override fun getItemCount() = list.size

    override fun getItemViewType(position: Int): Int {
        // For example, an item with mode SELECT_TIME gets type 1 and the item_parking_data_time
        // layout, while an item in any other mode gets type 0.
        return if (list[position].mode == ParkingFragmentMode.SELECT_TIME) VIEW_TYPE_TIME
        else VIEW_TYPE_NORMAL
    }


    inner class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * This id comes from com.iaccessapp.R, while tvData comes from com.brivebex.R. Both must be
         * present in each inflated layout.
         */
        val tvTitle: TextViewWithCustomFont = itemView.findViewById(com.iaccessapp.R.id.tvTitle)
        val tvData: TextViewWithCustomFont = itemView.findViewById(R.id.tvData)
    }
}
