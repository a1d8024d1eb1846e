/*
 * Adapts a single getNext method to Enumeration: getNext returns the next element or null at the
 * end, and the class reads one element ahead to answer hasMoreElements.
 */
package com.tibco.util.coll;

import java.util.Enumeration;

/**
 * This is an implementation of the Enumeration
 * interface which simplifies the hasMoreElements/nextElement
 * interface.
 */

public class BasicEnumerator implements Enumeration
{
   /*-----------------------------------------------------------------------*/
   /* Instance variables                                                    */
   /*-----------------------------------------------------------------------*/
   
   Object nextValue;
   boolean fetched;

   /*-----------------------------------------------------------------------*/
   /* General Methods                                                       */
   /*-----------------------------------------------------------------------*/

   private void fetch()
   {
      fetched = true;
      nextValue = getNext();
   }

   public boolean hasMoreElements()
   {
      if (!fetched) {
         fetch();
      }
      return nextValue != null;
   }

   public Object nextElement()
   {
      if (!fetched) {
         fetch();
      }
      Object result = nextValue;
      // The following element is read ahead at once, so getNext runs one step before the caller
      // asks; past the end this returns null rather than throwing.
      nextValue = getNext();
      return result;
   }

   protected Object getNext()
   {
      // By default nothing is produced, so an instance that does not override this is empty.
      return null;
   }

}
