/*
 * Feeds a ListView of chat messages. setData stores the message list, and getView inflates one of
 * two row layouts by item type, caching the child views in a ViewHolder attached as the row's tag.
 * Each row is filled from its Message: name and avatar, a bubble style chosen by the VIP flag,
 * either text or an image chosen by message type, and a time label from comparing the item's time
 * with the previous item's. Tapping a remotely loaded image calls bigImageLoader, which shows it
 * in a full-screen transparent dialog. setData does not notify the list, so callers must trigger a
 * refresh themselves.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.Dialog
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.tellerel.sdk.beans.Message
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.TimeUtils
import com.tellerel.sdk.utils.loadImage

class MessageServiceAdapater : BaseAdapter {
    /**
     * Held by reference, not copied, so changes the caller makes to this list show up at the next
     * redraw. While it is null the adapter reports zero rows.
     */
    var beans: ArrayList<Message>? = null
    private var mInflater: LayoutInflater? = null
    var mContext: Activity

    constructor(context: Activity) {
        mContext = context
        mInflater = LayoutInflater.from(context)
    }

    /**
     * 设置数据
     */
    fun setData(beans: ArrayList<Message>) {
        this.beans = beans
    }

    override fun getCount(): Int {
        return if (beans == null) {
            0
        } else {
            beans!!.count()
        }
    }

    /**
     * Throws if called before setData, because beans is dereferenced with !!.
     */
    override fun getItem(position: Int): Message {
        return beans!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getViewTypeCount(): Int {

        // Must agree with getItemViewType: every Message.type has to be 0 or 1, because ListView
        // keeps its recycled views per type index below this count.
        return 2
    }

    override fun getItemViewType(position: Int): Int {
        // Type 0 selects the bjkyzh_chat_message_item layout in getView; any other value selects
        // the _right layout.
        return beans!!.get(position).type
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView: View? = convertView
        val viewHolder: ViewHolder
        // Only a fresh row is inflated and looked up. Both branches bind the same six ids, so one
        // ViewHolder class serves either layout. Inflating with a null parent and attach set to
        // false leaves the row for ListView to add.
        if (convertView == null) {
            if (getItemViewType(position) == 0) {
                convertView =
                    mInflater?.inflate(CPResourceUtil.getLayoutId("bjkyzh_chat_message_item"), null, false)
                viewHolder = ViewHolder();
                viewHolder.iconLeft = convertView!!.findViewById(CPResourceUtil.getId("iconLeft")) as ImageView
                viewHolder.textLeft = convertView!!.findViewById(CPResourceUtil.getId("textLeft")) as TextView
                viewHolder.username = convertView!!.findViewById(CPResourceUtil.getId("username")) as TextView
                viewHolder.getTime = convertView.findViewById(CPResourceUtil.getId("send_time")) as TextView
                viewHolder.imgLeft = convertView.findViewById(CPResourceUtil.getId("imgLeft")) as ImageView
                viewHolder.vipIcon = convertView.findViewById(CPResourceUtil.getId("vip_icon")) as ImageView
                convertView.tag = viewHolder
            } else {
                convertView =
                    mInflater?.inflate(CPResourceUtil.getLayoutId("bjkyzh_chat_message_item_right"), null, false)
                viewHolder = ViewHolder();
                viewHolder.iconLeft = convertView!!.findViewById(CPResourceUtil.getId("iconLeft")) as ImageView
                viewHolder.textLeft = convertView!!.findViewById(CPResourceUtil.getId("textLeft")) as TextView
                viewHolder.username = convertView!!.findViewById(CPResourceUtil.getId("username")) as TextView
                viewHolder.getTime = convertView.findViewById(CPResourceUtil.getId("send_time")) as TextView
                viewHolder.imgLeft = convertView.findViewById(CPResourceUtil.getId("imgLeft")) as ImageView
                viewHolder.vipIcon = convertView.findViewById(CPResourceUtil.getId("vip_icon")) as ImageView
                convertView.tag = viewHolder
            }
        } else {
            // A recycled row comes from the same view type, so its tag is a ViewHolder made by one
            // of the branches above.
            viewHolder = convertView.tag as ViewHolder;
        }
        val item: Message = beans!![position]
        viewHolder.username.text = item.userName
        loadImage(viewHolder.iconLeft, mContext, item.icon)
        // The bubble and VIP icon are set on every bind, since a recycled row may carry the
        // previous item's state. Example: isVip "0" gives the blue bubble with 20px padding and
        // hides the icon; "1" shows the icon with the qipao_test bubble.
        if (item.isVip == "0") {
            viewHolder.textLeft.setBackgroundResource(CPResourceUtil.getDrawableId("new_radius_8dp_blue"))
            viewHolder.textLeft.setPadding(20, 20, 20, 20)
            viewHolder.vipIcon.setVisibility(View.GONE)
        } else {
            viewHolder.vipIcon.setVisibility(View.VISIBLE)
            viewHolder.textLeft.setBackgroundResource(CPResourceUtil.getDrawableId("qipao_test"))
        }

        // TXT shows the text and hides the image. IMAGE_USER parses imgUri as a local Uri. Any
        // other type loads imgUri through loadImage and makes the image tappable to open it
        // enlarged.
        if (item.messageType.equals("TXT")) {
            viewHolder.imgLeft.setVisibility(View.GONE)
            viewHolder.textLeft.text = item.content
            viewHolder.textLeft.visibility = View.VISIBLE
        } else if (item.messageType.equals("IMAGE_USER")) {
            viewHolder.imgLeft.visibility = View.VISIBLE
            viewHolder.textLeft.visibility = View.GONE
            val uri: Uri = Uri.parse(item.imgUri)
            viewHolder.imgLeft.setImageURI(uri)
        } else {
            viewHolder.imgLeft.visibility = View.VISIBLE
            loadImage(viewHolder.imgLeft, mContext, item.imgUri)
            viewHolder.textLeft.visibility = View.GONE
            viewHolder.imgLeft.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    bigImageLoader(item.imgUri)
                }
            })
        }

        // Compares this message's time with the previous row's, both formatted by
        // TimeUtils.getDateToString. For example, row 3 compares beans[3] with beans[2], and a
        // null result from getTimes hides the label.
        if (position != 0) {
            val times: String? =
                TimeUtils.getTimes(
                    TimeUtils.getDateToString(item.getTime),
                    TimeUtils.getDateToString(beans!!.get(position - 1).getTime)
                )
            if (times != null) {
                viewHolder.getTime.visibility = View.VISIBLE
                viewHolder.getTime.setText(times)
            } else {
                viewHolder.getTime.visibility = View.GONE
            }
        } else {
            // The first row has no predecessor, so null is passed as the earlier time and the
            // label is always shown.
            val times: String? = TimeUtils.getTimes(TimeUtils.getDateToString(item.getTime), null)
            viewHolder.getTime.visibility = View.VISIBLE
            viewHolder.getTime.text = times;
        }
        return convertView!!
    }

    /**
     * Wraps a new ImageView in a dialog, makes the window background transparent, and sizes the
     * window to the screen's pixel width and height from displayMetrics. Tapping the image cancels
     * the dialog.
     */
    private fun bigImageLoader(url: String) {
        val dialog: Dialog = Dialog(mContext)
        val view: ImageView = ImageView(mContext)
        loadImage(view, mContext, url)
        val window: Window = dialog.window!!
        window.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
        dialog.setContentView(view)
        view.setScaleType(ImageView.ScaleType.CENTER)
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.cancel()
            }
        })
        val displayMetrics = mContext.getResources().displayMetrics
        val w = displayMetrics.widthPixels
        val h = displayMetrics.heightPixels
        val params = dialog.window!!.attributes
        params.width = w
        params.height = h
        dialog.window!!.attributes = params
    }

    /**
     * Holds the six child views of a row. They are lateinit because they are assigned right after
     * inflation, before any bind reads them.
     */
    inner class ViewHolder {
        lateinit var iconLeft: ImageView
        lateinit var textLeft: TextView
        lateinit var username: TextView
        lateinit var getTime: TextView
        lateinit var imgLeft: ImageView
        lateinit var vipIcon: ImageView
    }
}
