/*
 * Wraps a parsed expression tree, held as its root ExprNode, as an XML atomic value whose type
 * name is XPathExpression in the XML Schema namespace. The value has no text form: each string
 * cast and serialization method throws UnsupportedOperationException, so callers must reach the
 * expression through getRootNode. Type checks accept only that exact name, and the value reports
 * no required namespaces, no newline and no whitespace.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.xquery.expr.ExprNode;

/**
 * A class representing a xpath expression.
 * This datatype should only occur in the Expression, and should never be the 
 * data value.
 * 
 */
public class XPathExpression extends AbstractXmlAtomicValue {
    
	/** 
     * name of this atomic value
     */
	public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "XPathExpression");
	
	/**
	 * Set once by the constructor and never replaced; the constructor does not check it for null,
	 * so getRootNode returns whatever was passed, null included.
	 */
	private final ExprNode rootNode;
	
	/**
	 * @return the root node of the expression
	 */
	public ExprNode getRootNode() {
		return rootNode;
	}
	
    /** 
     * {@inheritDoc}
     */
    public XmlUberType getUberType() {
        return UT.XPATH_EXPRESSION;
    }

    /** 
     * @see com.tibco.xml.data.primitive.values.AbstractXmlPrimitiveType#getTypeName()
     */
    public ExpandedName getTypeName() {
        return NAME;
    }

    /** 
     * {@inheritDoc}
     */
    public boolean isEqualOrDerived(ExpandedName declaredTypeExpandedName) {
        // Only an exact match with NAME succeeds; no base or derived type name is accepted. A null
        // argument throws NullPointerException from the equals call.
        if (declaredTypeExpandedName.equals(NAME)) {
            return true;
        }
        else {
            return false;
        }
    }

    /** 
     * {@inheritDoc}
     */
    public boolean isUnknownType() {
        return false;
    }
    
    /** 
     * {@inheritDoc}
     */
    public String castAsString() {
        // No string form exists for an expression tree, so casting fails at runtime instead of
        // returning a placeholder text.
        throw new UnsupportedOperationException();
    }
    
    /** 
     * {@inheritDoc}
     */
    public String getSerializedForm(NamespaceToPrefixResolver resolver) {
        throw new UnsupportedOperationException();
    }
    
    /** 
     * {@inheritDoc}
     */
    public String getLegacySerializedForm(SerializationContext context) {
        throw new UnsupportedOperationException();
    }
    
    /** 
     * {@inheritDoc}
     */
    public String getSerializedForm(SerializationContext context) {
        throw new UnsupportedOperationException();
    }

    /** 
     * {@inheritDoc}
     */
    public XmlTypedValue getRequiredInScopeNamespaces(
        SerializationContext scope) {
        // An empty result tells serializers that this value needs no namespace declarations in
        // scope.
        return EmptyXmlTypedValue.getInstance();
    }

    /**
     * {@inheritDoc}
     */
    public boolean containsNewLineChar() {
        return false;
    }

    /** 
     * {@inheritDoc}
     */
    public boolean isWhitespace() {
        return false;
    }

    /** 
     * Constructor
     * @param rootNode
     */
    public XPathExpression(final ExprNode rootNode) {
        this.rootNode = rootNode;
    }

	
}
