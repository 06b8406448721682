/*
 * Shows a login choice screen with two options. Login through the app calls
 * KyzhLoginUtils.loginByApp, and its result comes back in onActivityResult, which passes it to
 * getLoginByAppUid. On success the screen finishes; on error it shows a toast. The other option
 * opens the login dialog on KyzhLib.context and finishes at once. abovePackName fetches app names
 * and records those installed on the device.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.widget.TextView

import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.init.KyzhLib
import com.tellerel.sdk.listener.AccountListener
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.KyzhLoginUtils
import com.tellerel.sdk.utils.toast

class StartActivity: Activity() {
    private lateinit var appLogin: TextView
    private lateinit var otherLogin: TextView
    /**
     * Appended to on each abovePackName run and never cleared, so calling it twice adds matching
     * names again.
     */
    public var option_opt = arrayListOf<String>()

    private val params: HashMap<String, Any?> = HashMap()

    /**
     * Returns the same map instance, so callers' changes affect this activity's params.
     */
    public fun getParams_2(): HashMap<String, Any?> {
        return params
    }

    /**
     * 上传应用名 获取支持应用
     */
    public fun abovePackName() {
        // Inside the callback the response is the receiver, so p is the response object.
        UserRequest.getpackName() { val p = this
            for (i in 0..p.app_name.size-1){
                if (isAvilible(KyzhLib.context!!, p.app_name[i].app_name)) {
                    // Overwritten on every match, so after the loop it holds the last installed
                    // name in list order.
                    KyzhSpDatas.PACKGAE_NAME = p.app_name[i].app_name
                    option_opt.add(p.app_name[i].app_name)
                }
            }
        }
    }

    /**
     * Builds the full list of installed package names on every call, then checks membership;
     * abovePackName calls this once per candidate.
     */
    public fun isAvilible(context: Context, packageName: String): Boolean {
        //获取packagemanager
        val packageManager = context.packageManager
        //获取所有已安装程序的包信息
        val packageInfos = packageManager.getInstalledPackages(0)
        //用于存储所有已安装程序的包名
        val packageNames = ArrayList<String>()
        //从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            // The null check keeps a null result from throwing; in that case the method returns
            // false.
            for (i in packageInfos.indices) {
                val packName = packageInfos[i].packageName
                packageNames.add(packName)
            }
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded here without checking requestCode; getLoginByAppUid receives
        // the codes and data as-is.
        KyzhLoginUtils.getLoginByAppUid(KyzhLib.context!!, requestCode, resultCode, data, object: AccountListener {
            override fun success(token: String, uid: String) {
                this@StartActivity.finish()
            }

            override fun error(error: String) {
                error.toast()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must be called before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(CPResourceUtil.getLayoutId("bjkyzh_app_login_dialog"))

        appLogin = findViewById(CPResourceUtil.getId("app_login"))
        otherLogin = findViewById(CPResourceUtil.getId("other_login"))
        appLogin.setOnClickListener {
            KyzhLoginUtils.loginByApp(this)
       }
        otherLogin.setOnClickListener {
            // When no context is set, no dialog is shown, but the activity still finishes.
            if (KyzhLib.context != null) {
                KyzhLib.context!!.showLoginDialog(KyzhLib.context!!)
            }
            this.finish()
        }

    }

}
