// Stand-in for React Native's UIManagerHelper: finds the event dispatcher and surface of a view.
package com.facebook.react.uimanager;

import android.view.View;
import android.view.ViewParent;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.events.EventDispatcher;

public final class UIManagerHelper {
  private UIManagerHelper() {}

  public static EventDispatcher getEventDispatcherForReactTag(ReactContext context, int reactTag) {
    return context.hasActiveReactInstance() ? new EventDispatcher(context) : null;
  }

  /** The id of the React root view that holds the view, or -1 when it is not in one. */
  public static int getSurfaceId(View view) {
    for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
      if (parent instanceof ReactRootView) return ((View) parent).getId();
    }
    return -1;
  }
}
