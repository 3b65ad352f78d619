// Stand-in for React Native's view event base class: b() is the event's name, l() its data.
package g3;

import com.facebook.react.bridge.WritableMap;

public abstract class e_2<T extends e_2<T>> {
  protected e_2(int surfaceId, int viewTag) {}

  public abstract String b();

  public abstract WritableMap l();
}
