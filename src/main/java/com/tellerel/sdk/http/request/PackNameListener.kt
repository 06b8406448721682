/*
 * Finds which listed app is installed and reports its package name together with the device
 * ANDROID_ID.
 */
package com.tellerel.sdk.http.request

import android.provider.Settings
import com.tellerel.sdk.beans.PackBean
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.isAvilible

/**
 * 查到手机上装了哪个游戏盒子App，把包名和设备标识提交给服务器
 */
internal class PackNameListener(
    private var packName: String,
    private val callback: SetSmallItemCallback
) : (PackBean) -> Unit {
    override fun invoke(bean: PackBean) {
        val context = callback.context
        // Every entry is checked, so when several are installed, the last one in the list wins. If
        // none is installed, the constructor value is kept.
        for (app in bean.app_name) {
            if (isAvilible(app.app_name, context)) {
                packName = app.app_name
            }
        }
        if (packName.isEmpty()) return

        // ANDROID_ID is read once and cached; a null result is stored as empty.
        if (KyzhSpDatas.ANDROID_ID.isEmpty()) {
            KyzhSpDatas.ANDROID_ID =
                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        }
        UserRequest.postPackName(KyzhSpDatas.ANDROID_ID, packName) {}
    }
}
