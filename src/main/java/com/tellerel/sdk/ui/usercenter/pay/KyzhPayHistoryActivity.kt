/*
 * Shows the user's payment history. onCreate inflates the layout by resource name, binds the two
 * summary text views and the list, attaches an Adapter1 and then requests the first page of
 * orders. The request callback writes the total and the order count into the header views, then
 * hands the orders to the adapter, which renders one row per Order. initData drives the same views
 * from KyzhPayHistoryViewModel LiveData instead of from the callback.
 */
package com.tellerel.sdk.ui.usercenter.pay

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.beans.Order
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.loadImage

class KyzhPayHistoryActivity : KyzhBaseActivity() {

    private lateinit var viewModel: KyzhPayHistoryViewModel
    private lateinit var tv1: TextView
    private lateinit var tv2: TextView
    private lateinit var srlRefresh: RelativeLayout
    private lateinit var rvPayHistory: ListView
    private var adapter: Adapter1? = null
    /**
     * refresh runs before the observers attach. LiveData passes its latest value to an observer
     * once it becomes active, so a result that arrives early is still shown.
     */
    private fun initData() {
        viewModel.refresh(this)
        // A null list, which refresh posts, is skipped, so the adapter keeps its old rows until
        // new orders arrive.
        viewModel.beans.observe(this, Observer {
            it?.let { adapter?.setData(it) }
        })
        viewModel.money.observe(this, Observer {
            tv1.text = it.toString()
        })
        viewModel.num.observe(this, Observer {
            tv2.text = it.toString()
        })
    }


    /**
     * Paging state for the direct request path. p is the page to ask for next, and each response
     * overwrites it with the server's nextPage.
     */
    private var beans: ArrayList<Order> = ArrayList()
    private var p = 1
    private var max = 2
    var money = ""
    var num = ""
    private fun initDataNew() {
        // Each response replaces beans with only the returned orders, so the list shows one page
        // rather than an accumulated history.
        UserRequest.getPayHistory(this,p) { count, total, nextPage, maxPage, orders
            ->
            p = nextPage
            max = maxPage
            money = total
            // For example, a count of 3 is shown as "共计3笔".
            num = "共计${count}笔"
            beans = orders
            tv1.text = total
            tv2.text = "共计${count}笔"
            adapter?.setData(beans)
        }
    }

    /**
     * This must run before initDataNew so that adapter is non-null when the callback calls
     * setData. Otherwise the ?. call would skip the data.
     */
    private fun initView() {
        adapter = Adapter1(this)
        rvPayHistory.adapter = adapter
    }

    /**
     * 创建 Activity 时调用此方法
     * @param savedInstanceState Bundle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_payhistory"))
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(KyzhPayHistoryViewModel::class.java)

        tv1 = findViewById(CPResourceUtil.getId("tv1"))
        tv2 = findViewById(CPResourceUtil.getId("tv2"))
        srlRefresh = findViewById(CPResourceUtil.getId("srlRefresh"))
        rvPayHistory = findViewById(CPResourceUtil.getId("rvPayHistory"))
        initView()
        initDataNew()
    }

    /**
     * Lists the orders given to setData. It holds the same list reference it was given.
     */
    inner class Adapter1(context: Context) : BaseAdapter() {
        var beans: ArrayList<Order>? = null

        private var mInflater: LayoutInflater? = null

        init {
            mInflater = LayoutInflater.from(context)
        }

        override fun getCount(): Int {
            // A null list counts as zero rows, so the ListView never asks for items before
            // setData.
            return if (beans == null) {
                0
            } else {
                beans!!.size
            }
        }

        override fun getItem(position: Int): Order {
            return beans!![position]
        }
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
        override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup?
        ): View {
            val vh: ViewHolder
            val view: View

            // Rows are recycled. A new row is inflated and its child views are cached in a
            // ViewHolder stored as the tag, and a recycled convertView reuses that holder. Every
            // row therefore sets all five fields below, or it would show data from an earlier
            // order.
            if (convertView == null) {
                view = mInflater!!.inflate(
                    CPResourceUtil.getLayoutId("kyzh_item_payhistory"), null, false
                )
                vh = ViewHolder()

                vh.iv1 = view.findViewById(CPResourceUtil.getId("iv1"))
                vh.tv1 = view.findViewById(CPResourceUtil.getId("tv1"))
                vh.tv2 = view.findViewById(CPResourceUtil.getId("tv2"))
                vh.tv3 = view.findViewById(CPResourceUtil.getId("tv3"))
                vh.tv4 = view.findViewById(CPResourceUtil.getId("tv4"))
                view.tag = vh
            } else {
                vh = convertView.tag as ViewHolder
                view = convertView
            }
            val bean = beans!![position]

            loadImage(vh.iv1, this@KyzhPayHistoryActivity, bean.icon)
            vh.tv1.text = bean.payment
            vh.tv2.text = bean.money
            vh.tv3.text = bean.order_time
            vh.tv4.text = bean.status
            return view
        }

        /**
         * Swaps in the list and makes the ListView redraw from getCount.
         */
        fun setData(beans: ArrayList<Order>) {
            this.beans = beans
            notifyDataSetChanged()
        }


        /**
         * Wrapper class for item's data, better than find view by id each time
         * for performance optimization
         */
        inner class ViewHolder {
            lateinit var iv1: ImageView
            lateinit var tv1: TextView
            lateinit var tv2: TextView
            lateinit var tv3: TextView
            lateinit var tv4: TextView
        }


    }
}
