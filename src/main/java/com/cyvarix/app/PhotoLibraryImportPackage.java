/*
 * Registers PhotoLibraryImportModule with React Native: each call builds one new module around the
 * given context in a single-element list, with no view managers.
 */
package com.cyvarix.app;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

public final class PhotoLibraryImportPackage implements ReactPackage {
  @Override
  public List createNativeModules(ReactApplicationContext reactContext) {
    return Collections.singletonList(new PhotoLibraryImportModule(reactContext));
  }

  @Override
  public List createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
