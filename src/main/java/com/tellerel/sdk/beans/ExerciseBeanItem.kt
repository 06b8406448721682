/*
 * Immutable item of string fields plus a read-only list of ExerciseImgList, compared element by
 * element in equality.
 */
package com.tellerel.sdk.beans

data class ExerciseBeanItem(
    val curl: String,
    val description: String,
    val id: String,
    val list: List<ExerciseImgList>,
    val time: String,
    val title: String,
    val end_time: String
)
