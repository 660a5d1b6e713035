/*
 * Reverses a list in place through Collections.reverse, which throws UnsupportedOperationException
 * for lists that cannot be modified.
 */
package p7;

import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

abstract class u_2 extends t_2 {
   public static void o(List $this$reverse) {
      Intrinsics.checkNotNullParameter($this$reverse, "<this>");
      Collections.reverse($this$reverse);
   }
}
