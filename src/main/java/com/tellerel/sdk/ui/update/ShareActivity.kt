/*
 * Fetches the current user's invite data, then fills a QR image, an invite code and three
 * counters. It also lets the user copy the code, read the rules and long-press the QR image to
 * save it. onCreate binds every view first and only then calls initData, because the async
 * callback writes into those views. The rules and copy listeners are attached only after a
 * response with code 1, so tapping them before that does nothing. saveResource picks a MediaStore
 * write path based on the API level.
 */
package com.tellerel.sdk.ui.update

import android.app.Activity
import android.content.ContentValues
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.beans.SharBeans
import com.tellerel.sdk.dialog.showDescDialog
import com.tellerel.sdk.http.KyzhHttpUrl
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.HttpQueryTjh
import com.tellerel.sdk.utils.copyText
import com.tellerel.sdk.utils.loadImage
import com.tellerel.sdk.utils.toast
import com.tellerel.sdk.utils.atools.ADate
import java.io.IOException
import java.util.Calendar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ShareActivity : KyzhBaseActivity() {
    private lateinit var tvShareRules: TextView
    private lateinit var rvCode: TextView
    private lateinit var ivQrcode: ImageView
    private lateinit var tvNum: TextView
    private lateinit var tvCoin: TextView
    private lateinit var tvPoint: TextView
    private lateinit var tvCopy: TextView

    private fun initData() {

        // The current time in milliseconds is sent as a string third argument alongside the stored
        // uid.
        val id = Calendar.getInstance().timeInMillis
        var uid = KyzhSpDatas.uid
        var uri = id.toString()
        // 封装请求参数
        HttpQueryTjh().getShare(KyzhHttpUrl.invite, uid, uri).enqueue(object :
            Callback<Code<SharBeans>> {
            override fun onFailure(call: Call<Code<SharBeans>>, t: Throwable) {
                toast("获取钱包余额失败")

            }

            override fun onResponse(call: Call<Code<SharBeans>>, response: Response<Code<SharBeans>>) {

                // A null body, which Retrofit returns for unsuccessful HTTP responses, is ignored
                // silently, with no toast and no view updates.
                response.body()?.let {
                    // A code of exactly 1 fills the views; any other code shows the server's
                    // message instead.
                    when (it.code == 1) {
                        true -> {
                            loadImage(ivQrcode, this@ShareActivity, it.data.qrcode)
                            rvCode.setText(it.data.invite_code)
                            tvNum.setText(it.data.num)
                            tvCoin.setText(it.data.coin)
                            tvPoint.setText(it.data.points)
                            // These listeners capture this response's data, so the rules text and
                            // the copied code match the values just displayed.
                            tvShareRules.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    this@ShareActivity.showDescDialog("活动规则", it.data.content1) {}
                                }

                            })
                            tvCopy.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    copyText(it.data.invite_code)
                                    toast("复制成功")
                                }

                            })
                        }
                        false -> toast(it.message)
                    }

                }

            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("activity_share"))
        tvShareRules = findViewById(CPResourceUtil.getId("tvShareRules"))
        rvCode = findViewById(CPResourceUtil.getId("rvCode"))
        ivQrcode = findViewById(CPResourceUtil.getId("ivQrcode"))
        tvNum = findViewById(CPResourceUtil.getId("tvNum"))
        tvCoin = findViewById(CPResourceUtil.getId("tvCoin"))
        tvPoint = findViewById(CPResourceUtil.getId("tvPoint"))
        tvCopy = findViewById(CPResourceUtil.getId("tvCopy"))
        // A long press saves the QR image currently shown, named by ADate.stamp. Returning true
        // consumes the event, so no ordinary click follows.
        ivQrcode.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                // The cache is built before it is read, so the bitmap reflects the QR image as
                // drawn now.
                ivQrcode.buildDrawingCache(true)
                val cache = ivQrcode.getDrawingCache(true)
                this@ShareActivity.saveResource(this@ShareActivity, cache, "${ADate.stamp}", {
                    toast("保存成功")
                })
                return true
            }

        })
        // Runs last, once all lateinit views are assigned, because the callback dereferences them.
        initData()
    }

    /**
     * 保存资源
     */
    fun saveResource(
        activity: Activity, image: Bitmap, name: String, listener: () -> Unit
    ) {
        // API 30 and above write through a pending MediaStore insert plus an output stream. Older
        // versions use insertImage. The listener runs only when the save succeeds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            // 新建一个要插入的媒体对象
            val values = ContentValues().apply {
                // The same name is used as description, display name and title. The PNG MIME type
                // matches the compress format used below.
                put(MediaStore.Images.ImageColumns.DESCRIPTION, name)
                put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                put(MediaStore.MediaColumns.TITLE, name)
            }
            val contentResolver = activity.contentResolver
            val collection =
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI // 这里是插入外部图片，若要插入内部图片，去掉‘EXTERNAL’关键字即可
            // 该函数会在系统的媒体数据库中插入一条数据
            val insertedUri = contentResolver.insert(collection, values)
            // Every failure lands in the catch and shows the same toast without calling the
            // listener. This includes a null Uri from insert, which throws at the not-null
            // assertion.
            try {
                // 根据返回的Uri打开输出流，得到它的输出流
                contentResolver.openOutputStream(insertedUri!!).use { out ->
                    // 把bitmap输入到这个输出流中
                    if (!image.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                        throw IOException("Failed to compress")
                    }
                }
                // 更新插入图片的状态
                values.clear()
                values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                values.putNull(MediaStore.MediaColumns.DATE_EXPIRES)
                contentResolver.update(insertedUri, values, null, null)
                // 给出提示
                listener()
            } catch (e: Exception) {
                e.printStackTrace()
                toast("保存失败，请手动截图前往")
            }
        } else {
            // 将图片插入系统相册
            if (MediaStore.Images.Media.insertImage(
                activity.contentResolver,
                image,
                name, ""
            ) == null) {
                toast("保存失败，请手动截图前往")
                return
            }
            // 给出提示
            toast("图片已保存到相册")
            listener()
        }
    }
}
