package com.tibco.xml.schema;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * An interface to be implemented by objects that are able to resolve SmComponents
 * (top level elements, types, attributes, model groups, etc). 
 * @see SmComponent
 *
 */
public interface SmComponentProviderEx {
    
    /** 
     * Gets the specified type, defaulting to "ur-type".
     * @param typeQName QName representing the schema complex type
     * @return Schema complex type or ComplexType"urType", if typeQName is null.
     * @exception SmGlobalComponentNotFoundException If type isn't found
     */
    public SmType getType(ExpandedName typeQName) throws SmGlobalComponentNotFoundException;
    
    /**
     * Gets the specified global element, defaulting to "any".
     * @param elementQName QName representing the schema element
     * @return Global schema element or the unspecifiedElement, if 
     * elementQName is null.
     * @exception SmGlobalComponentNotFoundException If element is not found
     */
    public SmElement getElement(ExpandedName elementQName) throws SmGlobalComponentNotFoundException;
    
    /**
     * Gets the specified global attribute
     * @param attributeQName QName representing the schema attribute
     * @return Global schema attribute or null, if attributeQName is null.
     * @exception SmGlobalComponentNotFoundException If attribute is not found
     */
    public SmAttribute getAttribute(ExpandedName attributeQName) throws SmGlobalComponentNotFoundException;

    
    /**
     * Gets the specified model group.
     * @param groupName Name representing the group
     * @return Global schema group or null if groupName not found. 
     * @exception SmGlobalComponentNotFoundException If named group does not exist. 
     */
    public SmModelGroup getGroup(ExpandedName groupName) throws SmGlobalComponentNotFoundException;

    
} // SmComponentProviderEx
