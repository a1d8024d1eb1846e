/*
 * Adapts a SchemaModelProvider to the SmComponentProvider interface. It looks up the SmSchema for
 * an expanded name's namespace URI and asks that schema for a component by local name. Each method
 * passes a fixed kind code, 0 for types, 1 for elements and 2 for attributes, and casts the result
 * to its return type. An unknown namespace yields null, and whatever the schema returns for the
 * local name is passed back unchanged.
 */
package com.tibco.xml.validation.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.channel.SchemaModelProvider;

class SchemaModelComponentProvider implements SmComponentProvider {

    /**
     * Delegates the request to this {@link SchemaModelProvider}, which should
     * have been supplied before any call to {@link #getType(ExpandedName)}, {@link #getElement(ExpandedName)}
     * or {@link #getAttribute(ExpandedName)} is made.
     */
    
    private SchemaModelProvider schemaModelProvider;
    
    public SchemaModelComponentProvider(SchemaModelProvider schemaModelProvider) {
        // No null check is made here, so a null provider only shows up as a NullPointerException
        // at the first lookup.
        this.schemaModelProvider = schemaModelProvider;
    }
    /**
     * @see com.tibco.xml.schema.SmComponentProvider#getType(ExpandedName)
     */
    public SmType getType(ExpandedName qName) {
        SmSchema schema = schemaModelProvider.getSchema(qName.getNamespaceURI());
        if(schema != null) {
            return (SmType)schema.getComponent(0, qName.getLocalName());
        } else {
            return null;
        }
    }
    /**
     * @see com.tibco.xml.schema.SmComponentProvider#getElement(ExpandedName)
     */
    public SmElement getElement(ExpandedName qName) {
        SmSchema schema = schemaModelProvider.getSchema(qName.getNamespaceURI());
        if(schema != null) {
            return (SmElement)schema.getComponent(1, qName.getLocalName());
        } else {
            return null;
        }
    }
    /**
     * @see com.tibco.xml.schema.SmComponentProvider#getAttribute(ExpandedName)
     */
    public SmAttribute getAttribute(ExpandedName qName) {
        SmSchema schema = schemaModelProvider.getSchema(qName.getNamespaceURI());
        if(schema != null) {
            return (SmAttribute)schema.getComponent(2, qName.getLocalName());
        } else {
            return null;
        }
    }
}
