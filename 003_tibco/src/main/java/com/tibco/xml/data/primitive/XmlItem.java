package com.tibco.xml.data.primitive;

/**
 * Interface that defines an Xml Item
 */

public interface XmlItem extends XmlSequence {
    
    /**
     * One of the two XmlItemKind constants: atomic value or node.
     */
    XmlItemKind getItemKind();

    /**
     * Get the typed value of an xml item: 
     * <ul>
     * <li>if atomic value, then the atomic value;
     * <li>if a node, then the typed value.
     * </ul>
     */
    XmlTypedValue getTypedValue();
}
