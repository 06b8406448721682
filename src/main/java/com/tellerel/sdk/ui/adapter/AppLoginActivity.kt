/*
 * An Activity whose onCreate only calls the superclass, so it sets no layout and no content.
 */
package com.tellerel.sdk.ui.adapter

import android.app.Activity
import android.os.Bundle

class AppLoginActivity:Activity(){
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
