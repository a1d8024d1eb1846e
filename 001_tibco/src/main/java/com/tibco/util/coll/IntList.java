package com.tibco.util.coll;

/**
 * This is a compact storage class for lots of integers. It is efficient
 * in space, but slow to search and insert and remove. Elements can be
 * added to the end fairly efficiently, but again with some overhead
 * for periodic reallocations. It manages its capacity to in order to
 * stay within about a factor of 1.5 of the minimum needed.
 * <P>
 * Reallocation happens each time the list runs out of room; the new
 * capacity is about 1.5 times the needed size.
 */
    
   public class IntList
   {      
      /**
       * The storage is directly made available for speed. Use with care.
       */
      protected int[] m_data;
      
      /**
       * The count of int values. Publicly accessible as size()
       * for List compatibility. Use with care.
       */
      protected int m_count = 0;
      
      /**
       * Returns the number of entries in this list.
       * This is the number of ints, not the capacity.
       */
      public int size()
      {
         return m_count;
      }
   
   
      /**
       * Returns true if this list is empty.
       */
      public boolean isEmpty()
      {
         return m_count == 0;
      }
   
   
      /**
       * Returns true if the given value appears somewhere in this list.
       */
      public boolean contains(int o)
      {
         // Linear scan of the used slots only; slots at or past m_count hold stale values.
         for (int i = 0; i < m_count; ++i)
            if (o == m_data[i])
               return true;
         return false;
      }
   
   
      /**
       * Returns a new array of ints that holds a copy of the values in this.
       */
      public int[] toArray()
      {
         int[] result = new int[m_count];
         // Copies only the first m_count values, never the spare capacity.
         System.arraycopy(m_data, 0, result, 0, m_count);
         return result;
      }
   
   
      /**
       * The elements of this are added to the given array
       * at positions 0 through size()-1. Note
       * that the given array must be large enough to receive all elements.
       */
      public int[] toArray(int[] a)
      {
         // Throws if a is shorter than size(). Slots of a past size() are left as they were.
         System.arraycopy(m_data, 0, a, 0, m_count);
         return a;
      }
   
   
      /**
       * Adds the given value at the end of the list of entries.
       */
      public boolean add(int o)
      {
         // Grows before writing, so m_data[m_count] is in range.
         ensureCapacity(1);
         m_data[m_count] = o;
         m_count += 1;
         return true;
      }
   
   
      /**
       * This ensures that there is enough room for after additional
       * entries were added at the end.
       */
      private void ensureCapacity(int additional)
      {
         // Reallocates only when fewer than additional slots are free.
         if (m_data.length - m_count < additional)
         {
            // Capacity becomes 1.5 times the needed size, rounded down. With 10 used and 1 more
            // needed it becomes 16; from capacity 0 the first add gives 1.
            int newcap = ((m_count + additional) * 3) / 2; // adjust as necessary
            int[] newdata = new int[newcap];
            System.arraycopy(m_data, 0, newdata, 0, m_count);
            m_data = newdata;
         }
      }
   
   
      /**
       * Removes one instance of the given value from the list of entries.
       */
      public boolean removeInt(int o)
      {
         int i = indexOf(o);
         if (i >= 0)
         {
            removeIndex(i);
            return true;
         }
         return false;
      }
   
   
      /**
       * Returns true if all values of the given IntList
       * appear somewhere in this.
       */
      public boolean containsAll(IntList c)
      {
         for (int i = 0; i < c.size(); ++i)
            if (!contains(c.get(i)))
               return false;
         return true;
      }
   
   
      /**
       * Appends the entries of the given IntList
       * to the end of this.
       */
      public boolean addAll(IntList c)
      {
         int size = size();
         for (int i = 0; i < c.size(); ++i)
            add(c.get(i));
         // True only if c held at least one value.
         return size() != size;
      }
   
   
      /**
       * Inserts a copy of the elements of the given list,
       * starting at element index.
       */
      public boolean addAll(int index, IntList c)
      {
         int size = size();
         // index advances with each insert, so the values of c keep their order.
         for (int i = 0; i < c.size(); ++i, ++index)
            add(index, c.get(i));
         return size != size();
      }
   
   
      /**
       * Removes values in the given IntList from this.
       */
      public boolean removeAll(IntList c)
      {
         int size = size();
         // Removes one occurrence per value in c. A value listed twice in c removes two
         // occurrences.
         for (int i = 0; i < c.size(); ++i)
            removeInt(c.get(i));
         return size != size();
      }
   
   
      /**
       * Removes all the elemtns of this.
       */
      public void clear()
      {
         // Old values are not zeroed; later adds overwrite them.
         m_count = 0;
      }
   
   
      /**
       * Access to a particular element.
       */
      public int get(int index)
      {
         // Only the upper bound is checked here; a negative index fails on the array access
         // instead.
         if (index >= m_count)
            throw new IndexOutOfBoundsException();
         return m_data[index];
      }
   
   
      /**
       * Changes the value of a particular element.
       */
      public int set(int index, int value)
      {
         // get checks the index before the write.
         int result = get(index);
         m_data[index] = value;
         return result;
      }
   
   
      /**
       * Insert a value at a particular place in the list.
       * All succeeding values are shifted toward the end.
       */
      public void add(int index, int value)
      {
         ensureCapacity(1);
         // Shifts the tail up by one. An index equal to size() appends.
         System.arraycopy(m_data, index, m_data, index + 1, m_count - index);
         m_count += 1;
         m_data[index] = value;
      }
   
   
      /**
       * Remove a value from a particular index.
       * All succeeding values are shifted toward the front.
       */
      public int removeIndex(int index)
      {
         int old = get(index);
         // Removing the last element needs no shift.
         if (index + 1 < m_count)
         {
            System.arraycopy(m_data, index + 1, m_data, index, m_count - index - 1);
         }
         m_count -= 1;
         return old;
      }
   
   
      /**
       * Finds the index of a value.
       */
      public int indexOf(int value)
      {
         for (int i = 0; i < m_count; ++i)
            if (value == m_data[i])
               return i;
         return -1;
      }
   
   
      /**
       * Finds the last index of a value.
       */
      public int lastIndexOf(int value)
      {
         // Scans from the end, so the last occurrence is found first.
         for (int i = m_count - 1; i >= 0; --i)
            if (value == m_data[i])
               return i;
         return -1;
      }
   
   
      public String toString()
      {
         if (m_count == 0)
            return "[]";
         StringBuffer b = new StringBuffer();
         b.append('[');
         b.append(m_data[0]);
         final int size = m_count;
         for (int i = 1; i < size; ++i)
         {
            b.append(", ");
            b.append(m_data[i]);
         }
         b.append(']');
         return b.toString();
      }
   
   
      public IntList()
      {
         this(11); // arbitrary default size;
      }
   
   
      public IntList(int capacity)
      {
         m_data = new int[capacity];
      }
   }
