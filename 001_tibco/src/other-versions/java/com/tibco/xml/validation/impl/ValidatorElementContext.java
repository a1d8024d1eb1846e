/*
 * Stands for one element or attribute position during validation as an XMLStreamCursor, linking to
 * its parent and holding its name parts and schema declaration and type. The first constructor
 * builds element contexts from SAX-style arguments and normalizes the namespace and name. The
 * second builds attribute contexts with a declaration already known. getType falls back lazily to
 * the declaration's type.
 */
package com.tibco.xml.validation.impl;

import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Implement element context with information from XMLData stream
 */
public class ValidatorElementContext implements XMLStreamCursor
{
    
    protected XMLStreamCursor parent;
    private String namespace;
    private String localName;
    /**
     * Set to true only by the attribute constructor.
     */
    protected boolean isAttr = false;
    protected int position = -1;
    protected String m_qName;
    protected Map namespaceMap;
    protected SmDataComponent decl = null;
    protected SmType type = null;

    public XMLStreamCursor getParent() {
        return parent;
    }

    public String getNamespace() { return namespace; }
    public String getName() { return localName; }
    public ExpandedName getExpandedName() {
        return ExpandedName.makeName(namespace, localName);
    }    
    public String getPrefix() {
        return XMLStringUtilities.getNamePrefix(m_qName);
    }
    public int getPosition() { return position; }
    public boolean isAttribute() { return isAttr; }

    public SmDataComponent getDeclaration() {
        return decl;
    }

    public void setDeclaration(SmDataComponent decl) {
        this.decl = decl;
        // A null declaration leaves any earlier type in place.
        if (decl!=null) {
            setType(decl.getType());
        }
    }

    public SmType getType() {
        // The type is cached on first use, so a later setDeclaration that passes null does not
        // clear it.
        if (type == null) {
            if (decl == null) return null;
            type = decl.getType();
        }
        return type;
    }

    public void setType(SmType type) {
        this.type = type;
    }
    
    public ValidatorElementContext(XMLStreamCursor parent,
            String namespace, String localName, String qName,
            Attributes attributes)
    { 
        this.parent = parent;        
        this.namespace = namespace;
        // Drops everything up to the first colon, so "x-schema:a.xml" becomes "a.xml".
        if (namespace != null && namespace.startsWith("x-schema:")) {
            this.namespace = namespace.substring(namespace.indexOf(":")+1);
        }
        // An empty or null localName, as from a parser that is not namespace aware, falls back to
        // the qualified name.
        this.localName = (localName == null || localName.length() == 0) ? qName : localName; 
        // This is an identity check: when qName itself became the local name, it is stored as ""
        // so that no prefix is taken from it.
        m_qName = (qName == this.localName)? "" : qName;
    }
    
    public ValidatorElementContext(XMLStreamCursor parent, String namespace, String localName, String qName, SmDataComponent decl){
        this.parent = parent;
        this.namespace = namespace;
        this.localName = localName;
        m_qName = qName;
        setDeclaration(decl);
        isAttr=true;
    }

}
