/*
 * Lets JavaScript ask the host activity to drop its startup overlay: hide resolves false when
 * there is no current MainActivity, otherwise it calls the companion's hideOverlay and resolves
 * true.
 */
package com.cyvarix.app;

import android.app.Activity;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Bridge so JS can ask MainActivity to hide its startup overlay.
 */
public final class StartupOverlayModule extends ReactContextBaseJavaModule {
  public StartupOverlayModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "StartupOverlayModule";
  }

  @ReactMethod
  public final void hide(Promise promise) {
    Activity currentActivity = this.getCurrentActivity();
    // instanceof is false for null, so a missing activity also resolves false rather than failing.
    MainActivity mainActivity = currentActivity instanceof MainActivity ? (MainActivity) currentActivity : null;

    if (mainActivity == null) {
      promise.resolve(false);
      return;
    }

    MainActivity.Companion.hideOverlay(mainActivity);
    promise.resolve(true);
  }
}
