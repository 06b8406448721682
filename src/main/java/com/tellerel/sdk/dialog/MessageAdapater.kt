/*
 * Binds a list of chat Message beans to two row layouts, one for type 0 and one for every other
 * type, and reuses rows through a ViewHolder kept in each view's tag. getView fills a row in a
 * fixed order: sender name and avatar, then VIP or plain bubble styling, then text or image
 * content chosen by messageType, and last a time label worked out from this message and the one
 * before it. The backing list is shared state set through setData or the public beans field. Every
 * read except getCount uses !! on it, so it must be set before a list view asks for rows.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.tellerel.sdk.beans.Message
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.TimeUtils
import com.tellerel.sdk.utils.loadImage

/**
 * The activity serves as the inflater source and as the receiver of the image and dialog helpers
 * that row clicks call.
 */
class MessageAdapater(context: Activity) : BaseAdapter() {
    var mContext = context

    private var mInflater: LayoutInflater? = null

    /**
     * Null until setData runs. getCount treats null as empty, while getItem, getItemViewType and
     * getView assume a list is present.
     */
    var beans: ArrayList<Message>? = null


    init {
        mInflater = LayoutInflater.from(context)
    }


    /**
     * The type comes straight from the Message. getView inflates the left layout for 0 and the
     * right layout for any other value, and the list view hands back recycled rows by type, so a
     * reused row keeps its layout.
     */
    override fun getItemViewType(position: Int): Int {
        val myMessages: Message = beans!![position]
        return myMessages.getType()
    }

    override fun getViewTypeCount(): Int {
        // Must cover every value getType can return, because the list view keeps one recycle pool
        // per type.
        return 2
    }

    override fun getCount(): Int {
        return if (beans == null) 0 else beans!!.size
    }

    override fun getItem(position: Int): Message {
        return beans!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view: View?
        val viewHolder: ViewHolder
        // Only a fresh row inflates a layout and looks up its children. The holder is then stored
        // in the tag, so later binds skip the lookups.
        if (convertView == null) {
            if (getItemViewType(position) == 0) {
                view = mInflater?.inflate(CPResourceUtil.getLayoutId("bjkyzh_chat_message_item"), null, false)
                viewHolder = ViewHolder()
                viewHolder.iconLeft = view?.findViewById<ImageView>(CPResourceUtil.getId("iconLeft"))!!
                viewHolder.textLeft = view?.findViewById<View>(CPResourceUtil.getId("textLeft")) as TextView
                viewHolder.username = view.findViewById<View>(CPResourceUtil.getId("username")) as TextView
                viewHolder.getTime = view.findViewById<View>(CPResourceUtil.getId("send_time")) as TextView
                viewHolder.imgLeft = view?.findViewById<ImageView>(CPResourceUtil.getId("imgLeft"))!!
                viewHolder.vipIcon = view?.findViewById<ImageView>(CPResourceUtil.getId("vip_icon"))!!
                viewHolder.left_chibang = view?.findViewById<ImageView>(CPResourceUtil.getId("left_chibang"))!!
                viewHolder.right_chibang = view?.findViewById<ImageView>(CPResourceUtil.getId("right_chibang"))!!
                view.tag = viewHolder
            } else {
                // The same ids are looked up as in the left layout, so both layouts must declare
                // all eight views.
                view = mInflater?.inflate(CPResourceUtil.getLayoutId("bjkyzh_chat_message_item_right"), null, false)
                viewHolder = ViewHolder()
                viewHolder.iconLeft = view?.findViewById<ImageView>(CPResourceUtil.getId("iconLeft"))!!
                viewHolder.textLeft = view?.findViewById<View>(CPResourceUtil.getId("textLeft")) as TextView
                viewHolder.username = view.findViewById<View>(CPResourceUtil.getId("username")) as TextView
                viewHolder.getTime = view.findViewById<View>(CPResourceUtil.getId("send_time")) as TextView
                viewHolder.imgLeft = view?.findViewById<ImageView>(CPResourceUtil.getId("imgLeft"))!!
                viewHolder.vipIcon = view?.findViewById<ImageView>(CPResourceUtil.getId("vip_icon"))!!
                viewHolder.left_chibang = view?.findViewById<ImageView>(CPResourceUtil.getId("left_chibang"))!!
                viewHolder.right_chibang = view?.findViewById<ImageView>(CPResourceUtil.getId("right_chibang"))!!
                view.tag = viewHolder
            }
        } else {
            view = convertView
            viewHolder = view.tag as ViewHolder
        }

        val message = beans!![position]
        viewHolder.username?.text = message.getUserName()
        val icon = message.getIcon()
        loadImage(viewHolder.iconLeft!!, mContext, icon)

        // Only "0" counts as non-VIP; any other value, null included, takes the VIP branch. Both
        // branches set the badge and wing visibility explicitly, because a recycled row may still
        // carry the other style.
        if (message.isVip == "0") {
            viewHolder.textLeft?.setBackgroundResource(CPResourceUtil.getDrawableId("new_radius_8dp_blue"))
            viewHolder.textLeft?.setPadding(20, 20, 20, 20)
            viewHolder.vipIcon?.visibility = View.GONE
            viewHolder.left_chibang?.visibility = View.GONE
            viewHolder.right_chibang?.visibility = View.GONE

            viewHolder.textLeft?.setTextColor(
                    mContext.resources.getColor(
                            CPResourceUtil.getColorId("white")
                    )
            )
        } else {
            viewHolder.vipIcon?.visibility = View.VISIBLE
            viewHolder.textLeft?.setBackgroundResource(CPResourceUtil.getDrawableId("wuchibangone"))

            viewHolder.textLeft?.setTextColor(
                    mContext.resources.getColor(
                            CPResourceUtil.getColorId("vip_text")
                    )
            )


            viewHolder.left_chibang?.visibility = View.VISIBLE
            viewHolder.right_chibang?.visibility = View.VISIBLE


            // The Glide loads are skipped when isDestroy reports true. The animated wing images
            // use the ALL disk cache strategy.
            if (!mContext.isDestroy()) {
                Glide.with(mContext).load("https://api.sample-games.example/static/images/chibang.gif").diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(viewHolder.left_chibang!!)
                Glide.with(mContext).load("https://api.sample-games.example/static/images/youchibang.gif").diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(viewHolder.right_chibang!!)
            }

        }

        // TXT shows the text bubble. IMAGE_USER shows imgUri as a local URI directly. Any other
        // value loads imgUri through Glide and opens a different image dialog on click.
        if (message.messageType.equals("TXT")) {
            viewHolder.imgLeft!!.visibility = View.GONE
            viewHolder.textLeft!!.text = message.content
            viewHolder.textLeft!!.visibility = View.VISIBLE
        } else if (message.messageType.equals("IMAGE_USER")) {
            viewHolder.imgLeft!!.visibility = View.VISIBLE
            viewHolder.textLeft!!.visibility = View.GONE
            val uri: Uri = Uri.parse(message.imgUri)
            viewHolder.imgLeft!!.setImageURI(uri)
            viewHolder.imgLeft!!.setOnClickListener {
                mContext.showOpenImageMainDialog(
                        mContext,
                        uri
                )
            }

            // Image messages hide the wings even when the VIP branch above has just shown them.
            viewHolder.left_chibang?.visibility = View.GONE
            viewHolder.right_chibang?.visibility = View.GONE
        } else {
            viewHolder.left_chibang?.visibility = View.GONE
            viewHolder.right_chibang?.visibility = View.GONE
            viewHolder.imgLeft!!.visibility = View.VISIBLE
            if (!mContext.isDestroy()) {
                Glide.with(mContext).load(message.imgUri).into(viewHolder.imgLeft!!)
            }
            viewHolder.textLeft!!.visibility = View.GONE
            // The listener captures this bind's message, so a recycled row opens the image now at
            // its position.
            viewHolder.imgLeft!!.setOnClickListener {
                mContext.showOpenImageDialog(
                        mContext,
                        message.imgUri
                )
            }
        }

        val strTime = message.getTime
        var currentTimeTo: String? = ""
        // The time label depends on the gap to the previous message
        if (position != 0) {
            // The label for each row compares its time with the previous row's time. A null result
            // hides the label, so some rows show no timestamp.
            currentTimeTo = TimeUtils.getTimes(TimeUtils.getDateToString(strTime), TimeUtils.getDateToString(beans!![position - 1].getTime))
            if (currentTimeTo != null) {
                viewHolder.getTime!!.visibility = View.VISIBLE
                viewHolder.getTime!!.text = currentTimeTo
            } else {
                viewHolder.getTime!!.visibility = View.GONE
            }
        } else {
            // The first row has no predecessor, so it passes null and always shows its label.
            currentTimeTo = TimeUtils.getTimes(TimeUtils.getDateToString(strTime), null)
            viewHolder.getTime!!.visibility = View.VISIBLE
            viewHolder.getTime!!.text = currentTimeTo
        }

        return view!!
    }


    inner class ViewHolder {
        lateinit var username: TextView
        lateinit var getTime: TextView
        lateinit var textLeft: TextView
        lateinit var iconLeft: ImageView
        lateinit var imgLeft: ImageView
        lateinit var vipIcon: ImageView
        lateinit var left_chibang: ImageView
        lateinit var right_chibang: ImageView


    }


    /**
     * Only the list reference is stored. No change notification is sent from here, so refreshing
     * the attached list is left to the caller.
     */
    public fun setData(beans: ArrayList<Message>) {

        this.beans = beans
    }
}
