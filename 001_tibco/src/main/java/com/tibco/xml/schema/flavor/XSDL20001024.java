/*
 * Builds, once at class initialization, the built-in type system of the 2000/10 XML Schema draft:
 * a flavor object, a schema for the XMLSchema namespace holding the native types and facets, and a
 * schema for the instance namespace holding the predefined xsi attributes. Static fields are
 * initialized in textual order, so each type is created only after the type it derives from. Each
 * factory helper both builds a component and registers it with the shared flavor. The final static
 * block then adds flags, whitespace facets and numeric range facets to the types already created,
 * gives schemaLocation its list type, and locks the instance schema.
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
 * Exposes the native types, facets and xsi attributes as static constants; names such as
 * STRING_NAME are not declared here and come from the extended constants class.
 */
public class XSDL20001024 extends XSDL20001024Constants {
    /**
     * Shared flavor into which the helpers register native types, native facets and predefined
     * attributes; FLAVOR later exposes this same object.
     */
    private static DefaultFlavor xsdlFlavor = new DefaultFlavor("http://www.w3.org/2000/10/XMLSchema",
    "xsdl", "2000.10.24", "xsd");

    /**
     * Holds the native types and facets; its component factory is what createNativeType uses to
     * make each type.
     */
    private static MutableSchema xsdSchema = new XSDLSchema();

    /**
     * Holds the xsi attributes and the anonymous list type for schemaLocation; this is the schema
     * locked at the end of initialization.
     */
    private static MutableSchema xsiSchema = new DefaultSchema();

    static {
        // Runs before the ANY_TYPE initializer below because static initializers run in textual
        // order, so types and facets are attached to schemas that already have their flavor and
        // namespace.
        xsdSchema.setFlavor(xsdlFlavor);
        xsdSchema.setNamespace("http://www.w3.org/2000/10/XMLSchema");
        xsiSchema.setFlavor(xsdlFlavor);
        xsiSchema.setNamespace("http://www.w3.org/2000/10/XMLSchema-instance");
    }

    /**
     * Root of the hierarchy; it must come first because ANY_SIMPLE_TYPE names it as base.
     */
    public static final SmType ANY_TYPE = createAnyType();

    /**
     * The string value type set here is what STRING, ID, IDREF and ENTITY inherit through
     * createDerivedType.
     */
    public static final SmType ANY_SIMPLE_TYPE = createPrimitiveType(ANYSIMPLETYPE_NAME, ANY_TYPE, "string");
    
    /**
     * Derived types copy their base's value type at creation, so STRING ends up with string.
     */
    public static final SmType STRING = createDerivedType(STRING_NAME, ANY_SIMPLE_TYPE);

    public static final SmType BOOLEAN = createPrimitiveType(BOOLEAN_NAME, ANY_SIMPLE_TYPE, "boolean");
    
    public static final SmType DECIMAL = createPrimitiveType(DECIMAL_NAME, ANY_SIMPLE_TYPE, "decimal");

    public static final SmType FLOAT = createPrimitiveType(FLOAT_NAME, ANY_SIMPLE_TYPE, "float");
    
    /**
     * DOUBLE is given the same value type label as FLOAT.
     */
    public static final SmType DOUBLE = createPrimitiveType(DOUBLE_NAME, ANY_SIMPLE_TYPE, "float");

    public static final SmType TIME_DURATION = createPrimitiveType(TIME_DURATION_NAME, ANY_SIMPLE_TYPE, "duration");
    
    public static final SmType RECURRING_DURATION = createPrimitiveType(RECURRING_DURATION_NAME, ANY_SIMPLE_TYPE, "datetime");

    public static final SmType BINARY = createPrimitiveType(BINARY_NAME, ANY_SIMPLE_TYPE, "binary");

    public static final SmType URI_REFERENCE = createPrimitiveType(URI_REFERENCE_NAME, ANY_SIMPLE_TYPE, "uri");

    public static final SmType ID = createDerivedType(ID_NAME, ANY_SIMPLE_TYPE);
    
    public static final SmType IDREF = createDerivedType(IDREF_NAME, ANY_SIMPLE_TYPE);

    public static final SmType ENTITY = createDerivedType(ENTITY_NAME, ANY_SIMPLE_TYPE);
    
    public static final SmType QNAME = createPrimitiveType(QNAME_NAME, ANY_SIMPLE_TYPE, "QName");

    /**
     * CDATA, TOKEN, LANGUAGE, NAME and NCNAME form a chain in which each link reads its base's
     * value type, so the whole chain resolves to string from ANY_SIMPLE_TYPE.
     */
    public static final SmType CDATA = createDerivedType(CDATA_NAME, STRING);

    public static final SmType TOKEN = createDerivedType(TOKEN_NAME, CDATA);

    public static final SmType LANGUAGE = createDerivedType(LANGUAGE_NAME, TOKEN);
    
    /**
     * List types get no base type; the item type is added as a member and the value type is set to
     * list.
     */
    public static final SmType IDREFS = createListType(IDREFS_NAME, IDREF);

    public static final SmType ENTITIES = createListType(ENTITIES_NAME, ENTITY);

    /**
     * NMTOKEN is primitive with its own value type even though its base is TOKEN, so it does not
     * take string from the chain; NMTOKENS depends on it being declared first.
     */
    public static final SmType NMTOKEN = createPrimitiveType(NMTOKEN_NAME, TOKEN, "NMTOKEN");

    public static final SmType NMTOKENS = createListType(NMTOKENS_NAME, NMTOKEN);

    public static final SmType NAME = createDerivedType(NAME_NAME, TOKEN);

    public static final SmType NCNAME = createDerivedType(NCNAME_NAME, NAME);    

    /**
     * NOTATION inherits QName from QNAME; it is made abstract in the closing static block.
     */
    public static final SmType NOTATION = createDerivedType(NOTATION_NAME, QNAME);    

    /**
     * INTEGER replaces DECIMAL's decimal value type with integer; the integer types below are
     * derived, so BYTE, for example, follows SHORT, INT and LONG back to INTEGER and gets integer.
     */
    public static final SmType INTEGER = createPrimitiveType(INTEGER_NAME, DECIMAL, "integer");

    public static final SmType NON_POSITIVE_INTEGER = createDerivedType(NON_POSITIVE_INTEGER_NAME, INTEGER);

    public static final SmType NEGATIVE_INTEGER = createDerivedType(NEGATIVE_INTEGER_NAME, NON_POSITIVE_INTEGER);
    
    public static final SmType LONG = createDerivedType(LONG_NAME, INTEGER);

    public static final SmType INT = createDerivedType(INT_NAME, LONG);

    public static final SmType SHORT = createDerivedType(SHORT_NAME, INT);

    public static final SmType BYTE = createDerivedType(BYTE_NAME, SHORT);
    
    public static final SmType NON_NEGATIVE_INTEGER = createDerivedType(NON_NEGATIVE_INTEGER_NAME, INTEGER);

    public static final SmType UNSIGNED_LONG = createDerivedType(UNSIGNED_LONG_NAME, NON_NEGATIVE_INTEGER);

    public static final SmType UNSIGNED_INT = createDerivedType(UNSIGNED_INT_NAME, UNSIGNED_LONG);

    public static final SmType UNSIGNED_SHORT = createDerivedType(UNSIGNED_SHORT_NAME, UNSIGNED_INT);

    public static final SmType UNSIGNED_BYTE = createDerivedType(UNSIGNED_BYTE_NAME, UNSIGNED_SHORT);

    public static final SmType POSITIVE_INTEGER = createDerivedType(POSITIVE_INTEGER_NAME, NON_NEGATIVE_INTEGER);

    /**
     * The date and time types sit under RECURRING_DURATION or TIME_PERIOD, and each sets its own
     * value type rather than inheriting its base's label.
     */
    public static final SmType TIME_INSTANT = createPrimitiveType(TIME_INSTANT_NAME, RECURRING_DURATION, "datetime");

    public static final SmType TIME = createPrimitiveType(TIME_NAME, RECURRING_DURATION, "time");
    
    public static final SmType TIME_PERIOD = createPrimitiveType(TIME_PERIOD_NAME, RECURRING_DURATION, "datetime");

    public static final SmType DATE = createPrimitiveType(DATE_NAME, TIME_PERIOD, "date");

    public static final SmType MONTH = createPrimitiveType(MONTH_NAME, TIME_PERIOD, "date");

    public static final SmType YEAR = createPrimitiveType(YEAR_NAME, TIME_PERIOD, "date");

    public static final SmType CENTURY = createPrimitiveType(CENTURY_NAME, TIME_PERIOD, "date");

    public static final SmType RECURRING_DATE = createPrimitiveType(RECURRING_DATE_NAME, RECURRING_DURATION, "datetime");

    public static final SmType RECURRING_DAY = createPrimitiveType(RECURRING_DAY_NAME, RECURRING_DURATION, "datetime");

    /**
     * Native facets are created without a value and registered with the flavor; the valued facets
     * later attached to types are built by createFacet using these facets' names.
     */
    public static final SmTypeFacet LENGTH = createNativeFacet(SmTypeFacet.FACET_LENGTH_NAME);

    public static final SmTypeFacet MIN_LENGTH = createNativeFacet(SmTypeFacet.FACET_MINLENGTH_NAME);

    public static final SmTypeFacet MAX_LENGTH = createNativeFacet(SmTypeFacet.FACET_MAXLENGTH_NAME);
    
    public static final SmTypeFacet PATTERN = createNativeFacet(SmTypeFacet.FACET_PATTERN_NAME);

    public static final SmTypeFacet ENUMERATION = createNativeFacet(SmTypeFacet.FACET_ENUM_NAME);

    public static final SmTypeFacet WHITE_SPACE = createNativeFacet(SmTypeFacet.FACET_WHITESPACE_NAME);

    public static final SmTypeFacet MAX_INCLUSIVE = createNativeFacet(SmTypeFacet.FACET_MAXIN_NAME);

    public static final SmTypeFacet MAX_EXCLUSIVE = createNativeFacet(SmTypeFacet.FACET_MAXEX_NAME);

    public static final SmTypeFacet MIN_EXCLUSIVE = createNativeFacet(SmTypeFacet.FACET_MINEX_NAME);

    public static final SmTypeFacet MIN_INCLUSIVE = createNativeFacet(SmTypeFacet.FACET_MININ_NAME);

    public static final SmTypeFacet PRECISION = createNativeFacet(SmTypeFacet.FACET_CR_TOTALDIGITS_NAME);

    public static final SmTypeFacet SCALE = createNativeFacet(SmTypeFacet.FACET_CR_FRACTIONDIGITS_NAME);

    public static final SmTypeFacet ENCODING = createNativeFacet(SmTypeFacet.FACET_ENCODING_NAME);
    
    public static final SmTypeFacet DURATION = createNativeFacet(SmTypeFacet.FACET_DURATION_NAME);

    /**
     * These three facets use literal local names rather than SmTypeFacet constants.
     */
    public static final SmTypeFacet PERIOD = createNativeFacet("period");

    public static final SmTypeFacet PRECISION_PR = createNativeFacet("totalDigits");

    public static final SmTypeFacet SCALE_PR = createNativeFacet("fractionDigits");

    /**
     * Attributes are created after the types they reference, since createAttribute stores the
     * given type object.
     */
    public static final SmAttribute ATTR_TYPE = createAttribute("type", QNAME);
    public static final SmAttribute ATTR_NULL = createAttribute("null", BOOLEAN);
    /**
     * Created with a null type; the closing static block replaces it with an anonymous list of
     * URI_REFERENCE.
     */
    public static final SmAttribute ATTR_SCHEMA_LOCATION = createAttribute("schemaLocation", null);

    public static final SmAttribute ATTR_NO_NAMESPACE_SCHEMA_LOCATION = 
            createAttribute("noNamespaceSchemaLocation", URI_REFERENCE);

    public static final SmFlavor FLAVOR = xsdlFlavor;
    /**
     * Not final, so other code can reassign it; it starts out referring to the schema that is
     * locked at the end of initialization.
     */
    public static SmSchema XSI_SCHEMA = xsiSchema;
    
    /**
     * Builds a valued facet in the XMLSchema namespace and returns the result of compiling it
     * against smType; the whitespace facets pass a null type. Compilation may throw SmException,
     * which the closing static block catches.
     */
    private static SmTypeFacet createFacet(SmType smType, String name, XmlAtomicValue xav) throws SmException {
        DefaultTypeFacet tf = new DefaultTypeFacet(ExpandedName.makeName("http://www.w3.org/2000/10/XMLSchema", name), xav);
        tf.setSchema(xsdSchema);
        return tf.compile(smType);
    }

    private static MutableType createNativeType(ExpandedName name) {
        // Every native type goes through here, so each one is placed in xsdSchema and registered
        // with the flavor when it is created.
        MutableType t = xsdSchema.getComponentFactory().createType();
        t.setSchema(xsdSchema);
        t.setExpandedName(name);
        xsdlFlavor.addNativeType(t);
        return t;
    }

    private static MutableType createValueType(ExpandedName name, String valueType) {
        // Sets only the value type, with no base; createPrimitiveType adds the base afterwards.
        MutableType t = createNativeType(name);
        t.setValueType(valueType);
        return t;
    }

    /**
     * Create a derived type
     */
    private static MutableType createDerivedType(ExpandedName name, SmType baseType) {
        // Precondition: baseType must already be initialized, because its value type is read now;
        // a base declared further down the class would still be null here and getValueType would
        // fail.
        MutableType t = createNativeType(name);
        t.setBaseType(baseType);
        t.setValueType(baseType.getValueType());
        return t;
    }

    /**
     * Create a primitive type
     */
    private static MutableType createPrimitiveType(ExpandedName name, SmType baseType, String valueType) {
        // Unlike createDerivedType, the value type is given explicitly, so it can differ from the
        // base's.
        MutableType t = createValueType(name, valueType);
        t.setBaseType(baseType);
        return t;
    }

    /**
     * Create a list type
     */
    private static MutableType createListType(ExpandedName name, SmType itemType) {
        // The value type is the fixed label list and the item type is held as a member type.
        MutableType t = createNativeType(name);
        t.addMemberType(itemType);
        t.setValueType("list");
        return t;
    }

    /**
     * Create the anyType type
     */
    private static MutableType createAnyType() {
        // anyType accepts any content: one wildcard is shared by an element particle allowed zero
        // to Integer.MAX_VALUE times and an attribute particle allowed zero or one time.
        MutableType t = createNativeType(ANYTYPE_NAME);

        DefaultWildcard lax = new DefaultWildcard();
        lax.setSchema(xsdSchema);
        DefaultParticle any = new DefaultParticle(0, Integer.MAX_VALUE, lax);
        DefaultParticle anyAttribute = new DefaultParticle(0, 1, lax);

        any.setSchema(xsdSchema);
        anyAttribute.setSchema(xsdSchema);

        // The element particle goes into a model group and the attribute particle into an
        // attribute group, each placed in xsdSchema like the wildcard.
        DefaultModelGroup content = new DefaultModelGroup();
        content.setSchema(xsdSchema);
        content.addParticle(any);
        t.setContentModel(content);
        
        DefaultAttributeGroup attr = new DefaultAttributeGroup();
        attr.setSchema(xsdSchema);
        attr.addParticle(anyAttribute);
        t.setAttributeModel(attr);
        // Text is allowed between child elements; the derivation and substitution settings are
        // passed as the raw value 3.
        t.setMixedContent(true);
        t.setAllowedDerivation(3);
        t.setAllowedSubstitution(3);
        return t;
    }

    private static DefaultTypeFacet createNativeFacet(String name) {
        // The facet carries only a name and no value; it is registered with the flavor before its
        // schema is set.
        DefaultTypeFacet facet = new DefaultTypeFacet(ExpandedName.makeName("http://www.w3.org/2000/10/XMLSchema", name));
        xsdlFlavor.addNativeTypeFacet(facet);
        facet.setSchema(xsdSchema);
        return facet;
    }

    private static SmAttribute createAttribute(String name, SmType attrTypeParam) {
        // Attributes come from the instance schema's factory and are named in the
        // XMLSchema-instance namespace. Each is recorded both as a component of that schema and as
        // a predefined attribute of the flavor.
        MutableAttribute attribute = xsiSchema.getComponentFactory().createAttribute();
        attribute.setSchema(xsiSchema);
        attribute.setExpandedName(ExpandedName.makeName(
                "http://www.w3.org/2000/10/XMLSchema-instance",
                name));
        attribute.setType(attrTypeParam);
        xsiSchema.addSchemaComponent(attribute);
        
        xsdlFlavor.addPredefinedAttribute(attribute);
        return attribute;
    }

    static {
        // Runs after all the static field initializers above, so every constant is already set.
        // ENTITY, ENTITIES, ID, IDREF, NMTOKEN, NMTOKENS and NOTATION are flagged as usable on
        // attributes only, and the DefaultType casts further down require the factory to have
        // produced DefaultType instances.
        try {
            ((MutableType) NOTATION).setAbstract(true);
            ((MutableType) ENTITY).setIsOnAttributesOnly(true);
            ((MutableType) ENTITIES).setIsOnAttributesOnly(true);
            ((MutableType) ID).setIsOnAttributesOnly(true);
            ((MutableType) IDREF).setIsOnAttributesOnly(true);
            ((MutableType) NMTOKEN).setIsOnAttributesOnly(true);
            ((MutableType) NMTOKENS).setIsOnAttributesOnly(true);
            ((MutableType) NOTATION).setIsOnAttributesOnly(true);

            // Three shared whitespace facets are compiled without a type and attached to many
            // types: ANY_SIMPLE_TYPE and STRING get preserve, CDATA gets replace, and TOKEN and
            // the remaining primitives get collapse.
            final SmTypeFacet preserve = createFacet(null, "whiteSpace", XsNmToken.compile("preserve"));
            final SmTypeFacet replace = createFacet(null, "whiteSpace", XsNmToken.compile("replace"));
            final SmTypeFacet collapse = createFacet(null, "whiteSpace", XsNmToken.compile("collapse"));

            ((MutableType) ANY_SIMPLE_TYPE).addFacet(preserve);
            ((MutableType) STRING).addFacet(preserve);
            ((MutableType) TOKEN).addFacet(collapse);

            ((MutableType) CDATA).addFacet(replace);
            ((MutableType) TOKEN).addFacet(collapse);
            ((MutableType) BOOLEAN).addFacet(collapse);
            ((MutableType) DECIMAL).addFacet(collapse);
            ((MutableType) FLOAT).addFacet(collapse);
            ((MutableType) DOUBLE).addFacet(collapse);
            ((MutableType) TIME_DURATION).addFacet(collapse);
            ((MutableType) RECURRING_DURATION).addFacet(collapse);
            ((MutableType) BINARY).addFacet(collapse);
            ((MutableType) URI_REFERENCE).addFacet(collapse);
            ((MutableType) ID).addFacet(collapse);
            ((MutableType) IDREF).addFacet(collapse);
            ((MutableType) ENTITY).addFacet(collapse);
            ((MutableType) QNAME).addFacet(collapse);



            // Names of the bound facets, used to build valued facets compiled against each integer
            // type. For example, BYTE gets maxInclusive XsByte.MAX_VALUE and minInclusive
            // XsByte.MIN_VALUE, the unsigned types get only a maxInclusive, and INTEGER gets a
            // facet named after SCALE with value zero.
            final String MAXIN = MAX_INCLUSIVE.getName();
            final String MININ = MIN_INCLUSIVE.getName();

            // These are the facets for the native types
            // Facets for all number types
            ((DefaultType) INTEGER).addFacet(createFacet(INTEGER, SCALE.getName(), XsInteger.ZERO));

            ((DefaultType) NON_POSITIVE_INTEGER).addFacet(createFacet(NON_POSITIVE_INTEGER, MAXIN, XsNonPositiveInteger.ZERO));
            ((DefaultType) NEGATIVE_INTEGER).addFacet(createFacet(NEGATIVE_INTEGER, MAXIN, XsNegativeInteger.MINUS_ONE));

            ((DefaultType) LONG).addFacet(createFacet(LONG, MAXIN, XsLong.MAX_VALUE));
            ((DefaultType) LONG).addFacet(createFacet(LONG, MININ, XsLong.MIN_VALUE));

            ((DefaultType) INT).addFacet(createFacet(INT, MAXIN, XsInt.MAX_VALUE));
            ((DefaultType) INT).addFacet(createFacet(INT, MININ, XsInt.MIN_VALUE));

            ((DefaultType) SHORT).addFacet(createFacet(SHORT, MAXIN, XsShort.MAX_VALUE));
            ((DefaultType) SHORT).addFacet(createFacet(SHORT, MININ, XsShort.MIN_VALUE));

            ((DefaultType) BYTE).addFacet(createFacet(BYTE, MAXIN, XsByte.MAX_VALUE));
            ((DefaultType) BYTE).addFacet(createFacet(BYTE, MININ, XsByte.MIN_VALUE));

            ((DefaultType) NON_NEGATIVE_INTEGER).addFacet(createFacet(NON_NEGATIVE_INTEGER, MININ, XsNonNegativeInteger.ZERO));

            ((DefaultType) UNSIGNED_LONG).addFacet(createFacet(UNSIGNED_LONG, MAXIN, XsUnsignedLong.MAX_VALUE));

            ((DefaultType) UNSIGNED_INT).addFacet(createFacet(UNSIGNED_INT, MAXIN, XsUnsignedInt.MAX_VALUE));

            ((DefaultType) UNSIGNED_SHORT).addFacet(createFacet(UNSIGNED_SHORT, MAXIN, XsUnsignedShort.MAX_VALUE));

            ((DefaultType) UNSIGNED_BYTE).addFacet(createFacet(UNSIGNED_BYTE, MAXIN, XsUnsignedByte.MAX_VALUE));

            ((DefaultType) POSITIVE_INTEGER).addFacet(createFacet(POSITIVE_INTEGER, MININ, XsPositiveInteger.ONE));



            // Anonymous list type of URI_REFERENCE made in the instance schema; it replaces the
            // null type that ATTR_SCHEMA_LOCATION was created with.
            MutableType anyURIList = xsiSchema.getComponentFactory().createType();
            anyURIList.setSchema(xsiSchema);
            anyURIList.setValueType("list");
            anyURIList.addMemberType(URI_REFERENCE);

            ((MutableAttribute) ATTR_SCHEMA_LOCATION).setType(anyURIList);

                
            // Locking comes last, after the schemaLocation type is set; any problems are reported
            // to XSDL.schemaErrorHandler.
            xsiSchema.lock(XSDL.schemaErrorHandler);
        } catch (XmlAtomicValueParseException e) {
            // Failures are only printed, so class initialization still completes and the constants
            // remain available. Any steps after the failing one, including the lock, are skipped.
            System.err.println(e);
        } catch (SmException e) {
            System.err.println(e);
        }
    }

    
}
