/*
 * Adapts sink calls to a chain of ElementEventHandler objects: attributes and text go to this
 * sink's handler, and a child element becomes a new sink, scoped under this one, around the peer
 * handler returns.
 */
package com.tibco.xml.util;

public class ElementSink extends ScopedContext implements SaxSink {

	protected ElementEventHandler handler ;
    
    public SaxSink appendElement(String localName, String namespace, boolean inAttributeList) throws ContentException {
        // With a namespace outside an attribute list the handler is told of the element, but no
        // child sink is returned, so its content is not streamed.
        if (namespace != null && !inAttributeList) {
            handler.startElement(this, localName, namespace, inAttributeList) ;
            return null ;
        }
    	ElementEventHandler peer = handler.startElement(this, localName, namespace, inAttributeList) ; 
    	if (peer == null) {
    		return null ;
    	}
		String prefix = "";
		// Splits "p:item" into prefix "p" and name "item"; a leading colon stays in the name.
		int colon = localName.indexOf(":");
		if (colon > 0) {
			prefix = localName.substring(0, colon);
			localName = localName.substring(colon + 1);
		}
		return new ElementSink(this, prefix, localName, peer);
    }
    
    public void appendAttribute(String name, String value) throws ContentException {
    	handler.appendAttribute(this, name, value) ;
    }
    
    public void appendMixedText(String str) throws ContentException {
    	handler.appendText(this, str) ;
    }
    public void endElement(String localName, String namespace) throws ContentException {
    }

	public ElementSink(ElementEventHandler root) {
        super(null, null, "/") ;
        handler = root ;
	}

	protected ElementSink(ElementSink parent, String prefix, String localName, ElementEventHandler eventsPeer) {
        super(parent, prefix, localName) ;
		handler = eventsPeer ;
	}

}
