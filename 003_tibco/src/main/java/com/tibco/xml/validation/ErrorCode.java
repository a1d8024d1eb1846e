package com.tibco.xml.validation;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Error codes for validation.
 *
 */
public class ErrorCode {

    /**
     * The error code namespaces.
     */
    public static final String NAMESPACE_TIBCO = "com.tibco";
    /**
     * Each namespace belongs to one builder below: NAMESPACE_TIBCO to makeTibcoName,
     * NAMESPACE_TIBCO_XML to makeXmlName and NAMESPACE_VALIDATION to makeValidationName. Changing
     * a namespace changes every code string built in it.
     */
    public static final String NAMESPACE_TIBCO_XML = "com.tibco.xml";
    /**
     * The namespaces and the category strings are compile-time constants, so the codes can read
     * them during class initialization whatever the declaration order. If one became a computed
     * value, it would have to be declared before the first code that uses it, or that code would
     * be built while it is still null.
     */
    public static final String NAMESPACE_VALIDATION = "com.tibco.xml.validation";

    /**
     * A category becomes the prefix of the local name, joined by "_E_". For example,
     * COMPLEX_CATEGORY with "MISSING_ATTRIBUTE" gives the local name "COMPLEX_E_MISSING_ATTRIBUTE"
     * in NAMESPACE_VALIDATION. The prefix keeps codes with the same name apart. UNDECLARED_IDREF
     * exists as both "COMPLEX_E_UNDECLARED_IDREF" and "ID_E_UNDECLARED_IDREF", and
     * ENUMERATION_FACET_MISMATCH and NO_NAMESPACE_FOR_PREFIX appear under both COMPLEX and SIMPLE.
     */
    private static final String COMPLEX_CATEGORY = "COMPLEX";
    private static final String SIMPLE_CATEGORY = "SIMPLE";
    private static final String ID_CATEGORY = "ID";
    private static final String KEY_CATEGORY = "KEY";

    /**
     * QName for The element's expected content model was ambiguous.
     */
    public static final String CONTENT_MODEL_ERROR_AMBIGUOUS_CONTENT_MODEL =
        makeValidationName(COMPLEX_CATEGORY, "AMBIGUOUS_CONTENT_MODEL");

    /**
     * QName for The element's declaration derivation does not match the xsi:type's derivation.
     */
    public static final String CONTENT_MODEL_ERROR_DERIVED_TYPE_SCHEMA_VERSION_MISMATCH =
        makeValidationName(COMPLEX_CATEGORY, "DERIVED_TYPE_SCHEMA_VERSION_MISMATCH");

    /**
     * QName for The xsi:type given for the element did not resolve to a complex type, or one that extends the element's declared type.
     */
    public static final String XSI_TYPE_INVALID =
        makeValidationName(COMPLEX_CATEGORY, "#cvc-elt.4.3");

    /**
     * QName for The element is abstract and cannot be used.
     */
    public static final String CONTENT_MODEL_ERROR_ELEMENT_IS_ABSTRACT =
        makeValidationName(COMPLEX_CATEGORY, "ELEMENT_IS_ABSTRACT");

    /**
     * QName for There should be no children elements.
     */
    public static final String CONTENT_MODEL_ERROR_ELEMENTS_NOT_ALLOWED_IN_EMPTY_CONTENT =
        makeValidationName(COMPLEX_CATEGORY, "ELEMENTS_NOT_ALLOWED_IN_EMPTY_CONTENT");

    /**
     * QName for The element's children are not allowed because the content model is text-only.
     */
    public static final String CONTENT_MODEL_ERROR_ELEMENTS_NOT_ALLOWED_IN_TEXT_ONLY_CONTENT =
        makeValidationName(COMPLEX_CATEGORY, "ELEMENTS_NOT_ALLOWED_IN_TEXT_ONLY_CONTENT");

    /**
     * QName for The element is not nillable.
     */
    public static final String CONTENT_MODEL_ERROR_ELEMENT_NOT_NILLABLE =
        makeValidationName(COMPLEX_CATEGORY, "ELEMENT_NOT_NILLABLE");

    /**
     * QName for The element does not match the enumeration facet defined.
     */
    public static final String CONTENT_MODEL_ERROR_ENUMERATION_FACET_MISMATCH =
        makeValidationName(COMPLEX_CATEGORY, "ENUMERATION_FACET_MISMATCH");

    /**
     * QName for A required attribute was not specified.
     */
    public static final String CONTENT_MODEL_ERROR_MISSING_ATTRIBUTE =
        makeValidationName(COMPLEX_CATEGORY, "MISSING_ATTRIBUTE");

    /**
     * QName for The element is not globally declared.
     */
    public static final String CONTENT_MODEL_ERROR_MISSING_ELEMENT_DECLARATION =
        makeValidationName(COMPLEX_CATEGORY, "MISSING_ELEMENT_DECLARATION");

    /**
     * QName for The type is not globally declared.
     */
    public static final String CONTENT_MODEL_ERROR_MISSING_TYPE_DECLARATION =
        makeValidationName(COMPLEX_CATEGORY, "MISSING_TYPE_DECLARATION");

    /**
     * QName for The schema for the namespace is missing.
     */
    public static final String CONTENT_MODEL_ERROR_MISSING_SCHEMA =
        makeValidationName(COMPLEX_CATEGORY, "MISSING_SCHEMA");

    /**
     * QName for The schema for the namespace could not be found in the xsi:type in the xml instance.
     */
    public static final String CONTENT_MODEL_ERROR_MISSING_SCHEMA_FOR_XSI_TYPE =
        makeValidationName(COMPLEX_CATEGORY, "MISSING_SCHEMA_FOR_XSI_TYPE");

    /**
     * QName for There is no namespace in scope for this prefix.
     */
    public static final String CONTENT_MODEL_ERROR_NO_NAMESPACE_FOR_PREFIX =
        makeValidationName(COMPLEX_CATEGORY, "NO_NAMESPACE_FOR_PREFIX");

    /**
     * QName for Text is not allowed in empty content.
     */
    public static final String CONTENT_MODEL_ERROR_TEXT_NOT_ALLOWED_IN_EMPTY_CONTENT =
        makeValidationName(COMPLEX_CATEGORY, "TEXT_NOT_ALLOWED_IN_EMPTY_CONTENT");

    /**
     * QName for The type is marked abstract, it cannot be used.
     */
    public static final String CONTENT_MODEL_ERROR_TYPE_IS_ABSTRACT =
        makeValidationName(COMPLEX_CATEGORY, "TYPE_IS_ABSTRACT");

    /**
     * QName for The type could not be found.
     */
    public static final String CONTENT_MODEL_ERROR_TYPE_IS_MISSING =
        makeValidationName(COMPLEX_CATEGORY, "TYPE_IS_MISSING");

    /**
     * QName for The type could not be found in the given namespace.
     */
    public static final String CONTENT_MODEL_ERROR_TYPE_NOT_FOUND_IN_NAMESPACE =
        makeValidationName(COMPLEX_CATEGORY, "TYPE_NOT_FOUND_IN_NAMESPACE");

    /**
     * QName for The attribute was not declared in the model.
     */
    public static final String CONTENT_MODEL_ERROR_UNDECLARED_ATTRIBUTE =
        makeValidationName(COMPLEX_CATEGORY, "UNDECLARED_ATTRIBUTE");

    /**
     * QName for The element was not declared in the model.
     */
    public static final String CONTENT_MODEL_ERROR_UNDECLARED_ELEMENT =
        makeValidationName(COMPLEX_CATEGORY, "UNDECLARED_ELEMENT");

    /**
     * QName for The IDREF points to a nonexistent ID.
     */
    public static final String CONTENT_MODEL_ERROR_UNDECLARED_IDREF =
        makeValidationName(COMPLEX_CATEGORY, "UNDECLARED_IDREF");

    /**
     * QName for Content not expected by the model was found.
     */
    public static final String CONTENT_MODEL_ERROR_UNEXPECTED_CONTENT =
        makeValidationName(COMPLEX_CATEGORY, "UNEXPECTED_CONTENT");

    /**
     * QName for More content was expected in the content model of the element.
     */
    public static final String CONTENT_MODEL_ERROR_UNEXPECTED_END_OF_CONTENT =
        makeValidationName(COMPLEX_CATEGORY, "UNEXPECTED_END_OF_CONTENT");

    /**
     * QName for The element's content is not a simple type, thus should not have any text.
     */
    public static final String CONTENT_MODEL_ERROR_UNEXPECTED_TEXT =
        makeValidationName(COMPLEX_CATEGORY, "UNEXPECTED_TEXT");

    /**
     * QName for The id already declared in the model.
     */
    public static final String ELEMENT_ID_ERROR_DUPLICATE =
        makeValidationName(ID_CATEGORY, "DUPLICATE");

    /**
     * QName for Two or more ID attributes were found.
     */
    public static final String ELEMENT_ID_ERROR_MULTIPLE_ID_ATTRIBUTES =
        makeValidationName(ID_CATEGORY, "MULTIPLE_ID_ATTRIBUTES");

    /**
     * QName for The IDREF points to a nonexistent ID.
     */
    public static final String ELEMENT_ID_ERROR_UNDECLARED_IDREF =
        makeValidationName(ID_CATEGORY, "UNDECLARED_IDREF");

    /**
     * QName for The field match a node already matched.
     */
    public static final String IDENTITY_CONSTRAINT_ERROR_DUPLICATE_FIELD =
        makeValidationName(KEY_CATEGORY, "DUPLICATE_FIELD");


    /**
     * QName for The target already declared in the model.
     */
    public static final String IDENTITY_CONSTRAINT_ERROR_DUPLICATE_TARGET =
        makeValidationName(KEY_CATEGORY, "DUPLICATE_TARGET");


    /**
     * QName for A field failed to match any nodes.
     */
    public static final String IDENTITY_CONSTRAINT_ERROR_MISSING_FIELD =
        makeValidationName(KEY_CATEGORY, "MISSING_FIELD");

    /**
     * QName for The attribute type is not simple.
     */
    public static final String SIMPLE_TYPE_ERROR_ATTRIBUTE_TYPE_NOT_SIMPLE =
        makeValidationName(SIMPLE_CATEGORY, "ATTRIBUTE_TYPE_NOT_SIMPLE");

    /**
     * QName for The value does not match the enumeration facet defined.
     */
    public static final String SIMPLE_TYPE_ERROR_ENUMERATION_FACET_MISMATCH =
        makeValidationName(SIMPLE_CATEGORY, "ENUMERATION_FACET_MISMATCH");

    /**
     * QName for The content does not match the regular expression.
     */
    public static final String SIMPLE_TYPE_ERROR_REGULAR_EXPRESSION_MISMATCH =
        makeValidationName(SIMPLE_CATEGORY, "REGULAR_EXPRESSION_MISMATCH");

    /**
     * QName for The element type is abstract.
     */
    public static final String SIMPLE_TYPE_ERROR_ELEMENT_TYPE_ABSTRACT =
        makeValidationName(SIMPLE_CATEGORY, "ELEMENT_TYPE_ABSTRACT");

    /**
     * QName for The element type is not simple.
     */
    public static final String SIMPLE_TYPE_ERROR_ELEMENT_TYPE_NOT_SIMPLE =
        makeValidationName(SIMPLE_CATEGORY, "ELEMENT_TYPE_NOT_SIMPLE");

    /**
     * QName for The enumeration is empty.
     */
    public static final String SIMPLE_TYPE_ERROR_EMPTY_ENUMERATION =
        makeValidationName(SIMPLE_CATEGORY, "EMPTY_ENUMERATION");

    /**
     * QName for The fixed value does not match defined.
     */
    public static final String SIMPLE_TYPE_ERROR_FIXED_VALUE_MISMATCH =
        makeValidationName(SIMPLE_CATEGORY, "FIXED_VALUE_MISMATCH");

    /**
     * QName for The facet type is not valid.
     */
    public static final String SIMPLE_TYPE_ERROR_INVALID_FACET =
        makeValidationName(SIMPLE_CATEGORY, "INVALID_FACET");

    /**
     * QName for The pattern is invalid.
     */
    public static final String SIMPLE_TYPE_ERROR_INVALID_PATTERN =
        makeValidationName(SIMPLE_CATEGORY, "INVALID_PATTERN");

    /**
     * QName for The value is not valid for the data type.
     */
    public static final String SIMPLE_TYPE_ERROR_INVALID_VALUE_FOR_TYPE =
        makeValidationName(SIMPLE_CATEGORY, "INVALID_VALUE_FOR_TYPE");

    /**
     * QName for The value is out of range for the data type.
     */
    public static final String SIMPLE_TYPE_ERROR_OUT_OF_RANGE_FOR_TYPE =
        makeValidationName(SIMPLE_CATEGORY, "OUT_OF_RANGE_FOR_TYPE");

    /**
     * QName for The value does not match the specified length.
     */
    public static final String SIMPLE_TYPE_ERROR_INVALID_LENGTH =
        makeValidationName(SIMPLE_CATEGORY, "INVALID_LENGTH");

    /**
     * QName for The time duration is invalid.
     */
    public static final String SIMPLE_TYPE_ERROR_INVALID_TIME_DURATION =
        makeValidationName(SIMPLE_CATEGORY, "INVALID_TIME_DURATION");

    /**
     * QName for The value is too short.
     */
    public static final String SIMPLE_TYPE_ERROR_LENGTH_TOO_SHORT =
        makeValidationName(SIMPLE_CATEGORY, "LENGTH_TOO_SHORT");

    /**
     * QName for The length is too long.
     */
    public static final String SIMPLE_TYPE_ERROR_LENGTH_TOO_LONG =
        makeValidationName(SIMPLE_CATEGORY, "LENGTH_TOO_LONG");

    /**
     * QName for The value must be greater than the minimum.
     */
    public static final String SIMPLE_TYPE_ERROR_MUST_BE_GREATER_THAN =
        makeValidationName(SIMPLE_CATEGORY, "MUST_BE_GREATER_THAN");

    /**
     * QName for The value must be greater than or equal to the minimum.
     */
    public static final String SIMPLE_TYPE_ERROR_MUST_BE_GREATER_THAN_OR_EQUAL =
        makeValidationName(SIMPLE_CATEGORY, "MUST_BE_GREATER_THAN_OR_EQUAL");

    /**
     * QName for The value must be less than the maximum.
     */
    public static final String SIMPLE_TYPE_ERROR_MUST_BE_LESS_THAN =
        makeValidationName(SIMPLE_CATEGORY, "MUST_BE_LESS_THAN");

    /**
     * QName for The value must be less than or equal to the maximum.
     */
    public static final String SIMPLE_TYPE_ERROR_MUST_BE_LESS_THAN_OR_EQUAL =
        makeValidationName(SIMPLE_CATEGORY, "MUST_BE_LESS_THAN_OR_EQUAL");

    /**
     * QName for The value must have at most the specified total digits and fraction digits.
     */
    public static final String SIMPLE_TYPE_ERROR_MUST_HAVE_AT_MOST =
        makeValidationName(SIMPLE_CATEGORY, "MUST_HAVE_AT_MOST");

    /**
     * QName for There is no namespace in scope for this prefix.
     */
    public static final String SIMPLE_TYPE_ERROR_NO_NAMESPACE_FOR_PREFIX =
        makeValidationName(SIMPLE_CATEGORY, "NO_NAMESPACE_FOR_PREFIX");

    /**
     * QName for The value is not a valid instance of the simple type.
     */
    public static final String SIMPLE_TYPE_ERROR_EXTENDED_VALIDATION =
        makeValidationName(SIMPLE_CATEGORY, "EXTENDED_VALIDATION");

    /**
     * QName for The value is not a valid implementation of primitive type for Binary Types.
     */
    public static final String SIMPLE_TYPE_ERROR_INVALID_PRIMITIVETYPE_VALUE =
        makeValidationName(SIMPLE_CATEGORY, "INVALID_PRIMITIVETYPE_VALUE");

    /**
     * QName for A binary value without an encoding.
     */
    public static final String SIMPLE_TYPE_ERROR_BINARY_WITHOUT_ENCODING =
        makeValidationName(SIMPLE_CATEGORY, "BINARY_WITHOUT_ENCODING");

    /**
     * QName for The value type is unknown.
     */
    public static final String SIMPLE_TYPE_ERROR_UNKNOWN_VALUE_TYPE =
        makeValidationName(SIMPLE_CATEGORY, "UNKNOWN_VALUE_TYPE");

    /**
     * QName IRI has invalid character
     */
    public static final String SIMPLE_TYPE_ERROR_INVALID_URI_CHAR =
        makeValidationName(SIMPLE_CATEGORY, "INVALID_URI_CHAR");

    /**
     * QName for URI has invalid percent encoding
     */
    public static final String SIMPLE_TYPE_ERROR_INVALID_URI_PERCENT =
        makeValidationName(SIMPLE_CATEGORY, "INVALID_URI_PERCENT");

    /**
     * QName for underspecified minimum value
     */
    public static final String SIMPLE_TYPE_ERROR_MINIMUM_VALUE =
        makeValidationName(SIMPLE_CATEGORY, "MINIMUM_VALUE");

    /**
     * QName for underspecified maximum value
     */
    public static final String SIMPLE_TYPE_ERROR_MAXIMUM_VALUE =
        makeValidationName(SIMPLE_CATEGORY, "MAXIMUM_VALUE");

    /**
     * QName for no subtypes in a union
     */
    public static final String SIMPLE_TYPE_ERROR_NO_SUBTYPES_IN_UNION =
        makeValidationName(SIMPLE_CATEGORY, "NO_SUBTYPES_IN_UNION");

    /**
     * QName for the content is not exactly one char
     */
    public static final String SIMPLE_TYPE_ERROR_MUST_HAVE_EXACTLY_ONE_CHAR =
        makeValidationName(SIMPLE_CATEGORY, "MUST_HAVE_EXACTLY_ONE_CHAR");

    /**
     * QName for the NSResolver does not have the prefix in scope
     */
    public static final String SIMPLE_TYPE_ERROR_PREFIX_NOT_IN_SCOPE =
        makeValidationName(SIMPLE_CATEGORY, "PREFIX_NOT_IN_SCOPE");

    /**
     * QName if unknown simpletype validation fails
     */
    public static final String SIMPLE_TYPE_ERROR_UNKNOWN =
        makeValidationName(SIMPLE_CATEGORY, "UNKNOWN");

    /**
     * QName if problem parsing an XPath Selector.
     */
    public static final String SIMPLE_TYPE_ERROR_XPATH_SYNTAX =
        makeValidationName(SIMPLE_CATEGORY, "XPATH_SYNTAX");

    /**
     * QName for FileNotFoundException.
     */
    public static final String FILE_NOT_FOUND_EXCEPTION =
        makeTibcoName(null, "FILE_NOT_FOUND_EXCEPTION");

    /**
     * Built with a null category, so the local name is just "IO_EXCEPTION" in NAMESPACE_TIBCO,
     * with no "_E_" part. FILE_NOT_FOUND_EXCEPTION follows the same pattern.
     */
    public static final String IO_EXCEPTION =
        makeTibcoName(null, "IO_EXCEPTION");

    /**
     * Error code for an illegal nil value
     */
    public static final String ILLEGAL_NIL_VALUE =
        makeXmlName(null, "ILLEGAL_NIL_VALUE");

    /**
     * Error code for other parsing errors
     */
    public static final String SAX_PARSE_EXCEPTION =
        makeXmlName(null, "SAX_PARSE_EXCEPTION");

    /**
     * Builds a code in NAMESPACE_VALIDATION. A null category leaves the name unprefixed. The name
     * is appended verbatim, so XSI_TYPE_INVALID gets the local name "COMPLEX_E_#cvc-elt.4.3".
     * StringBuffer appends a null name as the text "null", so name must not be null.
     */
    private static String makeValidationName(String category, String name) {
        StringBuffer b = new StringBuffer();
        if (category != null) {
            b.append(category);
            b.append("_E_");
        }
        b.append(name);
        // Only the string form of the ExpandedName is kept, so callers compare codes as strings;
        // its exact text comes from ExpandedName.toString. This runs during class initialization,
        // so an exception here would stop ErrorCode from loading at all.
        return ExpandedName.makeName(NAMESPACE_VALIDATION, b.toString()).toString();
    }

    /**
     * Same joining rule as makeValidationName, but in NAMESPACE_TIBCO_XML. Both callers pass a
     * null category, giving bare local names such as "SAX_PARSE_EXCEPTION". Keep the three
     * builders in step, or codes from different namespaces will differ in shape.
     */
    private static String makeXmlName(String category, String name) {
        StringBuffer b = new StringBuffer();
        if (category != null) {
            b.append(category);
            b.append("_E_");
        }
        b.append(name);
        return ExpandedName.makeName(NAMESPACE_TIBCO_XML, b.toString()).toString();
    }

    /**
     * Same joining rule again, in NAMESPACE_TIBCO. FILE_NOT_FOUND_EXCEPTION and IO_EXCEPTION both
     * pass a null category.
     */
    private static String makeTibcoName(String category, String name) {
        StringBuffer b = new StringBuffer();
        if (category != null) {
            b.append(category);
            b.append("_E_");
        }
        b.append(name);
        return ExpandedName.makeName(NAMESPACE_TIBCO, b.toString()).toString();
    }
}
