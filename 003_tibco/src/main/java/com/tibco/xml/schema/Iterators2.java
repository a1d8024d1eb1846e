/*
 * Static helpers that build iterators: a shared iterator with no items, a sorting pass that drains
 * an iterator into a TreeSet, and a concatenation that walks an array of iterators in turn.
 * SortedSchema and the sorted visitors use sorted to give components a stable order, and
 * SortedSchema uses concat to join its lists for each component type into one.
 */
package com.tibco.xml.schema;

import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeSet;

/**
 * Utility class for static methods which generate or manipulate iterator objects.
 */
final class Iterators2 {
        /**
         * An Iterator that has no items.
         */
        final static Iterator EMPTY_ITERATOR = new Iterator() {
            public boolean hasNext() {
                return false;
        }

            public Object next() {
                throw new NoSuchElementException();
        }

            public void remove() {
                throw new IllegalStateException();
            }
        };
    
        static Iterator sorted(Iterator p_iter,Comparator p_c) {
            // Empty input returns the shared EMPTY_ITERATOR, so no set is built; callers can
            // compare against it by identity.
            if (EMPTY_ITERATOR == p_iter || !p_iter.hasNext()) {
                return EMPTY_ITERATOR;
            } 
            else {
                // With a null comparator the TreeSet falls back to natural ordering, so the items
                // must then be Comparable. Items the comparator ranks as equal are stored once, so
                // the result can be shorter than the input.
                Set t = p_c == null ? new TreeSet() : (Set)new TreeSet(p_c);
                do {
                    t.add(p_iter.next());
                }
                while(p_iter.hasNext());
                return t.iterator();
            }
        }
    
        static Iterator concat(final Iterator[] iterators) {
            return new Iterator() {
                // index is shared by all three methods: hasNext moves it past exhausted iterators,
                // and next and remove act on whichever iterator it last stopped at, so hasNext
                // must be called before next to move from one array entry to the next.
                int index=0;
                
                public boolean hasNext() {
                    for(; index<iterators.length; index++) {
                        if(iterators[index].hasNext()) {
                            return true;
                        }
                    }
                    return false;
                }

                public Object next() {
                    return iterators[index].next();
                }

                public void remove() {
                    iterators[index].remove();
                }
            };
        }
    
       
}
