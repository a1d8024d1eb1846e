package com.tibco.xml.soap.api.data;

import com.tibco.xml.data.XmlEmitter;
import com.tibco.xml.data.XmlFragmentEmitter;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.datamodel.XiNode;

/**
 * Represents an XmlElement. An element that can be read from or emitted to.
 *
 */
public interface XmlElement {
    
    /**
     * Get a cursor on the element.
     */
    XmlCursor getXmlCursor();
    
    /**
     * Use this to build the XML entity.
     * @return An emitter.
     */
    XmlFragmentEmitter getXmlEmitter();
    
    /**
     * Emit the element.
     * @param emitter The emittee.
     */
    void emit(XmlEmitter emitter);
    
    /**
     * Get the fragment.
     */
    XiNode getFragment();
    
    /**
     * Get the element.
     */
    XiNode getElement();

    /**
     * Set the element.
     * @param node The new element.
     */
    void setElement(XiNode node);
    
}
