/*
 * Reduces nested sequence types by walking their child components and rebuilding them through
 * SequenceTypeFactory. flattenChoices collects every operand under a tree of code-11 nodes into
 * one flat list and merges operands that share a particle term or name, widening the quantifier of
 * the first entry. simplifyDeep instead keeps the binary shape and rebuilds code-11 nodes
 * pairwise. Both rewrap code-13 nodes around their processed child with the original context and
 * occurrence, then call simplify(false).
 */
package com.tibco.xml.schema.sequence2;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.SequenceTypeFactory;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reduces complexity of SequenceType
 */
public final class SequenceTypeSimplifier {

    /**
     * Only code-11 and code-13 roots change; any other root comes back as the same object. Code-15
     * wrappers are unwrapped only when they sit below a code-11 node, because only collectOperands
     * looks at code 15.
     */
    public static SmSequenceType flattenChoices(SmSequenceType type) {
        int tc = type.getTypeCode();
        if (tc == 11) {
            HashMap items = new HashMap();
            ArrayList types = new ArrayList();
            collectOperands(type,
                            SmCardinality.EXACTLY_ONE,
                            types, items);
            // The list keeps first-seen order, so the flattened result lists operands in the order
            // of a left-to-right walk of the tree.
            return SequenceTypeFactory.anyOfTypes((SmSequenceType[]) types.toArray(new SmSequenceType[types.size()]));
        } else if (tc == 13) {
            SmSequenceType a = flattenChoices(type.getFirstChildComponent());
            return SequenceTypeFactory.cardinalityType(type.getContext(), a, type.getOccurrence()).simplify(false);
        }
        return type;
    }
    
    /**
     * Unlike flattenChoices, duplicate operands are not merged here; each code-11 node is rebuilt
     * from its two simplified children.
     */
    public static SmSequenceType simplifyDeep(SmSequenceType type) {
        int tc = type.getTypeCode();
        if (tc == 11) {
            return SequenceTypeFactory.choiceType(simplifyDeep(type.getFirstChildComponent()),
                                                  simplifyDeep(type.getSecondChildComponent())).simplify(false);
        } else if (tc == 3 ||
                   tc == 4) {
            // A code-3 or code-4 node without a particle term is widened to anyItemType, even when
            // it carries a name.
            if (type.getParticleTerm() == null) {
                return StandardSequenceTypes.anyItemType;
            }
            return type;
        } else if (tc == 13) {
            SmSequenceType a = simplifyDeep(type.getFirstChildComponent());
            return SequenceTypeFactory.cardinalityType(type.getContext(), a, type.getOccurrence()).simplify(false);
        }
        return type;
    }
    
    /**
     * The quantifier passed down starts at EXACTLY_ONE and is multiplied by each code-13
     * occurrence on the way down, so a leaf under two nested code-13 nodes is recorded with the
     * product of both.
     */
    private static void collectOperands(SmSequenceType type, SmCardinality quant, ArrayList types, HashMap items){
        int typeCode = type.getTypeCode();
        if(typeCode == 11){
            collectOperands(type.getFirstChildComponent(), quant, types, items);
            collectOperands(type.getSecondChildComponent(), quant, types, items);
        } else if (typeCode == 3 ||
                   typeCode == 4) {
            SmParticleTerm pt = type.getParticleTerm();
            ExpandedName name;
            if(pt != null){
                addOperand(pt, type, quant, types, items);
            } else if ((name = type.getName()) != null) {
                addOperand(name, type, quant, types, items);
            } else {
                types.add(type);
            }
        } else if(typeCode == 15) {
            collectOperands(type.getFirstChildComponent(), quant, types, items);
        } else if(typeCode == 13) {
            // Code-15 nodes above pass quant through unchanged, so only code-13 nodes alter it.
            SmCardinality arg = quant.multiplyBy(type.getOccurrence());
            collectOperands(type.getFirstChildComponent(), arg, types, items);
        } else {
            // Other types are added as they are
            types.add(type);
        }
    }
    
    /**
     * Particle terms and names share one key map; the stored Integer is the list index of the
     * entry, taken as types.size() just before the append so it points at the appended element.
     */
    private static void addOperand(Object key, SmSequenceType type, SmCardinality quant, ArrayList types, HashMap items) {
        // Look for the matching element
        if (!items.containsKey(key)) {
            // new element
            // Add key lookup
            items.put(key, new Integer(types.size()));
            // Insert in array
            if (quant.equals(SmCardinality.EXACTLY_ONE)) {
                types.add(type);
            } else {
                // A null context is passed because the merged entry no longer belongs to a single
                // source node.
                types.add(SequenceTypeFactory.cardinalityType(null, type, quant));
            }
        } else {
            // check if we should widen existing
            int idx = ((Integer) items.get(key)).intValue();
            SmSequenceType e = (SmSequenceType) types
                .get(idx);
            // For a duplicate key the new type itself is dropped; only its quantifier is folded
            // into the existing entry via choiceBy.
            SmCardinality eq = e.quantifier();
            SmCardinality ueq = eq.choiceBy(quant);
            // The entry is rebuilt only when choiceBy widened the quantifier, so repeated
            // identical operands leave the list untouched.
            if (!ueq.equals(eq)) {
                types.set(idx, SequenceTypeFactory
                                          .occurrenceType(e, ueq).simplify(
                                                        false));
            }
        }
    }
}
