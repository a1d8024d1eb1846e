/*
 * Wraps another XType with an XOccurrence to describe a repeated or optional part of an XPath
 * static type, and forwards most queries to the wrapped base type. Axis steps, node tests and
 * replace operations compute their result on the base and wrap it again through the static create
 * factories. Those factories fold nested repeats into one by multiplying occurrences and return
 * empty results unwrapped. getRemainingAfterType and the two withRemainder helpers use up
 * occurrences when another type is matched against this one, leaving the base's remainder followed
 * by the leftover repeats. The accountedFor flag travels through formatting, equality and
 * remainder building.
 */
package com.tibco.xml.xmodel.xpath.type;

import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.schema.IType;
import com.tibco.xml.xmodel.schema.MyExpandedName;

public class RepeatsXType extends AbstractXType {
    /**
     * The wrapped type, never null after construction. Going through create normally keeps it from
     * being a repeat itself, but the public constructors do not enforce that.
     */
    private final XType baseType;
    
    /**
     * Never null after construction; it is combined with other occurrences through multiplyBy and
     * subtract.
     */
    private final XOccurrence occurrence;
    
    /**
     * Set on leftover repeats built by withRemainder when their minimum occurrence is zero.
     * formatAsSequenceType prints it as a trailing '#' and equalsType compares it, but hashCode
     * ignores it.
     */
    private final boolean accountedFor;
    
    /**
     * Same as the four-argument constructor with accountedFor false.
     */
    public RepeatsXType(XTypeContext context, XType baseType, XOccurrence occurrence) {
        this(context, baseType, occurrence, false);
    }

    /**
     * Unlike create, this constructor does no folding of nested repeats and applies no attribute
     * rule, so the given occurrence is stored as is.
     */
    public RepeatsXType(XTypeContext context, XType baseType, XOccurrence occurrence, boolean accountedFor) {
        super(context);
        this.baseType = baseType;
        this.occurrence = occurrence;
        // The fields are assigned before these checks, but a null base or occurrence still aborts
        // construction with a NullPointerException that has no message.
        if (this.baseType == null) {
            throw new NullPointerException();
        }
        if (this.occurrence == null) {
            throw new NullPointerException();
        }
        this.accountedFor = accountedFor;
    }

    @Override
    public IType getActualType()
    {
        return baseType.getActualType();
    }

    @Override
    public boolean isUnresolvedRef() {
        return baseType.isUnresolvedRef();
    }

    @Override
    public String formatAsSequenceType(INamespaceResolver context) {
        int baseCode = baseType.getTypeCode();
        String occStr = occurrence.toString();
        // The '#' goes after the occurrence text, so a base printed as X becomes X, then the
        // occurrence text, then '#'.
        if (accountedFor) {
            occStr += "#";
        }
        // Sequences, choices and interleaves are parenthesised, except choices with a special name.
        if ((baseCode == 10) || (baseCode == 11) || (baseCode == 12)) {
            // For code 11 the special name is looked up; when getSpecialName returns non-null, the
            // base text is used without brackets.
            if (baseCode != 11
                    || ChoiceXType.getSpecialName(this.baseType) == null) {
                return "(" + baseType.formatAsSequenceType(context) + ")" + occStr;
            } else {
                return baseType.formatAsSequenceType(context) + occStr;
            }
        }
        return baseType.formatAsSequenceType(context) + occStr;
    }
    
    @Override
    public boolean isWildcard() {
        return baseType.isWildcard();
    }
    
    @Override
    public XType getFirstChildComponent() {
        return baseType;
    }
    
    @Override
    public boolean getIsAccountedFor() {
        return accountedFor;
    }
    
    @Override
    public void registerAllNamespaces(INamespaceResolver registry) {
        baseType.registerAllNamespaces(registry);
    }

    @Override
    public boolean isNillable() {
        return baseType.isNillable();
    }

    @Override
    public int getTypeCode() {
        return 13;
    }

    @Override
    public XType nodeTest() {
        // Node tests keep this repeat's context and occurrence; if the base test yields the empty
        // set, create returns it unwrapped.
        return create(mContext, baseType.nodeTest(), occurrence);
    }

    @Override
    public XType selfAxis() {
        return create(mContext, baseType.selfAxis(), occurrence);
    }

    @Override
    public XType followingSiblingAxis() {
        // Sibling steps rebuild the context through createWithoutSource, while node and name tests
        // keep mContext unchanged.
        return create(mContext.createWithoutSource(), baseType.followingSiblingAxis(), occurrence);
    }

    @Override
    public XType precedingSiblingAxis() {
        return create(mContext.createWithoutSource(), baseType.precedingSiblingAxis(), occurrence);
    }

    @Override
    public XType parentAxis() {
        
        // When the context has a parent, that parent is returned instead of stepping through the
        // base. If the effective quantifier allows zero occurrences, the parent is made optional,
        // because there may be no node to step up from.
        if (mContext.getParent() != null) {
            if (quantifier().getMinOccurs() == 0) {
                return XTypeSupport.createWithItemOptional(this.mContext.getParent());
            } else {
                return this.mContext.getParent();
            }
        } else {
            // Without a recorded parent, the base's own parent step is repeated with this
            // occurrence under EMPTY_CONTEXT.
            return RepeatsXType.create(EMPTY_CONTEXT, this.baseType.parentAxis(), this.occurrence);   
        }
    }

    @Override
    public XType childAxis() {
        // The new context is built from the document type and this repeat itself, unlike
        // descendantAxis, which uses EMPTY_CONTEXT.
        return RepeatsXType.create(new XTypeContext(getDocumentType(), this), baseType.childAxis(), occurrence);
    }

    @Override
    public XType descendantAxis() {
        return RepeatsXType.create(EMPTY_CONTEXT, baseType.descendantAxis(), this.occurrence);
    }

    @Override
    public XType attributeAxis() {
        return RepeatsXType.create(new XTypeContext(getDocumentType(), this), baseType.attributeAxis(), occurrence);
    }

    @Override
    public XType getDocumentType() {
        // Passes a null context to create.
        return RepeatsXType.create(null, baseType.getDocumentType(), occurrence); 
    }

    @Override
    public XOccurrence getOccurrence() {
        return occurrence;
    }

    @Override
    public XType nameTest(MyExpandedName expName) {
        XType newBase = baseType.nameTest(expName);
        return RepeatsXType.create(this.mContext, newBase, occurrence);
    }

    @Override
    public boolean willDisplayNode() {
        return baseType.willDisplayNode();
    }

    @Override
    public XType textTest() {
        XType newBase = baseType.textTest();
        return RepeatsXType.create(this.mContext, newBase, occurrence);
    }

    @Override
    public XType commentTest() {
        XType newBase = baseType.commentTest();
        return RepeatsXType.create(this.mContext, newBase, occurrence);
    }

    @Override
    public XType processingInstructionTest(String target) {
        XType newBase = baseType.processingInstructionTest(target);
        return RepeatsXType.create(this.mContext, newBase, occurrence);
    }

    @Override
    public XTypeRemainder getRemainingAfterType(XType otherType, boolean accounted) {
        // Code 13 is the code this class reports, so this branch matches against another repeat.
        if (otherType.getTypeCode() == 13) {
            XOccurrence remainingOccurrence;
            if (accounted) {
                // When accounted is true and both occurrences are equal, nothing is left over.
                // Otherwise, and always when accounted is false, the other occurrence is
                // subtracted from this one.
                if (occurrence.equals(otherType.getOccurrence())) {
                    remainingOccurrence = XOccurrence.NONE;
                }
                else {
                    remainingOccurrence = occurrence.subtract(otherType.getOccurrence());
                }
            }
            else {
                remainingOccurrence = occurrence.subtract(otherType.getOccurrence());
            }
            // The two bases are matched with each other, and the leftover occurrence is then
            // wrapped around the base's remainder.
            return withRemainder(baseType.getRemainingAfterType(otherType.getFirstChildComponent(), accounted), remainingOccurrence);
        } 
        else {
            // A non-repeat uses up one occurrence of the base. With accounted true nothing of this
            // repeat remains; otherwise EXACTLY_ONE is subtracted.
            return withRemainder(baseType.getRemainingAfterType(otherType, accounted), false);
        }
    }
    
    @Override
    public XTypeRemainder skip() {
        // Only a single occurrence is skipped, by delegating to the base. Any other occurrence
        // returns this repeat with an empty skipped part and an empty remainder.
        if (occurrence.equals(XOccurrence.EXACTLY_ONE)) {
            return baseType.skip();
        }
        else { // don't skip over repeating things
            return new XTypeRemainder(this, SimpleXTypes.EMPTY, SimpleXTypes.EMPTY);
        }
    }

    @Override
    public XType typedValue() {
        if (occurrence.equals(XOccurrence.EXACTLY_ONE)) {
            return baseType.typedValue();
        }
        else {
            XType typedValueBase = baseType.typedValue();
            // An empty typed value is returned unwrapped. A non-empty one is wrapped through the
            // constructor directly, so accountedFor resets to false and no folding or attribute
            // rule applies.
            if (XTypeSupport.isEmptySet(typedValueBase)) {
                return typedValueBase;
            }
            else {
                return new RepeatsXType(this.mContext, typedValueBase, occurrence);
            }
        }
    }

    /**
     * Create an instance of the given type with the given occurrence.
     * @return The repeats XType.
     */
    public static XType create(XTypeContext context, XType baseType, XOccurrence occurrence) {
        // An empty base stays empty, so wrapping nothing never yields a repeat.
        if (XTypeSupport.isEmptySet(baseType)) {
            return baseType;
        }
        else if (baseType.getTypeCode() == 13) { 
            // Nested repeats collapse: the outer and inner occurrences are multiplied, and the
            // recursion continues on the inner base until that base is not a repeat.
            XOccurrence mergedOcc = occurrence.multiplyBy(baseType.getOccurrence());
            return create(context, baseType.getFirstChildComponent(), mergedOcc);
        } 

        // Attributes occur at most once.
        else if (XTypeSupport.isChoiceOfAttribute(baseType) || XTypeSupport.isAttribute(baseType)) {
            // The requested occurrence is discarded here, so even EXACTLY_ONE or REPEATING on an
            // attribute becomes OPTIONAL.
            return new RepeatsXType(context, baseType, XOccurrence.OPTIONAL);
        }

        else {
            return new RepeatsXType(context, baseType, occurrence);
        }
    }

    /**
     * Folds nested repeats like the three-argument create, but keeps accountedFor on the result
     * and has no attribute rule, so attributes keep the given occurrence.
     */
    public static XType create(XTypeContext context, XType baseType, XOccurrence occurrence, boolean accountedFor) {
        if (XTypeSupport.isEmptySet(baseType)) {
            return baseType;
        }
        else if (baseType.getTypeCode() == 13) {
            XOccurrence mergedOcc = occurrence.multiplyBy(baseType.getOccurrence());
            return create(context, baseType.getFirstChildComponent(), mergedOcc, accountedFor);
        }
        else {
            return new RepeatsXType(context, baseType, occurrence, accountedFor);
        }
    }
    
    /**
     * Used after matching a non-repeat. A null result from the base match means no match, and that
     * null is passed on.
     */
    private XTypeRemainder withRemainder(XTypeRemainder remainder, boolean accounted) {
        if (remainder == null) {
            return null;
        }
        // accounted means this repeat is used up entirely (NONE); otherwise exactly one occurrence
        // is removed.
        return withRemainder(remainder, accounted ? XOccurrence.NONE : occurrence.subtract(XOccurrence.EXACTLY_ONE));
    }
    
    private XTypeRemainder withRemainder(XTypeRemainder remainder, XOccurrence remainingOccurrence) {
        if (remainder == null) {
            return null;
        }
        
        XType thisType = this;
        // A maximum of zero means no repeats remain, so only the base's skipped and remainder
        // parts are passed on.
        if (remainingOccurrence.getMaxOccurs() == 0) {
            return new XTypeRemainder(thisType, remainder.getSkipped(), remainder.getRemainder());
        }
        
        // The remaining repetitions count as accounted for when none of them is still required.
        boolean myAccountedFor = remainingOccurrence.getMinOccurs() == 0;
        XType newRemainingChoice = RepeatsXType.create(mContext, baseType, remainingOccurrence, myAccountedFor);
        
        // The base's own remainder, if any, comes first and the leftover repeats follow it in a
        // sequence. If the base remainder is empty, the leftover repeats stand alone.
        XType newRemainder = XTypeSupport.isEmptySet(remainder.getRemainder()) ? newRemainingChoice : XTypeFactory.createSequence(remainder.getRemainder(),
                newRemainingChoice);
        return new XTypeRemainder(thisType, remainder.getSkipped(), newRemainder);
    }

    @Override
    public XType simplify() {
        XType simplifiedBase = baseType.simplify();
        // A base that simplifies to a repeat is merged by multiplying occurrences. This branch
        // uses the three-argument constructor, so accountedFor becomes false.
        if (simplifiedBase.getTypeCode() == 13) {
            XOccurrence baseOccurrence = simplifiedBase.getOccurrence();
            return new RepeatsXType(mContext, simplifiedBase.getFirstChildComponent(), occurrence.multiplyBy(baseOccurrence));
        } 
        else if (XTypeSupport.isEmptySet(simplifiedBase)) {
            return SimpleXTypes.EMPTY;
        } 
        else if (simplifiedBase == this.baseType) {
            return this;
        } 
        else {
            return new RepeatsXType(this.mContext, simplifiedBase, this.occurrence, this.accountedFor);
        }
    }
    
    @Override
    public boolean isMixed() {
        return baseType.isMixed();
    }
    @Override
    public String getNodeStepElement(INamespaceResolver nsContext) {
        return baseType.getNodeStepElement(nsContext);
    }
    
    @Override
    public XType prime() {
        return baseType.prime();
    }
    
    @Override
    public XOccurrence quantifier() {
        // Combines the base's own quantifier with this occurrence through multiplyBy.
        return this.baseType.quantifier().multiplyBy(occurrence);
    }

    @Override
    public boolean equalsType(XType other) {
        if (other == this) {
            return true;
        }
        // Equality ignores the context; only the base, the occurrence and accountedFor are
        // compared.
        if (other.getTypeCode() != 13) {
            return false;
        }
        if (              baseType.equalsType(other.getFirstChildComponent())
                && occurrence.equals(other.getOccurrence())
                && accountedFor == other.getIsAccountedFor())  {
            return true;
        }
        return false;
    }

    @Override
    public XType mergeDuplicateChoices() {
        XType newBase = baseType.mergeDuplicateChoices();
        return create(mContext, newBase, occurrence);
    }

    @Override
    public XType getElementInContext(MyExpandedName tagName) {
        return baseType.getElementInContext(tagName);
    }

    @Override
    public XType getAttributeInContext(MyExpandedName attrName) {
        return baseType.getAttributeInContext(attrName);
    }
    
    @Override
    public XType createWithContext(XTypeContext context) {
        // Both the repeat and its base take the new context. The constructor used here resets
        // accountedFor to false.
        return new RepeatsXType(context, baseType.createWithContext(context), occurrence);
    }

    @Override
    public int hashCode() {
        // Combines only the base and occurrence hashes; accountedFor and the context do not
        // contribute.
        return baseType.hashCode() + occurrence.hashCode();
    }

    @Override
    public XType replaceAttributeAxis(XType newAttribT) {
        XType newBase = baseType.replaceAttributeAxis(newAttribT);
        // When the base returns the replacement object itself, this repeat is returned unchanged
        // instead of a rewrapped one.
        if (newBase == newAttribT) {
            return this;
        }
        return create(getContext(), newBase, occurrence);
    }

    @Override
    public XType replaceChildAxis(XType newChildT) {
        XType newBase = baseType.replaceChildAxis(newChildT);
        if (newBase == newChildT) {
            return this;
        }
        return create(getContext(), newBase, occurrence);
    }

    @Override
    public XType replaceNamedXType(MyExpandedName name, XType newObjectType) {
        XType newBase = baseType.replaceNamedXType(name, newObjectType);
        // Identity with the old base signals that nothing was replaced, so no new object is built.
        if (newBase == baseType) {
            return this;
        }
        return create(getContext(), newBase, occurrence);
    }

    @Override
    public XType replaceTypedValue(XType value)
    {
        XType newBase = baseType.replaceTypedValue(value);
        // Always rebuilt through create, even when the base comes back unchanged.
        return create(getContext(), newBase, occurrence);
    }

    @Override
    public XType replaceType(IType type)
    {
        XType newBase = baseType.replaceType(type);
        return create(getContext(), newBase, occurrence);
    }


    @Override
    public String getPreCoercionPath() {
        return baseType.getPreCoercionPath();
    }

    @Override
    public void setPreCoercionPath(String p) {
        // The path is stored on the base; this repeat keeps none of its own.
        baseType.setPreCoercionPath(p);
    }

    @Override
    public MyExpandedName getName()
    {
        if ( baseType != null )
        {
          return baseType.getName();
        }

        return null;
    }
}
