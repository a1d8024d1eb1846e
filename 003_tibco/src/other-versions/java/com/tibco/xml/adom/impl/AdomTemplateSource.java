/*
 * Steps through a sequence of Adoms for TemplateMapper: toNext moves delegate to the next item,
 * and getValue and getChild read from that current item. delegate starts as null, so toNext must
 * return true before either is called. Namespaces are ignored.
 */
package com.tibco.xml.adom.impl;

import com.tibco.xml.adom.Adom;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A TemplateSource implemented by using a list of Adoms
 */
public class AdomTemplateSource implements TemplateSource {
    protected Adom delegate = null;
    protected Iterator items;

    public AdomTemplateSource(Adom value) {
        ArrayList tmp = new ArrayList();
        tmp.add(value);
        this.items = tmp.iterator();
    }

    private AdomTemplateSource(Iterator items) {
        this.items = items;
    }

    /* (non-Javadoc)
     * @see TemplateSource#getChild(java.lang.String, java.lang.String)
     */
    public TemplateSource getChild(String name, String namespace) throws Exception {
        // The child walks the current item's content entries under name, and each one is cast to
        // Adom when toNext reaches it.
        return new AdomTemplateSource(delegate.getContent(name));
    }

    /* (non-Javadoc)
     * @see TemplateSource#getValue(java.lang.String, java.lang.String)
     */
    public String getValue(String name, String namespace) throws Exception {
        return delegate.getValue(name);
    }

    /* (non-Javadoc)
     * @see TemplateSource#toNext()
     */
    public boolean toNext() throws Exception {
        if (items.hasNext()) {
            delegate = (Adom)items.next();
            return true;
        } else {
            delegate = null;
            return false;
        }
    }

}
