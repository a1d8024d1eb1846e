/*
 * Contract for building XTypes: leaf node types from schema components or names, whole attribute
 * and model groups, and combinators such as choice, sequence, interleave, repeats and parentheses
 * over existing XTypes. Overloads without an XTypeContext build context-free types. The Simplified
 * variants can return an operand or an error type instead of always creating a new node.
 */
package com.tibco.xml.xmodel.xpath.type;

import com.tibco.xml.xmodel.schema.IAttrGroup;
import com.tibco.xml.xmodel.schema.IAttribute;
import com.tibco.xml.xmodel.schema.IElement;
import com.tibco.xml.xmodel.schema.IModelGroup;
import com.tibco.xml.xmodel.schema.IType;
import com.tibco.xml.xmodel.schema.MyExpandedName;

public interface XTypeFactoryIntf {
    public XType createText(XTypeContext context, IType constraintType);
    public XType createAttribute(XTypeContext context, IAttribute attr);
    public XType createDocument(XType child);
    public XType createElement(MyExpandedName expName, IType constraintType);
    public XType createElement(XTypeContext context, IElement element, IType constraintType);
    /**
     * Builds an element without substitution-group expansion, even in a factory whose
     * createElement expands substitution groups.
     */
    public XType createElementNoSub(XTypeContext context, IElement element, IType constraintType);
    public XType createAttribute(MyExpandedName name);
    
    public XType createAttrGroup(XTypeContext context, IAttrGroup attrGroup);
    public XType createModelGroup(XTypeContext context, IModelGroup modelGroup);

    public XType createAtomic(IType atomicType);
    /**
     * The second argument is a coercion XPath string; the shown implementation passes it to
     * AtomicXType as that.
     */
    public XType createAtomic(IType atomicType, String coercionType);

    public XType createChoice(XType t1, XType t2);
    public XType createSimplifiedChoice(XType t1, XType t2);

    public XType createChoice(XType choiceTypes[]);
    public XType createChoice(XTypeContext context, XType choiceTypes[]);
    /**
     * Removes duplicate members before building the choice, unlike the plain createChoice
     * overloads.
     */
    public XType createBigChoice(XTypeContext context, XType choiceTypes[]);
    /**
     * coercionType and coercionXPathInfo are attached to each choice node built.
     */
    public XType createCoercedChoice(XTypeContext context, XType[] types, int coercionType, String coercionXPathInfo);
    public XType createSimplifiedChoice(XType[] choiceTypes);

    public XType createInterleave(XType t1, XType t2);
    public XType createInterleave(XTypeContext context, XType t1, XType t2);
    
    public XType createSequence(XType t1, XType t2);
    public XType createSequence(XTypeContext context, XType t1, XType t2);
    public XType createSequence(XType t1, XType t2, XType t3);
    public XType createSequence(XType sequenceTypes[]);
    public XType createSequence(XTypeContext context, XType sequenceTypes[]);
    public XType createSimplifiedSequence(XType t1, XType t2);

    public XType createInterleave(XType interleaveTypes[]);
    public XType createInterleave(XTypeContext context, XType interleaveTypes[]);
    public XType createSimplifiedInterleave(XType t1, XType t2);

    /**
     * The occurrence is applied as given; no simplification is done here.
     */
    public XType createRepeats(XTypeContext context, XType repeatedType, XOccurrence occur);
    public XType createRepeats(XType repeatedType, XOccurrence occur);

    public XType createParen(XType inner);

}
