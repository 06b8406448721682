/*
 * Lists the signed-in user's sub-accounts, lets the user add or rename one, and switches the
 * session to a chosen sub-account. onCreate binds the views and calls initData, which builds a
 * fresh Adapter1 and fills it from UserRequest.getSmallList. Adding or renaming refetches the list
 * the same way. A row's login button calls UserRequest.setSmallItem, stores the UID, sets chosen
 * and finishes, and onDestroy then reports TOKEN and UID to KyzhLib.accountListener. The back key
 * is swallowed, so the screen finishes itself only after a sub-account switch or from the
 * cancellation link, which reopens KyzhLoginActivity.
 */
package com.tellerel.sdk.ui.update

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.beans.SmallBeanItem
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.init.KyzhLib
import com.tellerel.sdk.ui.login.KyzhLoginActivity
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.anko.AnkoInternals
import com.tellerel.sdk.utils.md5

class BjkyzhSmallAccountNumber : KyzhBaseActivity() {

    var context: BjkyzhSmallAccountNumber? = null

    private var userName: String? = null
    private var uid: String? = null
    private var sessionid: String? = null

    private var tv_Cancellation: TextView? = null
    private var tv_phoneNum: TextView? = null
    private var iv_qa: ImageView? = null
    private var iv_add: ImageView? = null

    private var bjkyzh_myList: ListView? = null
    private var idcard_verify: String? = null

    @JvmField
    var adapter1: Adapter1? = null
    /**
     * Shared by the add and rename dialogs; each show overwrites it, so both cancel buttons and
     * UpdateDialogCallback dismiss whichever was shown last.
     */
    var dialog: AlertDialog? = null
    var realname_dialog: AlertDialog? = null
    var zx_dialog: AlertDialog? = null

    var qa_dialog: AlertDialog? = null
    var inputUser: String? = null
    /**
     * Set only after a sub-account switch completes; onDestroy reports to the account listener
     * only when this is true.
     */
    private var chosen = false

    /**
     * Builds a new adapter on every call, so the list shows zero rows until getSmallList's
     * callback delivers data.
     */
    public fun initData(showLoading: Boolean) {
        adapter1 = Adapter1(this)
        bjkyzh_myList?.adapter = adapter1

        //获取子账号列表
        UserRequest.getSmallList(this, showLoading, {
            // The callback's receiver is the fetched sub-account list, which setData stores as the
            // rows.
            adapter1!!.setData(this)
            adapter1!!.notifyDataSetChanged()
        })
    }

    private fun showDialog() {

        val builder = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhLoadingDialog"))
        val dialogView = LayoutInflater.from(this).inflate(CPResourceUtil.getLayoutId("bjkyzh_act_small_dialog_add"), null)
        builder.setView(dialogView)

        val et_userName: EditText = dialogView.findViewById(CPResourceUtil.getId("et_userName"))
        val btn_bc: Button = dialogView.findViewById(CPResourceUtil.getId("btn_bc"))
        val btn_qx: Button = dialogView.findViewById(CPResourceUtil.getId("btn_qx"))


        btn_bc.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // Trims characters up to and including space from both ends, so "  bob \n" becomes
                // "bob"; an empty result is still passed to addData.
                inputUser = et_userName.text.toString().trim { it <= ' ' }
                addData(inputUser!!)
                dialog!!.dismiss()
            }
        })

        btn_qx.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dialog!!.dismiss()
            }
        })


        // dialog must be assigned here, because the button handlers dereference it with !! when
        // clicked.
        dialog = builder.show()
    }


    private fun showQADialog() {

        val builder = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhLoadingDialog"))
        val dialogView = LayoutInflater.from(this).inflate(CPResourceUtil.getLayoutId("bjkyzh_act_small_dialog_about"), null)
        builder.setView(dialogView)

        val btn_close: Button = dialogView.findViewById(CPResourceUtil.getId("btn_close"))


        btn_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                qa_dialog!!.dismiss()
            }
        })


        qa_dialog = builder.show()
    }


    /**
     * Uses the same layout pattern as the add dialog, but saving goes through
     * UpdateDialogClickListener, which receives this activity, the name field and the target uid.
     */
    fun updateDialog(uid: String) {

        val builder = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhLoadingDialog"))
        val dialogView = LayoutInflater.from(this).inflate(CPResourceUtil.getLayoutId("bjkyzh_act_small_dialog_update"), null)
        builder.setView(dialogView)

        val et_userName: EditText = dialogView.findViewById(CPResourceUtil.getId("et_userName"))
        val btn_bc: Button = dialogView.findViewById(CPResourceUtil.getId("btn_bc"))
        val btn_qx: Button = dialogView.findViewById(CPResourceUtil.getId("btn_qx"))


        btn_bc.setOnClickListener(UpdateDialogClickListener(this, et_userName, uid))

        btn_qx.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dialog!!.dismiss()
            }
        })


        dialog = builder.show()
    }

    /**
     * On completion it reloads the whole list with a loading indicator, replacing the adapter, so
     * the notify afterwards acts on the new, still-empty adapter.
     */
    public fun addData(user_name: String) {

        UserRequest.addSmallItem(user_name, {
            initData(true)
            adapter1?.notifyDataSetChanged()
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(CPResourceUtil.getLayoutId("bjkyzh_act_smallaccountnum"))

        tv_phoneNum = findViewById(CPResourceUtil.getId("tv_phoneNum"))
        iv_qa = findViewById(CPResourceUtil.getId("iv_qa"))
        iv_add = findViewById(CPResourceUtil.getId("iv_add"))
        bjkyzh_myList = findViewById(CPResourceUtil.getId("bjkyzh_myList"))
        tv_Cancellation = findViewById(CPResourceUtil.getId("tv_Cancellation"))



        initData(true)

        tv_phoneNum?.text = KyzhSpDatas.USERNAME

        iv_add?.setOnClickListener {
            showDialog()
        }

        iv_qa?.setOnClickListener {
                showQADialog()
        }

        //返回切换账号界面
        tv_Cancellation?.setOnClickListener {
            // Opens the login screen and finishes this one; chosen stays false, so onDestroy sends
            // no callback.
            AnkoInternals.internalStartActivity(this, KyzhLoginActivity::class.java, emptyArray())
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Proceeds only after a completed switch; an empty TOKEN yields error with a login-failed
        // message, otherwise success gets TOKEN and UID.
        if (!chosen) return
        if (KyzhSpDatas.TOKEN.isEmpty()) {
            KyzhLib.accountListener.error("登录失败")
        } else
            KyzhLib.accountListener.success( KyzhSpDatas.TOKEN, KyzhSpDatas.UID)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        // Returning true consumes the back key so it cannot close the screen; other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //监听手机点击软件返回键
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    inner class Adapter1 constructor(context: Context) : BaseAdapter() {
        var beans: ArrayList<SmallBeanItem>? = null
        private var mInflater: LayoutInflater? = null

        init {
            mInflater = LayoutInflater.from(context)

        }

        override fun getCount(): Int {
            if (beans == null) {
                return 0
            }
            return beans!!.size
        }

        /**
         * Throws if called before setData, since beans is dereferenced with !!.
         */
        override fun getItem(i: Int): SmallBeanItem {

            return beans!![i]
        }

        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        /**
         * Reuses the row's ViewHolder through the view tag; listeners are reattached on every
         * call, so a recycled row acts on its current item.
         */
        override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup?): View? {
            var convertView = convertView
            val viewHolder: ViewHolder
            if (convertView == null) {
                // mInflater is always set in init, so this branch is taken and convertView!! below
                // holds.
                if (mInflater != null) {
                    convertView = mInflater!!.inflate(
                            CPResourceUtil.getLayoutId("bjkyzh_smallaccountnum_item"), null, false
                    )
                }
                viewHolder = ViewHolder()
                viewHolder.tv_smaName = convertView!!.findViewById(CPResourceUtil.getId("tv_smaName"))
                viewHolder.tv_loginGames = convertView.findViewById(CPResourceUtil.getId("tv_loginGames"))
                viewHolder.btn_login_xiaohao = convertView.findViewById(CPResourceUtil.getId("btn_login_xiaohao"))
                viewHolder.updata_name = convertView.findViewById(CPResourceUtil.getId("updata_name"))
                convertView.tag = viewHolder
            } else {
                viewHolder = convertView.tag as ViewHolder
            }
            val item = beans!![position]
            viewHolder.tv_smaName.text = item.user_name
            //    切换到所选子账号
            viewHolder.btn_login_xiaohao.setOnClickListener {

                // The switch token is the MD5 of the plain concatenation of the item's uid, APP_ID
                // and LOGIN_KEY, in that order; for uid "42" the input starts with "42".
                val newTokenSm = md5(item.uid + KyzhSpDatas.APP_ID + KyzhSpDatas.LOGIN_KEY)

               UserRequest.setSmallItem(newTokenSm, item.uid, this@BjkyzhSmallAccountNumber, {
                   // Inside the completion callback, chosen is set before finish, so onDestroy
                   // fires the account listener.
                   KyzhSpDatas.UID = this.uid
                   chosen = true
                   finish()
               })

            }
//            点击修改名字
            viewHolder.updata_name.setOnClickListener {
                updateDialog(item.uid)
            }

            return convertView
        }

        fun setData(beans: ArrayList<SmallBeanItem>) {
            this.beans = beans
            this.notifyDataSetChanged()
        }

        inner class ViewHolder {
            lateinit var tv_smaName: TextView
            lateinit var tv_loginGames: TextView
            lateinit var btn_login_xiaohao: RelativeLayout
            lateinit var updata_name: RelativeLayout
        }
    }
}
