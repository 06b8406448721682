/*
 * A popup that shows the user's avatar, name and a grid of navigation entries loaded from the
 * server. The constructor inflates the layout, binds the views, and then calls
 * UserRequest.getBallContent. In that callback it fills the header, saves the name globally, feeds
 * the nav list into Adapter1 and installs the click routing. The adapter is an inner class, so it
 * reaches the outer mContext to load icons. showPopupWindow toggles the window in the same way as
 * the other popups in this package.
 */
package com.tellerel.sdk.floatingview.update

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.tellerel.sdk.beans.Nav
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.hide
import com.tellerel.sdk.utils.loadImage
import com.tellerel.sdk.utils.toast
import com.tellerel.sdk.utils.anko.AnkoInternals
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.ui.update.BrowserActivity
import com.tellerel.sdk.ui.update.BrowserServiceActivity
import com.tellerel.sdk.ui.update.ShareActivity
import com.tellerel.sdk.ui.usercenter.KyzhUserCenterActivity
import com.tellerel.sdk.ui.usercenter.coupon.KyzhCouponActivity
import com.tellerel.sdk.ui.usercenter.gift.KyzhGiftActivity
import com.tellerel.sdk.ui.usercenter.news.KyzhNewsActivity
import com.tellerel.sdk.ui.usercenter.verify.KyzhVerifyActivity

class MyPopupWindowKotlin : PopupWindow{
    /**
     * This is nullable, so the adapter reaches it only through let. It is set once in the
     * constructor.
     */
    private var mContext: Activity? = null
    private lateinit var rev_closs: RelativeLayout
    lateinit var pbLoading: ProgressBar
    lateinit var ivHead: ImageView
    lateinit var tvUserName: TextView
    lateinit var gvBall: GridView

    private fun initPopupWindow(){

        //设置弹出窗口的显示和隐藏动画
        animationStyle = CPResourceUtil.getStyleId("popwindowAnim")

        //容许获得焦点
        isFocusable = true
        //点击弹出框外的位置是否会关闭弹出框
        isOutsideTouchable = true

        //注意：当OutsideTouchable为true时，如果不想点击空白位置自动关闭弹出窗口，则必须将BackgroundDrawable设为null或者自己设置一个drawable
        setBackgroundDrawable(BitmapDrawable())
    }
    constructor(context: Activity) : super(){
        mContext = context
        initPopupWindow()
        val view = View.inflate(context, CPResourceUtil.getLayoutId("kyzh_activity_ball"),null)
        contentView = view
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        rev_closs = view.findViewById(CPResourceUtil.getId("rev_closs"))
        pbLoading = view.findViewById(CPResourceUtil.getId("pbLoading"))
        ivHead = view.findViewById(CPResourceUtil.getId("ivHead"))
        tvUserName = view.findViewById(CPResourceUtil.getId("tvUserName"))
        gvBall = view.findViewById(CPResourceUtil.getId("gvBall"))

        // The lambda runs with a receiver that exposes user and nav, which is why the click
        // handler later reaches nav through this@getBallContent. Until the lambda runs, the
        // loading bar stays visible and the grid has no adapter.
        UserRequest.getBallContent(context) {
            //隐藏加载进度
            pbLoading.hide()
            ivHead.loadImage(context, user.head)
            tvUserName.text = user.pet_name

            // The pet name is stored in shared app data, so other screens can read the current
            // user's name after this popup has loaded.
            KyzhSpDatas.USERNAME = user.pet_name
            // A fresh adapter is created each time the callback fires, which replaces any previous
            // grid contents.
            val adapter = Adapter1(context)
            gvBall.adapter = adapter

            //赋值
            adapter.setData(nav)

            //点击事件
            gvBall.onItemClickListener = object : AdapterView.OnItemClickListener{
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // The index goes into the same nav list that filled the adapter, so grid
                    // positions line up with entries. Types without a branch do nothing. For
                    // example, type 2 with IDCARD_VERIFY false opens the verify screen and toasts,
                    // while with it true it opens the share screen.
                    when(this@getBallContent.nav[position].type){
                        0 -> {
                            AnkoInternals.internalStartActivity(context, KyzhUserCenterActivity::class.java, arrayOf())
                        }
                        // The verification flag is read at click time, not at load time, so
                        // verifying elsewhere takes effect on the next tap.
                        1 -> {
                            //判断是否实名
                            if (!KyzhSpDatas.IDCARD_VERIFY){
                                //未实名
                                AnkoInternals.internalStartActivity(context, KyzhVerifyActivity::class.java, arrayOf())
                            }else{
                                toast("您已实名,无需重复认证")
                            }
                        }
                        2 -> {
                            //判断是否实名
                            if (!KyzhSpDatas.IDCARD_VERIFY){
                                //未实名
                                AnkoInternals.internalStartActivity(context, KyzhVerifyActivity::class.java, arrayOf())
                                toast("邀请好友前，请先实名认证")
                            }else{
                                AnkoInternals.internalStartActivity(context, ShareActivity::class.java, arrayOf())
                            }
                        }
                        3 ->{
                            AnkoInternals.internalStartActivity(context, KyzhGiftActivity::class.java, arrayOf())
                        }
                        4 ->
                            AnkoInternals.internalStartActivity(context, KyzhCouponActivity::class.java, arrayOf())

                        5 ->
                            AnkoInternals.internalStartActivity(context, KyzhNewsActivity::class.java, arrayOf())

                        6 ->
                            AnkoInternals.internalStartActivity(context, BrowserServiceActivity::class.java, arrayOf())
                        7 ->{
                            //判断是否实名
                            if (!KyzhSpDatas.IDCARD_VERIFY){
                                //未实名
                                AnkoInternals.internalStartActivity(context, KyzhVerifyActivity::class.java, arrayOf())
                                toast("申请返利前，请先实名认证")
                            }else{
                                AnkoInternals.internalStartActivity(context, BrowserActivity::class.java, arrayOf())
                            }
                        }

                    }
                }

            }
        }

    }


    /**
     * Each call flips visibility: a hidden popup is shown at the gravity position with zero
     * offsets, and a visible one is dismissed.
     */
    fun showPopupWindow(parent: View, width: Int, height:Int, gravity: Int){
        this.setWidth(width)
        this.setHeight(height)
        if(!isShowing){
            showAtLocation(parent, gravity, 0,0)
        }else{
            dismiss()
        }
    }

    /**
     * The class is inner so it can use the outer mContext when loading icons.
     */
    inner class Adapter1(context: Activity):BaseAdapter(){
        private var mInflater: LayoutInflater? = null

        var beans:ArrayList<Nav>? = null
        init {
            mInflater = LayoutInflater.from(context)
        }

        override fun getCount(): Int {
            // With no data set yet, the count is zero, so the grid renders empty before setData is
            // called.
            return beans?.size ?: 0
        }

        override fun getItem(position: Int): Nav {
            return beans!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * This uses the holder pattern. A new row is inflated only when no recycled view is given,
         * and its looked-up children are kept in the view's tag. A recycled row gets its holder
         * back by casting that tag.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            val holder: ViewHolder
            val view:View?
            if (convertView == null){
                view = mInflater?.inflate(CPResourceUtil.getLayoutId("kyzh_activity_ball_item"),null,false)
                holder = ViewHolder()
                holder.iv1 = view?.findViewById(CPResourceUtil.getId("iv1"))!!
                holder.tv1 = view.findViewById(CPResourceUtil.getId("tv1"))
                view.tag = holder
            }else{
                view = convertView
                holder = view.tag as ViewHolder
            }
            val nav = beans!![position]
            // When mContext is null, the icon load is skipped and the recycled row keeps whatever
            // image it showed before.
            mContext?.let { holder.iv1.loadImage(it, nav.icon) }
            holder.tv1.text = nav.title

            return view
        }

        /**
         * The list reference is replaced rather than merged, and the grid is told to redraw every
         * row.
         */
        fun setData(beans: ArrayList<Nav>){
            this.beans = beans
            notifyDataSetChanged()
        }

        /**
         * The holder keeps the row's image and title views so they are not looked up again for
         * each bind.
         */
        inner class ViewHolder{
            lateinit var iv1: ImageView
            lateinit var tv1: TextView
        }
    }

}
