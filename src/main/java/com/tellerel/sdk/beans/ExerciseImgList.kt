/*
 * Holds a single immutable image string, with data-class equality and copying.
 */
package com.tellerel.sdk.beans

data class ExerciseImgList(
        val image:String
)
