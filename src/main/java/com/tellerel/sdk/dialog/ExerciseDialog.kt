/*
 * Shows the activity-list dialog, as a side panel in landscape or a bottom sheet in portrait, and
 * fills it from UserRequest.getExercise. getView builds the content: a back button that returns to
 * the home dialog, and a list backed by AdapterExercise that receives the bean once it is loaded.
 * The dialog is kept in the public exerciseDialog, so dismissExerciseDialog, which the back button
 * calls, closes the same instance.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ListView
import android.widget.TextView
import com.tellerel.sdk.beans.ExerciseBean
import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil

var exerciseDialog: AlertDialog? = null

fun dismissExerciseDialog() {
    if (exerciseDialog != null && exerciseDialog!!.isShowing) {
        exerciseDialog!!.dismiss()
    }
}

fun Activity.showExerciseDialog(context: Activity) {
    // Each call builds a new dialog and overwrites the stored reference.
    exerciseDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog"))
        .setView(
            getView(context)
        )
        .create()
    exerciseDialog?.show()
    // Landscape: 380dp wide, full height, pinned right. Portrait: full width, wrapped height,
    // pinned to the bottom. Decor padding is set to zero in both cases so the panel reaches the
    // screen edge.
    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        val window: Window? = exerciseDialog?.window
        window?.setGravity(Gravity.RIGHT)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val params: WindowManager.LayoutParams? = window?.attributes
        params?.width = WindowUtil.dip2px(context, 380f)
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = params
    } else {
        val window: Window? = exerciseDialog?.window
        window?.setGravity(Gravity.BOTTOM)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val params: WindowManager.LayoutParams? = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = params
    }
}

private fun Context.getView(context: Activity): View {
    val mDialogView: View = View.inflate(this, CPResourceUtil.getLayoutId("kyzh_exercise_dialog"), null)
    val goBack = mDialogView.findViewById<TextView>(CPResourceUtil.getId("go_back"))
    val exerciseList = mDialogView.findViewById<ListView>(CPResourceUtil.getId("exercise_list"))

    // The home dialog is opened with "1" before this dialog is dismissed.
    goBack.setOnClickListener {
        context.showHomeDialog("1", context)
        dismissExerciseDialog()
    }

    // 活动列表，点一项看活动内容
    val adapter = AdapterExercise(context)
    exerciseList.adapter = adapter
    // A null bean leaves the list as it was.
    val onExercise: (ExerciseBean?) -> Unit = { bean ->
        if (bean != null) {
            adapter.setData(bean)
        }
    }
    UserRequest.getExercise(onExercise)
    return mDialogView
}
