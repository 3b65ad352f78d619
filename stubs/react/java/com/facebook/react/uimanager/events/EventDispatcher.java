// Stand-in for React Native's EventDispatcher: sends a view's events on to JavaScript.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import g3.e_2;

public final class EventDispatcher {
  private final ReactContext reactContext;

  public EventDispatcher(ReactContext reactContext) {
    this.reactContext = reactContext;
  }

  public void dispatchEvent(e_2<?> event) {
    reactContext.getJSModule(RCTDeviceEventEmitter.class).emit(event.b(), event.l());
  }
}
