/*
 * Syncs the custom amount with focus: gaining focus clears both preset radio groups, and every
 * focus change copies the field's text into payNum.
 */
package com.tellerel.sdk.dialog

import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import java.util.concurrent.atomic.AtomicReference

class CustomAmountFocusListener(
    private val groupOne: RadioGroup,
    private val groupTwo: RadioGroup,
    private val payNum: AtomicReference<String?>,
    private val customizeEdit: EditText
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Typing a custom amount drops any preset selection
        if (hasFocus) {
            groupOne.clearCheck()
            groupTwo.clearCheck()
        }
        // This runs on focus loss too, so text typed while the field was focused is captured when
        // it loses focus.
        payNum.set(customizeEdit.text.toString())
    }
}
