/*
 * Steps through a sequence of Adom nodes: advance moves current to the next node from pending, and
 * getValue and descend read from current, ignoring the namespace argument. A new cursor starts
 * before its first node, so advance must return true before anything is read. descend builds a
 * cursor over current.getContent(name).
 */
package com.tibco.xml.adom.impl;

import com.tibco.xml.adom.Adom;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdomCursor implements Cursor {

    public AdomCursor(Adom adom) {
        this.current = null;
        List list = new ArrayList();
        list.add(adom);
        this.pending = list.iterator();
    }

    // Cursor interface

    public Cursor descend(String name, String namespace) throws Exception {
        return new AdomCursor(current.getContent(name));
    }

    public String getValue(String name, String namespace)
            throws Exception {
        return current.getValue(name);
    }

    public boolean advance() throws Exception {
        if (pending.hasNext()) {
            current = (Adom)pending.next();
            return true;
        } else {
            current = null;
            return false;
        }
    }


    // properties

    protected Adom current;
    protected Iterator pending;
    
    // constructors
    private AdomCursor(Iterator pending) {
        this.pending = pending;
        this.current = null;
    }
}
