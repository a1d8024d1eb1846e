/*
 * Keeps a last-in-first-out stack of ints on top of an IntList: push appends and pop removes the
 * final index, so the top always sits at list position count-1. The count field mirrors the list's
 * size and has to change together with every list change.
 */
package com.tibco.util.coll;

/**
 * A compact and reasonably fast integer stack.
 */
    
   public final class IntStack
   {      
      public void clear()
      {
         list.clear();
         count = 0;
      }
   
      public void push(int value)
      {
         list.add(value);
         count += 1;
      }
   
   
      public int pop()
      {
         if (count > 0)
         {
            count -= 1;
            // count is lowered first so that it names the top's index; removing at the last
            // position shifts no other values.
            return list.removeIndex(count);
         }
         else
         {
            throw new IndexOutOfBoundsException("It's empty");
         }
      }
   
   
      public int peek()
      {
         return list.get(count - 1);
      }
   
   
      public boolean empty()
      {
         return count == 0;
      }
   
   
      public void setTop(int value)
      {
         list.set(count - 1, value);
      }
      
      
      public int size()
      {
         return count;
      }
      
      
      public String toString()
      {
         return list.toString();
      }
   
   
      private final IntList list;
      private int count = 0;
      
   
      public IntStack(IntStack copy)
      {
         list = new IntList(copy.count);
         list.addAll(copy.list);
         count = list.size();
      }
      
   
      public IntStack()
      {
         list = new IntList();
      }
   
   
      public IntStack(int capacity)
      {
         list = new IntList(capacity);
      }
   }
