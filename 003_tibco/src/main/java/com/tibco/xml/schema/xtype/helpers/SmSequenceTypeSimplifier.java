/*
 * Removes duplicate branches from choice types, looking through a repetition to the choice inside
 * it. The method returns its argument itself when nothing changes, so callers can tell "unchanged"
 * by identity.
 */
package com.tibco.xml.schema.xtype.helpers;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SmSequenceTypeFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Simplifications of sequence types that keep what the type matches.
 */
public final class SmSequenceTypeSimplifier {

    private SmSequenceTypeSimplifier() {
    }

    /**
     * Drops the branches of a choice that are equal to an earlier branch; a repeated choice keeps
     * its occurrence. Any other type, or a choice without duplicates, is returned as it is.
     */
    public static SmSequenceType removeChoiceDuplicates(SmSequenceType type) {
        // A repetition is simplified inside and rebuilt with the same context and occurrence, e.g.
        // (a | a)* becomes a*.
        if (type.getTypeCode() == SmSequenceType.TYPE_CODE_REPEATS) {
            SmSequenceType item = type.getFirstChildComponent();
            SmSequenceType simplified = removeChoiceDuplicates(item);
            if (simplified == item) {
                return type;
            }
            return SmSequenceTypeFactory.createRepeats(type.getContext(), simplified, type.getOccurrence());
        }
        if (type.getTypeCode() != SmSequenceType.TYPE_CODE_CHOICE) {
            return type;
        }
        SmSequenceType[] branches = SmSequenceTypeSupport.getAllChoices(type);
        List distinct = new ArrayList(branches.length);
        // Each branch is checked with equalsType against the branches kept so far, so the first of
        // several equal branches survives and the branch order is kept.
        for (int i = 0; i < branches.length; i++) {
            boolean seen = false;
            for (int j = 0; j < distinct.size() && !seen; j++) {
                seen = ((SmSequenceType) distinct.get(j)).equalsType(branches[i]);
            }
            if (!seen) {
                distinct.add(branches[i]);
            }
        }
        // When nothing was removed, the original instance is returned rather than a rebuilt equal
        // choice.
        if (distinct.size() == branches.length) {
            return type;
        }
        // One distinct branch left means no choice remains, e.g. a | a | a gives a alone.
        if (distinct.size() == 1) {
            return (SmSequenceType) distinct.get(0);
        }
        return SmSequenceTypeFactory.createChoice(type.getContext(),
                (SmSequenceType[]) distinct.toArray(new SmSequenceType[distinct.size()]));
    }
}
