/*
 * Builds and shows a dialog listing Order records, filtered by an optional start and end date,
 * with pages appended as the list scrolls. getView wires the list, its load-more footer, a shared
 * date picker and the search buttons. It also fires the first request as soon as the view is
 * built. Each response goes through UserRequest.getHomePayHistory callbacks that update local
 * closure state (beans, p, canLoad) and the footer views. showPayHistoryDialog owns the top-level
 * dialog and the canShowLoadingDialog flag, which the first callback clears.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.tellerel.sdk.beans.Order
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil

import java.text.SimpleDateFormat

/**
 * Single dialog instance used by both show and dismiss; each call to showPayHistoryDialog replaces
 * it.
 */
private var payHistoryDialog: AlertDialog? = null

/**
 * Set to true before the view is built and cleared by the first request's callback, so the loading
 * indicator is started only if that callback has not run yet.
 */
private var canShowLoadingDialog = true
/**
 * Does nothing if no dialog has been created yet or it is already hidden.
 */
fun dismissPayHistoryDialog() {
    payHistoryDialog?.let {
        if (it.isShowing) {
            it.dismiss()
        }
    }
}

//充值记录
private fun Context.getView(context: Activity): View {


    val view = View.inflate(this, CPResourceUtil.getLayoutId("pay_history_dialog"), null)
    //返回
    val goBack = view.findViewById<TextView>(CPResourceUtil.getId("go_back"))

    val tv1 = view.findViewById<TextView>(CPResourceUtil.getId("tv1"))
    val tv2 = view.findViewById<TextView>(CPResourceUtil.getId("tv2"))
    val startDateTv = view.findViewById<TextView>(CPResourceUtil.getId("startDateTv"))
    val endDateTv = view.findViewById<TextView>(CPResourceUtil.getId("endDateTv"))
    val goSearch = view.findViewById<Button>(CPResourceUtil.getId("goSearch"))
    val allSearch = view.findViewById<Button>(CPResourceUtil.getId("allSearch"))

    val rvPayHistory = view.findViewById<ListView>(CPResourceUtil.getId("rvPayHistory"))

    // Current list shown by the adapter; search and initial loads replace the reference, while
    // load-more appends to it.
    var beans = ArrayList<Order>()
    var adapter: AdapterPayHistory? = null
    // Holds the page value reported by the last response; the next load-more request sends it
    // unchanged.
    var p = 1

    val dpd = DatePickerDialog(this)


    val format = SimpleDateFormat("yyyy-MM-dd")

    // Tells the shared date picker whether the chosen date goes to the start or the end fields.
    var pickStart = true
    // Stays false until a response reports that more pages remain; it is cleared before each
    // load-more request so repeated onScroll calls do not send duplicate requests.
    var canLoad = false

    //开始时间
    var startLong = 0L
    // Both bounds stay 0 until a date is picked, and the allSearch button resets them to 0.
    var endLong = 0L

    //加载下一页
    val loadMoreView =
        View.inflate(this, CPResourceUtil.getLayoutId("brvah_quick_view_load_more"), null)
    val loadingView =
        loadMoreView.findViewById<LinearLayout>(CPResourceUtil.getId("load_more_loading_view"))
    val loadendView =
        loadMoreView.findViewById<FrameLayout>(CPResourceUtil.getId("load_more_load_end_view"))

    adapter = AdapterPayHistory(context)
    rvPayHistory.adapter = adapter
    // The footer counts in totalItemCount, so an empty result still has one item.
    rvPayHistory.addFooterView(loadMoreView)

    rvPayHistory.setOnScrollListener(object : AbsListView.OnScrollListener {
        override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        }

        override fun onScroll(
            view: AbsListView,
            firstVisibleItem: Int,
            visibleItemCount: Int,
            totalItemCount: Int
        ) {
            // Fires when the last row, the footer, is visible. For example, 5 orders plus the
            // footer make 6 items, and first=2 with 4 visible gives 6 == 6. The check for > 1
            // skips the footer-only case.
            if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 1) {
                //最后一项已经对用户可见了，执行你的加载函数吧
                if (canLoad) {
                    canLoad = false
                    // Snapshot of the list reference; if a search replaces beans before this
                    // response arrives, the stale page is dropped.
                    val shown = beans
                    UserRequest.getHomePayHistory(context, KyzhSpDatas.SMALL_UID, startLong, endLong, p
                    ) { num, money, page, lastPage, rebeatesOrderLists ->
                        if (shown !== beans) return@getHomePayHistory
                        p = page
                        beans.addAll(rebeatesOrderLists)
                        adapter?.setData(beans)
                        // When more pages remain, the loading footer stays shown; otherwise a
                        // final page of fewer than 6 rows hides both footer views, and a larger
                        // one shows the end view.
                        if (page <= lastPage) {
                            canLoad = true
                            loadingView.visibility = View.VISIBLE
                            loadendView.visibility = View.GONE
                        } else {
                            canLoad = false
                            if (rebeatesOrderLists.size < 6) {
                                loadingView.visibility = View.GONE
                                loadendView.visibility = View.GONE
                            } else {
                                loadingView.visibility = View.GONE
                                loadendView.visibility = View.VISIBLE
                            }
                        }
                    }

                }
            }
        }
    })

    /**
     * 当时间发生变换时回调
     */
    dpd.setOnDateSetListener { view, year, month, dayOfMonth ->
        val s = "$year-${month + 1}-$dayOfMonth"
        // The month from the picker is zero-based, hence the +1 above; the unpadded string still
        // parses, and the result is local midnight in milliseconds.
        val date = format.parse(s)
        val time = date.time

        if (pickStart) {
            startLong = time
            startDateTv.text = s
        } else {
            endLong = time
            endDateTv.text = s
        }
    }


    //返回按钮按下事件
    goBack.setOnClickListener {
        // Reopens the home dialog with "1" before closing this one.
        context.showHomeDialog("1", context)
        payHistoryDialog?.dismiss()
    }

    /*
    * 开始选择时件
     */
    startDateTv.setOnClickListener {
        pickStart = true
        dpd.show()
    }


    /*
   * 结束时间选择
    */
    endDateTv.setOnClickListener {
        pickStart = false
        dpd.show()
    }

    /*
   * 条件搜索
    */
    goSearch.setOnClickListener {
        loadingStart(context)
        // A new search always restarts from page 1.
        p = 1
        UserRequest.getHomePayHistory(context, KyzhSpDatas.SMALL_UID, startLong, endLong, p
        ) { num, money, page, lastPage, rebeatesOrderLists ->
            p = page
            tv1.text = money
            tv2.text = "共计" + num + "笔"

            // Replacing the reference makes any load-more response still in flight fail its
            // identity check.
            beans = rebeatesOrderLists
            adapter?.setData(rebeatesOrderLists)
            if (page <= lastPage) {
                canLoad = true
                loadingView.visibility = View.VISIBLE
                loadendView.visibility = View.GONE
            } else {
                canLoad = false
                if (rebeatesOrderLists.size < 6) {
                    loadingView.visibility = View.GONE
                    loadendView.visibility = View.GONE
                } else {
                    loadingView.visibility = View.GONE
                    loadendView.visibility = View.VISIBLE
                }
            }

        }
    }

    /*
   * 全部搜索
    */
    allSearch.setOnClickListener {
        // Clears both bounds and their labels, then reuses the search handler.
        startLong = 0L
        startDateTv.text = ""
        endLong = 0L
        endDateTv.text = ""
        goSearch.callOnClick()
    }


    // First load, sent while the view is being built, with page 1 and both bounds at 0.
    UserRequest.getHomePayHistory(context, KyzhSpDatas.SMALL_UID, startLong, endLong, p
    ) { num, money, page, lastPage, rebeatesOrderLists ->
        canShowLoadingDialog = false
        p = page

        tv1.text = money
        tv2.text = "共计" + num + "笔"

        beans = rebeatesOrderLists
        adapter?.setData(rebeatesOrderLists)

        if (page <= lastPage) {
            canLoad = true
            loadingView.visibility = View.VISIBLE
            loadendView.visibility = View.GONE
        } else {
            canLoad = false
            if (rebeatesOrderLists.size < 6) {
                loadingView.visibility = View.GONE
                loadendView.visibility = View.GONE
            } else {
                loadingView.visibility = View.GONE
                loadendView.visibility = View.VISIBLE
            }
        }
    }

    return view
}

fun Activity.showPayHistoryDialog(context: Activity) {
    // Reset before getView sends the first request, whose callback may clear it.
    canShowLoadingDialog = true
    payHistoryDialog = AlertDialog.Builder(
        this,
        CPResourceUtil.getStyleId("kyzhExceptionDialog")
    ).setView(getView(context = context)).create()
    payHistoryDialog?.show()
    val configuration = resources.configuration
    // Portrait shows a full-width bottom sheet; landscape shows a right-side panel 380dp wide at
    // full height.
    if (configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {//竖屏
        val window = payHistoryDialog?.window
        window?.setGravity(Gravity.BOTTOM)
        val decorView: View? = window?.decorView
        if (decorView != null) {
            // Removes the decor padding so the window reaches the screen edges.
            decorView.setPadding(0, 0, 0, 0)
        }
        val layoutParams = window?.attributes
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = layoutParams
    } else {//横屏
        val window = payHistoryDialog?.window
        window?.setGravity(Gravity.RIGHT)
        val decorView: View? = window?.decorView
        if (decorView != null) {
            decorView.setPadding(0, 0, 0, 0)
        }
        val layoutParams = window?.attributes
        layoutParams?.width = WindowUtil.dip2px(context, 380f)
        layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = layoutParams
    }
    // Starts the loading indicator only if the first response has not already arrived.
    if (canShowLoadingDialog) loadingStart(context)
}
