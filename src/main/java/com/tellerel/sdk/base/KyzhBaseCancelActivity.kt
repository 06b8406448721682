/*
 * A plain Activity base whose onCreate only calls through to its superclass.
 */
package com.tellerel.sdk.base

import android.app.Activity
import android.os.Bundle

open class KyzhBaseCancelActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

}
