/*
 * Shows the news list in a ListView and opens a detail screen for the tapped row. onCreate must
 * look up rvNews and create the view model before initView runs, because initView attaches the
 * adapter to the list and calls viewModel.getData. initDataNews then asks UserRequest.getNews for
 * page p. Its callback stores the returned page and max, hands the list to Adapter1, and replaces
 * the activity's own beans. Adapter1 keeps its own reference to the list it draws, so the click
 * handler only picks the right item while both references point at the same list.
 */
package com.tellerel.sdk.ui.usercenter.news

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView

import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.beans.News
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.anko.AnkoInternals

class KyzhNewsActivity : KyzhBaseActivity() {
    private var adapter: Adapter1? = null
    /**
     * Current page index, starting at 1; the getNews callback overwrites it, and with it max.
     */
    var p = 1
    var max = 2
    /**
     * The click listener reads item ids from this list by row position, so it must hold the same
     * items, in the same order, as the adapter.
     */
    private var beans = arrayListOf<News>()
    private lateinit var viewModel: KyzhNewsViewModel
    private lateinit var rvNews: ListView
    private fun initData() {
        viewModel.refresh(this)

        viewModel.beans.observe(this, Observer {
            it?.apply {
                beans.addAll(it)
                adapter?.setData(it)
            }
        })
    }

    private fun initDataNews() {
        // The lambda parameters p and max shadow the fields, which is why the fields are set
        // through this.
        UserRequest.getNews(this,p){p,max,list->
            this.p = p
            this.max = max
            adapter?.setData(list)
            // Replaced rather than appended so that beans[position] names the same item the
            // adapter drew at that position.
            beans = list
        }
    }

    private fun initView() {

        adapter = Adapter1(this)
        rvNews.adapter= adapter
        // position is the tapped row's index in beans; the item's id goes to the detail screen
        // under the "id" extra, which KyzhNewsDetailActivity reads.
        rvNews.setOnItemClickListener { parent, view, position, id ->
            AnkoInternals.internalStartActivity(
                this, KyzhNewsDetailActivity::class.java,
                arrayOf("id" to beans[position].id)
            )
        }
        // Starts a separate fetch into the view model's LiveData, independent of initDataNews.
        viewModel.getData(this)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_news"))
        // NewInstanceFactory builds the view model through its no-argument constructor.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(KyzhNewsViewModel::class.java)
        rvNews =findViewById(CPResourceUtil.getId("rvNews"))
        initView()
        initDataNews()
    }

    inner class Adapter1(context: Context) : BaseAdapter() {

        /**
         * Stays null until setData runs; meanwhile getCount returns 0, so no rows are drawn.
         */
        var beans : ArrayList<News>? = null
        override fun getCount(): Int {
            return beans?.size ?:0
        }

        override fun getItem(position: Int): News {
            // ListView only asks for positions below getCount, so beans is non-null whenever this
            // runs.
            return  beans!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        private var mInflater = LayoutInflater.from(context)

        override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup?
        ): View {
            lateinit var holder :ViewHolder
            var convertView = convertView
            // Row recycling: a row is inflated and its views looked up once, and the holder is
            // kept in the tag for reuse.
            if(convertView == null){
                convertView = mInflater.inflate(CPResourceUtil.getLayoutId("kyzh_item_news"), null, false)
                holder = ViewHolder()
                holder.tvTitle = convertView.findViewById(CPResourceUtil.getId("tvTitle"))
                holder.tvTime = convertView.findViewById(CPResourceUtil.getId("tvTime"))
                convertView.tag = holder
            }else{
                holder = convertView.tag as ViewHolder
            }
            val bean =beans!![position]
            holder.tvTitle.text = bean.title
            holder.tvTime.text = bean.time
            return convertView
        }

       inner class ViewHolder{
           lateinit var tvTitle :TextView
           lateinit var tvTime :TextView

       }

        /**
         * Swaps in the new list reference and makes the ListView redraw from it.
         */
        fun setData(beans: ArrayList<News>) {
            this.beans = beans
            notifyDataSetChanged()
        }

    }

}
