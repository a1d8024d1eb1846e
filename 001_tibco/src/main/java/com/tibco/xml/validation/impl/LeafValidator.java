/*
 * Chooses and runs the value checker for a simple type. getLeafValidator walks from the given type
 * up its base-type chain until it meets one of three cases: a list or union variety, a DTD date or
 * dateTime name, or a native type. It then returns the matching TypedValueValidator. Native type
 * names are looked up in two static maps that the class initializer fills with a PENDING marker.
 * The first lookup of a name calls registerNativeValidator, which swaps the marker for the real
 * object, so the objects for a name are obtained only when that name is first looked up. One map
 * holds complete validators that are returned as they are; the other holds TypeValueParser
 * parsers, which newTextbookValidator pairs with the facets of the type the caller passed. The
 * static validate methods, the singleton's instance validate methods and canonicalRepr are entry
 * points built on this lookup.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.validation.model.SimpleTypeInfo;
import com.tibco.xml.validation.model.separate.SeparateVmType;
import com.tibco.xml.validation.model.separate.SeparateVmTypeCompiler;
import com.tibco.xml.validation.model.separate.SeparateVmTypeFacetValidator;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.DTDConstants;
import com.tibco.xml.schema.flavor.SOXConstants;
import com.tibco.xml.schema.flavor.XDRConstants;
import com.tibco.xml.schema.flavor.XSDL20001024Constants;
import com.tibco.xml.schema.flavor.XSDLConstants;
import com.tibco.xml.validation.facet.TypeValueParser;
import com.tibco.xml.validation.facet.ValidatorHolderFactory;
import com.tibco.xml.validation.facet.restriction.RestrictionFacetValidator;
import com.tibco.xml.validation.facet.restriction.RestrictionValidatorHolder;
import com.tibco.xml.validation.facet.restriction.RestrictionValidatorHolderFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Stateless singleton whose instance validate methods pick a validator for each call through
 * getLeafValidator and hand the value straight to it. All lookup state lives in the static maps
 * below, so every caller shares it.
 */
public class LeafValidator extends SimpleTypeValidatorBase {
	/**
	 * Built during class initialization, before the static block runs, because it precedes that
	 * block in the source; its private constructor touches none of the static maps.
	 */
	private static final TypedValueValidator INSTANCE = new LeafValidator();
	/**
	 * Identity-only marker meaning "known native name whose object has not been created yet".
	 * getLeafValidator compares map values against it with ==, so no other object can be mistaken
	 * for it.
	 */
	private static final Object PENDING = new Object();

	/**
	 * Returns the shared instance.
	 */
	public static final TypedValueValidator getInstance() {
		return INSTANCE;
	}

	/**
	 * Values are PENDING or a TypedValueValidator. A validator found here is returned as it is;
	 * this class builds no facet validator around it, unlike entries of textbookTypesByName.
	 */
	private static final Map validatorsByName;
	/**
	 * Values are PENDING or a TypeValueParser. Each successful lookup wraps the parser in a new
	 * AtomicTypeValidator, together with the facets of the caller's type, so the parser itself is
	 * shared across all types derived from the same native name.
	 */
	private static final Map textbookTypesByName;
	/**
	 * Factory used by the TypeValueParser overload of newTextbookValidator to build a
	 * RestrictionValidatorHolder for a type; its validator supplies the facet checks paired with
	 * the parser.
	 */
	private static final ValidatorHolderFactory textbookFactory;
	public static final String ALLOW_CASE_INSENSITIVE_ENUMS_POLICY = "com.tibco.xml.validation.ALLOW_CASE_INSENSITIVE_ENUMS";
	/**
	 * Static, package-private and false by default, so other classes in this package can read or
	 * change it directly; the single value is shared by every caller in the JVM.
	 */
	static boolean caseInsensitiveEnums = false;
	static {
		// The two maps must be assigned before any registerPending call below, because those
		// helpers write into them; moving the assignments after the calls would throw
		// NullPointerException during class initialization.
		validatorsByName = new HashMap();
		textbookTypesByName = new HashMap();

		// Created once here and shared by every call of the TypeValueParser overload of
		// newTextbookValidator.
		textbookFactory = new RestrictionValidatorHolderFactory();

		// mark as "not loaded".
		// We add this mapping so that registerNativeValidator() may
		// load it (if we need it).

		registerPendingValidator(XSDLConstants.ANY_SIMPLE_TYPE_NAME);
		// Each name is marked pending in one map, and that map decides its lookup path.
		// registerNativeValidator must later store the object for the name into the same map.
		// Otherwise getLeafValidator would re-read PENDING after registration and treat the marker
		// as a validator or a parser.
		registerPendingTextbook(XSDLConstants.YEAR_MONTH_NAME);
		registerPendingTextbook(XSDLConstants.YEAR_NAME);

		registerPendingTextbook(XSDLConstants.MONTH_DAY_NAME);
		registerPendingTextbook(XSDLConstants.DAY_NAME);
		registerPendingTextbook(XSDLConstants.MONTH_NAME);

		registerPendingTextbook(XSDLConstants.DATETIME_NAME);
		registerPendingTextbook(XSDLConstants.DATE_NAME);
		registerPendingTextbook(XSDLConstants.TIME_NAME);
		registerPendingTextbook(XSDLConstants.DURATION_NAME);
		// Boolean goes into the validator map, so getLeafValidator returns its object directly
		// without building a facet validator from the type.
		registerPendingValidator(XSDLConstants.BOOLEAN_NAME);

		registerPendingTextbook(XSDLConstants.BASE64_BINARY_NAME);
		registerPendingTextbook(XSDLConstants.HEX_BINARY_NAME);

		registerPendingTextbook(XSDLConstants.FLOAT_NAME);
		registerPendingTextbook(XSDLConstants.DECIMAL_NAME);
		registerPendingTextbook(XSDLConstants.DOUBLE_NAME);
		registerPendingTextbook(XSDLConstants.INTEGER_NAME);
		registerPendingTextbook(XSDLConstants.LONG_NAME);

		registerPendingTextbook(XSDLConstants.INT_NAME);
		registerPendingTextbook(XSDLConstants.SHORT_NAME);
		registerPendingTextbook(XSDLConstants.BYTE_NAME);
		registerPendingTextbook(XSDLConstants.NON_POSITIVE_INTEGER_NAME);
		registerPendingTextbook(XSDLConstants.NEGATIVE_INTEGER_NAME);

		registerPendingTextbook(XSDLConstants.NON_NEGATIVE_INTEGER_NAME);
		registerPendingTextbook(XSDLConstants.POSITIVE_INTEGER_NAME);
		registerPendingTextbook(XSDLConstants.UNSIGNED_LONG_NAME);
		registerPendingTextbook(XSDLConstants.UNSIGNED_INT_NAME);
		registerPendingTextbook(XSDLConstants.UNSIGNED_SHORT_NAME);

		registerPendingTextbook(XSDLConstants.UNSIGNED_BYTE_NAME);
		registerPendingTextbook(XSDLConstants.STRING_NAME);
		registerPendingTextbook(XSDLConstants.NORMALIZED_STRING_NAME);
		registerPendingTextbook(XSDLConstants.TOKEN_NAME);
		registerPendingTextbook(XSDLConstants.LANGUAGE_NAME);

		registerPendingTextbook(XSDLConstants.NAME_NAME);
		registerPendingTextbook(XSDLConstants.NMTOKEN_NAME);

		registerPendingTextbook(XSDLConstants.NCNAME_NAME);
		registerPendingTextbook(XSDLConstants.ID_NAME);
		registerPendingTextbook(XSDLConstants.IDREF_NAME);
		registerPendingTextbook(XSDLConstants.ENTITY_NAME);

		// The whitespace-separated list names NMTOKENS, IDREFS and ENTITIES are full validators,
		// not parsers wrapped with facets.
		registerPendingValidator(XSDLConstants.NMTOKENS_NAME);
		registerPendingValidator(XSDLConstants.IDREFS_NAME);
		registerPendingValidator(XSDLConstants.ENTITIES_NAME);

		registerPendingValidator(XSDLConstants.URI_REFERENCE_NAME);

		registerPendingValidator(XSDLConstants.QNAME_NAME);

		registerPendingValidator(XSDLConstants.NOTATION_NAME);

		// Names of the 2000-10-24 schema draft get their own entries, because getLeafValidator
		// looks names up by exact ExpandedName and a name from another namespace never matches
		// these.
		registerPendingValidator(XSDL20001024Constants.ANYSIMPLETYPE_NAME);
		registerPendingTextbook(XSDL20001024Constants.YEAR_NAME);
		registerPendingTextbook(XSDL20001024Constants.RECURRING_DATE_NAME);
		registerPendingTextbook(XSDL20001024Constants.RECURRING_DAY_NAME);
		registerPendingTextbook(XSDL20001024Constants.MONTH_NAME);
		registerPendingTextbook(XSDL20001024Constants.TIME_INSTANT_NAME);
		registerPendingTextbook(XSDL20001024Constants.DATE_NAME);
		registerPendingTextbook(XSDL20001024Constants.TIME_NAME);
		registerPendingTextbook(XSDL20001024Constants.TIME_DURATION_NAME);
		registerPendingTextbook(XSDL20001024Constants.CENTURY_NAME);
		registerPendingTextbook(XSDL20001024Constants.RECURRING_DURATION_NAME);
		registerPendingTextbook(XSDL20001024Constants.TIME_PERIOD_NAME);
		registerPendingValidator(XSDL20001024Constants.BOOLEAN_NAME);
		registerPendingValidator(XSDL20001024Constants.BINARY_NAME);
		registerPendingTextbook(XSDL20001024Constants.FLOAT_NAME);
		registerPendingTextbook(XSDL20001024Constants.DECIMAL_NAME);
		registerPendingTextbook(XSDL20001024Constants.DOUBLE_NAME);
		registerPendingTextbook(XSDL20001024Constants.INTEGER_NAME);
		registerPendingTextbook(XSDL20001024Constants.LONG_NAME);
		registerPendingTextbook(XSDL20001024Constants.INT_NAME);
		registerPendingTextbook(XSDL20001024Constants.SHORT_NAME);
		registerPendingTextbook(XSDL20001024Constants.BYTE_NAME);
		registerPendingTextbook(XSDL20001024Constants.NON_POSITIVE_INTEGER_NAME);
		registerPendingTextbook(XSDL20001024Constants.NEGATIVE_INTEGER_NAME);
		registerPendingTextbook(XSDL20001024Constants.NON_NEGATIVE_INTEGER_NAME);
		registerPendingTextbook(XSDL20001024Constants.POSITIVE_INTEGER_NAME);
		registerPendingTextbook(XSDL20001024Constants.UNSIGNED_LONG_NAME);
		registerPendingTextbook(XSDL20001024Constants.UNSIGNED_INT_NAME);
		registerPendingTextbook(XSDL20001024Constants.UNSIGNED_SHORT_NAME);
		registerPendingTextbook(XSDL20001024Constants.UNSIGNED_BYTE_NAME);
		registerPendingTextbook(XSDL20001024Constants.STRING_NAME);
		// CDATA is a full validator and is later bound to an UntypedValidator, unlike the draft's
		// string name, which is a parser.
		registerPendingValidator(XSDL20001024Constants.CDATA_NAME);

		registerPendingTextbook(XSDL20001024Constants.TOKEN_NAME);
		registerPendingTextbook(XSDL20001024Constants.LANGUAGE_NAME);

		registerPendingTextbook(XSDL20001024Constants.NAME_NAME);
		registerPendingTextbook(XSDL20001024Constants.NMTOKEN_NAME);

		registerPendingTextbook(XSDL20001024Constants.NCNAME_NAME);
		registerPendingTextbook(XSDL20001024Constants.ID_NAME);
		registerPendingTextbook(XSDL20001024Constants.IDREF_NAME);
		registerPendingTextbook(XSDL20001024Constants.ENTITY_NAME);

		registerPendingValidator(XSDL20001024Constants.NMTOKENS_NAME);
		registerPendingValidator(XSDL20001024Constants.IDREFS_NAME);
		registerPendingValidator(XSDL20001024Constants.ENTITIES_NAME);

		registerPendingValidator(XSDL20001024Constants.URI_REFERENCE_NAME);

		registerPendingValidator(XSDL20001024Constants.QNAME_NAME);
		registerPendingValidator(XSDL20001024Constants.NOTATION_NAME);

		// XDR names; several of them later reuse the same parser or validator objects as their
		// XSDL counterparts.
		registerPendingValidator(XDRConstants.ANYTYPE_NAME);
		registerPendingValidator(XDRConstants.ANY_SIMPLE_NAME);
		registerPendingTextbook(XDRConstants.ENTITY_NAME);

		registerPendingValidator(XDRConstants.NOTATION_NAME);
		registerPendingTextbook(XDRConstants.ID_NAME);
		registerPendingTextbook(XDRConstants.IDREF_NAME);
		registerPendingValidator(XDRConstants.IDREFS_NAME);
		registerPendingTextbook(XDRConstants.NMTOKEN_NAME);
		registerPendingValidator(XDRConstants.NMTOKENS_NAME);
		registerPendingTextbook(XDRConstants.STRING_NAME);
		registerPendingTextbook(XDRConstants.NUMBER_NAME);
		registerPendingTextbook(XDRConstants.INT_NAME);
		registerPendingValidator(XDRConstants.FIXED144_NAME);

		registerPendingValidator(XDRConstants.BOOLEAN_NAME);

		registerPendingTextbook(XDRConstants.DATETIME_NAME);
		registerPendingTextbook(XDRConstants.DATETIMETZ_NAME);
		registerPendingTextbook(XDRConstants.DATE_NAME);
		registerPendingTextbook(XDRConstants.TIME_NAME);
		registerPendingTextbook(XDRConstants.TIMETZ_NAME);
		registerPendingTextbook(XDRConstants.I1_NAME);
		registerPendingTextbook(XDRConstants.I2_NAME);
		registerPendingTextbook(XDRConstants.I4_NAME);
		registerPendingTextbook(XDRConstants.I8_NAME);
		registerPendingTextbook(XDRConstants.UI1_NAME);
		registerPendingTextbook(XDRConstants.UI2_NAME);
		registerPendingTextbook(XDRConstants.UI4_NAME);
		registerPendingTextbook(XDRConstants.UI8_NAME);
		registerPendingValidator(XDRConstants.R8_NAME);
		registerPendingValidator(XDRConstants.FLOAT_NAME);
		registerPendingValidator(XDRConstants.R4_NAME);
		registerPendingValidator(XDRConstants.UUID_NAME);
		registerPendingValidator(XDRConstants.URI_NAME);
		registerPendingTextbook(XDRConstants.BINHEX_NAME);
		registerPendingTextbook(XDRConstants.BINBASE64_NAME);
		registerPendingValidator(XDRConstants.CHAR_NAME);

		// SOX names follow the same two-map split: simple textual and integer kinds are parsers,
		// while boolean, uri, float, double and the list kinds are full validators.
		registerPendingValidator(SOXConstants.BOOLEAN_NAME);
		registerPendingTextbook(SOXConstants.STRING_NAME);
		registerPendingValidator(SOXConstants.URI_NAME);
		registerPendingTextbook(SOXConstants.NUMBER_NAME);
		registerPendingValidator(SOXConstants.FLOAT_NAME);
		registerPendingValidator(SOXConstants.DOUBLE_NAME);
		registerPendingTextbook(SOXConstants.INT_NAME);
		registerPendingTextbook(SOXConstants.LONG_NAME);
		registerPendingTextbook(SOXConstants.BYTE_NAME);
		registerPendingTextbook(SOXConstants.ID_NAME);
		registerPendingTextbook(SOXConstants.IDREF_NAME);
		registerPendingValidator(SOXConstants.IDREFS_NAME);
		registerPendingTextbook(SOXConstants.NMTOKEN_NAME);
		registerPendingValidator(SOXConstants.NMTOKENS_NAME);

		// SOX date and time types use their own validator
		registerPendingValidator(SOXConstants.DATE_NAME);
		// SOX date, time and dateTime are full validators and all three later map to
		// DateTimeLeafValidator2, whereas the XSDL date kinds are parsers combined with facets.
		registerPendingValidator(SOXConstants.TIME_NAME);
		registerPendingValidator(SOXConstants.DATETIME_NAME);

		// DTD date, dateTime and dateTimeTZ are deliberately absent from both maps, because
		// getLeafValidator handles those three names before any map lookup.
		registerPendingValidator(DTDConstants.ANYSIMPLETYPE_NAME);
		registerPendingValidator(DTDConstants.BOOLEAN_NAME);

		registerPendingTextbook(DTDConstants.BINBASE64_NAME);
		registerPendingTextbook(DTDConstants.BINHEX_NAME);
		registerPendingTextbook(DTDConstants.NUMBER_NAME);
		registerPendingValidator(DTDConstants.FIXED144_NAME);
		registerPendingValidator(DTDConstants.R4_NAME);
		registerPendingValidator(DTDConstants.R8_NAME);
		registerPendingValidator(DTDConstants.FLOAT_NAME);

		registerPendingTextbook(DTDConstants.INT_NAME);
		registerPendingTextbook(DTDConstants.I1_NAME);
		registerPendingTextbook(DTDConstants.I2_NAME);
		registerPendingTextbook(DTDConstants.I4_NAME);
		registerPendingTextbook(DTDConstants.I8_NAME);
		registerPendingTextbook(DTDConstants.UI1_NAME);
		registerPendingTextbook(DTDConstants.UI2_NAME);
		registerPendingTextbook(DTDConstants.UI4_NAME);
		registerPendingTextbook(DTDConstants.UI8_NAME);

		registerPendingTextbook(DTDConstants.STRING_NAME);

		registerPendingTextbook(DTDConstants.NMTOKEN_NAME);
		registerPendingTextbook(DTDConstants.NAME_NAME);
		registerPendingTextbook(DTDConstants.ID_NAME);
		registerPendingTextbook(DTDConstants.IDREF_NAME);
		registerPendingValidator(DTDConstants.IDREFS_NAME);
		registerPendingTextbook(DTDConstants.ENTITY_NAME);

		registerPendingValidator(DTDConstants.CHAR_NAME);

		registerPendingValidator(DTDConstants.URI_NAME);

		registerPendingValidator(DTDConstants.NOTATION_NAME);
		registerPendingValidator(DTDConstants.UUID_NAME);
		// DTD time and timeTZ are parsers and are later bound to the same TimeTypeHandler
		// instance.
		registerPendingTextbook(DTDConstants.TIME_NAME);
		registerPendingTextbook(DTDConstants.TIMETZ_NAME);
	}

	/**
	 * Register the validator for this atomic type, if it is necessary to
	 * do so.
	 */
	private static void registerNativeValidator(ExpandedName atomName) {
		// Linear chain of equals tests, run only when a lookup meets PENDING, so each name pays
		// for the chain at most once per map. A name that matches no branch is left untouched, and
		// its PENDING value stays in place. Each branch writes into exactly one map, and that map
		// must be the one the static block marked for the same name.
		if (atomName.equals(XSDLConstants.ANY_SIMPLE_TYPE_NAME)) {
			// Special case for anySimpleType.
			registerValidator(XSDLConstants.ANY_SIMPLE_TYPE_NAME,
					UntypedAtomicType.getInstance());
		} else if (atomName.equals(XSDLConstants.YEAR_MONTH_NAME)) {
			// Each branch stores either a shared getInstance object or a newly constructed one.
			// Because the map entry stops being PENDING after this, a constructed object is also
			// made only once per name.
			registerTextbookValidator(XSDLConstants.YEAR_MONTH_NAME, YearMonthValidator
					.getInstance());
		} else if (atomName.equals(XSDLConstants.YEAR_NAME)) {
			// The XSDL year name and the 2000-10-24 year name later share the same YearType
			// instance.
			registerTextbookValidator(XSDLConstants.YEAR_NAME, YearType.getInstance());
		} else if (atomName.equals(XSDLConstants.MONTH_DAY_NAME))
			registerTextbookValidator(XSDLConstants.MONTH_DAY_NAME, MonthDayValidator.getInstance());
		else if (atomName.equals(XSDLConstants.DAY_NAME))
			registerTextbookValidator(XSDLConstants.DAY_NAME, DayValidator.getInstance());
		else if (atomName.equals(XSDLConstants.MONTH_NAME))
			registerTextbookValidator(XSDLConstants.MONTH_NAME, MonthValidator.getInstance());
		else if (atomName.equals(XSDLConstants.DATETIME_NAME))
			registerTextbookValidator(XSDLConstants.DATETIME_NAME, DateTimeLeafValidator
					.getInstance());
		else if (atomName.equals(XSDLConstants.DATE_NAME)) {
			// The same DateType instance serves the XSDL date name, the 2000-10-24 date name and
			// the XDR date name.
			registerTextbookValidator(XSDLConstants.DATE_NAME, DateType.getInstance());
		}

		else if (atomName.equals(XSDLConstants.TIME_NAME)) {
			// TimeTypeHandler is shared by every time-like name of the XSDL, 2000-10-24, DTD and
			// XDR flavors, including both timeTZ names.
			registerTextbookValidator(XSDLConstants.TIME_NAME, TimeTypeHandler.getInstance());
		}

		else if (atomName.equals(XSDLConstants.DURATION_NAME)) {
			// The XSDL duration name and the 2000-10-24 timeDuration name both map to
			// DurationType.
			registerTextbookValidator(XSDLConstants.DURATION_NAME, DurationType.getInstance());
		}

		else if (atomName.equals(XSDLConstants.BOOLEAN_NAME)) {
			// Registered into validatorsByName, matching its registerPendingValidator call; it is
			// returned with no facet wrapper.
			registerValidator(XSDLConstants.BOOLEAN_NAME, BooleanValidator.getInstance());
		}

		else if (atomName.equals(XSDLConstants.BASE64_BINARY_NAME)) {
			// The XSDL branches from here to NOTATION keep the same split. Atomic kinds become
			// parsers; NMTOKENS, IDREFS, ENTITIES, anyURI, QName and NOTATION become full
			// validators, and ENTITIES reuses the NMTOKENS validator class.
			registerTextbookValidator(XSDLConstants.BASE64_BINARY_NAME, Base64BinaryType
					.getInstance());
		}

		else if (atomName.equals(XSDLConstants.HEX_BINARY_NAME))
			registerTextbookValidator(XSDLConstants.HEX_BINARY_NAME, HexBinaryValidator.getInstance());

		else if (atomName.equals(XSDLConstants.FLOAT_NAME))
			registerTextbookValidator(XSDLConstants.FLOAT_NAME, FloatValidator.getInstance());

		else if (atomName.equals(XSDLConstants.DECIMAL_NAME))
			registerTextbookValidator(XSDLConstants.DECIMAL_NAME, DecimalType.getInstance());

		else if (atomName.equals(XSDLConstants.DOUBLE_NAME))
			registerTextbookValidator(XSDLConstants.DOUBLE_NAME, DoubleType.getInstance());

		else if (atomName.equals(XSDLConstants.INTEGER_NAME))
			registerTextbookValidator(XSDLConstants.INTEGER_NAME, IntegerValidator.getInstance());

		else if (atomName.equals(XSDLConstants.LONG_NAME))
			registerTextbookValidator(XSDLConstants.LONG_NAME, LongValidator.getInstance());

		else if (atomName.equals(XSDLConstants.INT_NAME))
			registerTextbookValidator(XSDLConstants.INT_NAME, IntType.getInstance());

		else if (atomName.equals(XSDLConstants.SHORT_NAME))
			registerTextbookValidator(XSDLConstants.SHORT_NAME, ShortLeafValidator.getInstance());

		else if (atomName.equals(XSDLConstants.BYTE_NAME))
			registerTextbookValidator(XSDLConstants.BYTE_NAME, ByteType.getInstance());

		else if (atomName.equals(XSDLConstants.NON_POSITIVE_INTEGER_NAME))
			registerTextbookValidator(XSDLConstants.NON_POSITIVE_INTEGER_NAME, NonPositiveIntegerType
					.getInstance());

		else if (atomName.equals(XSDLConstants.NEGATIVE_INTEGER_NAME))
			registerTextbookValidator(XSDLConstants.NEGATIVE_INTEGER_NAME, NegativeIntegerValidator
					.getInstance());

		else if (atomName.equals(XSDLConstants.NON_NEGATIVE_INTEGER_NAME))
			registerTextbookValidator(XSDLConstants.NON_NEGATIVE_INTEGER_NAME,
					NonNegativeIntegerType.getInstance());

		else if (atomName.equals(XSDLConstants.POSITIVE_INTEGER_NAME))
			registerTextbookValidator(XSDLConstants.POSITIVE_INTEGER_NAME, PositiveIntegerType
					.getInstance());

		else if (atomName.equals(XSDLConstants.UNSIGNED_LONG_NAME))
			registerTextbookValidator(XSDLConstants.UNSIGNED_LONG_NAME, UnsignedLongValidator
					.getInstance());

		else if (atomName.equals(XSDLConstants.UNSIGNED_INT_NAME))
			registerTextbookValidator(XSDLConstants.UNSIGNED_INT_NAME, UnsignedIntLeafValidator
					.getInstance());

		else if (atomName.equals(XSDLConstants.UNSIGNED_SHORT_NAME))
			registerTextbookValidator(XSDLConstants.UNSIGNED_SHORT_NAME, UnsignedShortLeafValidator
					.getInstance());

		else if (atomName.equals(XSDLConstants.UNSIGNED_BYTE_NAME))
			registerTextbookValidator(XSDLConstants.UNSIGNED_BYTE_NAME, UnsignedByteType.getInstance());

		else if (atomName.equals(XSDLConstants.STRING_NAME))
			registerTextbookValidator(XSDLConstants.STRING_NAME, StringType.getInstance());

		else if (atomName.equals(XSDLConstants.NORMALIZED_STRING_NAME))
			registerTextbookValidator(XSDLConstants.NORMALIZED_STRING_NAME,
					new NormalizedStringType());

		else if (atomName.equals(XSDLConstants.TOKEN_NAME))
			registerTextbookValidator(XSDLConstants.TOKEN_NAME, TokenValidator.getInstance());

		else if (atomName.equals(XSDLConstants.LANGUAGE_NAME))
			registerTextbookValidator(XSDLConstants.LANGUAGE_NAME, LanguageValidator.getInstance());

		else if (atomName.equals(XSDLConstants.NAME_NAME))
			registerTextbookValidator(XSDLConstants.NAME_NAME, new NameValidator());

		else if (atomName.equals(XSDLConstants.NMTOKEN_NAME))
			registerTextbookValidator(XSDLConstants.NMTOKEN_NAME, new NmTokenType());

		else if (atomName.equals(XSDLConstants.NCNAME_NAME))
			registerTextbookValidator(XSDLConstants.NCNAME_NAME, new NcNameLeafValidator());

		else if (atomName.equals(XSDLConstants.ID_NAME))
			registerTextbookValidator(XSDLConstants.ID_NAME, new IdValidator());

		else if (atomName.equals(XSDLConstants.IDREF_NAME))
			registerTextbookValidator(XSDLConstants.IDREF_NAME, new IdRefType());

		else if (atomName.equals(XSDLConstants.ENTITY_NAME))
			registerTextbookValidator(XSDLConstants.ENTITY_NAME, new NmTokenType());

		else if (atomName.equals(XSDLConstants.NMTOKENS_NAME))
			registerValidator(XSDLConstants.NMTOKENS_NAME, new NmTokensValidator());

		else if (atomName.equals(XSDLConstants.IDREFS_NAME))
			registerValidator(XSDLConstants.IDREFS_NAME, new IdRefsLeafValidator());

		else if (atomName.equals(XSDLConstants.ENTITIES_NAME))
			registerValidator(XSDLConstants.ENTITIES_NAME, new NmTokensValidator());

		else if (atomName.equals(XSDLConstants.URI_REFERENCE_NAME))
			registerValidator(XSDLConstants.URI_REFERENCE_NAME, new AnyUriType());

		else if (atomName.equals(XSDLConstants.QNAME_NAME))
			registerValidator(XSDLConstants.QNAME_NAME, QNameLeafValidator.getInstance());

		else if (atomName.equals(XSDLConstants.NOTATION_NAME))
			registerValidator(XSDLConstants.NOTATION_NAME, NotationLeafValidator.getInstance());

		/* XSDL 2000-10-24 */
		else if (atomName.equals(XSDL20001024Constants.ANYSIMPLETYPE_NAME))
			registerValidator(XSDL20001024Constants.ANYSIMPLETYPE_NAME,
					UntypedAtomicType.getInstance());

		else if (atomName.equals(XSDL20001024Constants.YEAR_NAME))
			registerTextbookValidator(XSDL20001024Constants.YEAR_NAME, YearType.getInstance());

		else if (atomName.equals(XSDL20001024Constants.RECURRING_DATE_NAME))
			registerTextbookValidator(XSDL20001024Constants.RECURRING_DATE_NAME,
					MonthDayValidator.getInstance());
		else if (atomName.equals(XSDL20001024Constants.RECURRING_DAY_NAME))
			registerTextbookValidator(XSDL20001024Constants.RECURRING_DAY_NAME,
					DayValidator.getInstance());
		else if (atomName.equals(XSDL20001024Constants.MONTH_NAME))
			registerTextbookValidator(XSDL20001024Constants.MONTH_NAME, YearMonthValidator
					.getInstance());
		else if (atomName.equals(XSDL20001024Constants.TIME_INSTANT_NAME))
			registerTextbookValidator(XSDL20001024Constants.TIME_INSTANT_NAME,
					DateTimeLeafValidator.getInstance());
		else if (atomName.equals(XSDL20001024Constants.DATE_NAME)) {
			// From this point the 2000-10-24 names reuse parsers of the current names. For
			// example, the draft month name is parsed by YearMonthValidator and recurringDate by
			// MonthDayValidator.
			registerTextbookValidator(XSDL20001024Constants.DATE_NAME, DateType.getInstance());
		}

		else if (atomName.equals(XSDL20001024Constants.TIME_NAME)) {
			// Same TimeTypeHandler instance as the XSDL time name.
			registerTextbookValidator(XSDL20001024Constants.TIME_NAME, TimeTypeHandler
					.getInstance());
		}

		else if (atomName.equals(XSDL20001024Constants.TIME_DURATION_NAME)) {
			// The draft's timeDuration reuses the current duration parser.
			registerTextbookValidator(XSDL20001024Constants.TIME_DURATION_NAME,
					DurationType.getInstance());
		}

		else if (atomName.equals(XSDL20001024Constants.CENTURY_NAME)) {
			// Century is the only name bound to CenturyValidator.
			registerTextbookValidator(XSDL20001024Constants.CENTURY_NAME,
					CenturyValidator.getInstance());
		}

		else if (atomName.equals(XSDL20001024Constants.RECURRING_DURATION_NAME)) {
			// The draft's recurringDuration and timePeriod both reuse the dateTime parser.
			registerTextbookValidator(XSDL20001024Constants.RECURRING_DURATION_NAME,
					DateTimeLeafValidator.getInstance());
		}

		else if (atomName.equals(XSDL20001024Constants.TIME_PERIOD_NAME)) {
			// Third draft name, after timeInstant and recurringDuration, that is parsed by
			// DateTimeLeafValidator.
			registerTextbookValidator(XSDL20001024Constants.TIME_PERIOD_NAME,
					DateTimeLeafValidator.getInstance());
		}

		else if (atomName.equals(XSDL20001024Constants.BOOLEAN_NAME)) {
			// The draft boolean gets a newly constructed BooleanLeafValidator, unlike the XSDL
			// boolean, which uses the shared BooleanValidator.
			registerValidator(XSDL20001024Constants.BOOLEAN_NAME,
					new BooleanLeafValidator());
		}

		else if (atomName.equals(XSDL20001024Constants.BINARY_NAME)) {
			// The draft's single binary name is a full validator, unlike the separate base64Binary
			// and hexBinary parsers of the current names.
			registerValidator(XSDL20001024Constants.BINARY_NAME,
					BinaryEncodingValidator.getInstance());
		}

		else if (atomName.equals(XSDL20001024Constants.FLOAT_NAME))
			registerTextbookValidator(XSDL20001024Constants.FLOAT_NAME, FloatValidator
					.getInstance());

		else if (atomName.equals(XSDL20001024Constants.DECIMAL_NAME))
			registerTextbookValidator(XSDL20001024Constants.DECIMAL_NAME, DecimalType
					.getInstance());

		else if (atomName.equals(XSDL20001024Constants.DOUBLE_NAME))
			registerTextbookValidator(XSDL20001024Constants.DOUBLE_NAME, DoubleType
					.getInstance());

		else if (atomName.equals(XSDL20001024Constants.INTEGER_NAME))
			registerTextbookValidator(XSDL20001024Constants.INTEGER_NAME,
					IntegerValidator.getInstance());

		else if (atomName.equals(XSDL20001024Constants.LONG_NAME))
			registerTextbookValidator(XSDL20001024Constants.LONG_NAME, LongValidator
					.getInstance());

		else if (atomName.equals(XSDL20001024Constants.INT_NAME))
			registerTextbookValidator(XSDL20001024Constants.INT_NAME, IntType.getInstance());

		else if (atomName.equals(XSDL20001024Constants.SHORT_NAME))
			registerTextbookValidator(XSDL20001024Constants.SHORT_NAME,
					ShortLeafValidator.getInstance());

		else if (atomName.equals(XSDL20001024Constants.BYTE_NAME))
			registerTextbookValidator(XSDL20001024Constants.BYTE_NAME, ByteType.getInstance());

		else if (atomName.equals(XSDL20001024Constants.NON_POSITIVE_INTEGER_NAME))
			registerTextbookValidator(XSDL20001024Constants.NON_POSITIVE_INTEGER_NAME,
					NonPositiveIntegerType.getInstance());

		else if (atomName.equals(XSDL20001024Constants.NEGATIVE_INTEGER_NAME))
			registerTextbookValidator(XSDL20001024Constants.NEGATIVE_INTEGER_NAME,
					NegativeIntegerValidator.getInstance());

		else if (atomName.equals(XSDL20001024Constants.NON_NEGATIVE_INTEGER_NAME))
			registerTextbookValidator(XSDL20001024Constants.NON_NEGATIVE_INTEGER_NAME,
					NonNegativeIntegerType.getInstance());

		else if (atomName.equals(XSDL20001024Constants.POSITIVE_INTEGER_NAME))
			registerTextbookValidator(XSDL20001024Constants.POSITIVE_INTEGER_NAME,
					PositiveIntegerType.getInstance());

		else if (atomName.equals(XSDL20001024Constants.UNSIGNED_LONG_NAME))
			registerTextbookValidator(XSDL20001024Constants.UNSIGNED_LONG_NAME,
					UnsignedLongValidator.getInstance());

		else if (atomName.equals(XSDL20001024Constants.UNSIGNED_INT_NAME))
			registerTextbookValidator(XSDL20001024Constants.UNSIGNED_INT_NAME,
					UnsignedIntLeafValidator.getInstance());

		else if (atomName.equals(XSDL20001024Constants.UNSIGNED_SHORT_NAME))
			registerTextbookValidator(XSDL20001024Constants.UNSIGNED_SHORT_NAME,
					UnsignedShortLeafValidator.getInstance());

		else if (atomName.equals(XSDL20001024Constants.UNSIGNED_BYTE_NAME))
			registerTextbookValidator(XSDL20001024Constants.UNSIGNED_BYTE_NAME,
					UnsignedByteType.getInstance());

		else if (atomName.equals(XSDL20001024Constants.STRING_NAME))
			registerTextbookValidator(XSDL20001024Constants.STRING_NAME, StringType
					.getInstance());

		else if (atomName.equals(XSDL20001024Constants.CDATA_NAME))
			registerValidator(XSDL20001024Constants.CDATA_NAME,
					new UntypedValidator());

		else if (atomName.equals(XSDL20001024Constants.TOKEN_NAME))
			registerTextbookValidator(XSDL20001024Constants.TOKEN_NAME, TokenValidator
					.getInstance());

		else if (atomName.equals(XSDL20001024Constants.LANGUAGE_NAME))
			registerTextbookValidator(XSDL20001024Constants.LANGUAGE_NAME,
					LanguageValidator.getInstance());

		else if (atomName.equals(XSDL20001024Constants.NAME_NAME))
			registerTextbookValidator(XSDL20001024Constants.NAME_NAME, new NameValidator());

		else if (atomName.equals(XSDL20001024Constants.NMTOKEN_NAME))
			registerTextbookValidator(XSDL20001024Constants.NMTOKEN_NAME,
					new NmTokenType());
		else if (atomName.equals(XSDL20001024Constants.NCNAME_NAME))
			registerTextbookValidator(XSDL20001024Constants.NCNAME_NAME,
					new NcNameLeafValidator());

		else if (atomName.equals(XSDL20001024Constants.ID_NAME))
			registerTextbookValidator(XSDL20001024Constants.ID_NAME, new IdValidator());

		else if (atomName.equals(XSDL20001024Constants.IDREF_NAME))
			registerTextbookValidator(XSDL20001024Constants.IDREF_NAME, new IdRefType());

		else if (atomName.equals(XSDL20001024Constants.ENTITY_NAME))
			registerTextbookValidator(XSDL20001024Constants.ENTITY_NAME,
					new NmTokenType());

		else if (atomName.equals(XSDL20001024Constants.NMTOKENS_NAME))
			registerValidator(XSDL20001024Constants.NMTOKENS_NAME,
					new NmTokensValidator());

		else if (atomName.equals(XSDL20001024Constants.IDREFS_NAME))
			registerValidator(XSDL20001024Constants.IDREFS_NAME,
					new IdRefsLeafValidator());

		else if (atomName.equals(XSDL20001024Constants.ENTITIES_NAME))
			registerValidator(XSDL20001024Constants.ENTITIES_NAME,
					new NmTokensValidator());

		else if (atomName.equals(XSDL20001024Constants.URI_REFERENCE_NAME))
			registerValidator(XSDL20001024Constants.URI_REFERENCE_NAME,
					new AnyUriType());

		else if (atomName.equals(XSDL20001024Constants.QNAME_NAME))
			registerValidator(XSDL20001024Constants.QNAME_NAME,
					QNameLeafValidator.getInstance());

		else if (atomName.equals(XSDL20001024Constants.NOTATION_NAME))
			registerValidator(XSDL20001024Constants.NOTATION_NAME,
					NotationLeafValidator.getInstance());

		else if (atomName.equals(DTDConstants.ANYSIMPLETYPE_NAME)) {
			// The DTD branches start here; DTD anySimpleType shares the UntypedAtomicType
			// singleton with the XSDL and XDR any-type names.
			registerValidator(DTDConstants.ANYSIMPLETYPE_NAME,
					UntypedAtomicType.getInstance());
		}

		else if (atomName.equals(DTDConstants.BOOLEAN_NAME)) {
			// DTD boolean is a full validator using the same BooleanValidator singleton as the
			// XSDL boolean.
			registerValidator(DTDConstants.BOOLEAN_NAME, BooleanValidator
					.getInstance());
		}

		else if (atomName.equals(DTDConstants.BINBASE64_NAME)) {
			// DTD bin.base64 and bin.hex reuse the XSDL base64Binary and hexBinary parsers.
			registerTextbookValidator(DTDConstants.BINBASE64_NAME,
					Base64BinaryType.getInstance());
		}

		else if (atomName.equals(DTDConstants.BINHEX_NAME)) {
			// Parser, so facets of a derived type are applied through newTextbookValidator.
			registerTextbookValidator(DTDConstants.BINHEX_NAME, HexBinaryValidator
					.getInstance());
		}

		else if (atomName.equals(DTDConstants.NUMBER_NAME)) {
			// DTD number is a decimal parser with facets; the fixed.14.4 name below uses the full
			// DecimalValidator instead.
			registerTextbookValidator(DTDConstants.NUMBER_NAME, DecimalType.getInstance());
		}

		else if (atomName.equals(DTDConstants.FIXED144_NAME)) {
			// Full validator, returned without a facet wrapper built by this class.
			registerValidator(DTDConstants.FIXED144_NAME, DecimalValidator
					.getInstance());
		}

		else if (atomName.equals(DTDConstants.R4_NAME)) {
			// r4 maps to FloatLeafValidator, while r8 and float both map to DoubleValidator.
			registerValidator(DTDConstants.R4_NAME, FloatLeafValidator.getInstance());
		}

		else if (atomName.equals(DTDConstants.R8_NAME)) {
			// Shares the DoubleValidator singleton with the DTD float name below and with the XDR
			// and SOX double names.
			registerValidator(DTDConstants.R8_NAME, DoubleValidator.getInstance());
		}

		else if (atomName.equals(DTDConstants.FLOAT_NAME)) {
			// DTD float is checked as a double, not with FloatLeafValidator.
			registerValidator(DTDConstants.FLOAT_NAME, DoubleValidator.getInstance());
		}
		else if (atomName.equals(DTDConstants.INT_NAME)) {
			// DTD int and i4 both map to IntType.
			registerTextbookValidator(DTDConstants.INT_NAME, IntType.getInstance());
		}

		else if (atomName.equals(DTDConstants.I1_NAME)) {
			// The DTD and XDR i1, i2, i4 and i8 names reuse the XSDL byte, short, int and long
			// parsers in that order.
			registerTextbookValidator(DTDConstants.I1_NAME, ByteType.getInstance());
		}

		else if (atomName.equals(DTDConstants.I2_NAME)) {
			// Same parser as the XSDL short name.
			registerTextbookValidator(DTDConstants.I2_NAME, ShortLeafValidator
					.getInstance());
		}

		else if (atomName.equals(DTDConstants.I4_NAME)) {
			// Same IntType instance as the DTD int name above.
			registerTextbookValidator(DTDConstants.I4_NAME, IntType.getInstance());
		}

		else if (atomName.equals(DTDConstants.I8_NAME)) {
			// Same LongValidator as the XSDL long name.
			registerTextbookValidator(DTDConstants.I8_NAME, LongValidator.getInstance());
		}

		else if (atomName.equals(DTDConstants.UI1_NAME)) {
			// The DTD ui1, ui2, ui4 and ui8 names reuse the XSDL unsignedByte, unsignedShort,
			// unsignedInt and unsignedLong parsers.
			registerTextbookValidator(DTDConstants.UI1_NAME, UnsignedByteType
					.getInstance());
		}

		else if (atomName.equals(DTDConstants.UI2_NAME)) {
			// Same parser as XSDL unsignedShort.
			registerTextbookValidator(DTDConstants.UI2_NAME,
					UnsignedShortLeafValidator.getInstance());
		}

		else if (atomName.equals(DTDConstants.UI4_NAME)) {
			// Same parser as XSDL unsignedInt.
			registerTextbookValidator(DTDConstants.UI4_NAME,
					UnsignedIntLeafValidator.getInstance());
		}

		else if (atomName.equals(DTDConstants.UI8_NAME)) {
			// Same parser as XSDL unsignedLong.
			registerTextbookValidator(DTDConstants.UI8_NAME,
					UnsignedLongValidator.getInstance());
		}

		else if (atomName.equals(DTDConstants.STRING_NAME)) {
			// Shares the StringType singleton with the string names of every other flavor.
			registerTextbookValidator(DTDConstants.STRING_NAME, StringType.getInstance());
		}

		else if (atomName.equals(DTDConstants.NMTOKEN_NAME)) {
			// Each DTD branch that uses new NmTokenType() creates its own instance, once, on the
			// first lookup of that name.
			registerTextbookValidator(DTDConstants.NMTOKEN_NAME, new NmTokenType());
		}

		else if (atomName.equals(DTDConstants.NAME_NAME)) {
			// DTD Name is parsed with NmTokenType, not with the NameValidator used for the XSDL
			// Name.
			registerTextbookValidator(DTDConstants.NAME_NAME, new NmTokenType());
		}

		else if (atomName.equals(DTDConstants.ID_NAME)) {
			// DTD ID and IDREF use DTD-specific handlers rather than the IdValidator and IdRefType
			// used by the XSDL, XDR and SOX names.
			registerTextbookValidator(DTDConstants.ID_NAME, new DtdIdTypeHandler());
		}

		else if (atomName.equals(DTDConstants.IDREF_NAME)) {
			// Parser, so a derived DTD IDREF type still has its facets applied through
			// newTextbookValidator.
			registerTextbookValidator(DTDConstants.IDREF_NAME, new DtdIdRefType());
		}

		else if (atomName.equals(DTDConstants.IDREFS_NAME)) {
			// DTD IDREFS uses IdrefsValidator, while the XSDL, XDR and SOX IDREFS names use
			// IdRefsLeafValidator.
			registerValidator(DTDConstants.IDREFS_NAME, new IdrefsValidator());
		}

		else if (atomName.equals(DTDConstants.ENTITY_NAME)) {
			// DTD ENTITY is parsed as an NMTOKEN, the same as the XSDL and XDR ENTITY names.
			registerTextbookValidator(DTDConstants.ENTITY_NAME, new NmTokenType());
		}

		else if (atomName.equals(DTDConstants.CHAR_NAME)) {
			// Shares the CharacterLeafValidator singleton with the XDR char name.
			registerValidator(DTDConstants.CHAR_NAME,
					CharacterLeafValidator.getInstance());
		}

		else if (atomName.equals(DTDConstants.URI_NAME)) {
			// A fresh AnyUriType per URI name; XSDL, the draft, DTD, XDR and SOX each register
			// their own.
			registerValidator(DTDConstants.URI_NAME, new AnyUriType());
		}

		else if (atomName.equals(DTDConstants.NOTATION_NAME)) {
			// Same NotationLeafValidator singleton as the XSDL, draft and XDR NOTATION names.
			registerValidator(DTDConstants.NOTATION_NAME,
					NotationLeafValidator.getInstance());
		}

		else if (atomName.equals(DTDConstants.UUID_NAME)) {
			// Each of the DTD and XDR uuid names gets its own UuidValidator.
			registerValidator(DTDConstants.UUID_NAME, new UuidValidator());
		}

		else if (atomName.equals(DTDConstants.TIME_NAME)) {
			// Same TimeTypeHandler instance for time and timeTZ.
			registerTextbookValidator(DTDConstants.TIME_NAME, TimeTypeHandler.getInstance());
		}

		else if (atomName.equals(DTDConstants.TIMETZ_NAME)) {
			// The time-zone variant is not distinguished here; it uses the same parser as plain
			// time.
			registerTextbookValidator(DTDConstants.TIMETZ_NAME, TimeTypeHandler
					.getInstance());
		}

		else if (atomName.equals(XDRConstants.ANYTYPE_NAME)) {
			// The XDR branches start here; both XDR any names fall back to UntypedAtomicType.
			registerValidator(XDRConstants.ANYTYPE_NAME,
					UntypedAtomicType.getInstance());
		}

		else if (atomName.equals(XDRConstants.ANY_SIMPLE_NAME)) {
			// Same object as the XDR anyType entry above.
			registerValidator(XDRConstants.ANY_SIMPLE_NAME,
					UntypedAtomicType.getInstance());
		}

		else if (atomName.equals(XDRConstants.ENTITY_NAME)) {
			// The XDR branches after this mirror the DTD ones. The exceptions are boolean, which
			// uses a new BooleanValueCompiler; dateTime and dateTimeTZ, which go through the
			// parser map; and ID and IDREF, which use IdValidator and IdRefType.
			registerTextbookValidator(XDRConstants.ENTITY_NAME, new NmTokenType());
		}

		else if (atomName.equals(XDRConstants.NOTATION_NAME))
			registerValidator(XDRConstants.NOTATION_NAME,
					NotationLeafValidator.getInstance());

		else if (atomName.equals(XDRConstants.ID_NAME))
			registerTextbookValidator(XDRConstants.ID_NAME, new IdValidator());

		else if (atomName.equals(XDRConstants.IDREF_NAME))
			registerTextbookValidator(XDRConstants.IDREF_NAME, new IdRefType());

		else if (atomName.equals(XDRConstants.IDREFS_NAME))
			registerValidator(XDRConstants.IDREFS_NAME,
					new IdRefsLeafValidator());

		else if (atomName.equals(XDRConstants.NMTOKEN_NAME))
			registerTextbookValidator(XDRConstants.NMTOKEN_NAME, new NmTokenType());

		else if (atomName.equals(XDRConstants.NMTOKENS_NAME))
			registerValidator(XDRConstants.NMTOKENS_NAME, new NmTokensValidator());

		else if (atomName.equals(XDRConstants.STRING_NAME))
			registerTextbookValidator(XDRConstants.STRING_NAME, StringType.getInstance());

		else if (atomName.equals(XDRConstants.NUMBER_NAME))
			registerTextbookValidator(XDRConstants.NUMBER_NAME, DecimalType.getInstance());
		else if (atomName.equals(XDRConstants.INT_NAME))
			registerTextbookValidator(XDRConstants.INT_NAME, IntType.getInstance());

		else if (atomName.equals(XDRConstants.FIXED144_NAME))
			registerValidator(XDRConstants.FIXED144_NAME, DecimalValidator
					.getInstance());

		else if (atomName.equals(XDRConstants.BOOLEAN_NAME))
			registerValidator(XDRConstants.BOOLEAN_NAME, new BooleanValueCompiler());

		else if (atomName.equals(XDRConstants.DATETIME_NAME))
			registerTextbookValidator(XDRConstants.DATETIME_NAME, DateTimeLeafValidator
					.getInstance());

		else if (atomName.equals(XDRConstants.DATETIMETZ_NAME))
			registerTextbookValidator(XDRConstants.DATETIMETZ_NAME,
					DateTimeLeafValidator.getInstance());

		else if (atomName.equals(XDRConstants.DATE_NAME))
			registerTextbookValidator(XDRConstants.DATE_NAME, DateType.getInstance());

		else if (atomName.equals(XDRConstants.TIME_NAME))
			registerTextbookValidator(XDRConstants.TIME_NAME, TimeTypeHandler.getInstance());

		else if (atomName.equals(XDRConstants.TIMETZ_NAME))
			registerTextbookValidator(XDRConstants.TIMETZ_NAME, TimeTypeHandler
					.getInstance());

		else if (atomName.equals(XDRConstants.I1_NAME))
			registerTextbookValidator(XDRConstants.I1_NAME, ByteType.getInstance());
		else if (atomName.equals(XDRConstants.I2_NAME))
			registerTextbookValidator(XDRConstants.I2_NAME, ShortLeafValidator.getInstance());
		else if (atomName.equals(XDRConstants.I4_NAME))
			registerTextbookValidator(XDRConstants.I4_NAME, IntType.getInstance());

		else if (atomName.equals(XDRConstants.I8_NAME))
			registerTextbookValidator(XDRConstants.I8_NAME, LongValidator.getInstance());

		else if (atomName.equals(XDRConstants.UI1_NAME))
			registerTextbookValidator(XDRConstants.UI1_NAME, UnsignedByteType
					.getInstance());

		else if (atomName.equals(XDRConstants.UI2_NAME))
			registerTextbookValidator(XDRConstants.UI2_NAME,
					UnsignedShortLeafValidator.getInstance());

		else if (atomName.equals(XDRConstants.UI4_NAME))
			registerTextbookValidator(XDRConstants.UI4_NAME,
					UnsignedIntLeafValidator.getInstance());

		else if (atomName.equals(XDRConstants.UI8_NAME))
			registerTextbookValidator(XDRConstants.UI8_NAME,
					UnsignedLongValidator.getInstance());

		else if (atomName.equals(XDRConstants.R8_NAME))
			registerValidator(XDRConstants.R8_NAME, DoubleValidator.getInstance());

		else if (atomName.equals(XDRConstants.FLOAT_NAME))
			registerValidator(XDRConstants.FLOAT_NAME, DoubleValidator.getInstance());

		else if (atomName.equals(XDRConstants.R4_NAME))
			registerValidator(XDRConstants.R4_NAME, FloatLeafValidator.getInstance());

		else if (atomName.equals(XDRConstants.UUID_NAME))
			registerValidator(XDRConstants.UUID_NAME, new UuidValidator());

		else if (atomName.equals(XDRConstants.URI_NAME))
			registerValidator(XDRConstants.URI_NAME, new AnyUriType());

		else if (atomName.equals(XDRConstants.BINHEX_NAME))
			registerTextbookValidator(XDRConstants.BINHEX_NAME, HexBinaryValidator
					.getInstance());

		else if (atomName.equals(XDRConstants.BINBASE64_NAME))
			registerTextbookValidator(XDRConstants.BINBASE64_NAME,
					Base64BinaryType.getInstance());

		else if (atomName.equals(XDRConstants.CHAR_NAME))
			registerValidator(XDRConstants.CHAR_NAME,
					CharacterLeafValidator.getInstance());

		else if (atomName.equals(SOXConstants.BOOLEAN_NAME))
			registerValidator(SOXConstants.BOOLEAN_NAME, new BooleanLeafValidator());

		else if (atomName.equals(SOXConstants.STRING_NAME))
			registerTextbookValidator(SOXConstants.STRING_NAME, StringType.getInstance());

		else if (atomName.equals(SOXConstants.URI_NAME))
			registerValidator(SOXConstants.URI_NAME, new AnyUriType());
		else if (atomName.equals(SOXConstants.NUMBER_NAME))
			registerTextbookValidator(SOXConstants.NUMBER_NAME, DecimalType.getInstance());
		else if (atomName.equals(SOXConstants.FLOAT_NAME))
			registerValidator(SOXConstants.FLOAT_NAME, FloatLeafValidator
					.getInstance());
		else if (atomName.equals(SOXConstants.DOUBLE_NAME))
			registerValidator(SOXConstants.DOUBLE_NAME, DoubleValidator.getInstance());
		else if (atomName.equals(SOXConstants.INT_NAME))
			registerTextbookValidator(SOXConstants.INT_NAME, IntType.getInstance());
		else if (atomName.equals(SOXConstants.LONG_NAME))
			registerTextbookValidator(SOXConstants.LONG_NAME, LongValidator.getInstance());
		else if (atomName.equals(SOXConstants.BYTE_NAME))
			registerTextbookValidator(SOXConstants.BYTE_NAME, ByteType.getInstance());
		else if (atomName.equals(SOXConstants.ID_NAME))
			registerTextbookValidator(SOXConstants.ID_NAME, new IdValidator());
		else if (atomName.equals(SOXConstants.IDREF_NAME))
			registerTextbookValidator(SOXConstants.IDREF_NAME, new IdRefType());
		else if (atomName.equals(SOXConstants.IDREFS_NAME))
			registerValidator(SOXConstants.IDREFS_NAME, new IdRefsLeafValidator());
		else if (atomName.equals(SOXConstants.NMTOKEN_NAME))
			registerTextbookValidator(SOXConstants.NMTOKEN_NAME, new NmTokenType());
		else if (atomName.equals(SOXConstants.NMTOKENS_NAME))
			registerValidator(SOXConstants.NMTOKENS_NAME, new NmTokensValidator());

		else if (atomName.equals(SOXConstants.DATE_NAME))
			registerValidator(SOXConstants.DATE_NAME, DateTimeLeafValidator2
					.getInstance());
		else if (atomName.equals(SOXConstants.TIME_NAME))
			registerValidator(SOXConstants.TIME_NAME, DateTimeLeafValidator2
					.getInstance());
		else if (atomName.equals(SOXConstants.DATETIME_NAME))
			registerValidator(SOXConstants.DATETIME_NAME, DateTimeLeafValidator2
					.getInstance());
	}

	/**
	 * Finds the checker for type, or returns null. For example, take a user type restricting XSDL
	 * int with maxInclusive 10. It is not native, so the loop moves to its base, int. int is
	 * absent from validatorsByName, so the lookup falls through to textbookTypesByName. There
	 * PENDING triggers registration of IntType, and the result pairs IntType with the facets of
	 * the user type, so 11 is rejected.
	 */
	public static TypedValueValidator getLeafValidator(SmType type) {
		// The original type is kept because facet validators must be built from the type the
		// caller passed, not from the native ancestor the loop reaches.
		SmType origType = type;

		// A null argument, or a chain that ends without reaching a native type, leaves the loop
		// and returns null.
		while (type != null) {
			ExpandedName atomName = type.getExpandedName();

			// Special cases for construction types.
			String variety = type.getValueType();
			// == compares String references, so this matches only when getValueType returns the
			// same instance as the interned literal "list"; an equal but separately built string
			// does not match.
			if ("list" == variety) {
				// Checked at every level before isNative, so a list type, or any type derived from
				// one, gets the list validator whatever its item type is.
				return ListLeafValidator.getInstance();
			}

			// Same reference comparison as the list case; union types get the shared union
			// validator.
			if ("union" == variety) {
				return UnionLeafValidator.getInstance();
			}

			// DTD date types get a fallback compiler.
			if (DTDConstants.DATE_NAME.equals(atomName)) {
				// Tested before isNative and without touching the maps. The textbook validator
				// gets the facets of origType, and the returned FallbackValidator also carries
				// DateTimeTypeCompiler; it is built anew on every call.
				return new FallbackValidator(newTextbookValidator(origType,
						DateType.getInstance()), DateTimeTypeCompiler
						.getInstance());
			}

			// dateTime and dateTimeTZ share one branch and one parser; only the DTD date name
			// above uses DateType.
			if (DTDConstants.DATETIME_NAME.equals(atomName)
					|| DTDConstants.DATETIMETZ_NAME.equals(atomName)) {
				return new FallbackValidator(newTextbookValidator(origType,
						DateTimeLeafValidator.getInstance()), DateTimeTypeCompiler
						.getInstance());
			}
	
			// Only get the optimised validator for native types.
			if (type.isNative()) {
				// HashMap.get returns null for a name that was never registered, so a
				// textbook-only name falls through to the second map.
				Object rv = validatorsByName.get(atomName);
				// registerNativeValidator replaces the marker in place, so a second lookup of the
				// same name skips this branch and just reads the stored object.
				if (rv == PENDING) {
					registerNativeValidator(atomName);
					rv = validatorsByName.get(atomName);
				}

				// A full validator wins over the parser map. A name in both maps would therefore
				// always use its full validator.
				if (rv != null) {
					return (TypedValueValidator) rv;
				}
				Object textbookValidator = textbookTypesByName.get(atomName);
				// Same lazy step for parser entries; the re-read picks up what
				// registerNativeValidator stored.
				if (textbookValidator == PENDING) {
					registerNativeValidator(atomName);
					textbookValidator = textbookTypesByName.get(atomName);
				}

				if (textbookValidator != null) {
					// The parser is shared, but the facet wrapper is new on each call and uses
					// origType, so two types derived from the same native name get different
					// facets.
					return newTextbookValidator(origType, (TypeValueParser) textbookValidator);
				}

				// Reached for a native type whose name is in neither map.
				return null;
			}

			// Moves one derivation step up; getBaseType returning null ends the loop.
			type = type.getBaseType();
		}

		return null;
	}

	/**
	 * Create a new atomic type validator that checks values with the given
	 * parser and the facets of the type.
	 */
	public static TypedValueValidator newTextbookValidator(SmType type, TypeValueParser textbookValidator) {
		// The factory result is cast to RestrictionValidatorHolder and its validator to
		// RestrictionFacetValidator, so the factory must produce those types for every type passed
		// here, or a ClassCastException follows.
		RestrictionFacetValidator facetValidator = (RestrictionFacetValidator) ((RestrictionValidatorHolder) textbookFactory
				.create(type)).getValidator();

		// The parser checks the lexical value and the facet validator applies the type's
		// restrictions; both come from the arguments.
		return new AtomicTypeValidator(textbookValidator, facetValidator);
	}

	/**
	 * Builds a textbook validator from a SimpleTypeInfo, with the type's facets compiled by a
	 * SeparateVmTypeCompiler; the type is compiled again on every call.
	 */
	public static XmlTypedValueValidator newTextbookValidator(SmType type, SimpleTypeInfo typeInfo) {
		// The compile result and its facet validator are cast to the separate-VM types, so the
		// compiler must yield a SeparateVmType whose facet validator is a
		// SeparateVmTypeFacetValidator.
		SeparateVmType vmType = (SeparateVmType) new SeparateVmTypeCompiler().compile(type);
		return new TextbookTypedValueValidator(typeInfo, (SeparateVmTypeFacetValidator) vmType.getFacetValidator());
	}

	private static void registerPendingTextbook(ExpandedName atomicTypeName) {
		// put replaces any earlier value, so a later registerTextbookValidator for the same name
		// overwrites the marker.
		textbookTypesByName.put(atomicTypeName, PENDING);
	}

	private static void registerTextbookValidator(ExpandedName atomicTypeName, TypeValueParser textbookValidator) {
		// Called only from registerNativeValidator, after the static block has marked the name as
		// pending.
		textbookTypesByName.put(atomicTypeName, textbookValidator);
	}

	private static void registerPendingValidator(ExpandedName atomicTypeName) {
		// Marks a name as a full-validator name; getLeafValidator checks this map first.
		validatorsByName.put(atomicTypeName, PENDING);
	}

	private static void registerValidator(ExpandedName atomicTypeName, TypedValueValidator typedValueValidator) {
		// Overwrites PENDING, so the next getLeafValidator call returns this object directly.
		validatorsByName.put(atomicTypeName, typedValueValidator);
	}

	/** {@inheritDoc} */
	public XmlTypedValue validate(SmType type, SerializationContext context,
			String value) throws SimpleTypeCompilerException {
		// Uses getLeafValidator directly. The static overloads below are the ones that turn a
		// missing validator into a SimpleTypeCompilerException.
		return getLeafValidator(type).validate(type, context, value);
	}

	/** {@inheritDoc} */
	public XmlTypedValue validate(SmType type, SerializationContext context,
			XmlTypedValue value) throws SimpleTypeCompilerException {
		// Same lookup as the String overload, but the value passed on is already typed.
		return getLeafValidator(type)
						.validate(type, context, value);
	}

	/**
	 * Validate the XmlTypedValue against the simple type described in the
	 * parameters. Return the same/different XmlTypedValue instance which is
	 * valid.
	 */
	public static XmlTypedValue validate(SmSchema schema, SmType type,
			SerializationContext context, XmlTypedValue xmlTypedValue)
			throws SimpleTypeCompilerException {

		// Needed before the lookup: getLeafValidator(null) returns null, and the error path below
		// would then call getName on a null type.
		if (type == null) {
			throw new IllegalArgumentException("type is null");
		}

		// May create and register the native object for the type's name on its first use.
		TypedValueValidator validator = getLeafValidator(type);

		if (validator == null) {
			// A missing validator becomes a SimpleTypeCompilerException built by the inherited
			// formatErrorOneArg with the type's name, instead of a NullPointerException later.
			throw formatErrorOneArg(19, type.getName());
		}

		// The validator decides whether the returned value is the same instance or a new one.
		return validator.validate(type, context, xmlTypedValue);
	}

	/**
	 * Validate the String value against the simple type described in the
	 * parameters.
	 */
	public static XmlTypedValue validate(SmSchema schema, SmType type,
			SerializationContext context, String value)
			throws SimpleTypeCompilerException {

		if (type == null) {
			// Same null guard as the typed overload, for the same reason.
			throw new IllegalArgumentException("type is null");
		}

		TypedValueValidator validator = getLeafValidator(type);

		if (validator == null) {
			// Same error as the typed overload when no validator exists.
			throw formatErrorOneArg(19, type.getName());
		}

		// The raw string is parsed and checked by the validator; its result is the typed form.
		return validator.validate(type, context, value);
	}

	/**
	 * Get the canonical representation of this value, or the value itself
	 * if it does not validate.
	 */
	public static String canonicalRepr(String value, SmType type) {
		// Works from the native ancestor and calls SmType.validate on it instead of the maps of
		// this class, so facets of a derived type are not applied here.
		SmType nativeType = SmSupport.getNativeType(type);

		try {
			// A null SerializationContext is passed, so any lookup that would need one is not
			// available during this call.
			XmlTypedValue simpleTypeValue = nativeType.validate(value, null);
			// Serialization with a null context gives the canonical text, for example a native
			// decimal type may rewrite "01.50" in its own canonical form.
			return simpleTypeValue.getSerializedForm(null);
		} catch (SimpleTypeCompilerException e) {
			// Only SimpleTypeCompilerException is caught; a rejected value comes back unchanged,
			// and other exceptions propagate to the caller.
			return value;
		}
	}

	/**
	 * Private so that INSTANCE stays the only object of this class; all other members are static.
	 */
	private LeafValidator() {}
}
