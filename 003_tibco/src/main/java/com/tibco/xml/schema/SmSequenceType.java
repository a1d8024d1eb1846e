package com.tibco.xml.schema;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContextRegistry;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlSequence;

/**
 * The SmSequenceType represents an immutable XPath sequence type. Operator methods
 * return either new instances of SmSequenceType, or existing ones.
 */
public interface SmSequenceType {
    
    /**
     * The type resulting from a previous error.
     */
    public static final int TYPE_CODE_PREVIOUS_ERROR=1;
    /** 
     * The void type.
     */
    public static final int TYPE_CODE_VOID=2;
    /**
     * An element.
     */
    public static final int TYPE_CODE_ELEMENT=3;
    /**
     * An attribute.
     */
    public static final int TYPE_CODE_ATTRIBUTE=4;
    /**
     * A document root.
     */
    public static final int TYPE_CODE_DOCUMENT_ROOT=5;
    /**
     * A text value.
     */
    public static final int TYPE_CODE_TEXT=6;
    /**
     * A namespace.
     */
    public static final int TYPE_CODE_NAMESPACE=7;
    /**
     * A comment.
     */
    public static final int TYPE_CODE_COMMENT=8;
    /**
     * A processing instruction.
     */
    public static final int TYPE_CODE_PROCESSING_INSTRUCTION=9;
    /**
     * A sequence of two types.
     */
    public static final int TYPE_CODE_SEQUENCE=10;
    /**
     * A choice between two types.
     */
    public static final int TYPE_CODE_CHOICE=11;
    /**
     * An orderless combination of two types.
     */
    public static final int TYPE_CODE_INTERLEAVE=12;
    /**
     * A repeated type.
     */
    public static final int TYPE_CODE_REPEATS=13;
    /**
     * A simple type.
     */
    public static final int TYPE_CODE_SIMPLE=14;
    /**
     * Type contains a parenthesis at top level.
     */
    public static final int TYPE_CODE_PAREN=15;
    /**
     * The none type.
     */
    public static final int TYPE_CODE_NONE=16;
    
    /**
     * Property. whether this binding's type is final.
     */
    public boolean isInstanceFinal();
    
    /**
     * Property. whether this binding's type is abstract.
     */
    public boolean isAbstractType(boolean abstractInherited);
    
    /**
     * Property. whether this instance's element has the nillable attribute set.
     */
    public boolean isNillable();
    
    /**
     * Property. whether this binding's type is mixed
     */
    public boolean isMixed();
    
    /**
     * Property. whether the nillability of this type is known.
     */
    public boolean isNillabilityKnown();

    /**
     * Returns the sequence type of the head of this node's substitution group.
     */
    public SmSequenceType getSubstitutionGroup();
    
    /**
     * Get the type for the parent axis.
     */
    public SmSequenceType parentAxis();

    /**
     * Get the type for the self axis
     */
    public SmSequenceType selfAxis();

    /**
     * Get the type for the child axis
     */
    public SmSequenceType childAxis();

    /**
     * Get the type for the following-sibling axis.
     */
    public SmSequenceType followingSiblingAxis();

    /**
     * Get the type for the preceding-sibling axis.
     */
    public SmSequenceType precedingSiblingAxis();

    /**
     * The reverse of the child axis.
     * This calculates what parent the given child can match with, in the given context.
     */
    public SmSequenceType assertChildAxis(SmSequenceType child);

    /**
     * Get a type formed by restricting this type to one with the corresponding schema type
     * @param type the schema type
     */
    public SmSequenceType assertType(SmType type);
    
    /**
     * The descendant axis
     */
    public SmSequenceType descendantAxis();

    /**
     * Get the type for the attribute axis
     */
    public SmSequenceType attributeAxis();

    /**
     * Assert attributes for this type, i.e. returns a type which says that it
     * can be matched by this type with one of the provided attributes
     */
    public SmSequenceType assertAttributeAxis(SmSequenceType attribute);
    
    /**
     * return the first child component
     */
    public SmSequenceType getFirstChildComponent();
    
    /**
     * return the second child component
     */
    public SmSequenceType getSecondChildComponent();
    
    /**
     * Get the particle term on this type.
     */
    public SmParticleTerm getParticleTerm();
    
    /**
     * Get the document type.
     */
    public SmSequenceType getDocumentType();

    /**
     * Get the overriding type of an element.
     */
    public SmType getElementOverrideType();
    
    /**
     * Get the static context for this type.
     */
    public SmSequenceTypeContext getContext();
    
    /**
     * If this type represents only a simple type, get that type.
     */
    public SmType getSimpleType();

    /**
     * Get the encoded value of this type.
     */
    public SmSequenceType encodedValue();

    /**
     * Return the string value of this sequence.
     */
    public SmSequenceType stringValue();
    
    /**
     * Get the typed value of this type.
     * @param allowSequence whether a sequence of values is allowed
     */
    public SmSequenceType typedValue(boolean allowSequence);

    /**
     * If this type is a simple value, applies the given type to it and returns
     * the result.
     */
    public SmSequenceType assertTypedValue(SmSequenceType typedValue);
 
    /**
     * Simplify the sequence type, if advantageous to do so.
     *
     * @param overridesOnly If true, convert choices of elements
     *      into elements with overriding types
     */
    public SmSequenceType simplify(boolean overridesOnly);

    /**
     * Merge choices of the same element into a single element, if advantageous to do so.
     */
    public SmSequenceType mergeDuplicateChoices();

    /**
     * Return the name of this binding, if any
     */
    public ExpandedName getName(); 
    
    /**
     * Get the quantifier for this type
     */
    public SmCardinality quantifier();

    /**
     * Return a sequence type that is the remainder when the other
     * sequence type has been deleted from this one.
     */
    public SmSequenceType leastCommonRemainder(SmSequenceType skippedAndOptionallyMatchedOnly);
    
    /**
     * Get the sequence types that represent the nodes that are "skipped" when
     * moving from this type to the other.
     */
    public SmSequenceType[] getSkippedTermsTo(SmSequenceType other);

    /**
     * Get the node path
     */
    public String[] getNodePath(NamespaceResolver nr);
    
    /**
     * Get the name of the step at the end of the path for this node
     */
    public String getNodeStepElement(NamespaceResolver nr);

    /**
     * Get the occurrence for this node
     */
    public SmCardinality getOccurrence();
    
    /**
     * Returns whether this type has been accounted for.
     */
    public boolean getIsAccountedFor();
    
    /**
     * If this sequence type has a single, known value, return it.
     */
    public XmlSequence getConstantValue();

    /**
     * Returns true if the two sequence types are exactly equal.
     */
    public boolean equalsType(SmSequenceType other);

    /**
     * Return a string suitable for display. 
     * @param nr to resolve prefix mappings
     */
    public String formatAsSequenceType(NamespaceToPrefixResolver nr);

    /**
     * Add all the namespaces to the registry.
     */
    public void registerAllNamespaces(NamespaceContextRegistry nr); 
    
    /**
     * Get the type code for this sequence type (TYPE_CODE_XXX)
     * @return the type code for this sequence type
     */
    public int getTypeCode();

    /**
     * Calculate the intersection of the name test with this type.
     */
    public SmSequenceType nameTest(ExpandedName name);

    /**
     * Calculate the intersection of the name test and the given type with this type.
     */
    public SmSequenceType assertNameTest(ExpandedName name, SmSequenceType type);

    /**
     * Calculate the intersection of the text() type test with this type.      
     */
    public SmSequenceType textTest();

    /**
     * Calculate the intersection of the comment() type test with this type.      
     */
    public SmSequenceType commentTest();

    /**
     * Calculate the intersection of the item() type test with this type.      
     */
    public SmSequenceType itemTest();

    /**
     * Calculate the intersection of the node() type test with this type.      
     */
    public SmSequenceType nodeTest();

    /**
     * Calculate the intersection of the processing-instruction() type test with this type.      
     */
    public SmSequenceType processingInstructionTest(ExpandedName pi, String parameterName);

    /**
     * Get the remainder of this type after the given type.
     */
    public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType type, boolean flag);

    /**
     * Get the prime type of this type.
     */
    public SmSequenceType prime();

    /**
     * Get the prime type common to this type and the other.
     * @param other the other sequence type
     */
    public SmSequenceType commonPrimeWith(SmSequenceType other);

    /**
     * @return the type of the named element in this context.
     */
    public SmSequenceType getElementInContext(ExpandedName name);

    /**
     * @return the type of the named attribute in this context.
     */
    public SmSequenceType getAttributeInContext(ExpandedName name);

    /**
     * Skip this type.
     */
    public SmSequenceTypeRemainder skip();
    
    /**
     * Get the shortest remainder common to this type and the other.
     */
    public SmSequenceType getCommonShortestRemainder(SmSequenceType other);

   /**
     * Create a new instance of this class with the new context.
     *
     * @param context the new context
     * @return the copy with the new context
     */
    public SmSequenceType createWithContext(SmSequenceTypeContext context);

    /**
     * Get a user-readable message.
     *
     * @return the user readable message
     */
    public String getUserMessage();

}
