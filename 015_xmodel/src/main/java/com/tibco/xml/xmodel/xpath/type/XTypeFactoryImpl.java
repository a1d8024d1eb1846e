/*
 * Builds XType trees from schema components and from other XTypes. Attribute groups and model
 * groups send each particle through createParticle, which dispatches on the particle's term and
 * wraps the result in a repeats type unless it occurs exactly once. The resulting child arrays are
 * folded into right-nested binary choice, sequence or interleave nodes. Elements inside groups are
 * built through the overridable createElement, so a subclass that overrides it changes every
 * nested element too. Overloads without an XTypeContext pass null as the context.
 */
package com.tibco.xml.xmodel.xpath.type;

import com.tibco.xml.xmodel.schema.IAttrGroup;
import com.tibco.xml.xmodel.schema.IAttribute;
import com.tibco.xml.xmodel.schema.IElement;
import com.tibco.xml.xmodel.schema.IModelGroup;
import com.tibco.xml.xmodel.schema.IParticle;
import com.tibco.xml.xmodel.schema.IParticleTerm;
import com.tibco.xml.xmodel.schema.IType;
import com.tibco.xml.xmodel.schema.IWildcard;
import com.tibco.xml.xmodel.schema.MyExpandedName;

import java.util.ArrayList;
import java.util.HashSet;

public class XTypeFactoryImpl implements XTypeFactoryIntf {

    public XType createText(XTypeContext context, IType type) {
        return new TextXType(context, type);
    }

    public XType createAttribute(XTypeContext context, IAttribute attr) {
    	return new AttributeXType(context, attr);
    }

    /**
     * The document type is created with a null context around the given child type.
     */
    public XType createDocument(XType child) {
    	return new DocumentXType(null, child);
    }
    
    public XType createElement(MyExpandedName name, IType type) {
        return new ElementXType(null, name, type);
    }
    
    public XType createElement(XTypeContext context, IElement element, IType type) {
        return new ElementXType(context, element, type);
    }

    /**
     * Same result as createElement here, but the substitution-group subclass overrides only
     * createElement, so this gives a plain element there as well.
     */
    public XType createElementNoSub(XTypeContext context, IElement element, IType type) {
        return new ElementXType(context, element, type);
    }

    public XType createAttribute(MyExpandedName name) {
    	return new AttributeXType(null, name);
    }
    
    /**
     * Each particle is built in attribute mode, so wildcards become attribute wildcards. EMPTY
     * children are not filtered out here, unlike in createModelGroup.
     */
    public XType createAttrGroup(XTypeContext context, IAttrGroup attrGroup) {
        ArrayList<XType> children = new ArrayList<XType>();
        for (IParticle child : attrGroup.getParticles()) {
        	children.add(createParticle(context, child, true));
        }
        int compositor = 0; //attributes are always combined as a sequence in declaration order
        XType[] childTypes = children.toArray(new XType[children.size()]);
        // No attributes give EMPTY, and one attribute is returned unwrapped rather than as a
        // one-member sequence.
        if (childTypes.length == 0) {
        	return SimpleXTypes.EMPTY;
        }
        if (childTypes.length == 1) {
        	return childTypes[0];
        }
        if (compositor == 0) {
        	return createSequence(context, childTypes);
        }
        else {
        	throw new RuntimeException();
        }
    }

    /**
     * Children that come out EMPTY are dropped before combining. For example, a sequence (a, empty
     * nested group, b) yields Sequence(a, b) rather than a three-part sequence. An unknown
     * compositor code throws RuntimeException.
     */
    public XType createModelGroup(XTypeContext context, IModelGroup modelGroup) {
        ArrayList<XType> children = new ArrayList<XType>();
        for (IParticle child : modelGroup.getParticles()) {
        	XType childType = createParticle(context, child, false);
        	if (!SimpleXTypes.EMPTY.equals(childType)) {
        		children.add(childType);
        	}
        }
        int compositor = modelGroup.getCompositor();
        XType[] childTypes = children.toArray(new XType[children.size()]);
        // These checks come before the compositor test, so an all-empty group becomes EMPTY and a
        // single remaining child is returned as is, whatever the group's compositor.
        if (childTypes.length == 0) {
        	return SimpleXTypes.EMPTY;
        }
        if (childTypes.length == 1) {
            return childTypes[0];
        }
        if (compositor == 1) { // choice
        	return createChoice(context, childTypes);
        }
        else if (compositor == 0) { // sequence
            return createSequence(context, childTypes);
        }
        else if (compositor == 2) { // all
            return createInterleave(context, childTypes);
        }
        else {
        	throw new RuntimeException();
        }
    }

    /**
     * adjustMinMax is true for attribute groups and false for model groups. It decides whether a
     * wildcard becomes an attribute or an element type and whether its bounds are widened. A term
     * of any other kind throws RuntimeException.
     */
    private XType createParticle(XTypeContext context, IParticle child, boolean adjustMinMax) {
    	int min = child.getMinOccurrence();
    	int max = child.getMaxOccurrence();

    	IParticleTerm term = child.getTerm();
        XType childType = null;
        if (term instanceof IAttribute) {
        	childType = createAttribute(context, (IAttribute)term);
        }
        else if (term instanceof IElement) {
            // The constraint type is null, so the element's own declared type applies.
            childType = createElement(context, (IElement)term, null);
        }
        else if (term instanceof IModelGroup) {
            childType = createModelGroup(context, (IModelGroup)term);
        }
        else if (term instanceof IAttrGroup) {
            childType = createAttrGroup(context, (IAttrGroup)term);
        }
        else if (term instanceof IWildcard) {
            if (adjustMinMax) {
                childType = new AttributeXType(context, (IWildcard) term);
            } else {
                childType = new ElementXType(context, (IWildcard) term, null);
            }
        } else {
            throw new RuntimeException();
        }

        // Only attribute wildcards are widened; an element wildcard keeps the particle's own min
        // and max.
        if(adjustMinMax && child.getTerm() instanceof IWildcard) {
        	//an attribute wildcard matches any number of attributes
            min = 0;
            max = Integer.MAX_VALUE;
        }
        // For example, min 1 and max 1 return the bare child type, while min 0 and max 1 wrap it
        // as createRepeats(child, XOccurrence.create(0, 1)). An attribute wildcard always becomes
        // 0..Integer.MAX_VALUE.
        if (min == 1 && max == 1) {
        	return childType;
        }
        else {
        	return createRepeats(context, childType, XOccurrence.create(min, max));
        }
    }

    public XType createAtomic(IType type) {
    	return new AtomicXType(type);
    }

    public XType createAtomic(IType type, String coercionXpath) {
        return new AtomicXType(null, type, coercionXpath);
    }
    
    public XType createChoice(XType t1, XType t2) {
    	return new ChoiceXType(null, t1, t2, null);
    }
    
    /**
     * An earlier error in either operand is passed on as PREVIOUS_ERROR. Two empty-set operands
     * collapse to t1. If only one operand is empty, it is kept in the choice.
     */
    public XType createSimplifiedChoice(XType t1, XType t2) {
        if (XTypeSupport.isPreviousError(t1) || XTypeSupport.isPreviousError(t2)) {
            return SimpleXTypes.PREVIOUS_ERROR;
        }
        if (XTypeSupport.isEmptySet(t1) && XTypeSupport.isEmptySet(t2)) {
            return t1;
        }
        return new ChoiceXType(null, t1, t2, null);
    }
    
    public XType createChoice(XType[] choiceTypes) {
        return makeChoice(null, choiceTypes, 0, 0, null);
    }

    public XType createChoice(XTypeContext context, XType[] choiceTypes) {
        return makeChoice(context, choiceTypes, 0, 0, null);
    }

    /**
     * Duplicates are removed first, and the result is built by ChoiceXType.createFromTypes instead
     * of a binary tree; 0 is passed as the coercion code.
     */
    public XType createBigChoice(XTypeContext context, XType[] choiceTypes) {
        return makeChoiceDeduped(context, choiceTypes, 0, null);
    }

    /**
     * Every nested choice node built from this array carries the same coercion code and XPath
     * info.
     */
    public XType createCoercedChoice(XTypeContext context, XType[] types, int coercionType, String coercionXPathInfo) {
        return makeChoice(context, types, 0, coercionType, coercionXPathInfo);
    }

    public XType createSimplifiedChoice(XType[] choiceTypes) {
    	return makeSimplifiedChoice(choiceTypes, 0);
    }

    public XType createInterleave(XType t1, XType t2) {
        return new IntersectXType(null, t1, t2);
    }

    public XType createInterleave(XTypeContext context, XType t1, XType t2) {
        return new IntersectXType(context, t1, t2);
    }

    /**
     * This creates a binary tree of choice types, starting at the given position.
     */
    private XType makeChoice(XTypeContext context, XType[] choiceTypes, int pos, int coercionType, String coercionXPathInfo) {
        // Choices nest to the right: [a, b, c] gives Choice(a, Choice(b, c)). An empty array gives
        // EMPTY, and a lone last element is returned without wrapping.
        if (pos == choiceTypes.length) {
            return SimpleXTypes.EMPTY;
        }
        if (pos == choiceTypes.length - 1) {
            XType choice = choiceTypes[pos];
            if (choice == null) {
                throw new RuntimeException();
            }
            return choice;
        }
        XType next = makeChoice(context, choiceTypes, pos + 1, coercionType, coercionXPathInfo);
        return new ChoiceXType(context, choiceTypes[pos], next, null, coercionType, coercionXPathInfo);
    }
    
    /**
     * pos is not used for deduplication. The whole array is scanned, and pos is passed on to
     * ChoiceXType.createFromTypes as the coercion code.
     */
    private XType makeChoiceDeduped(XTypeContext context, XType[] choiceTypes, int pos, String coercionXPathInfo) {
    	// remove duplicates, keeping the first occurrence of each
        HashSet choiceSet = new HashSet();
        ArrayList choiceUniqueList = new ArrayList();
        // Duplicates are judged by the types' equals and hashCode, and the first occurrence keeps
        // its place, so [a, b, a, c] becomes [a, b, c].
        for (int i = 0; i < choiceTypes.length; i++) {
            if (!choiceSet.contains(choiceTypes[i])) {
                choiceSet.add(choiceTypes[i]);
                choiceUniqueList.add(choiceTypes[i]);
            }
        }
        // create the ordered choice
        XType[] deduped = (XType[]) choiceUniqueList.toArray(new XType[choiceUniqueList.size()]);
        // Only one element may survive deduplication, for example [a, a]; it is then returned
        // without a choice wrapper.
        if (deduped.length == 0) {
            return SimpleXTypes.EMPTY;
        }
        if (deduped.length == 1) {
            XType choice = deduped[0];
            if (choice == null) {
                throw new RuntimeException();
            }
            return choice;
        }
        return ChoiceXType.createFromTypes(context, deduped, pos, coercionXPathInfo);
    }
    
    /**
     * Folds from the right through createSimplifiedChoice, so every level runs the error and empty
     * checks on the inner result. For example, [a, err, c] first gives createSimplifiedChoice(err,
     * c) and then createSimplifiedChoice(a, that).
     */
    private XType makeSimplifiedChoice(XType[] choiceTypes, int pos) {
    	if (pos == choiceTypes.length) {
    		return SimpleXTypes.EMPTY;
    	}
    	if (pos == choiceTypes.length - 1) {
    		return choiceTypes[pos];
    	}
    	return createSimplifiedChoice(choiceTypes[pos], makeSimplifiedChoice(choiceTypes, pos + 1));
    }
    
    public XType createSequence(XType t1, XType t2) {
        return new SequenceXType(null, t1, t2);
    }

    public XType createSequence(XTypeContext context, XType t1, XType t2) {
        return new SequenceXType(context, t1, t2);
    }

    /**
     * This nests to the left, Sequence(Sequence(t1, t2), t3), unlike the array overloads, which
     * nest to the right.
     */
    public XType createSequence(XType t1, XType t2, XType t3) {
        return createSequence(createSequence(t1, t2), t3);
    }
    
    public XType createSequence(XType[] sequenceTypes) {
        return makeSequence(null, sequenceTypes, 0);
    }

    public XType createSequence(XTypeContext context, XType[] sequenceTypes) {
        return makeSequence(context, sequenceTypes, 0);
    }

    /**
     * An empty operand is dropped and the other one returned; if both are empty, t2 comes back.
     */
    public XType createSimplifiedSequence(XType t1, XType t2) {
        if (XTypeSupport.isEmptySet(t1)) {
            return t2;
        }
        if (XTypeSupport.isEmptySet(t2)) {
            return t1;
        }
        return createSequence(t1, t2);
    }
    
    /**
     * Order is kept and nesting is to the right: [a, b, c] gives Sequence(a, Sequence(b, c)). Zero
     * elements give EMPTY.
     */
    private XType makeSequence(XTypeContext context, XType[] sequenceTypes, int pos) {
        if (pos == sequenceTypes.length) {
            return SimpleXTypes.EMPTY;
        }
        if (pos == sequenceTypes.length - 1) {
            return sequenceTypes[pos];
        }
        XType next = makeSequence(context, sequenceTypes, pos + 1);
        return new SequenceXType(context, sequenceTypes[pos], next);
    }

    public XType createInterleave(XType[] interleaveTypes) {
        return makeInterleave(null, interleaveTypes, 0);
    }

    public XType createInterleave(XTypeContext context, XType[] interleaveTypes) {
        return makeInterleave(context, interleaveTypes, 0);
    }

    public XType createSimplifiedInterleave(XType t1, XType t2) {
        if (XTypeSupport.isEmptySet(t1)) {
            return t2;
        }
        if (XTypeSupport.isEmptySet(t2)) {
            return t1;
        }
        return createInterleave(t1, t2);
    }

    /**
     * Same right-nested fold as makeSequence, but each pair becomes an IntersectXType node.
     */
    private XType makeInterleave(XTypeContext context, XType[] interleaveTypes, int pos) {
        if (pos == interleaveTypes.length) {
            return SimpleXTypes.EMPTY;
        }
        if (pos == interleaveTypes.length - 1) {
            return interleaveTypes[pos];
        }
        XType next = makeInterleave(context, interleaveTypes, pos + 1);
        return new IntersectXType(context, interleaveTypes[pos], next);
    }

    /**
     * The type is always wrapped, even for exactly-one occurrence; createParticle avoids that case
     * itself.
     */
    public XType createRepeats(XTypeContext context, XType repeatedType, XOccurrence occur) {
    	return new RepeatsXType(context, repeatedType, occur);
    }

    public XType createRepeats(XType repeatedType, XOccurrence occur) {
        return new RepeatsXType(null, repeatedType, occur);
    }

    public XType createParen(XType inner) {
        return new ParenXType(null, inner);
    }

}
