/*
 * Supplies React Native with a single new ExternalPhotoShareModule bound to the passed context,
 * and an empty list of view managers, each time the hooks run.
 */
package com.cyvarix.app;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

public final class ExternalPhotoSharePackage implements ReactPackage {
  @Override
  public List createNativeModules(ReactApplicationContext reactContext) {
    return Collections.singletonList(new ExternalPhotoShareModule(reactContext));
  }

  @Override
  public List createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
