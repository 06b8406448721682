package com.tellerel.sdk.ui.update

import android.view.View
import android.widget.EditText
import com.tellerel.sdk.http.request.UserRequest

class UpdateSmallNameClickListener(
    private val number: BjkyzhSmallAccountNumber,
    private val etUserName: EditText,
    private val uid: String
) : View.OnClickListener {
    override fun onClick(v: View?) {
        number. inputUser = etUserName.text.toString().trim { it <= ' ' }
        UserRequest.updateSmallName(
            number.inputUser!!,
            uid, UpdateSmallNameCallback(this)
        )
    }
}
