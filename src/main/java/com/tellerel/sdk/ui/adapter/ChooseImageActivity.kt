/*
 * Lets the user pick a gallery image and hands it to a broadcast receiver that this activity
 * registers itself. The "type" extra chooses the pairing: "1" uses MyBroadcastReceiver with
 * "fasong.img.bro", and any other value uses MyBroadcastReceivers with "fasong.img.service".
 * onCreate registers that receiver and then calls requestPermission, which either opens the picker
 * (request 1011) or requests storage permissions (request 1). onRequestPermissionsResult opens the
 * picker once permission is granted, or leads to the settings dialogs. onActivityResult stores the
 * resolved path, broadcasts the picked Uri under "content" and finishes; onDestroy unregisters the
 * same receiver.
 */
package com.tellerel.sdk.ui.adapter

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.MyBroadcastReceiver
import com.tellerel.sdk.dialog.MyBroadcastReceivers
import com.tellerel.sdk.utils.TimeUtils

class ChooseImageActivity : Activity() {


    /**
     * Opens this app's system details page through a "package" Uri; onActivityResult checks only
     * 1011, so coming back with request code 123 triggers nothing here.
     */
    private fun goToAppSetting() {
        val intent = Intent()
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.setData(uri)
        startActivityForResult(intent, 123)

    }

    /**
     * On API 23 and above the picker opens only when both READ and WRITE storage are granted;
     * otherwise both are requested with code 1 and the answer arrives in
     * onRequestPermissionsResult. Below 23 the picker opens directly.
     */
    private fun requestPermission() {
        var permissons: Array<String>? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val one =
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
            val two = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (one == PackageManager.PERMISSION_GRANTED && two == PackageManager.PERMISSION_GRANTED) {
                // Setting this before launching the picker is what lets onActivityResult broadcast
                // the picked image.
                isAgree = true
                val pickIntent = Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                )
                pickIntent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*"
                )
                startActivityForResult(pickIntent, 1011)
            } else {
                // In this branch at least one of the two checks is true, so permissons is always
                // assigned before the non-null assertion below, and both permissions are requested
                // together.
                if (one != PackageManager.PERMISSION_GRANTED) {
                    permissons = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
                if (two != PackageManager.PERMISSION_GRANTED) {
                    permissons = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
                ActivityCompat.requestPermissions(this, permissons!!, 1)
            }
        } else {
            isAgree = true
            startActivityForResult(Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), 1011)
        }
    }

    /**
     * Becomes true only right before a picker launch; onActivityResult sends the broadcast and
     * finishes only while it is true.
     */
    var isAgree: Boolean = false

    /**
     * The dialog cannot be dismissed by back or by touching outside it. The positive button opens
     * app settings; the negative button cancels the dialog and finishes this activity.
     */
    private fun showTipGoSetting() {
        AlertDialog.Builder(this).setTitle("图片存储权限不可用")
                .setMessage("请在-应用设置-权限-中，允许APP存储")
                .setPositiveButton("立即开启",
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialogInterface: DialogInterface?, i: Int) {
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
     * Shown when the picker returns no data. Its single button opens the app details settings and
     * finishes this activity at once.
     */
    private fun showWaringDialog() {
        AlertDialog.Builder(this)
                .setTitle("警告！")
                .setMessage("请前往设置->应用->PermissionDemo->权限中打开相关权限，否则功能无法正常运行！")
                .setPositiveButton("确定",
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                val uri = Uri.fromParts("package", packageName, null)
                                intent.setData(uri)
                                startActivity(intent)
                                finish()
                            }
                        }).show()
    }

    /**
     * Both receivers exist from construction. onCreate replaces only the one that matches type
     * before registering it, and onDestroy unregisters that same one.
     */
    var myBroadcastReceiver = MyBroadcastReceiver()
    var myBroadcastReceivers = MyBroadcastReceivers()
    /**
     * Handles only request 1011 and does not check resultCode. A null Intent shows the warning
     * dialog instead of sending anything.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1011) {
            //相册返回的数据
            if (data != null) {
                val selectedImage = data.data
                // The resolved file path is kept globally in KyzhSpDatas, while the broadcast
                // below carries the raw Uri.
                KyzhSpDatas.URIPATH = TimeUtils.getRealPathFromURI(selectedImage, this)
                if (isAgree) {
                    val intent = Intent()
                    // The action must equal the one registered in onCreate for the same type, so
                    // that the receiver this activity registered gets the image.
                    if (type=="1"){
                        intent.action = "fasong.img.bro"
                    }else{
                        intent.action = "fasong.img.service"
                    }
                    intent.putExtra("content", selectedImage)
                    sendBroadcast(intent)
                    finish()
                }
            } else {
                showWaringDialog()
            }

        }
    }

    /**
     * Set from the starting intent in onCreate; the value "1" selects the bro action and receiver,
     * and every other value selects the service pair.
     */
    var type:String=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type= intent.getStringExtra("type")
        if (type=="1"){
            val intentFilter = IntentFilter()
            intentFilter.addAction("fasong.img.bro")
            myBroadcastReceiver = MyBroadcastReceiver()
            registerReceiver(myBroadcastReceiver, intentFilter)
        }else{
            val intentFilter = IntentFilter()
            intentFilter.addAction("fasong.img.service")
            myBroadcastReceivers = MyBroadcastReceivers()
            registerReceiver(myBroadcastReceivers, intentFilter)
        }




        // Runs after registration, so a picker result that comes back from the granted path
        // already has a matching receiver.
        requestPermission()
    }

    /**
     * Repeats onCreate's type test, so exactly the receiver that was registered is unregistered.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (type=="1"){
            unregisterReceiver(myBroadcastReceiver)
        }else{
            unregisterReceiver(myBroadcastReceivers)
        }
    }

    /**
     * Returns early when grantResults is empty. Only the first permission's result,
     * READ_EXTERNAL_STORAGE from requestPermission, decides what happens next.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isEmpty()) return
        var res = requestCode.toString() + "----" + permissions[0] + "----" + grantResults[0]
        if (requestCode == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The WRITE result at index 1 is never examined, so a granted READ alone is enough
                // to open the picker.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isAgree = true
                    val pickIntent = Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    )
                    pickIntent.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*"
                    )
                    startActivityForResult(pickIntent, 1011)
                } else {
                    // After a denial, false usually means the user asked not to be prompted again,
                    // so an explanation dialog leads into the settings tip. True goes straight to
                    // the settings tip.
                    val showRequestPermission = shouldShowRequestPermissionRationale(permissions[0])
                    if (!showRequestPermission) {
                        val dialog = AlertDialog.Builder(this)
                                .setTitle("说明")
                                .setMessage("需要使用存储功能，来获取图库图片")
                                .setPositiveButton("确定",
                                        object : DialogInterface.OnClickListener {
                                            override fun onClick(di: DialogInterface?, i: Int) {
                                                showTipGoSetting()
                                            }
                                        })
                                .setNegativeButton("取消",
                                        object : DialogInterface.OnClickListener {
                                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                                // Cancelling here closes only this dialog; the
                                                // activity stays open with no picker shown.
                                                dialog!!.cancel()
                                            }
                                        })
                                .create()
                        dialog.show()
                    } else {
                        showTipGoSetting()
                    }
                }
            }
        }
    }
}
