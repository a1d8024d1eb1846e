/*
 * Resolves types, elements and attributes by asking a SchemaModelProvider for the schema of the
 * name's namespace URI and then looking up the local name in that schema. All three getters share
 * findComponent and differ only in the fixed code they pass and the cast they apply; any miss
 * returns null rather than throwing.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.channel.SchemaModelProvider;

/**
 *         A component provider which works from schema model provider
 * 
 * @see SchemaModelProvider
 */
public class SmComponentProviderOnSchemaModelProvider implements SmComponentProvider {
    private final SchemaModelProvider modelProvider;

    /**
     * Construct with model provider
     * 
     * @param modelProvider
     *            Model provider
     */
    public SmComponentProviderOnSchemaModelProvider(SchemaModelProvider modelProvider) {
        this.modelProvider = modelProvider;
    }
    
    /* (non-Javadoc)   
     * @see com.tibco.xml.schema.SmComponentProvider#getType(com.tibco.xml.data.primitive.ExpandedName)   
     */   
    @Override
    public SmType getType(ExpandedName name) {
        return (SmType) findComponent(name, 0);
    }

    /* (non-Javadoc)   
     * @see com.tibco.xml.schema.SmComponentProvider#getElement(com.tibco.xml.data.primitive.ExpandedName)   
     */   
    @Override
    public SmElement getElement(ExpandedName name) {
        return (SmElement) findComponent(name, 1);
    }

    /* (non-Javadoc)   
     * @see com.tibco.xml.schema.SmComponentProvider#getAttribute(com.tibco.xml.data.primitive.ExpandedName)   
     */   
    @Override
    public SmAttribute getAttribute(ExpandedName name) {
        return (SmAttribute) findComponent(name, 2);
    }
    
    /**
     * A null schema from the provider, for example when a single-schema provider is asked for a
     * different namespace, yields null; otherwise the schema's own lookup result, possibly null,
     * is passed through unchanged.
     */
    private SmComponent findComponent(ExpandedName name, int type) {
        SmSchema schema = modelProvider.getSchema(name.getNamespaceURI());
        if (schema == null) {
            return null;
        }
        return schema.getComponent(type, name.getLocalName());
    }
}
