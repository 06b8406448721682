/*
 * Binds a list of coupons to rows that show the discount, where it applies, how many claims remain
 * and the end date. A row whose remaining count is the string "0" gets the grey claimed style.
 * Every other row gets a claim button that calls UserRequest.getCoupon with the item id. Data is
 * supplied through setData, and getCount reports zero until then.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.tellerel.sdk.beans.Coupon
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil

class AdapterCoupon(context: Activity) : BaseAdapter() {
    /**
     * Null until setData; getView and getItem read it with !!, relying on getCount having returned
     * a nonzero size.
     */
    var beans: ArrayList<Coupon>? = null
    var mContext: Activity = context

    inner class ViewHolder {
        lateinit var tv2: TextView
        lateinit var tv3: TextView
        lateinit var tv4: TextView
        lateinit var tv5: TextView
        lateinit var  btGet: TextView
    }

    override fun getCount(): Int {
        return if (beans == null) 0 else beans!!.size
    }
    private val mInflater: LayoutInflater?
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ViewHolder
        val converView:View?
        if (convertView == null) {
            converView = mInflater?.inflate(CPResourceUtil.getLayoutId("kyzh_item_coupon"), null, false)
            holder = ViewHolder()
            holder.btGet = converView?.findViewById<TextView>(CPResourceUtil.getId("btGet"))!!
            holder.tv2 = converView.findViewById<TextView>(CPResourceUtil.getId("tv2"))!!
            holder.tv3 = converView.findViewById<TextView>(CPResourceUtil.getId("tv3"))!!
            holder.tv4 = converView.findViewById<TextView>(CPResourceUtil.getId("tv4"))!!
            holder.tv5 = converView.findViewById<TextView>(CPResourceUtil.getId("tv5"))!!
            converView.tag = holder
        } else {
            converView=convertView
            holder = convertView.tag as ViewHolder
        }
        val item = beans!![position]
        holder.tv2.setText(item.jian)
        holder.tv3.setText(item.name+ "可用")
        holder.tv4.setText("剩余可领取 "+item.num+" 次")
        holder.tv5.setText("有效期至 "+item.end_time)
        // num is compared as text, so only the exact string "0" selects the claimed style; e.g.
        // num "3" keeps the claim button active and prints 3 in the remaining-count line.
        if(item.num=="0"){
            holder.btGet.setBackgroundResource(CPResourceUtil.getDrawableId("bg_ovechers_jianbian_gray"))
            holder.btGet.setText("已领")
            holder.btGet.isClickable=false
        }else{
            holder.btGet.setBackgroundResource(CPResourceUtil.getDrawableId("bg_ovechers_jianbian"))
            holder.btGet.setText("领取")
            // Set on each bind so a recycled row claims its current item's id.
            holder.btGet.setOnClickListener(View.OnClickListener {
                UserRequest.getCoupon(mContext,item.id){

                }
            })
        }
        return converView
    }

    /**
     * Keeps the given list reference rather than a copy, then redraws.
     */
    fun setData(beans: ArrayList<Coupon>) {
        this.beans=beans
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Coupon {
        return beans!![position]
    }

    /**
     * The position serves as the id, so ids follow list order rather than items.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    init {
        mInflater = LayoutInflater.from(context)
    }
}
