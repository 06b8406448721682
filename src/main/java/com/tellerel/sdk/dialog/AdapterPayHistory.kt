/*
 * Turns a list of Order objects into rows for a list view, with one icon and four text fields per
 * row. A ViewHolder stored in each row's tag keeps the child views, so recycled rows skip the
 * lookups. Callers supply data through setData, which swaps in the list and asks the view to
 * redraw. getCount reports zero until then, while getView and getItem force-unwrap the list with
 * !!.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.tellerel.sdk.beans.Order
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.loadImage

class AdapterPayHistory(var mContext: Activity) : BaseAdapter() {
    private var mInflater: LayoutInflater? = LayoutInflater.from(mContext)
    var beans: ArrayList<Order>? =null

    override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
        val holder: ViewHolder
        var convertView: View? = view
        // A row is inflated only when no recycled view is passed in, and its child views are
        // cached in a new holder at that point.
        if (convertView == null) {
            convertView = mInflater?.inflate(
                CPResourceUtil.getLayoutId("kyzh_item_payhistory"),
                null,
                false
            )
            holder = ViewHolder()
            holder.iv1 = convertView?.findViewById(CPResourceUtil.getId("iv1"))!!
            holder.tv1 = convertView!!.findViewById(CPResourceUtil.getId("tv1"))!!
            holder.tv2 = convertView.findViewById(CPResourceUtil.getId("tv2"))!!
            holder.tv3 = convertView.findViewById(CPResourceUtil.getId("tv3"))!!
            holder.tv4 = convertView.findViewById(CPResourceUtil.getId("tv4"))!!
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }
        // Positions run from 0 until getCount(), so a row is requested only after setData has
        // given a non-empty list.
        val bean = beans!![position]
        loadImage(holder.iv1, mContext, bean.icon)
        holder.tv1.text = bean.payment
        holder.tv2.text = bean.money
        holder.tv3.text = bean.order_time
        holder.tv4.text = bean.status

        return convertView
    }

    override fun getCount(): Int {
        // This returns 0 while beans is null, so the list asks for no rows before setData.
        return beans?.size ?: 0
    }

    override fun getItem(position: Int): Order {
        return beans!![position]
    }

    override fun getItemId(position: Int): Long {
        // The row's position doubles as its id, so an id follows the position and not the order
        // after setData.
        return position.toLong()
    }
    inner class ViewHolder{
      lateinit var  iv1: ImageView
      lateinit var  tv1: TextView
      lateinit var  tv2: TextView
      lateinit var  tv3: TextView
        lateinit var tv4: TextView
    }

    /**
     * The caller's own list is stored, not a copy, so later changes to it appear at the next
     * redraw.
     */
    fun setData(beans:ArrayList<Order>){
        this.beans = beans
        this.notifyDataSetChanged()
    }
}
