/*
 * Base class for SDK screens. Each one registers itself in KyzhApplication.activitys so the
 * app-wide floating button skips it, and it drives its own LifecycleRegistry and ViewModelStore by
 * hand through the start, stop and destroy callbacks. Resources are forced back to a default
 * configuration, the system bars are set from KyzhSpDatas.screen, and all dialogs are closed on
 * pause. showOrientation picks the screen orientation from KyzhSpDatas.screenTjh first and then
 * from KyzhApplication.screenContent.
 */
package com.tellerel.sdk.base

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry
import android.arch.lifecycle.ViewModelStore
import android.arch.lifecycle.ViewModelStoreOwner
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View
import com.tellerel.sdk.KyzhApplication
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.DialogUtils

open class KyzhBaseActivity : FragmentActivity(), LifecycleOwner,
    ViewModelStoreOwner {
    /**
     * This is assigned in onCreate, so calling getLifecycle before then throws for an
     * uninitialised lateinit.
     */
    private lateinit var mLifecycleRegistry:LifecycleRegistry
    val mViewModelStore = ViewModelStore()
    override fun getLifecycle(): Lifecycle {
        return mLifecycleRegistry
    }

    /**
     * Every lookup writes a default Configuration into the shared Resources, for example resetting
     * fontScale to 1, so user display settings don't change SDK layouts.
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        val configuration = Configuration()
        configuration.setToDefaults()
        resources.updateConfiguration(configuration, resources.getDisplayMetrics())
        return resources
    }

    override fun getViewModelStore(): ViewModelStore {
        // application stays null until the activity is attached, which happens before onCreate.
        if (application == null) {
            throw IllegalStateException(
                "Your activity is not yet attached to the "
                        + "Application instance. You can't request ViewModel before onCreate call."
            )
        }
        return mViewModelStore
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here makes the KyzhApplication lifecycle callbacks leave this activity
        // alone; it is removed again in onActivityDestroyed.
        KyzhApplication.activitys.add(this)

        val decorView = window.decorView
        // Only a portrait value keeps the system bars visible; any other value, including 0, hides
        // the status bar.
        if (KyzhSpDatas.screen==Configuration.ORIENTATION_PORTRAIT){
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }else{
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        }

        // The registry is created after super.onCreate and marked CREATED; onStart and onStop then
        // move it between STARTED and CREATED.
        mLifecycleRegistry = LifecycleRegistry(this)
        mLifecycleRegistry.markState(Lifecycle.State.CREATED)
    }




    override fun onPause() {
        super.onPause()
        // Every pause closes the dialogs through DialogUtils.dismissAll, so none stay open over a
        // stopped screen.
        DialogUtils.dismissAll()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onStart() {
        super.onStart()
        mLifecycleRegistry.markState(Lifecycle.State.STARTED)
    }

    override fun onStop() {
        super.onStop()
        mLifecycleRegistry.markState(Lifecycle.State.CREATED)
    }

    override fun onDestroy() {
        super.onDestroy()
        mLifecycleRegistry.markState(Lifecycle.State.DESTROYED)
        // The stored ViewModels are cleared only after the lifecycle is marked DESTROYED.
        mViewModelStore.clear()
    }


    fun showOrientation(){

        // A screenTjh of 1 or 2 wins; otherwise screenContent decides, and a value of 0 leaves the
        // orientation unchanged. For example, screenTjh 0 with screenContent 2 gives portrait.
        if (KyzhSpDatas.screenTjh==1){
             requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }else if (KyzhSpDatas.screenTjh==2){
             requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        }else{
            if (KyzhApplication.screenContent == 1) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }else if (KyzhApplication.screenContent == 2) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }


    }


}
