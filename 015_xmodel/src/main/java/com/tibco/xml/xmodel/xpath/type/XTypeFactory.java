/*
 * Routes every type-building call to one static factory, so the whole program builds XTypes the
 * same way. Overloads without a context either reach the factory's own context-free method or pass
 * null. setFactory swaps the factory for all later calls, and types built earlier keep what the
 * previous factory gave them. Only createBoolean bypasses the factory and builds its type here.
 */
package com.tibco.xml.xmodel.xpath.type;

import com.tibco.xml.xmodel.schema.IAttrGroup;
import com.tibco.xml.xmodel.schema.IAttribute;
import com.tibco.xml.xmodel.schema.IElement;
import com.tibco.xml.xmodel.schema.IModelGroup;
import com.tibco.xml.xmodel.schema.IType;
import com.tibco.xml.xmodel.schema.MyExpandedName;

/**
 * Static entry to the type factory in use. The mapper model sets a factory that resolves
  * substitution groups; until then the plain one is used.
 */
public final class XTypeFactory {

    /**
     * Static and shared by every caller. It starts as XTypeFactoryImpl and is read afresh on each
     * create call.
     */
    private static XTypeFactoryIntf smFactory = new XTypeFactoryImpl();

    private XTypeFactory() {
    }

    /**
     * The factory is stored as given. After a null argument, every later create call would throw
     * NullPointerException.
     */
    public static void setFactory(XTypeFactoryIntf factory) {
        smFactory = factory;
    }

    /** The atomic boolean type carrying a constant value, such as "false". */
    public static XType createBoolean(String value) {
        // Builds an AtomicXType with a null context from the boolean simple type, so an installed
        // factory is never consulted. Example: "false" gives a boolean type whose constant value
        // is that string.
        return new AtomicXType(null, SimpleXTypes.BOOLEAN.getActualType(), value);
    }

    public static XType createText(XTypeContext context, IType constraintType) {
        return smFactory.createText(context, constraintType);
    }

    public static XType createAttribute(XTypeContext context, IAttribute attr) {
        return smFactory.createAttribute(context, attr);
    }

    public static XType createDocument(XType child) {
        return smFactory.createDocument(child);
    }

    public static XType createElement(MyExpandedName expName, IType constraintType) {
        return smFactory.createElement(expName, constraintType);
    }

    public static XType createElement(XTypeContext context, IElement element, IType constraintType) {
        return smFactory.createElement(context, element, constraintType);
    }

    public static XType createElementNoSub(IElement element, IType constraintType) {
        // Same as the three-argument form, with a null context.
        return createElementNoSub(null, element, constraintType);
    }

    public static XType createElementNoSub(XTypeContext context, IElement element, IType constraintType) {
        return smFactory.createElementNoSub(context, element, constraintType);
    }

    public static XType createAttribute(MyExpandedName name) {
        return smFactory.createAttribute(name);
    }

    public static XType createAttrGroup(XTypeContext context, IAttrGroup attrGroup) {
        return smFactory.createAttrGroup(context, attrGroup);
    }

    public static XType createModelGroup(XTypeContext context, IModelGroup modelGroup) {
        return smFactory.createModelGroup(context, modelGroup);
    }

    public static XType createAtomic(IType atomicType) {
        return smFactory.createAtomic(atomicType);
    }

    public static XType createAtomic(IType atomicType, String coercionType) {
        return smFactory.createAtomic(atomicType, coercionType);
    }

    public static XType createChoice(XType t1, XType t2) {
        return smFactory.createChoice(t1, t2);
    }

    /**
     * The simplified variants are separate factory methods, and which forms they fold is left to
     * the factory.
     */
    public static XType createSimplifiedChoice(XType t1, XType t2) {
        return smFactory.createSimplifiedChoice(t1, t2);
    }

    public static XType createChoice(XType[] choiceTypes) {
        return smFactory.createChoice(choiceTypes);
    }

    public static XType createChoice(XTypeContext context, XType[] choiceTypes) {
        return smFactory.createChoice(context, choiceTypes);
    }

    public static XType createElement(IElement element, IType constraintType) {
        // Calls the same context-taking factory method as the three-argument createElement,
        // passing null, unlike the overload that takes a name.
        return smFactory.createElement(null, element, constraintType);
    }

    public static XType createBigChoice(XType[] choiceTypes) {
        // Gives a null context to the factory's context-taking method, as the two-argument
        // createElement with an element does.
        return smFactory.createBigChoice(null, choiceTypes);
    }

    public static XType createBigChoice(XTypeContext context, XType[] choiceTypes) {
        return smFactory.createBigChoice(context, choiceTypes);
    }

    /**
     * The coercion code and the XPath text are passed on unchanged; their meaning belongs to the
     * factory.
     */
    public static XType createCoercedChoice(XTypeContext context, XType[] types, int coercionType, String coercionXPathInfo) {
        return smFactory.createCoercedChoice(context, types, coercionType, coercionXPathInfo);
    }

    public static XType createSimplifiedChoice(XType[] choiceTypes) {
        return smFactory.createSimplifiedChoice(choiceTypes);
    }

    public static XType createInterleave(XType t1, XType t2) {
        return smFactory.createInterleave(t1, t2);
    }

    public static XType createInterleave(XTypeContext context, XType t1, XType t2) {
        return smFactory.createInterleave(context, t1, t2);
    }

    public static XType createSequence(XType t1, XType t2) {
        return smFactory.createSequence(t1, t2);
    }

    public static XType createSequence(XTypeContext context, XType t1, XType t2) {
        return smFactory.createSequence(context, t1, t2);
    }

    /**
     * Builds a three-member sequence in a single factory call.
     */
    public static XType createSequence(XType t1, XType t2, XType t3) {
        return smFactory.createSequence(t1, t2, t3);
    }

    public static XType createSequence(XType[] sequenceTypes) {
        return smFactory.createSequence(sequenceTypes);
    }

    public static XType createSequence(XTypeContext context, XType[] sequenceTypes) {
        return smFactory.createSequence(context, sequenceTypes);
    }

    public static XType createSimplifiedSequence(XType t1, XType t2) {
        return smFactory.createSimplifiedSequence(t1, t2);
    }

    public static XType createInterleave(XType[] interleaveTypes) {
        return smFactory.createInterleave(interleaveTypes);
    }

    public static XType createInterleave(XTypeContext context, XType[] interleaveTypes) {
        return smFactory.createInterleave(context, interleaveTypes);
    }

    public static XType createSimplifiedInterleave(XType t1, XType t2) {
        return smFactory.createSimplifiedInterleave(t1, t2);
    }

    public static XType createRepeats(XTypeContext context, XType repeatedType, XOccurrence occur) {
        return smFactory.createRepeats(context, repeatedType, occur);
    }

    public static XType createRepeats(XType repeatedType, XOccurrence occur) {
        // StepExpr and XTypeAxisSupport call this with REPEATING to widen a step's result.
        return smFactory.createRepeats(repeatedType, occur);
    }

    public static XType createParen(XType inner) {
        return smFactory.createParen(inner);
    }
}
