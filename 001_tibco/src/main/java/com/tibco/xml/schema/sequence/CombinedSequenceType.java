package com.tibco.xml.schema.sequence;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContextRegistry;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeContext;
import com.tibco.xml.schema.SmSequenceTypeRemainder;
import com.tibco.xml.schema.SmType;

/**
 * A common superclass for sequence types that are formed by combining two others (choice or concatenation).  
 * 
 */
abstract class CombinedSequenceType extends AbstractSequenceType {
    /**
     * Shared zero-length array for subclasses, so they need not allocate a new one each time.
     */
    protected static final SmSequenceType[] EMPTY_ARRAY = new SmSequenceType[0];
	protected final SmSequenceType firstComponent;
	protected final SmSequenceType secondComponent;
	/**
	 * Lazily filled by nodeTest() and itemTest() under this instance's lock. Null means the value
	 * has not been computed yet.
	 */
	private SmSequenceType cachedNodeTest;
	private SmSequenceType cachedItemTest;

	/**
	 * A combination of two types has no single constant value.
	 */
	public final XmlSequence getConstantValue() {
		return null;
	}
	
	/**
	 * Not allowed to combine nillability.
	 */
	public boolean isNillable() {
		// Nillability cannot be combined, so a combined type always reports false here and also
		// reports nillability as unknown.
		return false;	
	}
	
	public boolean isNillabilityKnown() {
		return false;	
	}

	public SmSequenceType getElementInContext(ExpandedName name) {
		// The first component wins. The second is consulted only when the first returns null.
		SmSequenceType t1 = firstComponent.getElementInContext(name);
		if(t1!=null) return t1;
		return secondComponent.getElementInContext(name);
	}

	public SmSequenceType getAttributeInContext(ExpandedName name) {
		SmSequenceType t1 = firstComponent.getAttributeInContext(name);
		if(t1!=null) return t1;
		return secondComponent.getAttributeInContext(name);
	}
	
	public final SmSequenceType parentAxis() {
		// A known parent in the context is used as is. Otherwise both components' parent axes are
		// combined in a document-rooted context that has no source.
		if(context.getParent()!=null) return context.getParent();
		return combine(new SmSequenceTypeContext( this.getDocumentType(),null),
				firstComponent.parentAxis(),secondComponent.parentAxis());
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.schema.SmSequenceType#getNodeStepElement(com.tibco.xml.data.primitive.NamespaceResolver)
	 */
	public String getNodeStepElement(NamespaceResolver context1) {
		// Always the wildcard, whatever resolver is passed.
		return "*";
	}
	
	public final SmSequenceType childAxis() {
		// The new context names this combined type as its source. Both component axes are joined
		// with the same combinator.
		return combine(new SmSequenceTypeContext( this.getDocumentType(),this),
				firstComponent.childAxis(),secondComponent.childAxis());
	}
	
	public SmSequenceType precedingSiblingAxis() {
		// Sibling axes drop the source from the current context instead of pointing it at this
		// type.
		return combine(context.createWithoutSource(),firstComponent.precedingSiblingAxis(),
				secondComponent.precedingSiblingAxis());
	}
	
	public SmSequenceType followingSiblingAxis() {
		return combine(context.createWithoutSource(),firstComponent.followingSiblingAxis(),
				secondComponent.followingSiblingAxis());
	}

	public final SmSequenceType descendantAxis() {
		return combine(new SmSequenceTypeContext( this.getDocumentType(),this),
				firstComponent.descendantAxis(),secondComponent.descendantAxis()); 
	}

	public final SmSequenceType attributeAxis() {
		return combine(new SmSequenceTypeContext( this.getDocumentType(),this),
				firstComponent.attributeAxis(),secondComponent.attributeAxis());
	}

	public final SmSequenceType selfAxis() {
		// The self axis keeps this type's own context unchanged.
		return combine(this.context,firstComponent.selfAxis(),secondComponent.selfAxis());
	}

	/**
	 * This method is final: combining document types depends on the derived class's combinator
	 */
	public final SmSequenceType getDocumentType() {
		SmSequenceType a = firstComponent.getDocumentType();
		SmSequenceType b = secondComponent.getDocumentType();
		// Fail fast and name the component class that returned null, instead of passing null on to
		// combine.
		if(a==null) throw new RuntimeException("Got null from "+firstComponent.getClass().getName());
		if(b==null) throw new RuntimeException("Got null from "+secondComponent.getClass().getName());
		SmSequenceType c = combine(AbstractSequenceType.DEFAULT_CONTEXT,a,b);
		return c;
	}
	
	
	public SmSequenceType simplify(boolean optGone) {
		return combine(this.context, 
				firstComponent.simplify(optGone),secondComponent.simplify(optGone));
	}

	/**
	 * Combines the name tests of both components.
	 */
	public final SmSequenceType nameTest(ExpandedName name) {
		return combine(context,
				firstComponent.nameTest(name),secondComponent.nameTest(name));
	}

	public final SmSequenceType textTest() {
		return combine(context,firstComponent.textTest(),
				secondComponent.textTest());
	}
	
	public final SmSequenceType commentTest() {
		return combine(context,firstComponent.commentTest(),
				secondComponent.commentTest());
	}

	public final SmSequenceType getSubstitutionGroup() {
		return combine(context,firstComponent.getSubstitutionGroup(),
				secondComponent.getSubstitutionGroup());
	}

	public SmSequenceType processingInstructionTest(ExpandedName target, String dataRegEx) {
		return combine(context,firstComponent.processingInstructionTest(target,dataRegEx),
				secondComponent.processingInstructionTest(target,dataRegEx));		
	}

	public SmSequenceType itemTest() {
        // Synchronized so that concurrent callers on a shared instance compute and publish the
        // cached value once. If combine returns null, the value is recomputed on every call.
        synchronized (this) {
        	if (cachedItemTest == null) {
        		cachedItemTest = combine(context,firstComponent.itemTest(),secondComponent.itemTest());
        	}
        	return cachedItemTest;
        }
	}
	
	public SmSequenceType nodeTest() {
        synchronized (this) {
        	if (cachedNodeTest == null) {
        		cachedNodeTest = combine(context,firstComponent.nodeTest(),secondComponent.nodeTest());
        	}
        	return cachedNodeTest;
        }
	}
	

	public final SmSequenceType getFirstChildComponent() {
		return this.firstComponent;
	}
	
	public final SmSequenceType getSecondChildComponent() {
		return this.secondComponent;
	}
	
	
	public final SmSequenceType typedValue(boolean optional) {
		return combine(context,firstComponent.typedValue( optional), 
				secondComponent.typedValue(optional));
	}

	public final SmSequenceType stringValue() {
		return combine(context,firstComponent.stringValue(),
				secondComponent.stringValue());
	}
	
	/**
	 * Subclasses define the combinator, choice or concatenation. Every derived axis, test and
	 * assertion method joins its component results through it.
	 */
	public abstract SmSequenceType combine(SmSequenceTypeContext context1, SmSequenceType c1, SmSequenceType c2);
	
	/**
	 * A combined type has no single occurrence. Its length class comes from quantifier().
	 */
	public final SmCardinality getOccurrence() {
		return null;
	}
	
	public SmParticleTerm getParticleTerm() {
		return null;
	}
	
	public final SmType getElementOverrideType() {
		return null;
	}
	
	public final SmType getSimpleType() {
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final SmSequenceType assertAttributeAxis(SmSequenceType p) {
		SmSequenceType c1 = firstComponent.assertAttributeAxis(p);
		SmSequenceType c2 = secondComponent.assertAttributeAxis(p);
		// The components are compared by reference. If neither changed, this same instance is
		// returned and no new combination is built, so callers can detect "no change" by identity.
		if(c1 != this.firstComponent || c2 != this.secondComponent) {
			return combine(this.getContext(),c1,c2);
		}
		return this;
	}


	/**
	 * {@inheritDoc}
	 */
	public final SmSequenceType assertChildAxis(SmSequenceType p) {
		SmSequenceType c1 = firstComponent.assertChildAxis(p);
		SmSequenceType c2 = secondComponent.assertChildAxis(p);
		if(c1!=this.firstComponent || c2 != this.secondComponent) {
			return combine(this.getContext(),c1,c2); 
		}
		return this;
	}


	/**
	 * {@inheritDoc}
	 */
	public SmSequenceType assertNameTest(ExpandedName aname, SmSequenceType p) {
		// Not final, unlike the other assert methods, so subclasses may override it. The rule is
		// the same: return this when neither component changed.
		SmSequenceType a = firstComponent.assertNameTest(aname, p);
		SmSequenceType b = secondComponent.assertNameTest(aname, p);
		if(a!=this.firstComponent || b != this.secondComponent) {
			return combine(this.getContext(),a,b);
		}
		return this;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final SmSequenceType assertTypedValue(SmSequenceType p) {
		SmSequenceType a = firstComponent.assertTypedValue(p);
		SmSequenceType b = secondComponent.assertTypedValue(p);
		if(a!=this.firstComponent || b != this.secondComponent) {
			//we are a combination of first and second component (this)
			//..the results of the assertion injection on each of the 
			// component is assembled according to the combinator
			//of SmSequenceType.
			return combine(this.getContext(),a,b);
		}
		return this;
	}
	
    /**
     * {@inheritDoc}
     */
	public final SmSequenceType assertType(SmType s) {
		SmSequenceType a = firstComponent.assertType(s);
		SmSequenceType b = secondComponent.assertType(s);
		if(a!=this.firstComponent || b != this.secondComponent) {
			return combine(this.getContext(),a,b);
		}
		return this;
	}


	
	public final boolean isInstanceFinal() {
	    throw new RuntimeException();
	}
	
	
	/*
	 * ===========================================================================
	 * abstract methods to implement
	 * ===========================================================================
	 */
	/**
	 * See {@link SmSequenceType#isAbstractType(boolean)}.
	 */
	public abstract boolean isAbstractType(boolean undefinedValue);

	
	/**
	 * See {@link SmSequenceType#getName()}.
	 */
	public abstract ExpandedName getName();


	//prime methods
	public abstract boolean equalsType(SmSequenceType s);

    /**
     * See {@link SmSequenceType#formatAsSequenceType(NamespaceToPrefixResolver)}.
     * A useful implementation combines the results of formatting each child.
     */
    public abstract String formatAsSequenceType(NamespaceToPrefixResolver nsresolver);
	
	/** Prime method.
	 * Register all namespaces and their prefixes used by this sequence type.  
	 * @param reg a place to register namespace bindings
	 */
	public abstract void registerAllNamespaces(NamespaceContextRegistry reg);


	
	public abstract int getTypeCode();
	
	
    /**
     * See {@link SmSequenceType#getRemainingAfterType(SmSequenceType, boolean)}.
     * A useful implementation retrieves the results of removing t from each child.
     */
    public abstract SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType t,boolean optional);
    
    
	public abstract SmSequenceType prime();

	public abstract SmSequenceType commonPrimeWith(SmSequenceType s);


	/**
	 * See {@link SmSequenceType#skip()} for details.
	 */
	public abstract SmSequenceTypeRemainder skip();
	
	/**
	 * Merges choices composed ENTIRELY of element types matching
	 * [name, anyType].  This method does NOT go deeper into the
	 * merged sequence type to do further detailed merges, but merges
	 * only those tags which are at the top-level.
	 * 
	 * @return the merged sequence type, or this one if nothing was changed. 
	 * 
	 */
	public abstract SmSequenceType mergeDuplicateChoices();


    /**
     * Skip nodes until a node test matches, then stop. The resulting type
     * should either be the type specified or {@link StandardSequenceTypes#emptySequenceType}.
     */
	public abstract SmSequenceType getCommonShortestRemainder(SmSequenceType st);

	public abstract SmSequenceType createWithContext(SmSequenceTypeContext contxt);
	
	//end non-final prime methods
	
	/**
	 * Return a cardinality class which represents the length of item sequence in
	 * which every item must match this SequenceType.
	 * 
	 * <p>Every SequenceType in prime form matches a sequence of items  
	 * with a length within any one of the four cardinality classes exactly, according 
	 * to the outermost quantifier.</p>
	 */
	public abstract SmCardinality quantifier();

	protected CombinedSequenceType(SmSequenceTypeContext context,SmSequenceType c1, SmSequenceType c2) {
		super(context);
		this.firstComponent = c1;
		this.secondComponent = c2;
		// The check runs after the fields are assigned, but a null component still aborts
		// construction. Any instance that exists therefore has two non-null components.
		if(c1==null || c2==null) throw new NullPointerException();
	}
	
	
	
	

}
