/*
 * Binds chat messages to list rows for the group chat. The row layout depends only on type parity,
 * so recycled rows are reused only on the matching side, and the content shown inside depends on
 * the exact type. Each row's ViewHolder remembers which icon and picture it last loaded, so
 * redraws skip repeat Glide loads. Picture loading can be paused through isPicRefresh while the
 * list is flung. The adapter holds one MediaPlayer at a time for voice playback.
 */
package com.tellerel.sdk.dialog.adapter

import android.app.Activity
import android.content.Context
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.tellerel.sdk.db.ChatMessageBean
import com.tellerel.sdk.dialog.showOpenImageDialog
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.toast
import kotlin.math.roundToInt

/**
 * 群聊列表：每条ChatMessageBean一行，type为偶数（收到的）在左，奇数（自己发的）在右；
 * 行里显示文字（含表情）、图片（点开看大图）或语音（点击播放）。
 * imageList为聊天里的全部图片，imagePosition为行号到imageList下标；
 * isPicRefresh为false时（列表快速滑动中）新出现的图片先不加载，改回true并刷新后再加载。
 */
class ChatListViewAdapter(private val context: Context) : BaseAdapter() {

    /**
     * Rows in display order. Callers add to it and then call notifyDataSetChanged.
     */
    var userList: ArrayList<ChatMessageBean> = ArrayList()
    var imageList: ArrayList<String?> = ArrayList()
    /**
     * Maps a row index to an imageList index. A row with no entry falls back to its own picture
     * when tapped.
     */
    var imagePosition: HashMap<Int, Int> = HashMap()
    var isPicRefresh = true

    private val inflater = LayoutInflater.from(context)
    private var player: MediaPlayer? = null

    override fun getCount(): Int = userList.size

    override fun getItem(position: Int): ChatMessageBean = userList[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getViewTypeCount(): Int = 2

    /**
     * Example: type 5 (voice) gives 1 and type 4 gives 0, so voice rows follow the same side rule
     * as text and pictures.
     */
    override fun getItemViewType(position: Int): Int = userList[position].type % 2

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ViewHolder
        // A convertView always comes from a row of the same view type, so its holder fits the
        // layout chosen here.
        if (convertView == null) {
            val layout = if (getItemViewType(position) == 0) "kyzh_chat_item_left" else "kyzh_chat_item_right"
            view = inflater.inflate(CPResourceUtil.getLayoutId(layout), parent, false)
            holder = ViewHolder(
                view.findViewById(CPResourceUtil.getId("chat_time"))!!,
                view.findViewById(CPResourceUtil.getId("chat_icon"))!!,
                view.findViewById(CPResourceUtil.getId("chat_name"))!!,
                view.findViewById(CPResourceUtil.getId("chat_content"))!!,
                view.findViewById(CPResourceUtil.getId("chat_image"))!!,
                view.findViewById(CPResourceUtil.getId("chat_voice"))!!
            )
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }

        val bean = userList[position]
        holder.time.text = bean.time
        holder.name.text = bean.userName
        // The icon is reloaded only when its URL differs from the one this recycled row last
        // showed.
        if (holder.shownIcon != bean.userHeadIcon) {
            holder.shownIcon = bean.userHeadIcon
            Glide.with(context).load(bean.userHeadIcon).into(holder.icon)
        }

        // All three content views are hidden first because a recycled row may still show a
        // previous message's kind.
        holder.content.visibility = View.GONE
        holder.image.visibility = View.GONE
        holder.voice.visibility = View.GONE
        // Types 0 and 1 are text; 2 and 3 are pictures (URL for 2, local path for 3); any other
        // type is treated as voice.
        when (bean.type) {
            0, 1 -> {
                holder.content.visibility = View.VISIBLE
                holder.content.text = expressionText(context, bean.userContent, holder.content.textSize)
            }
            2, 3 -> {
                holder.image.visibility = View.VISIBLE
                val picture = if (bean.type == 2) bean.imageUrl else bean.imageLocal
                bindPicture(holder, picture)
                // The listener is reset on every bind so a recycled row opens its current picture.
                holder.image.setOnClickListener { openPicture(position, picture) }
            }
            else -> {
                holder.voice.visibility = View.VISIBLE
                holder.voice.text = "${bean.userVoiceTime.roundToInt()}\""
                holder.voice.setOnClickListener { playVoice(bean.userVoicePath) }
            }
        }
        return view
    }

    /**
     * Skips the load when this row already shows the same picture. While loading is paused, the
     * row is blanked and its remembered picture cleared, so the next bind after resuming loads it.
     */
    private fun bindPicture(holder: ViewHolder, picture: String?) {
        if (holder.shownPicture == picture) return
        if (isPicRefresh) {
            holder.shownPicture = picture
            Glide.with(context).load(picture).into(holder.image)
        } else {
            holder.shownPicture = null
            Glide.clear(holder.image)
            holder.image.setImageDrawable(null)
        }
    }

    private fun openPicture(position: Int, picture: String?) {
        // Example: if row 7 maps to index 2, imageList[2] is opened. An unmapped or out-of-range
        // index uses the row's own picture. Nothing opens for an empty URL or for a context that
        // is not an Activity.
        val index = imagePosition[position]
        val url = if (index != null && index < imageList.size) imageList[index] else picture
        if (url.isNullOrEmpty() || context !is Activity) return
        context.showOpenImageDialog(context, url)
    }

    private fun playVoice(path: String?) {
        // Any playing clip is released first, so only one clip plays at a time.
        player?.release()
        player = null
        if (path.isNullOrEmpty()) return
        val mediaPlayer = MediaPlayer()
        try {
            mediaPlayer.setDataSource(path)
            // On completion the player releases itself and clears the field only if it is still
            // the current player, leaving a newer one untouched.
            mediaPlayer.setOnCompletionListener { it.release(); if (player === it) player = null }
            mediaPlayer.prepare()
            mediaPlayer.start()
            player = mediaPlayer
        } catch (e: Exception) {
            // A failed source or prepare releases the new player and shows a toast; player stays
            // null.
            mediaPlayer.release()
            toast("语音播放失败")
        }
    }

    private class ViewHolder(
        val time: TextView,
        val icon: ImageView,
        val name: TextView,
        val content: TextView,
        val image: ImageView,
        val voice: TextView
    ) {
        /**
         * The last URLs loaded into this row, compared on each bind to skip repeat loads.
         */
        var shownIcon: String? = null
        var shownPicture: String? = null
    }
}
