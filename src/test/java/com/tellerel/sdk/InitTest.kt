/*
 * Checks that QuickSDK's init adapter initialises the SDK. Init must be the only notifier call,
 * the configured login key must reach the SDK's data, and a server request must be answered.
 */
package com.tellerel.sdk

import com.quicksdk.apiadapter.xiaobingyouxi.SdkAdapter
import com.tellerel.sdk.beans.ChooseScreen
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.request.UserRequest
import org.junit.Assert.assertEquals
import org.junit.Test

class InitTest : KyzhTestBase() {
    @Test
    fun quickSdkInitialisesTheSdk() {
        SdkAdapter().init(activity)
        await { calls.isNotEmpty() }
        assertEquals(listOf("init"), calls)
        assertEquals(LOGIN_KEY, KyzhSpDatas.LOGIN_KEY)
        var screen: ChooseScreen? = null
        UserRequest.ChooseScreen { screen = it }
        await { screen != null }
    }
}
