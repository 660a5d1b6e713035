/*
 * Static helpers for arrays, lists and collections: wrapping an array, the shared empty list from
 * d, index ranges, building lists from varargs, shrinking lists of zero or one element, and
 * raising an index-overflow error.
 */
package p7;

import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

abstract class n_2 extends m_2 {

   public static final Collection c(Object[] $this$asCollection) {
      Intrinsics.checkNotNullParameter($this$asCollection, "<this>");
      return new d_2($this$asCollection, false);
   }

   public static final List d() {
      return x_2.b;
   }

   /**
    * Size 3 gives 0..2. An empty collection gives 0..-1, an empty range.
    */
   public static IntRange e(Collection $this$indices) {
      Intrinsics.checkNotNullParameter($this$indices, "<this>");
      return new IntRange(0, $this$indices.size() - 1);
   }

   /**
    * An empty list gives -1.
    */
   public static final int f(List $this$lastIndex) {
      Intrinsics.checkNotNullParameter($this$lastIndex, "<this>");
      return $this$lastIndex.size() - 1;
   }

   /**
    * No arguments returns d() instead of wrapping a zero-length array.
    */
   public static List g(Object... elements) {
      Intrinsics.checkNotNullParameter(elements, "elements");
      return elements.length > 0 ? i_2.b(elements) : d();
   }

   /**
    * Sizes 0 and 1 are replaced. A list of two or more elements is returned as the same object.
    */
   public static List h(List $this$optimizeReadOnlyList) {
      Intrinsics.checkNotNullParameter($this$optimizeReadOnlyList, "<this>");
      switch($this$optimizeReadOnlyList.size()) {
         case 0:
            $this$optimizeReadOnlyList = d();
            break;
         case 1:
            $this$optimizeReadOnlyList = l_2.b($this$optimizeReadOnlyList.get(0));
            break;
      }

      return $this$optimizeReadOnlyList;
   }

   /**
    * Always throws and never returns normally.
    */
   public static void i() {
      throw new ArithmeticException("Index overflow has happened.");
   }
}
