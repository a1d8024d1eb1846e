/*
 * Builds a shared set of sequence-type constants once, when the class is initialized: atomic value
 * types, one per XSDL simple type, then node types, choices over them through
 * SequenceTypeFactory.anyOfTypes, optional and repeating forms through occurrenceType, and chains
 * of the nil, type and schema-location attributes through concatType. Static fields initialize in
 * textual order, so each composite relies on the constants declared above it having already been
 * built. Many later fields reuse the same objects, for example the whole list of function argument
 * and result types.
 */
package com.tibco.xml.schema.sequence;

import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeContext;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.sequence2.SequenceTypes;
import com.tibco.xml.schema.flavor.XSDL;

/**
 * Holds only static fields and declares no methods, so all of its work runs during class
 * initialization, and a failure in any factory call there fails the whole class.
 */
public class StandardSequenceTypes {
	
    /**
     * Each atomic constant is built directly from its constructor with a null context and one XSDL
     * type constant; the entries up to languageType all follow this pattern.
     */
    public static final SmSequenceType stringType = new AtomicValueSequenceType(null, XSDL.STRING);
    public static final SmSequenceType normalizedStringType = new AtomicValueSequenceType(null, XSDL.NORMALIZED_STRING);
	public static final SmSequenceType uriReferenceType = new AtomicValueSequenceType(null,XSDL.URI_REFERENCE); 
    public static final SmSequenceType tokenType = new AtomicValueSequenceType(null, XSDL.TOKEN);
    public static final SmSequenceType ncNameType = new AtomicValueSequenceType(null, XSDL.NCNAME);
    public static final SmSequenceType nameType = new AtomicValueSequenceType(null, XSDL.NAME);
	public static final SmSequenceType dateTimeType = new AtomicValueSequenceType(null, XSDL.DATETIME);
	public static final SmSequenceType dateType = new AtomicValueSequenceType(null, XSDL.DATE);
	public static final SmSequenceType timeType = new AtomicValueSequenceType(null,XSDL.TIME); 
	public static final SmSequenceType floatType = new AtomicValueSequenceType(null, XSDL.FLOAT);
	public static final SmSequenceType doubleType = new AtomicValueSequenceType(null, XSDL.DOUBLE);
	public static final SmSequenceType decimalType = new AtomicValueSequenceType(null, XSDL.DECIMAL);
	public static final SmSequenceType booleanType = new AtomicValueSequenceType(null, XSDL.BOOLEAN);
    public static final SmSequenceType base64BinaryType = new AtomicValueSequenceType(null, XSDL.BASE64_BINARY);
    public static final SmSequenceType hexBinaryType = new AtomicValueSequenceType(null, XSDL.HEX_BINARY);
    public static final SmSequenceType qnameType = new AtomicValueSequenceType(null, XSDL.QNAME);
    public static final SmSequenceType byteType = new AtomicValueSequenceType(null, XSDL.BYTE);
    public static final SmSequenceType durationType = new AtomicValueSequenceType(null, XSDL.DURATION);
    public static final SmSequenceType dayTimeDurationType = new AtomicValueSequenceType(null, XSDL.DAY_TIME_DURATION);
    public static final SmSequenceType yearMonthDurationType = new AtomicValueSequenceType(null, XSDL.YEAR_MONTH_DURATION);
    public static final SmSequenceType integerType = new AtomicValueSequenceType(null,XSDL.INTEGER); 
    public static final SmSequenceType intType = new AtomicValueSequenceType(null,XSDL.INT); 
    public static final SmSequenceType longType = new AtomicValueSequenceType(null,XSDL.LONG); 
    public static final SmSequenceType shortType = new AtomicValueSequenceType(null,XSDL.SHORT); 
    public static final SmSequenceType nmtokenType = new AtomicValueSequenceType(null,XSDL.NMTOKEN); 
    public static final SmSequenceType nonNegativeIntegerType = new AtomicValueSequenceType(null,XSDL.NON_NEGATIVE_INTEGER); 
    public static final SmSequenceType nonPositiveIntegerType = new AtomicValueSequenceType(null,XSDL.NON_POSITIVE_INTEGER); 
    public static final SmSequenceType positiveIntegerType = new AtomicValueSequenceType(null,XSDL.POSITIVE_INTEGER); 
    public static final SmSequenceType negativeIntegerType = new AtomicValueSequenceType(null,XSDL.NEGATIVE_INTEGER); 
    public static final SmSequenceType unsignedLongType = new AtomicValueSequenceType(null,XSDL.UNSIGNED_LONG); 
    public static final SmSequenceType unsignedIntType = new AtomicValueSequenceType(null,XSDL.UNSIGNED_INT); 
    public static final SmSequenceType unsignedShortType = new AtomicValueSequenceType(null,XSDL.UNSIGNED_SHORT); 
    public static final SmSequenceType unsignedByteType = new AtomicValueSequenceType(null,XSDL.UNSIGNED_BYTE); 
	public static final SmSequenceType monthDayType = new AtomicValueSequenceType(null, XSDL.MONTH_DAY); 
	public static final SmSequenceType yearMonthType = new AtomicValueSequenceType(null, XSDL.YEAR_MONTH);
	public static final SmSequenceType monthType = new AtomicValueSequenceType(null, XSDL.MONTH);
	public static final SmSequenceType yearType = new AtomicValueSequenceType(null, XSDL.YEAR);
	public static final SmSequenceType dayType = new AtomicValueSequenceType(null, XSDL.DAY);
	public static final SmSequenceType languageType = new AtomicValueSequenceType(null, XSDL.LANGUAGE);
	/**
	 * A choice of integer, double and float; these three must stay declared above this line,
	 * because static fields initialize in textual order and the array is filled at this point.
	 */
	public static final SmSequenceType numericUnionType = 
		SequenceTypeFactory.anyOfTypes(new SmSequenceType[]{integerType,doubleType,floatType});
	public static final SmSequenceType anySimpleType = new AtomicValueSequenceType(null,XSDL.ANY_SIMPLE_TYPE);
	/**
	 * This constant is the ErrorSequenceType singleton itself, not a new instance.
	 */
	public static final SmSequenceType anyItemSequence = ErrorSequenceType.INSTANCE;
	/**
	 * anyItemType and emptySequenceType are two separate VoidSequenceType objects built the same
	 * way, so a reference comparison between them is false; only this one is typed as
	 * SequenceTypeTag.
	 */
	public static final SequenceTypeTag anyItemType = new VoidSequenceType(); 
	public static final SmSequenceType emptySequenceType = new VoidSequenceType();
	/**
	 * The casts give each null argument a static type, which is what picks the constructor when
	 * overloads differ only in parameter types.
	 */
	public static final SmSequenceType elementType = new ElementSequenceType((SmSequenceTypeContext)null,(SmElement)null,(SmType)null);
	/**
	 * A DocumentSequenceType with both arguments null, used below as one alternative in several
	 * node choices.
	 */
	public static final SmSequenceType elementChoiceType = 
		new DocumentSequenceType(null,null);
	/**
	 * Built like elementType, with null context, attribute and type, each cast so that the
	 * constructor is chosen by parameter type.
	 */
	public static final SmSequenceType attributeType = new AttributeNodeType((SmSequenceTypeContext) null,(SmAttribute) null,(SmType) null);
	public static final SmSequenceType textType = new TextNodeType(null,null);
	public static final SmSequenceType commentType = new CommentSequenceType(null);
	public static final SmSequenceType piType = new ProcessingInstructionSequenceType(null,null,null);
	/**
	 * Alternatives are the DocumentSequenceType constant elementChoiceType and the
	 * ElementSequenceType constant elementType.
	 */
	public static final SmSequenceType elementOrAttributeChoice = 
		SequenceTypeFactory.anyOfTypes(new SmSequenceType[]{elementChoiceType, elementType});
	/**
	 * The broadest node choice, with six alternatives: document, element, attribute, text, comment
	 * and processing instruction.
	 */
	public static final SmSequenceType nodeChoiceType = 
		SequenceTypeFactory.anyOfTypes(new SmSequenceType[]{elementChoiceType, elementType,
				attributeType, textType, commentType, piType});
	/**
	 * Nests the six-way node choice inside a second choice with anySimpleType, so both node and
	 * atomic items fall under one type.
	 */
	public static final SmSequenceType nodeOrAnyChoice = 
		SequenceTypeFactory.anyOfTypes(new SmSequenceType[]{nodeChoiceType, anySimpleType});
	/**
	 * Four alternatives for nodes found among an element's children; attributeType and
	 * elementChoiceType are left out.
	 */
	public static final SmSequenceType childNodeChoice = 
		SequenceTypeFactory.anyOfTypes(new SmSequenceType[]{elementType, textType, 
				commentType, piType});
	/**
	 * Unlike the generic attributeType constant, this one is made by the factory from a specific
	 * attribute name.
	 */
	public static final SmSequenceType nilAttributeType = 
	    SequenceTypeFactory.attributeType(XSDL.ATTR_NIL);
	/**
	 * Narrows nilAttributeType by asserting its typed value against a valued boolean type;
	 * nilAttributeType must be initialized before this line.
	 */
	public static final SmSequenceType nilTrueAttributeType = 
	    nilAttributeType.assertTypedValue(SequenceTypeFactory.valuedType(XSDL.BOOLEAN, XsBoolean.FALSE));
	/**
	 * This and the next field wrap the two nil attribute types with OPTIONAL cardinality.
	 */
	public static final SmSequenceType optionalNilAttribute = 
	    SequenceTypeFactory.occurrenceType(nilAttributeType,SmCardinality.OPTIONAL);
	public static final SmSequenceType optionalNilTrueAttribute = 
	    SequenceTypeFactory.occurrenceType(nilTrueAttributeType,SmCardinality.OPTIONAL);
	/**
	 * The optional wrappers from here down to optionalUriReference each pair one constant declared
	 * above with SmCardinality.OPTIONAL.
	 */
	public static final SmSequenceType optionalText = 
		SequenceTypeFactory.occurrenceType(textType,SmCardinality.OPTIONAL);
	public static final SmSequenceType optionalNode = 
		SequenceTypeFactory.occurrenceType(nodeChoiceType,SmCardinality.OPTIONAL);
	public static final SmSequenceType optionalNodeOrAny = 
		SequenceTypeFactory.occurrenceType(nodeOrAnyChoice,SmCardinality.OPTIONAL);
	public static final SmSequenceType optionalAny = 
		SequenceTypeFactory.occurrenceType(anySimpleType,SmCardinality.OPTIONAL);
	/**
	 * The base constants for these optional atomic types come from the atomic block at the top of
	 * the class.
	 */
	public static final SmSequenceType optionalBoolean = 
        SequenceTypeFactory.occurrenceType(booleanType,SmCardinality.OPTIONAL);
	public static final SmSequenceType optionalString = 
        SequenceTypeFactory.occurrenceType(stringType,SmCardinality.OPTIONAL);
	public static final SmSequenceType optionalDouble = 
        SequenceTypeFactory.occurrenceType(doubleType,SmCardinality.OPTIONAL);
	public static final SmSequenceType optionalInteger = 
        SequenceTypeFactory.occurrenceType(integerType,SmCardinality.OPTIONAL);
	public static final SmSequenceType optionalDecimal = 
        SequenceTypeFactory.occurrenceType(decimalType,SmCardinality.OPTIONAL);
	public static final SmSequenceType optionalDate = 
        SequenceTypeFactory.occurrenceType(dateType,SmCardinality.OPTIONAL);
	public static final SmSequenceType optionalDateTime = 
        SequenceTypeFactory.occurrenceType(dateTimeType,SmCardinality.OPTIONAL);
	public static final SmSequenceType optionalTime = 
        SequenceTypeFactory.occurrenceType(timeType,SmCardinality.OPTIONAL);
	public static final SmSequenceType optionalDayTimeDuration = 
        SequenceTypeFactory.occurrenceType(dayTimeDurationType,SmCardinality.OPTIONAL);
	public static final SmSequenceType optionalYearMonthDuration = 
        SequenceTypeFactory.occurrenceType(yearMonthDurationType,SmCardinality.OPTIONAL);
    public static final SmSequenceType optionalQName = 
        SequenceTypeFactory.occurrenceType(qnameType, SmCardinality.OPTIONAL);
    public static final SmSequenceType optionalNcName = 
        SequenceTypeFactory.occurrenceType(ncNameType, SmCardinality.OPTIONAL);
    public static final SmSequenceType optionalUriReference = 
        SequenceTypeFactory.occurrenceType(uriReferenceType, SmCardinality.OPTIONAL); 
	/**
	 * Repeating text is built with REPEATING, while the next field uses the separate
	 * UNKNOWN_REPEATING cardinality on the same textType.
	 */
	public static final SmSequenceType repeatingText = 
		SequenceTypeFactory.occurrenceType(textType,SmCardinality.REPEATING);
    public static final SmSequenceType unknownRepeatingText = 
        SequenceTypeFactory.occurrenceType(textType,SmCardinality.UNKNOWN_REPEATING);
	public static final SmSequenceType repeatingComment = 
		SequenceTypeFactory.occurrenceType(commentType,SmCardinality.REPEATING);
	/**
	 * repeatingElementSeq further down makes the same factory call with the same arguments;
	 * whether the two fields end up holding one object depends on the factory.
	 */
	public static final SmSequenceType repeatingElement = 
        SequenceTypeFactory.occurrenceType(elementType,SmCardinality.REPEATING);
	public static final SmSequenceType repeatingAttribute = 
        SequenceTypeFactory.occurrenceType(attributeType,SmCardinality.REPEATING);
    public static final SmSequenceType repeatingBoolean = 
        SequenceTypeFactory.occurrenceType(booleanType,SmCardinality.REPEATING);
    public static final SmSequenceType repeatingDouble = 
        SequenceTypeFactory.occurrenceType(doubleType,SmCardinality.REPEATING);
    public static final SmSequenceType repeatingString = 
        SequenceTypeFactory.occurrenceType(stringType,SmCardinality.REPEATING);
    public static final SmSequenceType repeatingInteger = 
        SequenceTypeFactory.occurrenceType(integerType,SmCardinality.REPEATING);
    /**
     * The repeating form of the six-way node choice.
     */
    public static final SmSequenceType repeatingNode = 
		SequenceTypeFactory.occurrenceType(nodeChoiceType,SmCardinality.REPEATING);
    /**
     * The repeating node-or-atomic choice; DEFAULT_TYPE and every alias below refer to this exact
     * object.
     */
    public static final SmSequenceType repeatingNodeOrAny = 
		SequenceTypeFactory.occurrenceType(nodeOrAnyChoice,SmCardinality.REPEATING);
    /**
     * Both numeric wrappers reuse numericUnionType, one with OPTIONAL and one with REPEATING
     * cardinality.
     */
    public static final SmSequenceType OPTIONAL_NUMERIC = SequenceTypeFactory.occurrenceType(numericUnionType, SmCardinality.OPTIONAL);
    public static final SmSequenceType NUMERIC_SEQUENCE = SequenceTypeFactory.occurrenceType(numericUnionType, SmCardinality.REPEATING);
    /**
     * Built directly, like the atomic block above, with a null context.
     */
    public static final SmSequenceType UNTYPED_ATOMIC = new AtomicValueSequenceType(null, XSDL.UNTYPED_ATOMIC);
    /**
     * Argument and result types of the xquery.functions signatures; nothing narrows them beyond
     * any sequence of items.
     */
    public static final SmSequenceType DEFAULT_TYPE = repeatingNodeOrAny;
    /**
     * Every name in this declaration holds the same object as repeatingNodeOrAny, so == between
     * any two of them is true; giving one of them a narrower type means changing only its own
     * initializer.
     */
    public static final SmSequenceType EXTRA_ARG_TYPE = repeatingNodeOrAny, SINGLE_ARG_TYPE = repeatingNodeOrAny, CASE_TYPE = repeatingNodeOrAny,
        ZERO_OPTION_RESULT_TYPE = repeatingNodeOrAny, TYPED_PAIR_ARG_TYPE = repeatingNodeOrAny, TAIL_ARG_TYPE = repeatingNodeOrAny,
        VALUE_RESULT_TYPE = repeatingNodeOrAny, FIRST_RESULT_TYPE = repeatingNodeOrAny, SECOND_RESULT_TYPE = repeatingNodeOrAny,
        THIRD_RESULT_TYPE = repeatingNodeOrAny, FOURTH_RESULT_TYPE = repeatingNodeOrAny, ITEM_RESULT_TYPE = repeatingNodeOrAny,
        ABSTRACT_RESULT_TYPE = repeatingNodeOrAny, VARIADIC_ARG_TYPE = repeatingNodeOrAny, VALUE_ARG_TYPE = repeatingNodeOrAny,
        TYPED_PAIR_RESULT_TYPE = repeatingNodeOrAny, STRING_OPTION_TYPE = repeatingNodeOrAny, PAIR_ARGS_RESULT_TYPE = repeatingNodeOrAny,
        OPTIONAL_ARG_TYPE = repeatingNodeOrAny, NO_ARG_RESULT_TYPE = repeatingNodeOrAny, LEADING_ARG_TYPE = repeatingNodeOrAny,
        INT_ARG_TYPE = repeatingNodeOrAny, FOUR_ARG_RESULT_TYPE = repeatingNodeOrAny;
    /**
     * The repeating form of anySimpleType, alongside optionalAny above.
     */
    public static final SmSequenceType repeatingAny =
        SequenceTypeFactory.occurrenceType(anySimpleType, SmCardinality.REPEATING);
	/**
	 * Same arguments as repeatingElement, declared separately.
	 */
	public static final SmSequenceType repeatingElementSeq = 
		SequenceTypeFactory.occurrenceType(elementType,SmCardinality.REPEATING);
	/**
	 * Wraps the four-way child node choice with REPEATING cardinality.
	 */
	public static final SmSequenceType repeatingChildNode = 
		SequenceTypeFactory.occurrenceType(childNodeChoice,SmCardinality.REPEATING);
	/**
	 * The type attribute is made by the factory, then wrapped as optional on the next field.
	 */
	public static final SmSequenceType typeAttribute = 
        SequenceTypeFactory.attributeType(XSDL.ATTR_TYPE);
	public static final SmSequenceType optionalTypeAttribute = 
        SequenceTypeFactory.occurrenceType(typeAttribute,SmCardinality.OPTIONAL);
	/**
	 * This field and the three after it build the schema-location attribute and the no-namespace
	 * schema-location attribute, each also in an optional form.
	 */
	public static final SmSequenceType schemaLocationAttribute = 
		    SequenceTypeFactory.attributeType(XSDL.ATTR_SCHEMA_LOCATION);
	public static final SmSequenceType optionalSchemaLocation = 
		    SequenceTypeFactory.occurrenceType(schemaLocationAttribute,SmCardinality.OPTIONAL);
	public static final SmSequenceType noNamespaceSchemaLocationAttribute = 
			    SequenceTypeFactory.attributeType(XSDL.ATTR_NO_NAMESPACE_SCHEMA_LOCATION);
	public static final SmSequenceType optionalNoNamespaceSchemaLocation = 
			    SequenceTypeFactory.occurrenceType(noNamespaceSchemaLocationAttribute,SmCardinality.OPTIONAL);
	/**
	 * Private, so it is read only inside this class: it feeds the two nil-and-type chains below
	 * and must be initialized before them.
	 */
	private static final SmSequenceType schemaLocationAttributes =
		SequenceTypeFactory.concatType(optionalSchemaLocation,optionalNoNamespaceSchemaLocation);
	/**
	 * Concatenates, in this order, the optional nil attribute, the optional type attribute, then
	 * the two optional schema-location attributes.
	 */
	public static final SmSequenceType optionalNilAndType =
	    SequenceTypeFactory.concatType(SequenceTypeFactory.concatType(optionalNilAttribute, optionalTypeAttribute), schemaLocationAttributes);
	/**
	 * Same chain as optionalNilAndType, but it starts with the narrowed nil attribute built from
	 * nilTrueAttributeType.
	 */
	public static final SmSequenceType optionalNilTrueAndType =
	    SequenceTypeFactory.concatType(SequenceTypeFactory.concatType(optionalNilTrueAttribute, optionalTypeAttribute), schemaLocationAttributes);
	/**
	 * Passes elementType to a helper from the sequence2 package; elementType must already be
	 * initialized, and it is, since it is declared near the top.
	 */
	public static final SmSequenceType wrappedElementType = SequenceTypes.combineAxesWithDefaults(elementType);
}
