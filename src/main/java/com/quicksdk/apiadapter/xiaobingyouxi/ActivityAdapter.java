package com.quicksdk.apiadapter.xiaobingyouxi;

/**
 * <h1>渠道SDK Activity适配类</h1>
 * 适配器共用的日志标签
 *
 */
public class ActivityAdapter {

    //日志标签
    public static final String tag = "channel.xiaobingyouxi";
}
