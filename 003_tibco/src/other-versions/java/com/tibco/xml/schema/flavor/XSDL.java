/*
 * Builds, once at class load, the built-in XML Schema type hierarchy and the xsi attribute schema,
 * and exposes them as static constants. The static initializer creates each type through helper
 * factories that attach it to the XSD namespace schema and register it with the shared flavor, so
 * a base type must exist before anything derived from it is created. Facet name constants and the
 * four xsi attributes are registered with the same flavor. Whitespace facets and attribute-only
 * flags are then set on the finished types, and the xsi schema is locked last. Both schemas and
 * the flavor are shared static state that the helpers write into.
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
import com.tibco.xml.validation.PrintWriterErrorHandler;
import com.tibco.xml.validation.impl.SchemaErrorHandler;

import org.xml.sax.ErrorHandler;

public class XSDL extends XSDLConstants {

    /**
     * Shared flavor for the XSD namespace. createNativeType, xsdName and createAttribute2 each
     * register what they build here, and it is published as FLAVOR once the static initializer has
     * filled it.
     */
    private static DefaultFlavor xsdlFlavor = new DefaultFlavor(
            "http://www.w3.org/2001/XMLSchema",	// uri
            "xsdl",			// code_name
            "1.0",			// version
            "xsd"			// canonical prefix
            );

    /**
     * Owns every native type and facet built by the helpers, which take its component factory and
     * set it as their schema.
     */
    private static MutableSchema xsdSchema = new XSDLSchema();
    /**
     * Holds the xsi attributes and, through schemaLocation, its list type; it is built up until
     * the lock call at the end of the static initializer and is then published as XSI_SCHEMA.
     */
    private static MutableSchema xsiSchemaBuilder = new DefaultSchema();

    /**
     * Every constant below is assigned once in the static initializer, in dependency order.
     */
    public static final SmType ANY_TYPE			;
    public static final SmType UNTYPED_ANY		;
    /**
     * In legacy mode ANY_ATOMIC_TYPE is the same object as ANY_SIMPLE_TYPE, so a facet or flag set
     * on one shows on the other.
     */
    public static SmType ANY_SIMPLE_TYPE		;
    public static SmType	ANY_ATOMIC_TYPE	;
    public static final SmType UNTYPED_ATOMIC	;
    public static final SmType STRING			;
    public static final SmType BOOLEAN			;
    public static final SmType DECIMAL			;
    public static final SmType FLOAT			;
    public static final SmType DOUBLE			;
    public static final SmType DURATION			;
    public static final SmType DATETIME			;
    public static final SmType TIME				;
    public static final SmType DATE				;
    public static final SmType YEAR_MONTH		;
    public static final SmType YEAR				;
    public static final SmType MONTH_DAY		;
    public static final SmType DAY				;
    public static final SmType MONTH			;
    public static final SmType HEX_BINARY		;
    public static final SmType BASE64_BINARY	;
    public static final SmType URI_REFERENCE	;
    public static final SmType QNAME			;
    public static final SmType NOTATION			;
    public static final SmType NORMALIZED_STRING;
    public static final SmType TOKEN			;
    public static final SmType LANGUAGE			;
    public static final SmType NMTOKEN			;
    public static final SmType NMTOKENS			;
    public static final SmType NAME				;
    public static final SmType NCNAME			;
    public static final SmType ID				;
    public static final SmType IDREF			;
    public static final SmType IDREFS			;
    public static final SmType ENTITY			;
    public static final SmType ENTITIES			;
    public static final SmType INTEGER			;
    public static final SmType NON_POSITIVE_INTEGER;
    public static final SmType NEGATIVE_INTEGER	;
    public static final SmType LONG				;
    public static final SmType INT				;
    public static final SmType SHORT			;
    public static final SmType BYTE				;
    public static final SmType NON_NEGATIVE_INTEGER;
    public static final SmType UNSIGNED_LONG	;
    public static final SmType UNSIGNED_INT		;
    public static final SmType UNSIGNED_SHORT	;
    public static final SmType UNSIGNED_BYTE	;
    public static final SmType POSITIVE_INTEGER	;
    public static final SmType YEAR_MONTH_DURATION;
    public static final SmType DAY_TIME_DURATION;
    public static final SmType XPATH_EXPRESSION;

    /**
     * These facet constants carry only an XSD-namespace name and no value; xsdName registers each
     * as a native facet of the flavor.
     */
    public static final SmTypeFacet LENGTH		;
    public static final SmTypeFacet MIN_LENGTH	;
    public static final SmTypeFacet MAX_LENGTH	;
    public static final SmTypeFacet PATTERN			;
    public static final SmTypeFacet ENUMERATION	;
    public static final SmTypeFacet WHITE_SPACE	;
    public static final SmTypeFacet MAX_INCLUSIVE;
    public static final SmTypeFacet MAX_EXCLUSIVE;
    public static final SmTypeFacet MIN_EXCLUSIVE;
    public static final SmTypeFacet MIN_INCLUSIVE;
    public static final SmTypeFacet PRECISION	;
    public static final SmTypeFacet SCALE		;

    /**
     * Extra facet names beyond the standard set, still placed in the XSD namespace.
     */
    public static final SmTypeFacet PRECISION_CR;
    public static final SmTypeFacet SCALE_CR	;
    public static final SmTypeFacet ENCODING_CR	;

    /**
     * Attributes in the XML Schema instance namespace, built by createAttribute2 into the xsi
     * schema and the flavor's predefined attributes.
     */
    public static final SmAttribute ATTR_TYPE	;
    public static final SmAttribute ATTR_NIL	;
    public static final SmAttribute ATTR_SCHEMA_LOCATION;
    public static final SmAttribute ATTR_NO_NAMESPACE_SCHEMA_LOCATION;

    public static final SmFlavor     FLAVOR;

    /**
     * Writes errors to System.err; schemaErrorHandler wraps it for the lock call on the xsi
     * schema.
     */
    protected static final ErrorHandler ERRORHANDLER;
    static final SmSchemaError.Handler schemaErrorHandler;

    public static final SmSchema XSI_SCHEMA;

    static {

        // Flavor and namespace are set on both schemas before any helper runs, since each helper
        // attaches new components to one of them.
        xsdSchema.setFlavor(xsdlFlavor);
        xsdSchema.setNamespace("http://www.w3.org/2001/XMLSchema");
        xsiSchemaBuilder.setNamespace("http://www.w3.org/2001/XMLSchema-instance");
        xsiSchemaBuilder.setFlavor(xsdlFlavor);


		// anyType comes first because every other type derives from it, directly or through
		// anySimpleType.
		ANY_TYPE		= createAnyType();
		// Built directly rather than through createNativeType, so it is not added to the flavor's
		// native types here; its name is in the XPath datatypes namespace.
		UNTYPED_ANY		= new DefaultType(ExpandedName.makeName( "http://www.w3.org/2005/04/xpath-datatypes","untyped" ),ANY_TYPE,null, null);
		// Legacy mode gives anySimpleType no atomic kind and creates no separate anyAtomicType, so
		// no anyAtomicType native type is registered and the atomic types below hang straight off
		// anySimpleType.
		if (LegacyModeDeterminator.XSDL_LEGACY_MODE) {
			ANY_SIMPLE_TYPE		= createDerivedValueType(ANY_SIMPLE_TYPE_NAME,ANY_TYPE,null,"string");
			ANY_ATOMIC_TYPE		= ANY_SIMPLE_TYPE;
		}
		else {
			// Otherwise anyAtomicType is its own native type derived from anySimpleType, with its
			// own atomic kind.
			ANY_SIMPLE_TYPE		= createDerivedValueType(ANY_SIMPLE_TYPE_NAME,ANY_TYPE,UT.ANY_SIMPLE_TYPE,"string");
			ANY_ATOMIC_TYPE		= createDerivedValueType(ANY_ATOMIC_TYPE_NAME,ANY_SIMPLE_TYPE,UT.ANY_ATOMIC_TYPE,"string");
		}
		// Also built outside the helpers, under anyAtomicType with an unknown atomic kind and no
		// value type.
		UNTYPED_ATOMIC	= new DefaultType(ExpandedName.makeName( "http://www.w3.org/2005/04/xpath-datatypes","untypedAtomic" ),ANY_ATOMIC_TYPE,UT.UNKNOWN, null);
		// createDerivedValueType sets an explicit value type category, and several types share
		// one: DOUBLE uses "float" and the calendar parts such as YEAR and DAY all use "date".
		STRING			= createDerivedValueType(STRING_NAME,ANY_ATOMIC_TYPE, UT.STRING, "string");
		BOOLEAN			= createDerivedValueType(BOOLEAN_NAME,ANY_ATOMIC_TYPE, UT.BOOLEAN, "boolean");
		DECIMAL			= createDerivedValueType(DECIMAL_NAME,ANY_ATOMIC_TYPE, UT.DECIMAL, "decimal");
		FLOAT			= createDerivedValueType(FLOAT_NAME,ANY_ATOMIC_TYPE, UT.FLOAT, "float");
		DOUBLE			= createDerivedValueType(DOUBLE_NAME,ANY_ATOMIC_TYPE, UT.DOUBLE, "float");
		DURATION		= createDerivedValueType(DURATION_NAME,ANY_ATOMIC_TYPE, UT.DURATION, "duration");
		DATETIME		= createDerivedValueType(DATETIME_NAME,ANY_ATOMIC_TYPE, UT.DATETIME, "datetime" );
		TIME			= createDerivedValueType(TIME_NAME,ANY_ATOMIC_TYPE, UT.TIME, "time");
		DATE			= createDerivedValueType(DATE_NAME,ANY_ATOMIC_TYPE, UT.DATE, "date");
		YEAR_MONTH		= createDerivedValueType(YEAR_MONTH_NAME,ANY_ATOMIC_TYPE, UT.YEAR_MONTH, "date");
		YEAR			= createDerivedValueType(YEAR_NAME,ANY_ATOMIC_TYPE, UT.YEAR, "date");
		MONTH_DAY		= createDerivedValueType(MONTH_DAY_NAME,ANY_ATOMIC_TYPE, UT.MONTH_DAY, "date");
		DAY				= createDerivedValueType(DAY_NAME,ANY_ATOMIC_TYPE, UT.DAY, "date");
		MONTH			= createDerivedValueType(MONTH_NAME,ANY_ATOMIC_TYPE, UT.MONTH, "date");
		HEX_BINARY		= createDerivedValueType(HEX_BINARY_NAME,ANY_ATOMIC_TYPE, UT.HEX_BINARY, "binary");
		BASE64_BINARY	= createDerivedValueType(BASE64_BINARY_NAME,ANY_ATOMIC_TYPE, UT.BASE64_BINARY, "binary");
		URI_REFERENCE	= createDerivedValueType(URI_REFERENCE_NAME,ANY_ATOMIC_TYPE, UT.URI_REFERENCE, "uri");
		QNAME			= createDerivedValueType(QNAME_NAME,ANY_ATOMIC_TYPE, UT.QNAME, "QName");
		// createDerivedType copies the base's value type instead, so order matters: NOTATION gets
		// "string" from ANY_ATOMIC_TYPE, NORMALIZED_STRING gets it from STRING, TOKEN from
		// NORMALIZED_STRING, and so on down the chain.
		NOTATION		= createDerivedType(NOTATION_NAME,ANY_ATOMIC_TYPE, UT.NOTATION);
		NORMALIZED_STRING= createDerivedType(NORMALIZED_STRING_NAME,STRING, UT.NORMALIZED_STRING);
		TOKEN			= createDerivedType(TOKEN_NAME,NORMALIZED_STRING, UT.TOKEN);
		LANGUAGE		= createDerivedType(LANGUAGE_NAME,TOKEN, UT.LANGUAGE);
		// NMTOKEN replaces the "string" it would inherit from TOKEN with its own value type, which
		// NMTOKENS then uses as its member.
		NMTOKEN			= createDerivedValueType(NMTOKEN_NAME,TOKEN, UT.NMTOKEN, "NMTOKEN" );
		// List types get no base type here, only a member type, the "list" value type and a null
		// atomic kind.
		NMTOKENS		= createListType(NMTOKENS_NAME,NMTOKEN);
		NAME			= createDerivedType(NAME_NAME,TOKEN, UT.NAME);
		NCNAME			= createDerivedType(NCNAME_NAME,NAME, UT.NCNAME);
		ID				= createDerivedType(ID_NAME,NCNAME, UT.ID);
		IDREF			= createDerivedType(IDREF_NAME,NCNAME, UT.IDREF);
		IDREFS			= createListType(IDREFS_NAME,IDREF);
		ENTITY			= createDerivedType(ENTITY_NAME,NCNAME, UT.ENTITY);
		ENTITIES		= createListType(ENTITIES_NAME,ENTITY);
		// INTEGER switches to "integer", and every integer subtype below inherits it through the
		// chain; BYTE, for example, gets it via SHORT, INT, LONG and INTEGER.
		INTEGER			= createDerivedValueType(INTEGER_NAME,DECIMAL, UT.INTEGER, "integer");
		NON_POSITIVE_INTEGER= createDerivedType(NON_POSITIVE_INTEGER_NAME,INTEGER, UT.NON_POSITIVE_INTEGER);
		NEGATIVE_INTEGER= createDerivedType(NEGATIVE_INTEGER_NAME,NON_POSITIVE_INTEGER, UT.NEGATIVE_INTEGER);
		LONG			= createDerivedType(LONG_NAME,INTEGER, UT.LONG);
		INT				= createDerivedType(INT_NAME,LONG, UT.INT);
		SHORT			= createDerivedType(SHORT_NAME,INT, UT.SHORT);
		BYTE			= createDerivedType(BYTE_NAME,SHORT, UT.BYTE);
		NON_NEGATIVE_INTEGER= createDerivedType(NON_NEGATIVE_INTEGER_NAME,INTEGER, UT.NON_NEGATIVE_INTEGER);
		UNSIGNED_LONG	= createDerivedType(UNSIGNED_LONG_NAME,NON_NEGATIVE_INTEGER, UT.UNSIGNED_LONG);
		UNSIGNED_INT	= createDerivedType(UNSIGNED_INT_NAME,UNSIGNED_LONG, UT.UNSIGNED_INT);
		UNSIGNED_SHORT	= createDerivedType(UNSIGNED_SHORT_NAME,UNSIGNED_INT, UT.UNSIGNED_SHORT);
		UNSIGNED_BYTE	= createDerivedType(UNSIGNED_BYTE_NAME,UNSIGNED_SHORT, UT.UNSIGNED_BYTE);
		POSITIVE_INTEGER= createDerivedType(POSITIVE_INTEGER_NAME,NON_NEGATIVE_INTEGER, UT.POSITIVE_INTEGER);
		// These three use the XPath datatypes namespace and are built directly, not registered
		// through createNativeType here.
		YEAR_MONTH_DURATION= new DefaultType(ExpandedName.makeName( "http://www.w3.org/2005/04/xpath-datatypes", "yearMonthDuration"), DURATION, UT.YEAR_MONTH_DURATION, "duration");
		DAY_TIME_DURATION= new DefaultType(ExpandedName.makeName( "http://www.w3.org/2005/04/xpath-datatypes", "dayTimeDuration"), DURATION, UT.DAY_TIME_DURATION, "duration");
		XPATH_EXPRESSION = new DefaultType(ExpandedName.makeName( "http://www.w3.org/2005/04/xpath-datatypes", "XPathExpression"), ANY_ATOMIC_TYPE, UT.XPATH_EXPRESSION, "XPathExpression");

		LENGTH			= xsdName(SmTypeFacet.FACET_LENGTH_NAME);
		MIN_LENGTH		= xsdName(SmTypeFacet.FACET_MINLENGTH_NAME);
		MAX_LENGTH		= xsdName(SmTypeFacet.FACET_MAXLENGTH_NAME);
		PATTERN			= xsdName(SmTypeFacet.FACET_PATTERN_NAME);
		ENUMERATION		= xsdName(SmTypeFacet.FACET_ENUM_NAME);
		WHITE_SPACE		= xsdName(SmTypeFacet.FACET_WHITESPACE_NAME);
		MAX_INCLUSIVE	= xsdName(SmTypeFacet.FACET_MAXIN_NAME);
		MAX_EXCLUSIVE	= xsdName(SmTypeFacet.FACET_MAXEX_NAME);
		MIN_EXCLUSIVE	= xsdName(SmTypeFacet.FACET_MINEX_NAME);
		MIN_INCLUSIVE	= xsdName(SmTypeFacet.FACET_MININ_NAME);
		PRECISION		= xsdName(SmTypeFacet.FACET_TOTALDIGITS_NAME);
		SCALE			= xsdName(SmTypeFacet.FACET_FRACTIONDIGITS_NAME);
		PRECISION_CR	= xsdName("precision");
		SCALE_CR		= xsdName("scale");
		ENCODING_CR		= xsdName("encoding");

		// type and nil get their value types now; schemaLocation is given a null type here and
		// receives its list type inside the try block below.
		ATTR_TYPE		= createAttribute2("type",QNAME);
		ATTR_NIL		= createAttribute2("nil",BOOLEAN);

		ATTR_SCHEMA_LOCATION = createAttribute2("schemaLocation",null);
		ATTR_NO_NAMESPACE_SCHEMA_LOCATION = createAttribute2("noNamespaceSchemaLocation",URI_REFERENCE);

		FLAVOR = xsdlFlavor;

		ERRORHANDLER = new PrintWriterErrorHandler(System.err);
		schemaErrorHandler = new SchemaErrorHandler(ERRORHANDLER);

        // Everything in this block changes types that already exist; a parse or schema exception
        // is printed to System.err and initialization carries on.
        try {
            // set notation to be abstract
            ((MutableType)NOTATION).setAbstract(true);

			// set id, idrefs, etc... to be on attribute only
			((MutableType)ENTITY).setIsOnAttributesOnly(true);
			((MutableType)ENTITIES).setIsOnAttributesOnly(true);
			((MutableType)ID).setIsOnAttributesOnly(true);
			((MutableType)IDREF).setIsOnAttributesOnly(true);

			((MutableType)NMTOKEN).setIsOnAttributesOnly(true);
			((MutableType)NMTOKENS).setIsOnAttributesOnly(true);

			((MutableType)NOTATION).setIsOnAttributesOnly(true);

			// create white space facets
			SmTypeFacet f1 = createTypeFacet(null,"whiteSpace",XsNmToken.compile("collapse"));
			// Each of the three facets is compiled with a null type and then shared by many types
			// rather than created once per type.
			SmTypeFacet f2 = createTypeFacet(null,"whiteSpace",XsNmToken.compile("preserve"));
			SmTypeFacet f3 = createTypeFacet(null,"whiteSpace",XsNmToken.compile("replace"));

			// set facets for certain types
			((MutableType)ANY_SIMPLE_TYPE).addFacet(f2);
			((MutableType)STRING).addFacet(f2);
			((MutableType)NORMALIZED_STRING).addFacet(f3);

			((MutableType)TOKEN).addFacet(f1);
			((MutableType)DATETIME).addFacet(f1);
			((MutableType)DATE).addFacet(f1);
			((MutableType)TIME).addFacet(f1);
			((MutableType)DURATION).addFacet(f1);
			((MutableType)FLOAT).addFacet(f1);
			((MutableType)DOUBLE).addFacet(f1);
			((MutableType)DECIMAL).addFacet(f1);

			((MutableType)YEAR_MONTH).addFacet(f1);
			((MutableType)YEAR).addFacet(f1);
			((MutableType)MONTH_DAY).addFacet(f1);
			((MutableType)DAY).addFacet(f1);
			((MutableType)MONTH).addFacet(f1);
			((MutableType)BOOLEAN).addFacet(f1);

			((MutableType)BASE64_BINARY).addFacet(f1);
			((MutableType)HEX_BINARY).addFacet(f1);
			((MutableType)URI_REFERENCE).addFacet(f1);
			((MutableType)QNAME).addFacet(f1);
			((MutableType)NOTATION).addFacet(f1);

			// set list restrictions
			((DefaultType)IDREFS).addFacet(createTypeFacet(IDREFS,MIN_LENGTH.getName(),XsNonNegativeInteger.ONE));

			// xsi:schemaLocation is typed as a list of anyURI values
			MutableType listType = xsiSchemaBuilder.getComponentFactory().createType();
			// The list type comes from the xsi schema's factory and is attached only through the
			// attribute, not added as a schema component.
			listType.setSchema(xsiSchemaBuilder);
			listType.setValueType("list");
			listType.setAtomicType(null);
			listType.addMemberType(URI_REFERENCE);
			((MutableAttribute)ATTR_SCHEMA_LOCATION).setType( listType );

            // Runs after all four attributes and the list type are attached, reporting problems
            // through schemaErrorHandler.
            xsiSchemaBuilder.lock( schemaErrorHandler );
        }
        catch ( XmlAtomicValueParseException e ) {
            System.err.println( e );
        }
        catch ( SmException e ) {
            System.err.println( e );
        }

        // Assigned outside the try so the final field is set whether or not an exception was
        // caught above.
        XSI_SCHEMA = xsiSchemaBuilder;

    }

	/**
	 * Builds a facet named in the XSD namespace with the given value and returns the result of
	 * compiling it against type, which may be null. SmException from compiling reaches the static
	 * initializer's catch. Unlike xsdName, it does not register the facet with the flavor.
	 */
	private static SmTypeFacet createTypeFacet( SmType type, String name, XmlAtomicValue value  ) throws SmException {
		MutableTypeFacet f = new DefaultTypeFacet(ExpandedName.makeName( "http://www.w3.org/2001/XMLSchema", name ),value);
		f.setSchema(xsdSchema);
		return f.compile(type);
	}

	/**
	 * Creates a valueless facet in the XSD namespace, registers it as a native facet of the flavor
	 * and attaches it to the XSD schema, so it serves only as a named facet kind.
	 */
	private static DefaultTypeFacet  xsdName( String name) {
        DefaultTypeFacet f = new DefaultTypeFacet(ExpandedName.makeName( "http://www.w3.org/2001/XMLSchema", name ));
		xsdlFlavor.addNativeTypeFacet(f);
		f.setSchema(xsdSchema);
		return f;
	}
	/**
	 * Common first step for every helper-built type: gives it the XSD schema and its name and
	 * registers it with the flavor, leaving base, value type and atomic kind unset for the caller.
	 */
	private static MutableType createNativeType(ExpandedName name) {
		MutableType type = xsdSchema.getComponentFactory().createType();
		type.setSchema(xsdSchema);
		type.setExpandedName(name);
		xsdlFlavor.addNativeType(type);
		return type;
	}

	/**
	 * Sets the value type and atomic kind given by the caller; the base type is left for
	 * createDerivedValueType to set.
	 */
	private static MutableType createAtomicType(ExpandedName name, XmlUberType uberType, String valueType) {
		MutableType type = createNativeType(name);
		type.setValueType(valueType);
		type.setAtomicType(uberType);
		return type;
	}

	/**
	 * Copies the value type from type at call time, so type must already have its value type set;
	 * the atomic kind comes from uberType.
	 */
	private static MutableType createDerivedType(ExpandedName name, SmType type, XmlUberType uberType) {
		MutableType derived = createNativeType(name);
		derived.setBaseType(type);
		derived.setValueType(type.getValueType());
		derived.setAtomicType(uberType);
		return derived;
	}

	/**
	 * Same as createDerivedType except that the value type is passed in rather than copied from
	 * the base.
	 */
	private static MutableType createDerivedValueType(ExpandedName name, SmType type, XmlUberType uberType, String valueType) {
		MutableType derived = createAtomicType(name,uberType,valueType);
		derived.setBaseType(type);
		return derived;
	}

	/**
	 * Takes an already built type as its item type; the callers pass NMTOKEN, IDREF and ENTITY.
	 */
	private static MutableType createListType(ExpandedName name, SmType memberType) {
		MutableType type = createNativeType(name);
		type.addMemberType(memberType);
		type.setValueType("list");
		type.setAtomicType(null);
		return type;
	}

	/**
	 * anyType allows any content: one model group whose particle repeats the wildcard from 0 to
	 * Integer.MAX_VALUE times, plus an attribute group whose particle allows it 0 or 1 times. Both
	 * particles share the same wildcard object.
	 */
	private static MutableType createAnyType()  {
		MutableType type = createNativeType(ANYTYPE_NAME);

		MutableWildcard wc = new DefaultWildcard();
		wc.setSchema(xsdSchema);
		DefaultParticle p = new DefaultParticle(0,Integer.MAX_VALUE,wc);
		DefaultParticle p2 = new DefaultParticle(0,1,wc);
		p.setSchema(xsdSchema);
		p2.setSchema(xsdSchema);
		DefaultModelGroup mg = new DefaultModelGroup();
		mg.setSchema(xsdSchema);
		mg.addParticle(p);
		type.setContentModel(mg);

		DefaultAttributeGroup ag = new DefaultAttributeGroup();
		ag.setSchema(xsdSchema);
		ag.addParticle(p2);
		type.setAttributeModel(ag);

		// Mixed content lets text appear between the wildcard elements.
		type.setMixedContent(true);
		type.setAllowedDerivation(   3 );
		type.setAllowedSubstitution( 3 );
		return type;
	}

	/**
	 * Creates an attribute in the XML Schema instance namespace with the given type, which may be
	 * null and set later. It adds the attribute to the xsi schema and registers it as a predefined
	 * attribute of the flavor.
	 */
	private static SmAttribute createAttribute2(String name,SmType type) {
		MutableAttribute attribute = xsiSchemaBuilder.getComponentFactory().createAttribute();
		attribute.setSchema(xsiSchemaBuilder);
		attribute.setExpandedName(ExpandedName.makeName( "http://www.w3.org/2001/XMLSchema-instance", name ));
		attribute.setType(type);
		xsiSchemaBuilder.addSchemaComponent(attribute);
		xsdlFlavor.addPredefinedAttribute(attribute);
		return attribute;
	}
}
