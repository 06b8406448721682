package com.tellerel.sdk.http.request

/**
 * 首页充值记录（可按小号与日期筛选）：回答与充值记录相同，由 GetPayHistoryCallback 处理
 */
typealias GetHomePayHistoryCallback = GetPayHistoryCallback
