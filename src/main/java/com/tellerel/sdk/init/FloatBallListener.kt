/*
 * Handles floating-ball events for an Activity. onCFView passes a HideRedPointListener for the
 * ball to KyzhLib.clickAnnount. A click adjusts the redClick label and opens the home dialog. Two
 * values in KyzhSpDatas are shared with other code: the first-click flag FRISTCLICKVIEW and the
 * count ANNOUNCESIZE, which ExerciseRedPointCallback stores.
 */
package com.tellerel.sdk.init

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.showHomeDialog
import com.tellerel.sdk.myfloatview.CFloatingView
import com.tellerel.sdk.utils.CPResourceUtil

class FloatBallListener(private val activity: Activity) : CFloatingView.MagnetViewListener {
    override fun onCFView(cFloatingView: CFloatingView?) {
        KyzhLib.clickAnnount(HideRedPointListener(cFloatingView))
    }

    override fun onClick(cFloatingView: CFloatingView?) {

        // The label changes only on the first click, because the flag is set once the dialog has
        // been shown.
        if (!KyzhSpDatas.FRISTCLICKVIEW) {
            // With a count of 1 or more the label text is replaced. With a count of zero, the
            // label is hidden.
            if (KyzhSpDatas.ANNOUNCESIZE >= 1) {
                cFloatingView?.view?.findViewById<TextView>(
                    CPResourceUtil.getId(
                        "redClick",
                    )
                )?.text = "活动"
            } else {
                cFloatingView?.view?.findViewById<TextView>(
                    CPResourceUtil.getId(
                        "redClick",
                    )
                )?.visibility = View.GONE
            }
        }

        activity.showHomeDialog("sdf", activity)
        // Set after the dialog call, so every later click skips the label step.
        KyzhSpDatas.FRISTCLICKVIEW = true
    }

    override fun onEndHide(cFloatingView: CFloatingView?) {

    }

    override fun onEndAppear(cFloatingView: CFloatingView?) {

    }

    override fun onRemove(cFloatingView: CFloatingView?) {
    }
}
