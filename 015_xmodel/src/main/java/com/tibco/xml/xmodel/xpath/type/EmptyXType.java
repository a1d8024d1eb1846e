/*
 * Represents the empty sequence as one shared instance with no context. All navigation returns
 * that same instance, so a path over nothing stays nothing.
 */
package com.tibco.xml.xmodel.xpath.type;

import com.tibco.xml.xmodel.INamespaceResolver;

/**
 * The empty sequence. Type code 2.
 */
final class EmptyXType extends AbstractXType {

    static final EmptyXType INSTANCE = new EmptyXType();

    private EmptyXType() {
        super(null);
    }

    @Override
    public String formatAsSequenceType(INamespaceResolver resolver) {
        return "empty-sequence()";
    }

    public int getTypeCode() {
        return 2;
    }

    public boolean equalsType(XType other) {
        // Equality and hash rest on the type code alone, so any type that reports code 2 equals
        // this one.
        return other.getTypeCode() == 2;
    }

    public int hashCode() {
        return 2;
    }

    /** Only the empty sequence itself is found in the empty sequence. */
    @Override
    public XTypeRemainder getRemainingAfterType(XType matcher, boolean ignoreRequirement) {
        // Matching the empty sequence itself gives a remainder made of this instance three times;
        // any other matcher gives null.
        return matcher.getTypeCode() == 2 ? new XTypeRemainder(this, this, this) : null;
    }

    @Override
    public XType nameTest(com.tibco.xml.xmodel.schema.MyExpandedName name) {
        return this;
    }

    @Override
    public XType childAxis() {
        return this;
    }

    @Override
    public XType attributeAxis() {
        return this;
    }

    @Override
    public XType descendantAxis() {
        return this;
    }
}
