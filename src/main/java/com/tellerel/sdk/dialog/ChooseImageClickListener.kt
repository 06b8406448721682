/*
 * Clicking starts ChooseImageTestActivity from the given Activity with no extras; the clicked view
 * itself is not used.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.view.View
import com.tellerel.sdk.ui.adapter.ChooseImageTestActivity
import com.tellerel.sdk.utils.anko.AnkoInternals

class ChooseImageClickListener(private val context:Activity):View.OnClickListener{
    override fun onClick(v: View?) {
        AnkoInternals.internalStartActivity(context, ChooseImageTestActivity::class.java, arrayOf())
    }

}
