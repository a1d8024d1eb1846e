/*
 * Wraps a query-model expression (QmExpr) as an atomic value in the typed-value system, named
 * XPathExpression in the XML Schema namespace and reported with the XPATH_EXPRESSION uber type.
 * The expression is set once by the constructor and handed back unchanged by getRootNode. The
 * value has no text form: casting to a string and each serialization method throw
 * UnsupportedOperationException, so callers must work with the expression object, not with text.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.xquery.model.QmExpr;

/**
 * A XPathExpression
 */
public class XPathExpression extends AbstractXmlAtomicValue {

  public static final ExpandedName NAME = ExpandedName.makeName(
      "http://www.w3.org/2001/XMLSchema", "XPathExpression");
  

  /**
   * The query model expression
   */
  private final QmExpr expression;
  
  /**
   * Query Model representation of an XPath Expression.
   *
   */
  public XPathExpression(QmExpr expression) {
    // The reference is kept exactly as passed, and null is not rejected here.
    this.expression = expression;
  }

  /**
   * Returns the expression object. 
   * @return the expression object
   */
  public QmExpr getRootNode() {
    return this.expression;
  }
  
  public XmlUberType getUberType()  {
    return UT.XPATH_EXPRESSION;
  }
  
  
  public ExpandedName getTypeName() {
    return NAME;
  }

  public boolean isEqualOrDerived(ExpandedName type) {
    // Only the exact type name matches; no base type is accepted.
    if (type.equals(NAME)) return true;
    return false;
  }

  public boolean isUnknownType() {
    return false;
  }

  public String castAsString() {
    // Any caller that needs this value as text fails here, because no string form exists.
    throw new UnsupportedOperationException() ;
  }

  /**
   * This is false because the value has no characters to scan.
   */
  public boolean containsNewLineChar() {
    return false;
  }

  public String getSerializedForm(NamespaceToPrefixResolver ns) {
    throw new UnsupportedOperationException();
  }

  /** 
   * @see com.tibco.xml.data.primitive.values.AbstractXmlAtomicValue#getLegacySerializedForm(com.tibco.xml.data.primitive.SerializationContext)
   */
  @Override
  public String getLegacySerializedForm(SerializationContext serCtx) {
    throw new UnsupportedOperationException();
  }

  /** 
   * @see com.tibco.xml.data.primitive.values.AbstractXmlAtomicValue#getSerializedForm(com.tibco.xml.data.primitive.SerializationContext)
   */
  public String getSerializedForm(SerializationContext serCtx) {
    // Both serialization overloads refuse, like castAsString, so the value cannot be written out.
    throw new UnsupportedOperationException();
  }

  /** 
   * @see com.tibco.xml.data.primitive.XmlAtomicValue#getRequiredInScopeNamespaces(com.tibco.xml.data.primitive.SerializationContext)
   */
  public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext serCtx) {
    //This type cannot have any
    return EmptySequence.getInstance();
  }

  
  public boolean isWhitespace() {
    return false;
  }
  
}
