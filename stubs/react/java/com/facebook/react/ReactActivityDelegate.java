// Stand-in for React Native's ReactActivityDelegate: sets the React root view as the activity's
// content, makes the activity current for the native modules, and hands activity results and new
// intents on to the modules' ActivityEventListeners.
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.ReactContext;

public class ReactActivityDelegate {
  private final Activity activity;

  public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
    this.activity = activity;
  }

  protected ReactRootView createRootView() {
    return new ReactRootView(activity);
  }

  private ReactContext reactContext() {
    return ((ReactApplication) activity.getApplication()).getReactHost().getCurrentReactContext();
  }

  protected void onCreate(Bundle savedInstanceState) {
    activity.setContentView(createRootView());
  }

  protected void onResume() {
    reactContext().onHostResume(activity);
  }

  protected void onDestroy() {
    reactContext().onHostDestroy(activity);
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    reactContext().onActivityResult(activity, requestCode, resultCode, data);
  }

  public void onNewIntent(Intent intent) {
    reactContext().onNewIntent(intent);
  }
}
