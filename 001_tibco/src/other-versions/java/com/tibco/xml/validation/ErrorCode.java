package com.tibco.xml.validation;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Definitions for 'standard' error strings used by this module 
 */
public class ErrorCode {
	/**
	 * Namespace for the general file and I/O codes; makeTibcoName puts them here. Changing this
	 * value changes every code string built from it.
	 */
	public static final String NAMESPACE_TIBCO = "com.tibco";
	
    // Namespaces in which the error codes of this module reside.
    public static final String NAMESPACE_TIBCO_XML = "com.tibco.xml";
    /**
     * Namespace for the COMPLEX, SIMPLE, ID and KEY codes. The plain XML codes (nil value, SAX
     * parse) use NAMESPACE_TIBCO_XML.
     */
    public static final String NAMESPACE_VALIDATION = "com.tibco.xml.validation";
    
    /**
     * Builds the string form of an expanded name in the validation namespace. The local name is
     * prefix + "_E_" + localName. For example, ("COMPLEX", "UNDECLARED_ELEMENT") gives the local
     * name "COMPLEX_E_UNDECLARED_ELEMENT". Each public code is built once, when the class is
     * initialized. Callers may compare error codes by string, so the separator and the argument
     * order must stay stable.
     */
    private static String makeValidationName(String prefix, String localName) {
        StringBuffer buffy = new StringBuffer();
        // A null prefix leaves out the separator too, so (null, "X") gives just "X". An empty
        // prefix is not treated the same way: ("", "X") gives "_E_X".
        if (prefix != null) {
            buffy.append(prefix);
            buffy.append("_E_");
        }
        // localName is appended unchecked. Characters such as '#' or '.' end up unchanged in the
        // code.
        buffy.append(localName);
        // All the code strings depend on ExpandedName's string form. Two codes are equal only if
        // both namespace and local name match.
        return ExpandedName.makeName(NAMESPACE_VALIDATION, buffy.toString()).toString();
    }
    /**
     * Same rule as makeValidationName, but in NAMESPACE_TIBCO_XML. For example, (null,
     * "ILLEGAL_NIL_VALUE") gives the local name "ILLEGAL_NIL_VALUE" with no prefix.
     */
    private static String makeXmlName(String prefix, String localName) {
        StringBuffer buffy = new StringBuffer();
        // Null prefix means no "_E_" separator. Every current caller passes null.
        if (prefix != null) {
            buffy.append(prefix);
            buffy.append("_E_");
        }
        buffy.append(localName);
        return ExpandedName.makeName(NAMESPACE_TIBCO_XML, buffy.toString()).toString();
    }
    
    /**
     * Same rule again, in NAMESPACE_TIBCO, used for the general file and I/O codes. The three
     * helpers differ only in namespace. The same local name in two of them gives two different
     * codes.
     */
    private static String makeTibcoName(String prefix, String localName) {
        StringBuffer buffy = new StringBuffer();
        if (prefix != null) {
            buffy.append(prefix);
            buffy.append("_E_");
        }
        buffy.append(localName);
        // The prefix constants are compile-time constants, so they are set before any public code
        // is built, whatever their order in the file. If a prefix were computed instead, static
        // fields would run in text order. Any code declared above that prefix would then see null
        // and silently lose its prefix and "_E_".
        return ExpandedName.makeName(NAMESPACE_TIBCO, buffy.toString()).toString();
    }

    /**
     * Complex type error code prefix
     */
    private static final String complexPrefix = "COMPLEX";

    /**
     * Simple type error code prefix
     */
    private static final String simplePrefix = "SIMPLE";

    /**
     * ID error code prefix
     */
    private static final String idPrefix = "ID";

    /**
     * Key error code prefix
     */
    private static final String keyPrefix = "KEY";

    /**
     * Content model error: ambiguous content model.
     */
    public static final String CONTENT_MODEL_ERROR_AMBIGUOUS_CONTENT_MODEL = makeValidationName(complexPrefix, "AMBIGUOUS_CONTENT_MODEL");

    /**
     * Content model error: derived type contains elements that are not available in ancestors
     */
    public static final String CONTENT_MODEL_ERROR_DERIVED_TYPE_SCHEMA_VERSION_MISMATCH = makeValidationName(complexPrefix, "DERIVED_TYPE_SCHEMA_VERSION_MISMATCH");

    /**
     * A value of xsi:type in the instance is invalid.
     */
    public static final String XSI_TYPE_INVALID = makeValidationName(complexPrefix, "#cvc-elt.4.3");
    /**
     * Content model error: element is abstract
     */
    public static final String CONTENT_MODEL_ERROR_ELEMENT_IS_ABSTRACT = makeValidationName(complexPrefix, "ELEMENT_IS_ABSTRACT");

    /**
     * Content model error: element type is not allowed in empty content.
     */
    public static final String CONTENT_MODEL_ERROR_ELEMENTS_NOT_ALLOWED_IN_EMPTY_CONTENT = makeValidationName(complexPrefix, "ELEMENTS_NOT_ALLOWED_IN_EMPTY_CONTENT");

    /**
     * Content model error: element is not allowed in text only contained
     */
    public static final String CONTENT_MODEL_ERROR_ELEMENTS_NOT_ALLOWED_IN_TEXT_ONLY_CONTENT = makeValidationName(complexPrefix, "ELEMENTS_NOT_ALLOWED_IN_TEXT_ONLY_CONTENT");

    /**
     * Content model error: element is not nillable
     */
    public static final String CONTENT_MODEL_ERROR_ELEMENT_NOT_NILLABLE = makeValidationName(complexPrefix, "ELEMENT_NOT_NILLABLE");

    /**
     * Content model error: Simple type does not match enumeration facet
     */
    public static final String CONTENT_MODEL_ERROR_ENUMERATION_FACET_MISMATCH = makeValidationName(complexPrefix, "ENUMERATION_FACET_MISMATCH");
    
    /**
     * Content model error: Attribute is missing or empty
     */
    public static final String CONTENT_MODEL_ERROR_MISSING_ATTRIBUTE = makeValidationName(complexPrefix, "MISSING_ATTRIBUTE");

    /**
     * Content model error: element has no declaration.
     */
    public static final String CONTENT_MODEL_ERROR_MISSING_ELEMENT_DECLARATION = makeValidationName(complexPrefix, "MISSING_ELEMENT_DECLARATION");

    /**
     * Content model error: element has no type declaration
     */
    public static final String CONTENT_MODEL_ERROR_MISSING_TYPE_DECLARATION = makeValidationName(complexPrefix, "MISSING_TYPE_DECLARATION");
    
    /**
     * Content model error: schema is missing for an element's namespace
     */
    public static final String CONTENT_MODEL_ERROR_MISSING_SCHEMA = makeValidationName(complexPrefix, "MISSING_SCHEMA");
    
    /**
     * Content model error: schema is missing for an xsi:type
     */
    public static final String CONTENT_MODEL_ERROR_MISSING_SCHEMA_FOR_XSI_TYPE = makeValidationName(complexPrefix, "MISSING_SCHEMA_FOR_XSI_TYPE");

    /**
     * Content model error: namespace for prefix is missing
     */
    public static final String CONTENT_MODEL_ERROR_NO_NAMESPACE_FOR_PREFIX = makeValidationName(complexPrefix, "NO_NAMESPACE_FOR_PREFIX");
    
    /**
     * Content model error: Text content is not allowed in empty content
     */
    public static final String CONTENT_MODEL_ERROR_TEXT_NOT_ALLOWED_IN_EMPTY_CONTENT = makeValidationName(complexPrefix, "TEXT_NOT_ALLOWED_IN_EMPTY_CONTENT"); 
    
    /**
     * Content model error: type is abstract.
     */
    public static final String CONTENT_MODEL_ERROR_TYPE_IS_ABSTRACT = makeValidationName(complexPrefix, "TYPE_IS_ABSTRACT");

    /**
     * Content model error: type has no declaration.
     */
    public static final String CONTENT_MODEL_ERROR_TYPE_IS_MISSING = makeValidationName(complexPrefix, "TYPE_IS_MISSING");
    
    /**
     * Content model error: type not found in namespace.
     */
    public static final String CONTENT_MODEL_ERROR_TYPE_NOT_FOUND_IN_NAMESPACE = makeValidationName(complexPrefix, "TYPE_NOT_FOUND_IN_NAMESPACE");

    /**
     * Content model error: undeclared attribute.
     */
    public static final String CONTENT_MODEL_ERROR_UNDECLARED_ATTRIBUTE = makeValidationName(complexPrefix, "UNDECLARED_ATTRIBUTE");

    /**
     * Content model error: undeclared element.
     */
    public static final String CONTENT_MODEL_ERROR_UNDECLARED_ELEMENT = makeValidationName(complexPrefix, "UNDECLARED_ELEMENT");

    /**
     * Content model error: undeclared IDREF element.
     */
    public static final String CONTENT_MODEL_ERROR_UNDECLARED_IDREF = makeValidationName(complexPrefix, "UNDECLARED_IDREF");

    /**
     * Content model error: unexpected content.
     */
    public static final String CONTENT_MODEL_ERROR_UNEXPECTED_CONTENT = makeValidationName(complexPrefix, "UNEXPECTED_CONTENT");
    
    /**
     * Content model error: unexpected end of content.
     */
    public static final String CONTENT_MODEL_ERROR_UNEXPECTED_END_OF_CONTENT = makeValidationName(complexPrefix, "UNEXPECTED_END_OF_CONTENT");

    /**
     * Content model error: unexpected text.
     */
    public static final String CONTENT_MODEL_ERROR_UNEXPECTED_TEXT = makeValidationName(complexPrefix, "UNEXPECTED_TEXT");

    /**
     * Element ID error: duplicate ID.
     */
    public static final String ELEMENT_ID_ERROR_DUPLICATE = makeValidationName(idPrefix, "DUPLICATE");

    /**
     * Element ID error: multiple ID attribute
     */
    public static final String ELEMENT_ID_ERROR_MULTIPLE_ID_ATTRIBUTES = makeValidationName(idPrefix, "MULTIPLE_ID_ATTRIBUTES");

    /**
     * Element ID error: undeclared ID.
     */
    public static final String ELEMENT_ID_ERROR_UNDECLARED_IDREF = makeValidationName(idPrefix, "UNDECLARED_IDREF");

    /**
     * Identity constraints error: duplicate field.
     */
    public static final String IDENTITY_CONSTRAINT_ERROR_DUPLICATE_FIELD = makeValidationName(keyPrefix, "DUPLICATE_FIELD");

    /**
     * Identity constraints error: duplicate target.
     */
    public static final String IDENTITY_CONSTRAINT_ERROR_DUPLICATE_TARGET = makeValidationName(keyPrefix, "DUPLICATE_TARGET");

    /**
     * Identity constraints error: missing field.
     */
    public static final String IDENTITY_CONSTRAINT_ERROR_MISSING_FIELD = makeValidationName(keyPrefix, "MISSING_FIELD");

    /**
     * Simple type error: attribute type does not have a simple type declaration
     * for each attribute.
     */
    public static final String SIMPLE_TYPE_ERROR_ATTRIBUTE_TYPE_NOT_SIMPLE = makeValidationName(simplePrefix, "ATTRIBUTE_TYPE_NOT_SIMPLE");

    /**
     * Simple type error: Content does not match enumeration facet
     */
    public static final String SIMPLE_TYPE_ERROR_ENUMERATION_FACET_MISMATCH = makeValidationName(simplePrefix, "ENUMERATION_FACET_MISMATCH");

    /**
     * Simple type error: Content does not match regular expression
     */
    public static final String SIMPLE_TYPE_ERROR_REGULAR_EXPRESSION_MISMATCH = makeValidationName(simplePrefix, "REGULAR_EXPRESSION_MISMATCH");
    
    /**
     * Simple type error: element type is abstract.
     */
    public static final String SIMPLE_TYPE_ERROR_ELEMENT_TYPE_ABSTRACT = makeValidationName(simplePrefix, "ELEMENT_TYPE_ABSTRACT");

    /**
     * Simple type error: element type is not simple.
     */
    public static final String SIMPLE_TYPE_ERROR_ELEMENT_TYPE_NOT_SIMPLE = makeValidationName(simplePrefix, "ELEMENT_TYPE_NOT_SIMPLE");

    /**
     * Simple type error: empty enumeration facet
     */
    public static final String SIMPLE_TYPE_ERROR_EMPTY_ENUMERATION = makeValidationName(simplePrefix, "EMPTY_ENUMERATION");

    /**
     * Simple type error: fixed value does not match.
     */
    public static final String SIMPLE_TYPE_ERROR_FIXED_VALUE_MISMATCH = makeValidationName(simplePrefix, "FIXED_VALUE_MISMATCH");

    /**
     * Simple type error: invalid facet
     */
    public static final String SIMPLE_TYPE_ERROR_INVALID_FACET = makeValidationName(simplePrefix, "INVALID_FACET");
    
    /**
     * Simple type error: Simple type does not match pattern facet
     */
    public static final String SIMPLE_TYPE_ERROR_INVALID_PATTERN = makeValidationName(simplePrefix, "INVALID_PATTERN");

    /**
     * Simple type error: String does not match primitive type
     */
    public static final String SIMPLE_TYPE_ERROR_INVALID_VALUE_FOR_TYPE = makeValidationName(simplePrefix, "INVALID_VALUE_FOR_TYPE");
    
    /**
     * Simple type error: String value is out of range for associated primitive type
     */
    public static final String SIMPLE_TYPE_ERROR_OUT_OF_RANGE_FOR_TYPE= makeValidationName(simplePrefix, "OUT_OF_RANGE_FOR_TYPE");
    
    /**
     * Simple type error: String does not match length facet
     */
    public static final String SIMPLE_TYPE_ERROR_INVALID_LENGTH = makeValidationName(simplePrefix, "INVALID_LENGTH");

    /**
     * Simple type error: String length is too short. MinLength is defined
     */
    public static final String SIMPLE_TYPE_ERROR_LENGTH_TOO_SHORT = makeValidationName(simplePrefix, "LENGTH_TOO_SHORT");

    /**
     * Simple type error: String length is too long. MaxLength is defined
     */
    public static final String SIMPLE_TYPE_ERROR_LENGTH_TOO_LONG = makeValidationName(simplePrefix, "LENGTH_TOO_LONG");
    
    /**
     * Simple type error: invalid time duration
     */
    public static final String SIMPLE_TYPE_ERROR_INVALID_TIME_DURATION = makeValidationName(simplePrefix, "INVALID_TIME_DURATION");
    
    /**
     * Simple type error: must be greater than the range value
     */
    public static final String SIMPLE_TYPE_ERROR_MUST_BE_GREATER_THAN = makeValidationName(simplePrefix, "MUST_BE_GREATER_THAN");

    /**
     * Simple type error: Greater/Equal to this inclusive range value
     */
    public static final String SIMPLE_TYPE_ERROR_MUST_BE_GREATER_THAN_OR_EQUAL = makeValidationName(simplePrefix, "MUST_BE_GREATER_THAN_OR_EQUAL");

    /**
     * Simple type error: must be less than the range value
     */
    public static final String SIMPLE_TYPE_ERROR_MUST_BE_LESS_THAN = makeValidationName(simplePrefix, "MUST_BE_LESS_THAN");

    /**
     * Simple type error: Less/Equal to this inclusive range value
     */
    public static final String SIMPLE_TYPE_ERROR_MUST_BE_LESS_THAN_OR_EQUAL = makeValidationName(simplePrefix, "MUST_BE_LESS_THAN_OR_EQUAL");

    /**
     * Simple type error: Up To total digits & fraction value
     */
    public static final String SIMPLE_TYPE_ERROR_MUST_HAVE_AT_MOST = makeValidationName(simplePrefix, "MUST_HAVE_AT_MOST");

    /**
     * Simple type error: namespace for prefix is missing
     */
    public static final String SIMPLE_TYPE_ERROR_NO_NAMESPACE_FOR_PREFIX = makeValidationName(simplePrefix, "NO_NAMESPACE_FOR_PREFIX");

    /**
     * Simple type error: error during extended validation.
     */
    public static final String SIMPLE_TYPE_ERROR_EXTENDED_VALIDATION = makeValidationName(simplePrefix, "EXTENDED_VALIDATION");
    
    /**
     * invalid primitive type value.
     */
    public static final String SIMPLE_TYPE_ERROR_INVALID_PRIMITIVETYPE_VALUE = makeValidationName(simplePrefix, "INVALID_PRIMITIVETYPE_VALUE");
    
    /**
     * invalid type xs:base64Binary or xs:hexBinary value, no encoding method found.
     */
    public static final String SIMPLE_TYPE_ERROR_BINARY_WITHOUT_ENCODING = makeValidationName(simplePrefix, "BINARY_WITHOUT_ENCODING");
    
    /**
     * unknown value type.
     */
    public static final String SIMPLE_TYPE_ERROR_UNKNOWN_VALUE_TYPE = makeValidationName(simplePrefix, "UNKNOWN_VALUE_TYPE");
    
    /**
     * invalid character found in anyURI.
     */
    public static final String SIMPLE_TYPE_ERROR_INVALID_URI_CHAR = makeValidationName(simplePrefix, "INVALID_URI_CHAR");
    
    /**
     * invalid escaped percent sign.
     */
    public static final String SIMPLE_TYPE_ERROR_INVALID_URI_PERCENT = makeValidationName(simplePrefix, "INVALID_URI_PERCENT");
    
    /**
     * the minimum value error.
     */
    public static final String SIMPLE_TYPE_ERROR_MINIMUM_VALUE = makeValidationName(simplePrefix, "MINIMUM_VALUE");
    
    /**
     * the maximum value error.
     */
    public static final String SIMPLE_TYPE_ERROR_MAXIMUM_VALUE = makeValidationName(simplePrefix, "MAXIMUM_VALUE");
        
    /**
     * no sub-types defined in the union.
     */
    public static final String SIMPLE_TYPE_ERROR_NO_SUBTYPES_IN_UNION = makeValidationName(simplePrefix, "NO_SUBTYPES_IN_UNION");
    
    /**
     * length value must have exactly one character.
     */
    public static final String SIMPLE_TYPE_ERROR_MUST_HAVE_EXACTLY_ONE_CHAR = makeValidationName(simplePrefix, "MUST_HAVE_EXACTLY_ONE_CHAR");
    
    /**
     * the namespace prefix not in scope.
     */
    public static final String SIMPLE_TYPE_ERROR_PREFIX_NOT_IN_SCOPE = makeValidationName(simplePrefix, "PREFIX_NOT_IN_SCOPE");
    
    /**
     * unknown exception.
     */
    public static final String SIMPLE_TYPE_ERROR_UNKNOWN = makeValidationName(simplePrefix, "UNKNOWN");
    
    /**
     * invalid xpath syntax.
     */
    public static final String SIMPLE_TYPE_ERROR_XPATH_SYNTAX = makeValidationName(simplePrefix, "XPATH_SYNTAX");
    
    //
    // general error codes
    //

    /**
     * file not found exception.
     */
    public static final String FILE_NOT_FOUND_EXCEPTION = makeTibcoName(null, "FILE_NOT_FOUND_EXCEPTION");
    
    /**
     * I/O exception.
     */
    public static final String IO_EXCEPTION = makeTibcoName(null, "IO_EXCEPTION");
    
    /**
     * invalid or missing nil attribute value.
     */
    public static final String ILLEGAL_NIL_VALUE = makeXmlName(null, "ILLEGAL_NIL_VALUE");
    
    /**
     * SAX parse exception.
     */
    public static final String SAX_PARSE_EXCEPTION = makeXmlName(null, "SAX_PARSE_EXCEPTION");
    
}
