// Stand-in for React Native's SimpleViewManager: creates a native view for JavaScript and applies
// its props through the manager's @ReactProp setters.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class SimpleViewManager<T extends View> {
  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    return null;
  }

  public T createView(int reactTag, ThemedReactContext reactContext) {
    T view = createViewInstance(reactContext);
    view.setId(reactTag);
    return view;
  }

  /** Calls the setter of each prop in props; a prop set to null gets the setter's default. */
  public void updateProperties(View view, ReadableMap props) throws ReflectiveOperationException {
    for (Method setter : getClass().getMethods()) {
      ReactProp prop = setter.getAnnotation(ReactProp.class);
      if (prop == null || !props.hasKey(prop.name())) continue;
      String name = prop.name();
      boolean unset = props.getString(name) == null;
      Class<?> type = setter.getParameterTypes()[1];
      Object value;
      if (type == float.class) {
        value = unset ? prop.defaultFloat() : (float) props.getDouble(name);
      } else if (type == boolean.class) {
        value = unset ? prop.defaultBoolean() : props.getBoolean(name);
      } else {
        value = props.getString(name);
      }
      setter.invoke(this, view, value);
    }
  }
}
