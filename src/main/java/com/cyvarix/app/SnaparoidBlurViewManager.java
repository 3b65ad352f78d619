/*
 * View manager that exposes CutoutBlurView to JavaScript as the native component
 * "SnaparoidBlurView". React creates one view for each component instance, then calls the setters
 * below whenever a prop changes, passing each value to the matching setter on the view.
 */
package com.cyvarix.app;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public final class SnaparoidBlurViewManager extends SimpleViewManager<CutoutBlurView> {
  @Override
  public String getName() {
    return "SnaparoidBlurView";
  }

  @Override
  protected CutoutBlurView createViewInstance(ThemedReactContext reactContext) {
    return new CutoutBlurView(reactContext);
  }

  @ReactProp(name = "blurStyle")
  public final void setBlurStyle(CutoutBlurView view, String style) {
    // A null style, which is what React passes when the prop is unset or removed, falls back to
    // "dark".
    view.setBlurStyle(style == null ? "dark" : style);
  }

  /**
   * When the prop is absent, each cutout prop defaults to 0. Values are passed on as received,
   * with no density scaling in this manager.
   */
  @ReactProp(name = "cutoutX", defaultFloat = 0f)
  public final void setCutoutX(CutoutBlurView view, float value) {
    view.setCutoutX(value);
  }

  @ReactProp(name = "cutoutY", defaultFloat = 0f)
  public final void setCutoutY(CutoutBlurView view, float value) {
    view.setCutoutY(value);
  }

  @ReactProp(name = "cutoutWidth", defaultFloat = 0f)
  public final void setCutoutWidth(CutoutBlurView view, float value) {
    view.setCutoutWidth(value);
  }

  @ReactProp(name = "cutoutHeight", defaultFloat = 0f)
  public final void setCutoutHeight(CutoutBlurView view, float value) {
    view.setCutoutHeight(value);
  }

  @ReactProp(name = "cutoutCornerRadius", defaultFloat = 0f)
  public final void setCutoutCornerRadius(CutoutBlurView view, float value) {
    view.setCutoutCornerRadius(value);
  }
}
