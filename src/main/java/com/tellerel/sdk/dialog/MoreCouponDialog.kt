/*
 * Builds and shows a coupon prompt as an AlertDialog, keeping the most recent instance in the
 * file-level moreCouponDialog. getView inflates the layout, requests the two images through
 * UserRequest.getCouponImgInfo and loads img1 and img2 in its callback. It sends the text and both
 * images to ShareActivity through JoinAppUtils. The go-back button shows the home dialog and
 * dismisses this one. showMoreCouponDialog docks the dialog at the right, 380dp wide, in
 * landscape, and along the bottom at full width in portrait.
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
import android.widget.ImageView
import android.widget.TextView
import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.JoinAppUtils
import com.tellerel.sdk.utils.loadImage

/**
 * Takes two contexts: context only inflates the layout, while activity drives loadImage,
 * navigation and showHomeDialog.
 */
private fun getView(context: Context, activity: Activity): View {
    val rootView: View = View.inflate(context, CPResourceUtil.getLayoutId("kyzh_activity_more_coupon_dialog"), null)
    val goBack: TextView = rootView.findViewById(CPResourceUtil.getId("go_back"));
    val more_txt: TextView = rootView.findViewById(CPResourceUtil.getId("more_txt"));
    val image1: ImageView = rootView.findViewById(CPResourceUtil.getId("image_1"));
    val image2: ImageView = rootView.findViewById(CPResourceUtil.getId("image_2"));
    goBack.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            // The home dialog is opened before this one is dismissed, with a fixed string as its
            // first argument.
            activity.showHomeDialog("sdf", activity);
            if (moreCouponDialog != null) {
                moreCouponDialog!!.dismiss()
            }
        }
    })
    // The images load only when the request's callback runs, so they stay empty until then. img1
    // and img2 are read at that moment, not when the view is built.
    UserRequest.getCouponImgInfo(callBack = {
        loadImage(image1, activity, img1)
        loadImage(image2, activity, img2)
    })

    more_txt.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            JoinAppUtils.goAppActivity(activity, "ShareActivity")
        }
    })

    image1.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            JoinAppUtils.goAppActivity(activity, "ShareActivity")
        }
    })

    image2.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            JoinAppUtils.goAppActivity(activity, "ShareActivity")
        }
    })


    return rootView
}

/**
 * 消失更多提示窗
 */
fun dismissMoreCouponDialog() {
    // Does nothing when no dialog was ever created or the current one is already hidden.
    if (moreCouponDialog != null && moreCouponDialog!!.isShowing) {
        moreCouponDialog?.dismiss()
    }
}




/**
 * Only one reference is kept. Showing a second dialog overwrites it, so dismissMoreCouponDialog
 * and the go-back button reach only the latest one.
 */
private var moreCouponDialog: AlertDialog? = null
fun Activity.showMoreCouponDialog(context: Activity) {
    val alertDialog: AlertDialog =
        AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog")).setView(
            getView(
                this,
                context
            )
        ).create()
    moreCouponDialog = alertDialog
    moreCouponDialog?.show()

    // Window attributes are changed after show(). The decor view's padding is zeroed so the
    // content reaches the window edges.
    val configuration: Configuration = resources.configuration
    val orientation: Int = configuration.orientation

    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        val window: Window? = moreCouponDialog?.getWindow()
        window?.setGravity(Gravity.RIGHT)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val params = window?.attributes
        params?.width = WindowUtil.dip2px(context, 380f)
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = params
    } else {
        val window: Window? = moreCouponDialog?.getWindow()
        window?.setGravity(Gravity.BOTTOM)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = params
    }
}
