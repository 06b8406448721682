/*
 * Handles check changes on a pay-type checkbox. Checking it writes "1" into the shared payType,
 * colours aliTxt radioBlue and vTxt white, and unchecks checkBoxV. Unchecking it while checkBoxV
 * is also off turns checkBoxAli back on.
 */
package com.tellerel.sdk.dialog

import android.content.Context
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.tellerel.sdk.utils.CPResourceUtil
import java.util.concurrent.atomic.AtomicReference

class AlipayCheckedListener(
    private val context: Context,
    private val payType: AtomicReference<String?>,
    private val aliTxt: TextView,
    private val vTxt: TextView,
    private val checkBoxV: CheckBox,
    private val checkBoxAli: CheckBox
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            payType.set("1")
            aliTxt.setTextColor(context.getResources().getColor(CPResourceUtil.getColorId("radioBlue")))
            vTxt.setTextColor(context.getResources().getColor(CPResourceUtil.getColorId("white")))
            // Unchecking checkBoxV is what makes the two boxes exclusive. payType is written only
            // on a check and never cleared on an uncheck, so it keeps the last pay type chosen.
            checkBoxV.setChecked(false)
        } else if (!checkBoxV.isChecked) {
            // Keep one pay type selected at all times
            checkBoxAli.isChecked = true
        }
    }
}
