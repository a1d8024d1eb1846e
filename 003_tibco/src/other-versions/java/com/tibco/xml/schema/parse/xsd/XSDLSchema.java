/*
 * Holds the XSD-specific properties of a schema on top of the default schema. These are the id,
 * version, raw block and final defaults, element and attribute form flags, and its own namespace
 * context. The default element and attribute namespaces are not stored; they are derived from the
 * form flags and the schema namespace.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.MutableNamespaceContext;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.impl.DefaultSchema;

/**
 * A schema in an XSD document.
 *
 */
public class XSDLSchema extends DefaultSchema {
    /**
     * Stored as the raw strings the parser passes in, trimmed there, and not parsed here.
     */
    protected String m_defaultBlock;
    protected String m_defaultFinal;
    protected MutableNamespaceContext m_nsCtx;
    protected String m_id;
    protected String m_version;
    private boolean elementFormQualified;
    private boolean attributeFormQualified;
    

    public XSDLSchema() {
    }
    

    public XSDLSchema(MutableComponentFactory f) {
    	super(f);
    }
    
    public String getDefaultElementNamespace() {
    	// Yields the schema's namespace when element form is qualified, else null. For example, a
    	// schema with namespace "n" gives "n" only when qualified.
    	return elementFormQualified?getNamespace():null;
    }
    
    /**
     * Only whether the argument is null matters. Any non-null string, even "unqualified", sets the
     * flag, and null clears it.
     */
    public void setDefaultElementNamespace(String elementFormDefault) {
    	setElementFormQualified(elementFormDefault != null);
    }
    
    public String getDefaultAttributeNamespace() {
    	return attributeFormQualified?getNamespace():null;
    }
    
    /**
     * As with elements, any non-null string sets the attribute flag and null clears it.
     */
    public void setDefaultAttributeNamespace(String attributeFormDefault) {
    	setAttributeFormQualified(attributeFormDefault != null);
    }
    
    public boolean isElementFormQualified() {
    	return elementFormQualified;
    }
    
    public void setElementFormQualified(boolean elementFormQualified) {
    	this.elementFormQualified = elementFormQualified;
    }
    
    public boolean isAttributeFormQualified() {
    	return attributeFormQualified;
    }
    
    public void setAttributeFormQualified(boolean attributeFormQualified) {
    	this.attributeFormQualified = attributeFormQualified;
    }

    public String getDefaultBlock(){
        return m_defaultBlock;
    }
    
    public void setDefaultBlock(String block){
       m_defaultBlock=block;
    }
    
    public String getDefaultFinal(){
        return m_defaultFinal;
    }

    public void setDefaultFinal(String fin){
       m_defaultFinal=fin;
    }

    public void setNamespaceContext(NamespaceContext nsCtx){
        // Stores a new DefaultNamespaceContext built from the argument, not the argument itself.
        m_nsCtx=new DefaultNamespaceContext(nsCtx);
    }
    
    public NamespaceContext getNamespaceContext(){
        return m_nsCtx;
    }

    public String getId(){
        return m_id;
    }
    
    public void setId(String id){
        m_id=id;
    }
    
    
    public String getVersion(){
        return m_version;
    }
    
    public void setVersion(String v){
        m_version=v;
    }
}
