package com.tellerel.sdk.utils

import android.app.Activity

/**
 * 公告页("H5Notice")、客服页("ServiceH5")注册的 JS 接口；SDK 中没有页面调用它的方法
 */
class H5NoticeInterface(val mContext: Activity)
