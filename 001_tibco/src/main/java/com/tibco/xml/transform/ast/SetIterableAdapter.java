/*
 * Exposes a Set as a CursorSource. Each cursor() call starts a fresh iterator over the set, so
 * cursors don't share position.
 */
package com.tibco.xml.transform.ast;

import com.tibco.util.Cursor;
import com.tibco.util.CursorSource;

import java.util.Iterator;
import java.util.Set;

class SetIterableAdapter implements CursorSource {
    private final Set items;

    public Cursor cursor() {
        Iterator iterator = items.iterator();
        return new IteratorAdapter3(iterator);
    }

    public SetIterableAdapter(Set items) {
        this.items = items;
    }
}
