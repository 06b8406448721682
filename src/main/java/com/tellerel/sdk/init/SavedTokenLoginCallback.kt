/*
 * With autoLogin, copies KyzhSpDatas.PRE_TOKEN into TOKEN and shows the auto-login dialog.
 * Otherwise it requests package names and lets LoginScreenChooser pick the login path.
 */
package com.tellerel.sdk.init

import com.tellerel.sdk.beans.UserCenterInfo
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.showAutoLoginDialog
import com.tellerel.sdk.http.request.UserRequest

object SavedTokenLoginCallback : (UserCenterInfo, Boolean) -> Unit {
    override fun invoke(item: UserCenterInfo, autoLogin: Boolean) {
        if (autoLogin) {
            KyzhSpDatas.TOKEN = KyzhSpDatas.PRE_TOKEN
            KyzhLib.context?.apply {
                this.showAutoLoginDialog(this, item)
            }
        } else {
            UserRequest.getpackName(LoginScreenChooser)
        }
    }
}
