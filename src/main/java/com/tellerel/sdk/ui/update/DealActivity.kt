/*
 * Shows a screen with four buttons. Two of them only show a toast, whose text depends on whether
 * one hard-coded package is installed. The other two open SingleImageActivity or
 * BrowserServiceActivity. No state is cached: isMobile_spExist re-scans the installed packages on
 * every click of btSold or btHistory. The views must be bound after setContentView, because
 * CPResourceUtil turns string names into resource IDs at runtime.
 */
package com.tellerel.sdk.ui.update

import android.content.pm.PackageInfo
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.toast
import com.tellerel.sdk.utils.anko.AnkoInternals

class DealActivity : KyzhBaseActivity() {
    private lateinit var btSold: TextView
    private lateinit var btDealKnow: TextView
    private lateinit var btService: TextView
    private lateinit var btHistory: TextView
    /**
     * Does a linear scan of every installed package, comparing names with one fixed package name
     * and ignoring case. It returns true at the first match, and false if the list is empty or
     * nothing matches.
     */
    fun isMobile_spExist(): Boolean {
        // Flag 0 asks for no extra package details, because only packageName is read.
        val pinfo: List<PackageInfo> = packageManager.getInstalledPackages(0) //获取所有应用程序信息
        for (i in pinfo.indices) {
            val pn: String = pinfo[i].packageName
            if (pn.equals("xiaobingyouxi.bjkyzh.yiyouzhushou", ignoreCase = true)) {
                //如果你手机安装的应用程序包含此包名则返回true
                return true
            }
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("activity_deal_v3"))
        // Keeps the soft keyboard hidden when the activity takes focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        btSold = findViewById(CPResourceUtil.getId("btSold"))
        btDealKnow = findViewById(CPResourceUtil.getId("btDealKnow"))
        btService = findViewById(CPResourceUtil.getId("btService"))
        btHistory = findViewById(CPResourceUtil.getId("btHistory"))
        // Selling is not handled here; the click only picks one of two toast texts based on the
        // install check.
        btSold.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isMobile_spExist() == true) {
                    toast("请前往小兵游戏app进行小号出售")
                } else {
                    toast("请下载小兵游戏app进行小号出售")
                }
            }

        })
        // Follows the same pattern as btSold: a toast only, with wording that depends on whether
        // the package is present.
        btHistory.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isMobile_spExist() == true) {
                    toast("请前往小兵游戏app查看")
                } else {
                    toast("请下载小兵游戏app进行查看")
                }
            }

        })
        btDealKnow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Starts SingleImageActivity with an empty extras array, so the target receives no
                // parameters.
                AnkoInternals.internalStartActivity(this@DealActivity, SingleImageActivity::class.java, emptyArray())
            }
        })
        btService.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AnkoInternals.internalStartActivity(this@DealActivity, BrowserServiceActivity::class.java, emptyArray())
            }
        })
    }
}
