/*
 * When the list is pulled down, loads an older page of saved chat messages through chatDbManager,
 * places them ahead of the rows already in tblist, rebuilds the image index the adapter reads, and
 * signals hxHandler with pullToRefreshDown. The AtomicReference holders are shared with other
 * code, and page steps down by one after each non-empty load.
 */
package com.tellerel.sdk.dialog

import com.tellerel.sdk.db.ChatDbManager
import com.tellerel.sdk.db.ChatMessageBean
import com.tellerel.sdk.dialog.adapter.ChatListViewAdapter
import com.tellerel.sdk.pulltorefresh.PullToRefreshLayout
import java.util.concurrent.atomic.AtomicReference

class ChatHistoryPullNotifier(
    private val isDown: AtomicReference<Boolean?>,
    private val pagelist: AtomicReference<ArrayList<ChatMessageBean>?>,
    private val chatDbManager: AtomicReference<ChatDbManager?>,
    private val page: AtomicReference<Int?>,
    private val number: Int,
    private val tblist: ArrayList<ChatMessageBean>,
    private val imageList: ArrayList<String?>,
    private val imagePosition: HashMap<Int,Int>,
    private val tbAdapter: AtomicReference<ChatListViewAdapter?>,
    private val pullToRefreshDown: Int,
    private val pullList: PullToRefreshLayout
): PullToRefreshLayout.pulltorefreshNotifier{
    override fun onPull() {
        isDown.set(true)
        pagelist.get()?.clear()

        pagelist.set(chatDbManager.get()!!.loadPages(page.get()!!, number))
        pulledCount = pagelist.get()!!.size
        if(pagelist.get()!!.size != 0){
            // Older rows go first: the fetched page plus the current rows is copied back into
            // tblist, so tblist stays the same list object.
            pagelist.get()!!.addAll(tblist)
            tblist.clear()
            tblist.addAll(pagelist.get()!!)
            imageList.clear()
            imagePosition.clear()
            var position = 0
            var pagerPosition = 0
            // imagePosition maps a row index to that image's index in imageList; row types 0,2,0,3
            // give {1→0, 3→1} and two images.
            for (message in tblist) {
                if (message.type==3) {
                    imageList.add(message.imageLocal)
                    imagePosition.put(position, pagerPosition)
                    pagerPosition += 1
                }else if(message.type==2){
                    imageList.add(message.imageUrl)
                    imagePosition.put(position, pagerPosition)
                    pagerPosition += 1
                }
                position += 1
            }

            tbAdapter.get()!!.imageList = imageList
            tbAdapter.get()!!.imagePosition = imagePosition
            hxHandler?.sendEmptyMessage(pullToRefreshDown)

            // At page 0 no older page remains, so the pull is completed and hidden; otherwise the
            // counter steps back for the next pull.
            if(page.get() == 0){
                pullList.refreshComplete()
                pullList.setPullGone()
            }else{
                page.set(page.get()!! - 1)
            }
        }else{
            if(page.get() == 0){
                pullList.refreshComplete()
                pullList.setPullGone()
            }
        }
    }
}
