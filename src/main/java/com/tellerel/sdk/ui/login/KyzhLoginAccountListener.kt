/*
 * Reports account results only as toasts; on success the token and uid are ignored.
 */
package com.tellerel.sdk.ui.login

import com.tellerel.sdk.listener.AccountListener
import com.tellerel.sdk.utils.toast

class KyzhLoginAccountListener : AccountListener {
    override fun error(error: String) {
        toast(error)
    }

    override fun success(token: String, uid: String) {
        toast("登录成功")
    }
}
