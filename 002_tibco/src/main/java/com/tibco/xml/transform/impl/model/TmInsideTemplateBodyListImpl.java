/*
 * Wraps a LinkedList so it holds TmInsideTemplateBody items behind typed methods. Indexed calls
 * pass straight through, so a bad index throws the list's IndexOutOfBoundsException.
 * normalizeBodies swaps the contents for their normalized form, and sendEvents only walks the
 * items.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyIterator;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNormalSupport;

import java.util.LinkedList;

/**
 * Internal implementation.  A list intended to contain
 * TmInsideTemplateBody instances.
 */
public final class TmInsideTemplateBodyListImpl implements TmInsideTemplateBodyList {

    private final LinkedList items = new LinkedList();

    public void clear() {
        this.items.clear();
    }

    public int size() {
        return this.items.size();
    }

    public boolean isEmpty() {
        return this.items.isEmpty();
    }

    public boolean contains(final TmInsideTemplateBody item) {
        return this.items.contains(item);
    }

    public TmInsideTemplateBody[] toArray() {
        return (TmInsideTemplateBody[]) this.items.toArray(new TmInsideTemplateBody[this.items.size()]);
    }

    public boolean add(final TmInsideTemplateBody item) {
        return this.items.add(item);
    }

    public boolean remove(final TmInsideTemplateBody item) {
        return this.items.remove(item);
    }

    public TmInsideTemplateBodyIterator iterator() {
        // The wrapper iterates the live list, so its remove deletes from this list. Structural
        // changes made outside the iterator make its next call throw
        // ConcurrentModificationException.
        return new TmInsideTemplateBodyIteratorImpl(
            this.items.iterator()
        );
    }

    public int indexOf(final TmInsideTemplateBody item) {
        return this.items.indexOf(item);
    }

    public TmInsideTemplateBody set(final int index, final TmInsideTemplateBody item) {
        return (TmInsideTemplateBody) this.items.set(index, item);
    }

    public TmInsideTemplateBody get(final int index) {
        return (TmInsideTemplateBody) this.items.get(index);
    }

    public void add(final int index, final TmInsideTemplateBody item) {
        this.items.add(index, item);
    }

    public TmInsideTemplateBody remove(final int index ) {
        return (TmInsideTemplateBody) this.items.remove(index);
    }

    /**
     * Normalize the bodies in the list.
     */
    public void normalizeBodies() {
        // The array returned by TmNormalSupport becomes the new contents in its own order. The
        // snapshot is taken before clearing, so the old items are not lost before normalization
        // reads them.
        final TmInsideTemplateBody[] bodies = TmNormalSupport.normalize(this.toArray());
        this.items.clear();
        for (int i = 0; i < bodies.length; i++) {
            this.items.addLast(bodies[i]);
        }
    }

    /**
     * Walks the bodies in the list; no events are sent for them.
     *
     * @param contentHandler The handler.
     */
    public void sendEvents(final XmlContentHandler contentHandler) {
        // Each item is stepped past without any call on the handler, so no events result.
        final TmInsideTemplateBodyIterator iterator = this.iterator();
        while (iterator.hasNext()) {
            iterator.next();
        }
    }

}
