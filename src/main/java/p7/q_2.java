/*
 * Null-checks an iterator and wraps it in a b0_2.
 */
package p7;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

abstract class q_2 extends p_2 {
   public static Iterator k(Iterator $this$constrainOnce) {
      Intrinsics.checkNotNullParameter($this$constrainOnce, "<this>");
      return new b0_2($this$constrainOnce);
   }
}
