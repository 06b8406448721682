/*
 * Handles the rename request's result: code 1 reloads the activity's list and closes its current
 * dialog, and any other code shows the returned message as a toast.
 */
package com.tellerel.sdk.ui.update

import com.tellerel.sdk.beans.AddSamll
import com.tellerel.sdk.utils.toast

class UpdateDialogCallback(private val listener: UpdateDialogClickListener) : (AddSamll) -> Unit {
    override fun invoke(result: AddSamll) {

        if (result.code==1) {

            listener.activity.initData(true)
            listener.activity.adapter1?.notifyDataSetChanged()
            listener.activity.dialog!!.dismiss()

        } else {
            toast(result.message)
        }
    }
}
