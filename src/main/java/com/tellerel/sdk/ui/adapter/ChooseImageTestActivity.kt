/*
 * Lets the user pick an image and sends it to the group chat through the Hyphenate EMClient SDK. A
 * ChatMessageBean for the same image is posted to hxHandler under SEND_MESSAGE. onCreate calls
 * getPersimmions, which opens the picker (request 2) when storage permissions are held, or
 * requests them under SDK_PERMISSION_REQUEST. onActivityResult resolves the chosen Uri to a file
 * path. Images whose measured size is above IMAGE_SIZE are compressed and saved on a worker thread
 * by showDialog before sendImage runs; smaller images go to sendImage directly. sendImage finishes
 * the activity 500 ms later.
 */
package com.tellerel.sdk.ui.adapter

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Message
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.widget.Toast

import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.db.ChatMessageBean
import com.tellerel.sdk.dialog.HuanXinChatHandler
import com.tellerel.sdk.dialog.hxHandler
import com.tellerel.sdk.pulltorefresh.FileSaveUtil
import com.tellerel.sdk.pulltorefresh.ImageCheckoutUtil
import com.tellerel.sdk.pulltorefresh.PictureUtil
import com.tellerel.sdk.utils.TimeUtils

import java.io.File
import java.io.IOException
import java.util.Timer
import java.util.TimerTask

class ChooseImageTestActivity : Activity() {

    /**
     * The request code that onRequestPermissionsResult matches for the storage request made in
     * getPersimmions.
     */
    private val SDK_PERMISSION_REQUEST = 127

    /**
     * Threshold of 100 * 1024 = 102400, compared with ImageCheckoutUtil.getImageSize of the picked
     * bitmap.
     */
    private val IMAGE_SIZE = 100 * 1024

    /**
     * Reassigned from each picked path in onActivityResult, then used to check that the file
     * exists.
     */
    private var mCurrentPhotoFile: File? = null

    private var permissionInfo: String? = null

    /**
     * Adds the permission to the list only when it is not granted and no rationale is due, and
     * returns false in that case. It returns true when the permission is already granted or when a
     * rationale should be shown.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun addPermission(permissionsList: ArrayList<String>, permission: String): Boolean {
        //未获得权限且无需向用户解释时，加入申请列表
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED && !shouldShowRequestPermissionRationale(permission)) {
            permissionsList.add(permission)
            return false
        } else {
            return true
        }
    }

    /**
     * Opens the picker at once when both storage permissions are granted, or on APIs below 23
     * where permissions are granted at install; otherwise it requests both.
     */
    @SuppressLint("NewApi")
    fun getPersimmions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val one =
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
            val two = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (one == PackageManager.PERMISSION_GRANTED && two == PackageManager.PERMISSION_GRANTED) {
                goPhoto()
            } else {
                // Only the two storage permissions are requested here, so RECORD_AUDIO keeps its
                // pre-seeded GRANTED value in the result handler.
                ActivityCompat.requestPermissions(this, arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), SDK_PERMISSION_REQUEST)
            }
        } else {
            goPhoto()
        }
    }

    /**
     * 跳转相册
     */
    fun goPhoto() {
        // Both this global flag and the runtime grant checked in getPersimmions must allow storage
        // before the picker opens; if the flag is false, only a toast appears.
        if (!KyzhSpDatas.CAN_WRITE_EXTERNAL_STORAGE) {
            Toast.makeText(this, "权限未开通\n请到设置中开通相册权限", Toast.LENGTH_SHORT).show()
            return
        }
        val sdState = Environment.getExternalStorageState()
        // The method returns silently when external storage is not mounted, which leaves the
        // activity open with no picker.
        if (sdState != Environment.MEDIA_MOUNTED) {
            return
        }
        val intent = Intent()
        // Below KitKat, GET_CONTENT is used. From KitKat on, OPEN_DOCUMENT with CATEGORY_OPENABLE
        // offers only items that can be opened, and the crop and scale extras are added only on
        // that branch.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            intent.action = Intent.ACTION_GET_CONTENT//设置ACTION字符串
        } else {
            intent.action = Intent.ACTION_OPEN_DOCUMENT
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.putExtra("crop", "true")
            intent.putExtra("scale", "true")
            intent.putExtra("scaleUpIfNeeded", true)
        }
        intent.type = "image/*"//设置文件格式
        // Request code 2 is the only case that onActivityResult acts on.
        startActivityForResult(intent, 2)//直接跳转选择图库
    }

    /**
     * A null Intent finishes the activity. An Intent without a Uri does nothing and leaves the
     * activity open. The image is processed only for RESULT_OK under code 2.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data==null) {
            finish()
        }
        if (data != null && data.data != null) {
            if (resultCode == Activity.RESULT_OK) {
                when (requestCode) {
                    2 -> {//选择相册得到的图片
                        val uri = data.data
                        val path: String = FileSaveUtil.getPath(applicationContext, uri)
                        mCurrentPhotoFile = File(path)
                        // A path that does not resolve to an existing file is dropped, and no
                        // message is sent.
                        if (mCurrentPhotoFile!!.exists()) {
                            val bitmap = ImageCheckoutUtil.getLoacalBitmap(path)
                            val imgSize = ImageCheckoutUtil.getImageSize(bitmap)
                            // For example, a measured size of 150000 is above 102400, so the image
                            // goes through showDialog for compression; a size of 80000 goes
                            // straight to sendImage.
                            if (imgSize > IMAGE_SIZE) {
                                showDialog(path)
                            } else {
                                sendImage(path)
                            }
                        }
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * 发送图片消息到群聊
     *
     * @param filePath
     */
    private fun sendImage(filePath: String) {
        // The second argument asks Hyphenate to send the original image, addressed to
        // KyzhSpDatas.GROUP_ID. The chat type must be set to GroupChat for a group target. The
        // icon, vip and nickname attributes travel with the message.
        val sendImg = EMMessage.createImageSendMessage(filePath, true, KyzhSpDatas.GROUP_ID)
        sendImg.chatType = EMMessage.ChatType.GroupChat
        sendImg.setAttribute("user_icon", KyzhSpDatas.USER_ICON)
        sendImg.setAttribute("user_vip", KyzhSpDatas.ISMEMBER)
        val bean = ChatMessageBean()
        // An empty USER_NICKNAME falls back to ADMIN_NAME, both for the message attribute and for
        // the local bean.
        if (KyzhSpDatas.USER_NICKNAME != "") {
            sendImg.setAttribute("user_nickname", KyzhSpDatas.USER_NICKNAME)
            bean.userName = KyzhSpDatas.USER_NICKNAME
        } else {
            sendImg.setAttribute("user_nickname", KyzhSpDatas.ADMIN_NAME)
            bean.userName = KyzhSpDatas.ADMIN_NAME
        }
        // The callback changes sendState on the same bean that is posted to hxHandler: 0 during
        // progress, 1 on success and 2 on error. Anyone holding the bean therefore sees updates
        // that arrive after posting.
        sendImg.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {
                bean.sendState = 1
            }

            override fun onError(i: Int, s: String) {
                bean.sendState = 2
            }

            override fun onProgress(i: Int, s: String) {
                bean.sendState = 0
            }
        }
        )
        // The send does not wait for delivery; its outcome comes only through the status callback
        // set above.
        EMClient.getInstance().chatManager().sendMessage(sendImg)
        bean.time = TimeUtils.returnTime()
        bean.imageLocal = filePath
        bean.type = 3
        bean.userHeadIcon = KyzhSpDatas.USER_ICON
        // The handler receives the bean as obj, with what set to HuanXinChatHandler.SEND_MESSAGE.
        val message = Message()
        message.what = HuanXinChatHandler.SEND_MESSAGE
        message.obj = bean
        hxHandler!!.sendMessage(message)
        // finish runs 500 ms later on the Timer's own thread, not right after posting.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                finish()
            }
        }, 500)
    }

    /**
     * 照片超大时，压缩后再发送
     *
     * @param path
     */
    private fun showDialog(path: String) {
        // No dialog is shown. A worker thread compresses the image, applies reviewPicRotate and
        // saves a PNG to a new path. It sends the image only if the save returned true and the
        // file exists; any exception is printed and the activity finishes.
        Thread(object : Runnable {
            override fun run() {
                try {
                    // The getter is read once because every read builds a new millisecond-stamped
                    // name; rotating, saving and checking all need the same path.
                    val savePicPath = savePicPath
                    val bitmap: Bitmap = PictureUtil.compressSizeImage(path)
                    val newBitmap = PictureUtil.reviewPicRotate(bitmap, savePicPath)
                    val isSave = FileSaveUtil.saveBitmap(newBitmap, savePicPath)
                    if (File(savePicPath).exists() && isSave) {
                        sendImage(savePicPath)
                    }
                } catch (ex: Exception) {

                    ex.printStackTrace()
                    finish()
                }

            }
        }).start()
    }

    //照片Path
    private val savePicPath: String
        get() {
            // Builds SD_CARD_PATH + "image_data/" + currentTimeMillis + ".png", for example
            // ".../image_data/1234567890123.png". If creating the directory throws an IOException,
            // the error is printed and the path is still returned.
            val savePath = FileSaveUtil.SD_CARD_PATH.toString() +
                    "image_data/"
            try {
                FileSaveUtil.createSDDirectory(savePath)
            } catch (e: IOException) {
                e.printStackTrace()
            }

            val time = System.currentTimeMillis()
            val fileName = time.toString() + ".png"

            return savePath + fileName
        }

    /**
     * The perm map is pre-seeded with GRANTED for WRITE and RECORD_AUDIO, then overwritten by the
     * real results, so a key missing from this result keeps GRANTED. For example, if READ and
     * WRITE are requested and WRITE is denied, the rationale path runs and no audio toast appears.
     * If permissions is empty, WRITE stays GRANTED and goPhoto is called.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == SDK_PERMISSION_REQUEST) {
            val perm = HashMap<String, Int>()
            perm[Manifest.permission.WRITE_EXTERNAL_STORAGE] = PackageManager.PERMISSION_GRANTED
            perm[Manifest.permission.RECORD_AUDIO] = PackageManager.PERMISSION_GRANTED

            for (i in permissions.indices) {
                perm[permissions[i]] = grantResults[i]
            }
            if (perm[Manifest.permission.WRITE_EXTERNAL_STORAGE] == PackageManager.PERMISSION_GRANTED) {
                //具有存储权限
                goPhoto()
            } else {//未取得权限，提示用户


                // permissions[0] is READ_EXTERNAL_STORAGE in the request from getPersimmions.
                // False typically follows a "don't ask again" denial, which gets an explanation
                // dialog before the settings tip.
                val showRequestPermission = shouldShowRequestPermissionRationale(permissions[0])
                if (!showRequestPermission) {
                    AlertDialog.Builder(this)
                            .setTitle("说明")
                            .setMessage("需要使用存储功能，来获取图库图片")
                            .setPositiveButton("确定",
                                    object : DialogInterface.OnClickListener {
                                        override fun onClick(di: DialogInterface, i: Int) {
                                            showTipGoSetting()
                                        }
                                    })
                            .setNegativeButton("取消",
                                    object : DialogInterface.OnClickListener {
                                        override fun onClick(di: DialogInterface, i: Int) {
                                            di.cancel()
                                        }
                                    })
                            .create()
                            .show()
                } else {
                    showTipGoSetting()
                }
            }
            // This clears the global KyzhSpDatas.CAN_RECORD_AUDIO flag only when RECORD_AUDIO
            // appears in the result and was denied.
            if (perm[Manifest.permission.RECORD_AUDIO] != PackageManager.PERMISSION_GRANTED) {
                KyzhSpDatas.CAN_RECORD_AUDIO = false
                Toast.makeText(this, "禁用录制音频权限将导致语音功能无法使用！", Toast.LENGTH_SHORT).show()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
    /**
     * Opens this app's details settings and finishes right away, so returning from settings does
     * not resume the picker flow.
     */
    private fun goToAppSetting() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
        finish()
    }
    /**
     * The dialog cannot be dismissed by back or outside touches. Either button finishes the
     * activity: the positive one through goToAppSetting, the negative one directly.
     */
    private fun showTipGoSetting() {
        AlertDialog.Builder(this).setTitle("图片存储权限不可用")
                .setMessage("请在-应用设置-权限-中，允许APP存储")
                .setPositiveButton("立即开启",
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                                goToAppSetting()
                            }
                        })
                .setNegativeButton("取消",
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                                dialogInterface.cancel()
                                finish()
                            }
                        })
                .setCancelable(false).show()
    }
    /**
     * No layout is set; the permission check starts the picking flow as soon as the activity is
     * created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getPersimmions()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
