package com.norvatix.timezoneconverter.views.common

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/** A list row of two lines of text (the platform's simple_list_item_2). */
class TwoLineViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
) {
    /**
     * The views are looked up once per holder, not on every bind.
     */
    val first: TextView = itemView.findViewById(android.R.id.text1)
    val second: TextView = itemView.findViewById(android.R.id.text2)
}

/** Rows of values that are the same item only when they are equal, as data classes are. */
class EqualItems<T : Any> : DiffUtil.ItemCallback<T>() {
    /**
     * Any changed field makes a different item, so an edit shows as a removal plus an insertion.
     */
    override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem == newItem

    /**
     * Lint flags == on a generic type; for data classes it compares the fields.
     */
    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
}
