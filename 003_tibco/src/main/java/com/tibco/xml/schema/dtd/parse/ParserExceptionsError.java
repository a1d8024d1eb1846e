/*
 * Gives a fixed int code to each kind of error or warning that a DTD and schema parser can report,
 * and sorts those codes into named class arrays: well-formedness, syntactic, semantic,
 * miscellaneous, SGML well-formedness, two smaller syntactic lists for OSC- and SOX-named rules,
 * and a list of codes to ignore. The codes fall into bands. Those below 100 mostly concern DTD
 * markup syntax, 101 to 130 all carry the SGML_ prefix, and codes from 200 upward cover names,
 * declarations, namespaces and schema dialects, with 999 as a catch-all. A class that implements
 * the interface can use every constant without qualification. Each class array lists its codes in
 * ascending order, mostly by constant name and twice by bare literal.
 */
package com.tibco.xml.schema.dtd.parse;

/**
 * A code's class is known only from the array that contains it. A new constant belongs to no class
 * until it is also added to one of the arrays below. The compiler accepts two names with the same
 * value, so a new number must be checked by hand against the values already in use.
 */
public interface ParserExceptionsError
{
    /**
     * 8 is the lowest code. The values in this first band are not contiguous, so the next free
     * number cannot be found by counting names.
     */
    public static final int ENTITY_VALUES_MUST_BE_ENCLOSED_IN_QUOTES = 8;
    public static final int ATTRIBUTE_VALUES_MUST_BE_ENCLOSED_IN_QUOTES = 10;
    public static final int SYSTEM_ID_MUST_BE_ENCLOSED_IN_QUOTES = 11;
    /**
     * This is a separate code from the one at 8, despite the similar name. Both are listed under
     * WELL_FORMEDNESS_CLASS.
     */
    public static final int ENTITY_VALUES_MUST_BE_ENCLOSED_IN_QUOTES_NEW = 12;
    public static final int UNEXPECTED_CHARACTER = 16;
    public static final int DECLARATION_CONTAINS_AN_UNRECOGNIZED_CHARACTER = 29;
    public static final int UNRECOGNIZED_DECLARATION = 30;
    public static final int UNRECOGNIZED_START_TO_A_DECLARATION = 31;
    public static final int CONTENT_MODEL_SHOULD_BE_ENCLOSED_IN_PARENTHESES = 32;
    public static final int EXPECTING_ANY_EMPTY_CDATA_OR_RCDATA = 45;
    public static final int EXPECTING_ANY_OR_EMPTY = 46;
    public static final int CONTENT_MODEL_TERM_CONTAINS_AN_UNRECOGNIZED_CHARACTER = 47;
    public static final int CONTROL_MODEL_TERM_CONTAINS_AN_UNRECOGNIZED_CHARACTER = 48;
    public static final int UNKNOWN_ATTRIBUTE_TYPE = 56;
    public static final int NOTATION_LIST_DID_NOT_START_OR_END_AS_EXPECTED = 58;
    public static final int ENUMERATION_LIST_CONTAINS_AN_UNRECOGNIZED_CHARACTER = 59;
    public static final int UNKNOWN_TYPE_OF_DEFAULT = 60;
    public static final int CAN_NOT_UNDERSTAND_IN_THE_CONDITIONAL = 61;
    public static final int EXPECTED_BRACET_AS_START_OF_CONDITIONAL = 62;
    public static final int CONDITION_DID_NOT_END_AS_EXPECTED = 63;
    /**
     * A malformed number is classed as well-formedness. EXPECTED_A_NUMBER at 95, by contrast, is
     * in SEMANTIC_CLASS.
     */
    public static final int INVALID_NUMBER = 66;
    public static final int REFERENCE_DID_NOT_END_AS_EXPECTED = 67;
    /**
     * Failing to find an entity is classed as semantic, while the reference-syntax code 67 just
     * above it is classed as well-formedness.
     */
    public static final int UNABLE_TO_LOCATE_GENERAL_ENTITY = 68;
    public static final int UNABLE_TO_LOCATE_PARAMETER_ENTITY = 69;
    public static final int UNABLE_TO_UNREAD_INCORRECT_PE_TERMINATOR = 69;
    public static final int EXPECTED_PUBLIC_OR_SYSTEM = 76;
    public static final int EXPECTED_NDATA = 77;
    public static final int DECLARATION_DID_NOT_END_AS_EXPECTED = 83;
    public static final int EXPECTED_PUBLIC_OR_SYSTEM_BUT_FOUND_OTHERS = 84;
    /**
     * A failure to read the external subset is listed under SYNTACTIC_CLASS, along with the other
     * input failures at 244, 245 and 247. There is no separate class for I/O.
     */
    public static final int UNABLE_TO_READ_EXTERNAL_SUBSET = 85;
    public static final int DATA_TYPE_SPECIFICATION_REFERS_TO_AN_UNKNOWN_ATTRIBUTION = 86;
    public static final int UNKNOWN_NOTATION_OR_DATA_TYPE = 87;
    public static final int SYSTEM_ID_FOR_THIS_ENTITY_IS_EMPTY = 88;
    public static final int A_NOTATION_ATTRIBUTE_HAS_ALREADY_BEEN_DEFINED = 89;
    public static final int ENTITY_REFERENCE_DID_NOT_END_WITH_COLON = 90;
    /**
     * 91 and 92 both sit in MISCELLANEOUS_CLASS, not with the syntax codes around them.
     */
    public static final int CONDITONALS_ARE_NOT_SUPPORTED = 91;
    public static final int IGNORE_SECTIONS_ARE_NOT_SUPPORTED = 92;
    public static final int INVALID_OCCURRENCE_RANGES = 93;
    /**
     * This is an alias with the other spelling: both names yield 93, so code written against
     * either name compares equal. Only the first name is listed in SYNTACTIC_CLASS; listing both
     * would put 93 there twice.
     */
    public static final int INVALID_OCCURANCE_RANGES = 93;
    public static final int THIS_DATATYPE_DOES_NOT_SUPPORT_THIS_FACET = 94;
    public static final int EXPECTED_A_NUMBER = 95;
    /**
     * 96, 97 and 99 go to MISCELLANEOUS_CLASS, and 98 goes to SYNTACTIC_CLASS, so neighbouring
     * numbers say nothing about a code's class.
     */
    public static final int OPTIONS_NOT_UNDERSTOOD = 96;
    public static final int INVALID_ENTRY_FORM = 97;
    public static final int RECURSIVE_REFERENCED_ENTITY = 98;
    public static final int REFERENCED_ENTITY_DOES_NOT_CORRESPOND_TO_SUPPORT_USAGE = 99;
    /**
     * Start of the SGML_ band, which runs from 101 to 130 with no gaps. Every code in it is listed
     * in SGML_WELL_FORMEDNESS_CLASS and in no other array.
     */
    public static final int SGML_TAG_REQUIREMENT_IGNORED = 101;
    public static final int SGML_AND_WAS_CHANGED_TO_OR = 102;
    public static final int SGML_AGGREGATED_ELEMENT_DECLARATIONS_SPLIT_APART = 103;
    public static final int SGML_ELMENT_NAME_LIST_CONTAINED_AN_UNEXPECTED_CHARACTER = 104;
    public static final int SGML_ATTRIBUTE_DECLARATIONS_SPLIT_APART = 105;
    public static final int SGML_ATTRIBUTE_TYPE_CONVERTED_TO_CDATA = 106;
    public static final int SGML_ATTRIBUTE_CONVERTED_TO_NMTOKEN = 107;
    public static final int SGML_ATTRIBUTE_TYPE_CONVERTED_TO_NMTOKENS = 108;
    public static final int SGML_PUBLIC_REFERENCE_MISSING_A_SYSTEM_REFERENCE = 109;
    public static final int SGML_ENTITY_REFERENCE_DID_NOT_END_WITH_A_COLON = 110;
    public static final int SGML_CONTENT_MODEL_IN_OR_EXCLUSION_IGNORED = 111;
    public static final int SGML_CONTENT_MODEL_CHANGED_TO_PCDATA = 112;
    public static final int SGML_ATTRIBUTE_VALUES_MUST_BE_ENCLOSED_IN_QUOTES = 113;
    public static final int SGML_EXPECTED_COMMENT_BUT_FOUND_OTHERS = 114;
    public static final int SGML_COMMENTS_WITHIN_A_DECLARATION_ARE_NOT_ALLOWED = 115;
    public static final int SGML_ATTRIBUTE_CONVERTED_TO_IMPLIED = 116;
    public static final int SGML_SDATA_ENTITY_VALUE_WILL_BE_TREATED_AS_NORMAL_REPLACED_TEXT = 117;
    public static final int SGML_SPECIAL_ATTRIBUTE_LIST_IGNORED = 118;
    public static final int SGML_UPPERCASE = 119;
    public static final int SGML_CONTENT_NOT_AVAILABLE_IN_XML = 120;
    public static final int SGML_CDATA_ENTITY_VALUE_WILL_BE_TREATED_AS_NORMAL_REPLACED_TEXT = 121;
    public static final int SGML_PI_ENTITY_VALUE_WILL_BE_TREATED_AS_NORMAL_REPLACED_TEXT = 122;
    public static final int SGML_STARTTAG_ENTITY_VALUE_INCORRECTLY_SURROUNDED = 123;
    public static final int SGML_ENDTAG_INCORRECTLY_SURROUNDED = 124;
    public static final int SGML_MD_ENTITY_VALUE_INCORRECTLY_SURROUNDED = 125;
    public static final int SGML_MS_ENTITY_VALUE_INCORRECTLY_SURROUNDED = 126;
    public static final int SGML_DEFAULT_ENTITY_VALUE_IGNORED = 127;
    public static final int SGML_EXTERNAL_ENTITY_TREATED_PARSED = 128;
    public static final int SGML_UNKNOWN_ENTITY_NAME = 129;
    public static final int SGML_COMMENT_SYNTAX_NOT_UNDERSTOOD = 130;
    /**
     * Start of the band from 200. Unlike the SGML band, its codes are spread across the
     * well-formedness, syntactic, semantic and miscellaneous classes; for example, 201 and 240 are
     * well-formedness codes.
     */
    public static final int DECLARATION_NOT_FOUND_OR_TOO_MANY = 200;
    public static final int LIST_CONTAINS_UNEXPECTED_CHARACTER = 201;
    public static final int NAME_REQUIRED  = 202;
    public static final int FIRST_CHARACTER_ERROR = 203;
    public static final int NAMES_MAY_NOT_CONTAIN_SUCH_CHARACTER = 204;
    public static final int NAMES_MUST_bE_A_SINGLE_WORD = 205;
    public static final int NAMES_MUST_BE_UNIQUE = 206;
    public static final int TYPES_NOT_RECOGNIZED = 207;
    public static final int NOT_ELEMENT_TYPE_OR_ATTRIBUTE_SET = 208;
    public static final int SUCH_ATTRIBUTE_SET_DOES_NOT_EXIST = 209;
    public static final int SUCH_ELEMENT_TYPE_DOES_NOT_EXIST = 210;
    public static final int ONLY_ONE_ATTRIBUTE_OF_TYPE_ID  = 211;
    public static final int MORE_THAN_ONE_ATTRIBUTE_NAMED = 212;
    public static final int SUCH_ELEMENT_TYPE_DEFINED_MORE_THAN_ONCE  = 213;
    public static final int ELEMENT_TYPE_APPEAR_MORE_THAN_ONCE = 214;
    public static final int ELMENT_TYPE_NOT_DEFINED = 215;
    public static final int ID_ATTRIBUTE_MUST_HAVE_A_DEFAULT = 216;
    public static final int CONTAIN_INVALID_CHARACTER = 217;
    public static final int DEFAULT_VALUE_MUST_MATCH_EXISTING_GENERAL_ENTITY = 218;
    public static final int DEFAULT_VALUE_MUST_MATCH_GENERAL_ENTITY_WITH_NOTATION = 219;
    public static final int MULTIPLE_VALUES_SHOULD_BE_SEPARATED_BY_SPACES = 220;
    public static final int NOT_A_VALID_PUBLIC_ID = 221;
    public static final int NOT_A_VALID_NOTATION = 222;
    public static final int NOTATION_NOT_FOUND = 223;
    public static final int NOT_A_VALID_NAME = 224;
    /**
     * 225 through 230 form a run of content-model codes that are all listed in SYNTACTIC_CLASS.
     */
    public static final int NESTED_PARENTHESES_FOUND = 225;
    public static final int OCCURRENCE_SYMBOL_FOUND = 226;
    public static final int SEQUENCE_FOUND = 227;
    public static final int ASTERIK_NOT_FOUND = 228;
    public static final int USE_PARENTHESES_TO_SEPARATE_SEQUENCE_AND_CHOISE = 229;
    public static final int DECLARATION_MUST_APPEAR_BEFORE_BEING_REFERENCED = 230;
    public static final int BEING_USED_IN_A_DIFFERENT_CONTEXT = 231;
    public static final int NO_MEANINGFUL_CONSTRAINTS = 232;
    public static final int AT_LEASTONE_POTENTIAL_VALUE_MUST_BE_DEFINED_FOR_ENUMATION = 233;
    public static final int AT_LEAST_POTENTIAL_VALUE_MUST_BE_DEFINED_FOR_NOTATION = 234;
    public static final int DEFAULT_VALUE_MUST_MATCH_CONSTRAINT_VALUE = 235;
    public static final int ELMENT_TYPE_NOT_FOUND = 236;
    public static final int ATTRIBUTE_TYPE_NOT_FOUND = 237;
    public static final int NAMESPCE_PREFIX_DOES_NOT_EXIST = 238;
    public static final int NOT_RECOGNIZABLE = 239;
    /**
     * A general parser failure is classed as well-formedness, as is 246 for errors met while
     * parsing.
     */
    public static final int PARSER_ERROR = 240;
    public static final int NOT_A_DEFINED_NAMESPACE_IN_ATTRIBUTE_DECLARATION = 241;
    public static final int NOT_A_DEFINED_NAMESPACE_IN_ELEMENT_DECLARATION = 242;
    public static final int SOX_SCHEMA_DOES_NOT_HAVE_RIGHT_VERSION_NUMBER = 243;
    public static final int FILE_OR_URL_NOT_FIND = 244;
    public static final int UNABLE_TO_LOCATE_HOST_FOR_URL = 245;
    public static final int ERRORS_ENCOUNTERED_WHILE_PARSING = 246;
    public static final int FILE_IO_ERROR_TO_ADD_CONTENTS_OF_SUBSET = 247;
    public static final int NOT_A_DEFINED_NAMESPACE_IN_MODEL_GROUP_DECLARATION = 248;
    public static final int NOT_A_DEFINED_NAMESPACE_IN_ATTRIBUTE_GROUP_DECLARATION = 249;
    public static final int UNKNOWN_DATATYPE = 250;
    public static final int UNKNOWN_CONTENT_VALUE = 251;
    public static final int UNRECOGNIZED_ATTRIBUTE = 252;
    public static final int ORDER_SHOULD_EQUAL_TO_MANY = 253;
    public static final int VALUE_CONSTRAINTS_ONLY_VALID_FOR_ENUMERATION = 254;
    public static final int GIVEN_ITS_CONTENT_MODEL_IT_SHOULD_NOT_CONTAIN_ANY_ELEMENT = 255;
    public static final int DESCRIPTIONS_MUST_BE_PART_OF_ATTRIBUTE_OR_ELEMENT_TYPE = 256;
    /**
     * This code is distinct from the 93 aliases despite the similar wording. It is also listed in
     * SYNTACTIC_CLASS.
     */
    public static final int INVALID_OCCURANCE_VALUES = 257;
    public static final int DT_TYPE_NOT_DEFINED_FOR_DATATYPE = 258;
    public static final int DATATYPE_TAG_IS_ONLY_VALID_WITH_ATTRIBUTE_AND_ELEMENT_TYPE = 259;
    public static final int SCHEMA_SHOULD_BE_THE_ROOT_ELEMENT = 260;
    public static final int SUCH_ORDER_IS_NOT_A_VALID_VALUE = 261;
    public static final int REQUIRED_ATTRIBUTE_MUST_BE_YES_OR_NO = 262;
    public static final int XML_DATA_REDUCED_SUBSET_DOES_NOT_SUPPORT_ENUMERATION = 263;
    public static final int REFERENCE_A_UNEXISTED_GLOBAL_ATTRIBUTE = 264;
    public static final int DUPLICATE_GLOBAL_ATTRIBUTE = 265;
    public static final int PCDATA_MAY_BE_THE_FIRST_TERM_IN_MIXTED_CONTENT_MODEL = 266;
    public static final int CANNOT_EXTEND_ITSELF = 267;
    public static final int A_EXTENSION_OF_THIS_ELEMENT = 268;
    public static final int SUPER_TYPE_NOT_FOUND = 269;
    public static final int PCDATA_MAY_ONLY_APPEAR_IN_THE_TOP_LEVEL_GROUP = 270;
    public static final int XMLNS_SHOULD_BE_DECLARED = 271;
    public static final int A_CONTENT_MODEL_WITHOUT_CHILDREN_IS_INCOMPLETE = 272;
    public static final int USE_OF_PI_IS_RESERVED_FOR_XML = 273;
    public static final int UNSUPPORTED_ENCODING = 274;
    public static final int UNABLE_TO_PARSE_XML_PI = 275;
    public static final int CONVERSION_SCAN_ERROR = 276;
    public static final int ALL_ATTRIBUTE_BUT_ENCODING_DROPPED_FROM_XML = 277;
    /**
     * The OSC_ codes run from 278 to 289 with no gaps, and all twelve are listed in
     * OSC_SYNTACTIC_CLASS rather than SYNTACTIC_CLASS.
     */
    public static final int OSC_STRINGS_MUST_HAVE_THEIR_OSC_LENGTH = 278;
    public static final int OSC_CURRENCY_MUST_HAVE_THEIR_OSCDT_IN_OSC_SCHEMA = 279;
    public static final int OSC_DT_MUST_BE_MONEY_STRING_TEXT_OR_DATETIME = 280;
    public static final int OSC_LENGTH_MUST_BE_GREATER_THAN_ONE_IN_OSC_SCHEMA = 281;
    public static final int OSC_DESTROY_MUST_BE_WARN_OR_NO_IN_OSC_SCHEMA = 282;
    public static final int OSC_RENAME_MUST_BE_A_VALID_NAME_IN_OSC_SCHEMA = 283;
    public static final int OSC_GROUPS_ARE_NOT_PERMITTED_IN_OSC_SCHEMA = 284;
    public static final int OSC_ONLY_MANY_MODELS_PERMITTED_IN_OSC_SCHEMA = 285;
    public static final int OSC_MIXED_MODELS_NOT_PERMITTED_IN_OSC_SCHEMA = 286;
    public static final int OSC_TEXT_ELEMENTS_MUST_HAVE_A_DATATYPE_SPECIFIED = 287;
    public static final int OSC_ATTRIBUTE_MUST_HAVE_A_DATATYPE_SPECIFIED  = 288;
    public static final int OSC_NAMESPACE_ERROR_IN_SCHEMA = 289;
    public static final int NAME_SHOULD_NOT_BE_AN_INTRINSIC_DATATYPE_NAME = 290;
    /**
     * 291 to 293, together with 296, make up SOX_SYNTACTIC_CLASS. 294, which sits between them, is
     * a well-formedness code instead.
     */
    public static final int MIXED_MODEL_NOT_PERMITTED_IN_SOX_SCHEMA = 291;
    public static final int TOP_LEVEL_GROUPS_MUST_NOT_HAVE_OCCURRANCE_IN_SOX_SCHEMA = 292;
    public static final int ATTRIBUTE_MUST_HAVE_A_DATATYPE_SPECIFIED_IN_SOX_SCHEMA = 293;
    public static final int ATTRIBUTE_VALUE_PAIRS_PARSE_ERROR = 294;
    /**
     * This is the only String constant. It is a message text rather than a numeric code, so it
     * appears in none of the int class arrays and cannot be used where an int code is expected.
     */
    public static final String INVALID_SCHEMA_FLAVOR = "Invalid schema Flavor";
    public static final int SOX_DTD_VALIDATION_ERROR = 296;
    public static final int QUALIFIED_NAMES_ARE_NOT_ALLOWED_HERE = 297;
    public static final int VALUE_IS_NOT_VALID_IN_THIS_COLUMN = 298;
    public static final int EXTRA_COMMAS_IN_CONTENT_MODEL = 299;
    public static final int REFFERED_PE_CONTAINS_INVALID_CHARACTER = 300;
    public static final int XML_DOCS_IN_INTERNAL_SUBSETS_NOT_CURRENTLY_SUPPORTED = 301;
    public static final int OBJECT_LIST_SHOULD_BE_THE_ROOT_ELEMENT = 302;
    public static final int ATTRIBUTES_NOT_SUPPORTED_WITH_THIS_TAG = 303;
    public static final int TAG_MUST_NOT_BE_EMPTY = 304;
    public static final int PARENT_ELEMENT_MUST_EXISTS_TO_CREATE_THIS_ATTRIBUTE = 308;
    public static final int DECL_ADJUNCT_PARSING_ERROR = 311;
    public static final int NAMESPACE_OF_EXTERNAL_MODULE_MUST_MATCH_NAMESPACE_OF_TOP_LEVEL_SCHEMA = 312;
    public static final int GROUPS_NOT_ALLOWED_IN_ALL_MODELS = 313;
    public static final int ONLY_OPTIONAL_AND_REPEATED_ALLOWED_IN_ALL_MODELS = 314;
    public static final int SCHEMA_LEVEL_ADJUNCT_PARSING_ERROR = 315;
    public static final int ATTRIBUTE_OWNER_NOT_FOUND = 316;
    public static final int UNNAMED_ATTRIBUTE_FOUND = 317;
    public static final int CANNOT_ASSIGN_ATTRIBUTE_TO_COMPLEX_TYPED_ELEMENT = 318;
    public static final int UNKNOWN_TYPE = 319;
    public static final int REFERRED_ELEMENT_DOES_NOT_EXISTS = 320;
    public static final int BASE_TYPE_NOT_FOUND = 326;
    /**
     * 327 is placed in TO_IGNORE and in none of the class arrays. The codes on either side of it,
     * 326 and 328, are both in SEMANTIC_CLASS.
     */
    public static final int NON_DETERMINISTIC_CM = 327;
    public static final int MAXOCCURS_LESS_THAN_MINOCCURS = 328;
    public static final int COMPLEXTYPE_WITH_COMPLEX_CONTENT_CANNOT_DERIVE_FROM_SIMPLE_TYPE = 330;
    /**
     * 999 is the highest code and sits outside every band. It is listed last in SEMANTIC_CLASS, so
     * unspecified errors are classed as semantic.
     */
    public static final int UNSPECIFIED_ERROR = 999;
    /**
     * Codes for input that breaks the basic form of the markup: quoting, unexpected characters,
     * malformed declarations, references and content models, and failures with encoding,
     * processing instructions and attribute-value pairs. The array reference is final, but its
     * entries are not, so a write through it would change the class of a code for every user.
     */
    public static final int[] WELL_FORMEDNESS_CLASS =
    {
        ENTITY_VALUES_MUST_BE_ENCLOSED_IN_QUOTES,
        ATTRIBUTE_VALUES_MUST_BE_ENCLOSED_IN_QUOTES,
        SYSTEM_ID_MUST_BE_ENCLOSED_IN_QUOTES,
        ENTITY_VALUES_MUST_BE_ENCLOSED_IN_QUOTES_NEW,
        UNEXPECTED_CHARACTER,
        DECLARATION_CONTAINS_AN_UNRECOGNIZED_CHARACTER,
        UNRECOGNIZED_DECLARATION,
        UNRECOGNIZED_START_TO_A_DECLARATION,
        CONTENT_MODEL_SHOULD_BE_ENCLOSED_IN_PARENTHESES,
        EXPECTING_ANY_EMPTY_CDATA_OR_RCDATA,
        EXPECTING_ANY_OR_EMPTY,
        CONTENT_MODEL_TERM_CONTAINS_AN_UNRECOGNIZED_CHARACTER,
        CONTROL_MODEL_TERM_CONTAINS_AN_UNRECOGNIZED_CHARACTER,
        UNKNOWN_ATTRIBUTE_TYPE,
        NOTATION_LIST_DID_NOT_START_OR_END_AS_EXPECTED,
        ENUMERATION_LIST_CONTAINS_AN_UNRECOGNIZED_CHARACTER,
        UNKNOWN_TYPE_OF_DEFAULT,
        CAN_NOT_UNDERSTAND_IN_THE_CONDITIONAL,
        EXPECTED_BRACET_AS_START_OF_CONDITIONAL,
        CONDITION_DID_NOT_END_AS_EXPECTED,
        INVALID_NUMBER,
        REFERENCE_DID_NOT_END_AS_EXPECTED,
        EXPECTED_PUBLIC_OR_SYSTEM,
        EXPECTED_NDATA,
        DECLARATION_DID_NOT_END_AS_EXPECTED,
        EXPECTED_PUBLIC_OR_SYSTEM_BUT_FOUND_OTHERS,
        ENTITY_REFERENCE_DID_NOT_END_WITH_COLON,
        LIST_CONTAINS_UNEXPECTED_CHARACTER,
        PARSER_ERROR,
        ERRORS_ENCOUNTERED_WHILE_PARSING,
        UNSUPPORTED_ENCODING,
        UNABLE_TO_PARSE_XML_PI,
        ATTRIBUTE_VALUE_PAIRS_PARSE_ERROR,
        EXTRA_COMMAS_IN_CONTENT_MODEL,
        UNNAMED_ATTRIBUTE_FOUND
    } ;

    /**
     * Codes for rules on names, IDs, default values, notations, content models, namespaces and the
     * root structure of schema documents, together with failures to read files, URLs and external
     * subsets. The trailing comma after the last entry is allowed in a Java array initializer and
     * adds no element.
     */
    public static final int[] SYNTACTIC_CLASS =
    {
        UNABLE_TO_READ_EXTERNAL_SUBSET,
        UNKNOWN_NOTATION_OR_DATA_TYPE,
        SYSTEM_ID_FOR_THIS_ENTITY_IS_EMPTY,
        A_NOTATION_ATTRIBUTE_HAS_ALREADY_BEEN_DEFINED,
        INVALID_OCCURRENCE_RANGES,
        RECURSIVE_REFERENCED_ENTITY,
        NAME_REQUIRED,
        FIRST_CHARACTER_ERROR,
        NAMES_MAY_NOT_CONTAIN_SUCH_CHARACTER,
        NAMES_MUST_bE_A_SINGLE_WORD,
        NAMES_MUST_BE_UNIQUE,
        ONLY_ONE_ATTRIBUTE_OF_TYPE_ID,
        MORE_THAN_ONE_ATTRIBUTE_NAMED,
        ID_ATTRIBUTE_MUST_HAVE_A_DEFAULT,
        CONTAIN_INVALID_CHARACTER,
        DEFAULT_VALUE_MUST_MATCH_EXISTING_GENERAL_ENTITY,
        DEFAULT_VALUE_MUST_MATCH_GENERAL_ENTITY_WITH_NOTATION,
        MULTIPLE_VALUES_SHOULD_BE_SEPARATED_BY_SPACES,
        NOT_A_VALID_PUBLIC_ID,
        NOT_A_VALID_NOTATION,
        NOTATION_NOT_FOUND,
        NOT_A_VALID_NAME,
        NESTED_PARENTHESES_FOUND,
        OCCURRENCE_SYMBOL_FOUND,
        SEQUENCE_FOUND,
        ASTERIK_NOT_FOUND,
        USE_PARENTHESES_TO_SEPARATE_SEQUENCE_AND_CHOISE,
        DECLARATION_MUST_APPEAR_BEFORE_BEING_REFERENCED,
        AT_LEASTONE_POTENTIAL_VALUE_MUST_BE_DEFINED_FOR_ENUMATION,
        AT_LEAST_POTENTIAL_VALUE_MUST_BE_DEFINED_FOR_NOTATION,
        NAMESPCE_PREFIX_DOES_NOT_EXIST,
        NOT_RECOGNIZABLE,
        NOT_A_DEFINED_NAMESPACE_IN_ATTRIBUTE_DECLARATION,
        NOT_A_DEFINED_NAMESPACE_IN_ELEMENT_DECLARATION,
        FILE_OR_URL_NOT_FIND,
        UNABLE_TO_LOCATE_HOST_FOR_URL,
        FILE_IO_ERROR_TO_ADD_CONTENTS_OF_SUBSET,
        NOT_A_DEFINED_NAMESPACE_IN_MODEL_GROUP_DECLARATION,
        NOT_A_DEFINED_NAMESPACE_IN_ATTRIBUTE_GROUP_DECLARATION,
        UNRECOGNIZED_ATTRIBUTE,
        GIVEN_ITS_CONTENT_MODEL_IT_SHOULD_NOT_CONTAIN_ANY_ELEMENT,
        DESCRIPTIONS_MUST_BE_PART_OF_ATTRIBUTE_OR_ELEMENT_TYPE,
        INVALID_OCCURANCE_VALUES,
        DATATYPE_TAG_IS_ONLY_VALID_WITH_ATTRIBUTE_AND_ELEMENT_TYPE,
        SCHEMA_SHOULD_BE_THE_ROOT_ELEMENT,
        SUCH_ORDER_IS_NOT_A_VALID_VALUE,
        REQUIRED_ATTRIBUTE_MUST_BE_YES_OR_NO,
        XML_DATA_REDUCED_SUBSET_DOES_NOT_SUPPORT_ENUMERATION,
        PCDATA_MAY_BE_THE_FIRST_TERM_IN_MIXTED_CONTENT_MODEL,
        A_EXTENSION_OF_THIS_ELEMENT,
        PCDATA_MAY_ONLY_APPEAR_IN_THE_TOP_LEVEL_GROUP,
        XMLNS_SHOULD_BE_DECLARED,
        A_CONTENT_MODEL_WITHOUT_CHILDREN_IS_INCOMPLETE,
        NAME_SHOULD_NOT_BE_AN_INTRINSIC_DATATYPE_NAME,
        QUALIFIED_NAMES_ARE_NOT_ALLOWED_HERE,
        REFFERED_PE_CONTAINS_INVALID_CHARACTER,
        OBJECT_LIST_SHOULD_BE_THE_ROOT_ELEMENT,
        ATTRIBUTES_NOT_SUPPORTED_WITH_THIS_TAG,
        TAG_MUST_NOT_BE_EMPTY,
        NAMESPACE_OF_EXTERNAL_MODULE_MUST_MATCH_NAMESPACE_OF_TOP_LEVEL_SCHEMA,
        GROUPS_NOT_ALLOWED_IN_ALL_MODELS,
        ONLY_OPTIONAL_AND_REPEATED_ALLOWED_IN_ALL_MODELS,
        ATTRIBUTE_OWNER_NOT_FOUND,
    };
    /**
     * Thirteen syntactic codes: 277 first, then the contiguous OSC_ run from 278 to 289. None of
     * them is repeated in SYNTACTIC_CLASS.
     */
    public final static int[] OSC_SYNTACTIC_CLASS =
    {
        ALL_ATTRIBUTE_BUT_ENCODING_DROPPED_FROM_XML,
        OSC_STRINGS_MUST_HAVE_THEIR_OSC_LENGTH,
        OSC_CURRENCY_MUST_HAVE_THEIR_OSCDT_IN_OSC_SCHEMA,
        OSC_DT_MUST_BE_MONEY_STRING_TEXT_OR_DATETIME,
        OSC_LENGTH_MUST_BE_GREATER_THAN_ONE_IN_OSC_SCHEMA,
        OSC_DESTROY_MUST_BE_WARN_OR_NO_IN_OSC_SCHEMA,
        OSC_RENAME_MUST_BE_A_VALID_NAME_IN_OSC_SCHEMA,
        OSC_GROUPS_ARE_NOT_PERMITTED_IN_OSC_SCHEMA,
        OSC_ONLY_MANY_MODELS_PERMITTED_IN_OSC_SCHEMA,
        OSC_MIXED_MODELS_NOT_PERMITTED_IN_OSC_SCHEMA,
        OSC_TEXT_ELEMENTS_MUST_HAVE_A_DATATYPE_SPECIFIED,
        OSC_ATTRIBUTE_MUST_HAVE_A_DATATYPE_SPECIFIED,
        OSC_NAMESPACE_ERROR_IN_SCHEMA
    };
    /**
     * Four codes, 291 to 293 and 296, whose names all refer to SOX. They are kept apart from
     * SYNTACTIC_CLASS and SEMANTIC_CLASS, even though the SOX version-number code 243 is listed as
     * semantic.
     */
    public static final int[] SOX_SYNTACTIC_CLASS =
    {
        MIXED_MODEL_NOT_PERMITTED_IN_SOX_SCHEMA,
        TOP_LEVEL_GROUPS_MUST_NOT_HAVE_OCCURRANCE_IN_SOX_SCHEMA,
        ATTRIBUTE_MUST_HAVE_A_DATATYPE_SPECIFIED_IN_SOX_SCHEMA,
        SOX_DTD_VALIDATION_ERROR
    };

    /**
     * Codes for references that cannot be resolved, duplicate or missing definitions, and problems
     * with datatypes, derivation and occurrence bounds. It includes the bare literal 321, which no
     * constant in this interface names, and it ends with the catch-all 999.
     */
    public static final int[] SEMANTIC_CLASS =
    {
        UNABLE_TO_LOCATE_GENERAL_ENTITY,
        UNABLE_TO_LOCATE_PARAMETER_ENTITY,
        THIS_DATATYPE_DOES_NOT_SUPPORT_THIS_FACET,
        EXPECTED_A_NUMBER,
        DECLARATION_NOT_FOUND_OR_TOO_MANY,
        TYPES_NOT_RECOGNIZED,
        SUCH_ATTRIBUTE_SET_DOES_NOT_EXIST,
        SUCH_ELEMENT_TYPE_DOES_NOT_EXIST,
        SUCH_ELEMENT_TYPE_DEFINED_MORE_THAN_ONCE,
        ELEMENT_TYPE_APPEAR_MORE_THAN_ONCE,
        ELMENT_TYPE_NOT_DEFINED,
        DEFAULT_VALUE_MUST_MATCH_CONSTRAINT_VALUE,
        ELMENT_TYPE_NOT_FOUND,
        ATTRIBUTE_TYPE_NOT_FOUND,
        SOX_SCHEMA_DOES_NOT_HAVE_RIGHT_VERSION_NUMBER,
        UNKNOWN_DATATYPE,
        UNKNOWN_CONTENT_VALUE,
        VALUE_CONSTRAINTS_ONLY_VALID_FOR_ENUMERATION,
        DT_TYPE_NOT_DEFINED_FOR_DATATYPE,
        REFERENCE_A_UNEXISTED_GLOBAL_ATTRIBUTE,
        DUPLICATE_GLOBAL_ATTRIBUTE,
        CANNOT_EXTEND_ITSELF,
        SUPER_TYPE_NOT_FOUND,
        PARENT_ELEMENT_MUST_EXISTS_TO_CREATE_THIS_ATTRIBUTE,
        DECL_ADJUNCT_PARSING_ERROR,
        SCHEMA_LEVEL_ADJUNCT_PARSING_ERROR,
        UNKNOWN_TYPE,
        REFERRED_ELEMENT_DOES_NOT_EXISTS,
        321,
        BASE_TYPE_NOT_FOUND,
        MAXOCCURS_LESS_THAN_MINOCCURS,
        COMPLEXTYPE_WITH_COMPLEX_CONTENT_CANNOT_DERIVE_FROM_SIMPLE_TYPE,
        UNSPECIFIED_ERROR
    };

    /**
     * Codes for unsupported features, options that are not understood, values not valid in
     * context, and conversion notices. Like SEMANTIC_CLASS, it holds one bare literal, 329, that
     * has no named constant here; the trailing comma adds no element.
     */
    public static final int[] MISCELLANEOUS_CLASS =
    {
        DATA_TYPE_SPECIFICATION_REFERS_TO_AN_UNKNOWN_ATTRIBUTION,
        CONDITONALS_ARE_NOT_SUPPORTED,
        IGNORE_SECTIONS_ARE_NOT_SUPPORTED,
        OPTIONS_NOT_UNDERSTOOD,
        INVALID_ENTRY_FORM,
        REFERENCED_ENTITY_DOES_NOT_CORRESPOND_TO_SUPPORT_USAGE,
        NOT_ELEMENT_TYPE_OR_ATTRIBUTE_SET,
        BEING_USED_IN_A_DIFFERENT_CONTEXT,
        NO_MEANINGFUL_CONSTRAINTS,
        ORDER_SHOULD_EQUAL_TO_MANY,
        USE_OF_PI_IS_RESERVED_FOR_XML,
        CONVERSION_SCAN_ERROR,
        ALL_ATTRIBUTE_BUT_ENCODING_DROPPED_FROM_XML,
        VALUE_IS_NOT_VALID_IN_THIS_COLUMN,
        XML_DOCS_IN_INTERNAL_SUBSETS_NOT_CURRENTLY_SUPPORTED,
        CANNOT_ASSIGN_ATTRIBUTE_TO_COMPLEX_TYPED_ELEMENT,
        329,
    } ;

    /**
     * All thirty SGML_ codes, in order from 101 to 130. Because the band is contiguous, comparing
     * the array length with the size of that range shows whether a code was added to the constants
     * but not here.
     */
    public static final int[] SGML_WELL_FORMEDNESS_CLASS =
    {
        SGML_TAG_REQUIREMENT_IGNORED,
        SGML_AND_WAS_CHANGED_TO_OR,
        SGML_AGGREGATED_ELEMENT_DECLARATIONS_SPLIT_APART,
        SGML_ELMENT_NAME_LIST_CONTAINED_AN_UNEXPECTED_CHARACTER,
        SGML_ATTRIBUTE_DECLARATIONS_SPLIT_APART,
        SGML_ATTRIBUTE_TYPE_CONVERTED_TO_CDATA,
        SGML_ATTRIBUTE_CONVERTED_TO_NMTOKEN,
        SGML_ATTRIBUTE_TYPE_CONVERTED_TO_NMTOKENS,
        SGML_PUBLIC_REFERENCE_MISSING_A_SYSTEM_REFERENCE,
        SGML_ENTITY_REFERENCE_DID_NOT_END_WITH_A_COLON,
        SGML_CONTENT_MODEL_IN_OR_EXCLUSION_IGNORED,
        SGML_CONTENT_MODEL_CHANGED_TO_PCDATA,
        SGML_ATTRIBUTE_VALUES_MUST_BE_ENCLOSED_IN_QUOTES,
        SGML_EXPECTED_COMMENT_BUT_FOUND_OTHERS,
        SGML_COMMENTS_WITHIN_A_DECLARATION_ARE_NOT_ALLOWED,
        SGML_ATTRIBUTE_CONVERTED_TO_IMPLIED,
        SGML_SDATA_ENTITY_VALUE_WILL_BE_TREATED_AS_NORMAL_REPLACED_TEXT,
        SGML_SPECIAL_ATTRIBUTE_LIST_IGNORED,
        SGML_UPPERCASE,
        SGML_CONTENT_NOT_AVAILABLE_IN_XML,
        SGML_CDATA_ENTITY_VALUE_WILL_BE_TREATED_AS_NORMAL_REPLACED_TEXT,
        SGML_PI_ENTITY_VALUE_WILL_BE_TREATED_AS_NORMAL_REPLACED_TEXT,
        SGML_STARTTAG_ENTITY_VALUE_INCORRECTLY_SURROUNDED,
        SGML_ENDTAG_INCORRECTLY_SURROUNDED,
        SGML_MD_ENTITY_VALUE_INCORRECTLY_SURROUNDED,
        SGML_MS_ENTITY_VALUE_INCORRECTLY_SURROUNDED,
        SGML_DEFAULT_ENTITY_VALUE_IGNORED,
        SGML_EXTERNAL_ENTITY_TREATED_PARSED,
        SGML_UNKNOWN_ENTITY_NAME,
        SGML_COMMENT_SYNTAX_NOT_UNDERSTOOD,
    };

    /**
     * Codes to be skipped instead of classified. Its single entry, 327, is in none of the class
     * arrays above, so any code that groups errors by class will never count it in a class.
     */
    public static final int[] TO_IGNORE =
    {
        // Non-deterministic content models are not reported.
        NON_DETERMINISTIC_CM,
    };
}
