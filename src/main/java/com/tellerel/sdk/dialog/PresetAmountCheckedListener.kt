/*
 * Maps a check in the preset-amount group to a fixed amount: the radio_one, radio_two and
 * radio_three ids write "10", "50" and "100" into payNum. Each first clears groupTwo and the
 * custom-amount text, so only one source of the amount stays selected.
 */
package com.tellerel.sdk.dialog

import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import com.tellerel.sdk.utils.CPResourceUtil
import java.util.concurrent.atomic.AtomicReference

class PresetAmountCheckedListener(
    private val radioOne: RadioButton,
    private val groupTwo: RadioGroup,
    private val customizeEdit: EditText,
    private val payNum: AtomicReference<String?>,
    private val radioTwo: RadioButton,
    private val radioThree: RadioButton
) : RadioGroup.OnCheckedChangeListener {
    /**
     * Ids are looked up by name on each call. The isChecked guards ignore a button that is not
     * actually checked. Any other id, such as the -1 RadioGroup reports after clearCheck, leaves
     * payNum unchanged.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // A preset amount clears the other group and the typed amount
        if (checkedId == CPResourceUtil.getId("radio_one")) {
            if (radioOne.isChecked) {
                groupTwo.clearCheck()
                customizeEdit.text.clear()
                payNum.set("10")
            }
        } else if (checkedId == CPResourceUtil.getId("radio_two")) {
            if (radioTwo.isChecked) {
                groupTwo.clearCheck()
                customizeEdit.text.clear()
                payNum.set("50")
            }
        } else if (checkedId == CPResourceUtil.getId("radio_three")) {
            if (radioThree.isChecked) {
                groupTwo.clearCheck()
                customizeEdit.text.clear()
                payNum.set("100")
            }
        }
    }
}
