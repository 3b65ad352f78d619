// Stand-in for React Native's EventDispatcher: sends a view's events on to JavaScript.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

public final class EventDispatcher {
  private final ReactContext reactContext;

  public EventDispatcher(ReactContext reactContext) {
    this.reactContext = reactContext;
  }

  public void dispatchEvent(Event<?> event) {
    reactContext.getJSModule(RCTDeviceEventEmitter.class).emit(event.getEventName(), event.getEventData());
  }
}
