/*
 * Registers one native module, SnaparoidImageCropperModule, with no view managers; MainApplication
 * adds this package to the React host by hand.
 */
package com.cyvarix.app;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

public final class ImageCropperPackage implements ReactPackage {
    @Override
    public List createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(new SnaparoidImageCropperModule(reactContext));
    }

    @Override
    public List createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
