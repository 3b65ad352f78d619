/*
 * Exposes fixed distribution details to JavaScript as module constants, read once when the module
 * is set up. The version name and code are literals in this code and are not read from the
 * installed package, so they must be edited by hand to stay in step. Mode and channel come from
 * string resources.
 */
package com.cyvarix.app;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DistributionConfigModule extends ReactContextBaseJavaModule {
    public DistributionConfigModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "CyvaRixDistributionConfig";
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new LinkedHashMap<>();
        constants.put("versionName", "1.0.9");
        constants.put("versionCode", 27);
        constants.put("mode", getReactApplicationContext().getString(R.string.cyvarix_distribution_mode));
        constants.put("channel", getReactApplicationContext().getString(R.string.update_distribution_channel));
        return constants;
    }
}
