/*
 * Shows a fixed layout, resolved by name, with no views bound and no state or input handling.
 */
package com.tellerel.sdk.ui.update

import android.os.Bundle
import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.utils.CPResourceUtil

class SingleImageActivity : KyzhBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("act_single_image"))
    }
}
