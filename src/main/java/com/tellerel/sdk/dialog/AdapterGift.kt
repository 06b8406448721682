/*
 * Adapts a list of Gift records for a list view, showing each gift's header image, card name and
 * content with a button to request its code. Rows are recycled through a ViewHolder held in the
 * view's tag, and setData swaps the list and redraws.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.tellerel.sdk.beans.Gift
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.loadImage

internal class AdapterGift(context: Activity) : BaseAdapter() {
    private var mInflater: LayoutInflater? = null
    var mContext: Activity = context

    var beans: ArrayList<Gift>? = null
    /**
     * This is 0 before setData; a list of 3 gifts gives 3 rows.
     */
    override fun getCount(): Int {
        return beans?.size ?: 0
    }

    override fun getItem(position: Int): Gift {
        // Requires setData to have run, since beans is dereferenced with !!.
        return beans!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var view: View? = convertView
        val holder: ViewHolder
        // A null convertView means a new row, so the layout is inflated and its views cached;
        // otherwise the cached holder is reused.
        if (view == null) {
            view = mInflater?.inflate(
                CPResourceUtil.getLayoutId("kyzh_item_gift"), null, false
            )
            holder = ViewHolder()
            holder.iv1 = view!!.findViewById(CPResourceUtil.getId("iv1")) as ImageView
            holder.tv1 = view.findViewById(CPResourceUtil.getId("tv1")) as TextView
            holder.tv2 = view.findViewById(CPResourceUtil.getId("tv2")) as TextView
            holder.btGet = view.findViewById(CPResourceUtil.getId("btGet")) as Button
            view.tag = holder
        } else {
            holder = view.tag as ViewHolder
        }

        val i = beans!![position]
        holder.iv1.loadImage(
            mContext,
            i.header
        )
        holder.tv1.text = i.cardname
        holder.tv2.text = i.content
        // Bound on each call so the button targets the gift now in this row. The gift's id must be
        // non-null, and the list redraws after the request call.
        holder.btGet.setOnClickListener {
            UserRequest.getGiftCode(mContext, i.id!!)
            notifyDataSetChanged()
        }
        return view
    }

    fun setData(beans: ArrayList<Gift>) {
        this.beans = beans
        notifyDataSetChanged()
    }

    init {
        mInflater = LayoutInflater.from(context)
    }

    inner class ViewHolder {
        lateinit var iv1: ImageView
        lateinit var tv1: TextView
        lateinit var tv2: TextView
        lateinit var btGet: Button
    }
}
