/*
 * Represents one XML attribute as a leaf node holding an expanded name, a typed value, an optional
 * schema declaration and a validity flag. String input is wrapped as an untyped atomic value,
 * while typed values are stored as given, so the string, atomic and typed readers all work off the
 * one value field. Whitespace handling and system id come from the owning parent, and the prefix
 * is not stored but resolved by walking up the ancestors each time it is asked for. The serialize
 * and content methods report the attribute through the handler's attribute callback.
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
 * An attribute node
 */
public final class Attribute extends LeafNode {
    /**
     * Fixed at construction; there is no setter, so a different name needs a new Attribute.
     */
    final ExpandedName name;
	/**
	 * Package-visible and replaced wholesale by every setter; the string setter and string
	 * constructors always store an XmlUntypedAtomicValue here.
	 */
	XmlTypedValue value;
	/**
	 * Set only by the declaration constructor, setDeclaration and copy; getType falls back to
	 * untyped atomic while it is null.
	 */
	private SmAttribute declaration;
	private XmlValidity validity;
	
	public Attribute(ExpandedName xname, String value) {
	    super(null, XmlNodeKind.ATTRIBUTE);
	    // The null-value and name checks run only when Debug.enabled is set; otherwise no check is
	    // made.
	    if (Debug.enabled) {
	        if (value == null) {
	            throw new IllegalArgumentException("Value may not be null (use empty string instead)");
	        }
	        validateName(xname);
	    }
	    
	    name = xname;
	    this.value = new XmlUntypedAtomicValue(value);
	}

	/** Attribute with a type; the type is not stored */
	public Attribute(ExpandedName xname, String value, SmType st) {
	    super(null, XmlNodeKind.ATTRIBUTE);
	    if (Debug.enabled) {
	        if (value == null) {
	            throw new IllegalArgumentException("Value may not be null (use empty string instead)");
	        }
	        validateName(xname);
	    }
	    
	    name = xname;
	    this.value = new XmlUntypedAtomicValue(value);
	}

	public Attribute(ExpandedName xname, XmlTypedValue value) {
	    super(null, XmlNodeKind.ATTRIBUTE);
	    if (Debug.enabled) {
	        if (value == null) {
	            throw new IllegalArgumentException("Value may not be null (use AtomSequence.EMPTY instead)");
	        }
	        validateName(xname);
	    }
	    
	    name = xname;
	    this.value = value;
	}
	
	public Attribute(ExpandedName xname, XmlTypedValue value, SmAttribute declaration) {
	    super(null, XmlNodeKind.ATTRIBUTE);
	    if (Debug.enabled) {
	        if (value == null) {
	            throw new IllegalArgumentException("Value may not be null (use AtomSequence.EMPTY instead)");
	        }
	        validateName(xname);
	    }
	    
	    name = xname;
	    this.declaration = declaration;
	    this.value = value;
	}

	/** Attribute with a type; the type is not stored */
	public Attribute(ExpandedName xname, XmlTypedValue value, SmType st) {
	    super(null, XmlNodeKind.ATTRIBUTE);
	    if (Debug.enabled) {
	        if (value == null) {
	            throw new IllegalArgumentException("Value may not be null (use AtomSequence.EMPTY instead)");
	        }
	        validateName(xname);
	    }
	    
	    name = xname;
	    this.value = value;
	}


	/**
	 * The owner must be an AbstractParentNode, or the cast throws ClassCastException; this is the
	 * only constructor that attaches the new attribute to a parent.
	 */
	public Attribute(XiNode owner, ExpandedName xname, String value) {
	    super((AbstractParentNode)owner, XmlNodeKind.ATTRIBUTE);
	    if (Debug.enabled) {
	        if (value == null) {
	            throw new IllegalArgumentException("Value may not be null (use empty string instead)");
	        }
	        validateName(xname);
	    }
	    
	    name = xname;
	    this.value = new XmlUntypedAtomicValue(value);
	}
	
	public XmlNodeKind getNodeKind() {
	    return XmlNodeKind.ATTRIBUTE;
	}
	
	public ExpandedName getName() {
	    return name;
	}
	
	/**
	 * A detached attribute has no parent, so it reports false here and null from getSystemId.
	 */
	public boolean getPreserveWhitespace() {
		if (super.m_parent != null) {
			return super.m_parent.getPreserveWhitespace();
		} else {
			return false;
		}
	}
	
	public String getSystemId() {
		if (super.m_parent != null) {
			return super.m_parent.getSystemId();
		} else {
			return null;
		}
	}
	
    public String getPrefix() {
        String rv = null;
        // Element ancestors are asked in turn, and a NamespaceNotFoundException just moves the
        // search up one level; a fragment is asked only if it has namespaces and always ends the
        // search, as does a document, while other node kinds are passed over. Example: for
        // namespace U on element e whose parent p maps prefix x to U, e fails, p yields x, and x
        // is returned.
        String uri = name.getNamespaceURI();
        //If the attribute has no namespace, it has no prefix ("")
        if (NoNamespace.isNoNamespaceURI(uri))
        	return "";
        // walk up this node's parents until the prefix is resolved according to namespace scoping rules
        XiNode parent = this.getParentNode();
        while (rv == null && parent != null) {
            XmlNodeKind nk = parent.getNodeKind();
    		if (nk == XmlNodeKind.ELEMENT) {
    			try {
                    rv = parent.getPrefixForNamespaceURI(uri);
                } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                    // continue with the parent
                    rv=null;
                }
    		} else if (nk == XmlNodeKind.FRAGMENT) {
    			if (parent.hasNamespaces()) {
    			try {
                    rv = parent.getPrefixForNamespaceURI(uri);
                } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                    rv=null;
                }
    			}
    			break;
            } else if (nk == XmlNodeKind.DOCUMENT) {
    			// a document ends the search
                break;
            }
    		parent = parent.getParentNode();
        }
         
        // An empty prefix is rejected because an unprefixed attribute name would put the attribute
        // in no namespace, which contradicts its namespace URI.
        if (QName.normalizePrefix(rv).equals("")) {
        	throw new IllegalStateException("Namespace "+uri+", for attribute "+name.localName+" has no prefix defined in scope");
        }
        
        return QName.normalizePrefix(rv);
    }
    
    
	public String getLegacyStringValue() {
		// Values implementing XmlTypedValue2 supply a separate legacy serialized form; all others
		// fall back to the ordinary serialized form that getStringValue uses.
		if (value instanceof XmlTypedValue2) {
			return ((XmlTypedValue2)value).getLegacySerializedForm(this);
		}
		return value.getSerializedForm(this);
	}
	
	/**
	 * The test variants hand back the value only when this attribute matches the test, and
	 * otherwise an empty string, or AtomSequence.EMPTY for the typed value.
	 */
	public String getLegacyStringValue(XmlNodeTest test) {
		if (test.matches(this)) {
			return getLegacyStringValue();
		}
		return "";
	}
	
	public String getStringValue() {
	    return value.getSerializedForm(this);
	}
	
	public String getStringValue(XmlNodeTest test) {
		if (test.matches(this)) {
			return getStringValue();
		}
		return "";
	}

	/**
	 * The declaration is left in place, so getType may still report the declared type for this
	 * untyped value.
	 */
	public void setStringValue(String sVal) {
		value = new XmlUntypedAtomicValue(sVal);
	}
	
	/**
	 * Reads the first atom only; further atoms of a multi-atom value are reached through the index
	 * overload, bounded by getAtomicValueCount.
	 */
	public XmlAtomicValue getAtomicValue() {
		return value.getAtom(0);
	}
	
	public XmlAtomicValue getAtomicValue(int index) {
		return value.getAtom(index);
	}
	
	public int getAtomicValueCount() {
		return value.size();
	}

	public void setAtomicValue(XmlAtomicValue anAtomicValue) {
		value = anAtomicValue;
	}
		
	/**
	 * The array is wrapped in a new AtomSequence that replaces any previous value.
	 */
	public void setAtomicValues(XmlAtomicValue[] values) {
		value = new AtomSequence(values);
	}
	
	public XmlTypedValue getTypedValue() {
	    return value;					// not a defensive copy
	}
	
	public XmlTypedValue getTypedValue(XmlNodeTest test) {
		if (test.matches(this)) {
			return value;
		}
		return AtomSequence.EMPTY;
	}

	/**
	 * Unlike the constructor checks, this null check runs whether or not debugging is enabled.
	 */
	public void setTypedValue(XmlTypedValue anXmlTypedValue) {
	    if (anXmlTypedValue==null) {
			throw new IllegalArgumentException("value cannot be null");
		}

		value = anXmlTypedValue;
	}

	/**
	 * True only when no value is held.
	 */
	public boolean isLexical() {
		if (value==null) {
			return true;
		}
		return false;
	}

	public SmDataComponent getDeclaration() {
		return declaration;
	}
	
	/**
	 * The component is cast to SmAttribute, so any other kind of data component throws
	 * ClassCastException.
	 */
	public void setDeclaration(SmDataComponent component) {
		declaration = (SmAttribute)component;
	}
	
	public SmType getType() {
		return declaration!=null ? declaration.getType() : XSDL.UNTYPED_ATOMIC;
	}
	
	public void setType(SmType type) {
		new RuntimeException("Why are you trying to set the type of an attribute?").printStackTrace();
	}

	public XmlValidity getValidity() {
		return validity;
	}
	
	public void setValidity(XmlValidity validity0) {
		validity = validity0;
	}

	/**
	 * The copy has no parent and shares the same value object, because the two-argument typed
	 * constructor stores the value it is given; declaration and validity are carried over.
	 */
	public XiNode copy() {
		Attribute rv = new Attribute(name, value);
		rv.declaration = declaration;
		rv.validity = validity;
		return rv;
	}
		
	public void serialize(XmlSequenceHandler results) throws SAXException {
    	results.attribute( name, value, declaration );
    }
    
	public void content(XmlContentHandler results) throws SAXException {		
		results.attribute( name, value, declaration );
    }

	public void serialize(XmlContentHandler results) throws SAXException {		
		results.attribute( name, value, declaration );
    }
	
	/**
	 * Because && binds tighter than ||, a name is rejected when its URI is the xmlns namespace, or
	 * when its URI is null and its local name starts with "xmlns"; so a no-namespace name such as
	 * xmlnsFoo is rejected too. An empty local name fails the second check.
	 */
	private static void validateName(ExpandedName xname) {
		String namespace = xname.getNamespaceURI();
		if (namespace != null && namespace.equals("http://www.w3.org/2000/xmlns/")
					|| (namespace == null && xname.getLocalName().startsWith("xmlns"))) {
			throw new IllegalArgumentException("A namespace is not an attribute, despite all appearances to the contrary");
		}

		if (xname.getLocalName().equals("")) {
			throw new IllegalArgumentException("The empty string is not a legal attribute name");
		}
	}
	
}
