/*
 * Typed view over a raw Iterator of template-body nodes, created by TemplateBodyList.iterator().
 * next casts each element to TmInsideTemplateBody, and remove deletes through the wrapped
 * iterator, which removes the node from the backing list.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyIterator;

import java.util.Iterator;

final class TemplateBodyIterator implements TmInsideTemplateBodyIterator {
    private final Iterator iterator;

    public TemplateBodyIterator( Iterator iterator ) {
        this.iterator = iterator;
    }


    /**
     * @see TmInsideTemplateBodyIterator#hasNext()
     */
    public boolean hasNext() {
        return iterator.hasNext();
    }

    /**
     * @see TmInsideTemplateBodyIterator#next()
     */
    public TmInsideTemplateBody next() {
        return (TmInsideTemplateBody) iterator.next();
    }

    /**
     * @see TmInsideTemplateBodyIterator#remove()
     */
    public void remove() {
        iterator.remove();
    }
}
