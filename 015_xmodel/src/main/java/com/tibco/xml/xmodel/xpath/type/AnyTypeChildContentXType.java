/*
 * A marker type that is equal only to itself, so its constant hash code stays consistent with
 * equals. Matching any type against it ignores both arguments and returns a remainder of
 * SimpleXTypes.EMPTY. Its type code is -1. All other behavior, including the shared empty context,
 * comes from AbstractXType.
 */
package com.tibco.xml.xmodel.xpath.type;

import com.tibco.xml.xmodel.INamespaceResolver;

/**
 * Special marker type indicating that the content of an identifiable element
 * can be anything.
 */
public class AnyTypeChildContentXType extends AbstractXType {
    
    public AnyTypeChildContentXType () {
        super(null);
    }
    
    @Override
    public int hashCode() {
        return 0;
    }
    
    @Override
    public boolean equalsType(XType type) {
        return this == type;
    }
    
    @Override
    public XTypeRemainder getRemainingAfterType(XType type,boolean ignoreRequired) {
        return new XTypeRemainder(this,SimpleXTypes.EMPTY,SimpleXTypes.EMPTY);
    }
    
    @Override
    public String formatAsSequenceType(INamespaceResolver nsp) {
        return "AnyTypeChildContentXType";
    }
    
    public int getTypeCode() {
        return -1;
    }

    @Override
    public XType attributeAxis() {
        return super.attributeAxis();
    }

    @Override
    public XType childAxis() {
        return super.childAxis();
    }

}
