/*
 * Binds a list of secondary-account entries to rows, each with a login button and a rename button.
 * A login click signs the uid and sends it through UserRequest.setSmallItem. Its callback stores
 * the uid and token in KyzhSpDatas, reports to KyzhLib.accountListener and closes the chooser
 * dialog. A rename click opens an AlertDialog with a text field, and a successful rename reloads
 * the list through getSmallList and feeds it back via setData. Call setData before rows are
 * needed; getCount reports zero while no list is set.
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
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.md5
import com.tellerel.sdk.utils.toast

class AdapterChooseAccount(context: Activity) : BaseAdapter() {
    /**
     * Null until setData is called; getView and getItem read it with !!, so they depend on
     * getCount having returned a nonzero size from it.
     */
    var beans: ArrayList<SmallBeanItem>? = null
    var mContext: Activity = context

    /**
     * Caches a row's child views in the row's tag so recycled rows skip the findViewById lookups.
     */
    inner class ViewHolder {
        lateinit var tv_smaName: TextView
        lateinit var tv_loginGames: TextView
        lateinit var btn_login_xiaohao: RelativeLayout
        lateinit var updata_name: RelativeLayout
    }

    override fun getCount(): Int {
        // A null list counts as 0 rows, so the list view does not ask for rows before data
        // arrives.
        return if (beans == null) 0 else beans!!.size
    }
    /**
     * Assigned in the init block from the constructor's Activity.
     */
    private val mInflater: LayoutInflater?
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ViewHolder
        var converView = convertView
        // Inflate and build a holder only when no recycled row is offered; otherwise reuse the
        // holder kept in its tag.
        if (converView == null) {
            converView = mInflater?.inflate(CPResourceUtil.getLayoutId("bjkyzh_smallaccountnum_item"), null, false)
            holder = ViewHolder()
            holder.tv_smaName = converView?.findViewById<TextView>(CPResourceUtil.getId("tv_smaName"))!!
            holder.tv_loginGames = converView.findViewById<TextView>(CPResourceUtil.getId("tv_loginGames"))!!
            holder.btn_login_xiaohao = converView.findViewById<RelativeLayout>(CPResourceUtil.getId("btn_login_xiaohao"))!!
            holder.updata_name = converView.findViewById(CPResourceUtil.getId("updata_name"))
            converView.tag = holder
        } else {
            holder = converView.tag as ViewHolder
        }
        val item = beans!![position]
        holder.tv_smaName.setText(item.user_name)
        // Listeners are set again on every bind so a recycled row acts on its current item, not
        // the one it first showed.
        holder.btn_login_xiaohao.setOnClickListener(View.OnClickListener {
            val uid = item.uid
            // The request signature is the MD5 of uid, app id and login key, joined in that order.
            val sign = md5(uid + KyzhSpDatas.APP_ID + KyzhSpDatas.LOGIN_KEY)
            // Stored before the request is sent, so it holds the chosen uid whatever the outcome.
            KyzhSpDatas.SMALL_UID = item.uid
            UserRequest.setSmallItem(
                sign,
                item.uid,
                mContext
            ) {
                // uid and token are read from the response object the callback runs on; an empty
                // token is reported as a failed login.
                KyzhSpDatas.UID = this.uid
                if (token.length == 0) {
                    KyzhLib.accountListener.error("登录失败")
                } else {
                    KyzhSpDatas.TOKEN = token
                    KyzhLib.accountListener.success(KyzhSpDatas.TOKEN, KyzhSpDatas.UID)
                }
                // Closes the chooser after either outcome.
                dismissChooseAccountDialog()
            }
        })
        holder.updata_name.setOnClickListener(View.OnClickListener {
            // Declared before the button listeners so they can capture it; builder.show() assigns
            // it below, before any button in the shown dialog can be clicked.
            var dialog: AlertDialog? = null
            val builder = AlertDialog.Builder(mContext, CPResourceUtil.getStyleId("kyzhLoadingDialog"))
            val view = LayoutInflater.from(mContext).inflate(CPResourceUtil.getLayoutId("bjkyzh_act_small_dialog_update"), null)
            builder.setView(view)
            val et_userName: EditText = view.findViewById(CPResourceUtil.getId("et_userName"))
            val btn_bc: Button = view.findViewById(CPResourceUtil.getId("btn_bc"))
            val btn_qx: Button = view.findViewById(CPResourceUtil.getId("btn_qx"))
            btn_bc.setOnClickListener(View.OnClickListener {
                // Drops leading and trailing characters whose code is at or below a space, e.g. "
                // name\n" becomes "name".
                val s=et_userName.text.toString().trim({ it <= ' ' })
                UserRequest.updateSmallName(s, item.uid){
                    // Only code 1 counts as success; any other code shows the server message and
                    // leaves the dialog open.
                    if(code==1){
                        // Refetches the whole list so the row shows the new name; the dialog is
                        // dismissed at once, without waiting for this reload.
                        UserRequest.getSmallList(mContext, true){
                            setData(this)
                            notifyDataSetChanged()
                        }
                        dialog!!.dismiss()
                    }else{
                        toast(message)
                    }
                }
            })
            btn_qx.setOnClickListener(View.OnClickListener {
                dialog!!.dismiss()
            })
            dialog = builder.show()
        })
        return converView
    }

    /**
     * Keeps the given list reference rather than a copy, then redraws.
     */
    fun setData(beans: ArrayList<SmallBeanItem>) {
        this.beans=beans
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): SmallBeanItem {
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
