package com.tibco.xml.xmlscript;

import com.tibco.xml.util.XPathBuilder;

import org.w3c.dom.Element;

/**
 * This error is raised when a script element is found where none should
 * occur.
 */

public class UnexpectedElementException extends XmlScriptException {

    private Element element = null;

    public String getPatternKey() {
        return "UnexpectedElementException";
    }

    /**
     * element must be non-null; the single argument is its path.
     */
    public Object[] getArguments() {

        String str = XPathBuilder.buildPath(element.getOwnerDocument(), element, 100, 201);

        return new Object[] { str };
    }

    public UnexpectedElementException(Element element) {
        this.element = element;
    }

}
