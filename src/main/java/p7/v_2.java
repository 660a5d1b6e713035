/*
 * Iterable helpers: lookup with contains and indexOf, copying into lists and sets, reversing, and
 * zipping into pairs. Collections are handled through their own size and bulk methods, while other
 * iterables are walked with an iterator. The list and set builders treat zero and one element as
 * special cases.
 */
package p7;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;

abstract class v_2 extends u_2 {

   /**
    * Collections use their own contains. Any other iterable is scanned linearly through q, and the
    * element counts as found when the returned index is 0 or more.
    */
   public static boolean p(Iterable $this$contains, Object element) {
      Intrinsics.checkNotNullParameter($this$contains, "<this>");
      return $this$contains instanceof Collection ? ((Collection)$this$contains).contains(element) : q($this$contains, element) >= 0;
   }

   public static final int q(Iterable $this$indexOf, Object element) {
      Intrinsics.checkNotNullParameter($this$indexOf, "<this>");
      if ($this$indexOf instanceof List) {
         return ((List)$this$indexOf).indexOf(element);
      }

      // The index turns negative only after wrapping past Integer.MAX_VALUE, and that case is
      // handed to l_2.i().
      int index = 0;
      for (Object item : $this$indexOf) {
         if (index < 0) {
            l_2.i();
         }

         // areEqual is null-safe, so a null element matches the first null item.
         if (Intrinsics.areEqual(element, item)) {
            return index;
         }

         index++;
      }

      return -1;
   }

   /**
    * Collections of size 0 or 1 are returned through t without reversing. Otherwise u makes a
    * fresh copy that is reversed in place, so [1, 2, 3] gives [3, 2, 1] and the source is
    * unchanged.
    */
   public static List r(Iterable $this$reversed) {
      Intrinsics.checkNotNullParameter($this$reversed, "<this>");
      if ($this$reversed instanceof Collection && ((Collection)$this$reversed).size() <= 1) {
         return l_2.t($this$reversed);
      } else {
         List reversed = u($this$reversed);
         l_2.o(reversed);
         return reversed;
      }
   }

   /**
    * Appends items in iteration order and returns the same destination object it was given.
    */
   public static final Collection s(Iterable $this$toCollection, Collection destination) {
      Intrinsics.checkNotNullParameter($this$toCollection, "<this>");
      Intrinsics.checkNotNullParameter(destination, "destination");
      Iterator iterator = $this$toCollection.iterator();

      while(iterator.hasNext()) {
         Object item = iterator.next();
         destination.add(item);
      }

      return destination;
   }

   /**
    * Size 0 returns n_2.d(), and size 1 passes the single element to l_2.b, read with get(0) for
    * lists and through the iterator otherwise. Larger collections become an ArrayList copy. Other
    * iterables are copied first, then passed to l_2.h.
    */
   public static List t(Iterable $this$toList) {
      Intrinsics.checkNotNullParameter($this$toList, "<this>");
      if ($this$toList instanceof Collection) {
         Collection collection = (Collection)$this$toList;
         return collection.size() != 0 ? (collection.size() != 1 ? v(collection)
                                                                  : l_2.b($this$toList instanceof List ? ((List)$this$toList).get(0) : $this$toList.iterator().next())) : n_2.d();
      } else {
         return l_2.h(u($this$toList));
      }
   }

   /**
    * Always returns a new ArrayList, so changes to the result never reach the source.
    */
   public static final List u(Iterable $this$toMutableList) {
      Intrinsics.checkNotNullParameter($this$toMutableList, "<this>");
      return $this$toMutableList instanceof Collection ? v((Collection)$this$toMutableList) : (List)s($this$toMutableList, new ArrayList());
   }

   public static final List v(Collection $this$toMutableList) {
      Intrinsics.checkNotNullParameter($this$toMutableList, "<this>");
      return new ArrayList($this$toMutableList);
   }

   /**
    * Like t, it special-cases sizes 0 and 1. Larger inputs go into a LinkedHashSet, which keeps
    * first-seen order and drops duplicates, so [b, a, b] gives {b, a}.
    */
   public static Set w(Iterable $this$toSet) {
      Intrinsics.checkNotNullParameter($this$toSet, "<this>");
      if ($this$toSet instanceof Collection) {
         Collection collection = (Collection)$this$toSet;
         return collection.size() != 0 ? (collection.size() != 1 ? (Set)s($this$toSet, new LinkedHashSet(d0_2.a(collection.size()))) : j0_2.a($this$toSet instanceof List ? ((List)$this$toSet).get(0) : $this$toSet.iterator().next())) : j0_2.b();
      } else {
         return l0_2.c((Set)s($this$toSet, new LinkedHashSet()));
      }
   }

   /**
    * Stops at the shorter input: [1, 2, 3] zipped with [a, b] gives [(1, a), (2, b)], and the
    * extra 3 is never read.
    */
   public static List x(Iterable $this$zip, Iterable other) {
      Intrinsics.checkNotNullParameter($this$zip, "<this>");
      Intrinsics.checkNotNullParameter(other, "other");
      Iterator it1 = $this$zip.iterator();
      Iterator it2 = other.iterator();
      ArrayList list = new ArrayList(Math.min(l_2.j($this$zip, 10), l_2.j(other, 10)));

      while(it1.hasNext() && it2.hasNext()) {
         list.add(TuplesKt.to(it1.next(), it2.next()));
      }

      return list;
   }
}
