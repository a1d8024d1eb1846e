/*
 * Attribute node that holds an expanded name, a typed value and, optionally, a schema declaration
 * and a validity. It has no whitespace setting or system ID of its own: both are read from the
 * parent, with defaults when there is none. getPrefix looks for the prefix bound to the
 * attribute's namespace by walking up the ancestors, which makes the node usable under elements,
 * fragments and documents. Serializing sends name, value and declaration together in one attribute
 * event. The constructors check the value and the name only when Debug.enabled is set.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.util.Debug;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlTypedValue2;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.helpers.NoNamespace;

import org.xml.sax.SAXException;

/**
 * Implementation of an Attribute node. 
 */
public final class Attribute extends XiLeafNode {

    /**
     * Final and set only by the constructors; copy() passes the same ExpandedName object to the
     * new attribute.
     */
    final ExpandedName name;

    /** The value as a sequence of typed atomic values */
    XmlTypedValue value;
    /**
     * Null unless a declaration is given to a constructor or to setDeclaration; when it is null,
     * getType reports untyped atomic.
     */
    private SmAttribute declaration;
    private XmlValidity validity;
    
    /** @see XiNode#getNodeKind */
    public XmlNodeKind getNodeKind() {
        return XmlNodeKind.ATTRIBUTE;
    }
    
    /** @see XiNode#getName */
    public ExpandedName getName() {
        return name;
    }

    /** follows the parent's setting; false without a parent */
    public boolean getPreserveWhitespace() {
        // A detached attribute, such as one made by copy(), answers false here.
        if (m_parent != null) {
            return m_parent.getPreserveWhitespace();
        } else {
            return false;
        }
    }
    
    /** @see XiNode#getSystemId */
    public String getSystemId() {
        if (m_parent != null) {
            return m_parent.getSystemId();
        } else {
            return null;
        }
    }
    
    
    /*------------------
     * Attribute specific
     *------------------*/

    
    /**
     * Returns the prefix bound in scope to the namespace of this attribute.
     * <p>
     * Returns "" if the attribute has no namespace. Otherwise the enclosing
     * elements are searched upwards, stopping at the first fragment (which is
     * searched only if it has namespaces) or document.
     * @throws IllegalStateException if no non-empty prefix is found in scope
     */
    public String getPrefix() {
        // An attribute with no namespace needs no prefix, so the search below is skipped and "" is
        // returned.
        String theNamespaceURI = name.getNamespaceURI();
        if (NoNamespace.isNoNamespaceURI(theNamespaceURI)) {
            return "";
        }
        
        String theReturnedPrefix = null;
        
        // The search starts at the owning element, not at the attribute itself, because only
        // parents hold namespace bindings.
        XiNode curParent = getParentNode();
        while (theReturnedPrefix == null && curParent != null) { 
            XmlNodeKind parentKind = curParent.getNodeKind();
            if (parentKind == XmlNodeKind.ELEMENT) {
    	        // An unbound namespace shows up as NamespaceNotFoundException; it is mapped to
    	        // null so the loop climbs to the next ancestor.
    	        try {
                    theReturnedPrefix = curParent.getPrefixForNamespaceURI(theNamespaceURI);
                } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                    theReturnedPrefix = null;
                } 
            } else if (parentKind == XmlNodeKind.FRAGMENT) {
                // A fragment is asked only when it has namespaces, and the loop stops there either
                // way, so ancestors above the fragment are never searched.
                if (curParent.hasNamespaces()) {
                    try {
                        theReturnedPrefix = curParent.getPrefixForNamespaceURI(theNamespaceURI);
                    } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                        theReturnedPrefix = null;
                    }
                }
                break; // a fragment ends the search
            } else if (parentKind == XmlNodeKind.DOCUMENT) {
                break; // a document ends the search
            }
            // Ancestors of any other kind are passed over without a lookup.
            curParent = curParent.getParentNode();
        }//while
        
        // the empty prefix cannot be bound to an attribute's namespace
        if (QName.normalizePrefix(theReturnedPrefix).equals("")) {
            // Thrown when the prefix found normalizes to the empty string; the message names the
            // namespace URI and the attribute's local name.
            throw new IllegalStateException(
                    "Namespace " + theNamespaceURI + ", for attribute " 
                    + name.localName + 
                    " has no prefix defined in scope");
        }
        // Normalized again, so the caller gets the same value that the check above tested.
        return QName.normalizePrefix(theReturnedPrefix);
    }
            
    /** @see XiNode#getLegacyStringValue() */
    public String getLegacyStringValue() {
        // Only XmlTypedValue2 values have a separate legacy form; any other value gives the same
        // text here as getStringValue.
        if (value instanceof XmlTypedValue2) {
            return ((XmlTypedValue2) value).getLegacySerializedForm(this);
        } else {
            return value.getSerializedForm(this);
        }
    }
    
    /** @see XiNode#getLegacyStringValue(XmlNodeTest) */
    public String getLegacyStringValue(XmlNodeTest test) {
        // A node test that does not match gives "", not null.
        return test.matches(this) ? getLegacyStringValue() : "";
    }
    
    /** @see XiNode#getStringValue */
    public String getStringValue() {
        return value.getSerializedForm(this);
    }
    
    /** @see XiNode#getStringValue(XmlNodeTest) */
    public String getStringValue(XmlNodeTest test) {
        return test.matches(this) ? getStringValue() : "";
    }

    /** @see XiNode#setStringValue */
    public void setStringValue(String value) {
        // The string replaces any typed value as an untyped atomic value; the declaration and
        // validity stay as they were.
        this.value = new XmlUntypedAtomicValue(value);
    }
    
    /** @see XiNode#getAtomicValue() */
    public XmlAtomicValue getAtomicValue() {
        // Reads index 0 of the value; what happens when the value holds no atoms is decided by
        // getAtom.
        return value.getAtom(0);
    }

    /** @see XiNode#getAtomicValue(int) */
    public XmlAtomicValue getAtomicValue(int position) {
        return value.getAtom(position);
    }
    
    /** @see XiNode#getAtomicValueCount() */
    public int getAtomicValueCount() {
        return value.size();
    }

    /** @see XiNode#setAtomicValue */
    public void setAtomicValue(XmlAtomicValue atomicvalue) {
        // The single atomic value is stored directly as the node's typed value, with no wrapping
        // sequence.
        value = atomicvalue;
    }

    /** @see XiNode#setAtomicValues */
    public void setAtomicValues(XmlAtomicValue[] atomicvalues) {
        // The array is wrapped in an AtomSequence, and getAtomicValueCount then reports its
        // length.
        value = new AtomSequence(atomicvalues);
    }
    

    
    /**
     * Returns the stored value object itself.
     */
    public XmlTypedValue getTypedValue() {
        return value;
    }
    
    public XmlTypedValue getTypedValue(XmlNodeTest test) {
        // A node test that does not match gives AtomSequence.EMPTY, so callers always get a
        // sequence and never null.
        return test.matches(this) ? value : AtomSequence.EMPTY;
    }
    public void setTypedValue(XmlTypedValue typedvalue) {
        // The string getters call methods on value without a null check, so a null value is
        // refused here.
        if (typedvalue == null) {
            throw new IllegalArgumentException("value cannot be null");
        }
        value = typedvalue;
    }
    
    /** true when no typed value is set */
    public boolean isLexical() {
        return value == null;
    }

    public SmDataComponent getDeclaration() {
        return declaration;
    }

    public void setDeclaration(SmDataComponent decl) {
        // The argument must be an SmAttribute or null; any other SmDataComponent causes a
        // ClassCastException.
        declaration = (SmAttribute) decl;
    }

    public SmType getType() {
        // The type always comes from the declaration; for example, an attribute built from a plain
        // string has no declaration and reports XSDL.UNTYPED_ATOMIC.
        return declaration != null ? declaration.getType()
                : XSDL.UNTYPED_ATOMIC;
    }

    public void setType(SmType type) {
        // Leaves the attribute unchanged and only prints a stack trace.
        new RuntimeException("Why are you trying to set the type of an attribute?").printStackTrace();
    }

    public XmlValidity getValidity() {
        return validity;
    }
    
    public void setValidity(XmlValidity validity) {
        this.validity = validity;
    }
    
    public XiNode copy() {
        // The copy has no parent, shares the name and value objects with this attribute, and goes
        // through the same Debug checks as any new attribute.
        Attribute copy = new Attribute(name, value);
        copy.declaration = declaration;
        copy.validity = validity;
        return copy;
    }
    
    /** @see com.tibco.xml.datamodel.XiNode#serialize(XmlSequenceHandler) */ 
    public void serialize(XmlSequenceHandler h) throws SAXException {
        // The attribute is emitted as one event carrying its own name, with no prefix lookup; the
        // two content-handler methods below send the same event.
        h.attribute(name, value, declaration);
    } 
    
    /** @see com.tibco.xml.datamodel.XiNode#content(XmlContentHandler) */
    public void content(XmlContentHandler ch) throws SAXException {
        ch.attribute(name, value, declaration);
    } 
    
    /** @see com.tibco.xml.datamodel.XiNode#serialize(XmlContentHandler) */
    public void serialize(XmlContentHandler ch) throws SAXException {
        ch.attribute(name, value, declaration);
    }
    
    private static void validateName(ExpandedName name) {
		// Rejects names in the xmlns namespace and un-namespaced local names that begin with
		// "xmlns", such as "xmlns" or "xmlnsx", because namespace bindings are kept as separate
		// Namespace nodes.
		if (name.getNamespaceURI() != null && name.getNamespaceURI().equals("http://www.w3.org/2000/xmlns/")
			|| name.getNamespaceURI() == null && name.getLocalName().startsWith("xmlns")) {
			throw new IllegalArgumentException("A namespace is not an attribute, despite all appearances to the contrary");
		}
		// An empty local name is refused even when the namespace URI is set.
		if (name.getLocalName().equals("")) {
			throw new IllegalArgumentException("The empty string is not a legal attribute name");
		}
	}

    public Attribute(ExpandedName name, String value) {
        super(null, XmlNodeKind.ATTRIBUTE);
        // These checks run only when Debug.enabled is set; otherwise the name and value are stored
        // without being checked.
        if (Debug.enabled) {
            if (value == null) {
                throw new IllegalArgumentException("Value may not be null (use empty string instead)");
            }
            validateName(name);
        }
        this.name = name;
        // The string is kept as an untyped atomic value, so getType stays untyped until a
        // declaration is set.
        this.value = new XmlUntypedAtomicValue(value);
    }
    
    public Attribute(ExpandedName name, String value, SmType type) {
        super(null, XmlNodeKind.ATTRIBUTE);
        if (Debug.enabled) {
            if (value == null) {
                throw new IllegalArgumentException("Value may not be null (use empty string instead)");
            }
            validateName(name);
        }
        this.name = name;
        this.value = new XmlUntypedAtomicValue(value);
    }
    
    /**
     * Stores the typed value as given; AtomSequence.EMPTY is the way to give an empty value.
     */
    public Attribute(ExpandedName name, XmlTypedValue value) {
        super(null, XmlNodeKind.ATTRIBUTE);
        if (Debug.enabled) {
            if (value == null) {
                throw new IllegalArgumentException("Value may not be null (use AtomSequence.EMPTY instead)");
            }
            validateName(name);
        }
		this.name = name;
        this.value = value;
	}
    
    /**
     * The only constructor that records a declaration, so this is the one that lets getType return
     * a schema type.
     */
    public Attribute(ExpandedName name, XmlTypedValue value, SmAttribute attrDecl) {
        super(null, XmlNodeKind.ATTRIBUTE);
        if (Debug.enabled) {
            if (value == null) {
                throw new IllegalArgumentException("Value may not be null (use AtomSequence.EMPTY instead)");
            }
            validateName(name);
        }
		this.name = name;
        this.declaration = attrDecl;
		this.value = value;
	}

    public Attribute(ExpandedName name, XmlTypedValue value, SmType type) {
        super(null, XmlNodeKind.ATTRIBUTE);
        if (Debug.enabled) {
            if (value == null) {
                throw new IllegalArgumentException("Value may not be null (use AtomSequence.EMPTY instead)");
            }
            validateName(name);
        }
		this.name = name;
		this.value = value;
    }

    public Attribute(XiNode parent, ExpandedName name, String value) {
        // The parent must be an XiParentNode; any other XiNode causes a ClassCastException.
        super((XiParentNode) parent, XmlNodeKind.ATTRIBUTE);
        if (Debug.enabled) {
            if (value == null) {
                throw new IllegalArgumentException("Value may not be null (use empty string instead)");
            }
            validateName(name);
        }
        this.name = name;
        this.value = new XmlUntypedAtomicValue(value);
    }
}
