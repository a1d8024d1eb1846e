/*
 * Represents a text node in the tree data model, holding its whole content as one XmlTypedValue in
 * the field value. The string getters serialize that value against this node, and the typed and
 * atomic getters read it directly. Whitespace handling, system id and base URI are taken from the
 * parent node, with fixed defaults when the node is detached. Text nodes have no children,
 * attributes or namespaces: the readers for these return null or empty results, and the writers
 * throw UndefinedPropertyException. createText builds new nodes by cloning one shared template and
 * then replacing the clone's value.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.util.Debug;
import com.tibco.util.coll.EnumerationSupport;
import com.tibco.util.coll.Iterators;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.cursor.UndefinedPropertyException;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlTypedValue2;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

import java.util.Enumeration;
import java.util.Iterator;

import org.xml.sax.SAXException;

public final class Text
	extends XiDefaultNode
	implements Cloneable {

    /**
     * Holds the node's current content; every string, atomic and serialization method reads it,
     * and the setters replace it. It is package-visible, so createText writes it directly on the
     * clone.
     */
    XmlTypedValue value;
    
    /**
     * Prototype for createText, built through the string constructor with no parent; createText
     * writes only to the clone, so the template itself is never changed afterwards.
     */
    private static final Text template = new Text("Text");
    /**
     * Runs no constructor on the new node, so none of the Debug checks apply and the given value,
     * even null or empty, is stored as it is.
     */
    public static Text createText(XmlTypedValue typeValue) {
        Text text;
        try {
            text = (Text) template.clone();
        }
        catch (CloneNotSupportedException e) {
            // Turns the checked exception into an unchecked one with no message, so callers of
            // createText need no throws clause.
            throw new RuntimeException();
        }
        text.value = typeValue;
        return text;
    }

    /*
     * Constructors
     */

    public Text(AbstractParentNode parent) {
        // Leaves value null, so a setter must run before any string, typed or serialization
        // method; otherwise calls such as value.getSerializedForm fail with NullPointerException.
        super(parent, XmlNodeKind.TEXT);
    }

    public Text(String string_value) {
        super(null, XmlNodeKind.TEXT);
        // The checks run only when Debug.enabled is set; otherwise a null string is passed on to
        // XmlUntypedAtomicValue unchecked, and an empty one is stored.
        if (Debug.enabled) {
            if (string_value == null) {
                throw new IllegalArgumentException("string-value is null");
            }
            if (string_value.length() == 0) {
                throw new IllegalArgumentException("string-value is empty");
            }
        }
        value = new XmlUntypedAtomicValue(string_value);
    }
    
    public Text(XiNode parent, String string_value) {
        // The parent must be an AbstractParentNode or null; any other XiNode implementation fails
        // here with ClassCastException.
        super((AbstractParentNode) parent, XmlNodeKind.TEXT);
        if (Debug.enabled) {
            if (string_value == null) {
                throw new IllegalArgumentException("string-value is null");
            }
            if (string_value.length() == 0) {
                throw new IllegalArgumentException("string-value is empty");
            }
        }
        value = new XmlUntypedAtomicValue(string_value);
    }
    
    public Text(XmlTypedValue typed_value) {
        super(null, XmlNodeKind.TEXT);
        // An XmlAtomicValue skips both checks even in debug mode, so only non-atomic values are
        // tested for emptiness. A null argument is not an instance of any type, so with
        // Debug.enabled it still throws "typed-value is null".
        if (Debug.enabled && !(typed_value instanceof XmlAtomicValue)) {
            if (typed_value == null) {
                throw new IllegalArgumentException("typed-value is null");
            }
            if (typed_value.isEmpty()) {
                throw new IllegalArgumentException("typed-value is empty");
            }
        }
        // The value is stored by reference, with no copy.
        value = typed_value;
    }
    
    public Text(XiNode parent, XmlTypedValue typed_value) {
        super((AbstractParentNode) parent, XmlNodeKind.TEXT);
        if (Debug.enabled && !(typed_value instanceof XmlAtomicValue)) {
            if (typed_value == null) {
                throw new IllegalArgumentException("typed-value is null");
            }
            if (typed_value.isEmpty()) {
                throw new IllegalArgumentException("typed-value is empty");
            }
        }
        value = typed_value;
    }
    
    /*
     * Read methods
     */
    
    public final XmlNodeKind getNodeKind() {
        return XmlNodeKind.TEXT;
    }
    
    public boolean getPreserveWhitespace() {
        // Whitespace preservation follows the parent; a detached text node reports false.
        XiNode parent = m_parent;
        if (parent != null) {
            return parent.getPreserveWhitespace();
        }
        return false;
    }

    public String getSystemId() {
        // A detached node has no system id and returns null.
        XiNode parent = m_parent;
        if (parent != null) {
            return parent.getSystemId();
        }
        return null;
    }
    
    /**
     * @return null
     */
    public ExpandedName getName() {
        return null;
    }
    
    /**
     * @throws UndefinedPropertyException always; text nodes have no prefix
     */
    public String getPrefix() {
        throw new UndefinedPropertyException("prefix", getNodeKind());
    }

    /**
     * Same as getAtomicValue(0): reads the first atom of the stored value, whether that value is a
     * single atom or a sequence.
     */
    public XmlAtomicValue getAtomicValue() {
        return getTypedValue().getAtom(0);
    }
    
    public XmlAtomicValue getAtomicValue(int pos) {
        return getTypedValue().getAtom(pos);
    }
    
    /**
     * Counts the atoms in the stored value, not child nodes.
     */
    public int getAtomicValueCount() {
        return getTypedValue().size();
    }

    /**
     * @return null
     */
    public SmDataComponent getDeclaration() {
        return null;
    }

    /**
     * Text nodes keep no declaration, type or validity; these setters ignore their argument, and
     * the matching getters keep returning null.
     */
    public void setDeclaration(SmDataComponent declaration) {
    }

    /**
     * @return null
     */
    public SmType getType() {
        return null;
    }

    public void setType(SmType type) {
    }
    
    /**
     * @return null
     */
    public XmlValidity getValidity() {
        return null;
    }

    public void setValidity(XmlValidity validity) {
    }

    public String getLegacyStringValue() {
        // Values that implement XmlTypedValue2 supply a separate legacy serialized form. Any other
        // value falls back to the normal serialized form, so for those values both string getters
        // return the same text.
        if (value instanceof XmlTypedValue2) {
            return ((XmlTypedValue2)value).getLegacySerializedForm(this);
        }
        else {
            return value.getSerializedForm(this);
        }
    }
    
    public String getLegacyStringValue(XmlNodeTest nt) {
        // When the node test rejects this node, the result is the empty string, never null.
        if (nt.matches(this)) {
            return getLegacyStringValue();
        }
        return "";
    }
    
    public String getStringValue() {
        return value.getSerializedForm(this);
    }

    public String getStringValue(XmlNodeTest nt) {
        if (nt.matches(this)) {
            return getStringValue();
        }
        return "";
    }

    /**
     * Replaces any typed value with an untyped atomic one, so earlier type information is lost.
     * Unlike the string constructors, this setter checks for neither null nor empty strings.
     */
    public void setStringValue(String value) {
        this.value = new XmlUntypedAtomicValue(value);
    }

    public XmlTypedValue getTypedValue() {
        return value;
    }
       
    /**
     * A failed node test gives AtomSequence.EMPTY, not null.
     */
    public XmlTypedValue getTypedValue(XmlNodeTest nt) {
        if (nt.matches(this)) {
            return value;
        }
        return AtomSequence.EMPTY;
    }

    /**
     * Stores the value as given; a null or empty value is not rejected here.
     */
    public void setTypedValue(XmlTypedValue typed_value) {
        value = typed_value;
    }

    public boolean isLexical() {
        return false;
    }

    /*
     * Write methods
     */
    
    public XiNode copy() {
        // The copy has no parent and holds the same value object as this node.
        return new Text(value);
    }

    public void serialize(XmlSequenceHandler handler) throws SAXException {
        // All three output paths emit the stored value as one text event with the same false flag,
        // so sequence and content handlers receive the same content.
        handler.text(value, false);
    }
    
    public void content(XmlContentHandler handler) throws SAXException {
        handler.text(value, false);
    }
    
    public void serialize(XmlContentHandler handler) throws SAXException {
        handler.text(value, false);
    }

    public String getBaseURI() {
        // The base URI comes from the parent; a detached node returns null.
        XiNode parent = m_parent;
        if (parent != null) {
            return parent.getBaseURI();
        }
        return null;
    }
    
    public void setBaseURI(String uri) {
        // The base URI can be read through the parent but cannot be set on a text node.
        throw new UndefinedPropertyException("base-uri", getNodeKind());
    }
    
    /*
     * Tree
     */

    public boolean hasChildNodes() {
        // Text nodes are leaves. The child readers below return null, empty iterators, empty
        // sequences or empty strings, while every method that would add or remove a child throws
        // UndefinedPropertyException.
        return false;
    }

    /**
     * @return null
     */
    public XiNode getFirstChild() {
        return null;
    }
    
    /**
     * @return null
     */
    public XiNode getLastChild() {
        return null;
    }

    public XiNode appendChild(XiNode new_child) {
        throw new UndefinedPropertyException("children", getNodeKind());
    }

    public XiNode appendElement(ExpandedName name) {
        throw new UndefinedPropertyException("children", getNodeKind());    
    }    
    
    public XiNode appendElement(ExpandedName name, String document_uri) {
        throw new UndefinedPropertyException("children", getNodeKind());    
    }   

    public XiNode appendElement(ExpandedName name, XmlTypedValue qname) {
        throw new UndefinedPropertyException("children", getNodeKind());
    }       

    public void appendText(String value) {
        throw new UndefinedPropertyException("children", getNodeKind());
    }
    
    public void appendText(XmlTypedValue value) {
        throw new UndefinedPropertyException("children", getNodeKind());
    }
          
    public XiNode insertBefore(XiNode new_child, XiNode current_child) {
        throw new UndefinedPropertyException("children", getNodeKind());
    }

    public XiNode removeChild(XiNode old_child) {
        throw new UndefinedPropertyException("children", getNodeKind());
    }

    public XiNode removeChild(XiNode old_child, boolean delete) {
        throw new UndefinedPropertyException("children", getNodeKind());
    }

    public Iterator getChildren() {
        return Iterators.EMPTY;
    }

    public Iterator getChildren(XmlNodeTest nt) {
        return Iterators.EMPTY;
    }

    public Iterator getChildren(ExpandedName name) {
        return Iterators.EMPTY;
    }

    public XmlNodeList getChildNodeList(ExpandedName name) {
        return NodeSequence.EMPTY;
    }

    public XmlTypedValue getChildTypedValue(ExpandedName name) {
        return AtomSequence.EMPTY;
    }

    public XmlTypedValue getChildTypedValue(ExpandedName name, XmlNodeTest nt) {
        return AtomSequence.EMPTY;
    }

    public String getChildStringValue(ExpandedName name) {
        return "";
    }

    public String getChildLegacyStringValue(ExpandedName name) {
        return "";
    }

    public String getChildStringValue(ExpandedName name, XmlNodeTest nt) {
        return "";
    }

    public String getChildLegacyStringValue(ExpandedName name, XmlNodeTest nt) {
        return "";
    }

    /**
     * The result is empty whatever min and max are.
     */
    public XmlNodeList getChildNodeList(ExpandedName name, double min, boolean max) {
        return NodeSequence.EMPTY;
    }
    
    public XmlTreeNode getAttributeTreeNode(ExpandedName name) {
    	// Returns null rather than throwing, unlike getAttribute.
    	return null;
    }

    /*
     * Attributes
     */
    
    public boolean hasAttributes() {
        // Among the attribute readers, getAttributeStringValue and getFirstAttribute return null
        // and the others return empty sequences, iterators or enumerations. getAttribute and every
        // attribute writer throw UndefinedPropertyException.
        return false;
    }

    public String getAttributeStringValue(ExpandedName name) {
        return null;
    }

    public XmlTypedValue getAttributeTypedValue(ExpandedName name) {
        return AtomSequence.EMPTY;
    }
    
    public Enumeration getAttributeNames() {
        return EnumerationSupport.EMPTY;
    }

    public Iterator getAttributes() {
        return Iterators.EMPTY;
    }

    public Iterator getAttributes(XmlNodeTest nt) {
        return Iterators.EMPTY;
    }
    
    public XiNode getFirstAttribute() {
        return null;
    }

    /**
     * @throws UndefinedPropertyException always; text nodes have no attributes
     */
    public XiNode getAttribute(ExpandedName name) {
        throw new UndefinedPropertyException("attributes", getNodeKind());
    }

    public void setAttribute(XiNode attribute) {
        throw new UndefinedPropertyException("attributes", getNodeKind());
    }

    public XiNode setAttributeStringValue(ExpandedName name, String value) {
        throw new UndefinedPropertyException("attributes", getNodeKind());
    }

    public XiNode setAttributeTypedValue(ExpandedName name, XmlTypedValue value) {
        throw new UndefinedPropertyException("attributes", getNodeKind());
    }

    public XiNode setAttributeTypedValue(ExpandedName name, XmlTypedValue value, SmAttribute declaration) {
        throw new UndefinedPropertyException("attributes", getNodeKind());
    }
    
    public XiNode removeAttribute(ExpandedName name) {
        throw new UndefinedPropertyException("attributes", getNodeKind());
    }

    /*
     * Namespace nodes
     */
    
    public boolean hasNamespaces() {
        // The namespace readers also return empty iterators or null, while getNamespace and the
        // namespace writers throw.
        return false;
    }

    public Iterator getNamespaces() {
        return Iterators.EMPTY;
    }

    public Iterator getNamespaces(XmlNodeTest nt) {
        return Iterators.EMPTY;
    }
    
    public XiNode getFirstNamespace() {
        return null;
    }

    /**
     * @throws UndefinedPropertyException always; text nodes have no namespaces
     */
    public XiNode getNamespace(String prefix) {
        throw new UndefinedPropertyException("namespaces", getNodeKind());
    }

    public void setNamespace(XiNode namespace) {
        throw new UndefinedPropertyException("namespaces", getNodeKind());
    }

    public XiNode setNamespace(String prefix, String uri) {
        throw new UndefinedPropertyException("namespaces", getNodeKind());
    }

    public XiNode removeNamespace(String prefix) {
        throw new UndefinedPropertyException("namespaces", getNodeKind());
    }

    /**
     * Reports no prefix mappings; the handler receives no calls.
     */
    public void prefixMappings(XmlContentHandler handler)
        throws SAXException {
    }
    
    public Iterator getLocalPrefixes() {
	    return Iterators.EMPTY;
    }
    
    /*
     * Normalization
     */
    
    public void normalize() {
    }
    
    /**
     * Stores the single atom as the whole value, replacing any earlier sequence.
     */
    public void setAtomicValue(XmlAtomicValue value) {
        this.value = value;
    }
    
    /**
     * Wraps the array in an AtomSequence so the node holds several atoms as one typed value; the
     * array itself is not checked.
     */
    public void setAtomicValues(XmlAtomicValue[] values) {
        //make a sequence
        this.value = new AtomSequence(values);
    }

} // Text
