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
        String first = firstChild.getTypeCode() == 11 ||
                firstChild.getTypeCode() == 10 ?
                        "(" + firstChild.formatAsSequenceType(resolver) + ")" :
                        firstChild.formatAsSequenceType(resolver);

        String second = secondChild.getTypeCode() == 11 ||
                secondChild.getTypeCode() == 10 ?
                        "(" + secondChild.formatAsSequenceType(resolver) + ")" :
                        secondChild.formatAsSequenceType(resolver);
        return first + " & " + second;
    }

    public void registerAllNamespaces(NamespaceContextRegistry registry) {
        firstChild.registerAllNamespaces(registry);
        secondChild.registerAllNamespaces(registry);
    }

    public ExpandedName getName() {
        return null;
    }

    public final boolean isAbstractType(boolean recursive){
        return firstChild.isAbstractType(recursive) || secondChild.isAbstractType(recursive);
    }

    @Override
    public SmSequenceType combine(SmSequenceTypeContext context, SmSequenceType first, SmSequenceType second) {
        return makeIntersection(context, first, second);
    }

    /**
     * An exact match consumes the whole intersection. Otherwise the first child is tried before
     * the second, and the child that did not match is carried into the remainder.
     */
    public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType type, boolean strict) {
        if (equalsType(type)) {
            return new SmSequenceTypeRemainder(this, SMDT.VOID, SMDT.VOID);
        }
        SmSequenceTypeRemainder frem = firstChild.getRemainingAfterType(type, strict);
        if (frem == null) {
            SmSequenceTypeRemainder srem = secondChild.getRemainingAfterType(type, strict);
            // Null means neither child matched the type.
            return srem == null ? null : prependFirst(srem);
        }
        return appendSecond(frem);
    }

    public SmSequenceTypeRemainder skip() {
        SmSequenceTypeRemainder frem = firstChild.skip();
        if (frem == null) {
            SmSequenceTypeRemainder srem = secondChild.skip();
            return srem;
        }
        if (SmSequenceTypeSupport.isVoid(frem.getMatched())){
            firstChild.skip();
        }
        return appendSecond(frem);
    }

    /**
     * The first child matched, so the second child is kept in the remainder. If nothing of the
     * first is left over, the remainder is the second child alone.
     */
    private SmSequenceTypeRemainder appendSecond(SmSequenceTypeRemainder rem) {
        if (SmSequenceTypeSupport.isVoid(rem.getRemainder())) {
            return new SmSequenceTypeRemainder(rem.getMatched(), rem.getSkipped(), secondChild);
        }
        SmSequenceType common = IntersectionSequenceType.makeIntersection(context, rem.getRemainder(), secondChild);
        return new SmSequenceTypeRemainder(rem.getMatched(), rem.getSkipped(), common);
    }

    /**
     * The second child matched, so the first child leads the new remainder. A void match from the
     * second child breaks this rule and fails fast.
     */
    private SmSequenceTypeRemainder prependFirst(SmSequenceTypeRemainder rem) {
        if (SmSequenceTypeSupport.isVoid(rem.getMatched())) {
            //Invariant!
            throw new RuntimeException("Invariant");
        }
        if (SmSequenceTypeSupport.isVoid(rem.getRemainder())) {
            return new SmSequenceTypeRemainder(rem.getMatched(), rem.getSkipped(), firstChild);
        }
        SmSequenceType common = IntersectionSequenceType.makeIntersection(context, firstChild, rem.getRemainder());
        return new SmSequenceTypeRemainder(rem.getMatched(), rem.getSkipped(), common);
    }


    /**
     * Void operands collapse, so makeIntersection(VOID, b) returns b and no intersection built
     * here holds a void child.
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
     * Returns this when other equals it or shares a remainder with the second child. For type code
     * 10, the check is delegated to other's second child against this.
     */
    public SmSequenceType getCommonShortestRemainder(SmSequenceType other) {
        if (other.equalsType(this)) {
            return this;
        }
        SmSequenceType secondCommon = secondChild.getCommonShortestRemainder(other);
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
        return 12;
    }

    /**
     * The primes of an intersection are the choice of both children's primes.
     */
    public final SmSequenceType prime() {
        return ChoiceSequenceType.choiceOf(context, firstChild.prime(), secondChild.prime());
    }

    /**
     * Returns a representative prime in common (if any) between this and the other sequencetype.
     */
    public SmSequenceType commonPrimeWith(SmSequenceType other) {
        return SMDT.NONE;
    }

    @Override
    public int hashCode() {
        return firstChild.hashCode() + 68;
    }

    public boolean equalsType(SmSequenceType type){
        if (type == this){
            return true;
        }
        // Children are compared position by position, so A & B matches B & A only if the children
        // match crosswise.
        if (type.getTypeCode() != 12){
            return false;
        }
        if (firstChild.equalsType(type.getFirstChildComponent()) &&
            secondChild.equalsType(type.getSecondChildComponent())){
            return true;
        }
        return false;
    }

    public SmCardinality quantifier() {
        return firstChild.quantifier().addTo(secondChild.quantifier());
    }

    /**
     * The result is rebuilt through makeIntersection, so a child that merges down to void drops
     * out.
     */
    public SmSequenceType mergeDuplicateChoices() {
        return makeIntersection(context, firstChild.mergeDuplicateChoices(), secondChild.mergeDuplicateChoices());
    }

    /**
     * Both children are rebuilt with the new context as well, not only this node.
     */
    public SmSequenceType createWithContext(SmSequenceTypeContext context) {
        return new IntersectionSequenceType(context,
                firstChild.createWithContext(context), secondChild.createWithContext(context));
    }
}
