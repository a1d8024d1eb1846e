/*
 * Models a text node typed by an optional schema simple type. It answers text tests with itself,
 * atomizes to that simple type, and matches any text type used as a matcher.
 */
package com.tibco.xml.xmodel.xpath.type;

import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.schema.IType;

/**
 * A text node whose value has a simple type. Type code 6.
 */
class TextXType extends AbstractNodeXType {

    private final IType type;

    TextXType(XTypeContext context, IType type) {
        super(context);
        this.type = type;
    }

    @Override
    public String formatAsSequenceType(INamespaceResolver resolver) {
        return "text()";
    }

    public int getTypeCode() {
        return 6;
    }

    @Override
    public IType getActualType() {
        return type;
    }

    @Override
    public XType textTest() {
        return this;
    }

    @Override
    public XType typedValue() {
        // With no simple type the value is a string. Otherwise the factory in use builds the
        // atomic type, so an installed factory decides its form.
        return type == null ? SimpleXTypes.STRING : XTypeFactory.createAtomic(type);
    }

    public boolean equalsType(XType other) {
        if (other.getTypeCode() != 6) {
            return false;
        }
        IType otherType = other.getActualType();
        // Two text types are equal when neither has a simple type or both have equal ones, and
        // hashCode follows the same rule.
        return type == null ? otherType == null : type.equals(otherType);
    }

    public int hashCode() {
        return 997 + (type == null ? 0 : type.hashCode());
    }

    @Override
    public XType createWithContext(XTypeContext context) {
        return new TextXType(context, type);
    }

    @Override
    public XType replaceType(IType replacementType) {
        return new TextXType(mContext, replacementType);
    }

    @Override
    public String getNodeStepElement(INamespaceResolver resolver) {
        return "text()";
    }

    @Override
    public XTypeRemainder getRemainingAfterType(XType matcher, boolean ignoreRequirement) {
        // Any text matcher matches this node, whatever its simple type; any other matcher gives
        // null.
        if (matcher.getTypeCode() == 6) {
            return new XTypeRemainder(this, SimpleXTypes.EMPTY, SimpleXTypes.EMPTY);
        }
        return null;
    }

    @Override
    public XTypeRemainder skip() {
        return new XTypeRemainder(this, SimpleXTypes.EMPTY, SimpleXTypes.EMPTY);
    }
}
