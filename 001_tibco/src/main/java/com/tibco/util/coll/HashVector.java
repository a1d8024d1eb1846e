package com.tibco.util.coll;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A hashtable where keys map to vectors of data.
 * This might be better rewritten as a class which contains
 * a hashtable internally. That would make it safer, but
 * would use more space.
 */
public class HashVector extends Hashtable
{
   /**
    * Constructs an empty HashVector.
    * (Should this be in terms of size and growth factors
    * like the underlying hashtable?)
    */
   public HashVector()
   {
      super();
   }
   
   /**
    * Adds an element to the vector associated with the given key.
    * If the value is already a vector, it becomes the value and
    * any previous value of the key is superseded.
    * Otherwise, the vector already present for the key is gotten
    * or a new one is created. Then the value is added to the vector.
    * If the key was not definined before, the vector becomes the
    * value of the key. 
    * The vector of the key is returned. 
    */
   public Object put(Object key, Object value)
   {
      // A Vector value replaces whatever the key held and returns the previous value. Any other
      // value is appended, and the key's current vector is returned instead.
      if (value instanceof Vector)
         return super.put(key, value);
      else
      {
         // Every stored value is assumed to be a Vector; any other stored object makes this cast
         // fail.
         Vector v = (Vector)get(key);
         if (v == null)
         {
            v = new Vector();
            // The new vector is stored before the element is added, so a new key always ends up
            // with exactly one element.
            super.put(key, v);
         }
         v.addElement(value);
         return v;
      }
   }
         
   /**
    * Gets the vector for the key. Returns an empty vector
    * if the key is not defined.
    */
   public Vector getVector(Object key)
   {
      Vector v = (Vector)get(key);
      // Never returns null, so callers need no null test.
      return v != null ? v : new Vector();
   }

   /**
    * Removes an element from the vector of elements associated 
    * with the given key. If the vector becomes empty,
    * the key is removed.
    */
   public void removeValue(Object key, Object value)
   {
      Vector v = getVector(key);
      if (v != null)
      {
         v.removeElement(value);
         if (v.isEmpty())
         {
            remove(key);
         }
      }
   }

   /**
    * Returns an enumeration of all the vectors mapped 
    * by keys.
    */
   public Enumeration vectors()
   {
      return elements();
   }   
      
   /**
    * Returns an enumeration of all the elements in the 
    * vectors associated with all the keys.
    */
   public Enumeration subelements()
   {
      final Enumeration tableElements = super.elements();
      return new BasicEnumerator()
      {
         Enumeration elements = tableElements;
         Vector currentVector = null;
         int index = 0;
         {init(HashVector.this);}
         
         public Object getNext()
         {
            for(;;)
            {
               // A vector that is not yet started or is used up moves on to the next table value,
               // and index restarts at zero. Empty vectors are passed over.
               if (currentVector == null || index >= currentVector.size())
               {
                  if (elements.hasMoreElements())
                  {
                     currentVector = (Vector)elements.nextElement();
                     index = 0;
                     continue;
                  }
                  // Null signals that every vector has been used up.
                  return null;
               }
               else
                  return currentVector.elementAt(index++);
            }
         }

         // no-op initialization hook
         private final void init(HashVector vector)
         {
         }
      };
   }
   
   /**
    * Gets the number of vectors (distinct keys).
    * @return the count of vectors.
   */
   public int vectorCount()
   {
      return size();
   }
  
   /**
    * Gets the number of subelements in all the vectors.
    * @return the element (subelement) count.
    */
   public int subelementCount()
   {
      // Sums the vector sizes. For vectors of sizes 2 and 3 this gives 5, while vectorCount gives
      // 2.
      int count = 0;
      Enumeration e = vectors();
      while (e.hasMoreElements())
         count += ((Vector)e.nextElement()).size();
      return count;
   }
}
