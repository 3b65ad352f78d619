/*
 * Hosts the React Native root component. On creation it forces light mode, starts the boot splash,
 * locks phones to portrait and lays a full-screen splash overlay over the content view. The
 * overlay is held in a companion field shared across instances. hideOverlay fades it out on the UI
 * thread over 260 ms, then removes it and clears the field. Both the launch intent and later
 * intents are passed to ExternalPhotoShareModule.handleIntent.
 */
package com.cyvarix.app

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactRootView
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint.fabricEnabled
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.zoontek.rnbootsplash.RNBootSplash

class MainActivity : ReactActivity() {
  companion object {
    /**
     * Shared by every instance. While it is non-null, addSplashOverlay adds nothing, until
     * removeOverlayView clears it.
     */
    private var splashOverlay: View? = null

    private fun removeOverlayView(view: View) {
      val parent = view.parent
      if (parent is FrameLayout) {
        parent.removeView(view)
      }

      // Identity check, so removing an older view does not clear the reference to a newer overlay.
      if (splashOverlay === view) {
        splashOverlay = null
      }
    }

    private fun fadeOutAndRemoveOverlay() {
      val view = splashOverlay ?: return
      view.animate()
        .alpha(0f)
        .setDuration(260)
        .withEndAction { removeOverlayView(view) }
        .start()
    }

    fun hideOverlay(activity: MainActivity?) {
      // A null activity makes this a no-op. View animation has to run on the UI thread, hence
      // runOnUiThread.
      val current = activity ?: return
      current.runOnUiThread { fadeOutAndRemoveOverlay() }
    }

  }

  private fun addSplashOverlay() {
    if (splashOverlay != null) return

    // If the content frame cannot be found, no overlay is added and splashOverlay stays null.
    val root = findViewById<FrameLayout>(android.R.id.content) ?: return
    val overlay = View(this).apply {
      setBackgroundResource(R.drawable.splash_background)
    }

    splashOverlay = overlay
    root.addView(
      overlay,
      FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT
      )
    )
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(
      androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
    )
    RNBootSplash.init(this, R.style.BootTheme)
    // Passing null means no saved instance state reaches the superclass.
    super.onCreate(null)

    // Tablets may take any orientation the user allows; phones stay in portrait.
    val isTablet = resources.configuration.smallestScreenWidthDp >= 600
    // The threshold is 600dp smallest width, so a 411dp-wide phone gets portrait and an 800dp
    // tablet gets full user rotation.
    requestedOrientation = if (isTablet) {
      ActivityInfo.SCREEN_ORIENTATION_FULL_USER
    } else {
      ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
    addSplashOverlay()

    // Process any share intent that launched the app
    ExternalPhotoShareModule.handleIntent(applicationContext, intent)
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // Replacing the stored intent makes later getIntent calls return this one instead of the
    // launch intent.
    setIntent(intent)
    ExternalPhotoShareModule.handleIntent(applicationContext, intent)
  }

  override fun getMainComponentName(): String = "CyvaRix"

  override fun createReactActivityDelegate(): ReactActivityDelegate =
    object : DefaultReactActivityDelegate(this, mainComponentName, fabricEnabled) {
      override fun createRootView(): ReactRootView {
        return requireNotNull(super.createRootView()).apply {
          setBackgroundColor(Color.TRANSPARENT)
        }
      }
    }
}
