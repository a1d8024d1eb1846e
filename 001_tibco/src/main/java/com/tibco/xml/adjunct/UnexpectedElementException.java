/*
 * Reports an adjunct element the processor does not recognise; it passes only that element's path
 * as the message argument.
 */
package com.tibco.xml.adjunct;

import com.tibco.xml.util.XPathBuilder;

import org.w3c.dom.Element;

class UnexpectedElementException extends AdjunctException {

    private Element element = null;

    public String getPatternKey() {
        return "UnexpectedElementException";
    }

    public Object[] getArguments() {
        String path = XPathBuilder.buildPath(element.getOwnerDocument(), element, 100, 201);
        return new Object[] {path};
    }

    public UnexpectedElementException(Element element) {
        this.element = element;
    }
	
}
