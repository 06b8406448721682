/*
 * On click, trims spaces and control characters from both ends of the entered name, stores it in
 * activity.inputUser, and sends it with uid through UserRequest.updateSmallName, whose result goes
 * to an UpdateDialogCallback holding this listener.
 */
package com.tellerel.sdk.ui.update

import android.view.View
import android.widget.EditText
import com.tellerel.sdk.http.request.UserRequest

class UpdateDialogClickListener(
    val activity: BjkyzhSmallAccountNumber,
    private val etUserName: EditText,
    private val uid: String
) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.inputUser = etUserName.text.toString().trim { it <= ' ' }
        UserRequest.updateSmallName(
            activity.inputUser!!,
            uid, UpdateDialogCallback(this)
        )
    }
}
