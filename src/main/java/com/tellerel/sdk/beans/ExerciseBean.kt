package com.tellerel.sdk.beans

class ExerciseBean : ArrayList<ExerciseBeanItem>(){
    public fun remove_2(index:Int):ExerciseBeanItem{
        return super.removeAt(index)
    }
}
