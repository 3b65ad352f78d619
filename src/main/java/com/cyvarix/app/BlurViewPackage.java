/*
 * Contributes view managers only: createViewManagers returns a single-element list holding a newly
 * built SnaparoidBlurViewManager, and createNativeModules returns an empty list, so no bridge
 * module is added.
 */
package com.cyvarix.app;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * React Native package exposing the SnaparoidBlur view manager.
 */
public final class BlurViewPackage implements ReactPackage {
  @Override
  public List createNativeModules(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

  @Override
  public List createViewManagers(ReactApplicationContext reactContext) {
    return Collections.singletonList(new SnaparoidBlurViewManager());
  }
}
