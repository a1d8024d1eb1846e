/*
 * Wraps a parsed query expression tree as an atomic value typed XPathExpression in the XML Schema
 * namespace, so it can travel where atomic values are expected. The tree is fixed at construction
 * and read back through getRootNode. Every string and serialized form throws
 * UnsupportedOperationException, so callers must work with the tree, not text.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.xquery.model.QmExpr;

public class XPathExpression extends AbstractXmlAtomicValue {

    public static final ExpandedName NAME = ExpandedName.makeName(
            "http://www.w3.org/2001/XMLSchema",
            "XPathExpression");


    private final QmExpr expression;


    public XPathExpression(QmExpr expression) {
        this.expression = expression;
    }


    public QmExpr getRootNode() {
        return this.expression;
    }


    @Override
    public XmlUberType getUberType() {
        return UT.XPATH_EXPRESSION;
    }


    @Override
    public ExpandedName getTypeName() {
        return NAME;
    }


    @Override
    public boolean isEqualOrDerived(ExpandedName typeName) {
        // Matches only its own type name; no supertype is recognised.
        if (typeName.equals(XPathExpression.NAME)) {
            return true;
        }
        return false;
    }
    
    @Override
    public boolean isUnknownType() {
        return false;
    }
    

    @Override
    public String castAsString() {
        // Text conversion is unsupported, so any path that stringifies atomic values fails on this
        // type.
        throw new UnsupportedOperationException();
    }


    @Override
    public String getSerializedForm(NamespaceToPrefixResolver nsctxt) {
        throw new UnsupportedOperationException();
    }


    @Override
    public String getLegacySerializedForm(SerializationContext sctxt) {
        throw new UnsupportedOperationException();
    }


    @Override
    public String getSerializedForm(SerializationContext sctxt) {
        throw new UnsupportedOperationException();
    }


    @Override
    public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext sctxt) {
        // Reports the empty sequence, so serializers add no namespace declarations for this value.
        return EmptySequence2.getInstance();
    }


    @Override
    public boolean containsNewLineChar() {
        return false;
    }


    @Override
    public boolean isWhitespace() {
        return false;
    }

}
