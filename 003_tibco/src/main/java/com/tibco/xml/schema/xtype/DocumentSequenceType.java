/*
 * Models the static type of an XPath document node, optionally constrained by an element type, and
 * answers the axis, node-test and type-algebra queries a sequence-type checker puts to it. The
 * child type is built lazily from the element type and cached in the mutable childComponent field
 * under a lock on the instance. For that reason descendantAxis, equalsType and commonPrimeWith
 * read it through childAxis rather than the field. assertChildAxis and createWithContext build new
 * instances instead of mutating this one, and createWithContext rebinds any cached child to the
 * copy. The name, comment, processing-instruction and text tests, and the attribute and parent
 * axes, all yield VOID.
 */
package com.tibco.xml.schema.xtype;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContextRegistry;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeContext;
import com.tibco.xml.schema.SmSequenceTypeRemainder;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeAxisSupport;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;

/**
 * Represents a document-node() Type.
 * 
 */
final class DocumentSequenceType
        extends
            AbstractSequenceType
        implements
            SmSequenceTypeDocument {

    /**
     * Element constraint given at construction; null means an unconstrained document node, which
     * formatAsSequenceType prints as "document-node()".
     */
    private final SmSequenceType elementType;
    /**
     * Cached child-axis type, null until childAxis computes it or a copying method presets it on a
     * new instance; not final for that reason.
     */
    private SmSequenceType childComponent;

    public DocumentSequenceType(SmSequenceTypeContext context, SmSequenceType elementType) {
        super(context);
        this.elementType = elementType;
    }

    public SmSequenceType getElementType() {
        return elementType;
    }

    public SmParticleTerm getParticleTerm() {
        return null;
    }

    public SmSequenceType getFirstChildComponent() {
        return childComponent;
    }

    public ExpandedName getName() {
        return null;
    }

    public boolean isNillable() {
        return false;
    }

    public boolean isNillabilityKnown() {
        return true;
    }

    public SmSequenceType textTest() {
        // document nodes can't have text() children
        return SMDT.VOID;
    }

    /**
     * A null axis type is rejected because a null childComponent means "not yet computed", and
     * childAxis would silently replace it. The result is a copy with the same element type and a
     * pinned child type, so this instance is left unchanged.
     */
    public SmSequenceType assertChildAxis(SmSequenceType axisType) {
        if (axisType == null) {
            throw new NullPointerException();
        }
        DocumentSequenceType r = new DocumentSequenceType(getContext(), elementType);
        r.childComponent = axisType;

        return r;
    }

    public SmSequenceType commentTest() {
        return SMDT.VOID;
    }

    public SmSequenceType processingInstructionTest(ExpandedName name, String value) {
        return SMDT.VOID;
    }

    public SmSequenceType selfAxis() {
        return this;
    }

    public SmSequenceType childAxis() {
        SmSequenceType child;
        // The lock makes check-and-fill atomic, so concurrent callers all get the same cached
        // child type.
        synchronized (this) {
            if (childComponent == null) {
                if (elementType != null) {
                    // The element type is rebound to a context whose document and parent are both
                    // this node, so navigation from the child can lead back here.
                    childComponent =
                        elementType.createWithContext(new SmSequenceTypeContext(this, this));
                } else {
                    // With no element constraint, any element node may be a child.
                    childComponent = SMDT.ELEMENT_NODE;
                }
            }
            child = childComponent;
        }
        return child;
    }

    public SmSequenceType descendantAxis() {
        // Descendants are the child type together with everything below it, hence
        // descendant-or-self applied to the child type.
        return SmSequenceTypeAxisSupport.getDescendantOrSelfAxis(childAxis());
    }

    public SmSequenceType attributeAxis() {
        return SMDT.VOID;
    }

    public int getTypeCode() {
        // Code 5 marks document types; equalsType and commonPrimeWith compare other types against
        // it.
        return 5;
    }

    /**
     * For example, with element type E this yields "document-node(" followed by E's own format and
     * ")".
     */
    public String formatAsSequenceType(NamespaceToPrefixResolver resolver) {
        final StringBuffer result = new StringBuffer();
        result.append("document-node");
        result.append("(");
        try {
            if (elementType != null) {
                result.append(elementType.formatAsSequenceType(resolver));
            }
        } finally {
            result.append(")");
        }
        return result.toString();
    }

    public void registerAllNamespaces(NamespaceContextRegistry registry) {
        if (elementType != null) {
            elementType.registerAllNamespaces(registry);
        }
    }

    public boolean isInstanceFinal() {
        return false;
    }

    public boolean isAbstractType(boolean typed) {
        return false;
    }

    public SmType getElementOverrideType() {
        return null;
    }

    public SmCardinality getOccurrence() {
        return null;
    }

    public XmlSequence getConstantValue() {
        return null;
    }

    public SmSequenceType nameTest(ExpandedName name) {
        return SMDT.VOID;
    }

    public SmSequenceTypeRemainder getRemainingAfterType(
            SmSequenceType curSeqType,
            boolean typed) {
        return null;
    }

    public SmSequenceType parentAxis() {
        return SMDT.VOID;
    }

    public SmSequenceTypeRemainder skip() {
        return new SmSequenceTypeRemainder(this, SMDT.VOID, SMDT.VOID);
    }

    public SmSequenceType typedValue(boolean supportNilled) {
        // invalid, i.e. VOID
        return SMDT.VOID;
    }

    public SmSequenceType stringValue() {
        // Always returns xs:string
        return SMDT.STRING;
    }

    public boolean equalsType(SmSequenceType type) {
        // Code 5 is what getTypeCode returns here, so only document types can match. The child
        // axes are compared, and two types with none are equal.
        if (type.getTypeCode() != 5) {
            return false;
        }
        // Both child axes are fetched through childAxis, which fills the cache. In this class
        // childAxis never yields null, so the null checks only matter for the other type.
        SmSequenceType typeElementType = type.childAxis();
        SmSequenceType ownElementType = childAxis();
        if (ownElementType == null && typeElementType == null) {
            return true;
        }
        
        if (ownElementType == null || typeElementType == null) {
            return false;
        }
        
        return ownElementType.equalsType(typeElementType);
    }

    public SmSequenceType getCommonShortestRemainder(SmSequenceType type) {
        // Only one possible remainder for document type.
        if (equalsType(type)) {
            return this;
        }
        return null;
    }

    /**
     * Every instance hashes to the same constant, so the hash never depends on the lazily filled
     * child type.
     */
    public int hashCode() {
        return 55;
    }

    public SmSequenceType commonPrimeWith(SmSequenceType other) {

        final int otherType = other.getTypeCode();

        // Two document types meet in a document whose child type is the common prime of both child
        // types. Any other node type shares nothing with a document, giving VOID.
        if (SmSequenceTypeSupport.isNodeType(otherType)) {
            if (otherType == 5) {
                return SmSequenceTypeFactory.createDocument(other.childAxis()
                    .commonPrimeWith(childAxis()));
            } else {
                return SMDT.VOID;
            }
        } else {
            // Non-node types get the decision through their own commonPrimeWith, with the operands
            // swapped.
            return other.commonPrimeWith(this);
        }
    }

    public SmSequenceType createWithContext(SmSequenceTypeContext context) {
        final DocumentSequenceType result;
        // The element type is rebound to the new context so that the copy does not refer to the
        // old one.
        if (elementType == null) {
            result = new DocumentSequenceType(context, null);
        } else {
            result = new DocumentSequenceType(context, elementType.createWithContext(context));
        }
        // A cached child is carried over, but its context is rewritten so that its document and
        // parent are the new copy rather than this instance.
        if (childComponent != null) {
            result.childComponent = result.childComponent = childComponent
                    .createWithContext(childComponent.getContext().createWithDocumentAndParent(
                        result,
                        result));
        }

        return result;
    }

    public SmSequenceType getSubstitutionGroup() {
        return SMDT.VOID;
    }

    public String getNodeStepElement(NamespaceResolver namespaceResolver) {
        return null;
    }

}
