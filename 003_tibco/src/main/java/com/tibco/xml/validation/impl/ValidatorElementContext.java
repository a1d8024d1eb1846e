/*
 * Acts as a stream cursor for one element or attribute seen by the validator. It keeps the parent,
 * namespace, local name and prefix text, plus the schema declaration and type found for it.
 * Element contexts are built from SAX data and attribute contexts from a known declaration. The
 * type is either set directly or read lazily from the declaration.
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
    private String localName;
    protected boolean isAttr = false;
    /**
     * Both constructors leave this at -1.
     */
    protected int position = -1;
    
    protected String m_qName;
    protected Map namespaceMap;

    public ValidatorElementContext(
        XMLStreamCursor parent,
        String namespace,
        String localName,
        String prefix,
        Attributes attrs) {
        this.parent = parent;
        this.namespace = namespace;
        // A namespace of the form "x-schema:foo.xsd" keeps only what follows the first colon, here
        // "foo.xsd".
        if (this.namespace != null && this.namespace.startsWith("x-schema:")) {
            this.namespace = namespace.substring(namespace.indexOf(":") + 1);
        }
        // When SAX supplies no local name, the prefix argument is used as the name.
        this.localName =
            (localName == null || localName.length() == 0
                ? prefix
                : localName);
        // This is a reference comparison: when the prefix was used as the local name, it is not
        // kept as a prefix as well, so m_qName becomes empty.
        this.m_qName = prefix == this.localName ? "" : prefix;
    }

    public ValidatorElementContext(
            XMLStreamCursor parent,
            String namespace,
            String localName,
            String prefix,
            SmDataComponent decl) {
	    this.parent = parent;
	    this.namespace = namespace;
	    this.localName = localName;
	    this.m_qName = prefix;
	    setDeclaration(decl);
        isAttr = true;
	}

    public XMLStreamCursor getParent() {
        return parent;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return localName;
    }

    public ExpandedName getExpandedName() {
        return ExpandedName.makeName(namespace, localName);
    }

    public String getPrefix() {
        return XMLStringUtilities.getNamePrefix(m_qName);
    }

    public int getPosition() {
        return position;
    }

    public boolean isAttribute() {
        return isAttr;
    }

    protected SmDataComponent decl = null;
    
    public SmDataComponent getDeclaration() {
        return decl;
    }
    
    public void setDeclaration(SmDataComponent decl) {
        this.decl = decl;
        if( decl != null ) {
            setType(decl.getType());
        }
    }

    protected SmType type = null;

    /**
     * On first use, falls back to the declaration's type and caches it; returns null while neither
     * a type nor a declaration is set.
     */
    public SmType getType() {
        if( type == null ) {
            if( decl == null ) 
                return null;
            type = decl.getType();
        }
        return type;
    }
    
    public void setType(SmType type) {
        this.type = type;
    }

}
