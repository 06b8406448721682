/*
 * Builds a customer-service screen: it loads a layout by name and finds two images and three
 * InfoView rows, then titles and colors the rows before calling UserRequest.getService. Every
 * field read in the callback falls back to ve when it is null, so each view is always given a
 * non-null String.
 */
package com.tellerel.sdk.ui.usercenter.about

import android.os.Bundle
import android.widget.ImageView
import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.ui.customs.InfoView
import com.tellerel.sdk.utils.CPResourceUtil.getColorId
import com.tellerel.sdk.utils.CPResourceUtil.getId
import com.tellerel.sdk.utils.CPResourceUtil.getLayoutId
import com.tellerel.sdk.utils.loadImage

class KyzhServiceActivity : KyzhBaseActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)
                setContentView(getLayoutId("kyzh_activity_service"))

                val iv1 = findViewById<ImageView>(getId("iv1"))

                // Despite their names, iv2, iv3 and iv5 are InfoView rows. Only iv1 and iv4 are
                // ImageViews.
                val iv2 = findViewById<InfoView>(getId("iv2"))
                val iv3 = findViewById<InfoView>(getId("iv3"))
                val iv5 = findViewById<InfoView>(getId("iv5"))

                val iv4 = findViewById<ImageView>(getId("iv4"))
                iv5.setTitle("客服QQ")
                iv3.setTitle("客服电话")
                iv2.setTitle("工作时间")

                iv2.setColor(resources.getColor(getColorId("white")))
                iv3.setColor(resources.getColor(getColorId("white")))
                iv5.setColor(resources.getColor(getColorId("white")))

                UserRequest.getService(this) {
                        // ve is the one fallback value used for every nullable field below.
                        var ve = ""
                        iv1.loadImage(this@KyzhServiceActivity, logo_s ?: ve)
                        iv2.setInfo(time ?: ve)
                        iv3.setInfo(phone ?: ve)
                        iv5.setInfo(qq ?: ve)
                        // In this method weixin is not shadowed by a local variable, so it comes
                        // straight from the receiver without a this. qualifier.
                        iv4.loadImage(this@KyzhServiceActivity, weixin ?: ve)
                }
        }


}
