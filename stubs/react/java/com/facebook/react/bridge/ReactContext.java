// Stand-in for React Native's ReactContext: the context that modules and views share with the
// running app, its current activity and its way to JavaScript. What is sent to JavaScript is
// printed as "event NAME JSON".
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
  private final List<ActivityEventListener> activityEventListeners = new CopyOnWriteArrayList<>();
  private final RCTDeviceEventEmitter deviceEventEmitter =
      (eventName, data) -> System.out.println("event " + eventName + " " + Arguments.toJson(data));
  private volatile Activity currentActivity;
  private volatile boolean instanceActive;

  public ReactContext(Context base) {
    super(base);
  }

  public void addActivityEventListener(ActivityEventListener listener) {
    activityEventListeners.add(listener);
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  public boolean hasActiveReactInstance() {
    return instanceActive;
  }

  public <T> T getJSModule(Class<T> jsInterface) {
    if (!instanceActive) throw new IllegalStateException("No React instance is running.");
    return jsInterface.cast(deviceEventEmitter);
  }

  /** Marks the JavaScript instance as running or gone. */
  public void setInstanceActive(boolean active) {
    instanceActive = active;
  }

  public void onHostResume(Activity activity) {
    currentActivity = activity;
  }

  public void onHostDestroy(Activity activity) {
    if (currentActivity == activity) currentActivity = null;
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    for (ActivityEventListener listener : activityEventListeners) {
      listener.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  public void onNewIntent(Intent intent) {
    for (ActivityEventListener listener : activityEventListeners) {
      listener.onNewIntent(intent);
    }
  }
}
