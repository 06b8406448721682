/*
 * Stores an ExerciseBean's size in KyzhSpDatas.ANNOUNCESIZE, then asks the RedShowListener to show
 * the red point when size is 1 or more, else hide it.
 */
package com.tellerel.sdk.init

import com.tellerel.sdk.beans.ExerciseBean
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.listener.RedShowListener

class ExerciseRedPointCallback(private val listener: RedShowListener) : (ExerciseBean) -> Unit {
    override fun invoke(item: ExerciseBean) {
        KyzhSpDatas.ANNOUNCESIZE = item.size
        if (item.size>=1){
            listener.show(true)
        }else{
            listener.show(false)
        }
    }
}
