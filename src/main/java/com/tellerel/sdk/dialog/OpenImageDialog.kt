/*
 * Shows an image from a URL in a dialog and hides it again. The show function builds an
 * AlertDialog in the "kyzhExceptionDialog" style around a layout from getView, in which Glide
 * loads the URL and a tap on the image dismisses the dialog. After show(), the window is docked to
 * the right at a fixed width and full height in landscape, or to the bottom at full width
 * otherwise.
 */
package com.tellerel.sdk.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.utils.CPResourceUtil

/**
 * Shared by the show function, the image's click listener and dismissOpenImageDialog. It holds
 * only the most recently created dialog, so showing again drops the reference to an earlier one.
 */
private var openImageDialog: AlertDialog? = null

/**
 * 隐藏查看大图弹框
 */
fun dismissOpenImageDialog() {
    // Does nothing if no dialog was ever shown or it is already hidden.
    openImageDialog?.apply {
        if (isShowing) {
            dismiss()
        }
    }
}

/**
 * ctx inflates the layout, while context ties the Glide request to that activity's lifecycle.
 * DiskCacheStrategy.ALL lets a repeated URL come from disk.
 */
private fun getView(ctx: Context, context: android.app.Activity, imgUrl: String): View {
    val view = View.inflate(ctx, CPResourceUtil.getLayoutId("kyzh_activity_big_image_dialog"), null)
    val imgBig = view.findViewById<ImageView>(CPResourceUtil.getId("image_big"))
    Glide.with(context).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgBig)
    imgBig.setOnClickListener {
        openImageDialog?.dismiss()
    }
    return view
}

/**
 * 打开查看大图弹框
 */
fun android.app.Activity.showOpenImageDialog(context: android.app.Activity, imgUrl: String) {
    openImageDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog"))
            .setView(getView(this, context, imgUrl)).create()

    openImageDialog?.show()
    val configuration = resources.configuration //获取设置的配置信息
    val ori = configuration.orientation //获取屏幕方向

    if (ori == Configuration.ORIENTATION_LANDSCAPE) {
        openImageDialog?.window?.let { window ->
            window.setGravity(Gravity.RIGHT)//设置靠右对齐
            // Zero decor padding lets the content reach the window edges.
            window.decorView?.setPadding(0, 0, 0, 0)
            window.attributes?.let { attributes ->
                attributes.width = WindowUtil.dip2px(context, 380f)
                attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
                // Writing the attributes back is what applies the new width and height to the
                // window.
                window.attributes = attributes
            }
        }
    } else {
        openImageDialog?.window?.let { window ->
            window.setGravity(Gravity.BOTTOM)//设置靠下对齐
            window.decorView?.setPadding(0, 0, 0, 0)
            window.attributes?.let { attributes ->
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
                window.attributes = attributes
            }
        }
    }

}
