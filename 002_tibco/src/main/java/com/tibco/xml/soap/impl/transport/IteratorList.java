/*
 * Presents an Iterator as a List by copying its elements into an ArrayList only when they are
 * needed. iterator() hands out one shared proxy that first reads straight from the source through
 * BufferingIterator, which records each element it returns. Every other List method first calls
 * ensureBuffered, which drains whatever the source still holds and then points the proxy at the
 * buffered list, just past the elements already handed out. An iteration already under way
 * therefore carries on where it stopped. From then on all queries and changes go to the buffered
 * list alone.
 */
package com.tibco.xml.soap.impl.transport;

import com.tibco.util.coll.ProxyIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Implements a buffered List that wraps an Iterator but which may be
 * incompletely buffered until the full List functionality, including size, is
 * required.
 */
// TODO: probably replace this with one in util somewhere
public class IteratorList implements List {
    /**
     * The original iterator that, when exhausted, so is this list.
     */
    protected Iterator m_source;
    /**
     * Iterator returned by iterator(); moved onto the buffered list once fully buffered.
     */
    protected ProxyIterator m_iterator;
    /**
     * A list of those items we've "seen" from the source.
     */
    protected List m_bufferedList;
    /**
     * True once the source has been exhausted
     */
    protected boolean m_fullyBuffered;

    /**
     * Nothing is read from the source here. The list starts empty and is filled only as the proxy
     * is advanced or ensureBuffered runs.
     */
    public IteratorList(Iterator source) {
        m_source = source;
        m_bufferedList = new ArrayList();
        m_fullyBuffered = false;
        // The proxy starts on BufferingIterator, so elements read early through iterator() are
        // still kept for the List methods.
        m_iterator = new ProxyIterator(new BufferingIterator());
    }

    /**
     * Does nothing once m_fullyBuffered is set. Example: the source holds 5 elements and 2 were
     * already read through iterator(). The list holds 2, the loop adds 3, and the new list
     * iterator skips 2, so the proxy's next call returns the third element.
     */
    protected void ensureBuffered() {
        if (!m_fullyBuffered) {
            // Must be read before draining. It counts the elements BufferingIterator has already
            // returned, and so the position the caller's iteration has reached.
            int currentLength = m_bufferedList.size();
            while (m_source.hasNext()) {
                Object next = m_source.next();
                m_bufferedList.add(next);
            }
            Iterator alreadyBuffered = m_bufferedList.iterator();
            for (int index = 0; index < currentLength; index++) {
                alreadyBuffered.next();
            }
            // After this the shared proxy reads from m_bufferedList instead of the source, so
            // later calls to iterator() see only buffered data.
            m_iterator.setTargetIterator(alreadyBuffered);
            m_fullyBuffered = true;
        }
    }

    /**
     * A non-static inner class, so it reads and writes the outer list's source, buffer and flag
     * directly.
     */
    class BufferingIterator implements Iterator {

        /* (non-Javadoc)
         * @see java.util.Iterator#hasNext()
         */
        public boolean hasNext() {
            boolean hasNext = m_source.hasNext();
            // Once the source reports no more elements, the buffer already holds everything it
            // gave out. The flag lets ensureBuffered skip its work, and the proxy stays on this
            // iterator, which keeps answering false.
            if (!hasNext) {
                m_fullyBuffered = true;
            }
            return hasNext;
        }

        /* (non-Javadoc)
         * @see java.util.Iterator#next()
         */
        public Object next() {
            Object next = m_source.next();
            // Every element returned is also appended, so the buffer mirrors exactly what the
            // caller has seen, in order.
            m_bufferedList.add(next);
            return next;
        }

        /* (non-Javadoc)
         * @see java.util.Iterator#remove()
         */
        public void remove() {
            throw new UnsupportedOperationException();
        }

    }

    /**
     * Forces the whole source to be read. On an endless source this does not return.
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
     * Returns the same object on every call, so two callers share one position. It does not
     * restart from the first element.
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
     * Buffering first places the new element after all remaining source elements.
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

    /**
     * Returns a fresh iterator over the buffer, independent of the shared proxy from iterator().
     */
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
}
