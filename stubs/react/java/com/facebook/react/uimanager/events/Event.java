// Stand-in for React Native's view event base class: getEventName() is the event's name,
// getEventData() its data.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

public abstract class Event<T extends Event<T>> {
  protected Event(int surfaceId, int viewTag) {}

  public abstract String getEventName();

  protected abstract WritableMap getEventData();
}
