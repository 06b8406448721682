/*
 * Shows a floating-ball menu screen: it loads its layout, fetches content through
 * UserRequest.getBallContent, and in that callback fills a header (avatar and name) and a GridView
 * backed by Adapter1. Tapping a grid cell dispatches on that entry's type to start another
 * activity. Three of those types check KyzhSpDatas.IDCARD_VERIFY first. About 300 ms after
 * opening, the root view's background is dimmed; finish clears it and suppresses the exit
 * animation.
 */
package com.tellerel.sdk.ui.usercenter.ball

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.beans.Nav
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.ui.update.BrowserActivity
import com.tellerel.sdk.ui.update.BrowserServiceActivity
import com.tellerel.sdk.ui.update.ShareActivity
import com.tellerel.sdk.ui.usercenter.KyzhUserCenterActivity
import com.tellerel.sdk.ui.usercenter.coupon.KyzhCouponActivity
import com.tellerel.sdk.ui.usercenter.gift.KyzhGiftActivity
import com.tellerel.sdk.ui.usercenter.news.KyzhNewsActivity
import com.tellerel.sdk.ui.usercenter.verify.KyzhVerifyActivity
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.hide
import com.tellerel.sdk.utils.loadImage
import com.tellerel.sdk.utils.toast
import com.tellerel.sdk.utils.anko.AnkoInternals

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class KyzhBallActivity: KyzhBaseActivity() {
    lateinit var rev_closs : RelativeLayout
    lateinit var pbLoading : ProgressBar
    lateinit var ivHead: ImageView
    lateinit var tvUserName: TextView
    lateinit var gvBall: GridView
    /**
     * Must run after setContentView, because every findViewById resolves its id by name through
     * CPResourceUtil. Until this runs, the lateinit view fields throw if read.
     */
    private fun initView() {
        rev_closs = findViewById(CPResourceUtil.getId("rev_closs"))
        pbLoading = findViewById(CPResourceUtil.getId("pbLoading"))
        ivHead = findViewById(CPResourceUtil.getId("ivHead"))
        tvUserName = findViewById(CPResourceUtil.getId("tvUserName"))
        gvBall = findViewById(CPResourceUtil.getId("gvBall"))
        rev_closs.setOnClickListener {
            finish()
        }
        // Dim the background shortly after the activity opens
        GlobalScope.launch {
            delay(300)
            // The delay runs on GlobalScope, off the main thread, so the view change is posted
            // back with runOnUiThread.
            runOnUiThread{
                rev_closs.setBackgroundColor(Color.parseColor("#5c262626"))
            }
            // Cancels this coroutine's own job; by this point nothing is left to run in it.
            cancel()
        }

        // The callback's user and nav come from the request's result. The grid is only populated,
        // and the loading spinner hidden, once this callback runs.
        UserRequest.getBallContent(this){
            hide(pbLoading)
            loadImage(ivHead,this@KyzhBallActivity,user.head)
            tvUserName.text = user.pet_name
            val adapter = Adapter1(this@KyzhBallActivity)
            gvBall.adapter = adapter
            // The click handler below indexes this same nav list, so grid position i maps directly
            // to nav[i].
            adapter.setData(nav)
            gvBall.setOnItemClickListener { adapterView, view, i, l ->
                when(nav[i].type){
                    0->{
                        //账号中心
                        AnkoInternals.internalStartActivity(this@KyzhBallActivity, KyzhUserCenterActivity::class.java, arrayOf())
                    }
                    1->{
                        //实名认证
                        if (!KyzhSpDatas.IDCARD_VERIFY){
                            AnkoInternals.internalStartActivity(this@KyzhBallActivity, KyzhVerifyActivity::class.java, arrayOf())
                        }else{
                            toast("您已实名,无需重复认证")
                        }
                    }
                    2->{
                        //好友邀请
                        if (!KyzhSpDatas.IDCARD_VERIFY){
                            AnkoInternals.internalStartActivity(this@KyzhBallActivity, KyzhVerifyActivity::class.java, arrayOf())
                            toast("邀请好友前，请先实名认证")
                        }else{
                            AnkoInternals.internalStartActivity(this@KyzhBallActivity, ShareActivity::class.java, arrayOf())
                        }
                    }
                    3->{
                        //礼包
                        AnkoInternals.internalStartActivity(this@KyzhBallActivity, KyzhGiftActivity::class.java, arrayOf())
                    }
                    4->{
                        //代金券
                        AnkoInternals.internalStartActivity(this@KyzhBallActivity, KyzhCouponActivity::class.java, arrayOf())
                    }
                    5->{
                        //游戏资讯
                        AnkoInternals.internalStartActivity(this@KyzhBallActivity, KyzhNewsActivity::class.java, arrayOf())
                    }
                    6->{
                        //联系客服
                        AnkoInternals.internalStartActivity(this@KyzhBallActivity, BrowserServiceActivity::class.java, arrayOf())
                    }
                    7->{
                        //申请返利
                        if (!KyzhSpDatas.IDCARD_VERIFY){
                            AnkoInternals.internalStartActivity(this@KyzhBallActivity, KyzhVerifyActivity::class.java, arrayOf())
                            toast("申请返利前，请先实名认证")
                        }else{
                            AnkoInternals.internalStartActivity(this@KyzhBallActivity, BrowserActivity::class.java, arrayOf())
                        }
                    }
                }
            }
        }
    }

    /**
     * Calls super.finish and then makes the root background transparent. Passing 0 and 0 to
     * overridePendingTransition closes the screen without a transition animation.
     */
    override fun finish() {
        super.finish()
        rev_closs.setBackgroundColor(Color.parseColor("#00ffffff"))
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_ball"))
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
    /**
     * While beans is null, getCount returns 0, so the GridView never calls getItem or getView.
     * Their !! dereferences are therefore only reached after setData.
     */
    inner class Adapter1(context: Context) : BaseAdapter() {
        private var mInflater: LayoutInflater? = null
        var beans :  ArrayList<Nav>?=null

        init {
            this.mInflater = LayoutInflater.from(context)
        }
        override fun getCount(): Int {
            // For example, a nav list of 8 entries gives 8 cells; before setData, the count is 0.
            return beans?.size?:0
        }

        override fun getItem(position: Int): Nav {
            return beans!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Uses the view-holder pattern. A row is inflated and its views looked up only when
         * convertView is null, and the holder is kept in the view's tag. A recycled row reuses its
         * holder, but the icon and title are rebound on every call, so no stale content remains.
         */
        override fun getView(position: Int, view: View?, parent: ViewGroup?): View? {
            var holder : ViewHolder
            var convertView = view
            if (convertView == null) {
                // The row is inflated with a null parent and is not attached; the GridView adds it
                // itself.
                convertView = mInflater?.inflate(CPResourceUtil.getLayoutId("kyzh_activity_ball_item"), null, false)
                holder = ViewHolder()
                holder.iv1 = convertView!!.findViewById(CPResourceUtil.getId("iv1"))
                holder.tv1 = convertView.findViewById(CPResourceUtil.getId("tv1"))
                convertView.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }
            val bean = beans!!.get(position)
            loadImage(holder.iv1,this@KyzhBallActivity,bean.icon)
            holder.tv1.text = bean.title

            return convertView
        }

        fun setData(beans: ArrayList<Nav>){
            this.beans = beans
            // Makes the GridView ask again for the count and rebuild the visible cells from the
            // new list.
            notifyDataSetChanged()
        }

        inner class ViewHolder {
            lateinit var iv1:ImageView
            lateinit var tv1: TextView
        }
    }

}
