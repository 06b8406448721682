/*
 * Shows the signed-in user's account screen. onCreate binds the InfoView rows, the head image and
 * the GridView once, and every onResume calls initView, which resets the row labels and fetches
 * the user center data through UserRequest.getUserCenterInfo. The callback fills the rows, loads
 * the head image, gives the nav list to Adapter1 and passes the User to initState, which sets each
 * row's action label and click handler from that user's verify flags. Because the fetch repeats on
 * each resume, coming back from a bind, unbind or verify screen redraws the rows with fresh server
 * state. initState also writes the ID verification result into the shared
 * KyzhSpDatas.IDCARD_VERIFY.
 */
package com.tellerel.sdk.ui.usercenter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView

import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.beans.Nav
import com.tellerel.sdk.beans.User
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.ui.customs.InfoView
import com.tellerel.sdk.ui.update.BrowserHuiYuanActivity
import com.tellerel.sdk.ui.update.DealActivity
import com.tellerel.sdk.ui.usercenter.about.KyzhAboutActivity
import com.tellerel.sdk.ui.usercenter.about.KyzhServiceActivity
import com.tellerel.sdk.ui.usercenter.email.bind.KyzhBindEmailActivity
import com.tellerel.sdk.ui.usercenter.email.unbind.KyzhUnbindemailActivity
import com.tellerel.sdk.ui.usercenter.password.KyzhChangePasswordActivity
import com.tellerel.sdk.ui.usercenter.pay.KyzhPayHistoryActivity
import com.tellerel.sdk.ui.usercenter.phone.bind.KyzhBindphoneActivity
import com.tellerel.sdk.ui.usercenter.phone.unbind.KyzhUnbindphoneActivity
import com.tellerel.sdk.ui.usercenter.verify.KyzhVerifyActivity
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.isPortrait
import com.tellerel.sdk.utils.loadImage
import com.tellerel.sdk.utils.toast
import com.tellerel.sdk.utils.anko.AnkoInternals

class KyzhUserCenterActivity : KyzhBaseActivity() {
    private lateinit var ivHead: ImageView

    private lateinit var rvUserCenterNav: GridView

    private lateinit var ifv1: InfoView

    private lateinit var tvVersion: InfoView

    private lateinit var infoPhone: InfoView

    private lateinit var infoEmail: InfoView

    private lateinit var infoVerify: InfoView

    private lateinit var infoPassword: InfoView

    private lateinit var infoAbout: InfoView

    private lateinit var infoService: InfoView

    private lateinit var downloadXb: InfoView

    /**
     * Only looks up views here, so every lateinit field is set before onResume calls initView. Ids
     * are resolved by name through CPResourceUtil, and tvVersion is bound to the id named
     * ivVersion.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_user_center"))
        infoEmail = findViewById(CPResourceUtil.getId("infoEmail"))
        ivHead = findViewById(CPResourceUtil.getId("ivHead"))
        tvVersion = findViewById(CPResourceUtil.getId("ivVersion"))
        ifv1 = findViewById(CPResourceUtil.getId("ifv1"))
        infoPhone = findViewById(CPResourceUtil.getId("infoPhone"))
        infoVerify = findViewById(CPResourceUtil.getId("infoVerify"))
        infoPassword = findViewById(CPResourceUtil.getId("infoPassword"))
        infoAbout = findViewById(CPResourceUtil.getId("infoAbout"))
        infoService = findViewById(CPResourceUtil.getId("infoService"))
        rvUserCenterNav = findViewById(CPResourceUtil.getId("gvBall"))
        downloadXb = findViewById(CPResourceUtil.getId("downloadXb"))
    }

    private var selectedImage: String = ""

    /**
     * Runs initView on every resume. That re-sends the request, replaces the GridView item
     * listener and the download listener, and sets the InfoView handlers again.
     */
    override fun onResume() {
        super.onResume()
        initView()

    }


    private fun initView() {
        // The edit texts set here for verify, email and phone are placeholders. initState
        // overwrites them once the request returns.
        tvVersion.setInfo("V2.1.5")
        ifv1.setTitle("账号")
        infoPassword.setTitle("密码")
        infoPassword.setEdit("修改")
        infoVerify.setTitle("实名认证")
        infoVerify.setEdit("已实名")
        infoEmail.setTitle("邮箱")
        infoEmail.setEdit("修改")
        infoPhone.setTitle("手机号")
        infoPhone.setEdit("解绑")
        tvVersion.setTitle("版本号")
        infoService.setTitle("帮助与反馈")
        infoService.setEdit(">")
        infoAbout.setTitle("更多福利")
        infoAbout.setEdit(">")

        // Only the values 1 and 2 change the download row. With 1 the row gets a title and an
        // arrow, and with 2 both texts are blanked. Any other value leaves the row as it already
        // was.
        if (KyzhSpDatas.screenTjh == 1) {
            downloadXb.setTitle("下载游戏盒")
            downloadXb.setEdit(">")
        } else if (KyzhSpDatas.screenTjh == 2) {
            downloadXb.setTitle("")
            downloadXb.setEdit("")
        }

        // The callback's receiver supplies user and nav. A new Adapter1 is built on each response,
        // so the nav list replaces the whole grid instead of being merged into it.
        UserRequest.getUserCenterInfo(this) {
            infoEmail.setInfo(user.email)
            ifv1.setInfo(user.user_name)
            infoPhone.setInfo(user.mobile)
            ivHead.loadImage(this@KyzhUserCenterActivity, user.head)
            val adapter = Adapter1(this@KyzhUserCenterActivity)
            // Portrait passes 3 as the column width and any other orientation passes 1. The value
            // goes straight to GridView.columnWidth.
            val columnWidth = if (this@KyzhUserCenterActivity.isPortrait()) 3 else 1
            rvUserCenterNav.adapter = adapter
            rvUserCenterNav.columnWidth = columnWidth
            adapter.setData(nav)

            initState(user)
        }
        // Each position opens a fixed screen, whatever Nav item sits at that index. Position 0
        // opens BrowserHuiYuanActivity, 1 opens the pay history and 2 opens DealActivity. A fourth
        // or later item does nothing when tapped.
        this.rvUserCenterNav.setOnItemClickListener { _, _, i, _ ->

            when (i) {
                0 -> AnkoInternals.internalStartActivity(this, BrowserHuiYuanActivity::class.java, arrayOf())
                1 -> AnkoInternals.internalStartActivity(this, KyzhPayHistoryActivity::class.java, arrayOf())
                2 -> {
                    AnkoInternals.internalStartActivity(this, DealActivity::class.java, arrayOf())
                }
            }
        }
    }

    /**
     * Every handler below closes over this User, so taps act on the state from the latest
     * response. A flag counts as set only when it equals the string "1", and any other value,
     * including an empty one, is treated as not set.
     */
    private fun initState(it: User) {
        KyzhSpDatas.IDCARD_VERIFY = it.idcard_verify == "1"
        infoVerify.setEdit(if (it.idcard_verify == "1") "已实名" else "去认证")
        infoEmail.setEdit(if (it.email_verify == "1") "已绑定" else "绑定")
        infoPhone.setEdit(if (it.mobile_verify == "1") "解绑" else "绑定")
        // With no phone bound, the tap opens the bind screen. With a phone bound, it opens the
        // unbind screen and passes the current number under the extra key phone.
        infoPhone.onEditClick {
            if (it.mobile_verify != "1") {
                AnkoInternals.internalStartActivity(this@KyzhUserCenterActivity, KyzhBindphoneActivity::class.java, arrayOf())
            } else {
                AnkoInternals.internalStartActivity(this@KyzhUserCenterActivity, KyzhUnbindphoneActivity::class.java, arrayOf("phone" to it.mobile))
            }
        }
        // Same rule as the phone row: the bind screen when no email is set, otherwise the unbind
        // screen with the address under the key email.
        infoEmail.onEditClick {
            if (it.email_verify != "1") {
                AnkoInternals.internalStartActivity(this@KyzhUserCenterActivity, KyzhBindEmailActivity::class.java, arrayOf())
            } else {
                AnkoInternals.internalStartActivity(this@KyzhUserCenterActivity, KyzhUnbindemailActivity::class.java, arrayOf("email" to it.email))
            }
        }

        // A verified user only gets a toast. Everyone else is sent to the verify screen.
        infoVerify.onEditClick {
            if (it.idcard_verify == "1") {
                toast("您已实名")
            } else {
                AnkoInternals.internalStartActivity(this@KyzhUserCenterActivity, KyzhVerifyActivity::class.java, arrayOf())
            }

        }
        infoService.Click {
            AnkoInternals.internalStartActivity(this@KyzhUserCenterActivity, KyzhServiceActivity::class.java, arrayOf())
        }
        infoAbout.Click {
            AnkoInternals.internalStartActivity(this@KyzhUserCenterActivity, KyzhAboutActivity::class.java, arrayOf())
        }
        // Changing the password needs a bound phone. An empty mobile string stops here with a
        // toast, and otherwise the number is passed under the key phone.
        infoPassword.onEditClick {
            if (it.mobile.isEmpty()) {
                toast("请先绑定手机号")
            } else {
                AnkoInternals.internalStartActivity(this@KyzhUserCenterActivity, KyzhChangePasswordActivity::class.java, arrayOf("phone" to it.mobile))
            }
        }

        // Opens the fixed address in whatever app handles a browsable VIEW intent. If no app does,
        // startActivity throws, and the exception is only printed to stdout, so the user sees no
        // response to the tap.
        downloadXb.setOnClickListener {
            try{
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                intent.addCategory("android.intent.category.BROWSABLE")
                intent.data = Uri.parse("http://www.gamebox.example/?ct=download&ac=m")
                startActivity(intent)
            }catch (e:Exception){
                println("当前手机未安装浏览器")
            }
        }
    }

    /**
     * Grid adapter over the Nav list. It holds no data until setData, and getCount returns 0 while
     * beans is null. As a result, getItem and getView, which assert beans is non-null, are only
     * reached after setData.
     */
    inner class Adapter1(context: Context) : BaseAdapter() {
        var beans: ArrayList<Nav>? = null
        private var mInflater: LayoutInflater? = null

        override fun getCount(): Int {
            return beans?.size ?: 0
        }

        /**
         * Keeps the given list reference without copying it and asks the grid to redraw.
         */
        fun setData(beans: ArrayList<Nav>) {
            this.beans = beans
            notifyDataSetChanged()
        }

        override fun getItem(position: Int): Nav {
            return beans!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
        ): View {
            var convertView = convertView
            val holder: ViewHolder

            // Recycled rows reuse the ViewHolder stored in the view's tag, so findViewById runs
            // only when a row is first inflated.
            if (convertView == null) {

                convertView = mInflater?.inflate(CPResourceUtil.getLayoutId("kyzh_activity_usercenter_item"), null, false)

                holder = ViewHolder()

                holder.iv1 = convertView!!
                        .findViewById(CPResourceUtil.getId("iv1"))

                holder.title = convertView
                        .findViewById(CPResourceUtil.getId("title"))
                convertView.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }
            val item = beans!![position]
            holder.iv1.loadImage(this@KyzhUserCenterActivity, item.icon)
            holder.title.text = item.title
            // The text color is chosen on every bind from the current orientation: a resource
            // color in portrait and white otherwise.
            if (this@KyzhUserCenterActivity.isPortrait()) {
                holder.title.setTextColor(this@KyzhUserCenterActivity.resources
                        .getColor(CPResourceUtil.getColorId("textColor_33")))
            } else {
                holder.title.setTextColor(Color.WHITE)
            }

            return convertView

        }

        inner class ViewHolder {
            lateinit var iv1: ImageView
            lateinit var title: TextView
        }

        /**
         * Runs when Adapter1 is constructed, so the inflater exists before the first getView.
         */
        init {
            mInflater = LayoutInflater.from(context)
        }
    }

}
