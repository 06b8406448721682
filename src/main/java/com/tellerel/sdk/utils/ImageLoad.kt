/*
 * Loads url into an ImageView via Glide; @JvmName renames the extension to loadImageInto because
 * its JVM signature equals that of the plain loadImage, which forwards to it.
 */
package com.tellerel.sdk.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

/** 用 Glide 把网络图片加载到 ImageView */
@JvmName("loadImageInto")
fun ImageView.loadImage(context: Context, url: String?) {
    Glide.with(context).load(url).into(this)
}

fun loadImage(iv: ImageView, context: Context, url: String?) = iv.loadImage(context, url)
