/*
 * Forwards hasNext, next and remove to a target iterator that setTargetIterator can replace. One
 * proxy object can thus front different underlying iterations in turn, and after a swap it goes on
 * from the new target's own position.
 */
package com.tibco.util.coll;

import java.util.Iterator;

/**
 * An iterator based on another iterator that shares or
 * provides an alternate interface for it.
 */
    
   public class ProxyIterator implements Iterator
   {
      protected Iterator m_targetIterator;
      
      public void setTargetIterator(Iterator i)
      {
         m_targetIterator = i;
      }
      
      
      public Iterator getTargetIterator()
      {
         return m_targetIterator;
      }
                 
                 
      public boolean hasNext()
      {
         return m_targetIterator.hasNext();
      }
   
   
      public Object next()
      {
         return m_targetIterator.next();
      }

   
      public void remove()
      {
         m_targetIterator.remove();
      }
   
   
      public ProxyIterator(Iterator i)
      {
         m_targetIterator = i;
      }
   }
