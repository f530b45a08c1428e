/*
 * Builds a fixed list of duration slots from a start and end minute count and shows them in a
 * RecyclerView, with the last slot drawn through a separate max layout. The slot list is computed
 * once in the constructor, and each MinutesAndText entry carries its own label and mutable
 * selected and isMax flags. A tap on any row goes through setSelected, which clears every flag,
 * marks the tapped slot and redraws, then reports the minutes to the TimeSelectedListener.
 */
package com.brivebex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.brivebex.R
import com.brivebex.callback_interface.TimeSelectedListener
import com.brivebex.custom_views.TextViewWithCustomFont

class TimeAdapter(startSlotMinutes:Int, endSlotMinutes:Int, private val listener: TimeSelectedListener):RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Built once at construction and never replaced; only the labels and flags inside its entries
     * change afterwards.
     */
    val list: List<MinutesAndText> = convertMinutesToArray(startSlotMinutes, endSlotMinutes)
    companion object {
        private const val VIEW_TYPE_NORMAL = 0
        private const val VIEW_TYPE_MAX = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            VIEW_TYPE_NORMAL -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_time, parent, false)
                return ViewHolder(view)
            }

            VIEW_TYPE_MAX -> {
                val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val view = inflater.inflate(R.layout.item_time_max, parent, false)
                return ViewHolderMax(view)
            }

            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {
            is ViewHolder -> {
                // Holders are recycled, so each bind replaces the click handler with the minutes
                // of the current position.
                holder.bind(list[position].minutes)
                val slot = list[position]
                holder.tvTitle.text=slot.text
                // Selected state is set on both the title and the row so both reflect the chosen
                // slot.
                holder.tvTitle.isSelected = slot.selected
                holder.parentLayout.isSelected = slot.selected
        }

            is ViewHolderMax-> {
                holder.bind(list[position].minutes)
                val slot=list[position]
                // The max row puts the slot's label in brackets in the sub-text; its title text is
                // not set here.
                holder.tvSubText.text="(${slot.text})"
                holder.tvTitle.isSelected = slot.selected
                holder.tvSubText.isSelected = slot.selected
                holder.parentLayout.isSelected = slot.selected
            }

            else-> throw IllegalArgumentException("Invalid ViewHolder")
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only the entry flagged by setMaxText, the last one, gets the max layout.
        if(list[position].isMax) {
            return VIEW_TYPE_MAX
        }
        return VIEW_TYPE_NORMAL
    }

    /**
     * Clears every flag before marking the first slot whose minutes match; if no slot matches,
     * nothing stays selected. A full redraw is needed because the previously selected row may be
     * anywhere in the list.
     */
    fun setSelected(minutes: Int) {
        var selectedIndex = list.indexOfFirst { it.minutes == minutes }
        list.forEach {
            it.selected=false
        }

        if(selectedIndex>=0) {
            list[selectedIndex].selected = true
        }
        notifyDataSetChanged()
    }

    /**
     * Reached only for ends under an hour, so the first branch applies there; for example, 45
     * gives "45 mins".
     */
    private fun minutesToText(minute: Int): String {
        val hour = minute / 60
        if(hour<1) {
            return "$minute mins"
        } else {
            return hourText(hour)
        }
    }

    /**
     * With start 60 and end 180, startHour is 1 and startMinute is 0, so the loop runs hours 1..3
     * and gives 60 "1 hr", 120 "2 hrs" and 180 "3 hrs", after which setMaxText relabels 180 as "3
     * Hours". An end under 60 gives one slot of exactly the end minutes, and a start past the end,
     * such as 200 to 100, leaves the list empty.
     */
    private fun convertMinutesToArray(startSlotMinutes:Int, endSlotMinutes:Int):List<MinutesAndText> {
        val startHour = startSlotMinutes / 60
        val endHour = endSlotMinutes / 60
        val list = mutableListOf<MinutesAndText>()
        if (endHour>0) {
            val startMinute = startSlotMinutes % 60
            // Every slot keeps the start's minute offset, one hour apart, up to the end bound. A
            // zero-minute start gives no slot.
            for (hour in startHour..(endSlotMinutes - startMinute) / 60) {
                if (hour * 60 + startMinute > 0) list.add(MinutesAndText(hour * 60 + startMinute, timeToHourMinute(hour, startMinute)))
            }
        } else {
            list.add(MinutesAndText(endSlotMinutes, minutesToText(endSlotMinutes)))
        }
        setMaxText(list)
        return list
    }

    private fun timeToHourMinute(hour: Int, minute: Int): String {
        // The hour part is dropped when zero and the minute part when zero, so hour 1 and minute
        // 30 give "1 hr 30 mins".
        var text= if(hour>0) hourText(hour) else ""
        if(minute>0) text+=" "+minuteText(minute)
        return text
    }

    // The last slot is shown as the maximum duration, with long-form text.
    private fun setMaxText(data: MutableList<MinutesAndText>) {
        // lastOrNull and the null-safe calls let an empty list pass untouched. A last slot under
        // an hour keeps its short label but is still flagged isMax; 150 minutes gives hour 2,
        // minute 30 and "2 Hours 30 Minutes".
        val max = data.lastOrNull()
        val hour=(max?.minutes?:0) / 60
        if(hour>=1) {
            val minute=(max?.minutes?:0) % 60
            var prefix=""
            if(minute>0) prefix=" "+minuteTextMax(minute)
            max?.text = hourTextMax(hour)+prefix
        }
        max?.isMax=true
    }

    private fun hourText(hour: Int):String {
        // Uses the singular form for 0 or 1 and the plural above that; the Max and minute variants
        // follow the same rule.
        return if(hour<=1) "$hour hr" else "$hour hrs"
    }

    private fun hourTextMax(hour: Int):String {
        return if(hour<=1) "$hour Hour" else "$hour Hours"
    }

    private fun minuteText(minute: Int):String {
        return if(minute<=1) "$minute min" else "$minute mins"
    }

    private fun minuteTextMax(minute: Int):String {
        return if(minute<=1) "$minute Minute" else "$minute Minutes"
    }

    inner class ViewHolder(private val view: View): RecyclerView.ViewHolder(view){
        fun bind(minutes: Int) {
            view.setOnClickListener {
                setSelected(minutes)
                listener.onTimeSelected(minutes)
            }
        }
        val tvTitle: TextViewWithCustomFont = itemView.findViewById(com.iaccessapp.R.id.tvTitle)
        val parentLayout: ConstraintLayout = itemView.findViewById(R.id.parentLayout)
    }

    inner class ViewHolderMax(private val view: View): RecyclerView.ViewHolder(view) {
        fun bind(minutes: Int) {
            view.setOnClickListener {
                setSelected(minutes)
                listener.onTimeSelected(minutes)
            }
        }
        val tvTitle: TextViewWithCustomFont = itemView.findViewById(com.iaccessapp.R.id.tvTitle)
        val tvSubText: TextViewWithCustomFont = itemView.findViewById(R.id.tvSubText)
        val parentLayout: LinearLayout = itemView.findViewById(R.id.parentLayout)
    }

    /**
     * minutes and list order stay fixed, while text, selected and isMax are changed in place by
     * setMaxText and setSelected.
     */
    data class MinutesAndText (val minutes: Int, var text: String, var selected: Boolean=false, var isMax: Boolean=false)

}
