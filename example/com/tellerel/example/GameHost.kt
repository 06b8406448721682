/*
 * Drives the SDK's init and login against a local KyzhServer inside Robolectric and saves what the
 * screen shows as a PNG. GameActivity stands in for the game. start() registers the app on the
 * server, gives AppConfig the same id and keys, and calls SdkAdapter.init, whose success callback
 * starts login. It then pumps the main looper until a dialog shows and draws the activity with
 * that dialog on top.
 */
package com.tellerel.example

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.Looper
import android.view.Gravity
import android.view.Window
import android.widget.TextView
import com.quicksdk.QuickSDK
import com.quicksdk.apiadapter.xiaobingyouxi.SdkAdapter
import com.quicksdk.apiadapter.xiaobingyouxi.UserAdapter
import com.quicksdk.entity.UserInfo
import com.quicksdk.notifier.InitNotifier
import com.quicksdk.notifier.LoginNotifier
import com.quicksdk.utility.AppConfig
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.server.KyzhServer
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The game: a screen with its title. */
class GameActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView; requesting a window feature once content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(TextView(this).apply { text = "My Game"; textSize = 40f; setBackgroundColor(Color.rgb(30, 90, 60)) })
    }
}

/** The host's part, as QuickSDK does it: `mvn -B -Pstart test`. Not a test of the suite. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GameHost {
    @Test
    fun start() {
        KyzhSpDatas.BASEURL = KyzhServer().addApp("1001", "kyzh-login-key", "kyzh-pay-key").start()
        // These values repeat the ones registered on the server above, so both sides hold the same
        // app id and keys.
        AppConfig.getInstance().setConfigValue("APPID", "1001")
        AppConfig.getInstance().setConfigValue("LOGIN_KEY", "kyzh-login-key")
        AppConfig.getInstance().setConfigValue("PAY_KEY", "kyzh-pay-key")
        val game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        QuickSDK.getInstance()
            .setInitNotifier(object : InitNotifier {
                override fun onSuccess() { println("init onSuccess"); UserAdapter().login(game) }
                override fun onFailed(message: String, trace: String) = println("init onFailed: $message")
            })
            .setLoginNotifier(object : LoginNotifier {
                override fun onSuccess(userInfo: UserInfo) = println("login onSuccess: ${userInfo.uid}")
                override fun onFailed(message: String, trace: String) = println("login onFailed: $message")
                override fun onCancel() = println("login onCancel")
            })
        SdkAdapter().init(game)
        val end = System.currentTimeMillis() + 10_000 // the main looper runs while the server answers
        // A missing dialog compares as not true, so the loop runs until some dialog is showing;
        // after ten seconds it stops and the screenshot is taken anyway.
        while (ShadowDialog.getLatestDialog()?.isShowing != true && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10)
        }
        val screen = game.window.decorView
        // NATIVE graphics mode makes these draw calls produce real pixels.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        ShadowDialog.getLatestDialog()?.window?.let { window -> // the dialog where its window's gravity puts it
            val dialog = window.decorView
            val at = Rect()
            // For example, a 300×200 dialog with CENTER gravity on a 480×800 screen lands at left
            // 90, top 300, and the canvas is shifted there before drawing.
            Gravity.apply(window.attributes.gravity, dialog.width, dialog.height, Rect(0, 0, screen.width, screen.height), at)
            canvas.translate(at.left.toFloat(), at.top.toFloat())
            dialog.draw(canvas)
        } ?: println("no dialog shown")
        // PNG is lossless, so the quality value 100 has no effect.
        File("target/login-dialog.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved target/login-dialog.png")
    }
}
