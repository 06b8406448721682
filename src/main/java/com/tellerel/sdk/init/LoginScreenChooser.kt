/*
 * Chooses the login path from a PackBean. It stores in KyzhSpDatas.PACKGAE_NAME an installed
 * package from the bean's list that has the AuthActivity class. It then asks
 * KyzhLoginUtils.loginByApp whether to open StartActivity or show the login dialog.
 * KyzhLib.context must already be set, or the non-null assertions throw.
 */
package com.tellerel.sdk.init

import android.content.Intent
import com.tellerel.sdk.beans.PackBean
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.showLoginDialog
import com.tellerel.sdk.dialog.StartActivity
import com.tellerel.sdk.listener.ByAppListener
import com.tellerel.sdk.utils.KyzhLoginUtils
import com.tellerel.sdk.utils.anko.AnkoInternals

object LoginScreenChooser : (PackBean) -> Unit {
    override fun invoke(item: PackBean) {

        for (i in item.app_name.indices) {
            if (KyzhLib.isAvilible(KyzhLib.context!!, item.app_name[i].app_name)) {
                val intent = Intent()
                intent.setClassName(item.app_name[i].app_name, "com.tellerel.core.activities.AuthActivity")
                // Being installed is not enough, because the named activity must also resolve.
                if (KyzhLib.context!!.packageManager.resolveActivity(intent, 0) != null) {
                    // The loop never breaks, so when several packages match, the last one in the
                    // list is kept.
                    KyzhSpDatas.PACKGAE_NAME=item.app_name[i].app_name
                }
            }
        }

        KyzhLoginUtils.loginByApp(KyzhLib.context!!,object :ByAppListener{
            override fun success(isGoTO: Boolean) {
                if (isGoTO){
                    KyzhLib.context?.apply {
                        AnkoInternals.internalStartActivity(this, StartActivity::class.java, emptyArray())
                    }
                }else{
                    KyzhLib.context?.apply {
                        this.showLoginDialog(this)
                    }
                }
            }

        })

    }
}
