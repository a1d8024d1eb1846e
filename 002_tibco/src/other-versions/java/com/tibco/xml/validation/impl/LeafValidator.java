/*
 * Resolves a simple schema type to a validator for its values and validates strings or typed
 * values through it. Built-in types of the XSDL, XSDL20001024, XDR, SOX and DTD constant sets are
 * keyed by expanded name in two static maps. validators holds XmlTypedValueValidator handlers and
 * typeInfos holds SimpleTypeInfo handlers. The static initializer fills both maps with a
 * placeholder, which registerBuiltIn replaces on the first lookup of each name. getLeafValidator
 * climbs the base-type chain to a list, union, special-cased DTD date or native type, wrapping
 * SimpleTypeInfo entries with facets compiled from the starting type; the validate overloads and
 * canonicalRepr delegate to it.
 */
package com.tibco.xml.validation.impl;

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
import com.tibco.xml.validation.model.SimpleTypeInfo;
import com.tibco.xml.validation.model.VmTypeCompiler;
import com.tibco.xml.validation.model.separate.SeparateVmType;
import com.tibco.xml.validation.model.separate.SeparateVmTypeCompiler;
import com.tibco.xml.validation.model.separate.SeparateVmTypeFacetValidator;

import java.util.HashMap;
import java.util.Map;

/**
 * Declares only static state, so the single instance simply routes the instance validate calls to
 * getLeafValidator for whatever type it is given.
 */
public class LeafValidator extends AbstractListValidator {
	/**
	 * Created during class initialization before the maps and the static block below, because
	 * static initializers run in text order; the constructor shown does no work, so it never
	 * touches the still-unset maps.
	 */
	private static final XmlTypedValueValidator instance = new LeafValidator();
	
	/**
	 * Private so that getInstance is the only way to obtain the shared instance.
	 */
	private LeafValidator() {
	}
	
	/**
	 * Get an instance of this XmlTypedValueValidator.
	 */
	public static final XmlTypedValueValidator getInstance() {
		return instance;
	}
	
	// Placeholder for a built-in type whose entry is created on first lookup.
	private static final Object pendingMarker = new Object();
	
	/**
	 * Maps an expanded name to an XmlTypedValueValidator, or to pendingMarker until that name is
	 * first looked up; entries found here are returned to callers as they are, never wrapped by
	 * newTextbookValidator.
	 */
	private static final Map validators = new HashMap();
	/**
	 * Maps an expanded name to a SimpleTypeInfo, or to pendingMarker until first lookup;
	 * getLeafValidator reads it only after validators has no entry for the name, and wraps each
	 * hit with a facet validator compiled from the requested type.
	 */
	private static final Map typeInfos = new HashMap();
	
	/**
	 * Shared by every newTextbookValidator call; its result is cast to SeparateVmType there, so
	 * any replacement compiler must still produce that class or those calls fail with
	 * ClassCastException.
	 */
	private static final VmTypeCompiler typeCompiler = new SeparateVmTypeCompiler();
    
	public static final String ALLOW_CASE_INSENSITIVE_ENUMS_POLICY = "com.tibco.xml.validation.ALLOW_CASE_INSENSITIVE_ENUMS";

	static boolean caseInsensitiveEnums = false;
	
	static {
        // Each call only marks one name as pending, so the order of these lines does not affect
        // lookup. What matters is that the map chosen here is the same map registerBuiltIn later
        // fills for that name. If a name were deferred as a validator but registered as a type
        // info, or the reverse, the map would still hold the marker after registerBuiltIn and the
        // cast in getLeafValidator would throw ClassCastException.
        deferValidator(XSDLConstants.ANY_SIMPLE_TYPE_NAME);
        deferTypeInfo(XSDLConstants.YEAR_MONTH_NAME);
        deferTypeInfo(XSDLConstants.YEAR_NAME);
        deferTypeInfo(XSDLConstants.MONTH_DAY_NAME);
        deferTypeInfo(XSDLConstants.DAY_NAME);
        deferTypeInfo(XSDLConstants.MONTH_NAME);
        deferTypeInfo(XSDLConstants.DATETIME_NAME);
        deferTypeInfo(XSDLConstants.DATE_NAME);
        deferTypeInfo(XSDLConstants.TIME_NAME);
        deferTypeInfo(XSDLConstants.DURATION_NAME);
        deferValidator(XSDLConstants.BOOLEAN_NAME);
        deferTypeInfo(XSDLConstants.BASE64_BINARY_NAME);
        deferTypeInfo(XSDLConstants.HEX_BINARY_NAME);
        deferTypeInfo(XSDLConstants.FLOAT_NAME);
        deferTypeInfo(XSDLConstants.DECIMAL_NAME);
        deferTypeInfo(XSDLConstants.DOUBLE_NAME);
        deferTypeInfo(XSDLConstants.INTEGER_NAME);
        deferTypeInfo(XSDLConstants.LONG_NAME);
        deferTypeInfo(XSDLConstants.INT_NAME);
        deferTypeInfo(XSDLConstants.SHORT_NAME);
        deferTypeInfo(XSDLConstants.BYTE_NAME);
        deferTypeInfo(XSDLConstants.NON_POSITIVE_INTEGER_NAME);
        deferTypeInfo(XSDLConstants.NEGATIVE_INTEGER_NAME);
        deferTypeInfo(XSDLConstants.NON_NEGATIVE_INTEGER_NAME);
        deferTypeInfo(XSDLConstants.POSITIVE_INTEGER_NAME);
        deferTypeInfo(XSDLConstants.UNSIGNED_LONG_NAME);
        deferTypeInfo(XSDLConstants.UNSIGNED_INT_NAME);
        deferTypeInfo(XSDLConstants.UNSIGNED_SHORT_NAME);
        deferTypeInfo(XSDLConstants.UNSIGNED_BYTE_NAME);
        deferTypeInfo(XSDLConstants.STRING_NAME);
        deferTypeInfo(XSDLConstants.NORMALIZED_STRING_NAME);
        deferTypeInfo(XSDLConstants.TOKEN_NAME);
        deferTypeInfo(XSDLConstants.LANGUAGE_NAME);
        deferTypeInfo(XSDLConstants.NAME_NAME);
        deferTypeInfo(XSDLConstants.NMTOKEN_NAME);
        deferTypeInfo(XSDLConstants.NCNAME_NAME);
        deferTypeInfo(XSDLConstants.ID_NAME);
        deferTypeInfo(XSDLConstants.IDREF_NAME);
        deferTypeInfo(XSDLConstants.ENTITY_NAME);
        deferValidator(XSDLConstants.NMTOKENS_NAME);
        deferValidator(XSDLConstants.IDREFS_NAME);
        deferValidator(XSDLConstants.ENTITIES_NAME);
        deferValidator(XSDLConstants.URI_REFERENCE_NAME);
        deferValidator(XSDLConstants.QNAME_NAME);
        deferValidator(XSDLConstants.NOTATION_NAME);

        // The XSDL20001024 names reuse most of the current XSDL handlers; in registerBuiltIn
        // several map to a differently named handler, for example MONTH to YearMonthTypeInfo and
        // RECURRING_DATE to MonthDayTypeInfo.
        deferValidator(XSDL20001024Constants.ANYSIMPLETYPE_NAME);
        deferTypeInfo(XSDL20001024Constants.YEAR_NAME);
        deferTypeInfo(XSDL20001024Constants.RECURRING_DATE_NAME);
        deferTypeInfo(XSDL20001024Constants.RECURRING_DAY_NAME);
        deferTypeInfo(XSDL20001024Constants.MONTH_NAME);
        deferTypeInfo(XSDL20001024Constants.TIME_INSTANT_NAME);
        deferTypeInfo(XSDL20001024Constants.DATE_NAME);
        deferTypeInfo(XSDL20001024Constants.TIME_NAME);
        deferTypeInfo(XSDL20001024Constants.TIME_DURATION_NAME);
        deferTypeInfo(XSDL20001024Constants.CENTURY_NAME);
        deferTypeInfo(XSDL20001024Constants.RECURRING_DURATION_NAME);
        deferTypeInfo(XSDL20001024Constants.TIME_PERIOD_NAME);
        deferValidator(XSDL20001024Constants.BOOLEAN_NAME);
        deferValidator(XSDL20001024Constants.BINARY_NAME);
        deferTypeInfo(XSDL20001024Constants.FLOAT_NAME);
        deferTypeInfo(XSDL20001024Constants.DECIMAL_NAME);
        deferTypeInfo(XSDL20001024Constants.DOUBLE_NAME);
        deferTypeInfo(XSDL20001024Constants.INTEGER_NAME);
        deferTypeInfo(XSDL20001024Constants.LONG_NAME);
        deferTypeInfo(XSDL20001024Constants.INT_NAME);
        deferTypeInfo(XSDL20001024Constants.SHORT_NAME);
        deferTypeInfo(XSDL20001024Constants.BYTE_NAME);
        deferTypeInfo(XSDL20001024Constants.NON_POSITIVE_INTEGER_NAME);
        deferTypeInfo(XSDL20001024Constants.NEGATIVE_INTEGER_NAME);
        deferTypeInfo(XSDL20001024Constants.NON_NEGATIVE_INTEGER_NAME);
        deferTypeInfo(XSDL20001024Constants.POSITIVE_INTEGER_NAME);
        deferTypeInfo(XSDL20001024Constants.UNSIGNED_LONG_NAME);
        deferTypeInfo(XSDL20001024Constants.UNSIGNED_INT_NAME);
        deferTypeInfo(XSDL20001024Constants.UNSIGNED_SHORT_NAME);
        deferTypeInfo(XSDL20001024Constants.UNSIGNED_BYTE_NAME);
        deferTypeInfo(XSDL20001024Constants.STRING_NAME);
        deferValidator(XSDL20001024Constants.CDATA_NAME);
        deferTypeInfo(XSDL20001024Constants.TOKEN_NAME);
        deferTypeInfo(XSDL20001024Constants.LANGUAGE_NAME);
        deferTypeInfo(XSDL20001024Constants.NAME_NAME);
        deferTypeInfo(XSDL20001024Constants.NMTOKEN_NAME);
        deferTypeInfo(XSDL20001024Constants.NCNAME_NAME);
        deferTypeInfo(XSDL20001024Constants.ID_NAME);
        deferTypeInfo(XSDL20001024Constants.IDREF_NAME);
        deferTypeInfo(XSDL20001024Constants.ENTITY_NAME);
        deferValidator(XSDL20001024Constants.NMTOKENS_NAME);
        deferValidator(XSDL20001024Constants.IDREFS_NAME);
        deferValidator(XSDL20001024Constants.ENTITIES_NAME);
        deferValidator(XSDL20001024Constants.URI_REFERENCE_NAME);
        deferValidator(XSDL20001024Constants.QNAME_NAME);
        deferValidator(XSDL20001024Constants.NOTATION_NAME);

        // XDR names. Several of them, such as the R8, FLOAT and R4 entries, are deferred as
        // validators rather than type infos, so getLeafValidator returns their handler directly
        // instead of pairing it with compiled facets.
        deferValidator(XDRConstants.ANYTYPE_NAME);
        deferValidator(XDRConstants.ANY_SIMPLE_NAME);
        deferTypeInfo(XDRConstants.ENTITY_NAME);
        deferValidator(XDRConstants.NOTATION_NAME);
        deferTypeInfo(XDRConstants.ID_NAME);
        deferTypeInfo(XDRConstants.IDREF_NAME);
        deferValidator(XDRConstants.IDREFS_NAME);
        deferTypeInfo(XDRConstants.NMTOKEN_NAME);
        deferValidator(XDRConstants.NMTOKENS_NAME);
        deferTypeInfo(XDRConstants.STRING_NAME);
        deferTypeInfo(XDRConstants.NUMBER_NAME);
        deferTypeInfo(XDRConstants.INT_NAME);
        deferValidator(XDRConstants.FIXED144_NAME);
        deferValidator(XDRConstants.BOOLEAN_NAME);
        deferTypeInfo(XDRConstants.DATETIME_NAME);
        deferTypeInfo(XDRConstants.DATETIMETZ_NAME);
        deferTypeInfo(XDRConstants.DATE_NAME);
        deferTypeInfo(XDRConstants.TIME_NAME);
        deferTypeInfo(XDRConstants.TIMETZ_NAME);
        deferTypeInfo(XDRConstants.I1_NAME);
        deferTypeInfo(XDRConstants.I2_NAME);
        deferTypeInfo(XDRConstants.I4_NAME);
        deferTypeInfo(XDRConstants.I8_NAME);
        deferTypeInfo(XDRConstants.UI1_NAME);
        deferTypeInfo(XDRConstants.UI2_NAME);
        deferTypeInfo(XDRConstants.UI4_NAME);
        deferTypeInfo(XDRConstants.UI8_NAME);
        deferValidator(XDRConstants.R8_NAME);
        deferValidator(XDRConstants.FLOAT_NAME);
        deferValidator(XDRConstants.R4_NAME);
        deferValidator(XDRConstants.UUID_NAME);
        deferValidator(XDRConstants.URI_NAME);
        deferTypeInfo(XDRConstants.BINHEX_NAME);
        deferTypeInfo(XDRConstants.BINBASE64_NAME);
        deferValidator(XDRConstants.CHAR_NAME);
        
        // SOX DATE, TIME and DATETIME are all deferred as validators; registerBuiltIn maps each of
        // them to DateTimeTypeValidator.getInstance().
        deferValidator(SOXConstants.BOOLEAN_NAME);
        deferTypeInfo(SOXConstants.STRING_NAME);
        deferValidator(SOXConstants.URI_NAME);
        deferTypeInfo(SOXConstants.NUMBER_NAME);
        deferValidator(SOXConstants.FLOAT_NAME);
        deferValidator(SOXConstants.DOUBLE_NAME);
        deferTypeInfo(SOXConstants.INT_NAME);
        deferTypeInfo(SOXConstants.LONG_NAME);
        deferTypeInfo(SOXConstants.BYTE_NAME);
        deferTypeInfo(SOXConstants.ID_NAME);
        deferTypeInfo(SOXConstants.IDREF_NAME);
        deferValidator(SOXConstants.IDREFS_NAME);
        deferTypeInfo(SOXConstants.NMTOKEN_NAME);
        deferValidator(SOXConstants.NMTOKENS_NAME);
        deferValidator(SOXConstants.DATE_NAME);
        deferValidator(SOXConstants.TIME_NAME);
        deferValidator(SOXConstants.DATETIME_NAME);

        // DTD names. DTDConstants.DATE_NAME, DATETIME_NAME and DATETIMETZ_NAME are deferred in
        // neither map; getLeafValidator handles them by name before it reaches its native-type
        // lookup, while TIME and TIMETZ go through the maps.
        deferValidator(DTDConstants.ANYSIMPLETYPE_NAME);
        deferValidator(DTDConstants.BOOLEAN_NAME);
        deferTypeInfo(DTDConstants.BINBASE64_NAME);
        deferTypeInfo(DTDConstants.BINHEX_NAME);
        deferTypeInfo(DTDConstants.NUMBER_NAME);
        deferValidator(DTDConstants.FIXED144_NAME);
        deferValidator(DTDConstants.R4_NAME);
        deferValidator(DTDConstants.R8_NAME);
        deferValidator(DTDConstants.FLOAT_NAME);
        deferTypeInfo(DTDConstants.INT_NAME);
        deferTypeInfo(DTDConstants.I1_NAME);
        deferTypeInfo(DTDConstants.I2_NAME);
        deferTypeInfo(DTDConstants.I4_NAME);
        deferTypeInfo(DTDConstants.I8_NAME);
        deferTypeInfo(DTDConstants.UI1_NAME);
        deferTypeInfo(DTDConstants.UI2_NAME);
        deferTypeInfo(DTDConstants.UI4_NAME);
        deferTypeInfo(DTDConstants.UI8_NAME);
        deferTypeInfo(DTDConstants.STRING_NAME);
        deferTypeInfo(DTDConstants.NMTOKEN_NAME);
        deferTypeInfo(DTDConstants.NAME_NAME);
        deferTypeInfo(DTDConstants.ID_NAME);
        deferTypeInfo(DTDConstants.IDREF_NAME);
        deferValidator(DTDConstants.IDREFS_NAME);
        deferTypeInfo(DTDConstants.ENTITY_NAME);
        deferValidator(DTDConstants.CHAR_NAME);
        deferValidator(DTDConstants.URI_NAME);
        deferValidator(DTDConstants.NOTATION_NAME);
        deferValidator(DTDConstants.UUID_NAME);
        deferTypeInfo(DTDConstants.TIME_NAME);
        deferTypeInfo(DTDConstants.TIMETZ_NAME);

	}
	
	/**
	 * Builds the handler for one name and stores it through putValidator or putTypeInfo,
	 * overwriting pendingMarker, so in normal use it runs once per name. A name that matches no
	 * branch leaves the maps unchanged, and the marker then reaches the cast in getLeafValidator,
	 * so every deferred name needs a branch here. The branches test with equals in order, so the
	 * first constant equal to en wins. Handlers taken from getInstance are shared between names,
	 * while those built with new are separate objects per name.
	 */
	private static void registerBuiltIn(ExpandedName en) {
        if (en.equals(XSDLConstants.ANY_SIMPLE_TYPE_NAME)) {   // any simple type
            // Each flavor that has an any-simple-type name, XDR's two included, registers
            // AnySimpleTypeInfo as a validator rather than a type info, so those names skip facet
            // compilation.
            putValidator(XSDLConstants.ANY_SIMPLE_TYPE_NAME, AnySimpleTypeInfo.getInstance());
        } else if (en.equals(XSDLConstants.YEAR_MONTH_NAME)) {
            putTypeInfo(XSDLConstants.YEAR_MONTH_NAME, YearMonthTypeInfo.getInstance());
        } else if (en.equals(XSDLConstants.YEAR_NAME)) {
            putTypeInfo(XSDLConstants.YEAR_NAME, YearTypeInfo.getInstance());
        } else if (en.equals(XSDLConstants.MONTH_DAY_NAME)) {
            putTypeInfo(XSDLConstants.MONTH_DAY_NAME, MonthDayTypeInfo.getInstance());
        } else if (en.equals(XSDLConstants.DAY_NAME)) {
            putTypeInfo(XSDLConstants.DAY_NAME, DayTypeInfo.getInstance());
        } else if (en.equals(XSDLConstants.MONTH_NAME)) {
            putTypeInfo(XSDLConstants.MONTH_NAME, MonthTypeInfo.getInstance());
        } else if (en.equals(XSDLConstants.DATETIME_NAME)) {
            putTypeInfo(XSDLConstants.DATETIME_NAME, DateTimeTypeInfo.getInstance());
        } else if (en.equals(XSDLConstants.DATE_NAME)) {
            putTypeInfo(XSDLConstants.DATE_NAME, DateTypeInfo.getInstance());
        } else if (en.equals(XSDLConstants.TIME_NAME)) {
            putTypeInfo(XSDLConstants.TIME_NAME, TimeTypeInfo.getInstance());
        } else if (en.equals(XSDLConstants.DURATION_NAME)) {
            putTypeInfo(XSDLConstants.DURATION_NAME, DurationTypeInfo.getInstance());
        } else if (en.equals(XSDLConstants.BOOLEAN_NAME)) {
            putValidator(XSDLConstants.BOOLEAN_NAME, BooleanTypeInfo.getInstance());
        } else if (en.equals(XSDLConstants.BASE64_BINARY_NAME)) {
            putTypeInfo(XSDLConstants.BASE64_BINARY_NAME, Base64BinaryTypeInfo.getInstance());
        } else if (en.equals(XSDLConstants.HEX_BINARY_NAME)) {
            putTypeInfo(XSDLConstants.HEX_BINARY_NAME, HexBinaryTypeInfo.getInstance());
        } else if (en.equals(XSDLConstants.FLOAT_NAME)) {
            putTypeInfo(XSDLConstants.FLOAT_NAME, FloatTypeInfo.getInstance());
        } else if (en.equals(XSDLConstants.DECIMAL_NAME)) {
            putTypeInfo(XSDLConstants.DECIMAL_NAME, DecimalTypeInfo.getInstance());
        } else if (en.equals(XSDLConstants.DOUBLE_NAME)) {
            putTypeInfo(XSDLConstants.DOUBLE_NAME, DoubleTypeInfo.getInstance());
        } else if (en.equals(XSDLConstants.INTEGER_NAME)) {
            putTypeInfo(XSDLConstants.INTEGER_NAME, IntegerTypeInfo.getInstance());
        } else if (en.equals(XSDLConstants.LONG_NAME)) {
            putTypeInfo(XSDLConstants.LONG_NAME, LongTypeInfo.getInstance());
        } else if (en.equals(XSDLConstants.INT_NAME)) {
            putTypeInfo(XSDLConstants.INT_NAME, IntTypeInfo.getInstance());
        } else if (en.equals(XSDLConstants.SHORT_NAME)) {
            putTypeInfo(XSDLConstants.SHORT_NAME, ShortTypeInfo.getInstance());
        } else if (en.equals(XSDLConstants.BYTE_NAME)) {
            putTypeInfo(XSDLConstants.BYTE_NAME, ByteTypeInfo.getInstance());
        } else if (en.equals(XSDLConstants.NON_POSITIVE_INTEGER_NAME)) {
            putTypeInfo(XSDLConstants.NON_POSITIVE_INTEGER_NAME, NonPositiveIntegerTypeInfo.getInstance());
        } else if (en.equals(XSDLConstants.NEGATIVE_INTEGER_NAME)) {
            putTypeInfo(XSDLConstants.NEGATIVE_INTEGER_NAME, NegativeIntegerTypeInfo.getInstance());
        } else if (en.equals(XSDLConstants.NON_NEGATIVE_INTEGER_NAME)) {
            putTypeInfo(XSDLConstants.NON_NEGATIVE_INTEGER_NAME, NonNegativeIntegerTypeInfo.getInstance());
        } else if (en.equals(XSDLConstants.POSITIVE_INTEGER_NAME)) {
            putTypeInfo(XSDLConstants.POSITIVE_INTEGER_NAME, PositiveIntegerTypeInfo.getInstance());
        } else if (en.equals(XSDLConstants.UNSIGNED_LONG_NAME)) {
            putTypeInfo(XSDLConstants.UNSIGNED_LONG_NAME, UnsignedLongTypeInfo.getInstance());
        } else if (en.equals(XSDLConstants.UNSIGNED_INT_NAME)) {
            putTypeInfo(XSDLConstants.UNSIGNED_INT_NAME, UnsignedIntTypeInfo.getInstance());
        } else if (en.equals(XSDLConstants.UNSIGNED_SHORT_NAME)) {
            putTypeInfo(XSDLConstants.UNSIGNED_SHORT_NAME, UnsignedShortTypeInfo.getInstance());
        } else if (en.equals(XSDLConstants.UNSIGNED_BYTE_NAME)) {
            putTypeInfo(XSDLConstants.UNSIGNED_BYTE_NAME, UnsignedByteTypeInfo.getInstance());
        } else if (en.equals(XSDLConstants.STRING_NAME)) {
            putTypeInfo(XSDLConstants.STRING_NAME, StringTypeInfo.getInstance());
        } else if (en.equals(XSDLConstants.NORMALIZED_STRING_NAME)) {
            // Constructed directly rather than taken from a getInstance method, so this name owns
            // its own NormalizedStringTypeInfo object.
            putTypeInfo(XSDLConstants.NORMALIZED_STRING_NAME, new NormalizedStringTypeInfo());
        } else if (en.equals(XSDLConstants.TOKEN_NAME)) {
            putTypeInfo(XSDLConstants.TOKEN_NAME, TokenTypeInfo.getInstance());
        } else if (en.equals(XSDLConstants.LANGUAGE_NAME)) {
            putTypeInfo(XSDLConstants.LANGUAGE_NAME, LanguageTypeInfo.getInstance());
        } else if (en.equals(XSDLConstants.NAME_NAME)) {
            putTypeInfo(XSDLConstants.NAME_NAME, new NameTypeInfo());
        } else if (en.equals(XSDLConstants.NMTOKEN_NAME)) {
            putTypeInfo(XSDLConstants.NMTOKEN_NAME, new NmTokenTypeInfo());
        } else if (en.equals(XSDLConstants.NCNAME_NAME)) {
            putTypeInfo(XSDLConstants.NCNAME_NAME, new NcNameTypeInfo());
        } else if (en.equals(XSDLConstants.ID_NAME)) {
            putTypeInfo(XSDLConstants.ID_NAME, new IdTypeInfo());
        } else if (en.equals(XSDLConstants.IDREF_NAME)) {
            putTypeInfo(XSDLConstants.IDREF_NAME, new IdrefTypeInfo());
        } else if (en.equals(XSDLConstants.ENTITY_NAME)) {
            // ENTITY uses the same NmTokenTypeInfo class as NMTOKEN, but each of the two names
            // receives its own instance.
            putTypeInfo(XSDLConstants.ENTITY_NAME, new NmTokenTypeInfo());
        } else if (en.equals(XSDLConstants.NMTOKENS_NAME)) {
            putValidator(XSDLConstants.NMTOKENS_NAME, new NMTokensValidator());
        } else if (en.equals(XSDLConstants.IDREFS_NAME)) {
            putValidator(XSDLConstants.IDREFS_NAME, new IdrefsValidator());
        } else if (en.equals(XSDLConstants.ENTITIES_NAME)) {
            // ENTITIES likewise reuses the NMTokensValidator class with a fresh instance of its
            // own, registered in validators.
            putValidator(XSDLConstants.ENTITIES_NAME, new NMTokensValidator());
        } else if (en.equals(XSDLConstants.URI_REFERENCE_NAME)) {
            // Registered as a validator, so AnyUriTypeInfo is returned directly for this name and
            // for the other URI names below, rather than wrapped with compiled facets.
            putValidator(XSDLConstants.URI_REFERENCE_NAME, new AnyUriTypeInfo());
        } else if (en.equals(XSDLConstants.QNAME_NAME)) {
            putValidator(XSDLConstants.QNAME_NAME, QNameTypeInfo.getInstance());
        } else if (en.equals(XSDLConstants.NOTATION_NAME)) {
            putValidator(XSDLConstants.NOTATION_NAME, NotationTypeInfo.getInstance());
        } else if (en.equals(XSDL20001024Constants.ANYSIMPLETYPE_NAME)) {
            putValidator(XSDL20001024Constants.ANYSIMPLETYPE_NAME, AnySimpleTypeInfo.getInstance());
        } else if (en.equals(XSDL20001024Constants.YEAR_NAME)) {
            putTypeInfo(XSDL20001024Constants.YEAR_NAME, YearTypeInfo.getInstance());
        } else if (en.equals(XSDL20001024Constants.RECURRING_DATE_NAME)) {
            putTypeInfo(XSDL20001024Constants.RECURRING_DATE_NAME, MonthDayTypeInfo.getInstance());
        } else if (en.equals(XSDL20001024Constants.RECURRING_DAY_NAME)) {
            putTypeInfo(XSDL20001024Constants.RECURRING_DAY_NAME, DayTypeInfo.getInstance());
        } else if (en.equals(XSDL20001024Constants.MONTH_NAME)) {
            // MONTH in this constant set is backed by YearMonthTypeInfo, not by MonthTypeInfo as
            // the current XSDL MONTH name is.
            putTypeInfo(XSDL20001024Constants.MONTH_NAME, YearMonthTypeInfo.getInstance());
        } else if (en.equals(XSDL20001024Constants.TIME_INSTANT_NAME)) {
            putTypeInfo(XSDL20001024Constants.TIME_INSTANT_NAME, DateTimeTypeInfo.getInstance());
        } else if (en.equals(XSDL20001024Constants.DATE_NAME)) {
            putTypeInfo(XSDL20001024Constants.DATE_NAME, DateTypeInfo.getInstance());
        } else if (en.equals(XSDL20001024Constants.TIME_NAME)) {
            putTypeInfo(XSDL20001024Constants.TIME_NAME, TimeTypeInfo.getInstance());
        } else if (en.equals(XSDL20001024Constants.TIME_DURATION_NAME)) {
            putTypeInfo(XSDL20001024Constants.TIME_DURATION_NAME, DurationTypeInfo.getInstance());
        } else if (en.equals(XSDL20001024Constants.CENTURY_NAME)) {
            putTypeInfo(XSDL20001024Constants.CENTURY_NAME, CenturyTypeInfo.getInstance());
        } else if (en.equals(XSDL20001024Constants.RECURRING_DURATION_NAME)) {
            // RECURRING_DURATION and TIME_PERIOD both reuse DateTimeTypeInfo, the same handler
            // that TIME_INSTANT uses.
            putTypeInfo(XSDL20001024Constants.RECURRING_DURATION_NAME, DateTimeTypeInfo.getInstance());
        } else if (en.equals(XSDL20001024Constants.TIME_PERIOD_NAME)) {
            putTypeInfo(XSDL20001024Constants.TIME_PERIOD_NAME, DateTimeTypeInfo.getInstance());
        } else if (en.equals(XSDL20001024Constants.BOOLEAN_NAME)) {
            // This set's BOOLEAN uses LegacyBooleanTypeInfo, a different class from the
            // BooleanTypeInfo used by XSDL and DTD; SOX BOOLEAN uses the same legacy class with a
            // separate instance.
            putValidator(XSDL20001024Constants.BOOLEAN_NAME, new LegacyBooleanTypeInfo());
        } else if (en.equals(XSDL20001024Constants.BINARY_NAME)) {
            // BINARY is registered as a validator backed by EncodingValidator, unlike the base64
            // and hex names of the other sets, which register type infos.
            putValidator(XSDL20001024Constants.BINARY_NAME, EncodingValidator.getInstance());
        } else if (en.equals(XSDL20001024Constants.FLOAT_NAME)) {
            putTypeInfo(XSDL20001024Constants.FLOAT_NAME, FloatTypeInfo.getInstance());
        } else if (en.equals(XSDL20001024Constants.DECIMAL_NAME)) {
            putTypeInfo(XSDL20001024Constants.DECIMAL_NAME, DecimalTypeInfo.getInstance());
        } else if (en.equals(XSDL20001024Constants.DOUBLE_NAME)) {
            putTypeInfo(XSDL20001024Constants.DOUBLE_NAME, DoubleTypeInfo.getInstance());
        } else if (en.equals(XSDL20001024Constants.INTEGER_NAME)) {
            putTypeInfo(XSDL20001024Constants.INTEGER_NAME, IntegerTypeInfo.getInstance());
        } else if (en.equals(XSDL20001024Constants.LONG_NAME)) {
            putTypeInfo(XSDL20001024Constants.LONG_NAME, LongTypeInfo.getInstance());
        } else if (en.equals(XSDL20001024Constants.INT_NAME)) {
            putTypeInfo(XSDL20001024Constants.INT_NAME, IntTypeInfo.getInstance());
        } else if (en.equals(XSDL20001024Constants.SHORT_NAME)) {
            putTypeInfo(XSDL20001024Constants.SHORT_NAME, ShortTypeInfo.getInstance());
        } else if (en.equals(XSDL20001024Constants.BYTE_NAME)) {
            putTypeInfo(XSDL20001024Constants.BYTE_NAME, ByteTypeInfo.getInstance());
        } else if (en.equals(XSDL20001024Constants.NON_POSITIVE_INTEGER_NAME)) {
            putTypeInfo(XSDL20001024Constants.NON_POSITIVE_INTEGER_NAME, NonPositiveIntegerTypeInfo.getInstance());
        } else if (en.equals(XSDL20001024Constants.NEGATIVE_INTEGER_NAME)) {
            putTypeInfo(XSDL20001024Constants.NEGATIVE_INTEGER_NAME, NegativeIntegerTypeInfo.getInstance());
        } else if (en.equals(XSDL20001024Constants.NON_NEGATIVE_INTEGER_NAME)) {
            putTypeInfo(XSDL20001024Constants.NON_NEGATIVE_INTEGER_NAME, NonNegativeIntegerTypeInfo.getInstance());
        } else if (en.equals(XSDL20001024Constants.POSITIVE_INTEGER_NAME)) {
            putTypeInfo(XSDL20001024Constants.POSITIVE_INTEGER_NAME, PositiveIntegerTypeInfo.getInstance());
        } else if (en.equals(XSDL20001024Constants.UNSIGNED_LONG_NAME)) {
            putTypeInfo(XSDL20001024Constants.UNSIGNED_LONG_NAME, UnsignedLongTypeInfo.getInstance());
        } else if (en.equals(XSDL20001024Constants.UNSIGNED_INT_NAME)) {
            putTypeInfo(XSDL20001024Constants.UNSIGNED_INT_NAME, UnsignedIntTypeInfo.getInstance());
        } else if (en.equals(XSDL20001024Constants.UNSIGNED_SHORT_NAME)) {
            putTypeInfo(XSDL20001024Constants.UNSIGNED_SHORT_NAME, UnsignedShortTypeInfo.getInstance());
        } else if (en.equals(XSDL20001024Constants.UNSIGNED_BYTE_NAME)) {
            putTypeInfo(XSDL20001024Constants.UNSIGNED_BYTE_NAME, UnsignedByteTypeInfo.getInstance());
        } else if (en.equals(XSDL20001024Constants.STRING_NAME)) {
            putTypeInfo(XSDL20001024Constants.STRING_NAME, StringTypeInfo.getInstance());
        } else if (en.equals(XSDL20001024Constants.CDATA_NAME)) {
            putValidator(XSDL20001024Constants.CDATA_NAME, new CdataTypeInfo());
        } else if (en.equals(XSDL20001024Constants.TOKEN_NAME)) {
            putTypeInfo(XSDL20001024Constants.TOKEN_NAME, TokenTypeInfo.getInstance());
        } else if (en.equals(XSDL20001024Constants.LANGUAGE_NAME)) {
            putTypeInfo(XSDL20001024Constants.LANGUAGE_NAME, LanguageTypeInfo.getInstance());
        } else if (en.equals(XSDL20001024Constants.NAME_NAME)) {
            putTypeInfo(XSDL20001024Constants.NAME_NAME, new NameTypeInfo());
        } else if (en.equals(XSDL20001024Constants.NMTOKEN_NAME)) {
            putTypeInfo(XSDL20001024Constants.NMTOKEN_NAME, new NmTokenTypeInfo());
        } else if (en.equals(XSDL20001024Constants.NCNAME_NAME)) {
            putTypeInfo(XSDL20001024Constants.NCNAME_NAME, new NcNameTypeInfo());
        } else if (en.equals(XSDL20001024Constants.ID_NAME)) {
            putTypeInfo(XSDL20001024Constants.ID_NAME, new IdTypeInfo());
        } else if (en.equals(XSDL20001024Constants.IDREF_NAME)) {
            putTypeInfo(XSDL20001024Constants.IDREF_NAME, new IdrefTypeInfo());
        } else if (en.equals(XSDL20001024Constants.ENTITY_NAME)) {
            putTypeInfo(XSDL20001024Constants.ENTITY_NAME, new NmTokenTypeInfo());
        } else if (en.equals(XSDL20001024Constants.NMTOKENS_NAME)) {
            putValidator(XSDL20001024Constants.NMTOKENS_NAME, new NMTokensValidator());
        } else if (en.equals(XSDL20001024Constants.IDREFS_NAME)) {
            putValidator(XSDL20001024Constants.IDREFS_NAME, new IdrefsValidator());
        } else if (en.equals(XSDL20001024Constants.ENTITIES_NAME)) {
            putValidator(XSDL20001024Constants.ENTITIES_NAME, new NMTokensValidator());
        } else if (en.equals(XSDL20001024Constants.URI_REFERENCE_NAME)) {
            putValidator(XSDL20001024Constants.URI_REFERENCE_NAME, new AnyUriTypeInfo());
        } else if (en.equals(XSDL20001024Constants.QNAME_NAME)) {
            putValidator(XSDL20001024Constants.QNAME_NAME, QNameTypeInfo.getInstance());
        } else if (en.equals(XSDL20001024Constants.NOTATION_NAME)) {
            putValidator(XSDL20001024Constants.NOTATION_NAME, NotationTypeInfo.getInstance());
        } else if (en.equals(DTDConstants.ANYSIMPLETYPE_NAME)) {
            putValidator(DTDConstants.ANYSIMPLETYPE_NAME, AnySimpleTypeInfo.getInstance());
        } else if (en.equals(DTDConstants.BOOLEAN_NAME)) {
            putValidator(DTDConstants.BOOLEAN_NAME, BooleanTypeInfo.getInstance());
        } else if (en.equals(DTDConstants.BINBASE64_NAME)) {
            putTypeInfo(DTDConstants.BINBASE64_NAME, Base64BinaryTypeInfo.getInstance());
        } else if (en.equals(DTDConstants.BINHEX_NAME)) {
            putTypeInfo(DTDConstants.BINHEX_NAME, HexBinaryTypeInfo.getInstance());
        } else if (en.equals(DTDConstants.NUMBER_NAME)) {
            putTypeInfo(DTDConstants.NUMBER_NAME, DecimalTypeInfo.getInstance());
        } else if (en.equals(DTDConstants.FIXED144_NAME)) {
            // FIXED144 registers WhitespaceNormalizer as its validator, the same handler XDR
            // FIXED144 gets further down.
            putValidator(DTDConstants.FIXED144_NAME, WhitespaceNormalizer.getInstance());
        } else if (en.equals(DTDConstants.R4_NAME)) {
            putValidator(DTDConstants.R4_NAME, SinglePrecisionTypeInfo.getInstance());
        } else if (en.equals(DTDConstants.R8_NAME)) {
            putValidator(DTDConstants.R8_NAME, DoublePrecisionTypeInfo.getInstance());
        } else if (en.equals(DTDConstants.FLOAT_NAME)) {
            // FLOAT here maps to DoublePrecisionTypeInfo, the same handler as R8, while R4 maps to
            // SinglePrecisionTypeInfo; XDR repeats this pattern, but SOX FLOAT maps to
            // SinglePrecisionTypeInfo.
            putValidator(DTDConstants.FLOAT_NAME, DoublePrecisionTypeInfo.getInstance());
        } else if (en.equals(DTDConstants.INT_NAME)) {
            putTypeInfo(DTDConstants.INT_NAME, IntTypeInfo.getInstance());
        } else if (en.equals(DTDConstants.I1_NAME)) {
            putTypeInfo(DTDConstants.I1_NAME, ByteTypeInfo.getInstance());
        } else if (en.equals(DTDConstants.I2_NAME)) {
            putTypeInfo(DTDConstants.I2_NAME, ShortTypeInfo.getInstance());
        } else if (en.equals(DTDConstants.I4_NAME)) {
            putTypeInfo(DTDConstants.I4_NAME, IntTypeInfo.getInstance());
        } else if (en.equals(DTDConstants.I8_NAME)) {
            putTypeInfo(DTDConstants.I8_NAME, LongTypeInfo.getInstance());
        } else if (en.equals(DTDConstants.UI1_NAME)) {
            putTypeInfo(DTDConstants.UI1_NAME, UnsignedByteTypeInfo.getInstance());
        } else if (en.equals(DTDConstants.UI2_NAME)) {
            putTypeInfo(DTDConstants.UI2_NAME, UnsignedShortTypeInfo.getInstance());
        } else if (en.equals(DTDConstants.UI4_NAME)) {
            putTypeInfo(DTDConstants.UI4_NAME, UnsignedIntTypeInfo.getInstance());
        } else if (en.equals(DTDConstants.UI8_NAME)) {
            putTypeInfo(DTDConstants.UI8_NAME, UnsignedLongTypeInfo.getInstance());
        } else if (en.equals(DTDConstants.STRING_NAME)) {
            putTypeInfo(DTDConstants.STRING_NAME, StringTypeInfo.getInstance());
        } else if (en.equals(DTDConstants.NMTOKEN_NAME)) {
            putTypeInfo(DTDConstants.NMTOKEN_NAME, new NmTokenTypeInfo());
        } else if (en.equals(DTDConstants.NAME_NAME)) {
            // DTD NAME registers an NmTokenTypeInfo, whereas the XSDL and XSDL20001024 NAME
            // entries use NameTypeInfo.
            putTypeInfo(DTDConstants.NAME_NAME, new NmTokenTypeInfo());
        } else if (en.equals(DTDConstants.ID_NAME)) {
            // DTD ID, IDREF and IDREFS use their own Dtd-prefixed handlers instead of the
            // IdTypeInfo, IdrefTypeInfo and IdrefsValidator used by the XSDL, XDR and SOX sets.
            putTypeInfo(DTDConstants.ID_NAME, new DtdIdTypeInfo());
        } else if (en.equals(DTDConstants.IDREF_NAME)) {
            putTypeInfo(DTDConstants.IDREF_NAME, new DtdIdRefTypeInfo());
        } else if (en.equals(DTDConstants.IDREFS_NAME)) {
            putValidator(DTDConstants.IDREFS_NAME, new DtdIdRefsValidator());
        } else if (en.equals(DTDConstants.ENTITY_NAME)) {
            putTypeInfo(DTDConstants.ENTITY_NAME, new NmTokenTypeInfo());
        } else if (en.equals(DTDConstants.CHAR_NAME)) {
            putValidator(DTDConstants.CHAR_NAME, CharTypeInfo.getInstance());
        } else if (en.equals(DTDConstants.URI_NAME)) {
            putValidator(DTDConstants.URI_NAME, new AnyUriTypeInfo());
        } else if (en.equals(DTDConstants.NOTATION_NAME)) {
            putValidator(DTDConstants.NOTATION_NAME, NotationTypeInfo.getInstance());
        } else if (en.equals(DTDConstants.UUID_NAME)) {
            putValidator(DTDConstants.UUID_NAME, new UuidTypeInfo());
        } else if (en.equals(DTDConstants.TIME_NAME)) {
            putTypeInfo(DTDConstants.TIME_NAME, TimeTypeInfo.getInstance());
        } else if (en.equals(DTDConstants.TIMETZ_NAME)) {
            // TIMETZ registers the same TimeTypeInfo as TIME; XDR does the same for its TIMETZ,
            // and its DATETIMETZ uses DateTimeTypeInfo like DATETIME.
            putTypeInfo(DTDConstants.TIMETZ_NAME, TimeTypeInfo.getInstance());
        } else if (en.equals(XDRConstants.ANYTYPE_NAME)) {
            putValidator(XDRConstants.ANYTYPE_NAME, AnySimpleTypeInfo.getInstance());
        } else if (en.equals(XDRConstants.ANY_SIMPLE_NAME)) {
            putValidator(XDRConstants.ANY_SIMPLE_NAME, AnySimpleTypeInfo.getInstance());
        } else if (en.equals(XDRConstants.ENTITY_NAME)) {
            putTypeInfo(XDRConstants.ENTITY_NAME, new NmTokenTypeInfo());
        } else if (en.equals(XDRConstants.NOTATION_NAME)) {
            putValidator(XDRConstants.NOTATION_NAME, NotationTypeInfo.getInstance());
        } else if (en.equals(XDRConstants.ID_NAME)) {
            putTypeInfo(XDRConstants.ID_NAME, new IdTypeInfo());
        } else if (en.equals(XDRConstants.IDREF_NAME)) {
            putTypeInfo(XDRConstants.IDREF_NAME, new IdrefTypeInfo());
        } else if (en.equals(XDRConstants.IDREFS_NAME)) {
            putValidator(XDRConstants.IDREFS_NAME, new IdrefsValidator());
        } else if (en.equals(XDRConstants.NMTOKEN_NAME)) {
            putTypeInfo(XDRConstants.NMTOKEN_NAME, new NmTokenTypeInfo());
        } else if (en.equals(XDRConstants.NMTOKENS_NAME)) {
            putValidator(XDRConstants.NMTOKENS_NAME, new NMTokensValidator());
        } else if (en.equals(XDRConstants.STRING_NAME)) {
            putTypeInfo(XDRConstants.STRING_NAME, StringTypeInfo.getInstance());
        } else if (en.equals(XDRConstants.NUMBER_NAME)) {
            putTypeInfo(XDRConstants.NUMBER_NAME, DecimalTypeInfo.getInstance());
        } else if (en.equals(XDRConstants.INT_NAME)) {
            putTypeInfo(XDRConstants.INT_NAME, IntTypeInfo.getInstance());
        } else if (en.equals(XDRConstants.FIXED144_NAME)) {
            putValidator(XDRConstants.FIXED144_NAME, WhitespaceNormalizer.getInstance());
        } else if (en.equals(XDRConstants.BOOLEAN_NAME)) {
            // XDR BOOLEAN has its own XdrBooleanTypeInfo, so three boolean handlers exist:
            // BooleanTypeInfo for XSDL and DTD, LegacyBooleanTypeInfo for XSDL20001024 and SOX,
            // and this one.
            putValidator(XDRConstants.BOOLEAN_NAME, new XdrBooleanTypeInfo());
        } else if (en.equals(XDRConstants.DATETIME_NAME)) {
            putTypeInfo(XDRConstants.DATETIME_NAME, DateTimeTypeInfo.getInstance());
        } else if (en.equals(XDRConstants.DATETIMETZ_NAME)) {
            putTypeInfo(XDRConstants.DATETIMETZ_NAME, DateTimeTypeInfo.getInstance());
        } else if (en.equals(XDRConstants.DATE_NAME)) {
            putTypeInfo(XDRConstants.DATE_NAME, DateTypeInfo.getInstance());
        } else if (en.equals(XDRConstants.TIME_NAME)) {
            putTypeInfo(XDRConstants.TIME_NAME, TimeTypeInfo.getInstance());
        } else if (en.equals(XDRConstants.TIMETZ_NAME)) {
            putTypeInfo(XDRConstants.TIMETZ_NAME, TimeTypeInfo.getInstance());
        } else if (en.equals(XDRConstants.I1_NAME)) {
            putTypeInfo(XDRConstants.I1_NAME, ByteTypeInfo.getInstance());
        } else if (en.equals(XDRConstants.I2_NAME)) {
            putTypeInfo(XDRConstants.I2_NAME, ShortTypeInfo.getInstance());
        } else if (en.equals(XDRConstants.I4_NAME)) {
            putTypeInfo(XDRConstants.I4_NAME, IntTypeInfo.getInstance());
        } else if (en.equals(XDRConstants.I8_NAME)) {
            putTypeInfo(XDRConstants.I8_NAME, LongTypeInfo.getInstance());
        } else if (en.equals(XDRConstants.UI1_NAME)) {
            putTypeInfo(XDRConstants.UI1_NAME, UnsignedByteTypeInfo.getInstance());
        } else if (en.equals(XDRConstants.UI2_NAME)) {
            putTypeInfo(XDRConstants.UI2_NAME, UnsignedShortTypeInfo.getInstance());
        } else if (en.equals(XDRConstants.UI4_NAME)) {
            putTypeInfo(XDRConstants.UI4_NAME, UnsignedIntTypeInfo.getInstance());
        } else if (en.equals(XDRConstants.UI8_NAME)) {
            putTypeInfo(XDRConstants.UI8_NAME, UnsignedLongTypeInfo.getInstance());
        } else if (en.equals(XDRConstants.R8_NAME)) {
            putValidator(XDRConstants.R8_NAME, DoublePrecisionTypeInfo.getInstance());
        } else if (en.equals(XDRConstants.FLOAT_NAME)) {
            putValidator(XDRConstants.FLOAT_NAME, DoublePrecisionTypeInfo.getInstance());
        } else if (en.equals(XDRConstants.R4_NAME)) {
            putValidator(XDRConstants.R4_NAME, SinglePrecisionTypeInfo.getInstance());
        } else if (en.equals(XDRConstants.UUID_NAME)) {
            putValidator(XDRConstants.UUID_NAME, new UuidTypeInfo());
        } else if (en.equals(XDRConstants.URI_NAME)) {
            putValidator(XDRConstants.URI_NAME, new AnyUriTypeInfo());
        } else if (en.equals(XDRConstants.BINHEX_NAME)) {
            putTypeInfo(XDRConstants.BINHEX_NAME, HexBinaryTypeInfo.getInstance());
        } else if (en.equals(XDRConstants.BINBASE64_NAME)) {
            putTypeInfo(XDRConstants.BINBASE64_NAME, Base64BinaryTypeInfo.getInstance());
        } else if (en.equals(XDRConstants.CHAR_NAME)) {
            putValidator(XDRConstants.CHAR_NAME, CharTypeInfo.getInstance());
        } else if (en.equals(SOXConstants.BOOLEAN_NAME)) {
            putValidator(SOXConstants.BOOLEAN_NAME, new LegacyBooleanTypeInfo());
        } else if (en.equals(SOXConstants.STRING_NAME)) {
            putTypeInfo(SOXConstants.STRING_NAME, StringTypeInfo.getInstance());
        } else if (en.equals(SOXConstants.URI_NAME)) {
            putValidator(SOXConstants.URI_NAME, new AnyUriTypeInfo());
        } else if (en.equals(SOXConstants.NUMBER_NAME)) {
            putTypeInfo(SOXConstants.NUMBER_NAME, DecimalTypeInfo.getInstance());
        } else if (en.equals(SOXConstants.FLOAT_NAME)) {
            putValidator(SOXConstants.FLOAT_NAME, SinglePrecisionTypeInfo.getInstance());
        } else if (en.equals(SOXConstants.DOUBLE_NAME)) {
            putValidator(SOXConstants.DOUBLE_NAME, DoublePrecisionTypeInfo.getInstance());
        } else if (en.equals(SOXConstants.INT_NAME)) {
            putTypeInfo(SOXConstants.INT_NAME, IntTypeInfo.getInstance());
        } else if (en.equals(SOXConstants.LONG_NAME)) {
            putTypeInfo(SOXConstants.LONG_NAME, LongTypeInfo.getInstance());
        } else if (en.equals(SOXConstants.BYTE_NAME)) {
            putTypeInfo(SOXConstants.BYTE_NAME, ByteTypeInfo.getInstance());
        } else if (en.equals(SOXConstants.ID_NAME)) {
            putTypeInfo(SOXConstants.ID_NAME, new IdTypeInfo());
        } else if (en.equals(SOXConstants.IDREF_NAME)) {
            putTypeInfo(SOXConstants.IDREF_NAME, new IdrefTypeInfo());
        } else if (en.equals(SOXConstants.IDREFS_NAME)) {
            putValidator(SOXConstants.IDREFS_NAME, new IdrefsValidator());
        } else if (en.equals(SOXConstants.NMTOKEN_NAME)) {
            putTypeInfo(SOXConstants.NMTOKEN_NAME, new NmTokenTypeInfo());
        } else if (en.equals(SOXConstants.NMTOKENS_NAME)) {
            putValidator(SOXConstants.NMTOKENS_NAME, new NMTokensValidator());
        } else if (en.equals(SOXConstants.DATE_NAME)) {
            putValidator(SOXConstants.DATE_NAME, DateTimeTypeValidator.getInstance());
        } else if (en.equals(SOXConstants.TIME_NAME)) {
            putValidator(SOXConstants.TIME_NAME, DateTimeTypeValidator.getInstance());
        } else if (en.equals(SOXConstants.DATETIME_NAME)) {
            putValidator(SOXConstants.DATETIME_NAME, DateTimeTypeValidator.getInstance());
        }
	}
	
	/**
	 * @param smType
	 * @return the validator
	 */
	public static XmlTypedValueValidator getLeafValidator(final SmType smType) {
		// Kept fixed while t climbs, so facets are compiled from the type the caller asked about,
		// including restrictions declared on derived types, rather than from the native base that
		// the walk reaches.
		final SmType origType = smType;
		SmType t = smType;
		// Walks up the base-type chain; a null smType, or a chain that runs out without reaching a
		// native, list or union type or a DTD date name, yields null.
		while (t != null) {
			final ExpandedName en = t.getExpandedName();
			final String valueType = t.getValueType();
			
			// String identity comparison: it matches only when getValueType returns the very same
			// String object as this literal, such as an interned constant. A list or union found
			// anywhere in the chain, including a restriction of one, selects the list or union
			// validator before any native lookup.
			if ("list" == valueType) {
				return ListValidator.getInstance();
                }
			if ("union" == valueType) {
				return UnionTypeValidator.getInstance();
			}
			
            // These DTD names have no map entries. Each call builds a new OrValidator from a fresh
            // textbook validator, which compiles origType again, and DateTimeValidator. The test
            // comes before isNative, so it applies whether or not the DTD type reports itself as
            // native.
            if (DTDConstants.DATE_NAME.equals(en)) {
                return new OrValidator(
                        newTextbookValidator(origType, DateTypeInfo.getInstance()),
                        DateTimeValidator.getInstance()
                        );
            } else if (DTDConstants.DATETIME_NAME.equals(en) || DTDConstants.DATETIMETZ_NAME.equals(en)) {
                return new OrValidator(
                        newTextbookValidator(origType, DateTimeTypeInfo.getInstance()),
                        DateTimeValidator.getInstance()
                        );
            }
            
            // The first native type ends the walk whether or not it has a handler; the bases of a
            // native type are never tried.
            if (t.isNative()) {
                // validators is consulted before typeInfos, so a name with an entry here is
                // returned without any type compilation.
                Object obj = validators.get(en);
            	// On the first lookup of a deferred name, registerBuiltIn builds the handler and
            	// the map is read again to pick it up; later lookups find the real object straight
            	// away.
            	if (obj == pendingMarker) {
            		registerBuiltIn(en);
            		obj = validators.get(en);
            	}
                // A name absent from validators gives null here, and the search falls through to
                // typeInfos.
                if (obj != null) {
                    return (XmlTypedValueValidator)obj;
                }
                // Worked case: a type restricting a native integer type with a maximum facet is
                // not native, so t moves to its base. On the first lookup of that base name,
                // validators gives null and typeInfos gives pendingMarker. registerBuiltIn then
                // stores the integer type info, and the result pairs it with facets compiled from
                // the derived type, not the base.
                obj = typeInfos.get(en);
            	if (obj == pendingMarker) {
            		registerBuiltIn(en);
            		obj = typeInfos.get(en);
            	}
            	// Unlike validator entries, each call builds a new TextbookTypedValueValidator and
            	// recompiles origType; nothing is cached per requested type.
            	if (obj != null) {
            		return newTextbookValidator(origType, (SimpleTypeInfo)obj);
            	}
                // A native type found in neither map, such as a name never deferred, gives null;
                // the static validate overloads turn that null into a formatError.
                return null;
            }
            
			// Reached only for a type that is not native, not a list or union, and not a DTD date
			// name; a null base ends the loop.
			t = t.getBaseType();
            
		}
		
		return null;
	}
	
	/**
	 * Compiles the whole requested type, facets included, with the shared compiler and pairs the
	 * resulting facet validator with the given type info. The casts require the compiler to return
	 * a SeparateVmType whose facet validator is a SeparateVmTypeFacetValidator, or a
	 * ClassCastException follows. Being public, it lets callers pair any SimpleTypeInfo with a
	 * type's facets without the map lookup.
	 */
	public static XmlTypedValueValidator newTextbookValidator(SmType type, SimpleTypeInfo typeInfo) {
		SeparateVmType vmType = (SeparateVmType)typeCompiler.compile(type);
		SeparateVmTypeFacetValidator facetValidator = (SeparateVmTypeFacetValidator)vmType.getFacetValidator();
		return new TextbookTypedValueValidator(typeInfo, facetValidator);
	}
	
    /**
     * Marks a name whose handler will be a SimpleTypeInfo; called only from the static
     * initializer.
     */
    private static void deferTypeInfo(ExpandedName en) {
        typeInfos.put(en, pendingMarker);
    }
    
	/**
	 * Replaces the marker with the real type info; called only from registerBuiltIn.
	 */
	private static void putTypeInfo(ExpandedName en, SimpleTypeInfo typeInfo) {
		typeInfos.put(en, typeInfo);
	}
	
    /**
     * Marks a name whose handler will be a validator returned as is; called only from the static
     * initializer.
     */
    private static void deferValidator(ExpandedName en) {
        validators.put(en, pendingMarker);
    }
    
	/**
	 * Replaces the marker with the real validator; called only from registerBuiltIn.
	 */
	private static void putValidator(ExpandedName en, XmlTypedValueValidator validator) {
		validators.put(en, validator);
	}
	
	/**
	 * Resolves the validator on every call and delegates to it with the same arguments. If
	 * getLeafValidator finds no handler, the call is made on null and throws NullPointerException,
	 * whereas the static overloads report the missing handler through formatError.
	 */
	public XmlTypedValue validate(SmType simpleType, SerializationContext ctx, final String source) throws SimpleTypeCompilerException {
		SmType type = simpleType;
		return getLeafValidator(type).validate(simpleType, ctx, source);
	}
	
	
	/**
	 * Same lookup and delegation as the string overload, for a value that is already typed.
	 */
	public XmlTypedValue validate(final SmType type, final SerializationContext ctx, XmlTypedValue tv) throws SimpleTypeCompilerException {
		return getLeafValidator(type).validate(type, ctx, tv);
	}
	
	/**
	 * Validate a typed value (given as a String) for a type.
	 * Associate the type with that value, and return that.
	 * 
	 * @param schema not used
	 * @param type  a simple type
	 * @param ctx	a serialization context
	 * @param lexicalString  the lexical string representation of a value
	 * @return the type decorated XmlTypedValue
	 * @throws SimpleTypeCompilerException
	 */
	@Deprecated
	public static XmlTypedValue validate(SmSchema schema, SmType type, final SerializationContext ctx, final String lexicalString)
			throws SimpleTypeCompilerException {
		// Rejected explicitly because getLeafValidator returns null for a null type, which would
		// otherwise look the same as a type with no handler.
		if (type == null) {
			throw new IllegalArgumentException("type is null");
		}
		
		// The schema argument plays no part; only type, ctx and the string reach the validator.
		XmlTypedValueValidator validator = getLeafValidator(type);
		if (validator == null) {
			// A missing handler is reported through formatError with code 19 and the type's name
			// instead of returning null.
			throw AbstractListValidator.formatError(19, type.getName());
		}
		
		// The result is whatever the chosen validator returns, passed through unchanged.
		XmlTypedValue xmlTypedValue = validator.validate(type, ctx, lexicalString);
		
		return xmlTypedValue;
	}
	
	/**
	 * Validate a value (given as XmlTypedValue) for a type.
	 * Associate the type with that value and return that.
	 * 
	 * @param schema not used
	 * @param type a simple type
	 * @param ctx a serialization context
	 * @param xmlTypedValue the xmlTypedValue representation of the value
	 * @return the type decorated XmlTypedValue
	 * @throws SimpleTypeCompilerException
	 */
	@Deprecated
	public static XmlTypedValue validate(SmSchema schema, SmType type, SerializationContext ctx, XmlTypedValue xmlTypedValue)
			throws SimpleTypeCompilerException {
		
		// Same null check, lookup and error as the string overload; schema is likewise ignored.
		if (type == null) {
			throw new IllegalArgumentException("type is null");
		}
		
		XmlTypedValueValidator validator = getLeafValidator(type);
		if (validator == null) {
			throw AbstractListValidator.formatError(19, type.getName());
		}
		
		// The parameter is overwritten with the validator's result, so the caller receives the
		// returned object rather than necessarily the one it passed in.
		xmlTypedValue = validator.validate(type, ctx, xmlTypedValue);
		
		return xmlTypedValue;		
	}
	
    /**
     * Get the canonical representation of the value for the given type.
     * Returns the value unchanged if it does not validate.
     */
    public static String canonicalRepr(String value, SmType type) {
        // Validation runs against the type that SmSupport.getNativeType returns for type, so that
        // type alone decides what is valid and what the canonical form is.
        SmType theType = SmSupport.getNativeType( type );
        try {
            // No serialization context is supplied to either validate or getSerializedForm; only
            // SimpleTypeCompilerException is caught, so unchecked exceptions from these calls
            // propagate.
            return theType.validate( value, null ).getSerializedForm( null );
        }
        catch (SimpleTypeCompilerException e) {
            // Invalid input comes back exactly as passed, so from the result alone a caller cannot
            // tell an invalid value from one that was already canonical.
            return value;
        }
    }
    
}
