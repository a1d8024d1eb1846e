/*
 * Shared base for the simple-type validators, holding numeric message ids, sample valid strings
 * and helper methods. Each formatError overload looks up the message text for an id, fills its
 * MessageFormat placeholders, and wraps the result with the error code chosen by errorCodeFor. The
 * facet helpers cast an SmType to DefaultType to reach its facet validator. They run whitespace,
 * lexical or value-space checks and turn VmLexicalException and VmValueException into
 * SimpleTypeCompilerException. validateThroughLexicalSpace serializes a typed value and re-runs
 * the string validate overload of the subclass.
 */
package com.tibco.xml.validation.impl;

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
import com.tibco.xml.validation.model.VmLexicalException;
import com.tibco.xml.validation.model.VmTypeFacetValidator;
import com.tibco.xml.validation.model.VmValueException;

import java.text.MessageFormat;
import java.util.MissingResourceException;

abstract class SimpleTypeValidatorBase implements XmlTypedValueValidator {

    /**
     * Each id is turned into its decimal string to form the resource key, so binaryWithoutEncoding
     * (17) reads key "17".
     */
    static final int enumerationFacetMismatch = 0;

    static final int regexMismatch = 1;

    static final int emptyEnumeration = 2;

    static final int invalidFacet = 3;

    static final int invalidFacetVariant = 4;

    static final int invalidPattern = 5;

    static final int invalidValueForType = 7;

    static final int outOfRangeForType = 8;

    static final int invalidLength = 9;

    static final int lengthTooShort = 10;

    static final int lengthTooLong = 11;

    static final int mustBeGreaterThan = 12;

    static final int mustBeGreaterThanOrEqual = 13;

    static final int mustBeLessThan = 14;

    static final int mustBeLessThanOrEqual = 15;

    static final int mustHaveAtMost = 16;

    static final int binaryWithoutEncoding = 17;

    static final int invalidPrimitiveTypeValue = 18;

    static final int unknownValueType = 19;

    static final int invalidUriChar = 20;

    static final int invalidUriPercent = 21;

    static final int minimumValue = 22;

    static final int maximumValue = 23;

    static final int noSubtypesInUnion = 24;

    static final int mustHaveExactlyOneChar = 25;

    static final int prefixNotInScope = 27;

    static final int unknownError = 28;

    /**
     * These names are passed as the first placeholder of the mustHaveAtMost message as literal
     * text, without being looked up in the message bundle.
     */
    protected static final String DECIMAL_DIGITS = "DECIMAL_DIGITS";

    protected static final String TOTAL_DIGITS = "TOTAL_DIGITS";

    protected static final String INTEGRAL_DIGITS = "INTEGRAL_DIGITS";

    protected static final String WHOLE_DIGITS = "WHOLE_DIGITS";

    /**
     * Sample lexical forms for each type. TIME_VALID, TIME_VALID_OTHER and the BOOLEAN constants
     * hold descriptive text with several alternatives, not a single parseable value.
     */
    protected static final String BASE64BINARY_VALID = "AA==";

    protected static final String HEXBINARY_VALID = "1F";

    protected static final String INTEGER_VALID = "123";

    protected static final String DECIMAL_VALID = "12.0";

    protected static final String FLOAT_VALID = "12.78e-2";

    protected static final String DOUBLE_VALID = "12.78e-2";

    protected static final String BOOLEAN_TF01_VALID = "true, false, 1 (true) and 0 (false)";

    protected static final String BOOLEAN_TF_VALID = "true and false";

    protected static final String BOOLEAN_01_VALID = "1 (true) and 0 (false)";

    protected static final String DATETIME_VALID = "1999-05-31T13:20:00-05:00";

    protected static final String DATE_VALID = "1999-05-31";

    protected static final String DATE_VALID_OTHER = "20021231";

    protected static final String GDAY_VALID = "---28";

    protected static final String GMONTH_VALID = "--12";

    protected static final String GMONTHDAY_VALID = "--12-25";

    protected static final String GYEAR_VALID = "1999";

    protected static final String GYEARMONTH_VALID = "1995-05";

    protected static final String TIME_VALID = "'13:20:00.001-05:00' or '12:15:00'";

    protected static final String TIME_VALID_OTHER = "'13:20:00-05:00' or '12:15:00'";

    protected static final String CENTURY_VALID = "20";

    protected static final String NCNAME_VALID = "_Valid.Noncolonized-Name";

    protected static final String QNAME_VALID = "_Qualified:Name-only_one.colon";

    protected static final String NMTOKEN_VALID = "I.am_a:valid-NMToken_0";

    protected static final String LANG_VALID = "en";

    protected static final String NAME_VALID = "Names-start_with:Letters.not0-9";

    protected static final String STRING_VALID = "The quick brown fox jumped over the lazy dogs.";

    protected static final String CDATA_VALID = "Normalized strings don't contain new lines or tabs";

    protected static final String TOKEN_VALID = "Tokens don't have tabs, newlines, consecutive/leading/trailing spaces";

    protected static final String NORMALIZEDSTRING_VALID = "Normalized strings don't contain new lines or tabs";

    /**
     * @param id the message id
     * @return the message text for the id
     */
    private static final String lookupMessage(int id) {
        try {
            // A key not found in the bundle gives the fallback text instead of an exception, for
            // example "Unknown error id 99".
            return SchemaMapImpl.messages.getString(Integer.toString(id));
        }
        catch (MissingResourceException e) {
            return "Unknown error id " + id;
        }
    }

    protected static SimpleTypeCompilerException formatError(int messageId) {
        // No MessageFormat pass is made here, so quotes and braces in the message text stay
        // literal. The other overloads run the text through MessageFormat, where a single quote
        // starts quoted text.
        return new SimpleTypeCompilerException(new Exception(lookupMessage(messageId)), errorCodeFor(messageId));
    }

    protected static SimpleTypeCompilerException formatError(int messageId, String errorValue) {
        // The value fills placeholder {0}. In the two- and three-argument forms below, the extra
        // values fill {1} and {2} in order.
        Object[] arguments = { errorValue };
        return new SimpleTypeCompilerException(new Exception(MessageFormat.format(lookupMessage(messageId), arguments)),
                errorCodeFor(messageId));
    }

    protected static SimpleTypeCompilerException formatError(int messageId, String errorValue, String ruleValue) {
        Object[] arguments = { errorValue, ruleValue };
        return new SimpleTypeCompilerException(new Exception(MessageFormat.format(lookupMessage(messageId), arguments)),
                errorCodeFor(messageId));
    }

    protected static SimpleTypeCompilerException formatError(int messageId, String errorValue, String ruleValue, String occurrenceValue) {
        Object[] arguments = { errorValue, ruleValue, occurrenceValue };
        return new SimpleTypeCompilerException(new Exception(MessageFormat.format(lookupMessage(messageId), arguments)),
                errorCodeFor(messageId));
    }

    protected static SimpleTypeCompilerException formatError(int messageId, String facetName, String errorValue, int desiredVariant) {
        // desiredVariant is boxed as an Integer, so MessageFormat formats it as a number in the
        // default locale. For example, 1000 may appear as "1,000".
        Object[] arguments = { null, errorValue, new Integer(desiredVariant) };
        try {
            // The facet name is first tried as a bundle key to get display text, and the raw name
            // is used if no such key exists.
            arguments[0] = SchemaMapImpl.messages.getString(facetName);
        }
        catch (MissingResourceException e) {
            arguments[0] = facetName;
        }
        return new SimpleTypeCompilerException(new Exception(MessageFormat.format(lookupMessage(messageId), (arguments))),
                errorCodeFor(messageId));
    }

    // maps a message id to its error code
    private static String errorCodeFor(int messageId) {
        // invalidFacet and invalidFacetVariant share one code. unknownError and any id with no
        // case here, such as 6 or 26, both map to SIMPLE_TYPE_ERROR_UNKNOWN.
        switch (messageId) {
        case invalidLength:
            return ErrorCode.SIMPLE_TYPE_ERROR_INVALID_LENGTH;
        case maximumValue:
            return ErrorCode.SIMPLE_TYPE_ERROR_MAXIMUM_VALUE;
        case minimumValue:
            return ErrorCode.SIMPLE_TYPE_ERROR_MINIMUM_VALUE;
        case binaryWithoutEncoding:
            return ErrorCode.SIMPLE_TYPE_ERROR_BINARY_WITHOUT_ENCODING;
        case emptyEnumeration:
            return ErrorCode.SIMPLE_TYPE_ERROR_EMPTY_ENUMERATION;
        case enumerationFacetMismatch:
            return ErrorCode.SIMPLE_TYPE_ERROR_ENUMERATION_FACET_MISMATCH;
        case invalidFacet:
            return ErrorCode.SIMPLE_TYPE_ERROR_INVALID_FACET;
        case invalidFacetVariant:
            return ErrorCode.SIMPLE_TYPE_ERROR_INVALID_FACET;
        case invalidPattern:
            return ErrorCode.SIMPLE_TYPE_ERROR_INVALID_PATTERN;
        case invalidPrimitiveTypeValue:
            return ErrorCode.SIMPLE_TYPE_ERROR_INVALID_PRIMITIVETYPE_VALUE;
        case invalidUriChar:
            return ErrorCode.SIMPLE_TYPE_ERROR_INVALID_URI_CHAR;
        case invalidUriPercent:
            return ErrorCode.SIMPLE_TYPE_ERROR_INVALID_URI_PERCENT;
        case invalidValueForType:
            return ErrorCode.SIMPLE_TYPE_ERROR_INVALID_VALUE_FOR_TYPE;
        case lengthTooLong:
            return ErrorCode.SIMPLE_TYPE_ERROR_LENGTH_TOO_LONG;
        case lengthTooShort:
            return ErrorCode.SIMPLE_TYPE_ERROR_LENGTH_TOO_SHORT;
        case mustBeGreaterThan:
            return ErrorCode.SIMPLE_TYPE_ERROR_MUST_BE_GREATER_THAN;
        case mustBeGreaterThanOrEqual:
            return ErrorCode.SIMPLE_TYPE_ERROR_MUST_BE_GREATER_THAN_OR_EQUAL;
        case mustBeLessThan:
            return ErrorCode.SIMPLE_TYPE_ERROR_MUST_BE_LESS_THAN;
        case mustBeLessThanOrEqual:
            return ErrorCode.SIMPLE_TYPE_ERROR_MUST_BE_LESS_THAN_OR_EQUAL;
        case mustHaveAtMost:
            return ErrorCode.SIMPLE_TYPE_ERROR_MUST_HAVE_AT_MOST;
        case noSubtypesInUnion:
            return ErrorCode.SIMPLE_TYPE_ERROR_NO_SUBTYPES_IN_UNION;
        case mustHaveExactlyOneChar:
            return ErrorCode.SIMPLE_TYPE_ERROR_MUST_HAVE_EXACTLY_ONE_CHAR;
        case outOfRangeForType:
            return ErrorCode.SIMPLE_TYPE_ERROR_OUT_OF_RANGE_FOR_TYPE;
        case prefixNotInScope:
            return ErrorCode.SIMPLE_TYPE_ERROR_PREFIX_NOT_IN_SCOPE;
        case regexMismatch:
            return ErrorCode.SIMPLE_TYPE_ERROR_REGULAR_EXPRESSION_MISMATCH;
        case unknownError:
            return ErrorCode.SIMPLE_TYPE_ERROR_UNKNOWN;
        case unknownValueType:
            return ErrorCode.SIMPLE_TYPE_ERROR_UNKNOWN_VALUE_TYPE;
        default:
            return ErrorCode.SIMPLE_TYPE_ERROR_UNKNOWN;
        }
    }

    /**
     * Walks up base types until it reaches a native type and returns that type's name. The caller
     * must pass a type whose chain reaches a native type.
     */
    protected static final String getNativeName(SmType smType) {
        while (!smType.isNative()) {
            smType = smType.getBaseType();
        }
        return smType.getName();
    }

    protected XmlTypedValue validateThroughLexicalSpace(SmType type, SerializationContext cxt, XmlAtomicValue value)
        throws SimpleTypeCompilerException {
        XmlTypedValue ret;
        // XmlAtomicValue2 values use their legacy serialized form, and all other values use the
        // plain one. The text then goes through the subclass's string validate, so lexical facets
        // run on it.
        if (value instanceof XmlAtomicValue2) {
            ret = validate(type, cxt, ((XmlAtomicValue2) value).getLegacySerializedForm(cxt));
        }
        else {
            ret = validate(type, cxt, value.getSerializedForm(cxt));
        }
        return ret;
    }

    protected String applyWhitespaceFacets(VmTypeFacetValidator validator, String value) {
        return validator.applyWhitespaceFacet(value);
    }

    protected String applyWhitespaceFacets(SmType type, String value) {
        // The type must be a DefaultType, or the cast throws ClassCastException. The same holds
        // for the lexical and value-space helpers below.
        return applyWhitespaceFacets(((DefaultType) type).getVmType().getFacetValidator(), value);
    }

    protected void applyLexicalSpaceFacets(VmTypeFacetValidator validator, String value) throws VmLexicalException {
        validator.applyLexicalSpaceFacets(value);
    }

    protected void applyLexicalSpaceFacets(SmType type, String value) throws SimpleTypeCompilerException {
       try {
            applyLexicalSpaceFacets(((DefaultType) type).getVmType().getFacetValidator(), value);
        }
        catch (VmLexicalException e) {
            // throwLexicalException never returns normally, so control does not continue past this
            // catch.
            throwLexicalException(e, value);
        }
    }

    protected void throwLexicalException(VmLexicalException e, String originalValue) throws SimpleTypeCompilerException {
        // The facet value is wrapped in double quotes. For example, value "abc" failing the
        // pattern [0-9]+ yields the arguments abc and "[0-9]+".
        throw formatError(regexMismatch, originalValue, "\"" + e.getFacetValue() + "\"");
    }

    protected void applyValueSpaceFacets(VmTypeFacetValidator validator, XmlTypedValue value) throws VmValueException {
        validator.applyValueSpaceFacets(value);
    }

    protected void applyValueSpaceFacets(SmType type, SerializationContext cxt, XmlTypedValue value, String originalString)
        throws SimpleTypeCompilerException {
        try {
            applyValueSpaceFacets(((DefaultType) type).getVmType().getFacetValidator(), value);
        }
        catch (VmValueException e) {
            // originalString may be null. Only the length-facet branch of throwValueException
            // checks for null.
            throwValueException(e, value, type, originalString);
        }
    }

    protected void throwValueException(VmValueException e, XmlTypedValue value, SmType type, String originalString)
        throws SimpleTypeCompilerException {
        // Picks the message from the name of the failed facet. Most branches throw. The length
        // branch returns when there is no original string, and the enumeration branch returns on a
        // case-insensitive match. A facet name matched by no branch reaches the RuntimeException
        // at the end.
        SmTypeFacet facet = e.getFacet();
        if (facet.getName().equals(SmTypeFacet.FACET_LENGTH_NAME)) {
            // With no original string, a length-facet failure returns normally and the value is
            // accepted.
            if (originalString != null)
                throw formatError(invalidLength, originalString, XmlTypedValueSupport.getDisplayString(value), facet.getStringValue());
            return;
        }
        else if (facet.getName().equals(SmTypeFacet.FACET_MAXLENGTH_NAME)) {
            throw formatError(lengthTooLong, originalString, XmlTypedValueSupport.getDisplayString(value), facet.getStringValue());
        }
        else if (facet.getName().equals(SmTypeFacet.FACET_MINLENGTH_NAME)) {
            throw formatError(lengthTooShort, originalString, XmlTypedValueSupport.getDisplayString(value), facet.getStringValue());
        }
        else if (facet.getName().equals(SmTypeFacet.FACET_MAXEX_NAME)) {
            // The range branches pass the value and the facet limit. For example, value 15 against
            // maxExclusive 10 gives mustBeLessThan with "15" and "10".
            throw formatError(mustBeLessThan,
                    XmlTypedValueSupport.getDisplayString(value),
                    XmlTypedValueSupport.getDisplayString(facet.getTypedValue()));
        }
        else if (facet.getName().equals(SmTypeFacet.FACET_MINEX_NAME)) {
            throw formatError(mustBeGreaterThan,
                    XmlTypedValueSupport.getDisplayString(value),
                    XmlTypedValueSupport.getDisplayString(facet.getTypedValue()));
        }
        else if (facet.getName().equals(SmTypeFacet.FACET_MAXIN_NAME)) {
            throw formatError(mustBeLessThanOrEqual,
                    XmlTypedValueSupport.getDisplayString(value),
                    XmlTypedValueSupport.getDisplayString(facet.getTypedValue()));
        }
        else if (facet.getName().equals(SmTypeFacet.FACET_MININ_NAME)) {
            throw formatError(mustBeGreaterThanOrEqual,
                    XmlTypedValueSupport.getDisplayString(value),
                    XmlTypedValueSupport.getDisplayString(facet.getTypedValue()));
        }
        else if (facet.getName().equals(SmTypeFacet.FACET_ENUM_NAME)) {
            boolean exception = true;
            // a case-insensitive match still satisfies the enumeration
            if (LeafValidator.caseInsensitiveEnumerations) {
                // Each enumeration candidate and the value are upper-cased atom by atom before
                // they are compared with equals. The first equal pair clears the error.
                XmlTypedValue[] types = ((SmTypeFacetEnumeration) facet).getEnumerationValues();
                for (int i = 0; i < types.length; i++) {
                    XmlTypedValue type1 = toUpperCaseSequence(types[i]);
                    XmlTypedValue value1 = toUpperCaseSequence(value);
                    if (type1.equals(value1)) {
                        exception = false;
                        break;
                    }
                }
            }
            if (exception) {
                throw formatError(enumerationFacetMismatch,
                        XmlTypedValueSupport.getDisplayString(value),
                        facet.getStringValue(),
                        type.getName());
            }
            return;
        }
        else if (facet.getName().equals(SmTypeFacet.FACET_TOTALDIGITS_NAME)) {
            // The plain and CR_ variants of the total-digits and fraction-digits facets produce
            // identical messages.
            throw formatError(mustHaveAtMost, TOTAL_DIGITS, XmlTypedValueSupport.getDisplayString(value), facet.getStringValue());
        }
        else if (facet.getName().equals(SmTypeFacet.FACET_FRACTIONDIGITS_NAME)) {
            throw formatError(mustHaveAtMost, DECIMAL_DIGITS, XmlTypedValueSupport.getDisplayString(value), facet.getStringValue());
        }
        else if (facet.getName().equals(SmTypeFacet.FACET_CR_TOTALDIGITS_NAME)) {
            throw formatError(mustHaveAtMost, TOTAL_DIGITS, XmlTypedValueSupport.getDisplayString(value), facet.getStringValue());
        }
        else if (facet.getName().equals(SmTypeFacet.FACET_CR_FRACTIONDIGITS_NAME)) {
            throw formatError(mustHaveAtMost, DECIMAL_DIGITS, XmlTypedValueSupport.getDisplayString(value), facet.getStringValue());
        }
        else if (facet.getName().equals(SmTypeFacet.FACET_DIGITS_NAME)) {
            // Unlike the digit facets above, the limit here comes from the facet's typed value
            // shown as a display string, not from getStringValue.
            throw formatError(mustHaveAtMost, INTEGRAL_DIGITS, XmlTypedValueSupport.getDisplayString(value), XmlTypedValueSupport
                    .getDisplayString(facet.getTypedValue()));
        }
        else if (facet.getName().equals(SmTypeFacet.FACET_DECIMALS_NAME)) {
            throw formatError(mustHaveAtMost, DECIMAL_DIGITS, XmlTypedValueSupport.getDisplayString(value), XmlTypedValueSupport
                    .getDisplayString(facet.getTypedValue()));
        }
        // Reached by any facet name not handled above, and carries that facet's expanded name as
        // the message.
        throw new RuntimeException(facet.getExpandedName().toString());

    }


    private static XmlTypedValue toUpperCaseSequence(XmlTypedValue value) {
        // Builds a new sequence and leaves the input unchanged. String-derived and untyped atoms
        // are upper-cased with the default locale, and other atoms, such as numbers, are copied as
        // is.
        AtomSequence ret = new AtomSequence();
        for (int i = 0, l = value.size(); i < l; ++i) {
            XmlAtomicValue av = value.getAtom(i);
            if (av.isA(UT.STRING)) {
                ret.append(new XsString(av.castAsString().toUpperCase()));
            }
            else if (av.isUnknownType()) {
                ret.append(new XmlUntypedAtomicValue(av.castAsString().toUpperCase()));
            }
            else {
                ret.append(av);
            }
        }
        return ret;
    }

    /**
     * XML Token rules
     * No leading or trailing space, no two spaces in a row,
     * no tab and no newline.
     * @param t the text to check
     * @return whether the text is a valid token
     */

    protected static boolean validXMLToken(String t) {
        //STRICT token
        if ((t.startsWith(" ")) || (t.endsWith(" ")) || (t.indexOf("  ") != -1) || (t.indexOf('\t') != -1) || // 09
            (t.indexOf('\n') != -1)) {
            // 0A
            return false;
        }

        // Reached when no check matched. Carriage returns and the empty string pass, so both ""
        // and "a\rb" return true.
        return true;
    }

    /**
     * XML CDATA rules
     * No tab and no newline.
     * @param t the text to check
     * @return whether the text is valid CDATA
     */
    protected static boolean validXMLCDATA(String t) {
        // strict CDATA
        if ((t.indexOf('\t') != -1) || // 09
            (t.indexOf('\n') != -1)) {
            // 0A
            return false;
        }

        // Spaces are not checked here, so "a  b" with a double space passes, although
        // validXMLToken rejects it.
        return true;
    }

}
