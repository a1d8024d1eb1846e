package com.tibco.util.coll;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A hashtable where keys map to lists of data.
 */
    
public class ListHashMap extends HashMap 
{  
   public Object put(Object key, Object value, boolean allowDuplicates)
   {
      // A List value replaces the key's entry outright and returns the previous value.
      if (value instanceof List)
         return super.put(key, value);
      else
      {
         Object old = get(key);
         // Every stored value is assumed to be a List; anything else fails this cast.
         List v = (List)old;
         if (v == null)
         {
            v = new ArrayList();
            // A new key always gets its list. The value is then always added, since the list
            // starts empty.
            super.put(key, v);
         }
         
         // With duplicates disallowed, this is a linear search by equals over the key's list.
         if (allowDuplicates || v.indexOf(value) == -1)
            v.add(value);
            
         // For an existing key this is the same list object, so it already shows the new value. It
         // is null for a new key.
         return old;
      }      
   }
         
         
   /**
    * Adds an element to the list associated with the given key.
    * If the value is already a list, it becomes the value and
    * any previous value of the key is superseded.
    * Otherwise, the list already present for the key is gotten
    * or a new one is created. Then the value is added to the list.
    * If the key was not definined before, the list becomes the
    * value of the key. 
    * The old list is returned, or null if there was none. 
    */
   public Object put(Object key, Object value)
   {
      return put(key, value, true);
   }
         
   /**
    * Adds an element to the list associated with the given key.
    * If the value is already a list, it becomes the value and
    * any previous value of the key is superseded.
    * Otherwise, the list already present for the key is gotten
    * or a new one is created. Then the value is added to the list,
    * but only if it is not already in the list. Duplicate values
    * are not added for a key.
    * If the key was not definined before, the list becomes the
    * value of the key. 
    * The old list is returned, or null if there was none. 
    */
   public Object putUnique(Object key, Object value)
   {
      return put(key, value, false);
   }
         
   
   /**
    * Gets the list of the key.
    * @return the list of a key, or an empty list
    */
   public List getList(Object key)
   {
      List l = (List)get(key);
      // Collections.EMPTY_LIST is immutable, so adding to the result for an absent key throws
      // UnsupportedOperationException.
      return l != null ? l : Collections.EMPTY_LIST;
   }


   /**
    * Removes an element from the listn of elements associated 
    * with the given key. If the list becomes empty, 
    * the key is also removed.
    * @return true if the element was in the list for the key
    */
   public boolean remove(Object key, Object value)
   {
      List l = (List)get(key);
      if (l != null)
      {
         // Removes only the first equal element.
         boolean result = l.remove(value);
         if (l.isEmpty())
            remove(key);
         return result;
      }
      else
         return false;
   }


   /**
    * Returns an iterator over all the lists that
    * are values of the map.
    */
   public Iterator lists()
   {
      return values().iterator();
   }   
     
   
   /**
    * Returns an iterator over all the 
    * elements in the lists that are values of the keys.
    */
   public Iterator listElements()
   {
      return new BasicIterator()
      {
         Iterator valueIterator = ListHashMap.this.values().iterator();
         List currentList = null;
         int index = 0;
         {init(ListHashMap.this);}
         
         public Object getNext()
         {
            for(;;)
            {
               // A list that is not yet started or is used up moves on to the next map value, and
               // index restarts at zero.
               if (currentList == null || index >= currentList.size())
               {
                  if (valueIterator.hasNext())
                  {
                     currentList = (List)valueIterator.next();
                     index = 0;
                     continue;
                  }
                  // Null signals that every list has been used up.
                  return null;
               }
               else
                  return currentList.get(index++);
            }
         }

         // no-op initialization hook
         private final void init(ListHashMap map)
         {
         }
      };
   }
   
   
   /**
    * Gets the number of distinct lists (unique keys).
    * @return the count of lists, one per key
   */
   public int listCount()
   {
      return size();
   }
  
   
   /**
    * Gets the number of subelements (elements) in all the values.
    * @return the count of all list elements
    */
   public int listElementCount()
   {
      // Sums the list sizes. Lists of sizes 1 and 4 give 5, while listCount gives 2.
      int count = 0;
      Iterator e = lists();
      while (e.hasNext())
         count += ((List)e.next()).size();
      return count;
   }
}
