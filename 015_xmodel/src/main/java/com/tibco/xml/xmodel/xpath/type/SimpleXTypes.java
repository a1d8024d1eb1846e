/*
 * Builds the shared XType constants used for XPath static typing: atomic types for the XML Schema
 * built-ins, choices over groups of them, node kinds, xsi attributes, and optional or repeating
 * forms. Atomic types not taken directly from the inherited INativeTypeConsts constants are
 * derived by createAtomic from an earlier constant, forming base-type chains. All fields are
 * static and are set in declaration order when the class loads, so each constant can only use the
 * ones declared above it.
 */
package com.tibco.xml.xmodel.xpath.type;

import com.tibco.xml.xmodel.schema.IAttribute;
import com.tibco.xml.xmodel.schema.IElement;
import com.tibco.xml.xmodel.schema.INativeTypeConsts;
import com.tibco.xml.xmodel.schema.IType;
import com.tibco.xml.xmodel.schema.MyAnyType;
import com.tibco.xml.xmodel.schema.NativeType;
import com.tibco.xml.xmodel.schema.XsiAttribute;

/**
 * Constants for common types.
 */
public class SimpleXTypes implements INativeTypeConsts {
    /**
     * Wraps a new NativeType with the given name, whose base is superType's underlying type. The
     * cast needs that underlying type to be a NativeType, otherwise a ClassCastException is
     * thrown.
     */
    static public SimpleAtomicXType createAtomic(String name, SimpleAtomicXType superType) {
        IType simpleType = superType.getActualType();
        return new SimpleAtomicXType(new NativeType(name, (NativeType) simpleType));
    }

    /**
     * This field has the same name as its class. In the initialiser of ANY_TYPE below, the simple
     * name refers to this field, because Java resolves an ambiguous name to a variable before a
     * type.
     */
    public static final MyAnyType MyAnyType = new MyAnyType();

    public static final SimpleAtomicXType ANY_TYPE = new SimpleAtomicXType(MyAnyType);

    /**
     * Built directly from an inherited native constant rather than through createAtomic.
     */
    public static final SimpleAtomicXType ANY_SIMPLE_TYPE = new SimpleAtomicXType(NativeAnySimpleType);

    public static final SimpleAtomicXType ANY_ATOMIC_TYPE = new SimpleAtomicXType(NativeAnyAtomic);

    public static final SimpleAtomicXType STRING = new SimpleAtomicXType(NativeString);

    public static final SimpleAtomicXType BOOLEAN = new SimpleAtomicXType(NativeBoolean);

    public static final SimpleAtomicXType FLOAT = new SimpleAtomicXType(NativeFloat);

    public static final SimpleAtomicXType DECIMAL = new SimpleAtomicXType(NativeDecimal);

    public static final SimpleAtomicXType DOUBLE = new SimpleAtomicXType(NativeDouble);

    /**
     * Derived constants must follow their super type. A simple-name forward reference inside a
     * static initialiser does not compile.
     */
    public static final SimpleAtomicXType BASE64_BINARY = createAtomic("base64Binary", ANY_ATOMIC_TYPE);

    public static final SimpleAtomicXType HEX_BINARY = createAtomic("hexBinary", ANY_ATOMIC_TYPE);

    public static final SimpleAtomicXType DATE = createAtomic("date", ANY_ATOMIC_TYPE);

    public static final SimpleAtomicXType TIME = createAtomic("time", ANY_ATOMIC_TYPE);

    public static final SimpleAtomicXType DATETIME = createAtomic("dateTime", ANY_ATOMIC_TYPE);

    public static final SimpleAtomicXType DURATION = createAtomic("duration", ANY_ATOMIC_TYPE);

    /**
     * Both duration subtypes chain through DURATION rather than directly to ANY_ATOMIC_TYPE.
     */
    public static final SimpleAtomicXType DAY_TIME_DURATION = createAtomic("dayTimeDuration", DURATION);

    public static final SimpleAtomicXType YEAR_MONTH_DURATION = createAtomic("yearMonthDuration", DURATION);

    public static final SimpleAtomicXType URI = createAtomic("anyURI", ANY_ATOMIC_TYPE);

    /**
     * Like STRING and INTEGER, QNAME comes from a native constant, so it is not derived from
     * ANY_ATOMIC_TYPE here.
     */
    public static final SimpleAtomicXType QNAME = new SimpleAtomicXType(NativeQName);

    public static final SimpleAtomicXType NOTATION = createAtomic("NOTATION", ANY_ATOMIC_TYPE);

    public static final SimpleAtomicXType GYEAR_MONTH = createAtomic("gYearMonth", ANY_ATOMIC_TYPE);

    public static final SimpleAtomicXType GYEAR = createAtomic("gYear", ANY_ATOMIC_TYPE);

    public static final SimpleAtomicXType GMONTH_DAY = createAtomic("gMonthDay", ANY_ATOMIC_TYPE);

    public static final SimpleAtomicXType GDAY = createAtomic("gDay", ANY_ATOMIC_TYPE);

    public static final SimpleAtomicXType GMONTH = createAtomic("gMonth", ANY_ATOMIC_TYPE);

    public static final SimpleAtomicXType NORMALIZED_STRING = createAtomic("normalizedString", STRING);

    /**
     * String chain: STRING, then NORMALIZED_STRING, then TOKEN; LANGUAGE, NMTOKEN and NAME hang
     * under TOKEN, and ID, IDREF and ENTITY under NCNAME.
     */
    public static final SimpleAtomicXType TOKEN = createAtomic("token", NORMALIZED_STRING);

    public static final SimpleAtomicXType LANGUAGE = createAtomic("language", TOKEN);

    public static final SimpleAtomicXType NMTOKEN = createAtomic("NMTOKEN", TOKEN);

    public static final SimpleAtomicXType NAME = createAtomic("Name", TOKEN);

    public static final SimpleAtomicXType NCNAME = createAtomic("NCName", NAME);

    public static final SimpleAtomicXType ID = createAtomic("ID", NCNAME);

    public static final SimpleAtomicXType IDREF = createAtomic("IDREF", NCNAME);

    public static final SimpleAtomicXType ENTITY = createAtomic("ENTITY", NCNAME);

    public static final SimpleAtomicXType INTEGER = new SimpleAtomicXType(NativeInteger);

    public static final SimpleAtomicXType NON_POSITIVE_INTEGER = createAtomic("nonPositiveInteger", INTEGER);

    public static final SimpleAtomicXType NEGATIVE_INTEGER = createAtomic("negativeInteger", NON_POSITIVE_INTEGER);

    public static final SimpleAtomicXType LONG = createAtomic("long", INTEGER);

    public static final SimpleAtomicXType INT = createAtomic("int", LONG);

    public static final SimpleAtomicXType SHORT = createAtomic("short", INT);

    /**
     * BYTE sits four levels below INTEGER: BYTE, SHORT, INT, LONG, then INTEGER.
     */
    public static final SimpleAtomicXType BYTE = createAtomic("byte", SHORT);

    public static final SimpleAtomicXType NON_NEGATIVE_INTEGER = createAtomic("nonNegativeInteger", INTEGER);

    public static final SimpleAtomicXType POSITIVE_INTEGER = createAtomic("positiveInteger", NON_NEGATIVE_INTEGER);

    /**
     * The unsigned chain hangs under NON_NEGATIVE_INTEGER: UNSIGNED_BYTE, UNSIGNED_SHORT,
     * UNSIGNED_INT, then UNSIGNED_LONG.
     */
    public static final SimpleAtomicXType UNSIGNED_LONG = createAtomic("unsignedLong", NON_NEGATIVE_INTEGER);

    public static final SimpleAtomicXType UNSIGNED_INT = createAtomic("unsignedInt", UNSIGNED_LONG);

    public static final SimpleAtomicXType UNSIGNED_SHORT = createAtomic("unsignedShort", UNSIGNED_INT);

    public static final SimpleAtomicXType UNSIGNED_BYTE = createAtomic("unsignedByte", UNSIGNED_SHORT);


    /**
     * A choice over the four numeric constants; REPEATING_NUMERIC below repeats it.
     */
    public static final XType NUMERIC = XTypeFactory.createChoice(
            new XType[] { DOUBLE, FLOAT, DECIMAL, INTEGER });

    public static final XType DATE_OR_TIME = XTypeFactory.createChoice(
            new XType[] { DATE, TIME, DATETIME });

    public static final XType DAYTIME_OR_YEARMONTH = XTypeFactory.createChoice(
            new XType[] { DAY_TIME_DURATION, YEAR_MONTH_DURATION });

    /**
     * Shared singleton instances taken from their classes rather than new objects.
     */
    public static final XType PREVIOUS_ERROR = PreviousErrorXType.INSTANCE;

    public static final XType EMPTY = EmptyXType.INSTANCE;

    /**
     * Node-kind constants are built with a null context and null declaration or type arguments.
     * The casts select the intended constructor overloads.
     */
    public static final XType ANY_ELEMENT = new ElementXType((XTypeContext) null,
            (IElement) null, (IType) null);

    public static final XType ANY_DOCUMENT = new DocumentXType(
            null, null);

    public static final XType ANY_ATTRIBUTE =
            new AttributeXType((XTypeContext)null, (IAttribute)null);

    /**
     * ANY_TEXT carries NativeString as its type.
     */
    public static final XType ANY_TEXT =
            new TextXType((XTypeContext)null, NativeString);

    public static final XType ANY_COMMENT = new CommentXType(
            (XTypeContext)null);

    public static final XType ANY_PROCESSING_INSTRUCTION =
            new ProcessingInstructionXType((XTypeContext)null);

    public static final XType ANY_DOCUMENT_OR_ELEMENT =
            XTypeFactory.createChoice(new XType[] { ANY_DOCUMENT, ANY_ELEMENT });

    /**
     * ANY_NODE joins all six node-kind constants above, while ANY_CHILD_NODE below leaves out the
     * document and attribute kinds.
     */
    public static final XType ANY_NODE = XTypeFactory.createChoice(
            new XType[] {
                    ANY_DOCUMENT,
                    ANY_ELEMENT,
                    ANY_ATTRIBUTE,
                    ANY_TEXT,
                    ANY_COMMENT,
                    ANY_PROCESSING_INSTRUCTION });

    public static final XType ANY_CHILD_NODE = XTypeFactory.createChoice(
            new XType[] { ANY_ELEMENT, ANY_TEXT, ANY_COMMENT,
                    ANY_PROCESSING_INSTRUCTION });

    /**
     * Joins any node with any atomic value; REPEATING_ITEM below repeats this choice.
     */
    public static final XType ITEM = XTypeFactory.createChoice(
            new XType[] { ANY_NODE, ANY_ATOMIC_TYPE });

    public static final XType XSI_NIL_ATTRIBUTE = XTypeFactory.createAttribute(
            null, new XsiAttribute("nil", NativeBoolean));

    /**
     * The same nil attribute, with its typed value replaced by the boolean literal false built
     * through XTypeFactory.createBoolean.
     */
    public static final XType XSI_NIL_ALWAYS_FALSE_ATTRIBUTE = XSI_NIL_ATTRIBUTE.replaceTypedValue(
            XTypeFactory.createBoolean("false"));

    /**
     * Every optional and repeating constant is built with XTypeFactory.createRepeats from an
     * earlier constant and an XOccurrence.
     */
    public static final XType OPTIONAL_XSI_NIL_ATTRIBUTE = XTypeFactory.createRepeats(
            XSI_NIL_ATTRIBUTE, XOccurrence.OPTIONAL);

    public static final XType OPTIONAL_XSI_NIL_ALWAYS_FALSE_ATTRIBUTE = XTypeFactory.createRepeats(
            XSI_NIL_ALWAYS_FALSE_ATTRIBUTE, XOccurrence.OPTIONAL);

    public static final XType OPTIONAL_ANY_TEXT = XTypeFactory.createRepeats(ANY_TEXT,
            XOccurrence.OPTIONAL);
    public static final XType OPTIONAL_ANY_SIMPLE_TYPE = XTypeFactory.createRepeats(
            ANY_SIMPLE_TYPE, XOccurrence.OPTIONAL);
    public static final XType REPEATING_ANY_TEXT = XTypeFactory.createRepeats(ANY_TEXT,
            XOccurrence.REPEATING);
    /**
     * Built on a separate TextXType instance rather than on ANY_TEXT, even though the arguments
     * match, so an identity comparison between the two bases fails.
     */
    public static final XType MIXED_TYPE = XTypeFactory.createRepeats(
            new TextXType((XTypeContext) null, NativeString),
                    XOccurrence.REPEATING);
    public static final XType REPEATING_ANY_COMMENT = XTypeFactory.createRepeats(ANY_COMMENT,
            XOccurrence.REPEATING);
    public static final XType REPEATING_ANY_ELEMENT = XTypeFactory.createRepeats(ANY_ELEMENT,
            XOccurrence.REPEATING);
    public static final XType REPEATING_ANY_ATTRIBUTE = XTypeFactory.createRepeats(ANY_ATTRIBUTE,
            XOccurrence.REPEATING);
    public static final XType REPEATING_BOOLEAN = XTypeFactory.createRepeats(BOOLEAN,
            XOccurrence.REPEATING);
    public static final XType REPEATING_DOUBLE = XTypeFactory.createRepeats(DOUBLE,
            XOccurrence.REPEATING);
    public static final XType REPEATING_STRING = XTypeFactory.createRepeats(STRING,
            XOccurrence.REPEATING);
    public static final XType REPEATING_INTEGER = XTypeFactory.createRepeats(INTEGER,
            XOccurrence.REPEATING);
    public static final XType REPEATING_NUMERIC = XTypeFactory.createRepeats(NUMERIC,
            XOccurrence.REPEATING);
    public static final XType REPEATING_ANY_NODE = XTypeFactory.createRepeats(ANY_NODE,
            XOccurrence.REPEATING);
    public static final XType REPEATING_ITEM = XTypeFactory.createRepeats(ITEM,
            XOccurrence.REPEATING);
    public static final XType REPEATING_ANY_SIMPLE_TYPE = XTypeFactory.createRepeats(
            ANY_SIMPLE_TYPE, XOccurrence.REPEATING);
    public static final XType REPEATING_ANY_ATOMIC_TYPE = XTypeFactory.createRepeats(
            ANY_ATOMIC_TYPE, XOccurrence.REPEATING);
    public static final XType REPEATING_ANY_CHILD_NODE = XTypeFactory.createRepeats(
            ANY_CHILD_NODE, XOccurrence.REPEATING);
    
    /**
     * The xsi type attribute is typed as a QName, while the nil attribute above is boolean.
     */
    public static final XType XSI_TYPE_ATTRIBUTE = XTypeFactory.createAttribute(
            null,
            new XsiAttribute("type", NativeQName));
    public static final XType OPTIONAL_XSI_TYPE_ATTRIBUTE =
        XTypeFactory.createRepeats(XSI_TYPE_ATTRIBUTE, XOccurrence.OPTIONAL);
    
    /**
     * An interleave of two optional attributes in either order. The not-nillable form differs only
     * in using the nil attribute whose value is fixed to false.
     */
    public static final XType XSI_ATTRIBUTES_NILLABLE =
        XTypeFactory.createInterleave(OPTIONAL_XSI_NIL_ATTRIBUTE, OPTIONAL_XSI_TYPE_ATTRIBUTE);
    public static final XType XSI_ATTRIBUTES_NOT_NILLABLE =
        XTypeFactory.createInterleave(OPTIONAL_XSI_NIL_ALWAYS_FALSE_ATTRIBUTE,
                OPTIONAL_XSI_TYPE_ATTRIBUTE);

    public static final XType ANY_TYPE_CHILD_CONTENT = new AnyTypeChildContentXType();
}
