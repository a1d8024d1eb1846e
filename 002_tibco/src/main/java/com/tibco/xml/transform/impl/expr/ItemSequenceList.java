package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.data.primitive.ItemSequence;

import java.util.LinkedList;

/**
 * A list of ItemSequences.
 *
 */
class ItemSequenceList {
    private final LinkedList items = new LinkedList();

    /**
     * Adds a sequence of items to the end of this list.
     *
     * @param item the sequence of items to add.
     * @return true always, as per {@link java.util.List#add(Object)}.
     */
    public boolean add(ItemSequence item) {
        // Sequences keep their insertion order, and duplicates and nulls are kept as well.
        return items.add(item);
    }

    /**
     * @return the sequences of this list as an array.
     */
    public ItemSequence[] toArray() {
        // An empty list yields a zero-length array, never null.
        ItemSequence[] target = new ItemSequence[items.size()];
        return (ItemSequence[]) items.toArray(target);
    }
}
