/*
 * Checks how the SDK reaches the game box app, using the Robolectric package manager. When the
 * box's package and its auth and browser activities are registered, login by app and the go-to-app
 * dialog start those activities. When they are not registered, both start a view intent on the
 * download page. Each test initialises through the QuickSDK adapter and waits for the init
 * notifier before calling the SDK. started() takes activity launches off a queue in order, so each
 * assertion reads the next intent the code launched.
 */
package com.tellerel.sdk

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import android.widget.ListView
import com.quicksdk.apiadapter.xiaobingyouxi.SdkAdapter
import com.tellerel.sdk.data.KyzhGlobalCodes
import com.tellerel.sdk.dialog.showGoToAppDialog
import com.tellerel.sdk.init.KyzhLib
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.JoinAppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class GoToAppTest : KyzhTestBase() {
    private val box = "com.tellerel.gamebox"
    private val download = "http://www.game-portal.example/?ct=download"

    /**
     * Runs the main looper until the shadow activity reports a started activity.
     * nextStartedActivity removes that intent from the queue, so successive calls return
     * successive launches in order.
     */
    private fun started(): Intent {
        var next: Intent? = null
        await { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /** The game box app (its auth page and browser) installed on the phone */
    private fun installBox() {
        // Registers a PackageInfo whose ApplicationInfo carries the box package, plus the auth and
        // browser components, so package lookups and intent resolution for the box succeed.
        // Without this the SDK takes the not-installed path tested below.
        val pm = shadowOf(activity.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = box
            applicationInfo = ApplicationInfo().apply { packageName = box }
        })
        pm.addActivityIfNotPresent(ComponentName(box, "com.tellerel.core.activities.AuthActivity"))
        pm.addActivityIfNotPresent(ComponentName(box, "com.tellerel.core.activities.BrowserActivity"))
    }

    /** The go-to-app dialog's first entry clicked */
    private fun goFromDialog() {
        activity.showGoToAppDialog(activity)
        // The latest dialog is the one just shown. Its list fills asynchronously, so the code
        // waits for a non-zero adapter count before building row 0's view.
        val list = ShadowDialog.getLatestDialog().findViewById<ListView>(CPResourceUtil.getId("go_to_list"))
        await { list.adapter.count > 0 }
        list.adapter.getView(0, null, list).findViewById<View>(CPResourceUtil.getId("btGo")).performClick()
    }

    // J14: box installed -> login by app opens its auth page for a result; the go-to-app entry opens its browser
    @Test
    fun installedBoxIsOpened() {
        SdkAdapter().init(activity)
        await { "init" in calls }
        installBox()
        KyzhLib.loginByApp(activity)
        val intent = started()
        // nextStartedActivityForResult is read after started() has consumed the plain intent. It
        // checks that the launch used the SDK's login-by-app request code.
        assertEquals(KyzhGlobalCodes.loginByAppCode, shadowOf(activity).nextStartedActivityForResult.requestCode)
        assertEquals(ComponentName(box, "com.tellerel.core.activities.AuthActivity"), intent.component)
        assertEquals(activity.packageName, intent.getStringExtra("packageName"))

        goFromDialog()
        val browser = started()
        assertEquals(ComponentName(box, "com.tellerel.core.activities.BrowserActivity"), browser.component)
        // The browser's link comes from the server set up in the base class, so the expected value
        // is built from server.baseUrl rather than a fixed address.
        assertEquals(server.baseUrl + "/?ct=notice", browser.getStringExtra("link"))
        // Called directly, goAppBrowserActivity is only checked to pass an https link, not any
        // particular one.
        JoinAppUtils.goAppBrowserActivity(activity)
        assertTrue(started().getStringExtra("link")!!.startsWith("https://"))
    }

    // J14: box not installed -> both login by app and the go-to-app entry open the download page
    @Test
    fun missingBoxOpensDownloadPage() {
        SdkAdapter().init(activity)
        await { "init" in calls }
        KyzhLib.loginByApp(activity)
        var intent = started()
        // Pairing action with data string lets one assertion compare both. The download address is
        // the fixed field above, not one served by the test server.
        assertEquals(Intent.ACTION_VIEW to download, intent.action to intent.dataString)

        goFromDialog()
        intent = started()
        assertEquals(Intent.ACTION_VIEW to download, intent.action to intent.dataString)
    }
}
