/*
 * A non-generic ArrayList subclass of ExerciseBeanItem that can be passed wherever such a list is
 * expected.
 */
package com.tellerel.sdk.beans

class ExerciseBean : ArrayList<ExerciseBeanItem>()
