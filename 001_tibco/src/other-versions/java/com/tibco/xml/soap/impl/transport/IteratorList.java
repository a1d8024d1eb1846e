/*
 * Presents a one-pass Iterator as a List that reads from it only as needed. iterator() returns one
 * shared ProxyIterator, which first pulls from the source and appends each element to an ArrayList
 * buffer. Any other List method first drains the rest of the source into the buffer. It then
 * points the shared iterator at the buffer, positioned just past the elements already handed out,
 * so an iteration in progress continues without skipping or repeating. From then on, all
 * operations act on the buffer.
 */
package com.tibco.xml.soap.impl.transport;

import com.tibco.util.coll.ProxyIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class IteratorList implements List
{
    /**
     * Forces the whole source to be read; an infinite source would never return.
     */
    public int size() {
        ensureBuffered();
        return m_bufferedList.size();
    }

    public boolean isEmpty() {
        ensureBuffered();
        return m_bufferedList.isEmpty();
    }

    public boolean contains(Object o) {
        ensureBuffered();
        return m_bufferedList.contains(o);
    }

    /**
     * Every call returns the same shared iterator, so a second call continues where the first one
     * stopped rather than starting over.
     */
    public Iterator iterator() {
        return m_iterator;
    }

    public Object[] toArray() {
        ensureBuffered();
        return m_bufferedList.toArray();
    }

    public Object[] toArray(Object[] a) {
        ensureBuffered();
        return m_bufferedList.toArray(a);
    }

    /**
     * Draining first places new elements after every source element, not after only the ones read
     * so far.
     */
    public boolean add(Object o) {
        ensureBuffered();
        return m_bufferedList.add(o);
    }

    public boolean remove(Object o) {
        ensureBuffered();
        return m_bufferedList.remove(o);
    }

    public boolean containsAll(Collection c) {
        ensureBuffered();
        return m_bufferedList.containsAll(c);
    }

    public boolean addAll(Collection c) {
        ensureBuffered();
        return m_bufferedList.addAll(c);
    }

    public boolean addAll(int index, Collection c) {
        ensureBuffered();
        return m_bufferedList.addAll(index, c);
    }

    public boolean removeAll(Collection c) {
        ensureBuffered();
        return m_bufferedList.removeAll(c);
    }

    public boolean retainAll(Collection c) {
        ensureBuffered();
        return m_bufferedList.retainAll(c);
    }

    public void clear() {
        ensureBuffered();
        m_bufferedList.clear();
    }

    public Object get(int index) {
        ensureBuffered();
        return m_bufferedList.get(index);
    }

    public Object set(int index, Object element) {
        ensureBuffered();
        return m_bufferedList.set(index, element);
    }

    public void add(int index, Object element) {
        ensureBuffered();
        m_bufferedList.add(index, element);
    }

    public Object remove(int index) {
        ensureBuffered();
        return m_bufferedList.remove(index);
    }

    public int indexOf(Object o) {
        ensureBuffered();
        return m_bufferedList.indexOf(o);
    }

    public int lastIndexOf(Object o) {
        ensureBuffered();
        return m_bufferedList.lastIndexOf(o);
    }

    public ListIterator listIterator() {
        ensureBuffered();
        return m_bufferedList.listIterator();
    }

    public ListIterator listIterator(int index) {
        ensureBuffered();
        return m_bufferedList.listIterator(index);
    }

    public List subList(int fromIndex, int toIndex) {
        ensureBuffered();
        return m_bufferedList.subList(fromIndex, toIndex);
    }

    public IteratorList(Iterator source)
    {
        m_source = source;
        m_bufferedList = new ArrayList();
        m_fullyBuffered = false;
        // Until buffering, the shared iterator reads from the source and copies into the buffer.
        m_iterator = new ProxyIterator(new BufferingIterator());
    }

    /**
     * Reads from the source and appends each element to the buffer, so elements handed out before
     * full buffering are not lost. Removal is not supported.
     */
    class BufferingIterator implements Iterator
    {
        public boolean hasNext() {
            boolean hasNext = m_source.hasNext();
            // Reaching the end of the source marks the list fully buffered, so later calls to
            // ensureBuffered skip the drain.
            if (!hasNext) m_fullyBuffered = true;
            return hasNext;
        }

        public Object next() {
            Object next = m_source.next();
            m_bufferedList.add(next);
            return next;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }

    }

    /**
     * Example: source a,b,c,d with a and b already taken through iterator() leaves a buffer of
     * [a,b] and bufferSize 2. The drain adds c and d, two steps skip a and b, and the shared
     * iterator then returns c next.
     */
    protected void ensureBuffered()
    {
        if (!m_fullyBuffered)
        {
            int bufferSize = m_bufferedList.size();
            while (m_source.hasNext()) {
                Object next = m_source.next();
                m_bufferedList.add(next);
            }
            // Move the iterator past the elements already handed out
            Iterator iter = m_bufferedList.iterator();
            for (int i = 0; i < bufferSize; i++) {
                iter.next();
            }
            m_iterator.setTargetIterator(iter);
            // Set only after the retarget, so this work runs at most once.
            m_fullyBuffered = true;
        }
    }

    protected Iterator m_source;
    protected ProxyIterator m_iterator;
    protected List m_bufferedList;
    protected boolean m_fullyBuffered;

}
