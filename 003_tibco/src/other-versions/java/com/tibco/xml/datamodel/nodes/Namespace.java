/*
 * A leaf node that binds a prefix (the empty string for the default namespace) to a namespace URI
 * held as a mutable string value. Its name is the prefix in no namespace, and its typed value is
 * either empty or a single xs:string. All three output paths (serialize for both handler types,
 * and content) emit the same prefix mapping. Its system id comes from its parent.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.util.Debug;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.helpers.XMLNSNamespace;
import com.tibco.xml.schema.helpers.XMLNamespace;

import org.xml.sax.SAXException;

public final class Namespace extends LeafNode {

  private final String prefix;  // XML default namespace is empty string.

  private String value;         // Maybe null.

  /**
   * Constructor
   *
   * @param newPrefix - A non null (empty string for no prefix) namespace prefix.
   * @param newURI - An (expanded) namespace URI (or null).
   */
  public Namespace( String newPrefix, String newURI ) {
    // Namespace nodes are created with no parent.
    super( null, XmlNodeKind.NAMESPACE );
    // The null check, reserved-prefix checks and URI normalisation run only when debugging is
    // enabled; otherwise both arguments are stored as given.
    if ( Debug.enabled ) {
      if ( newPrefix == null ) {
        throw new IllegalArgumentException("prefix cannot be null");
      }
      XMLNamespace.checkPrefixURI(newPrefix, newURI);
      XMLNSNamespace.checkPrefixURI(newPrefix, newURI);
      prefix = newPrefix;
      // Any URI that NoNamespace treats as "no namespace" is stored as NoNamespace.URI, so there
      // is a single representation.
      if (NoNamespace.isNoNamespaceURI(newURI)) {
        value = NoNamespace.URI;
      }
      else {
        value = newURI;
      }
    }
    else {
      prefix = newPrefix;
      value = newURI;
    }
  }

  @Override
  public XmlNodeKind getNodeKind() {
    return XmlNodeKind.NAMESPACE;
  }

  @Override
  public ExpandedName getName() {
    // For example, prefix "xs" yields a name whose local part is xs and whose namespace is empty.
    return ExpandedName.makeName(NoNamespace.URI, this.prefix );
  }

  @Override
  public boolean getPreserveWhitespace() {
    return false;
  }

  @Override
  public String getSystemId() {
    // When detached, this returns null.
    if(m_parent!=null) {
        return m_parent.getSystemId();
    } else {
        return null;
    }
  }

  /**
   * @return the namespace prefix.
   */
  @Override
  public String getPrefix() {
    return this.prefix;
  }

  @Override
  public String getLegacyStringValue() {
   return value;
  }

  @Override
  public String getLegacyStringValue( XmlNodeTest nodeFilter ) {
    // When the filter does not match, the result is the empty string rather than null.
    return (nodeFilter.matches(this)) ? getLegacyStringValue() : "";
  }

  @Override
  public String getStringValue() {
   return value;
  }

  @Override
  public String getStringValue( XmlNodeTest nodeFilter ) {
    return (nodeFilter.matches(this)) ? getStringValue() : "";
  }

  @Override
  public void setStringValue(String _value) {
    value = _value;
  }

  @Override
  public XmlTypedValue getTypedValue() {
    // A no-namespace URI gives an empty sequence; any other value gives one xs:string atom.
    if (NoNamespace.isNoNamespaceURI(value)) {
      return AtomSequence.EMPTY;
    }
    else {
      return new XsString(value);
    }
  }

  @Override
  public XmlTypedValue getTypedValue( XmlNodeTest nodeFilter ) {
    return (nodeFilter.matches(this)) ? getTypedValue() : AtomSequence.EMPTY;
  }

  @Override
  public void setTypedValue( XmlTypedValue typedValue ) {
    // A null value is rejected, and an empty sequence clears the value to null. A sequence of two
    // or more atoms is rejected; with exactly one atom, its string cast is stored.
    if (typedValue == null) {
      throw new IllegalArgumentException();
    }
    if (typedValue.size() == 0) {
      value = null;
    }
    else if (typedValue.size() != 1) {
      throw new IllegalArgumentException();
    }
    else {
      value = typedValue.getAtom(0).castAsString();
    }
  }

  @Override
  public boolean isLexical() {
    return true;
  }

  @Override
  public SmDataComponent getDeclaration() {
    return null;
  }

  @Override
  public void setDeclaration( SmDataComponent declaration ) {
  }

  @Override
  public SmType getType() {
    return null;
  }

  @Override
  public void setType( SmType type ) {
  }

  @Override
  public XmlValidity getValidity() {
    return null;
  }

  @Override
  public void setValidity( XmlValidity nodeValidity ) {
  }

  @Override
  public XiNode copy() {
    // The copy has no parent and goes through the constructor, so the debug checks run again on
    // the copied prefix and URI.
    return new Namespace( this.prefix, this.value );
  }

  /**
   * @see com.tibco.xml.datamodel.XiNode#serialize(XmlSequenceHandler)
   */
  @Override
  public void serialize(XmlSequenceHandler handler) throws SAXException {
    handler.prefixMapping(this.prefix, this.value);
  }
  @Override
  public void serialize(XmlContentHandler serializer) throws SAXException {
    serializer.prefixMapping(this.prefix, this.value);
  }
  
  @Override
  public void content(XmlContentHandler serializer) throws SAXException {
    serializer.prefixMapping(this.prefix, this.value);
  }

  // Override value node methods
  @Override
  public XmlAtomicValue getAtomicValue() {
    return new XsString(value);
  }

  @Override
  public XmlAtomicValue getAtomicValue(int index) {
    return null;
  }

  @Override
  public int getAtomicValueCount() {
    // Reported as one regardless of the stored value.
    return 1;
  }

  @Override
  public void setAtomicValue(XmlAtomicValue _value) {
    // Atomic setters are unsupported; change the URI through setStringValue or setTypedValue
    // instead.
    throw new UnsupportedOperationException();
  }
  @Override
  public void setAtomicValues(XmlAtomicValue[] _value) {
    throw new UnsupportedOperationException();
  }
}
