package com.tibco.xml.data.cursor.helpers;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.util.ArrayList;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * A simple view of a node - just enough to implement an XmlCursor and XmlWriter for a tree node.
 */
class NodeInfo {

	public XmlNodeKind kind;
	
	/** the text representation where we have one */
	public String text;
    
    public ExpandedName name;
    
    public XmlTypedValue typedValue;
    
    /** Cached string value where it is not available directly */
    public String stringValue;
    
    /** parent is non-null for all non-document roots */
    public NodeInfo parent;
    
    /* Index of this node in its parent (differs for other implementations of XmlCursor)  */  
    public int index = -1;
    
    /** only allocated if kind == DOCUMENT or kind == ELEMENT and node has children */
    public ArrayList childList; 
    
    /** only allocated if kind == DOCUMENT/ELEMENT with children or kind == ATTRIBUTE in doc/elem */
    public Map childMap;
    
    /** only allocated if kind == DOCUMENT or kind == ELEMENT and node has attributes */
    public ArrayList attributeList; 
    
    /** only allocated if kind == DOCUMENT/ELEMENT with attributes */
    public Map attributeMap;

    public SmSchema schema;
    public SmDataComponent declaration;    
    public SmType type;
    
    public XmlValidity validity = XmlValidity.NOT_KNOWN;
    
    /**
     * This keeps track of how many times a name is encountered at a particular level.
     * If there is more than one distinct name, this will be a NameCounter. 
     * Otherwise the single name and its count are kept in firstName and firstNameCount.
     */
    private NameCounter nameCounter;
    private ExpandedName firstName;
    private int firstNameCount;

    private int childSequence = 1;
    private int textSequence = 1;
    private int namespaceSequence = 1;
    private int instructionSequence = 1;
    
    /**
     * Construct this NodeInfo as a root for reference
     * @param systemId
     */
    public NodeInfo(String systemId) {
        this.kind = XmlNodeKind.DOCUMENT;
        reset(kind, null, systemId, null, null, -2);
    }
    
    /**
     * parent, schema, declaration, type and validity are left as they were.
     */
    public void reset(XmlNodeKind kind, ExpandedName name, String systemId, XmlTypedValue typedValue, String stringValue, int index) {
        this.kind = kind;
        // text takes the systemId argument whatever the kind.
        text = systemId;
        this.name = name;
        this.typedValue = typedValue;
        this.stringValue = stringValue;
        // Each map is cleared together with its list, so a map must exist whenever its list does.
        // The collections are emptied and kept rather than dropped.
        if (childList != null) {
            childList.clear();
            childMap.clear();
        }
        if (attributeList != null) {
            attributeList.clear();
            attributeMap.clear();
        }
        this.index = index;
        
        // The counter is kept across reset, so countName goes straight to it. firstNameCount need
        // not be reset because firstName is null.
        if (nameCounter != null) {
            nameCounter.clear();
        }
        firstName = null;
        childSequence = 1;
        textSequence = 1;
        namespaceSequence = 1;
        instructionSequence = 1;
    }

    /**
     * Construct this NodeInfo as an Element
     * @param parent
     * @param name
     * @param index
     */
    public NodeInfo(NodeInfo parent, ExpandedName name, int index) {
        this.kind = XmlNodeKind.ELEMENT;
        this.parent = parent;
        this.name = name;
        this.index = index;
    }

    /**
     * Construct this NodeInfo as an Attribute with typed value
     * @param parent
     * @param name
     * @param value
     * @param declaration This can be null
     */
    public NodeInfo(NodeInfo parent, ExpandedName name, XmlTypedValue value, SmAttribute declaration) {
        this.kind = XmlNodeKind.ATTRIBUTE;
        this.parent = parent;
        this.name = name;
        typedValue = value;
        this.declaration = declaration;
        type = (declaration != null) ? declaration.getType() : XSDL.UNTYPED_ATOMIC;
    }

    /**
     * Construct this NodeInfo as an Attribute with String value (untyped)
     * @param parent The owning node
     * @param name The name of the Attribute
     * @param value String value of the Attribute
     */
    public NodeInfo(NodeInfo parent, ExpandedName name, String value) {
        this.kind = XmlNodeKind.ATTRIBUTE;
        this.parent = parent;
        this.name = name;
        // Unlike the typed attribute constructor, type stays null here.
        stringValue = value;
    }

    /**
     * Construct this NodeInfo as a namespace node, comment or processing instruction
     * @param parent
     * @param kind
     * @param target
     * @param text - can be null for undeclaring a default namespace
     * @param index - maintain document order
     */
    public NodeInfo(NodeInfo parent, XmlNodeKind kind, String target, String text, int index) {
        this.kind = kind;
        this.parent = parent;
        // why are we storing the prefix in an element/attribute name ??
        name = ExpandedName.makeName(NoNamespace.URI, target);
        // A null text is stored as NoNamespace.URI, so stringValue is never null from this
        // constructor. writeTo passes name's local part back as the prefix.
        stringValue = text == null ? NoNamespace.URI : text;
        this.index = index;
    }

    /**
     * Construct this NodeInfo as a text node with typed value
     * @param parent
     * @param kind
     * @param typedValue
     * @param index
     */
    public NodeInfo(NodeInfo parent, XmlNodeKind kind, XmlTypedValue typedValue, int index) {
        this.parent = parent;
        this.kind = kind;
        this.typedValue = typedValue;
        this.index = index;
    }

    /**
     * Construct this NodeInfo as a text node with String value
     * @param parent
     * @param kind
     * @param text
     * @param index
     */
    public NodeInfo(NodeInfo parent, XmlNodeKind kind, String text, int index) {
        this.parent = parent;
        this.kind = kind;
        stringValue = text;
        this.index = index;
    }

    /**
     * Returns how often name has been counted, including this call; for example a, a, b, a gives
     * 1, 2, 1, 3. One name needs no table. On the second distinct name a NameCounter takes over
     * with the first name's count, and firstName is cleared so all later calls go through it.
     */
    public int countName(ExpandedName name) {
        if (nameCounter == null) {
            if (firstName == null) {
                firstName = name;
                firstNameCount = 1;
                return 1;
            }
            if (firstName.equals(name)) {
                return ++firstNameCount;
            }
            nameCounter = new NameCounter(32);
            nameCounter.put(firstName, firstNameCount);
            firstName = null;
        }
        return nameCounter.increment(name);
    }
       

    /**
     * Each sequence starts at 1 and returns the value before incrementing: 1, 2, 3 and so on.
     */
    public int nextChildSequence() {
        int temp = childSequence;
        ++childSequence;
        return temp;
    }

    public int nextTextSequence() {
        int temp = textSequence;
        ++textSequence;
        return temp;
    }

    public int nextNamespaceSequence() {
        int temp = namespaceSequence;
        ++namespaceSequence;
        return temp;
    }

    public int nextInstructionSequence() {
        int temp = instructionSequence;
        ++instructionSequence;
        return temp;
    }
    
    /**
     * Only attribute and namespace nodes can be written; any other kind throws. An attribute
     * prefers its typed value over its string value, and the cast requires declaration to be null
     * or an SmAttribute.
     */
    public void writeTo(XmlContentHandler handler) throws SAXException {
        if (kind == XmlNodeKind.ATTRIBUTE) {
            if (typedValue != null) {
                handler.attribute(name, typedValue, (SmAttribute)declaration);
            } else if (stringValue != null) {
                handler.attribute(name, stringValue, (SmAttribute)declaration);
            } else {
                throw new RuntimeException();
            }
        } else if (kind == XmlNodeKind.NAMESPACE) {
            if (stringValue != null) {
                handler.prefixMapping(name.getLocalName(), stringValue);
            } else if (typedValue != null) {
                throw new RuntimeException();
            } else {
                // With neither value set, the prefix maps to NoNamespace.URI.
                handler.prefixMapping(name.getLocalName(), NoNamespace.URI);
            }
        } else {
            throw new RuntimeException();
        }
    }

}
