package com.tibco.xml.schema;

import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class provides iterator operations needed by the SmVisitor class,
 * but which should not be exposed by the package.
 */
final class SmVisitorIteratorSupport {

    /**
     * This is a singleton Iterator to be returned in null iterator situations.
     */
    static final Iterator EMPTY = new Iterator() {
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

    /**
     * Provides an iterator over the elements of the argument Iterator i,
     * sorted according to c, or by natural order if c is null.
     */
    static Iterator sortedIterator(Iterator i, Comparator c) {
        // An empty input yields the shared EMPTY iterator, whose remove throws
        // IllegalStateException.
        if (EMPTY == i || !i.hasNext()) {
            return EMPTY;
        }

        // Elements ranked equal by the comparator, or by natural order, are kept only once, so the
        // result can be shorter than the input. With a null comparator, every element must be
        // Comparable.
        Set sorted = (null == c ? new TreeSet() : new TreeSet(c));
        do {
            sorted.add(i.next());
        } while (i.hasNext());
        return sorted.iterator();
    }

    /**
     * Provide an iterator that concatenates all the iterators in all.<p>
     *
     * This implementation expects all iterators' hasNext and next methods
     * to behave as specified; otherwise, results will be unpredictable.<p>
     */
    static Iterator concatenate(final Iterator[] all) {
        return new Iterator() {
            int index = 0;

            // hasNext skips exhausted iterators. next and remove act on the current index only, so
            // hasNext must be called before each next. Every array slot must be non-null.
            public boolean hasNext() {
                while (index < all.length) {
                    if (all[index].hasNext()) {
                        return true;
                    } else {
                        index += 1;
                    }
                }
                return false;
            }

            public Object next() {
                return all[index].next();
            }

            public void remove() {
                all[index].remove();
            }
        };
    }
}
