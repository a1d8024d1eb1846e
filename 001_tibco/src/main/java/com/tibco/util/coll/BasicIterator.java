/*
 * Builds an Iterator from a subclass's getNext, which returns the next element or null once
 * exhausted, so null elements can't be iterated. The first hasNext or next fetches lazily, after
 * which next always reads one element ahead; remove passes the last returned element to
 * removeItem, which throws unless overridden.
 */
package com.tibco.util.coll;

import java.util.Iterator;

/**
 * This is an implementation of the Iterator
 * interface.  It avoids the hasNext/next simplifying
 * both interface and implementation.
 */

public abstract class BasicIterator implements Iterator
{
   /*-----------------------------------------------------------------------*/
   /* Instance variables                                                    */
   /*-----------------------------------------------------------------------*/
   
   private Object nextValue;
   private Object lastValue;
   private boolean fetched;

   /*-----------------------------------------------------------------------*/
   /* General Methods                                                       */
   /*-----------------------------------------------------------------------*/

   private void fetch()
   {
      if (!fetched) {
         nextValue = getNext();
         lastValue = null;
         fetched = true;
      }
   }

   public boolean hasNext()
   {
      fetch();
      return nextValue != null;
   }

   public Object next()
   {
      fetch();
      lastValue = nextValue;
      // Because of this read-ahead, getNext has already moved past lastValue before remove runs,
      // so removeItem must find the element by value.
      nextValue = getNext();
      return lastValue;
   }

   public void remove()
   {
      if (lastValue == null) {
         throw new IllegalStateException();
      }
      removeItem(lastValue);
      lastValue = null;
   }

   protected void removeItem(Object obj)
   {
      throw new UnsupportedOperationException();
   }
   
   protected abstract Object getNext();
}
