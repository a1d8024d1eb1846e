package com.tibco.xml.factory;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmType;

/**
 * This is a sub-interface of XmlInstanceChoices that additionally needs to inform the choices
 * generator about start and end of every element being traversed.
 * This is needed in particular in the case of schemas with cyclic dependencies in their type system:
 * one can't simply return choice based on current particle or element.
 */
public interface XmlInstanceChoicesBoundaries extends XmlInstanceChoices {

    /**
     * Inform that we're entering this element. This is called whenever
     * an element's content starts being visited (e.g. there is content between start and
     * end tags, including child elements, attributes and text content).
     * @param currentElementName the element being traversed
     * @param currentElementDecl the current element's declaration
     */
    void startedElement(ExpandedName currentElementName, 
            SmElement currentElementDecl, SmType currentElementType) throws SmException;
    
    /**
     * Inform that we're leaving this element, after its content has been visited. This pairs with
     * startedElement, so implementations can undo per-element state, for example depth tracking in
     * cyclic type systems.
     */
    void endedElement(ExpandedName currentElementName, 
            SmElement currentElementDecl, SmType currentElementType) throws SmException;
    /**
     * Inform that an attribute has been created.
     * This is called whenever an attribute value has been created.
     * @param attrName the attribute name
     * @param typedValue - the attribute value
     * @param decl the attribute declaration
     */
    void createdAttribute(ExpandedName attrName, XmlTypedValue  typedValue, SmAttribute decl) throws SmException;
    
}
