/*
 * Registers one native module and one view manager with React Native, building new instances on
 * every call; only the module receives the application context.
 */
package com.cyvarix.app;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

public final class SnaparoidPackage implements ReactPackage {

    @Override
    public List createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(new SnaparoidDualCameraModule(reactContext));
    }

    @Override
    public List createViewManagers(ReactApplicationContext reactContext) {
        return Collections.singletonList(new SnaparoidDualCameraViewManager());
    }
}
