// Stand-in for a React Native library helper: a(elements) gives the set of the elements.
package r5;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class e_2 {
  private e_2() {}

  public static Set a(Object[] elements) {
    return SetsKt.setOf(elements);
  }
}
