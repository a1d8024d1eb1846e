/*
 * Holds the schema-level settings of an XML Schema on top of DefaultSchema: the default block and
 * final strings, id, version, a namespace context, and whether local elements and attributes are
 * qualified. The default element and attribute namespace accessors are a view over the two
 * qualification flags. Setting one records only whether a URI was given, and reading one yields
 * the schema's own namespace or null.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.MutableNamespaceContext;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.impl.DefaultSchema;

/**
 * A class representing XML Schema.
 *
 */
public class XSDLSchema extends DefaultSchema {
    protected String m_defaultBlock;
    protected String m_defaultFinal;
    protected MutableNamespaceContext m_nsCtx;
    protected String m_id;
    
    protected String m_version;
        /**
         * Read by getDefaultElementNamespace; false until set, since Java booleans start false.
         */
        private boolean elementFormQualified;
        private boolean attributeFormQualified;
    
    public String getDefaultElementNamespace() {
        return elementFormQualified ? getNamespace() : null;
    }
    
    /**
     * Only nullity matters: after setDefaultElementNamespace("urn:a"), getDefaultElementNamespace
     * returns getNamespace(), not "urn:a"; null turns qualification off.
     */
    public void setDefaultElementNamespace(String nsURI) {
        setElementFormQualified(nsURI != null);
    }
    
    public String getDefaultAttributeNamespace() {
        return attributeFormQualified ? getNamespace() : null;
    }
    
    /**
     * Same rule for attributes: any non-null URI marks them qualified, null unqualified.
     */
    public void setDefaultAttributeNamespace(String nsURI) {
        setAttributeFormQualified(nsURI != null);
    }
    
    public boolean isElementFormQualified() {
        return elementFormQualified;
    }
    
    public void setElementFormQualified(boolean b) {
        elementFormQualified = b;
    }
    
    public boolean isAttributeFormQualified() {
        return attributeFormQualified;
    }
    
    public void setAttributeFormQualified(boolean b) {
        attributeFormQualified = b;
    }
        
    public String getDefaultBlock() {
        return m_defaultBlock;
    }
    
    /**
     * Block and final defaults are stored as the raw strings given; nothing here parses or
     * validates them.
     */
    public void setDefaultBlock(String block) {
        m_defaultBlock = block;
    }
    
    public String getDefaultFinal() {
        return m_defaultFinal;
    }
    
    public void setDefaultFinal(String derivation) {
        m_defaultFinal = derivation;
    }
    
    /**
     * Set the namespace context of the schema; a copy of the given context is kept.
     */
    public void setNamespaceContext(NamespaceContext ctx) {
        m_nsCtx = new DefaultNamespaceContext(ctx);
    }
    
    public NamespaceContext getNamespaceContext() {
    	// Null until setNamespaceContext is called.
    	return m_nsCtx;
    }
    
    
    public String getId() {
    	return m_id;
    }
    
    public void setId(String id) {
    	m_id = id;
    }
    
    
    /**
     * Get the (optional) value of the version attribute of the schema.
     */
    public String getVersion() {
        return m_version;
    }
    
    /**
     * Set the (optional) value of the version attribute of the schema.
     */
    public void setVersion(String v) {
        m_version = v;
    }


 
    /**
     * Instantiate an empty schema.
     */
    public XSDLSchema() {
    }

    /**
     * Instantiate an empty schema.
     */
    public XSDLSchema(MutableComponentFactory componentFactory) {
        // Both constructors leave the fields declared in this class null or false.
        super(componentFactory);
    }
    
    
}
