package com.tellerel.sdk.floatingview.update

import com.tellerel.sdk.myfloatview.CFloatingView

/** MyPopupBottom 的监听即悬浮球的 MagnetViewListener */
typealias popViewListener = CFloatingView.MagnetViewListener
