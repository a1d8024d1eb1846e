/*
 * Holds a catalogue of sequence-type constants that are built once, when the class loads. The set
 * includes atomic types wrapping the XSDL built-in types, the node-kind types, choices that
 * combine them, and optional or repeating forms made with SmSequenceTypeFactory.createRepeats.
 * Later constants are composed from earlier ones. Static fields initialize in declaration order,
 * so each constant must stay below every constant it uses. The xsi attribute constants at the end
 * are interleaved into two attribute sets, one for nillable elements and one for non-nillable
 * elements. The class has no instance state; callers reach everything through its static fields.
 */
package com.tibco.xml.schema.xtype;

import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeContext;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;

/**
 * Constant holder only. All members are public static final except one private helper used by the
 * two MAGIC_ATTRIBUTES sets.
 */
public class SMDT {

    /**
     * Each atomic constant from here down to LANGUAGE wraps one XSDL built-in type in an
     * AtomicSequenceType, always passing null as the first constructor argument.
     */
    public static final SmSequenceType STRING = new AtomicSequenceType(null,
            XSDL.STRING);

    public static final SmSequenceType NORMALIZED_STRING = new AtomicSequenceType(
            null, XSDL.NORMALIZED_STRING);

    public static final SmSequenceType URI_REFERENCE = new AtomicSequenceType(
            null, XSDL.URI_REFERENCE);

    public static final SmSequenceType TOKEN = new AtomicSequenceType(null,
            XSDL.TOKEN);

    public static final SmSequenceType NCNAME = new AtomicSequenceType(null,
            XSDL.NCNAME);

    public static final SmSequenceType NAME = new AtomicSequenceType(null,
            XSDL.NAME);

    public static final SmSequenceType DATETIME = new AtomicSequenceType(null,
            XSDL.DATETIME);

    public static final SmSequenceType DATE = new AtomicSequenceType(null,
            XSDL.DATE);

    public static final SmSequenceType TIME = new AtomicSequenceType(null,
            XSDL.TIME);

    public static final SmSequenceType FLOAT = new AtomicSequenceType(null,
            XSDL.FLOAT);

    public static final SmSequenceType DOUBLE = new AtomicSequenceType(null,
            XSDL.DOUBLE);

    public static final SmSequenceType DECIMAL = new AtomicSequenceType(null,
            XSDL.DECIMAL);

    public static final SmSequenceType BOOLEAN = new AtomicSequenceType(null,
            XSDL.BOOLEAN);

    public static final SmSequenceType BASE64_BINARY = new AtomicSequenceType(
            null, XSDL.BASE64_BINARY);

    public static final SmSequenceType HEX_BINARY = new AtomicSequenceType(
            null, XSDL.HEX_BINARY);

    public static final SmSequenceType QNAME = new AtomicSequenceType(null,
            XSDL.QNAME);

    public static final SmSequenceType BYTE = new AtomicSequenceType(null,
            XSDL.BYTE);

    public static final SmSequenceType DURATION = new AtomicSequenceType(null,
            XSDL.DURATION);

    public static final SmSequenceType DAY_TIME_DURATION = new AtomicSequenceType(
            null, XSDL.DAY_TIME_DURATION);

    public static final SmSequenceType YEAR_MONTH_DURATION = new AtomicSequenceType(
            null, XSDL.YEAR_MONTH_DURATION);

    public static final SmSequenceType INTEGER = new AtomicSequenceType(null,
            XSDL.INTEGER);

    public static final SmSequenceType INT = new AtomicSequenceType(null,
            XSDL.INT);

    public static final SmSequenceType LONG = new AtomicSequenceType(null,
            XSDL.LONG);

    public static final SmSequenceType SHORT = new AtomicSequenceType(null,
            XSDL.SHORT);

    public static final SmSequenceType NMTOKEN = new AtomicSequenceType(null,
            XSDL.NMTOKEN);

    public static final SmSequenceType NON_NEGATIVE_INTEGER = new AtomicSequenceType(
            null, XSDL.NON_NEGATIVE_INTEGER);

    public static final SmSequenceType NON_POSITIVE_INTEGER = new AtomicSequenceType(
            null, XSDL.NON_POSITIVE_INTEGER);

    public static final SmSequenceType POSITIVE_INTEGER = new AtomicSequenceType(
            null, XSDL.POSITIVE_INTEGER);

    public static final SmSequenceType NEGATIVE_INTEGER = new AtomicSequenceType(
            null, XSDL.NEGATIVE_INTEGER);

    public static final SmSequenceType UNSIGNED_LONG = new AtomicSequenceType(
            null, XSDL.UNSIGNED_LONG);

    public static final SmSequenceType UNSIGNED_INT = new AtomicSequenceType(
            null, XSDL.UNSIGNED_INT);

    public static final SmSequenceType UNSIGNED_SHORT = new AtomicSequenceType(
            null, XSDL.UNSIGNED_SHORT);

    public static final SmSequenceType UNSIGNED_BYTE = new AtomicSequenceType(
            null, XSDL.UNSIGNED_BYTE);

    public static final SmSequenceType MONTH_DAY = new AtomicSequenceType(null,
            XSDL.MONTH_DAY);

    public static final SmSequenceType YEAR_MONTH = new AtomicSequenceType(
            null, XSDL.YEAR_MONTH);

    public static final SmSequenceType MONTH = new AtomicSequenceType(null,
            XSDL.MONTH);

    public static final SmSequenceType YEAR = new AtomicSequenceType(null,
            XSDL.YEAR);

    public static final SmSequenceType DAY = new AtomicSequenceType(null,
            XSDL.DAY);

    public static final SmSequenceType LANGUAGE = new AtomicSequenceType(null,
            XSDL.LANGUAGE);

    /**
     * A choice of INTEGER, DOUBLE and FLOAT; DECIMAL is not among its members. This constant
     * refers to constants declared above it, so moving it above them would be an illegal forward
     * reference in a static initializer.
     */
    public static final SmSequenceType ANY_NUMBER = SmSequenceTypeFactory.createChoice(
            new SmSequenceType[] {INTEGER, DOUBLE, FLOAT });

    /**
     * Wraps XSDL.ANY_SIMPLE_TYPE rather than a concrete built-in, so it serves as the atomic side
     * of ITEM and of the optional and repeating atomic-value forms below.
     */
    public static final SmSequenceType ATOMIC_VALUE = new AtomicSequenceType(
            null, XSDL.ANY_SIMPLE_TYPE);

    /**
     * Reuses the existing PreviousErrorSequenceType.INSTANCE rather than creating a new object, so
     * both names refer to the same object.
     */
    public static final SmSequenceType PREVIOUS_ERROR = PreviousErrorSequenceType.INSTANCE;

    /**
     * Declared with the narrower SmSequenceTypeVoid type, so callers can use it where that
     * interface is required without a cast.
     */
    public static final SmSequenceTypeVoid VOID = new VoidSequenceType();

    /**
     * Like PREVIOUS_ERROR, this is the shared INSTANCE of its class rather than a fresh object.
     */
    public static final SmSequenceType NONE = NoneSequenceType.INSTANCE;

    /**
     * Built with a null context, element and type, and cast to those types. The casts select the
     * constructor that takes an SmSequenceTypeContext, an SmElement and an SmType.
     */
    public static final SmSequenceType ELEMENT_NODE = new ElementSequenceType(
            (SmSequenceTypeContext) null, (SmElement) null, (SmType) null);

    public static final SmSequenceType DOCUMENT_NODE = new DocumentSequenceType(
            null, null);

    public static final SmSequenceType ATTRIBUTE_NODE = new AttributeSequenceType(
            (SmSequenceTypeContext) null, (SmAttribute) null, (SmType) null);

    public static final SmSequenceType TEXT_NODE = new TextNodeType(
            null, null);

    public static final SmSequenceType COMMENT_NODE = new CommentSequenceType(
            null);

    public static final SmSequenceType PROCESSING_INSTRUCTION_NODE = new ProcessingInstructionSequenceType(
            null, null, null);

    /**
     * Choice of DOCUMENT_NODE and ELEMENT_NODE; both must already be initialized, which their
     * position above guarantees.
     */
    public static final SmSequenceType DOCUMENT_OR_ELEMENT_NODE = SmSequenceTypeFactory.createChoice(
            new SmSequenceType[] {DOCUMENT_NODE, ELEMENT_NODE });

    /**
     * Choice of the six node-kind constants declared just above: document, element, attribute,
     * text, comment and processing instruction.
     */
    public static final SmSequenceType NODE = SmSequenceTypeFactory.createChoice(new SmSequenceType[] {
            DOCUMENT_NODE, ELEMENT_NODE, ATTRIBUTE_NODE, TEXT_NODE,
            COMMENT_NODE, PROCESSING_INSTRUCTION_NODE });

    /**
     * Combines NODE with ATOMIC_VALUE, so it covers every node kind plus any atomic value.
     */
    public static final SmSequenceType ITEM = SmSequenceTypeFactory.createChoice(new SmSequenceType[] {
            NODE, ATOMIC_VALUE });

    /**
     * Same as NODE but without DOCUMENT_NODE and ATTRIBUTE_NODE, leaving element, text, comment
     * and processing instruction.
     */
    public static final SmSequenceType CHILD_AXIS_NODE = SmSequenceTypeFactory.createChoice(new SmSequenceType[] {
            ELEMENT_NODE, TEXT_NODE, COMMENT_NODE,
            PROCESSING_INSTRUCTION_NODE });

    /**
     * Sequence type for the xsi:nil attribute declaration, created directly from XSDL.ATTR_NIL.
     */
    public static final SmSequenceType XSI_NIL_ATTRIBUTE = SmSequenceTypeFactory.create(XSDL.ATTR_NIL);

    /**
     * Starts from XSI_NIL_ATTRIBUTE and asserts its typed value to be the atomic boolean
     * XsBoolean.FALSE. The attribute may still appear, but only with a false value.
     */
    public static final SmSequenceType XSI_NIL_ALWAYS_FALSE_ATTRIBUTE = XSI_NIL_ATTRIBUTE.assertTypedValue(SmSequenceTypeFactory.createAtomic(XSDL.BOOLEAN, XsBoolean.FALSE));

    /**
     * From here on, each OPTIONAL_ constant wraps the constant it names with
     * SmCardinality.OPTIONAL, and each REPEATING_ constant wraps it with SmCardinality.REPEATING.
     */
    public static final SmSequenceType OPTIONAL_XSI_NIL_ATTRIBUTE = SmSequenceTypeFactory.createRepeats(XSI_NIL_ATTRIBUTE,
            SmCardinality.OPTIONAL);

    public static final SmSequenceType OPTIONAL_XSI_NIL_ALWAYS_FALSE_ATTRIBUTE = SmSequenceTypeFactory.createRepeats(XSI_NIL_ALWAYS_FALSE_ATTRIBUTE,
            SmCardinality.OPTIONAL);

    public static final SmSequenceType OPTIONAL_TEXT_NODE = SmSequenceTypeFactory.createRepeats(TEXT_NODE,
            SmCardinality.OPTIONAL);

    public static final SmSequenceType OPTIONAL_NODE = SmSequenceTypeFactory.createRepeats(NODE,
            SmCardinality.OPTIONAL);

    public static final SmSequenceType OPTIONAL_ITEM = SmSequenceTypeFactory.createRepeats(ITEM,
            SmCardinality.OPTIONAL);

    public static final SmSequenceType OPTIONAL_ATOMIC_VALUE = SmSequenceTypeFactory.createRepeats(ATOMIC_VALUE,
            SmCardinality.OPTIONAL);

    public static final SmSequenceType OPTIONAL_BOOLEAN = SmSequenceTypeFactory.createRepeats(BOOLEAN,
            SmCardinality.OPTIONAL);

    public static final SmSequenceType OPTIONAL_STRING = SmSequenceTypeFactory.createRepeats(STRING,
             SmCardinality.OPTIONAL);
    
    public static final SmSequenceType OPTIONAL_DOUBLE = SmSequenceTypeFactory.createRepeats(DOUBLE,
             SmCardinality.OPTIONAL);
     
    public static final SmSequenceType OPTIONAL_INTEGER = SmSequenceTypeFactory.createRepeats(INTEGER,
             SmCardinality.OPTIONAL);
    
    public static final SmSequenceType OPTIONAL_DECIMAL = SmSequenceTypeFactory.createRepeats(DECIMAL,
            SmCardinality.OPTIONAL);
  
    public static final SmSequenceType OPTIONAL_DATE = SmSequenceTypeFactory.createRepeats(DATE,
            SmCardinality.OPTIONAL);
  
    public static final SmSequenceType OPTIONAL_DATETIME = SmSequenceTypeFactory.createRepeats(DATETIME,
            SmCardinality.OPTIONAL);
  
    public static final SmSequenceType OPTIONAL_TIME = SmSequenceTypeFactory.createRepeats(TIME,
            SmCardinality.OPTIONAL);
  
    public static final SmSequenceType OPTIONAL_DAY_TIME_DURATION = SmSequenceTypeFactory.createRepeats(DAY_TIME_DURATION,
            SmCardinality.OPTIONAL);
  
    public static final SmSequenceType OPTIONAL_YEAR_MONTH_DURATION = SmSequenceTypeFactory.createRepeats(YEAR_MONTH_DURATION,
            SmCardinality.OPTIONAL);
  
    public static final SmSequenceType OPTIONAL_QNAME = SmSequenceTypeFactory.createRepeats(QNAME,
            SmCardinality.OPTIONAL);
  
    public static final SmSequenceType OPTIONAL_NCNAME = SmSequenceTypeFactory.createRepeats(NCNAME,
            SmCardinality.OPTIONAL);
  
    public static final SmSequenceType OPTIONAL_URI_REFERENCE = SmSequenceTypeFactory.createRepeats(URI_REFERENCE,
            SmCardinality.OPTIONAL);
     
    /**
     * Wraps TEXT_NODE with SmCardinality.REPEATING. UNKNOWN_REPEATING_ANY_TEXT below wraps the
     * same TEXT_NODE with SmCardinality.UNKNOWN_REPEATING instead, so the two constants differ
     * only in cardinality.
     */
    public static final SmSequenceType REPEATING_TEXT_NODE = SmSequenceTypeFactory.createRepeats(TEXT_NODE,
            SmCardinality.REPEATING);

    public static final SmSequenceType UNKNOWN_REPEATING_ANY_TEXT = SmSequenceTypeFactory.createRepeats(TEXT_NODE,
            SmCardinality.UNKNOWN_REPEATING);

    public static final SmSequenceType REPEATING_ANY_COMMENT = SmSequenceTypeFactory.createRepeats(COMMENT_NODE,
            SmCardinality.REPEATING);

    public static final SmSequenceType REPEATING_ANY_ELEMENT = SmSequenceTypeFactory.createRepeats(ELEMENT_NODE,
            SmCardinality.REPEATING);

    public static final SmSequenceType REPEATING_ANY_ATTRIBUTE = SmSequenceTypeFactory.createRepeats(ATTRIBUTE_NODE,
            SmCardinality.REPEATING);

    public static final SmSequenceType REPEATING_BOOLEAN = SmSequenceTypeFactory.createRepeats(BOOLEAN,
            SmCardinality.REPEATING);

    public static final SmSequenceType REPEATING_DOUBLE = SmSequenceTypeFactory.createRepeats(DOUBLE,
            SmCardinality.REPEATING);

    public static final SmSequenceType REPEATING_STRING = SmSequenceTypeFactory.createRepeats(STRING,
            SmCardinality.REPEATING);

    public static final SmSequenceType REPEATING_INTEGER = SmSequenceTypeFactory.createRepeats(INTEGER,
            SmCardinality.REPEATING);

    public static final SmSequenceType REPEATING_NODE = SmSequenceTypeFactory.createRepeats(NODE,
            SmCardinality.REPEATING);

    public static final SmSequenceType REPEATING_ITEM = SmSequenceTypeFactory.createRepeats(ITEM,
            SmCardinality.REPEATING);
    
    /**
     * Repeating form of ATOMIC_VALUE, so its items are atomic values of any simple type.
     */
    public static final SmSequenceType REPEATING_ATOMIC_VALUE = SmSequenceTypeFactory.createRepeats(ATOMIC_VALUE, SmCardinality.REPEATING);

    /**
     * Built from the same ELEMENT_NODE and the same cardinality as REPEATING_ANY_ELEMENT above.
     */
    public static final SmSequenceType REPEATING_ELEMENT = SmSequenceTypeFactory.createRepeats(ELEMENT_NODE,
            SmCardinality.REPEATING);

    public static final SmSequenceType REPEATING_CHILD_AXIS_NODE = SmSequenceTypeFactory.createRepeats(CHILD_AXIS_NODE,
            SmCardinality.REPEATING);
    
    /**
     * The xsi:type, xsi:schemaLocation and xsi:noNamespaceSchemaLocation attributes each get a
     * plain constant and an optional wrapper. The optional forms are what the interleaves below
     * consume.
     */
    public static final SmSequenceType XSI_TYPE_ATTRIBUTE = SmSequenceTypeFactory.create(XSDL.ATTR_TYPE);

    public static final SmSequenceType OPTIONAL_XSI_TYPE_ATTRIBUTE = SmSequenceTypeFactory.createRepeats(XSI_TYPE_ATTRIBUTE, SmCardinality.OPTIONAL);

    public static final SmSequenceType XSI_SCHEMA_LOCATION = SmSequenceTypeFactory.create(XSDL.ATTR_SCHEMA_LOCATION);

    public static final SmSequenceType OPTIONAL_XSI_SCHEMA_LOCATION = SmSequenceTypeFactory.createRepeats(XSI_SCHEMA_LOCATION, SmCardinality.OPTIONAL);

    public static final SmSequenceType XSI_NO_NAMESPACE_SCHEMA_LOCATION = SmSequenceTypeFactory.create(XSDL.ATTR_NO_NAMESPACE_SCHEMA_LOCATION);

    public static final SmSequenceType OPTIONAL_XSI_NO_NAMESPACE_SCHEMA_LOCATION = SmSequenceTypeFactory.createRepeats(XSI_NO_NAMESPACE_SCHEMA_LOCATION, SmCardinality.OPTIONAL);

    /**
     * Private because it only exists to be shared by both MAGIC_ATTRIBUTES sets. It interleaves
     * the two optional schema-location attributes, so either, both or neither may appear.
     */
    private static final SmSequenceType magicSchemaLocationAttributes = SmSequenceTypeFactory.createInterleave(OPTIONAL_XSI_SCHEMA_LOCATION, OPTIONAL_XSI_NO_NAMESPACE_SCHEMA_LOCATION);

    /**
     * Nested interleave: optional xsi:nil and optional xsi:type are interleaved first, and the
     * result is then interleaved with the schema-location pair.
     */
    public static final SmSequenceType MAGIC_ATTRIBUTES_NILLABLE        = SmSequenceTypeFactory.createInterleave(SmSequenceTypeFactory.createInterleave(OPTIONAL_XSI_NIL_ATTRIBUTE,         OPTIONAL_XSI_TYPE_ATTRIBUTE), magicSchemaLocationAttributes);

    /**
     * Same shape as the nillable set, but its nil member is
     * OPTIONAL_XSI_NIL_ALWAYS_FALSE_ATTRIBUTE. A non-nillable element may therefore carry xsi:nil
     * only with the value false.
     */
    public static final SmSequenceType MAGIC_ATTRIBUTES_NOT_NILLABLE    = SmSequenceTypeFactory.createInterleave(SmSequenceTypeFactory.createInterleave(OPTIONAL_XSI_NIL_ALWAYS_FALSE_ATTRIBUTE, OPTIONAL_XSI_TYPE_ATTRIBUTE), magicSchemaLocationAttributes);

    /**
     * Derived from ELEMENT_NODE through SmSequenceTypeSupport, so it must stay below ELEMENT_NODE
     * to see an initialized value.
     */
    public static final SmSequenceType ANY_TYPE_CHILD_CONTENT           = SmSequenceTypeSupport.createAttributeAndChildAndTypedValueSequenceExcludeMagic(ELEMENT_NODE);

}
