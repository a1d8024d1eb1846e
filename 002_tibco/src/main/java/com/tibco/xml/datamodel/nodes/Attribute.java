/*
 * Represents an XML attribute node: an expanded name paired with a typed value, plus an optional
 * schema declaration and a validity. String inputs are stored as untyped atomic values. String,
 * legacy-string and typed reads all come from that one value object, and the node-test variants
 * return empty results when the test rejects this node. The namespace prefix, whitespace setting
 * and system id are looked up through the parent chain, so a detached attribute answers with
 * defaults. Serialization emits one attribute event carrying the name, value and declaration.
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

public final class Attribute extends LeafNode
{
    final ExpandedName name;

    /**
     * Holds the content in every form; a string passed in is wrapped as an untyped atomic value,
     * so reads never see a raw string.
     */
    XmlTypedValue value;
    private SmAttribute declaration;
    /**
     * Stays null until setValidity or copy assigns it.
     */
    private XmlValidity validity;

    /**
     * Creates a detached attribute with no parent; the null-value and name checks run only when
     * Debug.enabled is set.
     */
    public Attribute(ExpandedName name, String value) 
    {
        super(null, XmlNodeKind.ATTRIBUTE);
        if (Debug.enabled) {
            if (value == null) throw new IllegalArgumentException("Value may not be null (use empty string instead)");
            validateName(name);
        }
        this.name = name;
        this.value = new XmlUntypedAtomicValue(value);
    }

    public Attribute(ExpandedName name, String value, SmType type) {
      super(null, XmlNodeKind.ATTRIBUTE);
      if (Debug.enabled) {
          if (value == null) throw new IllegalArgumentException("Value may not be null (use empty string instead)");
          validateName(name);
      }
      this.name = name;
      this.value = new XmlUntypedAtomicValue(value);
    }

    public Attribute(ExpandedName name, XmlTypedValue value) 
    {
        super(null, XmlNodeKind.ATTRIBUTE);
        if (Debug.enabled) {
            if (value == null) throw new IllegalArgumentException("Value may not be null (use AtomSequence.EMPTY instead)");
            validateName(name);
        }
        this.name = name;
        this.value = value;
    }

    /**
     * This is the only constructor that records a schema declaration; getType then reports the
     * declaration's type instead of untyped atomic.
     */
    public Attribute(ExpandedName name, XmlTypedValue value, SmAttribute declaration) 
    {
        super(null, XmlNodeKind.ATTRIBUTE);
        if (Debug.enabled) {
            if (value == null) throw new IllegalArgumentException("Value may not be null (use AtomSequence.EMPTY instead)");
            validateName(name);
        }
        this.name = name;
        this.declaration = declaration;
        this.value = value;
    }

    public Attribute(ExpandedName name, XmlTypedValue value, SmType type) {
      super(null, XmlNodeKind.ATTRIBUTE);
      if (Debug.enabled) {
          if (value == null) throw new IllegalArgumentException("Value may not be null (use AtomSequence.EMPTY instead)");
          validateName(name);
      }
      this.name = name;
      this.value = value;
    }


    /**
     * The parent must be a ContainerNode, or the cast throws ClassCastException.
     */
    public Attribute(XiNode parent, ExpandedName name, String value) 
    {
        super((ContainerNode)parent, XmlNodeKind.ATTRIBUTE);
        if (Debug.enabled) {
            if (value == null) throw new IllegalArgumentException("Value may not be null (use empty string instead)");
            validateName(name);
        }
        this.name = name;
        this.value = new XmlUntypedAtomicValue(value);
    }

    public XmlNodeKind getNodeKind() {
      return XmlNodeKind.ATTRIBUTE;
    }
    
    public ExpandedName getName() 
    {
        return name;
    }

    /**
     * The attribute inherits its parent's whitespace setting; a detached attribute reports false.
     */
    public boolean getPreserveWhitespace()
    {
        if (m_parent != null) return m_parent.getPreserveWhitespace();
        else return false;
    }

    public String getSystemId()
    {
        if (m_parent != null) return m_parent.getSystemId();
        else return null;
    }

    /**
     * Resolves the prefix by walking up from the parent. Each element is asked for a mapping of
     * the URI. A fragment is asked only if it declares namespaces, and it ends the walk. A
     * document ends the walk. For example, if the nearest element maps urn:x to p, an attribute
     * named {urn:x}id yields p. No-namespace names return the empty string at once.
     */
    public String getPrefix()
    {
      String qnameUri = name.getNamespaceURI();
        if (NoNamespace.isNoNamespaceURI(qnameUri)) {
            return ""; // no namespace definition for the "null" namespace
        }
        String prefix = null;
        XiNode context = getParentNode();
        // walk up all ancestors to try and find a prefix for the URI
        //assert:context==null if this is a top level node.
        while (prefix == null && context != null) {
            // Only the ELEMENT, FRAGMENT and DOCUMENT kinds are examined; an ancestor of any other
            // kind just passes the walk upward.
            XmlNodeKind kind = context.getNodeKind();
            if (kind == XmlNodeKind.ELEMENT) {
                try {
                    // A missing mapping becomes null, so the loop keeps climbing to outer
                    // elements.
                    prefix = context.getPrefixForNamespaceURI(qnameUri);
                } catch (NamespaceToPrefixResolver.NamespaceNotFoundException nnfe) {
                    prefix = null;
                }
            } else if (kind == XmlNodeKind.FRAGMENT) {
                // may not be unique
                if (context.hasNamespaces()) {
                    try {
                        prefix = context.getPrefixForNamespaceURI(qnameUri);
                    } catch (NamespaceToPrefixResolver.NamespaceNotFoundException nnfe) {
                        prefix = null;
                    }
                }
                // A fragment ends the search even without a match, so namespaces declared above it
                // are never consulted.
                break;
            } else if (kind == XmlNodeKind.DOCUMENT) {
                break;
            }
            // walk up the tree
            context = context.getParentNode();
        }
        // any prefix is better than the none
        // if there is no prefix then namespace must have been redefined at this point
        // which would be strange serialization so reporting exception for now.
        // at least the exception provides useful diagnostic info.
        if (QName.normalizePrefix(prefix).equals("")) {
            // In XML an unprefixed attribute name is in no namespace, so a namespaced attribute
            // cannot be given an empty prefix. The message names the URI and the local name.
            throw new IllegalStateException(
                    "Namespace " + qnameUri + ", for attribute " + name.localName
                    + " has no prefix defined in scope");
        }
        return QName.normalizePrefix(prefix);
    }

    @Override
    public String getLegacyStringValue() {
        // Values that implement XmlTypedValue2 supply their own legacy serialization; all other
        // values fall back to the ordinary serialized form.
        if (value instanceof XmlTypedValue2) {
            return ((XmlTypedValue2)value).getLegacySerializedForm(this);
        } else {
            return value.getSerializedForm(this);
        }
    }    

    @Override
    public String getLegacyStringValue(XmlNodeTest test) {
        // When the test rejects this attribute the result is the empty string, not null.
        if (test.matches(this)) {
            return getLegacyStringValue();
        } else {
            return "";
        }
    }

    public String getStringValue() 
    {
      return value.getSerializedForm(this);
    }    
    
    public String getStringValue(XmlNodeTest test) {
        if (test.matches(this)) {
            return getStringValue();
        } else {
            return "";
        }
    }

    /**
     * Replaces the whole value and discards any earlier typed content; the declaration is left as
     * it was.
     */
    public void setStringValue(String value) 
    {
        this.value = new XmlUntypedAtomicValue(value);
    }

    public XmlAtomicValue getAtomicValue() {
        // Reads only the first atom; getAtomicValueCount tells whether the value holds more than
        // one.
        return value.getAtom(0);
    }

    public XmlAtomicValue getAtomicValue(int index) {
        return value.getAtom(index);
    }

    public int getAtomicValueCount() {
      return value.size();
    }
    
    /**
     * A single atomic value becomes the typed value directly, because an XmlAtomicValue is
     * assignable to the XmlTypedValue field.
     */
    public void setAtomicValue(XmlAtomicValue value) {
        this.value = value;
    }

    /**
     * Wraps the array in an AtomSequence, so one attribute value can hold several atoms.
     */
    public void setAtomicValues(XmlAtomicValue[] values) {
        this.value = new AtomSequence(values);
    }

    public XmlTypedValue getTypedValue() {
      return value;
    }

    @Override
    public XmlTypedValue getTypedValue(XmlNodeTest test) {
        if (test.matches(this)) {
            return getTypedValue();
        } else {
            // A rejected test yields AtomSequence.EMPTY rather than null, matching the empty
            // string that the string variants return.
            return AtomSequence.EMPTY;
        }
    }

    public void setTypedValue(XmlTypedValue value) {
        // Unlike the constructors, this null check runs whether or not debugging is enabled.
        if (value == null) {
            throw new IllegalArgumentException( "value cannot be null");
        }
            this.value = value;
    }

    public boolean isLexical() {
        return value == null;
    }

    public SmDataComponent getDeclaration()
    {
        return declaration;
    }

    /**
     * Sets the declaration of this attribute.
     */
    public void setDeclaration(SmDataComponent declaration)
    {
        // this better be an SmAttribute
        this.declaration = (SmAttribute)declaration;
    }

    public SmType getType()
    {
      // Without a declaration the type falls back to untyped atomic; no type is stored apart from
      // the declaration.
      return (declaration != null) ? declaration.getType() : XSDL.UNTYPED_ATOMIC;
    }

    /**
     * Type is derived
     */
    public void setType(SmType type)
    {
      // Leaves the attribute unchanged; getType always derives the type from the declaration.
      new RuntimeException("Why are you trying to set the type of an attribute?").printStackTrace();
    }

    public XmlValidity getValidity() {
        return validity;
    }

    public void setValidity(XmlValidity validity) {
        this.validity = validity;
    }
    
    public XiNode copy()
    {
        // The duplicate has no parent and is given the same value object. Declaration and validity
        // are copied field by field because this constructor does not take them.
        Attribute duplicate = new Attribute(name,value);
        duplicate.declaration = this.declaration;
        duplicate.validity = this.validity;
        return duplicate;
    }

    public void serialize(XmlSequenceHandler cnl) throws SAXException {
        // Each output path sends a single attribute event with the name, value and declaration;
        // the parent's namespace context is not consulted here.
        cnl.attribute(name, value, declaration);
    }  
    
    public void content(XmlContentHandler channel) throws SAXException {
        channel.attribute(name, value, declaration);
    }
    
    public void serialize(XmlContentHandler channel) throws SAXException {
        channel.attribute(name, value, declaration);
    }
    
    /**
     * Called only when Debug.enabled is set. It rejects names in the xmlns namespace and
     * unqualified names that begin with xmlns, so xmlnsFoo is refused too, because namespace
     * declarations are built as Namespace nodes. It also rejects an empty local name.
     */
    private static void validateName(ExpandedName name) {
      String uri = name.getNamespaceURI();
      
      if ((uri != null && uri.equals("http://www.w3.org/2000/xmlns/"))
          ||
          (uri == null && name.getLocalName().startsWith("xmlns"))) {
        throw new IllegalArgumentException("A namespace is not an attribute, despite all appearances to the contrary");
      }
      if (name.getLocalName().equals("")) {
        throw new IllegalArgumentException("The empty string is not a legal attribute name");
        
      }
    }

    
}
