/*
 * Ties the chat list's scroll state to the keyboard, the emoji panel and image loading. A finger
 * drag closes the keyboard and the emoji panel. A fling turns off picture loading in the adapter,
 * and coming to rest turns it back on and redraws so the skipped pictures load. The adapter is
 * read through an AtomicReference on each event, so it may be set after this listener is created;
 * while it is missing, those steps are skipped.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import com.tellerel.sdk.dialog.adapter.ChatListViewAdapter
import java.util.concurrent.atomic.AtomicReference

/**
 * 聊天列表滚动：手指拖动时收起键盘和表情页；快速滑动时先不加载图片，停下后再加载
 */
class ChatListScrollListener(
    private val tbAdapter: AtomicReference<ChatListViewAdapter?>,
    private val context: Activity,
    private val editTextContent: EditText,
    private val emojiGroup: LinearLayout,
    private val listView: ListView,
    private val emojiBtn: ImageView,
    private val sendBackBtn: ImageView
) : AbsListView.OnScrollListener {

    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
        when (scrollState) {
            AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL -> {
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(editTextContent.windowToken, 0)
                emojiGroup.visibility = View.GONE
                emojiBtn.isSelected = false
            }
            // Rows bound during a fling get no picture load in ChatListViewAdapter.bindPicture.
            AbsListView.OnScrollListener.SCROLL_STATE_FLING -> tbAdapter.get()?.isPicRefresh = false
            AbsListView.OnScrollListener.SCROLL_STATE_IDLE -> {
                val adapter = tbAdapter.get() ?: return
                // Redraws only when loading had been turned off, so a plain drag that ends idle
                // causes no extra refresh.
                if (!adapter.isPicRefresh) {
                    adapter.isPicRefresh = true
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Scroll positions are not needed; only state changes drive the behaviour.
     */
    override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
    }
}
