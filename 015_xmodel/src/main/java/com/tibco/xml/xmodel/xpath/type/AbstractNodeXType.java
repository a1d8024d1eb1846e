/*
 * Shared base for XTypes that stand for one node with no element or attribute children. Child and
 * attribute lookups give null, the node test matches the type itself, and the quantifier is fixed
 * at exactly one. The sibling axes first ask parentAxis for the parent. Only an ElementXType
 * parent is asked for the siblings relative to this node; any other parent gives any number of
 * child nodes.
 */
package com.tibco.xml.xmodel.xpath.type;

import com.tibco.xml.xmodel.schema.MyExpandedName;

/**
 * This class contains code that is common for types that represent a single
 * node without element or attribute children.
 */
abstract class AbstractNodeXType extends AbstractXType {

    protected static final MyExpandedName ANY_NAME = MyExpandedName.makeName("*", "*");
    
    protected AbstractNodeXType(XTypeContext context) {
    	super(context);
    }

    public XType getElementInContext(MyExpandedName name) {
        return null;
    }

    public XType nodeTest() {
        return this;
    }

    public XType getAttributeInContext(MyExpandedName name) {
    	return null;
    }

    /**
     * With nothing narrower known, the parent is either a document or an element; this method is
     * not final, so a subclass can override it.
     */
    public XType parentAxis() {
    	return SimpleXTypes.ANY_DOCUMENT_OR_ELEMENT;
    }

    @Override
    public XType getDocumentType() {
        // The document carried by the context wins; without one, any document is assumed.
        if (mContext.getDocument() != null) {
            return mContext.getDocument();
        }
        return SimpleXTypes.ANY_DOCUMENT;
    }
    
    /**
     * Final, so no single-node subtype can report a quantifier other than exactly one.
     */
    public final XOccurrence quantifier() {
    	return XOccurrence.EXACTLY_ONE;
    }

    public XType followingSiblingAxis() {
    	XType parent = parentAxis();
    	// Only an element parent has a content model that can narrow the siblings; a document or
    	// an unknown parent falls through to the unrestricted result.
    	if (parent instanceof ElementXType) {
    		return ((ElementXType)parent).followingSiblingIn(this);
    	}
    	return SimpleXTypes.REPEATING_ANY_CHILD_NODE;
    }
    
    public XType precedingSiblingAxis() {
    	XType parent = parentAxis();
    	if (parent instanceof ElementXType) {
    		return ((ElementXType)parent).precedingSiblingIn(this);
    	}
    	return SimpleXTypes.REPEATING_ANY_CHILD_NODE;
    }
    
}
