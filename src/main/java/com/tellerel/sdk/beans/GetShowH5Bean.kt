/*
 * Pairs an integer code with an http string in one immutable value.
 */
package com.tellerel.sdk.beans

data class GetShowH5Bean(
        val code: Int,
        val http: String
)
