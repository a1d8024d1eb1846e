/*
 * Gives XType implementations their default behavior. Most queries answer null, false, this type,
 * or SimpleXTypes.EMPTY, and subclasses override what applies to them. The concrete logic builds
 * node paths by walking parent contexts, and lines up two types through skip(), which splits a
 * type into its first matched term and the remainder. leastCommonRemainder and getSkippedTermsTo
 * key terms by their form with repeats and parentheses stripped, and interleaves are matched as
 * unordered collections. Equality is routed to equalsType, and each subclass must supply a
 * hashCode consistent with it.
 */
package com.tibco.xml.xmodel.xpath.type;

import com.tibco.xml.xmodel.DefaultNamespaceResolver;
import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.schema.IParticleTerm;
import com.tibco.xml.xmodel.schema.IType;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.schema.NativeType;
import com.tibco.xml.xmodel.xpath.ErrorMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractXType implements XType {

    /**
     * Never null: a null constructor argument is replaced by the shared EMPTY_CONTEXT, so
     * getContext callers need no null check.
     */
    protected final XTypeContext mContext;

    protected static final XType[] EMPTY_ARRAY = new XType[0];

    protected AbstractXType(XTypeContext context) {
        mContext = (context == null) ? EMPTY_CONTEXT : context;
    }

    @Override
    public ErrorMessage checkLiteralValue(String value) {
        return null;
    }

    @Override
    public IType getActualType() {
        return null;
    }
    
    public XType prime() {
        return this;
    }

    public boolean isUnresolvedRef() {
        return false;
    }

    public boolean isAbstract(boolean searchWithin) {
        return false;
    }

    public boolean isMessage() {
        return false;
    }

    @Override
    public boolean isPart() {
        return false;
    }

    public XType getFirstChildComponent() {
        return null;
    }
    public XType getSecondChildComponent() {
        return null;
    }
    public boolean isNillable() {
        return false;
    }
    public MyExpandedName getName() {
        return null;
    }
    
    public String getLocalName() {
        return null;
    }


    public XType nameTest(MyExpandedName name) {
        return SimpleXTypes.EMPTY;
    }

    public boolean willDisplayNode() {
        return false;
    }
    public XType getElementInContext(MyExpandedName qname) {
        return null;
    }

    public XType getAttributeInContext(MyExpandedName qname) {
        return null;
    }

    public XType replaceType(IType replacementType) {
        return this;
    }

    /**
     * Builds the node path from the parent chain, appending this node's step if it has one.
     */
    public final String[] getNodePath(INamespaceResolver resolver) {
        XTypeContext ctx = getContext();

        String nodeName;

        // A context source takes precedence, supplying this node's step through its own XPath;
        // otherwise getNodeStepElement is used, which is null by default.
        if (ctx.getSource() != null) {
            nodeName = ctx.getSource().getXPath(resolver);
        } else {
            nodeName = getNodeStepElement(resolver);
        }

        // Recursion up the parent chain puts the root's step first. For example, a parent path {a}
        // and a step b give {a, b}. A null step returns the parent's array itself unchanged.
        if (ctx.getParent() != null) {
            String[] ar = ctx.getParent().getNodePath(resolver);

            if (nodeName == null) {
                return ar;
            }

            String[] newar = new String[ar.length + 1];
            for (int i = 0; i < ar.length; i++) {
                newar[i] = ar[i];
            }
            newar[ar.length] = nodeName;

            return newar;
        }

        // With no parent and no step, the result is an empty array rather than null.
        if (nodeName == null) {
            return new String[0];
        }

        return new String[] { nodeName };
    }

    /**
     * Walks both types term by term and returns the remainder of the type that first reaches
     * a term already seen in the other one. Interleaves are handled separately.
     */
    @Override
    public final XType leastCommonRemainder(XType type) {
        XType t1 = this;
        XType t2 = type;

        // Identical objects short-circuit, returning the argument.
        if (t1 == t2) {
            return t2;
        }

        // 12 is the interleave type code
        if (XTypeSupport.stripParens(t1).getTypeCode() == 12) {
            return leastCommonRemainderInterleave(XTypeSupport.stripParens(t1), t2);
        }
        // t1 is tested first, so when both are interleaves, t1's terms form the lookup side.
        if (XTypeSupport.stripParens(t2).getTypeCode() == 12) {
            return leastCommonRemainderInterleave(XTypeSupport.stripParens(t2), t1);
        }

        //Non-interleaved types: step through both alternately and stop at the first term
        //that has already been seen in the other type.
        XType match = null;

        // Each map records, for every stripped term already skipped on one side, the position on
        // that side where the term started, so a hit can return that position with the term still
        // included.
        Map<XType, XType> map1 = new HashMap<XType, XType>();
        Map<XType, XType> map2 = new HashMap<XType, XType>();

        // Each pass advances t1 by one term and then t2 by one term, so the match found first is
        // the one at the smallest combined depth. A side that runs out becomes null while the
        // other keeps advancing. Example: if t1 yields a, b, c and t2 yields x, b, y, the first
        // pass stores a and x. In the second pass t1's b is stored, then t2's b hits map1, and
        // pickMatch chooses between t2 at b and t1 at b.
        while (t1 != null || t2 != null) {
            XTypeRemainder rem1 = (t1 == null) ? null : t1.skip();
            if (rem1 != null) {
                XType skippedTerm = rem1.getMatched();
                XType key = XTypeSupport.stripRepeatsAndParens(skippedTerm);
                if (map2.containsKey(key)) {
                    // Matched t2 in t1, so return
                    XType term2 = map2.get(key);
                    match = t1;
                    // The stored position is skipped again to recover its first term, so pickMatch
                    // can test whether that term is accounted for.
                    return pickMatch(skippedTerm, match, term2.skip().getMatched(), term2);
                }
                map1.put(key, t1);
                t1 = rem1.getRemainder();
            } else {
                t1 = null;
            }

            XTypeRemainder rem2 = (t2 == null) ? null : t2.skip();
            if (rem2 != null) {
                XType matched = rem2.getMatched();
                XType key = XTypeSupport.stripRepeatsAndParens(matched);
                if (map1.containsKey(key)) {
                    //matched t1 in t2, so return
                    XType term1 = map1.get(key);
                    match = t2;
                    return pickMatch(matched, match, term1.skip().getMatched(), term1);
                }
                map2.put(key, t2);
                t2 = rem2.getRemainder();
            } else {
                t2 = null;
            }
        }

        // With no shared term on either side, the result is EMPTY.
        return SimpleXTypes.EMPTY;
    }

    /**
     * Special case when comparing interleaves. We cannot just "remove" as we do in normal
     * leastCommonRemainder.
     */
    private static XType leastCommonRemainderInterleave(XType t1, XType t2) {
        Map<XType, XType> map1 = new HashMap<XType, XType>();

        // Later terms with the same stripped key overwrite earlier ones in this map.
        XType[] allTerms = XTypeSupport.getAllInterleaves(t1);
        for (int i = 0; i < allTerms.length; ++i) {
            map1.put(XTypeSupport.stripRepeatsAndParens(allTerms[i]), allTerms[i]);
        }

        ArrayList<XType> matched = new ArrayList<XType>();

        allTerms = XTypeSupport.getAllInterleaves(XTypeSupport.stripParens(t2));
        for (int i = 0; i < allTerms.length; ++i) {
            XType key = XTypeSupport.stripRepeatsAndParens(allTerms[i]);
            if (map1.containsKey(key)) {
                XType term1 = map1.get(key);
                // Keeps the t2 term when it is accounted for, and otherwise the t1 term with the
                // same key. Entries follow t2's order.
                matched.add(pickMatch(allTerms[i], allTerms[i], term1, term1));
            }
        }

        // The interleave is built even when nothing matched, so it may have no terms.
        return XTypeFactory.createInterleave(matched.toArray(new XType[matched.size()]));
    }

    private static XType pickMatch(XType matcher, XType t1, XType term2, XType t2) {
        matcher = XTypeSupport.stripParens(matcher);
        term2 = XTypeSupport.stripParens(term2);
        // Parentheses are stripped only for the accounted-for tests; the values returned are the
        // unstripped arguments. The second argument is returned only when matcher is accounted
        // for, and every other case returns t2.
        if (matcher.getIsAccountedFor()) {
            return t1;
        } else if (term2.getIsAccountedFor()) {
            return t2;
        } else {
            return t2;
        }
    }

    /**
     * Returns the terms of this type that are skipped before reaching the first
     * unaccounted term of the given type. Interleaves are handled separately.
     */
    @Override
    public XType[] getSkippedTermsTo(XType type) {
        XType t1 = this;
        XType t2 = type;

        if (t1 == t2) {
            return EMPTY_ARRAY;
        }

        // 12 is the interleave type code
        if (XTypeSupport.stripParens(t1).getTypeCode() == 12) {
            // For an interleaved t1, the answer is the set of its terms that match no unaccounted
            // term of t2, rather than an ordered prefix.
            return unaccountedTerms(XTypeSupport.stripParens(t1), XTypeSupport.stripParens(t2));
        }

        //pick the first unaccounted matched term of t2.
        XTypeRemainder rem = skipAccounted(t2).skip();
        // If t2 yields no term, SimpleXTypes.EMPTY is used as the target term.
        XType lastMatched = (rem == null) ?
            SimpleXTypes.EMPTY : XTypeSupport.stripRepeatsAndParens(rem.getMatched());

        // Allocated lazily, so an immediate hit returns the shared EMPTY_ARRAY.
        List<XType> list = null;

        // now skip in t1 until that term is hit, regardless how many we skip in between
        XTypeRemainder remainder;
        // The stop test uses equals, so a distinct but equal term also stops the walk.
        // If lastMatched never appears, every term of t1 is returned.
        while ((remainder = t1.skip()) != null && !lastMatched.equals(XTypeSupport.stripRepeatsAndParens(remainder.getMatched()))) {
            if (list == null) {
                list = new ArrayList<XType>();
            }
            list.add(remainder.getMatched());
            // Example: if t1 yields a, b, c and t2's first unaccounted term strips to c, the
            // result is {a, b}, holding the unstripped terms.
            t1 = remainder.getRemainder();
        }

        return list == null ? EMPTY_ARRAY : list.toArray(new XType[list.size()]);
    }

    /** If the next matched term is accounted for, skip it and use all subsequent. */
    private static XType skipAccounted(XType t) {
        XTypeRemainder rem1 = t.skip();
        // Only one accounted term at the head is dropped; a second accounted term after it is
        // kept.
        if (rem1 != null && rem1.getMatched().getIsAccountedFor()) {
            return rem1.getRemainder();
        }
        return t;
    }

    /** Returns the interleaved terms of t1 that match no unaccounted term of t2. */
    private static XType[] unaccountedTerms(XType t1, XType t2) {
        Map<XType,XType> unnaccountedKeys = new HashMap<XType,XType>();
        // Keys come from t2 terms that are not accounted for, stripped of repeats and parentheses,
        // so the two sides match despite differences in occurrence or grouping.
        XType[] terms = XTypeSupport.getAllInterleaves(t2);
        for (int i = 0; i < terms.length; ++i) {
            XType nakedTerm = XTypeSupport.stripParens(terms[i]);
            if (!nakedTerm.getIsAccountedFor()) {
                XType key = XTypeSupport.stripRepeatsAndParens(nakedTerm);
                unnaccountedKeys.put(key, key);
            }
        }

        ArrayList<XType> result = null;
        terms = XTypeSupport.getAllInterleaves(t1);
        for (int i = 0; i < terms.length; ++i) {
            XType key = XTypeSupport.stripRepeatsAndParens(terms[i]);
            // A t1 term is kept, unstripped and in t1's order, only when no unaccounted t2 term
            // shares its key.
            if (!unnaccountedKeys.containsKey(key)) {
                if (result == null) {
                    result = new ArrayList<XType>();
                }
                result.add(terms[i]);
            }
        }

        return result == null ? EMPTY_ARRAY : result.toArray(new XType[result.size()]);
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public final boolean equals(Object object) {
        // Any XType is accepted, not only AbstractXType. Being final, this method leaves
        // equalsType as the only place to define equality, and hashCode must agree with it because
        // types serve as HashMap keys in the matching methods above.
        if (!(object instanceof XType)) {
            return false;
        }
        return equalsType((XType) object);
    }

    public boolean equalsAtomicType(XType type) {
        return false;
    }

    public boolean isEqualOrDerivedFromNativeType(NativeType nativeType) {
        return false;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public abstract int hashCode();

    /**
     * Shared by every instance constructed with a null context.
     */
    protected static final XTypeContext EMPTY_CONTEXT = new XTypeContext(null,null);

    /**
     * Should not be null.
     */
    public final XTypeContext getContext() {
        return mContext;
    }

    public boolean isMixed() {
        return false;
    }
    public boolean isWildcard() {
        return false;
    }

    public IParticleTerm getParticleTerm() {
        return null;
    }

    public Object getIdentityTerm() {
        return null;
    }

    public String getUserMessage() {
        return null;
    }

    public boolean getIsAccountedFor() {
        return false;
    }

    /**
     * Formats with smResolverNoPrefix, exactly as toStringNoPrefixes does.
     */
    public final String toString() {
        return formatAsSequenceType(smResolverNoPrefix);
    }
    /**
     * Public and static, this resolver answers the empty string for every namespace URI.
     */
    public static INamespaceResolver smResolverNoPrefix = new DefaultNamespaceResolver() {
        @Override
        public String getPrefixForNamespaceURI(String nsURI) {
            return "";
        }
    };
    
    public String getConstantValue() {
        return null;
    }

    public final String toStringNoPrefixes() {
        return formatAsSequenceType(smResolverNoPrefix);
    }

    public void registerAllNamespaces(INamespaceResolver reg) {
    }

    /**
     * The section of the node path for this node.
     */
    public String getNodeStepElement(INamespaceResolver resolver) {
        return null;
    }

    public XType replaceTypedValue(XType type) {
        return this;
    }

    public XType replaceNamedXType(MyExpandedName name, XType type) {
        return this;
    }

    /**
     * The node tests and the attribute, child and descendant axes default to SimpleXTypes.EMPTY.
     */
    public XType commentTest() {
        return SimpleXTypes.EMPTY;
    }

    public XType nodeTest() {
        return SimpleXTypes.EMPTY;
    }

    public XType textTest() {
        return SimpleXTypes.EMPTY;
    }

    public XType processingInstructionTest(String targetName) {
        return SimpleXTypes.EMPTY;
    }

    public XType attributeAxis() {
        return SimpleXTypes.EMPTY;
    }

    public XType childAxis() {
        return SimpleXTypes.EMPTY;
    }

    public XType descendantAxis() {
        return SimpleXTypes.EMPTY;
    }

    public XType replaceAttributeAxis(XType attributesContent) {
        return this;
    }

    public XType replaceChildAxis(XType replacement) {
        return this;
    }

    /**
     * The sibling, parent and self axes default to this type itself rather than EMPTY.
     */
    public XType followingSiblingAxis() {
        return this;
    }

    public XType precedingSiblingAxis() {
        return this;
    }

    public XType parentAxis() {
        return this;
    }

    public XType selfAxis() {
        return this;
    }

    public XOccurrence quantifier() {
        return XOccurrence.NONE;
    }

    public XType typedValue() {
        return this;
    }

    public XType simplify() {
        return this;
    }

    public XType getDocumentType() {
        return this;
    }

    public XType mergeDuplicateChoices() {
        return this;
    }

    public XType createWithContext(XTypeContext newContext) {
        return this;
    }

    public XTypeRemainder getRemainingAfterType(XType matcher, boolean ignoreRequirement) {
        return null;
    }
    /**
     * Returning null here means leastCommonRemainder and getSkippedTermsTo see a type without an
     * override as having no terms. For two such distinct types, leastCommonRemainder returns
     * EMPTY.
     */
    public XTypeRemainder skip() {
        return null;
    }

    public XOccurrence getOccurrence() {
        return null;
    }

    public void setPreCoercionPath(String path) {
    }

    public String getPreCoercionPath() {
        return null;
    }

    /**
     * Inherited from the parent, or else from the first child component; false otherwise.
     */
    public boolean isUntypedInputMode() {
        // The parent takes precedence, so a type with a parent never consults its first child.
        // Recursion ends at a type with neither a parent nor a first child, which answers false.
        XType par = mContext.getParent();
        if (par != null) {
            return par.isUntypedInputMode();
        }
        XType firstChild = this.getFirstChildComponent();
        if (firstChild != null) {
            return firstChild.isUntypedInputMode();
        }
        return false;
    }

    /**
     * The default stores nothing, so for types without an override, isUntypedInputMode is
     * unaffected by this call.
     */
    public void setUntypedInputMode(boolean inEditor) {
    }


}
