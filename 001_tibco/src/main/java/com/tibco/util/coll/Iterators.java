package com.tibco.util.coll;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeSet;

/**
 * Provides various services for iterators and enumerations.
 */
    
   public class Iterators
   {
      /**
       * Holds no state, so one shared instance serves every caller.
       */
      public static final Iterator EMPTY = new Iterator()
      {
         public boolean hasNext()
         {
            return false;
         }
         
         public Object next()
         {
            throw new NoSuchElementException();
         }
         
         public void remove()
         {
            // Always illegal, since next never succeeds.
            throw new IllegalStateException();
         }
      };      
         
         
      /**
       * Gets an iterator on a collection which may be null. Returns a shared
       * EMPTY iterator if the collection is null.
       * A convenience method for avoiding null tests.
       */
      public static Iterator iterator(Collection c)
      {
         return c == null ? EMPTY : c.iterator();
      }
      
      
      /** 
       * Adds all the elements of the iterator to the collection.
       */
      public static void fillCollection(Collection c, Iterator i)
      {
         // Consumes i completely.
         while (i.hasNext())
            c.add(i.next());
      }
      
      /** 
       * Gets a new list with all the elements of the iterator.
       */
      public static List getList(Iterator i)
      {
         List list = new ArrayList();
         fillCollection(list, i);
         return list;
      }
      
      
      /**
       * Gets a new set with all the elements of the iterator.
       */
      public static Set getSet(Iterator i)
      {
         Set set = new HashSet();
         fillCollection(set, i);
         // Elements equal by equals collapse into one.
         return set;
      }
      
      
      /**
       * Translates an iterator in to an enumeration.
       */
      public static Enumeration enumeration(final Iterator iterator)
      {
         return new Enumeration()
         {
            {init();}

            public boolean hasMoreElements()
            {
               return iterator.hasNext();
            }
            public Object nextElement()
            {
               return iterator.next();
            }

            // no-op initialization hook
            private final void init()
            {
            }
         };
      }
      
      
      /**
       * Translates an enumeration in to an iterator.
       */
      public static Iterator iterator(final Enumeration e)
      {
         return new Iterator()
         {
            {init();}

            public boolean hasNext()
            {
               return e.hasMoreElements();
            }
            public Object next()
            {
               return e.nextElement();
            }
            public void remove()
            {
               throw new UnsupportedOperationException();
            }

            // no-op initialization hook
            private final void init()
            {
            }
         };
      }
      
      /**
       * Creates an iterator that presents the elements of
       * other iterators one after another.
       */
      public static Iterator combine(final Iterator[] all)
      {
         return new Iterator()
         {
            int index = 0;
            {init();}

            public boolean hasNext()
            {
               // Skips iterators that are used up. index only moves forward.
               while (index < all.length)
               {
                  if (all[index].hasNext())
                     return true;
                  ++index;
               }
               return false;
            }
            
            public Object next()
            {
               // Expects hasNext to have moved index past used-up iterators. Otherwise this asks
               // the current iterator and may throw NoSuchElementException while later ones still
               // hold elements.
               return all[index].next();
            }
            
            public void remove()
            {
               all[index].remove();
            }

            // no-op initialization hook
            private final void init()
            {
            }
         };
      }
   
   
      /**
       * Creates a combined iterator from the two.
       */
      public static Iterator combine(Iterator a, Iterator b)
      {
         // When one side is already empty, the other is returned as it is, with no wrapper.
         return a.hasNext() ? (b.hasNext() ? combine(new Iterator[] {a, b}) : a) : b;
      }
      
   
      /**
       * Creates a combined iterator from all the collections
       * in the array.
       */
      public static Iterator combine(Collection[] c)
      {
         // Null collections become EMPTY, so the array holds no nulls.
         Iterator[] iterators = new Iterator[c.length];
         for (int i = 0; i < c.length; ++i)
            iterators[i] = iterator(c[i]);
         return combine(iterators);
      }
   
      
      /**
       * Combines an array of Map into an iterator over the values
       */
      public static Iterator combineMapValues(Map[] maps)
      {
         List list = new ArrayList();
         for (int i = 0; i < maps.length; ++i)
         {
            Map map = maps[i];
            // Null and empty maps are left out, so an array of only those gives EMPTY.
            if (map != null && map.size() > 0)
            {
               list.add(map.values().iterator());
            }
         }
         return combineIterators(list);
      }
   
      
      /**
       * Combines an array of Map into an iterator over the keys
       */
      public static Iterator combineMapKeys(Map[] maps)
      {
         List list = new ArrayList();
         for (int i = 0; i < maps.length; ++i)
         {
            Map map = maps[i];
            if (map != null && map.size() > 0)
            {
               list.add(map.keySet().iterator());
            }
         }
         return combineIterators(list);
      }
   
      
      /**
       * Combines a list of iterators into a combined iterator.
       */
      public static Iterator combineIterators(List iterators)
      {
         int n = iterators.size();
         // Zero gives EMPTY and one gives that iterator itself, avoiding a wrapper.
         if (n == 0)
            return EMPTY;
         else if (n == 1)
            return (Iterator)iterators.get(0);
         else
         {
            Iterator[] iterarray = new Iterator[n];
            for (int i = 0; i < n; ++i)
               iterarray[i] = (Iterator)iterators.get(i);
            return combine(iterarray);
         }
      }
   
      
      /**
       * Creates a combined iterator from the two.
       */
      public static Iterator combine(Collection a, Collection b)
      {
         // Always wraps, even when either collection is null or empty.
         return combine(new Iterator[] {iterator(a), iterator(b)});
      }
   
      /**
       * Creates a sorted iterator over the iterator.
       * 
       * @param iterator the iterator to sort - cannot be null
       * @param comparator to use for sorting - can be null
       * @return an iterator that will iterate over the elements of the iterator in sorted order
       */
      public static Iterator sortedIterator(Iterator iterator, Comparator comparator)
      {
         // Empty input returns at once without building a set.
         if (EMPTY == iterator || !iterator.hasNext())
            return EMPTY;
         
         Set set;
         
         // Without a comparator the elements must be mutually Comparable.
         if (comparator == null)
            set = new TreeSet();
         else
            set = new TreeSet(comparator);
         
         // The first hasNext was already checked, so the body runs first. Elements that compare
         // equal are kept once.
         do
         {
            set.add(iterator.next());
         } while (iterator.hasNext());
         
         return set.iterator();
      }
      
   
      /**
       * Returns a read-only iterator for one object.
       * The object is in fact shared.
       */
      public static Iterator oneIterator(final Object o)
      {
         return new Iterator()
         {
            // Cleared by the first next, so the object is returned exactly once.
            boolean available = true;
            {init();}
            
            public boolean hasNext()
            {
               return available;
            }
            
            
            public Object next()
            {
               if (available)
               {
                  available = false;
                  return o;
               }
               else
               {
                  throw new NoSuchElementException();
               }
            }
            
            
            public void remove()
            {
               // Before next, remove is illegal; after it, remove is unsupported.
               if (available)
                  throw new IllegalStateException();
               else
                  throw new UnsupportedOperationException();
            }

            // no-op initialization hook
            private final void init()
            {
            }
         };
      }
   
      
      /**
       * Returns an iterator with remove disabled (readonly).
       * Calling remove on the returned iterator will cause an 
       * IllegalStateException if next() has not been called or the removel has already been done,
       * or an UnsupportedOperationException if the next has already been done.
       * There's not enough state to handle a second removal, even if it's allowed
       * (which it isn't, since the whole point here is read-only).
       */
      public static Iterator roIterator(final Iterator iterator)
      {
         // An iterator that is already empty is replaced by EMPTY.
         if (iterator.hasNext())
         {
            return new Iterator()
            {
               private boolean consumed = false;
               {init();}

               public boolean hasNext()
               {
                  return iterator.hasNext();
               }
   
               public Object next()
               {
                  Object obj = iterator.next();
                  consumed = true;
                  return obj;
               }
   
               public void remove()
               {
                  // The flag is reset, so a second remove after one next gives
                  // IllegalStateException.
                  if (consumed)
                  {
                     consumed = false;
                     throw new UnsupportedOperationException();
                  }
                  else
                  {
                     throw new IllegalStateException();
                  }
               }

               // no-op initialization hook
               private final void init()
               {
               }
            };
         }
         else
         {
            return EMPTY;
         }
      }
   }
