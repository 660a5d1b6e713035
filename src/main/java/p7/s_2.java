/*
 * Adds elements from an iterable or an array to a collection and reports whether the collection
 * changed.
 */
package p7;

import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;

abstract class s_2 extends r_2 {
   public static boolean m(Collection $this$addAll, Iterable elements) {
      Intrinsics.checkNotNullParameter($this$addAll, "<this>");
      Intrinsics.checkNotNullParameter(elements, "elements");
      // Collections go through one bulk addAll. Other iterables are added one element at a time,
      // and the result is true if any add returned true. Adding [1, 1] to a set that already holds
      // 1 gives false.
      if (elements instanceof Collection) {
         return $this$addAll.addAll((Collection)elements);
      }
      boolean added = false;
      for (Object item : elements) {
         if ($this$addAll.add(item)) {
            added = true;
         }
      }
      return added;
   }

   public static boolean n(Collection $this$addAll, Object[] elements) {
      Intrinsics.checkNotNullParameter($this$addAll, "<this>");
      Intrinsics.checkNotNullParameter(elements, "elements");
      return $this$addAll.addAll((Collection)i_2.b(elements));
   }
}
