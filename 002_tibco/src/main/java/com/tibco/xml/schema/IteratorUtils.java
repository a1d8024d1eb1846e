package com.tibco.xml.schema;

import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeSet;

/**
 * Useful extensions to {@link java.util.Iterator} class.
 */
final class IteratorUtils
{
  /**
   * A shared empty iterator. remove always fails because next never returns an element.
   */
  static final Iterator EMPTY = new Iterator
  () {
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
      throw new IllegalStateException();
    }

  };

  /**
   * logically equivalent to the following code: 
   * <pre>
   * TreeSet/*<T>*&#47; ts = new TreeSet/*<T>*&#47;(comparator);
   * while (iter.hasNext()) {
   *   ts.add(iter.next());
   * }
   * return ts.iterator();
   * </pre>
   * @param iter an existing iterator
   * @param comparator the ordering by which the output iterator will be ordered
   * @return the input iterator but ordered as per the comparator
   */
  static Iterator sorted(Iterator iter, Comparator comparator) {
    
    // Empty input returns EMPTY without building a set, so a later call with EMPTY returns at
    // once.
    if (EMPTY == iter || false == iter.hasNext()) {
      return EMPTY;
    }
    
    // A null comparator means natural ordering, so elements must then be Comparable. Elements that
    // compare equal are kept once.
    Set/*<T>*/ ts = (null == comparator)?(Set)new TreeSet():(Set)new TreeSet(comparator);
    do {
      ts.add(iter.next());
    } while (iter.hasNext());
    return ts.iterator();
  }
  
  static Iterator concat(final Iterator[] iterators) {
    return new Iterator() {
      int i = 0;
      public boolean hasNext()
      {
        // Skips over exhausted iterators, leaving i on the first one that has more.
        while (i < iterators.length) {
          if (iterators[i].hasNext()) return true;
          ++i;
        }
        return false;
      }
  
      public Object next()
      {
        // next does not advance i itself. Call hasNext first so that exhausted iterators are
        // skipped.
        return iterators[i].next();
      }
  
      public void remove()
      {
        iterators[i].remove();
      }
    };
  }
  
}
