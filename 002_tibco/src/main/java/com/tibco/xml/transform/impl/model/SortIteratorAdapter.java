/*
 * Presents a raw Iterator as a TmSortIterator by casting each element to TmSort; hasNext and
 * remove pass straight through, so a removal changes the underlying collection.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.transform.model.TmSort;
import com.tibco.xml.transform.model.TmSortIterator;

import java.util.Iterator;

final class SortIteratorAdapter implements TmSortIterator
{
    private final Iterator delegate;

    public SortIteratorAdapter(final Iterator delegate)
    {
        this.delegate = delegate;
    }

    public boolean hasNext()
    {
        return delegate.hasNext();
    }

    public TmSort next()
    {
        return (TmSort) delegate.next();
    }

    public void remove()
    {
        delegate.remove();
    }
}
