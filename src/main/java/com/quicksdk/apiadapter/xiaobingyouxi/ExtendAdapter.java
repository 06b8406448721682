/*
 * Holds the channel's adult flag and age in one process-wide instance, which writers and readers
 * share through getInstance.
 */
package com.quicksdk.apiadapter.xiaobingyouxi;

/**
 * <h1>渠道SDK扩展适配类</h1>
 * 保存渠道登录返回的防沉迷信息，供QuickSDK读取
 *
 */
public class ExtendAdapter {

    //渠道用户是否成年
    private boolean adultChannel = false;
    //渠道用户年龄，未知为0
    private int ageChannel = 0;

    public void setAdultChannel(boolean adultChannel) {
        this.adultChannel = adultChannel;
    }

    public boolean isAdultChannel() {
        return adultChannel;
    }

    public void setAgeChannel(int ageChannel) {
        this.ageChannel = ageChannel;
    }

    public int getAgeChannel() {
        return ageChannel;
    }

    /**
     * 获取单例对象
     *
     * @return ExtendAdapter 单例
     */
    public static ExtendAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    /**
     * 静态内部类，用于生成单例对象
     */
    private static class AdapterHolder {
        private static ExtendAdapter adapter = new ExtendAdapter();
    }
}
