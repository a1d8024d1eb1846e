package com.tibco.util.coll;

import java.util.Comparator;

/**
 * Comparator that will handle nulls in that it will order them before any non-null elements.
 */
public class NullComparator implements Comparator 
{
   public int compare(Object o1, Object o2)
   {
      // Two nulls are equal; otherwise null sorts first.
      if (o1 == null)
         return o2 == null ? 0 : -1;
      else if (o2 == null)
         return 1;
      else return ((Comparable)o1).compareTo(o2);
   }
   
   public static final NullComparator INSTANCE = new NullComparator();
   
   private NullComparator() { }
}
