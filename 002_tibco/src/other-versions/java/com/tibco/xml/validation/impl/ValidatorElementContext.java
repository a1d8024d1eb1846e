/*
 * Represents one element or attribute as an XMLStreamCursor node during validation. It records the
 * parent cursor, the namespace, the local and qualified names, and the declaration and type found
 * for the node. The first constructor builds an element from SAX start-element arguments; the
 * second builds an attribute and sets its declaration at once. The type is set directly, copied
 * from a declaration when one is set, or taken lazily from the declaration on the first getType
 * call.
 */
package com.tibco.xml.validation.impl;

import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

import java.util.Map;

import org.xml.sax.Attributes;

public class ValidatorElementContext implements XMLStreamCursor {
    
    protected XMLStreamCursor parent;
    
    private String namespace;
    private String name;
    //TODO: maybe we can do without these....
    protected boolean isAttr = false;
    protected int position = -1;
    protected String m_qName;
    protected Map namespaceMap;
    
    public ValidatorElementContext(XMLStreamCursor _parent, String namespaceURI, String localName, String qName, Attributes atts) {
        parent = _parent;
        namespace = namespaceURI;
        // A namespace such as "x-schema:foo.xdr" is cut after the first colon, giving "foo.xdr".
        if (namespace != null && namespace.startsWith("x-schema:"))
            namespace = namespace.substring(namespace.indexOf(":")+1);
        // Falls back to the qualified name when SAX supplies no local name.
        name = (localName != null && localName.length() != 0 ?  localName : qName);
        // The reference comparison is true only when the fallback picked the qName object itself,
        // and then m_qName is stored as "" so getPrefix finds no prefix. With localName "item" and
        // qName "p:item", m_qName stays "p:item" and the prefix is "p".
        m_qName = (qName == name ? "" : qName);
    }
    
    public ValidatorElementContext(XMLStreamCursor _parent, String namespaceURI, String localName, String qName, SmDataComponent _decl){
        parent = _parent;
        namespace = namespaceURI;
        name = localName;
        //TODO: maybe we can do without these....
        m_qName = qName;
        // This also sets the type from the declaration, unlike the element constructor, which
        // leaves both null.
        setDeclaration(_decl);
        isAttr = true;
    }
    public XMLStreamCursor getParent() { return parent; }
    public String getNamespace() { return namespace; }
    public String getName() { return name; }
    public ExpandedName getExpandedName() { return ExpandedName.makeName(namespace, name); }
    public String getPrefix() { return XMLStringUtilities.getNamePrefix(m_qName); }
    public int getPosition() { return position; }
    public boolean isAttribute() { return isAttr; }
    
    protected SmDataComponent decl = null;
    public SmDataComponent getDeclaration() { return decl; }
    /**
     * A non-null declaration replaces any type set earlier; a null one clears the declaration and
     * keeps the current type.
     */
    public void setDeclaration(SmDataComponent _decl) { 
    	decl = _decl;  
    	if (decl != null) {
    		setType(decl.getType());
    	}
    }
    
    protected SmType type = null;
    /**
     * Caches the declaration's type on the first call and returns null while neither a type nor a
     * declaration has been set.
     */
    public SmType getType() {
        if (type == null) {
            if (decl == null) return null;
            type = decl.getType();
        }
        return type;
    }
    public void setType(SmType _type) { type = _type; }
    
}
