/*
 * Compares XTypes through equalsType, occurrence stripping and content matching, and keeps no
 * state of its own.
 */
package com.tibco.xml.xmodel.xpath.type;

/**
 * Compares types by structure.
 */
public final class XTypeComparator {

    private XTypeComparator() {
    }

    /**
     * The outcome of an equivalence comparison: 2 when the types are equal, 1 when they differ
     * only in occurrence, 0 otherwise.
     */
    public static final class Result {
        private final int equality;

        Result(int equality) {
            this.equality = equality;
        }

        public int getEquality() {
            return equality;
        }
    }

    public static Result compareEquivalenceResult(XType t1, XType t2) {
        if (t1.equalsType(t2)) {
            return new Result(2);
        }
        // Example: a required element a against a repeating a fails equalsType but matches once
        // repeats and parentheses are stripped, which gives 1.
        if (XTypeSupport.stripRepeatsAndParens(t1).equalsType(XTypeSupport.stripRepeatsAndParens(t2))) {
            return new Result(1);
        }
        return new Result(0);
    }

    /**
     * True when every value of the source fits the target: the target accepts the whole source
     * and what remains of the target requires nothing more.
     */
    public static boolean compareAssignability(XType source, XType target) {
        if (source.equalsType(target)) {
            return true;
        }
        // Passes false for ignoreRequirement. A null remainder means the source does not fit,
        // while a leftover that is missing, empty or optional still counts as a fit.
        XTypeRemainder remainder = target.getRemainingAfterType(source, false);
        if (remainder == null) {
            return false;
        }
        XType rest = remainder.getRemainder();
        return rest == null || XTypeSupport.isEmptySet(rest) || rest.quantifier().getMinOccurs() == 0;
    }
}
