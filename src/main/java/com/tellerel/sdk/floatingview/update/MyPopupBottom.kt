/*
 * A popup window with a radio group and two sections, where only the section matching the checked
 * radio button is shown. The constructor sets the window behaviour, inflates the layout and looks
 * up its views by resource name through CPResourceUtil. It then wires the radio listener that
 * switches the sections. showPopupWindow works as a toggle: it shows the window at the given
 * gravity when hidden and dismisses it when visible.
 */
package com.tellerel.sdk.floatingview.update

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioGroup

import com.tellerel.sdk.utils.CPResourceUtil

class MyPopupBottom : PopupWindow{
    private lateinit var mContext: Activity
    private lateinit var rgGroup: RadioGroup
    private lateinit var lin_1: LinearLayout
    private lateinit var lin_2: LinearLayout

    private fun initPopupWindow(){

        //设置弹出窗口的显示和隐藏动画
        animationStyle = CPResourceUtil.getStyleId("popwindowAnim")

        //容许获得焦点
        isFocusable = true
        //点击弹出框外的位置是否会关闭弹出框
        isOutsideTouchable = true

        //注意：当OutsideTouchable为true时，如果不想点击空白位置自动关闭弹出窗口，则必须将BackgroundDrawable设为null或者自己设置一个drawable
        setBackgroundDrawable(BitmapDrawable())
    }
    /**
     * Window flags are set before the content is attached, and every lateinit view is assigned
     * here before the listener is registered, so the callback never meets an unset field.
     */
    constructor(context: Activity): super(){
        mContext = context
        initPopupWindow()
        // Layout, view and style IDs are resolved from their names at runtime rather than from
        // compiled constants, so each name must exist in the host app's resources.
        val view = View.inflate(context, CPResourceUtil.getLayoutId("kyzh_activity_ball_new"),null)
        contentView = view
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        rgGroup = view.findViewById(CPResourceUtil.getId("pop_group_todo_done"))
        lin_1 = view.findViewById(CPResourceUtil.getId("lin_1"))
        lin_2 = view.findViewById(CPResourceUtil.getId("lin_2"))
        rgGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // The checked id is compared against IDs looked up by name each time. Any other
                // id, such as -1 when the group is cleared, leaves both sections as they were.
                if (checkedId == CPResourceUtil.getId("radio_one")){
                    lin_1.visibility = View.VISIBLE
                    lin_2.visibility = View.GONE
                }else if (checkedId == CPResourceUtil.getId("radio_two")){
                    lin_1.visibility = View.GONE
                    lin_2.visibility = View.VISIBLE
                }
            }

        })

    }


    fun listener(magnetViewListener: popViewListener):MyPopupBottom{
        return this
    }

    /**
     * The new size is applied on every call, even one that ends up dismissing the window. The zero
     * offsets place the window exactly at the gravity position within the parent's window.
     */
    fun showPopupWindow(parent: View, width: Int, height:Int, gravity: Int){
        this.setWidth(width)
        this.setHeight(height)
        if(!isShowing){
            showAtLocation(parent, gravity, 0,0)
        }else{
            dismiss()
        }
    }

}
