/*
 * Shows a list of DataMessage entries, each row with a title, a time and content, and opens a
 * detail dialog when a row's button is tapped. Rows are inflated once and reused through a
 * ViewHolder kept in the view tag. setData replaces the list and redraws it.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.RelativeLayout
import android.widget.TextView
import com.tellerel.sdk.beans.DataMessage
import com.tellerel.sdk.utils.CPResourceUtil

class MessageAdapter(context: Activity) : BaseAdapter() {
    var mContext = context
    private var mInflater: LayoutInflater? = null

    /**
     * Stays null until setData runs. getCount reports 0 in that case, and getItem and getView
     * expect a list.
     */
    var beans: ArrayList<DataMessage>? = null

    init {
        mInflater = LayoutInflater.from(context)
    }

    override fun getCount(): Int {
        return if (beans == null) 0 else beans!!.size
    }

    override fun getItem(position: Int): DataMessage {
        return beans!![position]
    }


    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view: View?
        val viewHolder: ViewHolder
        // New rows look up their four views once, and recycled rows reuse the holder from the tag.
        if (convertView == null) {
            view = mInflater?.inflate(CPResourceUtil.getLayoutId("bjkyzh_new_message_item"), null, false)
            viewHolder = ViewHolder()
            viewHolder.message_title = view?.findViewById<TextView>(CPResourceUtil.getId("message_title"))!!
            viewHolder.message_time = view?.findViewById<TextView>(CPResourceUtil.getId("message_time"))!!
            viewHolder.message_content = view?.findViewById<View>(CPResourceUtil.getId("message_content")) as TextView

            viewHolder.btn_message = view?.findViewById<RelativeLayout>(CPResourceUtil.getId("btn_message"))!!

            view.tag = viewHolder
        } else {
            view = convertView
            viewHolder = view.tag as ViewHolder

        }
        val dataMessage = beans!![position]

        viewHolder.message_title?.text = dataMessage.name

        viewHolder.message_time?.text = dataMessage.time

        viewHolder.message_content?.text = dataMessage.content

        // The listener is set again on every bind, so a recycled row opens the entry now at its
        // position. After opening the detail dialog it dismisses showMessageDialog when that is
        // not null.
        viewHolder.btn_message!!.setOnClickListener{
            mContext.showMessageContentDialog(mContext, dataMessage)
            showMessageDialog?.dismiss()
        }

        return view!!
    }


    inner class ViewHolder {
        lateinit var message_title: TextView
        lateinit var btn_message: RelativeLayout
        lateinit var message_content: TextView
        lateinit var message_time: TextView


    }


    /**
     * Unlike the chat adapter, this adapter notifies the list view itself right after swapping the
     * reference.
     */
    public fun setData(beans: ArrayList<DataMessage>) {
        this.beans = beans
        notifyDataSetChanged()
    }


}
