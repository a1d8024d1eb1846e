package com.tibco.util.coll;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * A list kept as an ordered run of chunks. A chunk's startIndex is the list position of its first
 * element and chunkIndex its slot in chunkArray, so an insert or removal shifts elements within
 * one chunk and then only bumps later startIndex values.
 */
public class BigList extends AbstractList
{
   /*
    * The number of items in the entire list
    */
   protected int size = 0;

   /*
    * The maximum number of items in a single chunk
    */

   protected static final int DEFAULT_MAX_CHUNK_SIZE = 50;
   /**
    * add splits a chunk once it holds exactly this many, so no chunk exceeds it.
    */
   protected int maxChunkSize;

   /*
    * The ArrayList of chunks
    */
   protected ArrayList chunkArray;

   /*
    * The result of the last findChunk() call
    */
   protected int lastResult = 0;

   public int size()
   {
      return size;
   }

   public boolean contains(Object o)
   {
      return indexOf(o) >= 0;
   }

   public boolean add(Object obj)
   {
      add(size(), obj);
      return true;
   }

   public Object get(int index)
   {
      checkIndex(index);
      Chunk chunk = findChunk(index);
      return chunk.get(index - chunk.startIndex);
   }

   public Object set(int index, Object obj)
   {
      checkIndex(index);

      //  Write the element into the chunk.
      Chunk chunk = findChunk(index);
      int chunkIndex = index - chunk.startIndex;
      Object oldObj = chunk.get(chunkIndex);
      // set reports the old element as removed and the new one as placed, but leaves modCount
      // alone, so iterators are not invalidated by it.
      noteElementLocation(oldObj, null);
      chunk.set(chunkIndex, obj);
      noteElementLocation(obj, chunk);

      return oldObj;
   }
   
   public void add(int index, Object obj)
   {
      if (index < 0 || index > size) {
         throw new IndexOutOfBoundsException();
      }
      modCount++;
      
      // Find a chunk to insert the new element into.
      Chunk chunk = findChunkForInsertion(index);

      // If the we need to insert the new element and the selected
      // chunk is full, split it.
      if (chunk.size() == maxChunkSize) {
         // The index in the chunk that we are going to insert the new
         // element at.
         int chunkIndex = index - chunk.startIndex;

         // The data before chunkIndex will stay in the front part of the
         // chunk. The data from chunkIndex on will be moved to the new
         // chunk.
         Chunk newChunk = new Chunk(index, maxChunkSize);

         // Move the chunk data from chunkIndex on from the front chunk
         // to the new back chunk.
         splitListChunk(chunk, newChunk, chunkIndex);

         // Insert the new chunk into the chunk array.
         insertListChunk(newChunk, chunk.chunkIndex + 1);

         // Figure out which of the two chunks we will insert the new
         // element into.
         if (chunkIndex == maxChunkSize) {
            // Insert the new element into the back chunk.
            chunk = newChunk;
         }
      }
      // Insert the new element into the chunk.
      chunk.add((index - chunk.startIndex), obj);
      // Only chunks after the one that took the element move up. With chunk size 50 and full
      // chunks at 0, 50 and 100, inserting at 60 moves 60..99 to a new chunk starting at 60 and
      // puts the element at offset 10 of the front chunk; this then shifts the new chunk to 61 and
      // the last to 101.
      adjustStartIndices(chunk.chunkIndex+1, 1);
      noteElementLocation(obj, chunk);
      return;
   }

   public Object remove(int index)
   {
      checkIndex(index);
      modCount++;

      // Find the chunk containing the specified index.
      Chunk chunk = findChunk(index);

      // Get the removed object.
      Object oldObj = chunk.get(index - chunk.startIndex);
      noteElementLocation(oldObj, null);

      // Remove the object from the chunk.
      chunk.remove(index - chunk.startIndex);
      adjustStartIndices(chunk.chunkIndex+1, -1);

      // It is now possible that the chunk is now empty. If this is the
      // case, the remove the chunk from the array.
      if (chunk.size() == 0) {
         // Dropping empty chunks keeps every chunk non-empty, which findChunk's search and the
         // iterators' one-chunk steps rely on.
         removeEmptyListChunk(chunk);
      }
      return oldObj;
   }

   public boolean remove(Object obj)
   {
      int index = indexOf(obj);
      if (index >= 0) {
         remove(index);
      }
      return (index >= 0);
   }

   /**
    *   Find the chunk in chunkArray that contains the specified
    *   integer index. Never returns null.
    *
    *   @throws RuntimeException if the index could not be found in any
    *   chunk. This would indicate an unexpected error in the method's code
    *   or a concurrency problem.
    */
   protected Chunk findChunk(int index)
   {
      // lastResult is only a hint: after chunks are added or removed it may name another chunk or
      // lie past the end, so the range check decides. Repeated access inside one chunk skips the
      // search.
      if (lastResult < chunkArray.size()) {
         Chunk chunk = (Chunk) chunkArray.get(lastResult);
         if ((index >= chunk.startIndex) &&
               (index < chunk.startIndex + chunk.size()))
            return chunk;
      }

      int low = 0;
      int high = chunkArray.size();
      int mid;
      // Binary search on startIndex; valid because chunks are contiguous, in order and non-empty.
      while (low < high) {
         mid = (low + high) / 2;
         Chunk listChunk = (Chunk) chunkArray.get(mid);
         if (index < listChunk.startIndex) {
            high = mid;
         }
         else if (index < (listChunk.startIndex + listChunk.size())) {
            lastResult = mid;
            return listChunk;
         }
         else {
            low = mid + 1;
         }
      }
      throw new RuntimeException("findChunk failed.");
   }

   /**
    *   Find the list chunk in which the specified index can be inserted. Never
    *   returns null. This is different than finding a chunk with an arbitrary
    *   index because indices on chunk boundaries can go in either chunk. This
    *   method chooses which chunk is acceptable.
    */
   protected Chunk findChunkForInsertion(int index)
   {
      Chunk chunk;
      if (index == size) {
         // Adding an element right on the end of the list.
         // If the list is empty, create a chunk.
         if (size == 0) {
            chunkArray.add(new Chunk(index, maxChunkSize));
         }
         // Just go to the last chunk for insertion.
         chunk = (Chunk) chunkArray.get(chunkArray.size() - 1);
      }
      else {
         // Adding the element into or on the border of an existing chunk.
         chunk = findChunk(index);
         // Since this arraylist implementation uses chunk borders as
         // potential adding locations, we want to find the first
         // chunk that allows add()s on index. Currently, the chunk we found
         // is the second chunk that allows add()s because the first chunk
         // allows add()s to the tail of the chunk as well. If there is a
         // previous element and index is at the head of the chunk,
         // move down to the previous
         // chunk. If either of those conditions aren't true, then
         // use the found chunk.
         if ((index == chunk.startIndex) && (chunk.chunkIndex != 0)) {
            // An index on a boundary goes to the tail of the earlier chunk. With chunks at 0 and
            // 50, inserting at 50 lands at offset 50 of the first chunk; if that chunk is full,
            // add starts a new chunk at 50 rather than using the second.
            chunk = (Chunk) chunkArray.get(chunk.chunkIndex - 1);
         }
      }
      return chunk;
   }

   /**
    *   Move the elements from splitOffset on to the back chunk.
    */
   protected void splitListChunk(Chunk front, Chunk back, int splitOffset)
   {
      int frontSize = front.size();
      // Move the elements from splitOffset on to the back chunk.
      for (int i = splitOffset; i < frontSize; i++) {
         Object obj = front.get(i);
         noteElementLocation(obj, back);
         back.add(obj);
      }
      // Remove the data from the front chunk.
      for (int i = frontSize - 1; i >= splitOffset; i--) {
         // Removed from the end so the offsets still to remove do not shift.
         front.remove(i);
      }
   }

   /**
    *   Insert the chunk into chunkArray at chunkIndex and link in the chunk.
    */
   protected void insertListChunk(Chunk newChunk, int chunkIndex)
   {
      // Insert the chunk using the integer index on the master array.
      chunkArray.add(chunkIndex, newChunk);
      newChunk.chunkIndex = chunkIndex;

      // Update the subsequent chunkIndex values.  They have each been
      // shifted by one.
      int size = chunkArray.size();
      for (int i = chunkIndex + 1; i < size; i++) {
         ((Chunk)chunkArray.get(i)).chunkIndex++;
      }
   }

   /**
    *   Adjusts the start index values of each Chunk in the chunkArray
    *   from the startIndex
    *   for a size change.
    */
   protected void adjustStartIndices(int startIndex, int size)
   {
      // Adjust the indices of each chunk that follows this chunk
      // by the size change.
      int length = chunkArray.size();
      for (int i = startIndex; i < length; i++) {
         ((Chunk) chunkArray.get(i)).startIndex += size;
      }
      // The parameter shadows the field; this.size takes the same delta, negative for removals.
      this.size += size;
   }

   /**
    *   Remove the chunk, assuming it's empty, from chunkArray and unlink it.
    */
   protected void removeEmptyListChunk(Chunk chunk)
   {
      // Remove the chunk.
      int chunkIndex = chunk.chunkIndex;
      // No startIndex changes here because the removed chunk held no elements.
      chunkArray.remove(chunkIndex);
      // Update the subsequent chunkIndex values.  They have each been
      // shifted by one.
      int length = chunkArray.size();
      for (int i = chunkIndex; i < length; i++) {
         ((Chunk) chunkArray.get(i)).chunkIndex--;
      }
   }

   /**
    *   Removes the data at indices [fromIndex, toIndex) (with the lower
    *   bound inclusive
    *   and the upper bound exclusive) from this arraylist.
    */
   protected void removeRange(int fromIndex, int toIndex)
   {
      if (fromIndex < toIndex) {
         modCount++;
      }

      while (fromIndex < toIndex) {
         // Works backwards one chunk at a time from the top of the range. With full chunks at 0,
         // 50 and 100, removing [40, 120) takes 100..119, then empties and drops the middle chunk,
         // then takes 40..49.
         Chunk chunk = findChunk(toIndex - 1);
         int removalStart = Math.max(chunk.startIndex, fromIndex);
         // Remove the relevant object from the chunk.
         for (int i = toIndex - 1; i >= removalStart; i--) {
            noteElementLocation(chunk.get(i - chunk.startIndex),null);
            chunk.remove(i - chunk.startIndex);
         }
         adjustStartIndices(chunk.chunkIndex+1, removalStart - toIndex);
         // It is now possible that the chunk is now empty. If this, case the remove the chunk from the array.
         if (chunk.size() == 0) {
            removeEmptyListChunk(chunk);
         }
         // Start over again with toIndex set to the bottom of the chunk.
         toIndex = removalStart;
      }
   }

   private void checkIndex(int index)
   {
      if (index >= size || index < 0) {
         throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
      }
   }

   /**
    * Hook that allows the class to update external location information about
    * an object as the object is inserted or removed.
    *
    * @param  obj  The object that is being inserted or removed.
    * @param  chunk  If inserting, the chunk that obj is being inserted into;
    *   if removing, null.
    */
   protected void noteElementLocation(Object obj, Chunk chunk)
   {
   }

   public Iterator iterator()
   {
      return new ChunkIterator();
   }

   public ListIterator listIterator()
   {
      return listIterator(0);
   }

   public ListIterator listIterator(int index)
   {
      if (index < 0 || index > size()) {
         throw new IndexOutOfBoundsException("Index: " + index);
      }
      return new ChunkListIterator(index);
   }

   //---------------------------------------------------------------------
   //   Helper for the iterators.
   //---------------------------------------------------------------------

   private int getModCount()
   {
      return modCount;
   }

   //---------------------------------------------------------------------
   //   Iterator class
   //---------------------------------------------------------------------

   private class ChunkIterator implements Iterator
   {
      /**
       * The index of the object that would be returned by next().
       */
      int cursor = 0;
      /**
       * The index in chunkArray of the Chunk containing the
       * element at <code>cursor</code>.
       */
      int chunkIndex = 0;
      /**
       * The actual index of the last object that was returned
       * by next() or previous(); -1 if there is no last object.
       */
      int lastReturned = -1;
      /**
       * The number of times this iterator thinks the list has
       * been modified. It is adjusted for this iterator's changes.
       */
      int expectedModCount = getModCount();

      ChunkIterator() {}

      public boolean hasNext()
      {
         //one can't get an element past the end of the list.
         return cursor != size();
      }

      public Object next()
      {
         try {
            Chunk chunk = (Chunk) chunkArray.get(chunkIndex);

            //skip chunks until one is found whose startIndex is equal to or
            // less
            //than cursor and whose chunk size would include cursor
            if (cursor >= chunk.startIndex + chunk.size()) {
               chunk = (Chunk) chunkArray.get(++chunkIndex);
            }

            Object obj = chunk.get(cursor - chunk.startIndex);
            checkForComodification();
            lastReturned = cursor++;
            return obj;
         }
         catch (IndexOutOfBoundsException e) {
            // Running off the end throws IndexOutOfBoundsException; it becomes
            // ConcurrentModificationException if the list changed, else NoSuchElementException.
            checkForComodification();
            throw new NoSuchElementException();
         }
      }

      public void remove()
      {
         if (lastReturned == -1) {//if lastReturned is -1, these haven't been
            // calls of next()
            throw new IllegalStateException();
         }
         try {
            BigList.this.remove(lastReturned);//update the main list
            //if the element removed was before the element pointed to by
            // cursor,
            //adjust cursor to the previous element.
            if (lastReturned < cursor) {
               cursor--;
            }
            lastReturned = -1;//remove had been called, next had not

            //make sure chunkIndex and chunks match.
            if (cursor != size()) {
               // The removal may drop or renumber chunks, so chunkIndex is looked up again; at the
               // end of the list the chunk holding the last element is used.
               chunkIndex = findChunk(cursor).chunkIndex;
            }
            else if (cursor > 0) {
               chunkIndex = findChunk(cursor - 1).chunkIndex;
            }

            int mc = getModCount();
            // This iterator's own change adds exactly one to modCount; any more means the list was
            // changed elsewhere.
            if (mc - expectedModCount > 1) {
               throw new ConcurrentModificationException();
            }
            expectedModCount = mc;
         }
         catch (IndexOutOfBoundsException e) {
            throw new ConcurrentModificationException();
         }
      }

      final void checkForComodification()
      {
         if (BigList.this.getModCount() != expectedModCount) {
            throw new ConcurrentModificationException();
         }
      }
   }

   private class ChunkListIterator extends ChunkIterator implements ListIterator
   {
      ChunkListIterator(int index)
      {
         super();
         cursor = index;

         // an empty list has no chunk to look up
         if (size() > 0) {
            //handle the situation specially if the cursor is at the very end
            Chunk chunk =
               (cursor == size() ? findChunk(cursor - 1) : findChunk(cursor));
            chunkIndex = chunk.chunkIndex;
         }
      }

      public boolean hasPrevious()
      {
         return cursor != 0;
      }

      public Object previous()
      {
         try {
            Chunk chunk = (Chunk) chunkArray.get(chunkIndex);
            cursor--;
            //skip chunks until one is found whose startIndex is equal to or
            // less
            //than cursor
            if (cursor < chunk.startIndex) {
               chunk = (Chunk) chunkArray.get(--chunkIndex);
            }

            Object obj = chunk.get(cursor - chunk.startIndex);
            checkForComodification();
            lastReturned = cursor;
            return obj;
         }
         catch (IndexOutOfBoundsException e) {
            checkForComodification();
            throw new NoSuchElementException();
         }
      }

      public int nextIndex()
      {
         return cursor;
      }

      public int previousIndex()
      {
         return cursor - 1;
      }

      public void set(Object obj)
      {
         if (lastReturned == -1) {
            throw new IllegalStateException();
         }
         try {
            // Update the main array.
            BigList.this.set(lastReturned, obj);
            int mc = getModCount();
            if (mc - expectedModCount > 1) {
               throw new ConcurrentModificationException();
            }
            expectedModCount = mc;
         }
         catch (IndexOutOfBoundsException e) {
            throw new ConcurrentModificationException();
         }
      }

      public void add(Object obj)
      {
         try {
            // The cursor moves past the inserted element, so next returns the one after it and
            // previous returns the inserted one.
            BigList.this.add(cursor++, obj); // update the main list

            // Let cursor point to the next element, and make
            // it so that a remove() immediately after an add()
            // throws an exception.
            lastReturned = -1;

            int mc = getModCount();
            if (mc - expectedModCount > 1) {
               throw new ConcurrentModificationException();
            }
            expectedModCount = mc;
            // The insert may split or renumber chunks, so chunkIndex is looked up again.
            chunkIndex = findChunk(cursor - 1).chunkIndex;
         }
         catch (IndexOutOfBoundsException e) {
            throw new ConcurrentModificationException();
         }
      }
   }

   public BigList()
   {
      this.maxChunkSize = DEFAULT_MAX_CHUNK_SIZE;
      this.chunkArray = new ArrayList();
   }

   public BigList(int capacity)
   {
      this.maxChunkSize = DEFAULT_MAX_CHUNK_SIZE;
      // One chunk slot per full chunk plus one: a capacity of 1000 with chunks of 50 gives 21
      // slots.
      this.chunkArray = new ArrayList(capacity / maxChunkSize + 1);
   }

   public BigList(int capacity, int chunkSize)
   {
      this.maxChunkSize = chunkSize;
      // chunkSize must be positive; zero makes this division throw ArithmeticException.
      this.chunkArray = new ArrayList(capacity / maxChunkSize + 1);
   }

   protected static class Chunk extends ArrayList
   {
      /**
       * The index of the first element in this chunk. The elements
       * encapsulated by this
       * chunk have indices between startIndex (inclusive) and startIndex +
       * size - 1 (inclusive).
       */
      int startIndex;

      /**
       * The index of this Chunk in chunkArray.
       */
      int chunkIndex = 0;

      Chunk(int startIndex, int maxSize)
      {
         super(maxSize);
         this.startIndex = startIndex;
      }
   }

}
