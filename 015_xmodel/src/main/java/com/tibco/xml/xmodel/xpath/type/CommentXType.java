/*
 * XType for comment nodes: it prints as comment() in sequence types and node steps, answers
 * commentTest with itself, and has a string typed value. Equality needs only type code 8.
 */
package com.tibco.xml.xmodel.xpath.type;

import com.tibco.xml.xmodel.INamespaceResolver;

/**
 * XType for comment nodes. 
 */
class CommentXType extends AbstractNodeXType {
    
    public CommentXType(XTypeContext context) {
    	super(context);
    }

    @Override
    public String formatAsSequenceType(INamespaceResolver nsResolver) {
        return "comment()";
    }
    
    public XType commentTest() {
        return this;
    }

    public int getTypeCode() {
        return 8;
    }

    public XType typedValue() {
    	return SimpleXTypes.STRING;
    }
    
    /**
     * Context is ignored, so any two comment types compare equal; the constant hash code keeps
     * hashing consistent with that.
     */
    public boolean equalsType(XType other) {
    	if (other.getTypeCode() != 8) {
    		return false;
    	}
    	return true;
    }

    public int hashCode() {
    	return 998;
    }

    /**
     * The type holds no state beyond its context, so a fresh instance bound to the new context is
     * enough.
     */
    public XType createWithContext(XTypeContext context) {
    	return new CommentXType(context);
    }
    
    public String getNodeStepElement(INamespaceResolver nr) {
        return "comment()";
    }

}
