/*
 * Wraps an inner type so that it prints with parentheses, while every query, test and axis listed
 * here is answered by the inner type. Only formatting, the type code, equality, hashing and the
 * context copy see the wrapper itself. simplify and prime return the inner type's result, so the
 * parentheses are dropped there.
 */
package com.tibco.xml.xmodel.xpath.type;

import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.schema.IType;
import com.tibco.xml.xmodel.schema.MyExpandedName;

/**
 * A type in parentheses; it behaves as the inner type. Type code 15.
 */
class ParenXType extends AbstractXType {

    private final XType inner;

    ParenXType(XTypeContext context, XType inner) {
        super(context);
        this.inner = inner;
    }

    @Override
    public String formatAsSequenceType(INamespaceResolver resolver) {
        return "(" + inner.formatAsSequenceType(resolver) + ")";
    }

    public int getTypeCode() {
        return 15;
    }

    public boolean equalsType(XType other) {
        // Equal only to another parenthesized type whose inner type is equal. The bare inner type
        // is not equal, and XTypeComparator strips parentheses before its looser comparison.
        return other.getTypeCode() == 15 && inner.equalsType(other.getFirstChildComponent());
    }

    public int hashCode() {
        // Adding 15 to the inner hash gives equal wrappers equal hashes, in line with equalsType.
        return inner.hashCode() + 15;
    }

    @Override
    public XType getFirstChildComponent() {
        return inner;
    }

    @Override
    public IType getActualType() {
        return inner.getActualType();
    }

    @Override
    public XOccurrence quantifier() {
        return inner.quantifier();
    }

    @Override
    public XType typedValue() {
        return inner.typedValue();
    }

    @Override
    public XType simplify() {
        return inner.simplify();
    }

    @Override
    public XType prime() {
        return inner.prime();
    }

    @Override
    public XType nameTest(MyExpandedName name) {
        return inner.nameTest(name);
    }

    @Override
    public XType nodeTest() {
        return inner.nodeTest();
    }

    @Override
    public XType textTest() {
        return inner.textTest();
    }

    @Override
    public XType commentTest() {
        return inner.commentTest();
    }

    @Override
    public XType processingInstructionTest(String targetName) {
        return inner.processingInstructionTest(targetName);
    }

    @Override
    public XType attributeAxis() {
        return inner.attributeAxis();
    }

    @Override
    public XType childAxis() {
        return inner.childAxis();
    }

    @Override
    public XType descendantAxis() {
        return inner.descendantAxis();
    }

    /**
     * Methods not overridden here, such as selfAxis and both sibling axes, run AbstractXType's own
     * code on the wrapper instead of reaching the inner type.
     */
    @Override
    public XType parentAxis() {
        return inner.parentAxis();
    }

    @Override
    public XType getDocumentType() {
        return inner.getDocumentType();
    }

    @Override
    public void registerAllNamespaces(INamespaceResolver reg) {
        inner.registerAllNamespaces(reg);
    }

    @Override
    public XTypeRemainder getRemainingAfterType(XType matcher, boolean ignoreRequirement) {
        return inner.getRemainingAfterType(matcher, ignoreRequirement);
    }

    @Override
    public XTypeRemainder skip() {
        return inner.skip();
    }

    @Override
    public XType createWithContext(XTypeContext newContext) {
        // The wrapper and the inner type both take the new context, so the parentheses survive the
        // copy.
        return new ParenXType(newContext, inner.createWithContext(newContext));
    }
}
