/*
 * Adapts a list of ExerciseBeanItem records for a list view. setData replaces the list and
 * redraws, and getView fills each row's title, start and end times and image. Each row's views are
 * cached in a ViewHolder kept in the view's tag, and tapping a row opens that item's content
 * dialog.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.tellerel.sdk.beans.ExerciseBeanItem
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.loadImage

internal class AdapterExercise(context: Activity) : BaseAdapter() {
    private var mInflater: LayoutInflater? = null
    var mContext: Activity = context
    var beans: ArrayList<ExerciseBeanItem>? = null
    /**
     * With no list set this is 0, so nothing draws before setData.
     */
    override fun getCount(): Int {
        return beans?.size ?: 0
    }

    override fun getItem(position: Int): ExerciseBeanItem {
        return beans!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var view: View? = convertView
        val holder: ViewHolder
        // Only new rows inflate the layout and look up their views; recycled rows reuse the holder
        // stored in their tag.
        if (view == null) {
            view = mInflater?.inflate(
                CPResourceUtil.getLayoutId("strategy_recycler_item"), null, false
            )
            holder = ViewHolder()
            holder.txt_title = view!!.findViewById(CPResourceUtil.getId("txt_title")) as TextView
            holder.txt_content = view.findViewById(CPResourceUtil.getId("txt_content")) as TextView
            holder.img_recycler = view.findViewById(CPResourceUtil.getId("img_recycler")) as ImageView
            holder.re_exercise = view.findViewById(CPResourceUtil.getId("re_exercise")) as RelativeLayout
            view.tag = holder
        } else {
            holder = view.tag as ViewHolder
        }
        val i = beans!![position]
        holder.txt_title.text = i.title
        holder.txt_content.text = "开始时间："+i.time+"    结束时间："+i.end_time
        // Gets the first list entry's image, or null if the list is null or empty; the image view
        // is then set to GONE.
        holder.img_recycler.loadImage(
            mContext, i.list?.getOrNull(0)?.image)
        holder.img_recycler.visibility = View.GONE

        // Set anew on each bind so a recycled row uses its current item's curl. After the content
        // dialog opens, exerciseDialog is dismissed if it is non-null.
        holder.re_exercise.setOnClickListener {
            mContext.showExerciseContentDialog(mContext, i.curl)
            exerciseDialog?.dismiss()
        }
        return view
    }

    fun setData(beans: ArrayList<ExerciseBeanItem>) {
        this.beans = beans
        notifyDataSetChanged()
    }

    init {
        mInflater = LayoutInflater.from(context)
    }

    inner class ViewHolder {
        lateinit var img_recycler: ImageView
        lateinit var re_exercise: RelativeLayout
        lateinit var txt_title: TextView
        lateinit var txt_content: TextView
    }
}
