package com.tellerel.sdk.dialog

import android.app.AlertDialog
import android.view.View
import java.util.concurrent.atomic.AtomicReference

class PayMoneyDialogGetViewClosure1x1(private val dialog: AtomicReference<AlertDialog?>) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.get()?.dismiss()
    }
}
