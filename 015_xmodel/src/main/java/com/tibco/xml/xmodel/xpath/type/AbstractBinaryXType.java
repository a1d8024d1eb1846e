/*
 * Holds the navigation shared by two-member types. Each step or test is applied to both members,
 * and the two results are joined again through createPair, so a choice stays a choice and a
 * sequence stays a sequence. The members are final and set once, and a change of context builds a
 * new pair.
 */
package com.tibco.xml.xmodel.xpath.type;

import com.tibco.xml.xmodel.schema.MyExpandedName;

/**
 * Base of the binary types (choice, sequence, interleave): two member types and a way to build
 * the same kind of pair from other members.
 */
abstract class AbstractBinaryXType extends AbstractXType {

    protected final XType firstType;

    protected final XType secondType;

    protected AbstractBinaryXType(XTypeContext context, XType firstType, XType secondType) {
        super(context);
        this.firstType = firstType;
        this.secondType = secondType;
    }

    /** A pair of the same kind as this one. */
    public abstract XType createPair(XTypeContext context, XType lhs, XType rhs);

    @Override
    public XType getFirstChildComponent() {
        return firstType;
    }

    @Override
    public XType getSecondChildComponent() {
        return secondType;
    }

    @Override
    public boolean isMixed() {
        return firstType.isMixed() || secondType.isMixed();
    }

    @Override
    public XOccurrence quantifier() {
        // Always repeating, whatever the members' own occurrence.
        return XOccurrence.REPEATING;
    }

    @Override
    public XType nameTest(MyExpandedName name) {
        // Example: the name test "a" on a choice of elements a and b gives a choice of a's result
        // and b's result for "a".
        return createPair(mContext, firstType.nameTest(name), secondType.nameTest(name));
    }

    @Override
    public XType childAxis() {
        return createPair(mContext, firstType.childAxis(), secondType.childAxis());
    }

    @Override
    public XType attributeAxis() {
        return createPair(mContext, firstType.attributeAxis(), secondType.attributeAxis());
    }

    @Override
    public XType descendantAxis() {
        return createPair(mContext, firstType.descendantAxis(), secondType.descendantAxis());
    }

    @Override
    public XType typedValue() {
        return createPair(mContext, firstType.typedValue(), secondType.typedValue());
    }

    @Override
    public XType createWithContext(XTypeContext newContext) {
        // Both members move to the new context before the pair is rebuilt in it.
        return createPair(newContext, firstType.createWithContext(newContext), secondType.createWithContext(newContext));
    }
}
