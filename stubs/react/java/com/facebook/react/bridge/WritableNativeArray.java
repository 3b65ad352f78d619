// Stand-in for React Native's WritableNativeArray: holds its values as JSON, which toString gives.
package com.facebook.react.bridge;

import org.json.JSONArray;

public class WritableNativeArray implements WritableArray {
  final JSONArray json;

  public WritableNativeArray() {
    this(new JSONArray());
  }

  public WritableNativeArray(JSONArray json) {
    this.json = json;
  }

  @Override
  public int size() {
    return json.length();
  }

  @Override
  public String getString(int index) {
    return json.isNull(index) ? null : json.optString(index);
  }

  @Override
  public void pushMap(ReadableMap map) {
    json.put(((WritableNativeMap) map).json);
  }

  @Override
  public String toString() {
    return json.toString();
  }
}
