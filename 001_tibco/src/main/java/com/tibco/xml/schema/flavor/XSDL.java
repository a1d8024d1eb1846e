/*
 * Builds, once at class load, a shared model of the XML Schema built-in types, facets and xsi
 * attributes, and exposes it as public static constants. Static fields and blocks run in source
 * order: the flavor and two schemas are set up first, then ANY_TYPE, the error handlers, and
 * finally the large block that creates each simple type, facet and attribute, applies the
 * whiteSpace defaults and locks the xsi schema. Every native type goes through createNativeType,
 * which registers it in the flavor. createDerivedType reads its base's value type, so each base
 * must be created before the types derived from it. Setup errors are printed to standard error,
 * and the constants are still assigned.
 */
package com.tibco.xml.schema.flavor;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsNmToken;
import com.tibco.xml.data.primitive.values.XsNonNegativeInteger;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFlavor;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.build.MutableAttribute;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.impl.DefaultAttributeGroup;
import com.tibco.xml.schema.impl.DefaultFlavor;
import com.tibco.xml.schema.impl.DefaultModelGroup;
import com.tibco.xml.schema.impl.DefaultParticle;
import com.tibco.xml.schema.impl.DefaultSchema;
import com.tibco.xml.schema.impl.DefaultType;
import com.tibco.xml.schema.impl.DefaultTypeFacet;
import com.tibco.xml.schema.impl.DefaultWildcard;
import com.tibco.xml.schema.parse.xsd.XSDLSchema;
import com.tibco.xml.validation.PrintWriterErrorHandler;
import com.tibco.xml.validation.impl.SchemaErrorHandler;

import org.xml.sax.ErrorHandler;

/**
 * Canonically representing the XSD schema properly,
 * so that these XSD schema components can be referenced
 * directly from code.
 */
public class XSDL extends XSDLConstants {
    /**
     * Shared registry that collects the native types, native facets and predefined attributes as
     * the helpers create them; it is published later as FLAVOR.
     */
    private static DefaultFlavor xsdlFlavor =
        new DefaultFlavor("http://www.w3.org/2001/XMLSchema", "xsdl", "1.0", "xsd");
    
    /**  Scoped to the xsdl flavor only */
    private static MutableSchema xsdSchema = new XSDLSchema();
    /**
     * Holds the predefined xsi attributes and the unnamed list type for xsi:schemaLocation; it is
     * locked at the end of the second static block and then published as XSI_SCHEMA.
     */
    private static MutableSchema xsiSchema = new DefaultSchema();

    static {
        // This block must run before ANY_TYPE is initialized, because createAnyType attaches every
        // part it builds to xsdSchema; it does, since it comes first in the source.
        xsdSchema.setFlavor(xsdlFlavor);
        xsdSchema.setNamespace("http://www.w3.org/2001/XMLSchema");
        xsiSchema.setNamespace("http://www.w3.org/2001/XMLSchema-instance");
        xsiSchema.setFlavor(xsdlFlavor);
    }

    /**
     * Initialized after the first static block and before the second, which uses ANY_TYPE as the
     * base of UNTYPED_ANY and ANY_SIMPLE_TYPE.
     */
    public static final SmType ANY_TYPE = createAnyType();

    /**
     * The xpath-datatypes "untyped" type; not part of the flavor.
     */
    public static final SmType UNTYPED_ANY;

    // xsd simple types
    public static final SmType ANY_SIMPLE_TYPE;
    /**
     * Same object as ANY_SIMPLE_TYPE; it is used as the base type of the primitive types created
     * below.
     */
    private static final SmType anySimpleTypeRef;

    // NOTE: UNTYPED_ATOMIC and the xpath-datatypes types are not part of the flavor;
    // the others are native types.
    public static final SmType UNTYPED_ATOMIC;
    public static final SmType STRING;
    public static final SmType BOOLEAN;
    public static final SmType DECIMAL;
    public static final SmType FLOAT;
    public static final SmType DOUBLE;
    public static final SmType DURATION;
    public static final SmType DATETIME;
    public static final SmType TIME;
    public static final SmType DATE;
    public static final SmType YEAR_MONTH;
    public static final SmType YEAR;
    public static final SmType MONTH_DAY;
    public static final SmType DAY;
    public static final SmType MONTH;
    public static final SmType HEX_BINARY;
    public static final SmType BASE64_BINARY;
    public static final SmType URI_REFERENCE;
    public static final SmType QNAME;
    public static final SmType NOTATION;
    public static final SmType NORMALIZED_STRING;
    public static final SmType TOKEN;
    public static final SmType LANGUAGE;
    public static final SmType NMTOKEN;
    public static final SmType NMTOKENS;
    public static final SmType NAME;
    public static final SmType NCNAME;
    public static final SmType ID;
    public static final SmType IDREF;
    public static final SmType IDREFS;
    public static final SmType ENTITY;
    public static final SmType ENTITIES;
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
    // xpath-datatypes
    public static final SmType YEAR_MONTH_DURATION;
    public static final SmType DAY_TIME_DURATION;
    public static final SmType XPATH_EXPRESSION;

    // xsd simple type facets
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
    public static final SmTypeFacet PRECISION_CR;
    public static final SmTypeFacet SCALE_CR;
    public static final SmTypeFacet ENCODING_CR;

    // predefined attributes
    public static final SmAttribute ATTR_TYPE;
    
    public static final SmAttribute ATTR_NIL;
    
    public static final SmAttribute ATTR_SCHEMA_LOCATION;
    
    public static final SmAttribute ATTR_NO_NAMESPACE_SCHEMA_LOCATION;
    

    /**
     * Same object as xsdlFlavor; once class initialization finishes, it holds every type, facet
     * and attribute the helpers registered.
     */
    public static final SmFlavor FLAVOR = xsdlFlavor;

    /**
     * Must be declared before the second static block: static initializers run in text order, and
     * the lock call near its end uses the handler built from this one.
     */
    protected static final ErrorHandler errorHandler =
            new PrintWriterErrorHandler(System.err);

    /**
     * Passes schema errors from xsiSchema.lock to errorHandler, so they end up on System.err.
     */
    static final SmSchemaError.Handler schemaErrorHandler =
        new SchemaErrorHandler(errorHandler);

    /**
     * Assigned at the very end of the block, after the try, so it is set even when a facet or the
     * lock throws.
     */
    public static final SmSchema XSI_SCHEMA;

    static {
        // Built directly with DefaultType instead of the helpers, so it is neither registered in
        // the flavor nor attached to xsdSchema.
        UNTYPED_ANY = new DefaultType(ExpandedName.makeName("http://www.w3.org/2005/04/xpath-datatypes", "untyped"), ANY_TYPE, null, null);
        // Derives from ANY_TYPE with a null atomic type but value type "string"; createDerivedType
        // copies that "string" into NOTATION, which has no other source for its value type.
        ANY_SIMPLE_TYPE = createNamedDerivedType(ANY_SIMPLE_TYPE_NAME, ANY_TYPE, null, "string");
        anySimpleTypeRef = ANY_SIMPLE_TYPE;
        // UNTYPED_ATOMIC is not part of the flavor
        UNTYPED_ATOMIC = new DefaultType(ExpandedName.makeName("http://www.w3.org/2005/04/xpath-datatypes", "untypedAtomic"), anySimpleTypeRef, UT.UNKNOWN, null);
        STRING = createNamedDerivedType(STRING_NAME, anySimpleTypeRef, UT.STRING, "string");
        BOOLEAN = createNamedDerivedType(BOOLEAN_NAME, anySimpleTypeRef, UT.BOOLEAN, "boolean");
        DECIMAL = createNamedDerivedType(DECIMAL_NAME, anySimpleTypeRef, UT.DECIMAL, "decimal");
        FLOAT = createNamedDerivedType(FLOAT_NAME, anySimpleTypeRef, UT.FLOAT, "float");
        // DOUBLE is given the same "float" value type as FLOAT, and the date and time types from
        // YEAR_MONTH to MONTH all share "date"; the UT constant is what tells each pair apart.
        DOUBLE = createNamedDerivedType(DOUBLE_NAME, anySimpleTypeRef, UT.DOUBLE, "float");
        DURATION = createNamedDerivedType(DURATION_NAME, anySimpleTypeRef, UT.DURATION, "duration");
        DATETIME = createNamedDerivedType(DATETIME_NAME, anySimpleTypeRef, UT.DATETIME, "datetime");
        TIME = createNamedDerivedType(TIME_NAME, anySimpleTypeRef, UT.TIME, "time");
        DATE = createNamedDerivedType(DATE_NAME, anySimpleTypeRef, UT.DATE, "date");
        YEAR_MONTH = createNamedDerivedType(YEAR_MONTH_NAME, anySimpleTypeRef, UT.YEAR_MONTH, "date");
        YEAR = createNamedDerivedType(YEAR_NAME, anySimpleTypeRef, UT.YEAR, "date");
        MONTH_DAY = createNamedDerivedType(MONTH_DAY_NAME, anySimpleTypeRef, UT.MONTH_DAY, "date");
        DAY = createNamedDerivedType(DAY_NAME, anySimpleTypeRef, UT.DAY, "date");
        MONTH = createNamedDerivedType(MONTH_NAME, anySimpleTypeRef, UT.MONTH, "date");
        HEX_BINARY = createNamedDerivedType(HEX_BINARY_NAME, anySimpleTypeRef, UT.HEX_BINARY, "binary");
        BASE64_BINARY = createNamedDerivedType(BASE64_BINARY_NAME, anySimpleTypeRef, UT.BASE64_BINARY, "binary");
        URI_REFERENCE = createNamedDerivedType(URI_REFERENCE_NAME, anySimpleTypeRef, UT.URI_REFERENCE, "uri");
        QNAME= createNamedDerivedType(QNAME_NAME, anySimpleTypeRef, UT.QNAME, "QName");
        // Unlike the named-derived calls above, this one inherits its value type from the base:
        // anySimpleTypeRef carries "string", so NOTATION gets "string".
        NOTATION= createDerivedType(NOTATION_NAME, anySimpleTypeRef, UT.NOTATION);
        // Chain by inheritance: NORMALIZED_STRING takes "string" from STRING, then TOKEN,
        // LANGUAGE, NAME, NCNAME, ID, IDREF and ENTITY each copy the base passed to them.
        // Reordering these lines so that a type comes before its base would pass a null base.
        NORMALIZED_STRING = createDerivedType(NORMALIZED_STRING_NAME, STRING, UT.NORMALIZED_STRING);
        TOKEN = createDerivedType(TOKEN_NAME, NORMALIZED_STRING, UT.TOKEN);
        LANGUAGE = createDerivedType(LANGUAGE_NAME, TOKEN, UT.LANGUAGE);
        // NMTOKEN sets its own value type "NMTOKEN" rather than inheriting "string" from TOKEN.
        NMTOKEN = createNamedDerivedType(NMTOKEN_NAME, TOKEN, UT.NMTOKEN, "NMTOKEN");
        // List types get no base type; they hold one member type, value type "list" and a null
        // atomic type. IDREFS and ENTITIES follow the same pattern.
        NMTOKENS = createListType(NMTOKENS_NAME, NMTOKEN);
        NAME = createDerivedType(NAME_NAME, TOKEN, UT.NAME);
        NCNAME = createDerivedType(NCNAME_NAME, NAME, UT.NCNAME);
        ID = createDerivedType(ID_NAME, NCNAME, UT.ID);
        IDREF = createDerivedType(IDREF_NAME, NCNAME, UT.IDREF);
        IDREFS = createListType(IDREFS_NAME, IDREF);
        ENTITY = createDerivedType(ENTITY_NAME, NCNAME, UT.ENTITY);
        ENTITIES = createListType(ENTITIES_NAME, ENTITY);
        // INTEGER sets value type "integer", which every integer type below inherits. For example,
        // BYTE copies from SHORT, SHORT from INT, INT from LONG and LONG from INTEGER, so BYTE
        // ends up with "integer".
        INTEGER= createNamedDerivedType(INTEGER_NAME, DECIMAL, UT.INTEGER, "integer");
        NON_POSITIVE_INTEGER = createDerivedType(NON_POSITIVE_INTEGER_NAME, INTEGER, UT.NON_POSITIVE_INTEGER);
        NEGATIVE_INTEGER = createDerivedType(NEGATIVE_INTEGER_NAME, NON_POSITIVE_INTEGER, UT.NEGATIVE_INTEGER);
        LONG = createDerivedType(LONG_NAME, INTEGER, UT.LONG);
        INT = createDerivedType(INT_NAME, LONG, UT.INT);
        SHORT = createDerivedType(SHORT_NAME, INT, UT.SHORT);
        BYTE = createDerivedType(BYTE_NAME, SHORT, UT.BYTE);
        NON_NEGATIVE_INTEGER = createDerivedType(NON_NEGATIVE_INTEGER_NAME, INTEGER, UT.NON_NEGATIVE_INTEGER);
        UNSIGNED_LONG = createDerivedType(UNSIGNED_LONG_NAME, NON_NEGATIVE_INTEGER, UT.UNSIGNED_LONG);
        UNSIGNED_INT = createDerivedType(UNSIGNED_INT_NAME, UNSIGNED_LONG, UT.UNSIGNED_INT);            
        UNSIGNED_SHORT = createDerivedType(UNSIGNED_SHORT_NAME, UNSIGNED_INT, UT.UNSIGNED_SHORT);
        UNSIGNED_BYTE = createDerivedType(UNSIGNED_BYTE_NAME, UNSIGNED_SHORT, UT.UNSIGNED_BYTE);
        POSITIVE_INTEGER = createDerivedType(POSITIVE_INTEGER_NAME, NON_NEGATIVE_INTEGER, UT.POSITIVE_INTEGER);

        // xpath-datatypes
        YEAR_MONTH_DURATION  = new DefaultType(ExpandedName.makeName("http://www.w3.org/2005/04/xpath-datatypes", "yearMonthDuration"),
                    DURATION, UT.YEAR_MONTH_DURATION, "duration");
        DAY_TIME_DURATION = new DefaultType(ExpandedName.makeName("http://www.w3.org/2005/04/xpath-datatypes", "dayTimeDuration"), DURATION, UT.DAY_TIME_DURATION, "duration");
        XPATH_EXPRESSION = new DefaultType(ExpandedName.makeName("http://www.w3.org/2005/04/xpath-datatypes", "XPathExpression"), anySimpleTypeRef, UT.XPATH_EXPRESSION, "XPathExpression");

        // facets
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
        PRECISION = createNativeFacet(SmTypeFacet.FACET_TOTALDIGITS_NAME);
        SCALE = createNativeFacet(SmTypeFacet.FACET_FRACTIONDIGITS_NAME);
        // These three names are still placed in the XMLSchema namespace, because createNativeFacet
        // always uses it.
        PRECISION_CR = createNativeFacet("precision");
        SCALE_CR = createNativeFacet("scale");
        ENCODING_CR = createNativeFacet("encoding");

        // predefined attributes
        ATTR_TYPE = createPredefinedAttribute("type", QNAME);
        ATTR_NIL = createPredefinedAttribute("nil", BOOLEAN);
        // Created with a null type; its real type, a list of URI_REFERENCE, is set inside the try
        // block below once it has been built.
        ATTR_SCHEMA_LOCATION = createPredefinedAttribute("schemaLocation", null);
        ATTR_NO_NAMESPACE_SCHEMA_LOCATION = createPredefinedAttribute("noNamespaceSchemaLocation", URI_REFERENCE);

        // Each call inside can throw: facet compilation can throw XmlAtomicValueParseException or
        // SmException, and locking can throw SmException. If one throws, every statement after it
        // in the block is skipped, including the lock.
        try {
            //~ simple types faceting
            ((MutableType) NOTATION).setAbstract(true);
            ((MutableType) ENTITY).setIsOnAttributesOnly(true);
            ((MutableType) ENTITIES).setIsOnAttributesOnly(true);
            ((MutableType) ID).setIsOnAttributesOnly(true);
            ((MutableType) IDREF).setIsOnAttributesOnly(true);
            ((MutableType) NMTOKEN).setIsOnAttributesOnly(true);
            ((MutableType) NMTOKENS).setIsOnAttributesOnly(true);
            ((MutableType) NOTATION).setIsOnAttributesOnly(true);
            // The three whiteSpace facets are compiled with a null owner and then shared: one
            // facet instance is added to many types, for example facetCollapse to TOKEN and to
            // each of the date, number and binary types.
            SmTypeFacet facetCollapse = createFacet(null, "whiteSpace", XsNmToken.compile("collapse"));
            // facetPreserve goes only to ANY_SIMPLE_TYPE and STRING, and facetReplace only to
            // NORMALIZED_STRING.
            SmTypeFacet facetPreserve = createFacet(null, "whiteSpace", XsNmToken.compile("preserve"));
            SmTypeFacet facetReplace = createFacet(null, "whiteSpace", XsNmToken.compile("replace"));
            //
            // setting defaults
            ((MutableType) ANY_SIMPLE_TYPE).addFacet(facetPreserve);
            ((MutableType) STRING).addFacet(facetPreserve);
            ((MutableType) NORMALIZED_STRING).addFacet(facetReplace);
            ((MutableType) TOKEN).addFacet(facetCollapse);
            ((MutableType) DATETIME).addFacet(facetCollapse);
            ((MutableType) DATE).addFacet(facetCollapse);
            ((MutableType) TIME).addFacet(facetCollapse);
            ((MutableType) DURATION).addFacet(facetCollapse);
            ((MutableType) FLOAT).addFacet(facetCollapse);
            ((MutableType) DOUBLE).addFacet(facetCollapse);
            ((MutableType) DECIMAL).addFacet(facetCollapse);
            ((MutableType) YEAR_MONTH).addFacet(facetCollapse);
            ((MutableType) YEAR).addFacet(facetCollapse);
            ((MutableType) MONTH_DAY).addFacet(facetCollapse);
            ((MutableType) DAY).addFacet(facetCollapse);
            ((MutableType) MONTH).addFacet(facetCollapse);
            ((MutableType) BOOLEAN).addFacet(facetCollapse);
            ((MutableType) BASE64_BINARY).addFacet(facetCollapse);
            ((MutableType) HEX_BINARY).addFacet(facetCollapse);
            ((MutableType) URI_REFERENCE).addFacet(facetCollapse);
            ((MutableType) QNAME).addFacet(facetCollapse);
            ((MutableType) NOTATION).addFacet(facetCollapse);
            // IDREFS requires at least one item
            ((DefaultType) IDREFS).addFacet(createFacet(IDREFS, MIN_LENGTH.getName(), XsNonNegativeInteger.ONE));
            // type for xsi:schemaLocation
            MutableType schemaLocation = xsiSchema.getComponentFactory().createType();
            // Made through xsiSchema's component factory and never passed to createNativeType, so
            // this unnamed type is not registered in the flavor.
            schemaLocation.setSchema(xsiSchema);
            // Uses the same value-type and atomic-type settings as createListType, with
            // URI_REFERENCE as its single member type.
            schemaLocation.setValueType("list");
            schemaLocation.setAtomicType(null);
            schemaLocation.addMemberType(URI_REFERENCE);
            ((MutableAttribute)ATTR_SCHEMA_LOCATION).setType(schemaLocation);
            // Locking comes last, after the schemaLocation attribute has its type; schema errors
            // go through schemaErrorHandler to System.err.
            xsiSchema.lock(schemaErrorHandler);
        } catch (XmlAtomicValueParseException e) {
            // not expected, the facet values are constants
            System.err.println(e);
        } catch (SmException e) {
            // Only prints the error; the constants assigned before the try keep their values.
            System.err.println(e);
        }
        XSI_SCHEMA = xsiSchema;
    }

    /**
     * Unlike createNativeFacet, this builds a facet with a value, in the XMLSchema namespace and
     * attached to xsdSchema, and does not register it in the flavor. It returns whatever
     * compile(owner) produces, and the owner may be null, as for the whiteSpace facets, or a type,
     * as for the IDREFS minLength of one.
     */
    private static SmTypeFacet createFacet(SmType owner, String name, XmlAtomicValue value) throws SmException {
        DefaultTypeFacet facet = new DefaultTypeFacet(ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", name), value);
        facet.setSchema(xsdSchema);
        return facet.compile(owner);
    }
    
    /**
     * Gives each named facet the XMLSchema namespace, adds it to the flavor, and attaches it to
     * xsdSchema.
     */
    private static DefaultTypeFacet createNativeFacet(String name) {
        DefaultTypeFacet facet = new DefaultTypeFacet(ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", name));
        xsdlFlavor.addNativeTypeFacet(facet);
        facet.setSchema(xsdSchema);
        return facet;
    }
    
    /**
     * Every type created by the helpers passes through here: it is built by xsdSchema's factory,
     * attached to that schema, named, and added to the flavor's native types. Callers then set the
     * base, value type and atomic type.
     */
    private static MutableType createNativeType(ExpandedName name) {
        MutableType type = xsdSchema.getComponentFactory().createType();
        type.setSchema(xsdSchema);
        type.setExpandedName(name);
        xsdlFlavor.addNativeType(type);
        return type;
    }

    /*
     * Creates a native type with the given value type and atomic type, without a base type.
     */
    private static MutableType createAtomicType(ExpandedName name, XmlUberType uberType, String valueType) {
        // Sets no base type; its only caller, createNamedDerivedType, adds one right after.
        MutableType type = createNativeType(name);
        type.setValueType(valueType);
        type.setAtomicType(uberType);
        return type;
    }

    /*
     * Creates a native type derived from the base type, inheriting its value type.
     */
    private static MutableType createDerivedType(ExpandedName name,
                                                 SmType baseType, XmlUberType anUberType) {
        // The base's value type is read at this moment, so the base must already be fully set up.
        // A null base fails on getValueType.
        MutableType type = createNativeType(name);
        type.setBaseType(baseType);
        type.setValueType(baseType.getValueType());
        type.setAtomicType(anUberType);
        return type;
    }

    /*
     * Creates a native type derived from the base type, with an explicit value type.
     */
    private static MutableType createNamedDerivedType(ExpandedName name,
                                                      SmType baseType,
                                                      XmlUberType uberType,
                                                      String single) {
        // The explicit value type is set before the base type, and the base is not consulted for
        // it.
        MutableType type = createAtomicType(name, uberType, single);
        type.setBaseType(baseType);
        return type;
    }

    /*
     * Special treatment to create simpleTypes that are based on list
     */
    private static MutableType createListType(ExpandedName name, SmType memberType) {
        // No base type is set; the list's item type comes from the single member type.
        MutableType type = createNativeType(name);
        type.addMemberType(memberType);
        type.setValueType("list");
        type.setAtomicType(null);
        return type;
    }

    /**
     * Builds anyType from a single wildcard instance shared by two particles: one in the content
     * model and one in the attribute model. Mixed content is switched on, so text may appear
     * between the wildcard children.
     */
    private static MutableType createAnyType() {
        MutableType type = createNativeType(ANYTYPE_NAME);
        DefaultWildcard any = new DefaultWildcard();
        any.setSchema(xsdSchema);
        // The element particle allows from 0 up to Integer.MAX_VALUE occurrences, while the
        // attribute particle below allows 0 or 1.
        DefaultParticle anyAny = new DefaultParticle(0, Integer.MAX_VALUE, any);
        DefaultParticle attrAny = new DefaultParticle(0, 1, any);
        anyAny.setSchema(xsdSchema);
        attrAny.setSchema(xsdSchema);
        DefaultModelGroup mg = new DefaultModelGroup();
        mg.setSchema(xsdSchema);
        mg.addParticle(anyAny);
        type.setContentModel(mg);
        DefaultAttributeGroup ag = new DefaultAttributeGroup();
        ag.setSchema(xsdSchema);
        ag.addParticle(attrAny);
        type.setAttributeModel(ag);
        type.setMixedContent(true);
        type.setAllowedDerivation(3);
        type.setAllowedSubstitution(3);
        return type;
    }

    private static SmAttribute createPredefinedAttribute(String name, SmType type) {
        // Each predefined attribute is built by xsiSchema's factory, named in the xsi namespace,
        // and then registered both as a component of xsiSchema and as a predefined attribute of
        // the flavor. The type may be null, as it is for schemaLocation until the static block
        // sets it.
        MutableAttribute xsi = xsiSchema.getComponentFactory().createAttribute();
        xsi.setSchema(xsiSchema);
        xsi.setExpandedName(ExpandedName.makeName("http://www.w3.org/2001/XMLSchema-instance", name));
        xsi.setType(type);
        xsiSchema.addSchemaComponent(xsi);
        xsdlFlavor.addPredefinedAttribute(xsi);
        return xsi;
    }
}
