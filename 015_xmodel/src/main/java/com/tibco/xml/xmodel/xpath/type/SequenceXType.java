/*
 * Models an ordered pair of XTypes, printed as "left, right", and works out what remains of it
 * after a type is matched or skipped. Matching tries the left operand before the right one.
 * Normally any left part passed over to reach a match in the right ends up in the skipped part.
 * When the sequence is made only of attributes and rhs is an attribute or a repeated attribute,
 * the unmatched left part stays in the remainder instead. Remainders are rebuilt with
 * createSequence or XTypeFactory.createSimplifiedSequence, and equality is checked operand by
 * operand against another type-code 10 type.
 */
package com.tibco.xml.xmodel.xpath.type;

import com.tibco.xml.xmodel.INamespaceResolver;

class SequenceXType extends AbstractBinaryXType {

    public SequenceXType(final XTypeContext context
            , final XType lhs, final XType rhs) {
        super(context, lhs, rhs);
    }
    
    @Override
    public String formatAsSequenceType(final INamespaceResolver resolver) {
        int typeCode = this.firstType.getTypeCode();
        String leftFormat = this.firstType.formatAsSequenceType(resolver);
        // Operands with type code 11 or 12 (an intersection) are put in parentheses. For example,
        // "a & b" followed by c prints as "(a & b), c".
        if (typeCode == 11 || typeCode == 12) {
            leftFormat = '(' + leftFormat + ')';
        }
        
        typeCode = this.secondType.getTypeCode();
        String rightFormat = this.secondType.formatAsSequenceType(resolver);
        if (typeCode == 11 || typeCode == 12) {
            rightFormat = '(' + rightFormat + ')';
        }
        
        return leftFormat + ", " + rightFormat;
    }
    
    @Override
    public void registerAllNamespaces(final INamespaceResolver resolver) {
        this.firstType.registerAllNamespaces(resolver);
        this.secondType.registerAllNamespaces(resolver);
    }
    
    @Override
    public XType createPair(final XTypeContext context, final XType lhs, final XType rhs) {
        return createSequence(context, lhs, rhs);
    }
    
    @Override
    public XTypeRemainder getRemainingAfterType(final XType rhs, final boolean isCoerced) {
        // An exact match uses up the whole sequence, with nothing skipped and nothing left over.
        if (equalsType(rhs)) {
            return new XTypeRemainder(this, SimpleXTypes.EMPTY, SimpleXTypes.EMPTY);
        }
        
        // The flag attected is true only when isAttributeSequence accepts this sequence and rhs is
        // an AttributeXType or a RepeatsXType wrapping one. The flag decides whether the unmatched
        // left part is treated as skipped or kept.
        final Boolean attected = isAttributeSequence(this) &&
                ((rhs instanceof AttributeXType) ||
                        ((rhs instanceof RepeatsXType) && ((RepeatsXType) rhs).getFirstChildComponent() instanceof AttributeXType));
        
        // A null result means the left operand cannot match rhs, so control falls through to the
        // right operand.
        final XTypeRemainder leftRemainder = this.firstType.getRemainingAfterType(rhs, isCoerced);
        if (leftRemainder != null) {
            return remainderAfterFirst(leftRemainder, attected);
        }
        
        final XTypeRemainder rightRemainder = this.secondType.getRemainingAfterType(rhs, isCoerced);
        if (rightRemainder != null) {
            
            if (attected) {
                final XType skipped = rightRemainder.getSkipped();
                final XType remainder = XTypeFactory.createSimplifiedSequence(this.firstType, rightRemainder.getRemainder());

                // Attributes are unordered, so the unmatched left part stays in the remainder
                return new XTypeRemainder(rightRemainder.getMatched(), skipped, remainder);
            } else {
                // In the ordinary ordered case, reaching a match in the right operand means the
                // left operand was passed over. The left operand is therefore put in front of the
                // right's skipped part, and the remainder is the right's remainder alone.
                final XType remainder = XTypeFactory.createSimplifiedSequence(this.firstType, rightRemainder.getSkipped());
                return new XTypeRemainder(rightRemainder.getMatched(), remainder, rightRemainder.getRemainder());
            }
        }
        // Null tells the caller that neither operand can match rhs.
        return null;
    }
    
    /**
     * The first operand must be an attribute or a RepeatsXType whose first child is an attribute.
     * The second operand must be the same kind of type, or a nested SequenceXType that passes this
     * check recursively. For example, attribute a followed by (attribute b, repeated attribute c)
     * passes, while attribute a followed by an element fails.
     */
    private boolean isAttributeSequence(SequenceXType cons) {
        if (cons.firstType instanceof RepeatsXType) {
            if ((((RepeatsXType) cons.firstType).getFirstChildComponent() instanceof AttributeXType) == false)
                return false;
        } else if (cons.firstType instanceof AttributeXType == false)
            return false;
        
        if (cons.secondType instanceof RepeatsXType) {
            if ((((RepeatsXType) cons.secondType).getFirstChildComponent() instanceof AttributeXType))
                return true;
            return false;
        } else if (cons.secondType instanceof AttributeXType) {
            return true;
        } else if (cons.secondType instanceof SequenceXType) {
            return isAttributeSequence((SequenceXType) cons.secondType);
        }
        return false;
    }
    
    @Override
    public XTypeRemainder skip() {
        // Skip the first element
        XTypeRemainder remainingAfterFirst = this.firstType.skip();
        // When the left operand has nothing to skip, the result is the right operand's skip alone.
        if (remainingAfterFirst == null) {
            return this.secondType.skip();
        }
        return appendSecondToRemainder(remainingAfterFirst);
    }
    
    /**
     * If the left operand was fully used up, the second operand becomes the remainder on its own.
     * Otherwise the left's leftover is followed by the second operand.
     */
    private XTypeRemainder appendSecondToRemainder(final XTypeRemainder remainingAfterFirst) {
        if (XTypeSupport.isEmptySet(remainingAfterFirst.getRemainder())) {
            return new XTypeRemainder(remainingAfterFirst.getMatched()
                    , remainingAfterFirst.getSkipped(), this.secondType );
        } else {
            return new XTypeRemainder(remainingAfterFirst.getMatched()
                    , remainingAfterFirst.getSkipped()
                    , createSequence(this.mContext, remainingAfterFirst.getRemainder(), this.secondType));
        }
    }
    
    /**
     * In the non-attribute case this is the same as appendSecondToRemainder. In the attribute
     * case, both branches keep the left operand's skipped part.
     */
    private XTypeRemainder remainderAfterFirst(XTypeRemainder leftRemainder, boolean attected) {
        XType skipped;
        XType remainder;
        if (attected == false) {
            return appendSecondToRemainder(leftRemainder);
        }
        
        if (XTypeSupport.isEmptySet(leftRemainder.getRemainder())) {
            // A fully used-up left operand leaves the second operand, passed through
            // createSimplifiedSequence with EMPTY in front, rather than used as it is.
            remainder = XTypeFactory.createSimplifiedSequence(SimpleXTypes.EMPTY, this.secondType);
            skipped = leftRemainder.getSkipped();
        } else {
            skipped = leftRemainder.getSkipped();
            remainder = createSequence(this.mContext, leftRemainder.getRemainder(), this.secondType);
        }
        return new XTypeRemainder(leftRemainder.getMatched(), skipped, remainder);
    }
    
    
    /**
     * Sequencing EMPTY with X returns X itself rather than a new node, so rebuilt remainders don't
     * carry empty positions.
     */
    private static XType createSequence(final XTypeContext context, final XType lhs, final XType rhs) {
        if (XTypeSupport.isEmptySet(lhs)) {
            return rhs;
        }
        if (XTypeSupport.isEmptySet(rhs)) {
            return lhs;
        }
        return new SequenceXType(context, lhs, rhs);
    }
    
    @Override
    public final XType prime() {
        return ChoiceXType.newChoice(this.mContext, this.firstType.prime(), this.secondType.prime());
    }

    @Override
    public int hashCode() {
        // The hash uses the same offset as IntersectXType, so a sequence and an intersection with
        // the same first operand hash alike. Only equalsType tells them apart.
        return this.firstType.hashCode() + 68;
    }

    @Override
    public boolean equalsType(final XType rhs) {
        if (rhs == this) {
            // Don't traverse types unless there's some hope!
            return true;
        }
        
        // Only another type with code 10 (this class's own code) can be equal, and both operand
        // pairs are compared in order.
        switch (rhs.getTypeCode()) {
        case 10:
            final XType rhsFirst = rhs.getFirstChildComponent();
            final XType rhsSecond = rhs.getSecondChildComponent();
            return this.firstType.equalsType(rhsFirst) && this.secondType.equalsType(rhsSecond) ;
        default:
            return false;
        }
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
        // Rebuilding through createSequence lets an operand that merges down to empty drop out.
        return createSequence(this.mContext, lhs, rhs);
    }

    @Override
    public XType createWithContext(XTypeContext context) {
        // The copy is built with the constructor directly, so both rebuilt operands are kept as
        // they are even if one is empty.
        return new SequenceXType(context, this.firstType.createWithContext(context), this.secondType.createWithContext(context));
    }
    
    @Override
    public int getTypeCode() {
        return 10;
    }

}
