/*
 * Builds an about screen: it loads a layout by name, finds five InfoView rows, a text view and two
 * images, gives each row a fixed Chinese title and a white color, then calls
 * UserRequest.getService and fills the rows inside its callback. Titles and colors are set before
 * the request, so the rows are labelled whatever the request returns. Inside the callback,
 * unqualified names such as phone and email are read from the lambda's receiver.
 */
package com.tellerel.sdk.ui.usercenter.about

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.ui.customs.InfoView
import com.tellerel.sdk.utils.CPResourceUtil.getColorId
import com.tellerel.sdk.utils.CPResourceUtil.getId
import com.tellerel.sdk.utils.CPResourceUtil.getLayoutId
import com.tellerel.sdk.utils.loadImage

class KyzhAboutActivity : KyzhBaseActivity() {

        override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)
                // The layout name and each view ID are looked up as strings through
                // CPResourceUtil, so each string must match the resource name in the XML.
                setContentView(getLayoutId("kyzh_activity_about"))
                val weixin = findViewById<InfoView>(getId("weixin"))
                val website = findViewById<InfoView>(getId("website"))

                val infoPhone = findViewById<InfoView>(getId("infoPhone"))
                val infoEmail = findViewById<InfoView>(getId("infoEmail"))
                val infoAddress = findViewById<InfoView>(getId("infoAddress"))

                val tvBq = findViewById<TextView>(getId("tvBq"))
                val iv1 = findViewById<ImageView>(getId("iv1"))
                val iv2 = findViewById<ImageView>(getId("iv2"))
                weixin.setTitle("官方微信")
                weixin.setEdit(">")
                website.setTitle("官方网站")
                website.setEdit(">")

                infoPhone.setTitle("客服电话")
                infoEmail.setTitle("公司邮箱")
                infoAddress.setTitle("公司地址")
                // All five rows use the same white color resource.
                infoAddress.setColor(resources.getColor(getColorId("white")))
                infoEmail.setColor(resources.getColor(getColorId("white")))
                infoPhone.setColor(resources.getColor(getColorId("white")))
                website.setColor(resources.getColor(getColorId("white")))
                weixin.setColor(resources.getColor(getColorId("white")))

                // The activity is reached here only as this@KyzhAboutActivity, because plain this
                // is the service data.
                UserRequest.getService(this) {
                        infoPhone.setInfo(phone)
                        infoEmail.setInfo(email)
                        infoAddress.setInfo(add)
                        // This joins the two fields with spaces around a line break, so "A" and
                        // "B" become "A \n B".
                        tvBq.text = banquan1 + " \n " + banquan2
                        iv1.loadImage(this@KyzhAboutActivity, logo_s)
                        // The this. qualifier is required: the local InfoView named weixin would
                        // shadow the receiver's field, and that view is not an image source.
                        iv2.loadImage(this@KyzhAboutActivity, this.weixin)
                }

        }
}
