/*
 * Turns sink calls into calls on a context-aware delegate, passing itself as the context. Each
 * kept child gets a new adapter whose parent is this one, so adapters form a path from the root,
 * named "/", down to the current element.
 */
package com.tibco.xml.util;

/**
 * Adapts a ContextSaxSink to a SaxSink
 *  
 */
public class ContextSaxSinkAdapter extends DefaultContext implements SaxSink {

    //-------------------------------------------------------------------------
    // Constructors

	public ContextSaxSinkAdapter(ContextSaxSink delegate) {
		super(null, null, "/");
		this.delegate = delegate;
	}

    protected ContextSaxSinkAdapter(ContextSaxSinkAdapter parent, String prefix, String localName, ContextSaxSink delegate) {
		super(parent, prefix, localName);
		this.delegate = delegate;
	}

	//-------------------------------------------------------------------------
    // Members

    protected ContextSaxSink delegate;

    //-------------------------------------------------------------------------
    // Overriding SaxSink

	public SaxSink appendElement(String localName, String namespace, boolean isLeaf) throws ContentException {
        // Only leaf or namespace-less elements get a child adapter; otherwise the delegate still
        // sees the call but null is returned.
        if (namespace == null || isLeaf) {
            ContextSaxSink nextHandler = delegate.appendElement(this, localName, namespace, isLeaf);
            if (nextHandler == null) return null;
		    // "ns:item" gives prefix "ns" and local name "item"; no colon, or one at position 0,
		    // leaves the prefix empty.
		    String prefix = "";
		    int pos = localName.indexOf(":");
		    if (pos > 0) {
		    	prefix = localName.substring(0,pos);
		    	localName = localName.substring(pos+1);
		    }
            return new ContextSaxSinkAdapter(this, prefix, localName, nextHandler);
        } else {
            delegate.appendElement(this, localName, namespace, isLeaf);
            return null;
        }
	}

    public void appendAttribute(String localName, String value) throws ContentException {
        delegate.appendAttribute(this, localName, value);
    }

	public void appendMixedText(String text) throws ContentException {
        delegate.appendMixedText(this, text);
	}

	public void endElement(String localName, String namespace) throws ContentException {
	}

}
