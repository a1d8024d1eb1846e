/*
 * Shared machinery for simple-type validators. Subclasses normalize a lexical string through the
 * type's VM facet validator (convertWithVmType), check its patterns (checkValue), build a typed
 * value, then check value-space facets (checkTypedValue). Failures become
 * SimpleTypeCompilerException: a localized message is looked up by internal error id, formatted
 * with MessageFormat, and paired with the matching ErrorCode string. throwFacetError maps a failed
 * facet's name to an error id and its arguments, and for enumerations may accept a
 * case-insensitive match instead. The later protected methods are alternate names that delegate to
 * these.
 */
package com.tibco.xml.validation.impl;

import com.tibco.util.CharBuilder;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue2;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueSupport;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.SmTypeFacetEnumeration;
import com.tibco.xml.schema.impl.DefaultType;
import com.tibco.xml.validation.ErrorCode;
import com.tibco.xml.validation.facet.FacetValidator;
import com.tibco.xml.validation.facet.FacetValueException;
import com.tibco.xml.validation.facet.PatternException;
import com.tibco.xml.validation.model.VmLexicalException;
import com.tibco.xml.validation.model.VmValueException;

import java.text.MessageFormat;
import java.util.MissingResourceException;

/**
 * Base class for simple type validators.
 */
abstract class SimpleTypeValidatorBase implements TypedValueValidator {

	/**
	 * Internal error ids. The decimal string of an id is the resource key that lookupMessage
	 * reads, and getErrorCode maps the id to an ErrorCode constant; e.g. regexMismatchCode 1 reads
	 * key "1". Ids 6 and 26 are not assigned here.
	 */
	static final int enumerationMismatchCode = 0;
	static final int regexMismatchCode = 1;
	static final int emptyEnumerationCode = 2;
	static final int invalidFacetCode = 3;
	static final int invalidFacetAltCode = 4;
	static final int invalidPatternCode = 5;
	static final int invalidValueForTypeCode = 7;
	static final int outOfRangeForTypeCode = 8;
	static final int invalidLengthCode = 9;
	static final int lengthTooShortCode = 10;
	static final int lengthTooLongCode = 11;
	static final int mustBeGreaterThanCode = 12;
	static final int mustBeGreaterThanOrEqualCode = 13;
	static final int mustBeLessThanCode = 14;
	static final int mustBeLessThanOrEqualCode = 15;
	static final int mustHaveAtMostCode = 16;
	static final int binaryWithoutEncodingCode = 17;
	static final int invalidPrimitiveTypeValueCode = 18;
	static final int unknownValueTypeCode = 19;
	static final int invalidUriCharCode = 20;
	static final int invalidUriPercentCode = 21;
	static final int minimumValueCode = 22;
	static final int maximumValueCode = 23;
	static final int noSubtypesInUnionCode = 24;
	static final int mustHaveExactlyOneCharCode = 25;
	static final int prefixNotInScopeCode = 27;
	static final int unknownErrorCode = 28;

	/**
	 * Resource keys passed as the first argument of digit-count messages; formatErrorWithIntArg
	 * tries them as keys and falls back to the literal text.
	 */
	protected static final String decimalDigitsKey = "DECIMAL_DIGITS";
	protected static final String totalDigitsKey = "TOTAL_DIGITS";
	protected static final String integralDigitsKey = "INTEGRAL_DIGITS";
	protected static final String wholeDigitsKey = "WHOLE_DIGITS";
	
	/**
	 * Sample values and hints used as message arguments, e.g. booleanWordsHint as the third
	 * argument of the boolean invalid-value message.
	 */
	protected static final String sampleBase64Value = "AA==";
	protected static final String sampleHexValue = "1F";
	protected static final String sampleIntegerValue = "123";
	protected static final String sampleDecimalValue = "12.0";
	protected static final String sampleDoubleValue = "12.78e-2";
	protected static final String sampleFloatValue = "12.78e-2";
	protected static final String booleanValidValuesHint = "true, false, 1 (true) and 0 (false)";
	protected static final String booleanWordsHint = "true and false";
	protected static final String booleanNumericHint = "1 (true) and 0 (false)";
	protected static final String dateTimeSample = "1999-05-31T13:20:00-05:00";
	protected static final String dateSample = "1999-05-31";
	protected static final String gDateSample = "20021231";
	protected static final String gDaySample = "---28";
	protected static final String gMonthSample = "--12";
	protected static final String gMonthDaySample = "--12-25";
	protected static final String gYearSample = "1999";
	protected static final String gYearMonthSample = "1995-05";
	protected static final String timeMillisHint = "'13:20:00.001-05:00' or '12:15:00'";
	protected static final String timeHint = "'13:20:00-05:00' or '12:15:00'";
	protected static final String shortSample = "20";
	protected static final String validNcNameSample = "_Valid.Noncolonized-Name";
	protected static final String invalidQNameSample = "_Qualified:Name-only_one.colon";
	protected static final String validNmTokenSample = "I.am_a:valid-NMToken_0";
	protected static final String languageSample = "en";
	protected static final String invalidNameSample = "Names-start_with:Letters.not0-9";
	protected static final String sampleText = "The quick brown fox jumped over the lazy dogs.";

	protected static final String tokenHint = "Tokens don't have tabs, newlines, consecutive/leading/trailing spaces";
	protected static final String normalizedStringHint = "Normalized strings don't contain new lines or tabs";
	/**
	 * Shares the hint text, so a change to normalizedStringHint changes both.
	 */
	protected static final String normalizedStringSample = normalizedStringHint;

	
	/**
	 * Reads the message pattern for an id from SchemaMapImpl.messages. A missing key is swallowed
	 * and the id is spelled out instead, e.g. id 99 gives "Unknown error id 99", so a
	 * MissingResourceException never reaches the caller.
	 */
	private static final String lookupMessage(int errorCode) {
		try {
			// Integer.toString gives the key, e.g. prefixNotInScopeCode becomes "27".
			return SchemaMapImpl.messages.getString(Integer.toString(errorCode));
		}
		catch (MissingResourceException e1) {
		}
		return "Unknown error id " + errorCode;
	}

	
	/**
	 * Message without arguments: the text is wrapped in a plain Exception used as the cause and
	 * paired with the ErrorCode string from getErrorCode.
	 */
	protected static SimpleTypeCompilerException createError(int errorCode) {
		return new SimpleTypeCompilerException(new Exception(lookupMessage(errorCode)), getErrorCode(errorCode));
	}
	
	/**
	 * The formatters fill {0}, {1} and {2} in the looked-up pattern through MessageFormat. Single
	 * quotes in the resource text therefore follow MessageFormat quoting, while argument strings
	 * are inserted as given.
	 */
	protected static SimpleTypeCompilerException formatErrorOneArg(int errorCode, String arg0) {
		Object[] arguments = { arg0 };
		return new SimpleTypeCompilerException(new Exception(MessageFormat.format(lookupMessage(errorCode), arguments)), getErrorCode(errorCode));
	}

	protected static SimpleTypeCompilerException formatErrorTwoArgs(int errorCode, String arg0, String arg1) {
		Object[] arguments = { arg0, arg1 };
		return new SimpleTypeCompilerException(new Exception(MessageFormat.format(lookupMessage(errorCode), arguments)), getErrorCode(errorCode));
	}

	protected static SimpleTypeCompilerException formatErrorThreeArgs(int errorCode, String arg0, String arg1, String arg2) {
		Object[] arguments = { arg0, arg1, arg2 };
		return new SimpleTypeCompilerException(new Exception(MessageFormat.format(lookupMessage(errorCode), arguments)), getErrorCode(errorCode));
	}
	
	/**
	 * Unlike the string variants, the first argument is first tried as a resource key such as
	 * DECIMAL_DIGITS. The int is boxed, so MessageFormat renders it with the default locale's
	 * number format, e.g. 12345 as 12,345 in an English locale.
	 */
	protected static SimpleTypeCompilerException formatErrorWithIntArg(int errorCode, String arg0, String arg1, int arg2) {
		Object[] arguments = new Object[3];
		try {
			/* arg0 may be a resource key, e.g. DECIMAL_DIGITS */
			arguments[0] = SchemaMapImpl.messages.getString(arg0);
		}
		catch (MissingResourceException e1) {
			arguments[0] = arg0;
		}
		arguments[1] = arg1;
		arguments[2] = new Integer(arg2);
		return new SimpleTypeCompilerException(new Exception(MessageFormat.format(lookupMessage(errorCode), arguments)), getErrorCode(errorCode));
	}

    /**
	 * Maps an internal error id to its ErrorCode constant.
	 */
	private static String getErrorCode(int errorCode) {
		// Several ids share one constant: invalidFacetCode and invalidFacetAltCode both map to
		// INVALID_FACET, and unknownErrorCode and any unlisted id, such as 6, fall to UNKNOWN.
		switch (errorCode) {
			case invalidPatternCode:
				return ErrorCode.SIMPLE_TYPE_ERROR_INVALID_PATTERN;
			case invalidFacetCode:
			case invalidFacetAltCode:
				return ErrorCode.SIMPLE_TYPE_ERROR_INVALID_FACET;
			case invalidLengthCode:
				return ErrorCode.SIMPLE_TYPE_ERROR_INVALID_LENGTH;
			case lengthTooLongCode:
				return ErrorCode.SIMPLE_TYPE_ERROR_LENGTH_TOO_LONG;
			case lengthTooShortCode:
				return ErrorCode.SIMPLE_TYPE_ERROR_LENGTH_TOO_SHORT;
			case binaryWithoutEncodingCode:
				return ErrorCode.SIMPLE_TYPE_ERROR_BINARY_WITHOUT_ENCODING;
			case enumerationMismatchCode:
				return ErrorCode.SIMPLE_TYPE_ERROR_ENUMERATION_FACET_MISMATCH;
			case regexMismatchCode:
				return ErrorCode.SIMPLE_TYPE_ERROR_REGULAR_EXPRESSION_MISMATCH;
			case emptyEnumerationCode:
				return ErrorCode.SIMPLE_TYPE_ERROR_EMPTY_ENUMERATION;
			case mustBeGreaterThanCode:
				return ErrorCode.SIMPLE_TYPE_ERROR_MUST_BE_GREATER_THAN;
			case mustBeGreaterThanOrEqualCode:
				return ErrorCode.SIMPLE_TYPE_ERROR_MUST_BE_GREATER_THAN_OR_EQUAL;
			case mustBeLessThanCode:
				return ErrorCode.SIMPLE_TYPE_ERROR_MUST_BE_LESS_THAN;
			case mustBeLessThanOrEqualCode:
				return ErrorCode.SIMPLE_TYPE_ERROR_MUST_BE_LESS_THAN_OR_EQUAL;
			case outOfRangeForTypeCode:
				return ErrorCode.SIMPLE_TYPE_ERROR_OUT_OF_RANGE_FOR_TYPE;
			case prefixNotInScopeCode:
				return ErrorCode.SIMPLE_TYPE_ERROR_PREFIX_NOT_IN_SCOPE;
			case invalidValueForTypeCode:
				return ErrorCode.SIMPLE_TYPE_ERROR_INVALID_VALUE_FOR_TYPE;
			case mustHaveAtMostCode:
				return ErrorCode.SIMPLE_TYPE_ERROR_MUST_HAVE_AT_MOST;
			case mustHaveExactlyOneCharCode:
				return ErrorCode.SIMPLE_TYPE_ERROR_MUST_HAVE_EXACTLY_ONE_CHAR;
			case unknownValueTypeCode:
				return ErrorCode.SIMPLE_TYPE_ERROR_UNKNOWN_VALUE_TYPE;
			case invalidPrimitiveTypeValueCode:
				return ErrorCode.SIMPLE_TYPE_ERROR_INVALID_PRIMITIVETYPE_VALUE;
			case invalidUriCharCode:
				return ErrorCode.SIMPLE_TYPE_ERROR_INVALID_URI_CHAR;
			case invalidUriPercentCode:
				return ErrorCode.SIMPLE_TYPE_ERROR_INVALID_URI_PERCENT;
			case minimumValueCode:
				return ErrorCode.SIMPLE_TYPE_ERROR_MINIMUM_VALUE;
			case maximumValueCode:
				return ErrorCode.SIMPLE_TYPE_ERROR_MAXIMUM_VALUE;
			case noSubtypesInUnionCode:
				return ErrorCode.SIMPLE_TYPE_ERROR_NO_SUBTYPES_IN_UNION;
			case unknownErrorCode:
			default:
				return ErrorCode.SIMPLE_TYPE_ERROR_UNKNOWN;
		}
	}
	
	/**
	 * Returns the name of the native type that the specified type derives from.
	 * 
	 * @return  the name of the native type.
	 */
	protected static final String getNativeTypeName(SmType xsType) {
		// Walks base types until it reaches a native one; e.g. a restriction of a restriction of
		// xs:int takes two steps and returns int's name. The loop relies on the chain ending at a
		// native type.
		while (!xsType.isNative()) {
			xsType = xsType.getBaseType();
		}
		return xsType.getName();
	}

	/**
	 * Falls back to the string path: the atom is reserialized, preferring the legacy form of
	 * XmlAtomicValue2, and fed to the subclass's string validate, so normalization, patterns and
	 * facets are applied to the lexical text.
	 */
	protected XmlTypedValue validateAtomic(SmType nativeType, SerializationContext nsc, XmlAtomicValue av)
			throws SimpleTypeCompilerException {
		if (av instanceof XmlAtomicValue2) {
			return validate(nativeType, nsc, ((XmlAtomicValue2)av).getLegacySerializedForm(nsc));
		}
		else {
			return validate(nativeType, nsc, av.getSerializedForm(nsc));
		}
	}

	public abstract XmlTypedValue validate(SmType memberType, SerializationContext nsc, String value) throws SimpleTypeCompilerException;
	
	public abstract XmlTypedValue validate(SmType memberType, SerializationContext nsc, XmlTypedValue av) throws SimpleTypeCompilerException;
	
	/**
	 * Normalization hook; a subclass may override it to change how text is prepared before pattern
	 * checks.
	 */
	protected String toVmValue(FacetValidator facetValidator, String value) {
		return facetValidator.normalize(value);
	}
	
	/**
	 * The type must be a DefaultType, or the cast throws ClassCastException; the VM type's facet
	 * validator supplies the normalization.
	 */
	protected String convertWithVmType(SmType xsType, String value) {
		return toVmValue(((DefaultType)xsType).getVmType().getValidator(), value);
	}

	protected void checkVmValue(FacetValidator facetValidator, String value) throws PatternException {
		facetValidator.validatePattern(value);
	}
	
	/**
	 * Pattern failures are converted by throwVmError, which always throws, so returning normally
	 * means the value matched.
	 */
	protected void checkValue(SmType xsType, String value) throws SimpleTypeCompilerException {
		try {
			// Patterns are checked on the text exactly as given; the callers shown normalize it
			// first with convertWithVmType.
			checkVmValue(((DefaultType)xsType).getVmType().getValidator(), value);
		} catch (PatternException e) {
			throwVmError(e, value);
		}
	}
	
	protected void throwVmError(PatternException e, String value) throws SimpleTypeCompilerException {
		// The pattern is quoted in the message: value abc against [0-9]+ gives the arguments abc
		// and "[0-9]+".
		throw formatErrorTwoArgs(regexMismatchCode, value, "\"" + e.getPattern() + "\"");
	}
	
	protected void checkVmTypedValue(FacetValidator facetValidator, XmlTypedValue typedValue) throws FacetValueException {
		// Hook for value-space checking on the typed value; a subclass may override it.
		facetValidator.validateValue(typedValue);
	}
	
	/**
	 * A FacetValueException is translated by throwFacetError, which throws for every facet except
	 * an enumeration matched case-insensitively; in that one case this method returns normally and
	 * the value is accepted.
	 */
	protected void checkTypedValue(SmType valueType, SerializationContext nsc, XmlTypedValue typedValue, String typeName) throws SimpleTypeCompilerException {
		try {
			checkVmTypedValue(((DefaultType)valueType).getVmType().getValidator(), typedValue);
		} catch (FacetValueException e) {
			throwFacetError(e, typedValue, valueType, typeName);
		}
	}
	
	/**
	 * Maps the failed facet's name to an error id. Length facets pass typeName, the value and the
	 * limit; bound facets pass only the value and the limit, e.g. 12 against maxExclusive 10
	 * formats mustBeLessThanCode with 12 and 10.
	 */
	protected void throwFacetError(FacetValueException e, XmlTypedValue typedValue, SmType valueType, String typeName) throws SimpleTypeCompilerException {
		SmTypeFacet failedFacet = e.getFacet();
		// Branches are tried in order with equals on the facet name, and every branch except the
		// enumeration one throws at once.
		if (failedFacet.getName().equals(SmTypeFacet.FACET_LENGTH_NAME)) {
			throw formatErrorThreeArgs(invalidLengthCode, typeName,
				XmlTypedValueSupport.getDisplayString(typedValue),
				XmlTypedValueSupport.getDisplayString(failedFacet.getTypedValue()));
		}
		else if (failedFacet.getName().equals(SmTypeFacet.FACET_MAXLENGTH_NAME)) {
			throw formatErrorThreeArgs(lengthTooLongCode, typeName,
				XmlTypedValueSupport.getDisplayString(typedValue),
				XmlTypedValueSupport.getDisplayString(failedFacet.getTypedValue()));
		}
		else if (failedFacet.getName().equals(SmTypeFacet.FACET_MINLENGTH_NAME)) {
			throw formatErrorThreeArgs(lengthTooShortCode, typeName,
				XmlTypedValueSupport.getDisplayString(typedValue),
				XmlTypedValueSupport.getDisplayString(failedFacet.getTypedValue()));
		}
		else if (failedFacet.getName().equals(SmTypeFacet.FACET_MAXEX_NAME)) {
			throw formatErrorTwoArgs(mustBeLessThanCode,
				XmlTypedValueSupport.getDisplayString(typedValue),
				XmlTypedValueSupport.getDisplayString(failedFacet.getTypedValue()));
		}
		else if (failedFacet.getName().equals(SmTypeFacet.FACET_MINEX_NAME)) {
			throw formatErrorTwoArgs(mustBeGreaterThanCode,
				XmlTypedValueSupport.getDisplayString(typedValue),
				XmlTypedValueSupport.getDisplayString(failedFacet.getTypedValue()));
		}
		else if (failedFacet.getName().equals(SmTypeFacet.FACET_MAXIN_NAME)) {
			throw formatErrorTwoArgs(mustBeLessThanOrEqualCode,
				XmlTypedValueSupport.getDisplayString(typedValue),
				XmlTypedValueSupport.getDisplayString(failedFacet.getTypedValue()));
		}
		else if (failedFacet.getName().equals(SmTypeFacet.FACET_MININ_NAME)) {
			throw formatErrorTwoArgs(mustBeGreaterThanOrEqualCode,
				XmlTypedValueSupport.getDisplayString(typedValue),
				XmlTypedValueSupport.getDisplayString(failedFacet.getTypedValue()));
		}
		else if (failedFacet.getName().equals(SmTypeFacet.FACET_ENUM_NAME)) {
			// When enumerations are case-insensitive, a value that matches ignoring case is accepted.
			boolean throwEnumError = true;
			// With LeafValidator.caseInsensitiveEnums set, each enumeration value is upper-cased
			// and compared with the upper-cased value. A match leaves throwEnumError false and the
			// method returns without throwing, e.g. RED against red passes.
			if (LeafValidator.caseInsensitiveEnums) { 
				XmlTypedValue[] enums = ((SmTypeFacetEnumeration)failedFacet).getEnumerationValues();
				for (int i = 0; i < enums.length; i++) {
					if (SimpleTypeValidatorBase.toUpperCaseSequence(enums[i]).equals(toUpperCaseSequence(typedValue))) {
						throwEnumError = false; 
						break;
					}
				}
			}
			// Without the flag, or with no match, the enumeration values are read again to build
			// the message.
			if (throwEnumError) {
				XmlTypedValue[] enums = ((SmTypeFacetEnumeration)failedFacet).getEnumerationValues();
				// Builds the allowed-values text, e.g. red | green | blue, which goes in second,
				// with the type name as the third argument.
				CharBuilder buffer = new CharBuilder();
				for (int i = 0; i < enums.length; i++) {
					if (i > 0) {
						buffer.append(" | ");
					}
					buffer.append(XmlTypedValueSupport.getDisplayString(enums[i]));
				}
				throw formatErrorThreeArgs(enumerationMismatchCode,
					XmlTypedValueSupport.getDisplayString(typedValue),
					buffer.toString(), valueType.getName());
			}
		}
		else if (failedFacet.getName().equals(SmTypeFacet.FACET_TOTALDIGITS_NAME)) {
			// Digit facets all share mustHaveAtMostCode, and the key passed first tells the
			// message which kind of digit is limited.
			throw formatErrorThreeArgs(mustHaveAtMostCode,
				totalDigitsKey, XmlTypedValueSupport.getDisplayString(typedValue),
				XmlTypedValueSupport.getDisplayString(failedFacet.getTypedValue()));
		}
		else if (failedFacet.getName().equals(SmTypeFacet.FACET_FRACTIONDIGITS_NAME)) {
			throw formatErrorThreeArgs(mustHaveAtMostCode,
				decimalDigitsKey, XmlTypedValueSupport.getDisplayString(typedValue),
				XmlTypedValueSupport.getDisplayString(failedFacet.getTypedValue()));
		}
		else if (failedFacet.getName().equals(SmTypeFacet.FACET_CR_TOTALDIGITS_NAME)) {
			throw formatErrorThreeArgs(mustHaveAtMostCode,
				totalDigitsKey, XmlTypedValueSupport.getDisplayString(typedValue),
				XmlTypedValueSupport.getDisplayString(failedFacet.getTypedValue()));
		}
		else if (failedFacet.getName().equals(SmTypeFacet.FACET_CR_FRACTIONDIGITS_NAME)) {
			throw formatErrorThreeArgs(mustHaveAtMostCode,
				decimalDigitsKey, XmlTypedValueSupport.getDisplayString(typedValue),
				XmlTypedValueSupport.getDisplayString(failedFacet.getTypedValue()));
		}
		else if (failedFacet.getName().equals(SmTypeFacet.FACET_DIGITS_NAME)) {
			throw formatErrorThreeArgs(mustHaveAtMostCode,
				integralDigitsKey, XmlTypedValueSupport.getDisplayString(typedValue),
				XmlTypedValueSupport.getDisplayString(failedFacet.getTypedValue()));
		}
		else if (failedFacet.getName().equals(SmTypeFacet.FACET_DECIMALS_NAME)) {
			throw formatErrorThreeArgs(mustHaveAtMostCode,
				decimalDigitsKey, XmlTypedValueSupport.getDisplayString(typedValue),
				XmlTypedValueSupport.getDisplayString(failedFacet.getTypedValue()));
		}
		else {
			// Any facet name not listed above ends in a RuntimeException carrying the facet's
			// expanded name.
			throw new RuntimeException(failedFacet.getExpandedName().toString());
		}
		
	}
	
	/**
	 * Returns a copy of the value with its string and untyped atoms upper-cased.
	 */
	private static XmlTypedValue toUpperCaseSequence (XmlTypedValue av) {
		// Only string and unknown-type atoms are upper-cased, with String.toUpperCase in the
		// default locale. Other atoms, e.g. numbers, are appended unchanged, and a new sequence is
		// built while av is left alone.
		AtomSequence sequence = new AtomSequence();
		int length = av.size();
		for (int i = 0; i < length; i++) {
			XmlAtomicValue iav = av.getAtom(i);
			if (iav.isA(UT.STRING)) {
				sequence.append(new XsString (iav.castAsString().toUpperCase()));

			} else if (iav.isUnknownType()){
				sequence.append(new XmlUntypedAtomicValue(iav.castAsString().toUpperCase()));
				
			} else {
				sequence.append(iav);
			}
			
		}

		return sequence;
	}
	
	/**
	 * Returns true if the string is a token, i.e., doesn't  
	 * have tabs, newlines, or consecutive/leading/trailing spaces.
	 */
	protected static boolean isTokenString (String s) {
		// Only spaces, tabs and line feeds are examined: "a b" passes, " a" and "a  b" fail, and
		// the empty string passes.
		return !(		s.startsWith(" ")
					||	s.endsWith(" ")
					||	s.indexOf("  ") != -1
					||	s.indexOf('\t') != -1
					||	s.indexOf('\n') != -1);
	}	
	
	/**
	 * Returns true if the string doesn't contain tabs or newlines.
	 */
	protected static boolean isNormalizedString (String s) {
		// The empty string passes, while "a\tb" fails.
		return s.indexOf('\t') == -1 && s.indexOf('\n') == -1;
	}

	/**
	 * Aliases under other names for the same ids; each holds exactly the value of the constant it
	 * names, so changing the original changes the alias.
	 */
	static final int invalidFacetVariant = invalidFacetAltCode;
	static final int binaryWithoutEncoding = binaryWithoutEncodingCode;
	static final int mustHaveExactlyOneChar = mustHaveExactlyOneCharCode;

	/**
	 * The string aliases follow the same rule, except CENTURY_VALID, which has its own literal
	 * equal in text to shortSample.
	 */
	protected static final String DECIMAL_DIGITS = decimalDigitsKey;
	protected static final String WHOLE_DIGITS = wholeDigitsKey;
	protected static final String HEXBINARY_VALID = sampleHexValue;
	protected static final String INTEGER_VALID = sampleIntegerValue;
	protected static final String DECIMAL_VALID = sampleDecimalValue;
	protected static final String FLOAT_VALID = sampleFloatValue;
	protected static final String DOUBLE_VALID = sampleDoubleValue;
	protected static final String BOOLEAN_TF_VALID = booleanWordsHint;
	protected static final String DATETIME_VALID = dateTimeSample;
	protected static final String DATE_VALID = dateSample;
	protected static final String DATE_VALID_OTHER = gDateSample;
	protected static final String GDAY_VALID = gDaySample;
	protected static final String GMONTH_VALID = gMonthSample;
	protected static final String GMONTHDAY_VALID = gMonthDaySample;
	protected static final String GYEAR_VALID = gYearSample;
	protected static final String GYEARMONTH_VALID = gYearMonthSample;
	protected static final String TIME_VALID = timeMillisHint;
	protected static final String TIME_VALID_OTHER = timeHint;
	protected static final String CENTURY_VALID = "20";
	protected static final String NCNAME_VALID = validNcNameSample;
	protected static final String QNAME_VALID = invalidQNameSample;
	protected static final String NMTOKEN_VALID = validNmTokenSample;
	protected static final String LANG_VALID = languageSample;
	protected static final String NAME_VALID = invalidNameSample;

	/**
	 * The formatError overloads choose a formatter by argument count, and only the int overload
	 * reaches formatErrorWithIntArg and its resource-key lookup of arg0.
	 */
	protected static SimpleTypeCompilerException formatError(int errorCode) {
		return createError(errorCode);
	}

	protected static SimpleTypeCompilerException formatError(int errorCode, String arg0) {
		return formatErrorOneArg(errorCode, arg0);
	}

	protected static SimpleTypeCompilerException formatError(int errorCode, String arg0, String arg1) {
		return formatErrorTwoArgs(errorCode, arg0, arg1);
	}

	protected static SimpleTypeCompilerException formatError(int errorCode, String arg0, String arg1, String arg2) {
		return formatErrorThreeArgs(errorCode, arg0, arg1, arg2);
	}

	protected static SimpleTypeCompilerException formatError(int errorCode, String arg0, String arg1, int arg2) {
		return formatErrorWithIntArg(errorCode, arg0, arg1, arg2);
	}

	protected static final String getNativeName(SmType smType) {
		return getNativeTypeName(smType);
	}

	/**
	 * Alternate names for the core steps: lexical-space validation, whitespace normalization and
	 * pattern checking delegate to validateAtomic, convertWithVmType and checkValue.
	 */
	protected XmlTypedValue validateThroughLexicalSpace(SmType type, SerializationContext cxt, XmlAtomicValue value)
			throws SimpleTypeCompilerException {
		return validateAtomic(type, cxt, value);
	}

	protected String applyWhitespaceFacets(SmType type, String value) {
		return convertWithVmType(type, value);
	}

	protected void applyLexicalSpaceFacets(SmType type, String value) throws SimpleTypeCompilerException {
		checkValue(type, value);
	}

	/**
	 * Gives the same message as throwVmError, but the pattern comes from the VmLexicalException's
	 * facet value.
	 */
	protected void throwLexicalException(VmLexicalException e, String value) throws SimpleTypeCompilerException {
		throw formatErrorTwoArgs(regexMismatchCode, value, "\"" + e.getFacetValue() + "\"");
	}

	/**
	 * originalString only reaches the length-facet messages, as typeName does in checkTypedValue.
	 */
	protected void applyValueSpaceFacets(SmType type, SerializationContext cxt, XmlTypedValue value, String originalString)
			throws SimpleTypeCompilerException {
		checkTypedValue(type, cxt, value, originalString);
	}

	protected void throwValueException(VmValueException e, XmlTypedValue value, SmType type, String originalString)
			throws SimpleTypeCompilerException {
		// Rewraps the VM exception as a FacetValueException so that the single facet-name mapping
		// in throwFacetError produces the message.
		throwFacetError(new FacetValueException(e.getFacet(), e.getValue()), value, type, originalString);
	}
}
