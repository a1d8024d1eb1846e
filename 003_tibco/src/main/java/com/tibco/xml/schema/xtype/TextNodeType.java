/*
 * Models the XPath2 text node type, formatted as "text()", with no name and with void child,
 * attribute and descendant axes. Its typed value is a simple type built from the stored SmType,
 * which falls back to XSDL.ANY_SIMPLE_TYPE. Equality and hashing depend only on type code 6, so
 * text node types are equal whatever their node type or context. Matching accepts another text
 * node type, or type code 14, for which the typed value is the match.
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
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;

/**
 * Represents the XPath2 text node type.
 */
class TextNodeType extends AbstractSequenceType implements SmSequenceTypeText {

    /**
     * Never null after construction.
     */
    private SmType nodeType;
    /**
     * Memoization for typedValue.
     */
    private SmSequenceType typedValueCache;

    public TextNodeType(SmSequenceTypeContext context, SmType nodeType) {
        super(context);
        this.nodeType = nodeType == null ? XSDL.ANY_SIMPLE_TYPE : nodeType;
    }

    public SmParticleTerm getParticleTerm() {
        return null;
    }

    public SmType getElementOverrideType() {
        return null;
    }

    public boolean isNillable() {
        return false;
    }

    public boolean isNillabilityKnown() {
        return true;
    }

    public String formatAsSequenceType(NamespaceToPrefixResolver prefixResolver) {
        return "text()";
    }

    public void registerAllNamespaces(NamespaceContextRegistry context) {
        // text nodes have no namespaces to register
    }

    public ExpandedName getName() {
        return null;
    }
    
    public SmSequenceType selfAxis() {
        return this;
    }
    
    public SmSequenceType descendantAxis() {
        return SMDT.VOID;
    }
    
    /**
     * Falls back to SMDT.DOCUMENT_OR_ELEMENT_NODE when the context has no parent.
     */
    public SmSequenceType parentAxis() {
        if (context.getParent() != null) {
            return context.getParent();
        }
        return SMDT.DOCUMENT_OR_ELEMENT_NODE;
    }

    public SmSequenceType childAxis() {
        return SMDT.VOID;
    }

    public SmSequenceType attributeAxis() {
        return SMDT.VOID;
    }

    public int getTypeCode() {
        return 6;
    }

    public SmSequenceType textTest() {
        return this;
    }

    public SmSequenceType commentTest() {
        return SMDT.VOID;
    }

    /**
     * Text with text gives this, and text with any other node type code gives NONE. Any other type
     * is asked the reverse question with this as the argument.
     */
    public SmSequenceType commonPrimeWith(SmSequenceType other) {
        int typeCode = other.getTypeCode();
        if (typeCode == 6) {
            return this;
        }
        if (SmSequenceTypeSupport.isNodeType(typeCode)) {
            return SMDT.NONE;
        }
        return other.commonPrimeWith(this);
    }

    public SmSequenceType processingInstructionTest(ExpandedName name, String contentType) {
        return SMDT.VOID;
    }

    public SmSequenceType nameTest(ExpandedName name) {
        return SMDT.VOID;
    }

    /**
     * Code 6 matches whole, and code 14 matches with the strict typed value as the matched part.
     * Any other type gives null.
     */
    public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType it, boolean cardinalityRulesStrictlyApply) {
        int typeCode = it.getTypeCode();
        if (typeCode == 6) {
            return new SmSequenceTypeRemainder(this, SMDT.VOID, SMDT.VOID);
        }
        if (typeCode == 14) {
            SmSequenceType typedValue = typedValue(true);
            return new SmSequenceTypeRemainder(typedValue, SMDT.VOID, SMDT.VOID);
        }
        return null;
    }

    /**
     * Keeps nodeType; the cache is not copied and is rebuilt on first use.
     */
    public SmSequenceType createWithContext(SmSequenceTypeContext context) {
        return new TextNodeType(context, nodeType);
    }

    /**
     * A text node cannot be skipped.
     */
    public SmSequenceTypeRemainder skip() {
        return null;
    }

    public SmSequenceType typedValue(boolean strict) {
        if (typedValueCache == null) {
            typedValueCache = SmSequenceTypeFactory.createSimple(nodeType);
        }
        return typedValueCache;
    }

    public SmSequenceType stringValue() {
        return SMDT.STRING;
    }

    /**
     * Compares type codes only, so nodeType plays no part.
     */
    public boolean equalsType(SmSequenceType sequenceType) {
        if (sequenceType.getTypeCode() != 6) {
            return false;
        }
        return true;
    }

    public boolean isAbstractType(boolean applySubstitutionGroups) {
        return false;
    }

    public SmSequenceType getSubstitutionGroup() {
        return SMDT.VOID;
    }

    public String getNodeStepElement(NamespaceResolver resolver) {
        return "text()";
    }

    /**
     * A constant hash matches equalsType, which looks at nothing but the type code.
     */
    public int hashCode() {
        return 988;
    }

    /**
     * Only an equal type shares a remainder with a text node; anything else gives null.
     */
    public SmSequenceType getCommonShortestRemainder(SmSequenceType other) {
        if (equalsType(other)) {
            return this;
        }
        return null;
    }

}
