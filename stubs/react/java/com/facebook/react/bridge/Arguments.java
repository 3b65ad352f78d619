// Stand-in for React Native's Arguments: makes the maps and arrays that modules hand to JavaScript.
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Arguments {
  private Arguments() {}

  public static WritableMap createMap() {
    return new WritableNativeMap();
  }

  public static WritableArray createArray() {
    return new WritableNativeArray();
  }

  public static WritableArray fromList(List<?> list) {
    return new WritableNativeArray(new JSONArray(list));
  }

  /** The JSON that JavaScript receives for a value handed over from native code. */
  public static String toJson(Object value) {
    if (value == null) return "null";
    if (value instanceof String) return JSONObject.quote((String) value);
    if (value instanceof Map) return new JSONObject((Map<?, ?>) value).toString();
    return String.valueOf(value);
  }
}
