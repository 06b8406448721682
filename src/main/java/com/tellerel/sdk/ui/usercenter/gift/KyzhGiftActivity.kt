/*
 * Shows a list of gifts, each with an image, name, content and a get button. onCreate attaches an
 * empty adapter, then asks UserRequest.getGift for data. Its callback passes the list to
 * Adapter1.setData, which stores it and redraws the rows. Each row's button calls
 * UserRequest.getGiftCode with that row's gift id.
 */
package com.tellerel.sdk.ui.usercenter.gift

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.beans.Gift
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.loadImage

class KyzhGiftActivity : KyzhBaseActivity() {
    private lateinit var rvGift: ListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_gift"))
        // Layout and view ids are looked up by name at runtime through CPResourceUtil, not through
        // generated R fields.
        rvGift = findViewById(CPResourceUtil.getId("rvGift"))
        val adapter1 = Adapter1(this)
        rvGift.adapter = adapter1
        // The adapter is attached before the request, so the list shows no rows until this
        // callback delivers data.
        UserRequest.getGift(this@KyzhGiftActivity) {
            adapter1.setData(it)
        }
    }

    inner class Adapter1(context: Context) : BaseAdapter() {
        private var mInflater: LayoutInflater? = LayoutInflater.from(context)
        /**
         * Stays null until setData runs. getCount returns 0 for null, so ListView calls neither
         * getItem nor getView before data exists.
         */
        var beans: ArrayList<Gift>? = null

        override fun getCount(): Int {
            return if (beans == null) {
                0
            } else {
                beans!!.size
            }
        }

        override fun getItem(position: Int): Gift {
            return beans!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        @SuppressLint("ViewHolder")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val holder: ViewHolder
            val view: View?
            if (convertView == null) {
                view = mInflater?.inflate(CPResourceUtil.getLayoutId("kyzh_item_gift"), null, false)
                holder = ViewHolder().apply {
                    iv1 = view?.findViewById<ImageView>(CPResourceUtil.getId("iv1"))!!
                    tv1 = view.findViewById(CPResourceUtil.getId("tv1"))
                    tv2 = view.findViewById(CPResourceUtil.getId("tv2"))
                    btGet = view.findViewById(CPResourceUtil.getId("btGet"))
                }
                // The holder is stored in the view's tag so that a recycled convertView can reuse
                // its looked-up child views without calling findViewById again.
                view!!.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as ViewHolder
            }
            val gift = beans!![position]
            holder.iv1.loadImage(this@KyzhGiftActivity, gift.header)
            holder.tv1.text = gift.cardname
            holder.tv2.text = gift.content
            // The listener is set again on every bind because a recycled row still holds the
            // listener for a previously shown gift. It captures this position's gift.
            holder.btGet.setOnClickListener { UserRequest.getGiftCode(this@KyzhGiftActivity, gift.id) }
            return view
        }

        /**
         * Replaces the whole list rather than appending to it. notifyDataSetChanged makes ListView
         * query getCount and getView again.
         */
        fun setData(beans: ArrayList<Gift>) {
            this.beans = beans
            notifyDataSetChanged()
        }

        inner class ViewHolder {
            lateinit var iv1: ImageView
            lateinit var tv1: TextView
            lateinit var tv2: TextView
            lateinit var btGet: Button
        }
    }
}
