/*
 * A click dismisses whatever dialog the shared reference holds, and does nothing when the
 * reference is null.
 */
package com.tellerel.sdk.dialog

import android.app.AlertDialog
import android.view.View
import java.util.concurrent.atomic.AtomicReference

class PayCashCloseClickListener(private val dialog: AtomicReference<AlertDialog?>) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.get()?.dismiss()
    }
}
