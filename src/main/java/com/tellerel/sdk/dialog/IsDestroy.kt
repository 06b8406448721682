package com.tellerel.sdk.dialog

import android.app.Activity

/** activity 已关闭或正在关闭时为 true(此时不能再用它加载图片、弹窗) */
fun Activity.isDestroy(): Boolean = isFinishing || isDestroyed
