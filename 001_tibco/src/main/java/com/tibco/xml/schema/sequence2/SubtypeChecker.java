/*
 * Compares a derived sequence type against a base one and grades the outcome as NO_MATCH,
 * PARTIAL_MATCH or FULL_MATCH, optionally with an ExprException2 describing a mismatch. Every
 * public entry point funnels into checkTypesIn with a fresh HashMap, which dispatches on the two
 * type codes and recurses through child components, attribute and child axes, and typed values.
 * Helper checks handle choices, either-branch matches, elements, attributes and simple types, and
 * combineResults keeps the weakest grade. The map caches results per pair of element particle
 * terms so recursive schema types terminate, and SubtypeOptions flags loosen some of the rules.
 */
package com.tibco.xml.schema.sequence2;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.error.ExpandedNameMismatchError;
import com.tibco.xml.xquery.error.NameMismatchError;
import com.tibco.xml.xquery.error.SequenceTypeMismatchError;
import com.tibco.xml.xquery.expr.ExprException2;

import java.util.HashMap;

/**
 * Checks whether one sequence type is a subtype of another.
 */
final class SubtypeChecker {

    // Matching results
    /**
     * No match.
     */
    public static final int NO_MATCH = 0;
    /**
     * Partial match.
     */
    public static final int PARTIAL_MATCH = 1;
    /**
     * Full match.
     */
    public static final int FULL_MATCH = 2;
    

    // Static instances of frequently used values
    private static final SubtypeResult partialResult =
        new SubtypeResult(PARTIAL_MATCH);
    /**
     * The shared instances carry no detail, so results taken from them return null from getDetail;
     * only mismatches built inline carry an error.
     */
    private static final SubtypeResult noResult =
        new SubtypeResult(NO_MATCH);
    private static final SubtypeResult fullResult =
        new SubtypeResult(FULL_MATCH);
    
    /**
     * A partial match counts as false here; only FULL_MATCH makes the derived type a subtype.
     */
    public static boolean isSubtype(SmSequenceType derived, SmSequenceType base) {
        return (checkTypesIn(derived, base, new HashMap(), new SubtypeOptions()).getCode() == FULL_MATCH);
    }
    
    /**
     * Default options leave all three flags false.
     */
    public static int compareTypes(SmSequenceType derived, SmSequenceType base) {
        return checkTypesIn(derived, base, new HashMap(), new SubtypeOptions()).getCode();
    }
    
    public static int compareTypesWith(SmSequenceType derived, SmSequenceType base, SubtypeOptions options) {
        HashMap checking = new HashMap();
        // Null options are rejected before any comparison starts, whereas the other entry points
        // supply defaults.
        if (options == null) { throw new NullPointerException(); }
        
        return checkTypesIn(derived, base, checking, options).getCode();
    }
    
    /**
     * Returns the whole result so a caller can read the mismatch detail as well as the code.
     */
    public static SubtypeResult checkTypes(SmSequenceType derived, SmSequenceType base) {
        return checkTypesIn(derived, base, new HashMap(), new SubtypeOptions());
    }
    
    public static SubtypeResult checkTypesWith(SmSequenceType derived, SmSequenceType base, SubtypeOptions options) {
        HashMap checking = new HashMap();
        if (options == null) { throw new NullPointerException(); }
        
        return checkTypesIn(derived, base, checking, options);
    }
    
    // Recursive comparison; the map holds the element pairs being checked.
    private static SubtypeResult checkTypesIn(SmSequenceType derived, SmSequenceType base, HashMap checking, SubtypeOptions options) {
        // A derived type with code 1 yields a partial match before the base is even inspected.
        int dtc = derived.getTypeCode();
        // Short circuit for type code 1
        if (dtc == 1) {
            return partialResult;
        }
        
        int btc = base.getTypeCode();
        // Short-circuit for wrapped element
        if ((btc == 10) &&
            (base.equalsType(StandardSequenceTypes.wrappedElementType))) {
            // Against the standard wrapped element type only that same type fully matches;
            // anything else is accepted as partial without further checks.
            if (derived.equalsType(StandardSequenceTypes.wrappedElementType)) {
                return fullResult;
            } else {
                return partialResult;
            }
        }
        
        // Mismatched codes can still match when one side is a code-13 wrapper or the base is code
        // 10 or 11; otherwise the result is NO_MATCH with a SequenceTypeMismatchError.
        if (dtc != btc) {
            // What if base contains a cardinality type?
            if (btc == 13) {
                SmCardinality bc = base.getOccurrence();
                // A base that may occur zero times accepts a derived code-2 type as a partial
                // match.
                if (bc.getMinOccurs() == 0 && dtc == 2) {
                    return partialResult;
                }
                // With minOccurs 0 or 1 the derived type is compared to the wrapped component; a
                // non-match is passed back with its detail, while even a full match is downgraded
                // to partial because the cardinalities differ.
                if (bc.getMinOccurs() <= 1) {
                    SubtypeResult mr = checkTypesIn(derived, base.getFirstChildComponent(), checking, options);
                    if ((mr.getCode() != SubtypeChecker.FULL_MATCH) &&
                        (mr.getCode() != SubtypeChecker.PARTIAL_MATCH)) {
                        return mr;
                    }
                    return partialResult;
                }
                // Reached only when the base minOccurs exceeds 1; then a match on the wrapped
                // component counts only if unnamedMatch is set.
                if (options.isUnnamedMatch() &&
                    checkTypesIn(derived, base.getFirstChildComponent(), checking, options).getCode() != SubtypeChecker.NO_MATCH) {
                    return partialResult;
                }
            }
            // The symmetric case: a quantified derived type whose component matches the base is
            // partial, again only under unnamedMatch.
            if (dtc == 13 &&
                options.isUnnamedMatch() &&
                checkTypesIn(derived.getFirstChildComponent(), base, checking, options).getCode() != SubtypeChecker.NO_MATCH) {
                // Partial match when the quantified component does match
                return partialResult;
            }
            if (btc == 10) {
                return checkChoice(derived, base, checking, options);
            }
            if (btc == 11) {
                return checkEitherBranch(derived, base, checking, options);
            }
            // types mismatch
            return new SubtypeResult(NO_MATCH, new SequenceTypeMismatchError(derived, base, null));
        }
        // types are the same
        if (btc == 4) {
            // From here both codes are equal.
            return checkAttributes(derived, base, checking, options);
        } else if (btc == 3) {
            return checkElements(derived, base, checking, options);
        } else if ((dtc == 2) ||
                   (dtc == 16) ||
                   (dtc == 1)) {
            // Equal codes 2 or 16 match fully without looking at content.
            return fullResult;            
        } else if ((btc == 11) ||
                   (btc == 10) ||
                   (btc == 12)) {
            // Both components must match
            SubtypeResult firstMr = checkTypesIn(derived.getFirstChildComponent(), base.getFirstChildComponent(), checking, options);
            // Components are matched positionally, and a NO_MATCH on the first stops before the
            // second is checked.
            if (firstMr.getCode() == NO_MATCH) { return firstMr; }
            SubtypeResult secondMr = checkTypesIn(derived.getSecondChildComponent(), base.getSecondChildComponent(), checking, options);
            if (secondMr.getCode() == NO_MATCH) { return secondMr; }
            return combineResults(firstMr, secondMr);
        } else if (btc == 15) {
            // Code 15 is transparent here: only its first components are compared.
            return checkTypesIn(derived.getFirstChildComponent(), base.getFirstChildComponent(), checking, options);
        } else if (btc == 13) {
            // naming may match
            // but we need to check the cardinality
            SmCardinality dc = derived.getOccurrence();
            SmCardinality bc = base.getOccurrence();
            SubtypeResult nameMr = checkTypesIn(derived.getFirstChildComponent(), base.getFirstChildComponent(), checking, options);
            // The component must match before the cardinalities are looked at.
            if (nameMr.getCode() == NO_MATCH) { return nameMr; }
            SubtypeResult quantMr;
            if (!dc.equals(bc)) {
                // The derived range must lie inside the base range: derived min 1, max 1 against
                // base min 0, max 5 is partial since 1 >= 0 and 1 <= 5, while derived min 0
                // against base min 1 is NO_MATCH.
                if (dc.getMinOccurs() < bc.getMinOccurs() ||
                    dc.getMaxOccurs() > bc.getMaxOccurs()) {
                    return noResult;
                }
                quantMr = partialResult;
            } else {
                quantMr = fullResult;
            }
            // A full component match with a narrower cardinality thus ends as partial.
            return combineResults(nameMr, quantMr);
        } else if ((btc == 8) ||
                   (btc == 9) ||
                   (btc == 6)) {
            // Equal codes 8, 9 or 6 match fully with no content comparison.
            return fullResult;
        } else if (btc == 14) {
            return checkSimpleTypes(derived, base, options);
        } else {
            // An unrecognised code is reported on standard error and treated as no match.
            System.err.println(new StringBuffer("Unknown comparison tc:")
                               .append(btc).toString());
            return noResult;
        }
    }
    
    /**
     * NO_MATCH wins, otherwise the weaker grade; for example full with partial gives the partial
     * one, and of two partials the first is kept along with its detail.
     */
    private static SubtypeResult combineResults(SubtypeResult a, SubtypeResult b) {
        if (a.getCode() == NO_MATCH) { return a; }
        if (b.getCode() == NO_MATCH) { return b; }
        if (a.getCode() == FULL_MATCH) { return b; }
        if (b.getCode() == FULL_MATCH) { return a; }
        // Just return the first
        // these are all partial matches anyway
        return a;
    }
    
    /**
     * Each branch of the base is probed with anyItemType; only when that probe is exactly partial
     * is the derived type tried against the other branch, and any match there is reported as
     * partial.
     */
    private static SubtypeResult checkChoice(SmSequenceType derived, SmSequenceType base, HashMap checking, SubtypeOptions options) {
        int mr = checkTypesIn(StandardSequenceTypes.anyItemType, base.getFirstChildComponent(), checking, options).getCode();
        if (mr == PARTIAL_MATCH) {
            mr = checkTypesIn(derived, base.getSecondChildComponent(), checking, options).getCode();
            if (mr == PARTIAL_MATCH ||
                mr == FULL_MATCH) {
                return partialResult;
            }
        }
        mr = checkTypesIn(StandardSequenceTypes.anyItemType, base.getSecondChildComponent(), checking, options).getCode();
        if (mr == PARTIAL_MATCH) {
            mr = checkTypesIn(derived, base.getFirstChildComponent(), checking, options).getCode();
            if (mr == PARTIAL_MATCH ||
                mr == FULL_MATCH) {
                return partialResult;
            }
        }
        // Returns the shared no-match result, so no error detail is attached.
        return noResult;
    }
    
    /**
     * The second branch is tried before the first; even a full match on a branch is reported as
     * partial.
     */
    private static SubtypeResult checkEitherBranch(SmSequenceType derived, SmSequenceType base, HashMap checking, SubtypeOptions options) {
        SubtypeResult mr = checkTypesIn(derived, base.getSecondChildComponent(), checking, options);
        if ((mr.getCode() == PARTIAL_MATCH) ||
            (mr.getCode() == FULL_MATCH)) {
            return partialResult;
        }
        mr = checkTypesIn(derived, base.getFirstChildComponent(), checking, options);
        if ((mr.getCode() == PARTIAL_MATCH) ||
            (mr.getCode() == FULL_MATCH)) {
            return partialResult;
        }
        return noResult;
    }
    
    /**
     * Unless both sides return the same simple type object, both simple types must be non-null,
     * since their names or value types are read.
     */
    private static SubtypeResult checkSimpleTypes(SmSequenceType derived, SmSequenceType base, SubtypeOptions options) {
        SmType dtv = derived.getSimpleType();
        SmType btv = base.getSimpleType();
        if (dtv == btv) {
            return fullResult;
        }
        // With stringCoerce and a named derived type only the expanded names are compared, so the
        // value-type fallbacks below are skipped and differing names give NO_MATCH.
        if (options.isStringCoerce() && dtv.getExpandedName() != null) {
            // Compare the qualified names
            ExpandedName dn = dtv.getExpandedName();
            ExpandedName bn = btv.getExpandedName();
            if (dn.equals(bn)) { return fullResult; }
        } else {
            // Compare the value types
            String dv = dtv.getValueType();
            String bv = btv.getValueType();
            // Typed comparison
            if ((dv != null) && (dv.equals(bv))) {
                return fullResult;
            }
            // wildcardMatch turns any value-type difference into a partial match.
            if (options.isWildcardMatch()) {
                return partialResult;
            }
            // Conservative for string
            // ie match everything
            if ((bv != null) && (bv.equals("string"))) {
                return partialResult;
            }
        }
        return noResult;
    }
    
    private static SubtypeResult checkElements(SmSequenceType derived, SmSequenceType base, HashMap checking, SubtypeOptions options) {
        SmParticleTerm pt = derived.getParticleTerm();
        // The same non-null particle term on both sides is an immediate full match.
        if (pt == base.getParticleTerm() && pt != null) {
            return fullResult;
        }
        // An unnamed base fully matches an unnamed derived element and partially matches a named
        // one.
        if (base.getName() == null) {
            if (derived.getName() == null) {
                return fullResult;
            }
            return partialResult;
        }
        if (!sameName(derived.getName(), base.getName())) {
            ExprException2 exception = null;
            // The base name is non-null here, so the last branch below covers an unnamed derived
            // element; a shared local name with differing namespaces gives the more specific
            // NameMismatchError.
            if (sameLocalName(derived.getName(), base.getName())) {
                exception = new NameMismatchError(derived.getName().getLocalName(), derived.getName().getNamespaceURI(), base.getName().getNamespaceURI(), null);
            } else if (derived.getName() != null &&
                          base.getName() != null) {
                exception = new ExpandedNameMismatchError(derived.getName(), base.getName(), null);
            } else {
                exception = new SequenceTypeMismatchError(derived, base, null);
            }
            return new SubtypeResult(NO_MATCH, exception);
        }
        ParticlePair possibleRepeat = null;
        if (derived.getParticleTerm() != null && base.getParticleTerm() != null) {
            // Results are cached in the map so that
            // recursive types do not recurse forever
            possibleRepeat = new ParticlePair(derived.getParticleTerm(), base.getParticleTerm());
            SubtypeResult mr = (SubtypeResult) checking.get(possibleRepeat);
            // A hit is either a finished result or the provisional full match of a pair still
            // being checked further up the recursion.
            if (mr != null) {
                // recursive type
                return mr;
            }
            
            // Optimistically store as full match
            // while the pair is being checked
            if (possibleRepeat != null) {
                // A recursive reference back to this pair therefore reads FULL_MATCH and stops
                // recursing.
                checking.put(possibleRepeat, fullResult);
            }
        } else if (derived.getParticleTerm() == null && base.getParticleTerm() == null) {
            // Names already matched and neither side has a particle term, so there is no content
            // to compare.
            return fullResult;
        } else {
            // if only one is null,
            // then risky
            return partialResult;
        }
        // The provisional entry is overwritten with the real result, but checks that read the
        // provisional full match earlier keep it.
        SubtypeResult mr = checkComplexContent(derived, base, checking, options);
        // Store the result of this type match
        checking.put(possibleRepeat, mr);
        return mr;
    }
    
    /**
     * Unlike elements, attributes are not cached in the map, and a null name matches only another
     * null name.
     */
    private static SubtypeResult checkAttributes(SmSequenceType derived, SmSequenceType base, HashMap checking, SubtypeOptions options) {
        SmParticleTerm pt = derived.getParticleTerm();
        if (pt == base.getParticleTerm() && pt != null) {
            return fullResult;
        }
        if (!sameName(derived.getName(), base.getName())) {
            return new SubtypeResult(NO_MATCH);
        }
        // With the same names, the typed values decide the result.
        return checkTypesIn(derived.typedValue(true), base.typedValue(true), checking, options);
    }
    
    /**
     * Attributes are checked first, then child content, then typed values; each NO_MATCH returns
     * at once with its own detail.
     */
    private static SubtypeResult checkComplexContent(SmSequenceType derived, SmSequenceType base, HashMap checking, SubtypeOptions options) {
        // Check attributes and elements independently
        SubtypeResult ar = checkTypesIn(derived.attributeAxis(), base.attributeAxis(), checking, options);
        if (ar.getCode() == NO_MATCH) { return ar; }
        SubtypeResult cr = checkTypesIn(derived.childAxis(), base.childAxis(), checking, options);
        if (cr.getCode() == NO_MATCH) { return cr; }
        
        // Attempt to merge elements and attributes content
        SubtypeResult fr = combineResults(cr, ar);
        SubtypeResult tr = checkTypesIn(derived.typedValue(true), base.typedValue(true), checking, options);        
        if (tr.getCode() == NO_MATCH) { return tr; }
        // When all three are partial, the typed-value result is returned, then the child result,
        // then the attribute one, which decides whose detail the caller sees.
        return combineResults(tr, fr);
    }
    
    // Some helper stuff
    
    private static boolean sameName(ExpandedName a, ExpandedName b) {
        // Two null names count as the same; one null against a non-null name does not.
        if (a == b) { return true; }
        if (a == null) { return false; }
        return a.equals(b);
    }
    
    private static boolean sameLocalName(ExpandedName a, ExpandedName b) {
        // Only local names are compared; namespaces are ignored.
        if (a == null || b == null) { return false; }
        return a.getLocalName().equals(b.getLocalName());
    }
    
    /**
     * Only static members are used, so no instance is created.
     */
    private SubtypeChecker() { }

    /**
     * Immutable grade of one comparison, with an optional error describing a mismatch; the shared
     * instances have none.
     */
    public static class SubtypeResult {
        private final int code;
        private final ExprException2 detail;
        
        public int getCode() { return code; }
        public ExprException2 getDetail() { return detail; }
        
        public SubtypeResult(int code) {
            this.code = code;
            this.detail = null;
        }
        
        public SubtypeResult(int code, ExprException2 detail) {
            this.code = code;
            this.detail = detail;
        }
    }
    
    /**
     * All flags start false; unnamedMatch is read only when the type codes differ, while
     * wildcardMatch and stringCoerce are read only in checkSimpleTypes.
     */
    public static class SubtypeOptions {
        private boolean unnamedMatch;
        private boolean wildcardMatch;
        private boolean stringCoerce;
        
        public SubtypeOptions() {
            this.unnamedMatch = false;
            this.wildcardMatch = false;
            this.stringCoerce = false;
        }
        
        public void setUnnamedMatch(boolean b) {
            unnamedMatch = b;
        }
        
        public boolean isUnnamedMatch() {
            return unnamedMatch;
        }
        
        public void setWildcardMatch(boolean b) {
            wildcardMatch = b;
        }
        
        public boolean isWildcardMatch() {
            return wildcardMatch;
        }
        
        public void setStringCoerce(boolean b) {
            stringCoerce = b;
        }
        
        public boolean isStringCoerce() {
            return stringCoerce;
        }
    }
    
    /**
     * Cache key for a pair of particle terms under comparison; order matters, so (a, b) and (b, a)
     * are different keys.
     */
    private static class ParticlePair {
        private final SmParticleTerm a;
        private final SmParticleTerm b;
        
        public int hashCode() {
            // Equal pairs hold the same two objects and thus hash equally; both terms must be
            // non-null, which checkElements guarantees before constructing a pair.
            return a.hashCode() + 2 * b.hashCode();
        }
        
        public boolean equals(Object obj) {
            if (!(obj instanceof ParticlePair)) {
                return false;
            }
            ParticlePair pp = (ParticlePair) obj;
            // Identity, not equals, is used for both terms.
            return a == pp.a && b == pp.b;
        }
        
        public ParticlePair(SmParticleTerm a, SmParticleTerm b) {
            this.a = a; this.b = b;
        }
    }
    
}
