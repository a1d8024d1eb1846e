/*
 * Models the intersection of two XTypes, printed as "left & right", and works out what is left of
 * it after a type is matched or skipped. Matching tries the left operand first and the right
 * operand only when the left returns null. Results are rebuilt through createIntersection, so
 * empty operands collapse away. The occurrence is the two operand quantifiers added together,
 * prime() becomes a choice of both primed operands, and equality is checked operand by operand
 * against another type-code 12 type. A pre-coercion path string is stored here and carried over by
 * createWithContext.
 */
package com.tibco.xml.xmodel.xpath.type;

import com.tibco.xml.xmodel.INamespaceResolver;

class IntersectXType extends AbstractBinaryXType {
    
    private String preCoercionPath;
    
    public IntersectXType(final XTypeContext context
            , final XType lhs, final XType rhs) {
        super(context, lhs, rhs);
    }
    
    @Override
    public String formatAsSequenceType(final INamespaceResolver resolver) {
        int typeCode = this.firstType.getTypeCode();
        String leftFormat = this.firstType.formatAsSequenceType(resolver);
        // Operands with type code 10 (a sequence) or 11 are put in parentheses so their own
        // separators don't merge with " & ". For example, the sequence "a, b" intersected with c
        // prints as "(a, b) & c".
        if (typeCode == 11 || typeCode == 10) {
            leftFormat = '(' + leftFormat + ')';
        }
        
        typeCode = this.secondType.getTypeCode();
        String rightFormat = this.secondType.formatAsSequenceType(resolver);
        if (typeCode == 11 || typeCode == 10) {
            rightFormat = '(' + rightFormat + ')';
        }
        
        return leftFormat + " & " + rightFormat;
    }
    
    @Override
    public void registerAllNamespaces(final INamespaceResolver resolver) {
        this.firstType.registerAllNamespaces(resolver);
        this.secondType.registerAllNamespaces(resolver);
    }
    
    @Override
    public XType createPair(final XTypeContext context, final XType lhs, final XType rhs) {
        return createIntersection(context, lhs, rhs);
    }
    
    @Override
    public XTypeRemainder getRemainingAfterType(final XType rhs, final boolean isCoerced) {

        // An exact match uses up the whole intersection at once, with nothing skipped and nothing
        // left over.
        if (equalsType(rhs)) {
            return new XTypeRemainder(this, SimpleXTypes.EMPTY, SimpleXTypes.EMPTY);
        }
        
        // A null result means the left operand cannot match rhs, so control falls through to the
        // right operand.
        final XTypeRemainder leftRemainder = this.firstType.getRemainingAfterType(rhs, isCoerced);
        if (leftRemainder != null) {
            return remainderAfterFirst(leftRemainder);
        }

        final XTypeRemainder rightRemainder = this.secondType.getRemainingAfterType(rhs, isCoerced);
        if (rightRemainder != null) {
            // The left has not been consumed, so it joins the skipped part
            final XType skipped = createIntersection(this.mContext, this.firstType, rightRemainder.getSkipped());
            return new XTypeRemainder(rightRemainder.getMatched(), skipped, rightRemainder.getRemainder());
        }
        // Null tells the caller that neither operand can match rhs.
        return null;
    }

    @Override
    public XTypeRemainder skip() {

        // Skip the first element
        XTypeRemainder leftRemainder = this.firstType.skip();
        // When the left operand has nothing to skip, the result is the right operand's skip alone,
        // and the left operand does not appear in it.
        if (leftRemainder == null) {
            return this.secondType.skip();
        }

        if (XTypeSupport.isEmptySet(leftRemainder.getMatched())) {
            // It didn't match anything. Skip again
            this.firstType.skip();
        }
        
        return remainderAfterFirst(leftRemainder);
    }

    /**
     * The matched and skipped parts pass through unchanged. If nothing of the left operand
     * remains, the right operand alone becomes the remainder; otherwise the left's leftover is
     * intersected with the right operand.
     */
    private XTypeRemainder remainderAfterFirst(XTypeRemainder leftRemainder) {
        if (XTypeSupport.isEmptySet(leftRemainder.getRemainder())) {
            return new XTypeRemainder(leftRemainder.getMatched(), leftRemainder.getSkipped(), this.secondType);
        }
        else {
            XType remainder = createIntersection(this.mContext, leftRemainder.getRemainder(), this.secondType);
            return new XTypeRemainder(leftRemainder.getMatched(), leftRemainder.getSkipped(), remainder);
        }
    }
    
    /**
     * Intersecting EMPTY with X returns X itself rather than a new node, so rebuilt remainders
     * don't carry empty branches.
     */
    private static XType createIntersection(XTypeContext context, XType lhs, XType rhs) {
        if (XTypeSupport.isEmptySet(lhs)) {
            return rhs;
        }
        if (XTypeSupport.isEmptySet(rhs)) {
            return lhs;
        }
        return new IntersectXType(context, lhs, rhs);
    }
    
    @Override
    public final XType prime() {
        return ChoiceXType.newChoice(this.mContext, this.firstType.prime(), this.secondType.prime());
    }

    @Override
    public int hashCode() {
        // The hash comes from the first operand alone, so intersections that differ only in their
        // second operand share a hash value.
        return this.firstType.hashCode() + 68;
    }

    @Override
    public boolean equalsType(final XType rhs) {
        if (rhs == this) {
            // Don't traverse types unless there's some hope!
            return true;
        }
        
        // Only another type with code 12 (this class's own code) can be equal. Operands are
        // compared in order, so A & B does not equal B & A here.
        switch (rhs.getTypeCode()) {
        case 12:
            final XType rhsFirst = rhs.getFirstChildComponent();
            final XType rhsSecond = rhs.getSecondChildComponent();
            return this.firstType.equalsType(rhsFirst) && this.secondType.equalsType(rhsSecond) ;
        default:
            return false;
        }
    }

    @Override
    public void setPreCoercionPath(final String preCoercionPath) {
        this.preCoercionPath = preCoercionPath;
    }
    
    @Override
    public String getPreCoercionPath() {
        return this.preCoercionPath;
    }

    @Override
    public XOccurrence getOccurrence() {
        return quantifier();
    }

    @Override
    public XOccurrence quantifier() {
        XOccurrence lhsQuantifier = this.firstType.quantifier();
        XOccurrence rhsQuantifier = this.secondType.quantifier();
        // The left quantifier's addTo is called with the right quantifier, so both operands count
        // toward the occurrence.
        return lhsQuantifier.addTo(rhsQuantifier);
    }
    
    @Override
    public XType mergeDuplicateChoices() {
        XType lhs = this.firstType.mergeDuplicateChoices();
        XType rhs = this.secondType.mergeDuplicateChoices();
        // Rebuilding through createIntersection lets an operand that merges down to empty drop
        // out.
        return createIntersection(this.mContext, lhs, rhs);
    }
    
    @Override
    public XType createWithContext(XTypeContext context) {
        // Both operands are rebuilt in the new context. The pre-coercion path is copied only when
        // it has been set.
        IntersectXType intersect = new IntersectXType(context, this.firstType.createWithContext(context), this.secondType.createWithContext(context));
        if (this.preCoercionPath != null) intersect.setPreCoercionPath(this.preCoercionPath);
        return intersect;
    }

    @Override
    public int getTypeCode() {
        return 12;
    }
}
