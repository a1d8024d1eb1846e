/*
 * Holds a last-in-first-out stack of objects in an ArrayList, with top holding the index of the
 * last item and -1 meaning empty. Every push, pop and clear updates top and the list together, so
 * size is always top+1.
 */
package com.tibco.util.coll;

import java.util.ArrayList;

/**
 * A lightweight stack implementation, based directly on a
 * reallocating array list.
 */
    
   public final class StackLight
   {      
      public void clear()
      {
         items.clear();
         top = -1;
      }
      
      
      public void push(Object item)
      {
         items.add(item);
         ++top;
      }
      
      
      public Object peek()
      {
         return items.get(top);
      }
      
      
      public Object pop()
      {
         // top-- yields the current index before lowering it, so the last item is removed and top
         // then points at the new last one.
         return items.remove(top--);
      }
   
   
      public Object setTop(Object item)
      {
         return items.set(top, item);
      }
      
      
      public boolean empty()
      {
         return top < 0;
      }
   
   
      public int size()
      {
         return top + 1;
      }
   
   
      private int top;
      private ArrayList items;
      
   
      public StackLight()
      {
         top = -1;
         items = new ArrayList();
      }
   
   
      public StackLight(int size)
      {
         top = -1;
         items = new ArrayList(size);
      }
   
   
      /**
       * Duplicates the structure, not the contents
       */
      public StackLight(StackLight copy)
      {
         items = new ArrayList(copy.items);
         top = items.size() - 1;
      }
   }
