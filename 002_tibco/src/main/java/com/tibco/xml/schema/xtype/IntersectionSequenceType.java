/*
 * Models the intersection of the two sequence types held by BinarySequenceType as first and
 * second, and formats them as "first & second". Matching walks the operands in order.
 * getRemainingAfterType and skip try first, then fall back to second. What is left is rebuilt
 * through appendSecond or prependFirst, and both of these call makeIntersection, so a void side
 * collapses to the other operand. Intersections rebuilt during matching reuse the context
 * inherited from the superclass, while createWithContext copies both operands into a new context.
 */
package com.tibco.xml.schema.xtype;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContextRegistry;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeContext;
import com.tibco.xml.schema.SmSequenceTypeRemainder;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;

class IntersectionSequenceType extends BinarySequenceType {

    public IntersectionSequenceType(SmSequenceTypeContext context,
                                    SmSequenceType first,
                                    SmSequenceType second) {
        super(context, first, second);
    }

    public String formatAsSequenceType(NamespaceToPrefixResolver resolver) {
        // Type codes 10 and 11 need parentheses when nested in an intersection
        String first = this.first.getTypeCode() == 11 ||
                this.first.getTypeCode() == 10 ?
                        "(" + this.first.formatAsSequenceType(resolver) + ")" :
                        this.first.formatAsSequenceType(resolver);

        String second = this.second.getTypeCode() == 11 ||
                this.second.getTypeCode() == 10 ?
                        "(" + this.second.formatAsSequenceType(resolver) + ")" :
                        this.second.formatAsSequenceType(resolver);
        // For example, if first has code 10 and formats as X, and second has another code and
        // formats as Y, the result is "(X) & Y".
        return first + " & " + second;
    }

    public void registerAllNamespaces(NamespaceContextRegistry registry) {
        this.first.registerAllNamespaces(registry);
        this.second.registerAllNamespaces(registry);
    }

    public ExpandedName getName() {
        return null;
    }

    /**
     * The intersection is abstract if either operand is abstract, and recursive is passed
     * unchanged to both.
     */
    public final boolean isAbstractType(boolean recursive){
        return this.first.isAbstractType(recursive) || this.second.isAbstractType(recursive);
    }

    @Override
    public SmSequenceType combine(SmSequenceTypeContext context, SmSequenceType first, SmSequenceType second) {
        // Going through makeIntersection means a void operand yields the other operand rather than
        // a new intersection.
        return makeIntersection(context, first, second);
    }

    public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType type, boolean strict) {
        // A match on the whole intersection consumes it completely: matched is this, and skipped
        // and remainder are both SMDT.VOID.
        if (equalsType(type)) {
            return new SmSequenceTypeRemainder(this, SMDT.VOID, SMDT.VOID);
        }
        // First is tried before second; a null result from both operands means the type does not
        // match here.
        SmSequenceTypeRemainder frem = this.first.getRemainingAfterType(type, strict);
        if (frem == null) {
            SmSequenceTypeRemainder srem = this.second.getRemainingAfterType(type, strict);
            // When only second matches, first is put back in front of second's remainder.
            return srem == null ? null : prependFirst(srem);
        }
        return appendSecond(frem);
    }

    /**
     * Skipping starts with first; only when first cannot skip is second skipped, and first is kept
     * ahead of second's remainder.
     */
    public SmSequenceTypeRemainder skip() {
        SmSequenceTypeRemainder frem = this.first.skip();
        if (frem == null) {
            SmSequenceTypeRemainder srem = this.second.skip();
            if (srem == null) {
                return null;
            }
            // Unlike prependFirst, this path does not require a non-void matched part.
            SmSequenceType common = IntersectionSequenceType.makeIntersection(context, this.first, srem.getRemainder());
            return new SmSequenceTypeRemainder(srem.getMatched(), srem.getSkipped(), common);
        }
        if (SmSequenceTypeSupport.isVoid(frem.getMatched())){
            this.first.skip();
        }
        return appendSecond(frem);
    }

    /**
     * Keeps second after the remainder of a match on first; if the match consumed all of first,
     * the remainder is void and the result is just second.
     */
    private SmSequenceTypeRemainder appendSecond(SmSequenceTypeRemainder rem) {
        if (SmSequenceTypeSupport.isVoid(rem.getRemainder())) {
            return new SmSequenceTypeRemainder(rem.getMatched(), rem.getSkipped(), this.second);
        }
        SmSequenceType common = IntersectionSequenceType.makeIntersection(context, rem.getRemainder(), this.second);
        return new SmSequenceTypeRemainder(rem.getMatched(), rem.getSkipped(), common);
    }

    /**
     * Puts first back in front of a remainder that came from second; a void matched part breaks
     * the rule that second actually matched something, so a RuntimeException is raised.
     */
    private SmSequenceTypeRemainder prependFirst(SmSequenceTypeRemainder rem) {
        if (SmSequenceTypeSupport.isVoid(rem.getMatched())) {
            //Invariant!
            throw new RuntimeException("Invariant");
        }
        if (SmSequenceTypeSupport.isVoid(rem.getRemainder())) {
            return new SmSequenceTypeRemainder(rem.getMatched(), rem.getSkipped(), this.first);
        }
        SmSequenceType common = IntersectionSequenceType.makeIntersection(context, this.first, rem.getRemainder());
        return new SmSequenceTypeRemainder(rem.getMatched(), rem.getSkipped(), common);
    }


    /**
     * A void first returns second, and a void second returns first; only when both are non-void is
     * a new intersection built.
     */
    private static SmSequenceType makeIntersection(SmSequenceTypeContext context, SmSequenceType first, SmSequenceType second) {
        if (SmSequenceTypeSupport.isVoid(first)) {
            return second;
        }
        if (SmSequenceTypeSupport.isVoid(second)) {
            return first;
        }
        return new IntersectionSequenceType(context, first, second);
    }

    /**
     * Returns this when other equals it, or when second has a common shortest remainder with
     * other. For an other with type code 10, the search defers to other's second child compared
     * against this; otherwise the result is null.
     */
    public SmSequenceType getCommonShortestRemainder(SmSequenceType other) {
        if (other.equalsType(this)) {
            return this;
        }
        SmSequenceType secondCommon = this.second.getCommonShortestRemainder(other);
        if (secondCommon != null) {
            return this;
        }
        if (other.getTypeCode() == 10) {
            return other.getSecondChildComponent()
                        .getCommonShortestRemainder(this);
        }
        return null;
    }

    public int getTypeCode(){
        // equalsType checks for this code to recognise other intersections.
        return 12;
    }

    public final SmSequenceType prime() {
        // The prime of an intersection is the choice of its two operands' primes.
        return ChoiceSequenceType.choiceOf(context, this.first.prime(), this.second.prime());
    }

    /**
     * Returns a representative prime in common (if any) between this and the other sequencetype.
     */
    public SmSequenceType commonPrimeWith(SmSequenceType other) {
        return SMDT.NONE;
    }

    @Override
    public int hashCode() {
        return this.first.hashCode() + 68;
    }

    /**
     * Equality is structural and ordered: first is compared with first and second with second, so
     * A & B and B & A do not count as equal here.
     */
    public boolean equalsType(SmSequenceType type){
        if (type == this){
            return true;
        }
        if (type.getTypeCode() != 12){
            return false;
        }
        if (this.first.equalsType(type.getFirstChildComponent()) &&
            this.second.equalsType(type.getSecondChildComponent())){
            return true;
        }
        return false;
    }

    public SmCardinality quantifier() {
        // first's quantifier is combined with second's through SmCardinality.addTo.
        return this.first.quantifier().addTo(this.second.quantifier());
    }

    public SmSequenceType mergeDuplicateChoices() {
        // Merging may leave an operand void, in which case makeIntersection returns the other
        // operand alone.
        return makeIntersection(context, this.first.mergeDuplicateChoices(), this.second.mergeDuplicateChoices());
    }

    public SmSequenceType createWithContext(SmSequenceTypeContext context) {
        // This calls the constructor directly rather than makeIntersection, so the two-operand
        // shape is kept even if an operand is void.
        return new IntersectionSequenceType(context,
                this.first.createWithContext(context), this.second.createWithContext(context));
    }
}
