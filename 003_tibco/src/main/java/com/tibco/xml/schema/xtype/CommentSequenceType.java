/*
 * Represents the type of a comment node. It has no name, children, attributes or descendants, so
 * every axis and name step yields VOID, and only selfAxis and commentTest return the type itself.
 * Its typed and string values are both STRING, and all comment types are equal to each other (type
 * code 8). Remainder calculations and skip return null.
 */
package com.tibco.xml.schema.xtype;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContextRegistry;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeContext;
import com.tibco.xml.schema.SmSequenceTypeRemainder;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;

/**
 * An datatype which wraps a comment
 */
class CommentSequenceType extends AbstractSequenceType
    implements SmSequenceTypeComment {


    public CommentSequenceType(SmSequenceTypeContext context) {
        super(context);
    }

    public SmParticleTerm getParticleTerm() {
        return null;
    }

    public SmType getElementOverrideType() {
        return null;
    }

    public String formatAsSequenceType(NamespaceToPrefixResolver resolver) {
        return "comment()";
    }

    public boolean isNillable() {
        return false;
    }

    public boolean isNillabilityKnown() {
        return true;
    }

    public ExpandedName getName() {
        return null;
    }

    public SmSequenceType selfAxis() {
        return this;
    }

    public SmSequenceType childAxis() {
        return SMDT.VOID;      //VOID because child axis of a comment is always emtpty
    }

    public SmSequenceType descendantAxis() {
        return SMDT.VOID;      //VOID because descendant axis of a comment is always empty
    }

    public SmSequenceType attributeAxis() {
        return SMDT.VOID;      //VOID because an attribute axis  of a comment is always empty
    }

    /**
     * Only a comment test selects a comment; text and processing-instruction tests yield VOID.
     */
    public SmSequenceType textTest() {
        return SMDT.VOID;
    }

    public SmSequenceType commentTest() {
        return this;
    }

    public SmSequenceType processingInstructionTest(ExpandedName piName, String piValue) {
        return SMDT.VOID;
    }

    public int getTypeCode() {
        // Type code 8 is what equalsType and commonPrimeWith test for to recognise another comment
        // type.
        return 8;
    }

    public SmSequenceType nameTest(ExpandedName expandedName) {
        // Comments carry no name, so every name test, wildcards included, yields VOID.
        return SMDT.VOID;
    }

    public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType other,
            boolean keepChoices) {
        // Null means no part of the other type can be skipped through a comment; skip likewise
        // returns null.
        return null;
    }

    public SmSequenceTypeRemainder skip() {
        return null;
    }


    public SmSequenceType typedValue(boolean typeIsRelevant) {
        // The flag is ignored, because a comment's value is always a string.
        return SMDT.STRING;
    }

    public SmSequenceType stringValue() {
        return SMDT.STRING;
    }
    
    public boolean equalsType(SmSequenceType other) {
        // Holds no state beyond its context, so any other comment type counts as equal; the
        // context is not compared.
        final int typeCode = other.getTypeCode();
        if (typeCode != 8) {
            return false;
        }
        return true;
    }

    public SmSequenceType commonPrimeWith(SmSequenceType other) {
        final int otherTypeCode = other.getTypeCode();
        // Another node kind shares nothing with a comment, while a non-node type is asked to
        // compute the common prime itself, with this as its argument.
        if (SmSequenceTypeSupport.isNodeType(otherTypeCode)) {
            if (otherTypeCode == 8) {
                return this;
            }
            //An comment node can be cast to nothing else.
            return SMDT.VOID;
        }

        return other.commonPrimeWith(this);
    }

    public int hashCode() {
        // A constant hash keeps all equal comment types hashing alike.
        return 998;
    }

    public SmSequenceType createWithContext(SmSequenceTypeContext context) {
        return new CommentSequenceType(context);
    }

    public boolean isAbstractType(boolean isGenericTypeName) {
        return false;
    }

    public String getNodeStepElement(
        NamespaceResolver namespaceResolver) {
        return "comment()";
    }

    /**
     * Comments have no names, so there are no namespaces to register.
     */
    public void registerAllNamespaces(
        NamespaceContextRegistry namespaceContextRegistry) {
    }

    public SmSequenceType getSubstitutionGroup() {
        return SMDT.VOID;
    }

    public SmSequenceType getCommonShortestRemainder(SmSequenceType o) {
        // Another comment type is its own common remainder; anything else, VOID included, gives
        // null.
        if (this.equalsType(o)) {
            return this;
        }
        return null;
    }

}
