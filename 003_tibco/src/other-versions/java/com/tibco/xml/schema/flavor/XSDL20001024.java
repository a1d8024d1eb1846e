/*
 * Builds, once at class load, a fixed model of the 2000/10 XML Schema built-in types: a flavor
 * object, a schema holding the native types and facets, and a separate xsi schema holding four
 * predefined attributes. The static block calls the private factory helpers in dependency order.
 * Every type passes through createNativeType, which registers it with the flavor. It then gets a
 * base type and a value-type string, and derived types copy their base's value type, so a base
 * must always be built before the types derived from it. After the types, facets and attributes
 * exist, the block marks some types abstract or attribute-only, attaches whiteSpace and fixed
 * range facets, gives xsi:schemaLocation a list type, and locks the xsi schema before publishing
 * it as XSI_SCHEMA. Parse or schema errors in that last stage are printed to standard error and
 * not rethrown, so class loading still completes.
 */
package com.tibco.xml.schema.flavor;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsByte;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.data.primitive.values.XsLong;
import com.tibco.xml.data.primitive.values.XsNegativeInteger;
import com.tibco.xml.data.primitive.values.XsNmToken;
import com.tibco.xml.data.primitive.values.XsNonNegativeInteger;
import com.tibco.xml.data.primitive.values.XsNonPositiveInteger;
import com.tibco.xml.data.primitive.values.XsPositiveInteger;
import com.tibco.xml.data.primitive.values.XsShort;
import com.tibco.xml.data.primitive.values.XsUnsignedByte;
import com.tibco.xml.data.primitive.values.XsUnsignedInt;
import com.tibco.xml.data.primitive.values.XsUnsignedLong;
import com.tibco.xml.data.primitive.values.XsUnsignedShort;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFlavor;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.build.MutableAttribute;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.build.MutableTypeFacet;
import com.tibco.xml.schema.build.MutableWildcard;
import com.tibco.xml.schema.impl.DefaultAttributeGroup;
import com.tibco.xml.schema.impl.DefaultFlavor;
import com.tibco.xml.schema.impl.DefaultModelGroup;
import com.tibco.xml.schema.impl.DefaultParticle;
import com.tibco.xml.schema.impl.DefaultSchema;
import com.tibco.xml.schema.impl.DefaultType;
import com.tibco.xml.schema.impl.DefaultTypeFacet;
import com.tibco.xml.schema.impl.DefaultWildcard;
import com.tibco.xml.schema.parse.xsd.XSDLSchema;

/**
 * Defines the operations supported on the XSDL 2000.10.24 flavor 
 *
*/
public class XSDL20001024
    extends XSDL20001024Constants
{

    // Private members
    ////////////////////////////////////////////////////////////

    private static DefaultFlavor xsdlFlavor = new DefaultFlavor("http://www.w3.org/2000/10/XMLSchema", "xsdl", "2000.10.24", "xsd");
    /**
     * Owns every native type, native facet and fixed facet created below. The predefined
     * attributes go into xsiSchema instead, which has its own namespace.
     */
    private static MutableSchema xsdlSchema = new XSDLSchema();
    private static MutableSchema xsiSchema = new DefaultSchema();

    // NATIVE TYPES
    public static final SmType ANY_TYPE;
    public static final SmType ANY_SIMPLE_TYPE;
    public static final SmType STRING;
    public static final SmType BOOLEAN;
    public static final SmType DECIMAL;
    public static final SmType FLOAT;
    public static final SmType DOUBLE;
    public static final SmType TIME_DURATION;
    public static final SmType RECURRING_DURATION;
    public static final SmType BINARY;
    public static final SmType URI_REFERENCE;
    public static final SmType ID;
    public static final SmType IDREF;
    public static final SmType ENTITY;
    public static final SmType QNAME;
    public static final SmType CDATA;
    public static final SmType TOKEN;
    public static final SmType LANGUAGE;
    public static final SmType IDREFS;
    public static final SmType ENTITIES;
    public static final SmType NMTOKEN;
    public static final SmType NMTOKENS;
    public static final SmType NAME;
    public static final SmType NCNAME;
    public static final SmType NOTATION;
    public static final SmType INTEGER;
    public static final SmType NON_POSITIVE_INTEGER;
    public static final SmType NEGATIVE_INTEGER;
    public static final SmType LONG;
    public static final SmType INT;
    public static final SmType SHORT;
    public static final SmType BYTE;
    public static final SmType NON_NEGATIVE_INTEGER;
    public static final SmType UNSIGNED_LONG;
    public static final SmType UNSIGNED_INT;
    public static final SmType UNSIGNED_SHORT;
    public static final SmType UNSIGNED_BYTE;
    public static final SmType POSITIVE_INTEGER;
    public static final SmType TIME_INSTANT;
    public static final SmType TIME;
    public static final SmType TIME_PERIOD;
    public static final SmType DATE;
    public static final SmType MONTH;
    public static final SmType YEAR;
    public static final SmType CENTURY;
    public static final SmType RECURRING_DATE;
    public static final SmType RECURRING_DAY;

    // NATIVE TYPE FACETS
    public static final SmTypeFacet LENGTH;
    public static final SmTypeFacet MIN_LENGTH;
    public static final SmTypeFacet MAX_LENGTH;
    public static final SmTypeFacet PATTERN;
    public static final SmTypeFacet ENUMERATION;
    public static final SmTypeFacet WHITE_SPACE;
    public static final SmTypeFacet MAX_INCLUSIVE;
    public static final SmTypeFacet MAX_EXCLUSIVE;
    public static final SmTypeFacet MIN_EXCLUSIVE;
    public static final SmTypeFacet MIN_INCLUSIVE;
    public static final SmTypeFacet PRECISION;
    public static final SmTypeFacet SCALE;
    public static final SmTypeFacet ENCODING;
    public static final SmTypeFacet DURATION;
    public static final SmTypeFacet PERIOD;
    public static final SmTypeFacet PRECISION_PR;
    public static final SmTypeFacet SCALE_PR;

    // PREDEFINED ATTRIBUTES
    public static final SmAttribute ATTR_TYPE;
    public static final SmAttribute ATTR_NULL;
    public static final SmAttribute ATTR_SCHEMA_LOCATION;
    public static final SmAttribute ATTR_NO_NAMESPACE_SCHEMA_LOCATION;

    // Public members
    ////////////////////////////////////////////////////////////
    
    public static final SmFlavor FLAVOR;

    /**
     * Not final, and assigned only as the last step of the static block. It is assigned even when
     * the try block ended in an exception, in which case the steps after the failing one,
     * including the lock, did not run.
     */
    public static SmSchema XSI_SCHEMA;

    // Private methods
    ////////////////////////////////////////////////////////////

    private static SmTypeFacet createFacet(SmType type, String name, XmlAtomicValue value)
        throws SmException
    {
        // The facet name is always placed in the XML Schema namespace, and the value is compiled
        // against the given type. The whiteSpace facets below pass a null type so that one
        // instance can be shared by many types.
        MutableTypeFacet facet = new DefaultTypeFacet(
            ExpandedName.makeName("http://www.w3.org/2000/10/XMLSchema", name), value);
        facet.setSchema(xsdlSchema);
        return facet.compile(type);
    }

    /**
     * Every type helper below starts here, so each call both creates a type in xsdlSchema and adds
     * it to the flavor's native types before any base, value type or member type is set.
     */
    private static MutableType createNativeType(ExpandedName name)
    {
        MutableType type = xsdlSchema.getComponentFactory().createType();
        type.setSchema(xsdlSchema);
        type.setExpandedName(name);
        xsdlFlavor.addNativeType(type);
        return type;
    }

    /**
     * Sets an explicit value-type string and no base type. It is used on its own only through
     * createRestrictedType.
     */
    private static MutableType createValueTypeNamed(
        ExpandedName name, String valueType)
    {
        MutableType type = createNativeType(name);
        type.setValueType(valueType);
        return type;
    }

    /**
     * The value type is copied from the base at creation time, not looked up later, so the base's
     * value type must already be set. For example, BYTE takes SHORT's, which came from INT, then
     * LONG, then INTEGER, giving "integer".
     */
    private static MutableType createDerivedType(ExpandedName name, SmType baseType)
    {
        MutableType type = createNativeType(name);
        type.setBaseType(baseType);
        type.setValueType(baseType.getValueType());
        return type;
    }

    /**
     * Create an atomic derived type.
     */
    private static MutableType createRestrictedType(
        ExpandedName name, SmType baseType, String valueType)
    {
        // Unlike createDerivedType, the value type is given explicitly rather than inherited.
        // INTEGER, restricted from DECIMAL, therefore gets "integer" and not "decimal".
        MutableType type = createValueTypeNamed(name, valueType);
        type.setBaseType(baseType);
        return type;
    }

    /**
     * A list type records its item type as a member type and gets the value type "list". No base
     * type is set. NMTOKENS, for instance, is a list whose member is NMTOKEN.
     */
    private static MutableType createListType(ExpandedName name, SmType memberType)
    {
        MutableType type = createNativeType(name);
        type.addMemberType(memberType);
        type.setValueType("list");
        return type;
    }

    private static MutableType createAnyType()
    {
        // ANY TYPE
        MutableType anyType = createNativeType(ANYTYPE_NAME);

        // One wildcard instance backs both the element particle and the attribute particle below.
        MutableWildcard wildcard = new DefaultWildcard();
        wildcard.setSchema(xsdlSchema);
        // The element particle allows zero to Integer.MAX_VALUE occurrences, which serves as an
        // unbounded upper limit. The attribute particle allows zero or one.
        DefaultParticle wildParticle = new DefaultParticle(0, Integer.MAX_VALUE, wildcard);
        DefaultParticle wildAttParticle = new DefaultParticle(0, 1, wildcard);
        wildParticle.setSchema(xsdlSchema);
        wildAttParticle.setSchema(xsdlSchema);

        DefaultModelGroup wildModelGroup = new DefaultModelGroup();
        wildModelGroup.setSchema(xsdlSchema);
        wildModelGroup.addParticle(wildParticle);
        anyType.setContentModel(wildModelGroup);

        DefaultAttributeGroup wildAttributeGroup = new DefaultAttributeGroup();
        wildAttributeGroup.setSchema(xsdlSchema);
        wildAttributeGroup.addParticle(wildAttParticle);
        anyType.setAttributeModel(wildAttributeGroup);
        anyType.setMixedContent(true);
        anyType.setAllowedDerivation(3);
        anyType.setAllowedSubstitution(3);
        return anyType;
    }

    /**
     * Creates a facet that carries only a name and no value, and registers it with the flavor.
     * Unlike createFacet, it does not compile the facet against any type.
     */
    private static DefaultTypeFacet createNativeFacet(String name)
    {
        DefaultTypeFacet facet =
            new DefaultTypeFacet(ExpandedName.makeName("http://www.w3.org/2000/10/XMLSchema", name));
        xsdlFlavor.addNativeTypeFacet(facet);
        facet.setSchema(xsdlSchema);
        return facet;
    }

    /**
     * The attribute is named in the XML Schema instance namespace, added to xsiSchema, and
     * registered with the flavor. The type may be null, as it is for schemaLocation, whose type is
     * replaced further down.
     */
    private static SmAttribute createPredefinedAttribute(
        String name, SmType type)
    {
        MutableAttribute attribute =
            xsiSchema.getComponentFactory().createAttribute();
        attribute.setSchema(xsiSchema);
        attribute.setExpandedName(ExpandedName.makeName("http://www.w3.org/2000/10/XMLSchema-instance", name));
        attribute.setType(type);
        xsiSchema.addSchemaComponent(attribute);
        xsdlFlavor.addPredefinedAttribute(attribute);
        return attribute;
    }

    // Static Constructor
    ////////////////////////////////////////////////////////////

    static {
        // Both schemas get their flavor and namespace first, before any component is attached to
        // them by the helpers below.
        xsdlSchema.setFlavor(xsdlFlavor);
        xsdlSchema.setNamespace("http://www.w3.org/2000/10/XMLSchema");

        xsiSchema.setFlavor(xsdlFlavor);
        xsiSchema.setNamespace("http://www.w3.org/2000/10/XMLSchema-instance");

        // Construct native Types
        ANY_TYPE = createAnyType();
        // Every simple type built below descends from this one. Its value type "string" is what
        // STRING, and through it CDATA, TOKEN, LANGUAGE, NAME and NCNAME, inherit.
        ANY_SIMPLE_TYPE = createRestrictedType(ANYSIMPLETYPE_NAME, ANY_TYPE, "string");
        STRING = createDerivedType(STRING_NAME, ANY_SIMPLE_TYPE);
        BOOLEAN = createRestrictedType(BOOLEAN_NAME, ANY_SIMPLE_TYPE, "boolean");
        DECIMAL = createRestrictedType(DECIMAL_NAME, ANY_SIMPLE_TYPE, "decimal");
        FLOAT = createRestrictedType(FLOAT_NAME, ANY_SIMPLE_TYPE, "float");
        // DOUBLE is given the same "float" value type as FLOAT.
        DOUBLE = createRestrictedType(DOUBLE_NAME, ANY_SIMPLE_TYPE, "float");

        TIME_DURATION = createRestrictedType(TIME_DURATION_NAME, ANY_SIMPLE_TYPE, "duration");
        // RECURRING_DURATION is the base of all the date and time types further down, and its
        // value type is "datetime".
        RECURRING_DURATION = createRestrictedType(RECURRING_DURATION_NAME, ANY_SIMPLE_TYPE, "datetime");

        BINARY = createRestrictedType(BINARY_NAME, ANY_SIMPLE_TYPE, "binary");
        URI_REFERENCE = createRestrictedType(URI_REFERENCE_NAME, ANY_SIMPLE_TYPE, "uri");
        ID = createDerivedType(ID_NAME, ANY_SIMPLE_TYPE);
        IDREF = createDerivedType(IDREF_NAME, ANY_SIMPLE_TYPE);
        ENTITY = createDerivedType(ENTITY_NAME, ANY_SIMPLE_TYPE);
        QNAME = createRestrictedType(QNAME_NAME, ANY_SIMPLE_TYPE, "QName");
        // The string-like chain CDATA, TOKEN, LANGUAGE, NAME and NCNAME is built strictly
        // base-first, because createDerivedType reads each base's value type as the type is
        // created.
        CDATA = createDerivedType(CDATA_NAME, STRING);
        TOKEN = createDerivedType(TOKEN_NAME, CDATA);
        LANGUAGE = createDerivedType(LANGUAGE_NAME, TOKEN);
        // IDREFS, ENTITIES and NMTOKENS are lists over the single-valued types, so their member
        // types must already exist at this point.
        IDREFS = createListType(IDREFS_NAME, IDREF);
        ENTITIES = createListType(ENTITIES_NAME, ENTITY);
        // NMTOKEN has TOKEN as its base but gets its own "NMTOKEN" value type instead of
        // inheriting "string".
        NMTOKEN = createRestrictedType(NMTOKEN_NAME, TOKEN, "NMTOKEN");
        NMTOKENS = createListType(NMTOKENS_NAME, NMTOKEN);
        NAME = createDerivedType(NAME_NAME, TOKEN);
        NCNAME = createDerivedType(NCNAME_NAME, NAME);
        NOTATION = createDerivedType(NOTATION_NAME, QNAME);
        // Every integer type after this one is derived and inherits the value type "integer". The
        // signed chain runs LONG, INT, SHORT, BYTE, and the unsigned chain runs from
        // NON_NEGATIVE_INTEGER down to UNSIGNED_BYTE.
        INTEGER = createRestrictedType(INTEGER_NAME, DECIMAL, "integer");
        NON_POSITIVE_INTEGER = createDerivedType(NON_POSITIVE_INTEGER_NAME, INTEGER);
        NEGATIVE_INTEGER = createDerivedType(NEGATIVE_INTEGER_NAME, NON_POSITIVE_INTEGER);
        LONG = createDerivedType(LONG_NAME, INTEGER);
        INT = createDerivedType(INT_NAME, LONG);
        SHORT = createDerivedType(SHORT_NAME, INT);
        BYTE = createDerivedType(BYTE_NAME, SHORT);
        NON_NEGATIVE_INTEGER = createDerivedType(NON_NEGATIVE_INTEGER_NAME, INTEGER);
        UNSIGNED_LONG = createDerivedType(UNSIGNED_LONG_NAME, NON_NEGATIVE_INTEGER);
        UNSIGNED_INT = createDerivedType(UNSIGNED_INT_NAME, UNSIGNED_LONG);
        UNSIGNED_SHORT = createDerivedType(UNSIGNED_SHORT_NAME, UNSIGNED_INT);
        UNSIGNED_BYTE = createDerivedType(UNSIGNED_BYTE_NAME, UNSIGNED_SHORT);
        POSITIVE_INTEGER = createDerivedType(POSITIVE_INTEGER_NAME, NON_NEGATIVE_INTEGER);
        // TIME_INSTANT and TIME_PERIOD keep "datetime" and TIME uses "time". DATE, MONTH, YEAR and
        // CENTURY restrict TIME_PERIOD with the value type "date".
        TIME_INSTANT = createRestrictedType(TIME_INSTANT_NAME, RECURRING_DURATION, "datetime");
        TIME = createRestrictedType(TIME_NAME, RECURRING_DURATION, "time");
        TIME_PERIOD = createRestrictedType(TIME_PERIOD_NAME, RECURRING_DURATION, "datetime");
        DATE = createRestrictedType(DATE_NAME, TIME_PERIOD, "date");
        MONTH = createRestrictedType(MONTH_NAME, TIME_PERIOD, "date");
        YEAR = createRestrictedType(YEAR_NAME, TIME_PERIOD, "date");
        CENTURY = createRestrictedType(CENTURY_NAME, TIME_PERIOD, "date");
        RECURRING_DATE = createRestrictedType(RECURRING_DATE_NAME, RECURRING_DURATION, "datetime");
        RECURRING_DAY = createRestrictedType(RECURRING_DAY_NAME, RECURRING_DURATION, "datetime");

        // CREATE NATIVE TYPE FACETS
        LENGTH = createNativeFacet(SmTypeFacet.FACET_LENGTH_NAME);
        MIN_LENGTH = createNativeFacet(SmTypeFacet.FACET_MINLENGTH_NAME);
        MAX_LENGTH = createNativeFacet(SmTypeFacet.FACET_MAXLENGTH_NAME);
        PATTERN = createNativeFacet(SmTypeFacet.FACET_PATTERN_NAME);
        ENUMERATION = createNativeFacet(SmTypeFacet.FACET_ENUM_NAME);
        WHITE_SPACE = createNativeFacet(SmTypeFacet.FACET_WHITESPACE_NAME);
        MAX_INCLUSIVE = createNativeFacet(SmTypeFacet.FACET_MAXIN_NAME);
        MAX_EXCLUSIVE = createNativeFacet(SmTypeFacet.FACET_MAXEX_NAME);
        MIN_EXCLUSIVE = createNativeFacet(SmTypeFacet.FACET_MINEX_NAME);
        MIN_INCLUSIVE = createNativeFacet(SmTypeFacet.FACET_MININ_NAME);
        PRECISION = createNativeFacet(SmTypeFacet.FACET_CR_TOTALDIGITS_NAME);
        SCALE = createNativeFacet(SmTypeFacet.FACET_CR_FRACTIONDIGITS_NAME);
        ENCODING = createNativeFacet(SmTypeFacet.FACET_ENCODING_NAME);
        DURATION = createNativeFacet(SmTypeFacet.FACET_DURATION_NAME);
        // These three facets are named with literal strings rather than SmTypeFacet constants.
        PERIOD = createNativeFacet("period");
        PRECISION_PR = createNativeFacet("totalDigits");
        SCALE_PR = createNativeFacet("fractionDigits");

        // PREDEFINED ATTRIBUTES
        ATTR_TYPE = createPredefinedAttribute("type", QNAME);
        ATTR_NULL = createPredefinedAttribute("null", BOOLEAN);
        // A null type here acts as a placeholder. Inside the try block it is replaced by a
        // list-of-URI type built in xsiSchema.
        ATTR_SCHEMA_LOCATION = createPredefinedAttribute("schemaLocation", null);
        ATTR_NO_NAMESPACE_SCHEMA_LOCATION =
            createPredefinedAttribute("noNamespaceSchemaLocation", URI_REFERENCE);

        // FLAVOR is published only after all native types, facets and attributes have been
        // registered with xsdlFlavor.
        FLAVOR = xsdlFlavor;

        // The casts below rely on each static field holding the MutableType returned by the
        // helpers. createFacet can throw SmException, and XsNmToken.compile can throw
        // XmlAtomicValueParseException.
        try {
            // MODIFY NATIVE TYPES
            ((MutableType) NOTATION).setAbstract(true);
            ((MutableType) ENTITY).setIsOnAttributesOnly(true);
            ((MutableType) ENTITIES).setIsOnAttributesOnly(true);
            ((MutableType) ID).setIsOnAttributesOnly(true);
            ((MutableType) IDREF).setIsOnAttributesOnly(true);
            ((MutableType) NMTOKEN).setIsOnAttributesOnly(true);
            ((MutableType) NMTOKENS).setIsOnAttributesOnly(true);
            ((MutableType) NOTATION).setIsOnAttributesOnly(true);

            // Three whiteSpace facets are compiled once, with no owning type, and then shared.
            // ANY_SIMPLE_TYPE and STRING get preserve, CDATA gets replace, and TOKEN, the numeric,
            // binary, URI, ID-like and QName types get collapse.
            SmTypeFacet whiteSpacePreserve =
                createFacet(null, "whiteSpace", XsNmToken.compile("preserve"));
            SmTypeFacet whiteSpaceReplace =
                createFacet(null, "whiteSpace", XsNmToken.compile("replace"));
            SmTypeFacet whiteSpaceCollapse =
                createFacet(null, "whiteSpace", XsNmToken.compile("collapse"));

            ((MutableType) ANY_SIMPLE_TYPE).addFacet(whiteSpacePreserve);
            ((MutableType) STRING).addFacet(whiteSpacePreserve);

            ((MutableType) TOKEN).addFacet(whiteSpaceCollapse);
            ((MutableType) CDATA).addFacet(whiteSpaceReplace);
            ((MutableType) TOKEN).addFacet(whiteSpaceCollapse);
            ((MutableType) BOOLEAN).addFacet(whiteSpaceCollapse);
            ((MutableType) DECIMAL).addFacet(whiteSpaceCollapse);
            ((MutableType) FLOAT).addFacet(whiteSpaceCollapse);
            ((MutableType) DOUBLE).addFacet(whiteSpaceCollapse);
            ((MutableType) TIME_DURATION).addFacet(whiteSpaceCollapse);
            ((MutableType) RECURRING_DURATION).addFacet(whiteSpaceCollapse);
            ((MutableType) BINARY).addFacet(whiteSpaceCollapse);
            ((MutableType) URI_REFERENCE).addFacet(whiteSpaceCollapse);
            ((MutableType) ID).addFacet(whiteSpaceCollapse);
            ((MutableType) IDREF).addFacet(whiteSpaceCollapse);
            ((MutableType) ENTITY).addFacet(whiteSpaceCollapse);
            ((MutableType) QNAME).addFacet(whiteSpaceCollapse);

            /////////////////////////////////
            // FIXED FACET VALUES
            /////////////////////////////////

            String maxIn = MAX_INCLUSIVE.getName();
            // The fixed range facets reuse the native facets' names so that they match them. Each
            // signed fixed-width type gets both bounds, for example INT gets maxInclusive
            // XsInt.MAX_VALUE and minInclusive XsInt.MIN_VALUE. The unsigned ones get only a
            // maximum, while NON_NEGATIVE_INTEGER and POSITIVE_INTEGER get only a minimum, and
            // INTEGER gets a SCALE facet of zero.
            String minIn = MIN_INCLUSIVE.getName();

            ((DefaultType) INTEGER).addFacet(
                createFacet(INTEGER, SCALE.getName(), XsInteger.ZERO));

            ((DefaultType) NON_POSITIVE_INTEGER).addFacet(
                createFacet(NON_POSITIVE_INTEGER, maxIn, XsNonPositiveInteger.ZERO));

            ((DefaultType) NEGATIVE_INTEGER).addFacet(
                createFacet(NEGATIVE_INTEGER, maxIn, XsNegativeInteger.MINUS_ONE));

            ((DefaultType) LONG).addFacet(
                createFacet(LONG, maxIn, XsLong.MAX_VALUE));

            ((DefaultType) LONG).addFacet(
                createFacet(LONG, minIn, XsLong.MIN_VALUE));

            ((DefaultType) INT).addFacet(
                createFacet(INT, maxIn, XsInt.MAX_VALUE));

            ((DefaultType) INT).addFacet(
                createFacet(INT, minIn, XsInt.MIN_VALUE));

            ((DefaultType) SHORT).addFacet(
                createFacet(SHORT, maxIn, XsShort.MAX_VALUE));

            ((DefaultType) SHORT).addFacet(
                createFacet(SHORT, minIn, XsShort.MIN_VALUE));

            ((DefaultType) BYTE).addFacet(
                createFacet(BYTE, maxIn, XsByte.MAX_VALUE));

            ((DefaultType) BYTE).addFacet(
                createFacet(BYTE, minIn, XsByte.MIN_VALUE));

            ((DefaultType) NON_NEGATIVE_INTEGER).addFacet(
                createFacet(NON_NEGATIVE_INTEGER, minIn, XsNonNegativeInteger.ZERO));

            ((DefaultType) UNSIGNED_LONG).addFacet(
                createFacet(UNSIGNED_LONG, maxIn, XsUnsignedLong.MAX_VALUE));

            ((DefaultType) UNSIGNED_INT).addFacet(
                createFacet(UNSIGNED_INT, maxIn, XsUnsignedInt.MAX_VALUE));

            ((DefaultType) UNSIGNED_SHORT).addFacet(
                createFacet(UNSIGNED_SHORT, maxIn, XsUnsignedShort.MAX_VALUE));

            ((DefaultType) UNSIGNED_BYTE).addFacet(
                createFacet(UNSIGNED_BYTE, maxIn, XsUnsignedByte.MAX_VALUE));

            ((DefaultType) POSITIVE_INTEGER).addFacet(
                createFacet(POSITIVE_INTEGER, minIn, XsPositiveInteger.ONE));

            // Give attribute xsi:schemaLocation a list-of-URI type
            MutableType list = xsiSchema.getComponentFactory().createType();
            // The list type for xsi:schemaLocation is owned by xsiSchema, has the value type
            // "list" and has URI_REFERENCE as its member. It is set before the lock so that the
            // locked schema includes it.
            list.setSchema(xsiSchema);
            list.setValueType("list");
            list.addMemberType(URI_REFERENCE);
            ((MutableAttribute) ATTR_SCHEMA_LOCATION).setType(list);

            // Locking runs last, after every change to xsiSchema, and reports problems through
            // XSDL.schemaErrorHandler.
            xsiSchema.lock(XSDL.schemaErrorHandler);
        }
        catch (XmlAtomicValueParseException e) {
            // The error is printed and swallowed, so any steps after the failing one are skipped
            // while the classes stay loadable.
            System.err.println(e);
        }
        catch (SmException e) {
            // Handled the same way as a parse error: printed to standard error, and the rest of
            // the try block is skipped.
            System.err.println(e);
        }

        // Runs whether or not the try block completed.
        XSI_SCHEMA = xsiSchema;
    }

}
