/*
 * Declares everything the XPath typing code asks of a type: identity and printing, schema links,
 * navigation by axis and node test, rewriting, and matching against content models. Navigation and
 * replace methods return a type, which the expression code passes on as the next step's input. The
 * pre-coercion path and the untyped input mode are the only setters.
 */
package com.tibco.xml.xmodel.xpath.type;

import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.schema.IParticleTerm;
import com.tibco.xml.xmodel.schema.IType;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.schema.NativeType;
import com.tibco.xml.xmodel.xpath.ErrorMessage;

/**
 * The static type of an XPath value or of a part of an XML stream: atomic values, nodes and the
 * sequences, choices, interleaves and repeats made of them. The type code tells the kind.
 */
public interface XType {

    /**
     * The shown equalsType implementations compare this code first, and EmptyXType's hash is the
     * code itself.
     */
    int getTypeCode();

    boolean equalsType(XType type);

    String formatAsSequenceType(INamespaceResolver resolver);

    String toStringNoPrefixes();

    XTypeContext getContext();

    XType createWithContext(XTypeContext newContext);

    ErrorMessage checkLiteralValue(String value);

    IType getActualType();

    XType prime();

    boolean isUnresolvedRef();

    boolean isAbstract(boolean searchWithin);

    boolean isMessage();

    boolean isPart();

    boolean isNillable();

    boolean isMixed();

    boolean isWildcard();

    MyExpandedName getName();

    String getLocalName();

    IParticleTerm getParticleTerm();

    Object getIdentityTerm();

    String getUserMessage();

    boolean getIsAccountedFor();

    String getConstantValue();

    XType getFirstChildComponent();

    XType getSecondChildComponent();

    /**
     * Callers read getMinOccurs from this, and XTypeComparator counts a leftover with a minimum of
     * 0 as optional.
     */
    XOccurrence quantifier();

    XOccurrence getOccurrence();

    XType typedValue();

    XType simplify();

    XType mergeDuplicateChoices();

    boolean equalsAtomicType(XType type);

    boolean isEqualOrDerivedFromNativeType(NativeType nativeType);

    void registerAllNamespaces(INamespaceResolver reg);

    String getNodeStepElement(INamespaceResolver resolver);

    String[] getNodePath(INamespaceResolver resolver);

    boolean willDisplayNode();

    /**
     * Each test and axis returns the resulting type. StepExpr treats an empty result from a
     * non-empty axis as a missing name.
     */
    XType nameTest(MyExpandedName name);

    XType nodeTest();

    XType textTest();

    XType commentTest();

    XType processingInstructionTest(String targetName);

    XType getElementInContext(MyExpandedName qname);

    XType getAttributeInContext(MyExpandedName qname);

    XType attributeAxis();

    XType childAxis();

    XType descendantAxis();

    XType followingSiblingAxis();

    XType precedingSiblingAxis();

    XType parentAxis();

    XType selfAxis();

    XType getDocumentType();

    XType replaceType(IType replacementType);

    XType replaceTypedValue(XType type);

    XType replaceNamedXType(MyExpandedName name, XType type);

    XType replaceAttributeAxis(XType attributesContent);

    XType replaceChildAxis(XType replacement);

    XType leastCommonRemainder(XType type);

    XType[] getSkippedTermsTo(XType type);

    /**
     * Returns null when the matcher cannot be found. Otherwise the result's getRemainder holds
     * what is left and getSkipped holds what was passed over. Sibling lookups pass true for
     * ignoreRequirement, and assignability passes false.
     */
    XTypeRemainder getRemainingAfterType(XType matcher, boolean ignoreRequirement);

    XTypeRemainder skip();

    void setPreCoercionPath(String path);

    String getPreCoercionPath();

    boolean isUntypedInputMode();

    void setUntypedInputMode(boolean inEditor);
}
