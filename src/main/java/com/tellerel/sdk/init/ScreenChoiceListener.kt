package com.tellerel.sdk.init

import com.tellerel.sdk.beans.ChooseScreen

object ScreenChoiceListener : (ChooseScreen) -> Unit {
    /**
     * Accepts the answer and keeps no state.
     */
    override fun invoke(item: ChooseScreen) {
        // The screen code is only read here, not used further
        item.code.toString()
    }
}
