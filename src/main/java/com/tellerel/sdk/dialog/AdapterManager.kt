/*
 * Backs a list of sub-accounts, drawing one row per SmallBeanItem held in beans, and lets the user
 * switch to or rename each one through pop-up dialogs. A row whose uid matches KyzhSpDatas.UID is
 * marked as the current account and has no switch control. Other rows get a switch control that is
 * only greyed out and made unclickable when changer is 0. Confirming a switch calls
 * UserRequest.setSmallItem, stores the returned uid and token in KyzhSpDatas and reports the
 * outcome to KyzhLib.changeAccountListener. Renaming calls UserRequest.updateSmallName and, on
 * success, reloads the list through setData.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.tellerel.sdk.beans.SmallBeanItem
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.init.KyzhLib
import com.tellerel.sdk.utils.CPResourceUtil.getDrawableId
import com.tellerel.sdk.utils.CPResourceUtil.getId
import com.tellerel.sdk.utils.CPResourceUtil.getLayoutId
import com.tellerel.sdk.utils.CPResourceUtil.getStyleId
import com.tellerel.sdk.utils.md5
import com.tellerel.sdk.utils.toast

/**
 * The Activity passed in is used both for the row inflater and as mContext, the parent of every
 * dialog built from a row.
 */
class AdapterManager(context: Activity) : BaseAdapter() {
    /**
     * Stays null until setData runs, so the list is empty until then.
     */
    var beans: ArrayList<SmallBeanItem>? = null
    private var mInflater: LayoutInflater? = LayoutInflater.from(context)
    override fun getCount(): Int {
        // A null list counts as 0 rows, so getView and getItem are only reached after setData has
        // supplied data.
        return if (beans == null) {
            0
        } else beans!!.size
    }

    override fun getItem(position: Int): SmallBeanItem {
        return beans!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var convertView = convertView
        var holder: ViewHolder? = null
        // Rows are recycled, so lookups happen only on first inflation and the holder travels on
        // the view's tag. Because of this, every listener and visibility below must be set again
        // on each call.
        if (convertView == null) {
            convertView =
                mInflater!!.inflate(getLayoutId("bjkyzh_smallaccountnum_item_manager"), null, false)
            holder = ViewHolder()
            holder.tv_smaName =
                convertView.findViewById<TextView>(getId("tv_smaName"))
            holder.tv_loginGames =
                convertView.findViewById<TextView>(getId("tv_loginGames"))
            holder.btn_login_xiaohao =
                convertView.findViewById<RelativeLayout>(getId("btn_login_xiaohao"))
            holder.updata_name =
                convertView.findViewById<RelativeLayout>(getId("updata_name"))
            holder.iv_more = convertView.findViewById<TextView>(getId("iv_more"))
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }
        val item = beans!![position]
        holder.tv_smaName.text = item.user_name
        // The current account shows the tv_loginGames marker instead of the switch control, which
        // keeps the user from switching to the account already in use.
        if (item.uid.equals(KyzhSpDatas.UID)) {
            holder.tv_loginGames.visibility = View.VISIBLE
            holder.iv_more.visibility = View.GONE
        } else {
            holder.tv_loginGames.visibility = View.GONE
            holder.iv_more.visibility = View.VISIBLE
            if (item.changer == 0) {
                holder.iv_more.isClickable = false
                holder.iv_more.setBackgroundResource(getDrawableId("bg_ovechers_jianbian_gray"))
            } else {
                holder.iv_more.isClickable = true
                holder.iv_more.setBackgroundResource(getDrawableId("bg_ovechers_jianbian"))
                holder.iv_more.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        var loginDialog: AlertDialog? = null
                        // Each tap builds a new confirm dialog, so no dialog state is kept between
                        // taps.
                        val builder = AlertDialog.Builder(mContext, getStyleId("kyzhLoadingDialog"))
                        val inflater = LayoutInflater.from(mContext).inflate(
                            getLayoutId("bjkyzh_logout_admin_dialog"),
                            null
                        )
                        builder.setView(inflater)
                        val et_userName =
                            inflater.findViewById<TextView>(getId("et_userName"))
                        val btn_bc = inflater.findViewById<Button>(getId("btn_bc"))
                        val btn_qx = inflater.findViewById<Button>(getId("btn_qx"))
                        btn_bc.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // The key sent with the request is the md5 of the uid, APP_ID and
                                // LOGIN_KEY joined as strings. For example, uid "12", APP_ID "a"
                                // and LOGIN_KEY "k" hash the string "12ak".
                                val replace: String = item.uid + KyzhSpDatas.APP_ID + KyzhSpDatas.LOGIN_KEY
                                val encryptUserId = replace.md5()
                                UserRequest.setSmallItem(encryptUserId, item.uid,mContext ) {
                                    // UID is replaced even when the returned token is empty, and
                                    // only a non-empty token is stored and reported as success.
                                    KyzhSpDatas.UID = this.uid
                                    if (this.token.length==0){
                                        KyzhLib.changeAccountListener.error("登录失败")
                                    }else{
                                        KyzhSpDatas.TOKEN = this.token
                                        KyzhLib.changeAccountListener.success(
                                            KyzhSpDatas.TOKEN,
                                            KyzhSpDatas.UID
                                        )
                                    }
                                }
                                // Both dialogs are dismissed right after the request is sent,
                                // without waiting for its reply.
                                smallManageDialog?.dismiss()
                                loginDialog?.dismiss()
                            }
                        })
                        btn_qx.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                loginDialog!!.dismiss()
                            }
                        })
                        // The dialog is assigned here, after its listeners are attached. The
                        // listeners read it only when clicked, and by then it has been shown and
                        // set.
                        loginDialog = builder.show()
                    }
                })
            }
        }
        // Every row, including the current account, gets the rename action.
        holder.updata_name.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var updateDialog: AlertDialog? = null
                val builder = AlertDialog.Builder(
                    mContext, getStyleId("kyzhLoadingDialog")
                )
                val inflater = LayoutInflater.from(mContext).inflate(
                    getLayoutId("bjkyzh_act_small_dialog_update"), null
                )
                builder.setView(inflater)
                val et_userName = inflater.findViewById<EditText>(getId("et_userName"))
                val btn_bc = inflater.findViewById<Button>(getId("btn_bc"))
                val btn_qx = inflater.findViewById<Button>(getId("btn_qx"))
                btn_bc.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The trim drops leading and trailing characters at or below a space,
                        // which covers control characters as well as blanks.
                        UserRequest.updateSmallName(et_userName.text.toString().trim { it <= ' ' } , item.uid,
                           ) {
                            // Only code 1 counts as success. Any other code leaves the dialog open
                            // and toasts the server's message.
                            if (code == 1) {
                                // The list is fetched again so the new name appears. The dialog is
                                // closed at once, before the reload finishes.
                                UserRequest.getSmallList(mContext, true) {
                                    setData(this)
                                    notifyDataSetChanged()
                                }
                                updateDialog!!.dismiss()
                            } else {
                                message.toast()
                            }
                        }
                    }
                })
                btn_qx.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        updateDialog!!.dismiss()
                    }
                })
                updateDialog = builder.show()
            }

        })
        return convertView
    }

    inner class ViewHolder {
        lateinit var tv_smaName: TextView

        lateinit var tv_loginGames: TextView

        lateinit var iv_more: TextView
        lateinit var btn_login_xiaohao: RelativeLayout
        lateinit var updata_name: RelativeLayout

    }

    /**
     * Replaces the whole list and redraws it, and the rename callback reuses it for the same
     * purpose.
     */
    fun setData(beans: ArrayList<SmallBeanItem>){
        this.beans = beans
        notifyDataSetChanged()
    }

    var mContext:Activity
    init {
        this.mContext =  context
    }

}
