// Stand-in for React Native's WritableNativeMap: holds its values as JSON, which toString gives.
package com.facebook.react.bridge;

import org.json.JSONException;
import org.json.JSONObject;

public class WritableNativeMap implements WritableMap {
  final JSONObject json;

  public WritableNativeMap() {
    this(new JSONObject());
  }

  public WritableNativeMap(JSONObject json) {
    this.json = json;
  }

  @Override
  public boolean hasKey(String name) {
    return json.has(name);
  }

  @Override
  public boolean getBoolean(String name) {
    return json.optBoolean(name);
  }

  @Override
  public double getDouble(String name) {
    return json.optDouble(name);
  }

  @Override
  public String getString(String name) {
    return json.isNull(name) ? null : json.optString(name);
  }

  @Override
  public void putArray(String key, ReadableArray value) {
    put(key, value == null ? null : ((WritableNativeArray) value).json);
  }

  @Override
  public void putBoolean(String key, boolean value) {
    put(key, value);
  }

  @Override
  public void putInt(String key, int value) {
    put(key, value);
  }

  @Override
  public void putString(String key, String value) {
    put(key, value);
  }

  private void put(String key, Object value) {
    try {
      json.put(key, value == null ? JSONObject.NULL : value);
    } catch (JSONException error) {
      throw new IllegalArgumentException(error);
    }
  }

  @Override
  public String toString() {
    return json.toString();
  }
}
