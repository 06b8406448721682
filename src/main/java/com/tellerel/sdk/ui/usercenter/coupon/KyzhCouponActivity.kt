/*
 * Shows the user's coupons in a list and lets them claim one. onCreate finds the ListView and
 * calls initData, which attaches an empty adapter and asks UserRequest.coupon for the list. The
 * request's callback gives the list to the adapter, which redraws. Claiming from a row calls
 * UserRequest.getCoupon, and its callback runs initData(false), which fetches the whole list again
 * without the loading indicator.
 */
package com.tellerel.sdk.ui.usercenter.coupon

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.beans.Coupon
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil

class KyzhCouponActivity : KyzhBaseActivity() {
    private lateinit var rvCoupon: ListView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_coupon"))
        rvCoupon = findViewById(CPResourceUtil.getId("rvCoupon"))
        initData(true)
    }

    /**
     * Each call swaps in a new empty adapter, so the list shows nothing until the callback fills
     * it.
     */
    fun initData(showLoading:Boolean){
        val adapter = Adapter1(this)
        rvCoupon.adapter = adapter
        UserRequest.coupon(this, showLoading) {
            adapter.setData(it)
        }
    }

    /**
     * beans stays null until setData runs, and getCount treats that as zero rows, so the ListView
     * can draw before data arrives.
     */
    inner class Adapter1(context: Context) : BaseAdapter() {
        var beans: ArrayList<Coupon>? =null

        override fun getCount(): Int {
            if (beans == null) return 0
            return beans!!.size
        }

        override fun getItem(position: Int): Coupon {
            return beans!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        private var mInflater: LayoutInflater? = null

        init {
            mInflater = LayoutInflater.from(context)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            val view: View?
            val holder: ViewHolder
            // With no row to reuse, this inflates one and stores its views in a ViewHolder on the
            // tag. Otherwise it takes the holder from the recycled row.
            if (convertView == null) {
                view = mInflater?.inflate(CPResourceUtil.getLayoutId("kyzh_item_coupon"), null, false)
                holder = ViewHolder()
                holder.btGet = view?.findViewById(CPResourceUtil.getId("btGet"))!!
                holder.tv2 = view.findViewById(CPResourceUtil.getId("tv2"))
                holder.tv3 = view.findViewById(CPResourceUtil.getId("tv3"))
                holder.tv4 = view.findViewById(CPResourceUtil.getId("tv4"))
                holder.tv5 = view.findViewById(CPResourceUtil.getId("tv5"))

                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ViewHolder
            }
            val data = beans!![position]
            holder.tv2.text = data.jian
            holder.tv3.text = data.name
            holder.tv4.text = "剩余可领取 ${data.num} 次"
            holder.tv5.text = "有效期至 ${data.end_time}"

            // No claims left: show the button as already claimed
            if (data.num == "0") {
                // num is compared as a string, so only exactly "0" counts as claimed. Clearing the
                // listener matters because a recycled row may still hold the claim listener of
                // another coupon.
                holder.btGet.setBackgroundColor(resources.getColor(CPResourceUtil.getColorId("bgF5")))
                holder.btGet.text = "已领取"
                holder.btGet.setTextColor(resources.getColor(CPResourceUtil.getColorId("textColor")))
                holder.btGet.setOnClickListener(null)

            } else {
                holder.btGet.setBackgroundResource(CPResourceUtil.getDrawableId("kyzh_login_button_bg_l_to_r"))
                holder.btGet.text = "领取"
                holder.btGet.setTextColor(resources.getColor(CPResourceUtil.getColorId("white")))
                // The listener captures this row's data, so the id sent is that of the coupon
                // bound here. Its callback reloads the list to pick up the new remaining count.
                holder.btGet.setOnClickListener {
                    UserRequest.getCoupon(this@KyzhCouponActivity, data.id){
                        initData(false)
                    }

                }
            }

            return view
        }

        inner class ViewHolder {
            lateinit var tv2: TextView
            lateinit var tv3: TextView
            lateinit var tv4: TextView
            lateinit var tv5: TextView
            lateinit var btGet: TextView

        }

        /**
         * Keeps the given list and notifies the ListView, so getCount and getView run again with
         * it.
         */
        fun setData(data: ArrayList<Coupon>) {
            beans = data
            notifyDataSetChanged()
        }
    }
}
