package com.tibco.util.coll;

import java.util.HashMap;

/**
 * An extension of BigList that allows finding elements and containment in constant
 * time. This requires being able to use a hash table on elements,
 * which means that elements should not change their hashCode
 * while they are in the list.
 */
    
public class IndexedBigList extends BigList 
{  
   /**
    * Holds one chunk per element, so equal elements share a single entry and must keep a stable
    * hashCode.
    */
   private HashMap locations;


   public int indexOf(Object e)
   {
      Chunk chunk = (Chunk)locations.get(e);
      // The list position is the chunk's starting index plus the element's offset within it.
      return chunk == null ? -1 : chunk.startIndex + chunk.indexOf(e);
   }
   
   public int lastIndexOf(Object element) 
   {
      return indexOf(element);
   }
   
   public boolean contains(Object e)
   {
      return locations.containsKey(e);
   }
   
   protected void noteElementLocation(Object e, Chunk loc) 
   {
      // A null location means the element has left the list, so its entry is dropped.
      if (loc == null)
         locations.remove(e);
      else
         locations.put(e, loc);
   }
   
   public IndexedBigList()
   {
      super();
      locations = new HashMap();
   }
   
   public IndexedBigList(int initialSize)
   {
      super(initialSize);
      locations = new HashMap(initialSize);
   }

   public IndexedBigList(int initialSize, int partitionSize)
   {
      super(initialSize, partitionSize);
      locations = new HashMap(initialSize);
   }
}
