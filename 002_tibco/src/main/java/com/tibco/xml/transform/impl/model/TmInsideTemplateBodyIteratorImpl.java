package com.tibco.xml.transform.impl.model;

import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyIterator;

import java.util.Iterator;

/**
 * Internal Implementation.  An Iterator implementation using an internal
 * iterator of the 'backing' collection
 */

final class TmInsideTemplateBodyIteratorImpl implements TmInsideTemplateBodyIterator {
        /** The backing iterator */
        private final Iterator delegate;
        /**
         * Constructor TmInsideTemplateBodyIteratorImpl.
         *
         * @param delegate The backing iterator.
         */
        public TmInsideTemplateBodyIteratorImpl(final Iterator delegate) {
            this.delegate = delegate;
        }

        /**
         * @see java.util.Iterator#hasNext()
         */
        public boolean hasNext() {
            return this.delegate.hasNext();
        }

        /**
         * @see java.util.Iterator#next()
         */
        public TmInsideTemplateBody next() {
            // The cast throws ClassCastException if the backing collection holds anything other
            // than TmInsideTemplateBody.
            return (TmInsideTemplateBody) this.delegate.next();
        }

        /**
         * @see java.util.Iterator#remove()
         */
        public void remove() {
            // Removal acts on the backing collection, so the list being iterated shrinks.
            this.delegate.remove();
        }

}
