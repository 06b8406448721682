/*
 * Holds one fixed integer code; @JvmStatic gives Java callers a static getter.
 */
package com.tellerel.sdk.data

object KyzhGlobalCodes {
    @JvmStatic
    val loginByAppCode = 941
}
