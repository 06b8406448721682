/*
 * When the dialog is cancelled, unregisters msgListener from the chat manager so it stops
 * receiving messages.
 */
package com.tellerel.sdk.dialog

import android.content.DialogInterface
import com.hyphenate.chat.EMClient

object HuanXinDialogCancelListener: DialogInterface.OnCancelListener{
    override fun onCancel(dialog: DialogInterface?) {
        EMClient.getInstance().chatManager().removeMessageListener(msgListener)
    }

}
