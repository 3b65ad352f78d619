// Stand-in for React Native's ThemedReactContext: the context that views are created with, the
// activity's, joined to the app's ReactApplicationContext.
package com.facebook.react.uimanager;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

public class ThemedReactContext extends ReactContext {
  private final ReactApplicationContext reactApplicationContext;

  public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
    super(base);
    this.reactApplicationContext = reactApplicationContext;
  }

  @Override
  public boolean hasActiveReactInstance() {
    return reactApplicationContext.hasActiveReactInstance();
  }

  @Override
  public <T> T getJSModule(Class<T> jsInterface) {
    return reactApplicationContext.getJSModule(jsInterface);
  }
}
