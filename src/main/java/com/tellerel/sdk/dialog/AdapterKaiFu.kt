/*
 * Adapts a list of KaiFuData records for a list view, putting each record's time1, time2,
 * server_name and type into four text views. Rows have no click handling and are reused through a
 * ViewHolder in the view's tag, and setData replaces the list and redraws.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.tellerel.sdk.beans.KaiFuData
import com.tellerel.sdk.utils.CPResourceUtil

class AdapterKaiFu(context: Activity) : BaseAdapter() {
    private var mInflater: LayoutInflater? = null
    var mContext: Activity = context
    var beans: ArrayList<KaiFuData>? = null

    /**
     * The inflater comes from the activity passed in and is used for every new row.
     */
    init {
        mInflater = LayoutInflater.from(context)
    }

    override fun getCount(): Int {
        return beans?.size?:0
    }

    override fun getItem(position: Int): KaiFuData {
        return beans!![position]
    }

    override fun getItemId(position: Int): Long {
        // The id is the position itself, so position 4 gives id 4.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: android.view.ViewGroup?): View? {
        var view = convertView
        val holder: ViewHolder
        if (view == null) {
            view = mInflater?.inflate(CPResourceUtil.getLayoutId("fragment_serview_list_item"), null, false)
            holder = ViewHolder()
            holder.service_data = view?.findViewById(CPResourceUtil.getId("service_data")) as TextView
            holder.service_time =  view.findViewById(CPResourceUtil.getId("service_time")) as TextView
            holder.service_name =  view.findViewById(CPResourceUtil.getId("service_name")) as TextView
            holder.openService =   view.findViewById(CPResourceUtil.getId("openService")) as TextView

            view.tag = holder
        } else {
            // Recycled rows must carry the ViewHolder set when they were first inflated.
            holder = view.tag as ViewHolder
        }

        val data = beans!![position]

        holder.service_data.text = data.time1
        holder.service_time.text = data.time2
        holder.service_name.text = data.server_name
        // The type string goes into the openService view as-is.
        holder.openService.text = data.type

        return view
    }

    fun setData(beans: ArrayList<KaiFuData>) {
        // Keeps the caller's list rather than a copy, then redraws.
        this.beans = beans
        notifyDataSetChanged()
    }

    inner class ViewHolder {
        lateinit var service_data: TextView
        lateinit var service_time: TextView
        lateinit var service_name: TextView
        lateinit var openService: TextView
    }
}
