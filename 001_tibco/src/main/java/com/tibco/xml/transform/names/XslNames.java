package com.tibco.xml.transform.names;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.math.BigDecimal;

/**
 * Miscellaneous names and constants used by Xsl
 *
 * 
 */
public class XslNames {

  /**
   * The default and corresponding namespace URI for xsl.
   */
  public static final String XSL_NS = "http://www.w3.org/1999/XSL/Transform";

  /**
   * Holds constants only and is never instantiated.
   */
  private XslNames() {
  }
  
  /**
   * 1.0 version
   */
  public static final BigDecimal VERSION_1_0 = new BigDecimal("1.0");
  /**
   * 1.1 version
   */
  public static final BigDecimal VERSION_1_1 = new BigDecimal("1.1");
  /**
   * 2.0 version
   */
  public static final BigDecimal VERSION_2_0 = new BigDecimal("2.0");

  //-----------------------------------------------
  // XSL element names

  /**
   * Expanded name for apply-templates
   *
   */
  public static final ExpandedName XSL_APPLY_TEMPLATES = ExpandedName.makeName(XSL_NS, "apply-templates");
  /**
   * Expanded name for attribute
   *
   */
  public static final ExpandedName XSL_ATTRIBUTE = ExpandedName.makeName(XSL_NS, "attribute");
  /**
   * Expanded name for attribute-set
   *
   */
  public static final ExpandedName XSL_ATTRIBUTE_SET = ExpandedName.makeName(XSL_NS, "attribute-set");
  /**
   * Expanded name for call-template
   *
   */
  public static final ExpandedName XSL_CALL_TEMPLATE = ExpandedName.makeName(XSL_NS, "call-template");
  /**
   * Expanded name for choose
   *
   */
  public static final ExpandedName XSL_CHOOSE = ExpandedName.makeName(XSL_NS, "choose");
  /**
   * Expanded name for comment
   *
   */
  public static final ExpandedName XSL_COMMENT = ExpandedName.makeName(XSL_NS, "comment");
  /**
   * Expanded name for copy
   *
   */
  public static final ExpandedName XSL_COPY = ExpandedName.makeName(XSL_NS, "copy");
  /**
   * Expanded name for copy-of
   *
   */
  public static final ExpandedName XSL_COPY_OF = ExpandedName.makeName(XSL_NS, "copy-of");
  /**
   * Expanded name for decimal-format
   *
   */
  public static final ExpandedName XSL_DECIMAL_FORMAT = ExpandedName.makeName(XSL_NS, "decimal-format");
  /**
   * Expanded name for element
   *
   */
  public static final ExpandedName XSL_ELEMENT = ExpandedName.makeName(XSL_NS, "element");
  /**
   * Expanded name for for
   *
   */
  public static final ExpandedName XSL_FOR = ExpandedName.makeName(XSL_NS, "for");
  /**
   * Expanded name for for-each
   *
   */
  public static final ExpandedName XSL_FOR_EACH = ExpandedName.makeName(XSL_NS, "for-each");
  /**
   * Expanded name for for-each-group
   *
   */
  public static final ExpandedName XSL_FOR_EACH_GROUP = ExpandedName.makeName(XSL_NS, "for-each-group");
  /**
   * Expanded name for function
   *
   */
  public static final ExpandedName XSL_FUNCTION = ExpandedName.makeName(XSL_NS, "function");
  /**
   * Expanded name for if
   *
   */
  public static final ExpandedName XSL_IF = ExpandedName.makeName(XSL_NS, "if");
  /**
   * Expanded name for import
   *
   */
  public static final ExpandedName XSL_IMPORT = ExpandedName.makeName(XSL_NS, "import");
  /**
   * Expanded name for in
   *
   */
  public static final ExpandedName XSL_IN = ExpandedName.makeName(XSL_NS, "in");
  /**
   * Expanded name for include
   *
   */
  public static final ExpandedName XSL_INCLUDE = ExpandedName.makeName(XSL_NS, "include");
  /**
   * Expanded name for key
   *
   */
  public static final ExpandedName XSL_KEY = ExpandedName.makeName(XSL_NS, "key");
  /**
   * Expanded name for let
   *
   */
  public static final ExpandedName XSL_LET = ExpandedName.makeName(XSL_NS, "let");
  /**
   * Expanded name for message
   */
  public static final ExpandedName XSL_MESSAGE = ExpandedName.makeName(XSL_NS, "message");
  /**
   * Expanded name for namespace
   *
   */
  public static final ExpandedName XSL_NAMESPACE = ExpandedName.makeName(XSL_NS, "namespace");
  /**
   * Expanded name for namespace-alias
   *
   */
  public static final ExpandedName XSL_NAMESPACE_ALIAS = ExpandedName.makeName(XSL_NS, "namespace-alias");
  /**
   * Expanded name for number
   *
   */
  public static final ExpandedName XSL_NUMBER = ExpandedName.makeName(XSL_NS, "number");
  /**
   * Expanded name for otherwise
   *
   */
  public static final ExpandedName XSL_OTHERWISE = ExpandedName.makeName(XSL_NS, "otherwise");
  /**
   * Expanded name for output
   *
   */
  public static final ExpandedName XSL_OUTPUT = ExpandedName.makeName(XSL_NS, "output");
  /**
   * Expanded name for param
   *
   */
  public static final ExpandedName XSL_PARAM = ExpandedName.makeName(XSL_NS, "param");
  /**
   * Expanded name for preserve-space
   *
   */
  public static final ExpandedName XSL_PRESERVE_SPACE = ExpandedName.makeName(XSL_NS, "preserve-space");
  /**
   * Expanded name for processing-instruction
   *
   */
  public static final ExpandedName XSL_PROCESSING_INSTRUCTION = ExpandedName.makeName(XSL_NS, "processing-instruction");
  /**
   * Expanded name for result
   *
   */
  public static final ExpandedName XSL_RESULT = ExpandedName.makeName(XSL_NS, "result");
  /**
   * Expanded name for result-document
   *
   */
  public static final ExpandedName XSL_RESULT_DOCUMENT = ExpandedName.makeName(XSL_NS, "result-document");
  /**
   * Expanded name for script
   */
  public static final ExpandedName XSL_SCRIPT = ExpandedName.makeName(XSL_NS, "script");
  /**
   * Expanded name for sequence
   *
   */
  public static final ExpandedName XSL_SEQUENCE = ExpandedName.makeName(XSL_NS, "sequence");
  /**
   * Expanded name for sort
   *
   */
  public static final ExpandedName XSL_SORT = ExpandedName.makeName(XSL_NS, "sort");
  /**
   * Expanded name for strip-space
   *
   */
  public static final ExpandedName XSL_STRIP_SPACE = ExpandedName.makeName(XSL_NS, "strip-space");
  /**
   * Expanded name for stylesheet
   *
   */
  public static final ExpandedName XSL_STYLESHEET = ExpandedName.makeName(XSL_NS, "stylesheet");
  /**
   * Expanded name for template
   *
   */
  public static final ExpandedName XSL_TEMPLATE = ExpandedName.makeName(XSL_NS, "template");
  /**
   * Expanded name for text
   *
   */
  public static final ExpandedName XSL_TEXT = ExpandedName.makeName(XSL_NS, "text");
  /**
   * Expanded name for transform.
   *
   */
  public static final ExpandedName XSL_TRANSFORM = ExpandedName.makeName(XSL_NS, "transform");
  /**
   * Expanded name for value-of
   *
   */
  public static final ExpandedName XSL_VALUE_OF = ExpandedName.makeName(XSL_NS, "value-of");
  /**
   * Expanded name for variable
   *
   */
  public static final ExpandedName XSL_VARIABLE = ExpandedName.makeName(XSL_NS, "variable");
  /**
   * Expanded name for when
   *
   */
  public static final ExpandedName XSL_WHEN = ExpandedName.makeName(XSL_NS, "when");
  /**
   * Expanded name for while
   *
   */
  public static final ExpandedName XSL_WHILE = ExpandedName.makeName(XSL_NS, "while");
  /**
   * Expanded name for with-param
   *
   */
  public static final ExpandedName XSL_WITH_PARAM = ExpandedName.makeName(XSL_NS, "with-param");
  
  //-----------------------------------------------
  //XSL attribute names

  /**
   * Expanded name for as
   */
  public static final ExpandedName NO_NS_AS = ExpandedName.makeName(NoNamespace.URI, "as");
  /**
   * Expanded name for before
   */
  public static final ExpandedName NO_NS_BEFORE = ExpandedName.makeName(NoNamespace.URI, "before");
  /**
   * Expanded name for case-order
   */
  public static final ExpandedName NO_NS_CASE_ORDER = ExpandedName.makeName(NoNamespace.URI, "case-order");
  /**
   * Expanded name for cdata-section-elements
   */
  public static final ExpandedName NO_NS_CDATA_SECTION_ELEMENTS = ExpandedName.makeName(NoNamespace.URI, "cdata-section-elements");
  /**
   * Expanded name for code
   */
  public static final ExpandedName NO_NS_CODE = ExpandedName.makeName(NoNamespace.URI, "code");
  /**
   * Expanded name for context
   */
  public static final ExpandedName NO_NS_CONTEXT = ExpandedName.makeName(NoNamespace.URI, "context");
  /**
   * Expanded name for copy-namespaces
   */
  public static final ExpandedName NO_NS_COPY_NAMESPACES = ExpandedName.makeName(NoNamespace.URI, "copy-namespaces");
  /**
   * Expanded name for count
   */
  public static final ExpandedName NO_NS_COUNT = ExpandedName.makeName(NoNamespace.URI, "count");
  /**
   * Expanded name for data-type
   */
  public static final ExpandedName NO_NS_DATA_TYPE = ExpandedName.makeName(NoNamespace.URI, "data-type");
  /**
   * Expanded name for default-collation
   */
  public static final ExpandedName NO_NS_DEFAULT_COLLATION = ExpandedName.makeName(NoNamespace.URI, "default-collation");
  /**
   * Expanded name for disable-output-escaping
   */
  public static final ExpandedName NO_NS_DISABLE_OUTPUT_ESCAPING = ExpandedName.makeName(NoNamespace.URI, "disable-output-escaping");
  /**
   * Expanded name for doctype-system
   */
  public static final ExpandedName NO_NS_DOCTYPE_SYSTEM = ExpandedName.makeName(NoNamespace.URI, "doctype-system");
  /**
   * Expanded name for doctype-public
   */
  public static final ExpandedName NO_NS_DOCTYPE_PUBLIC = ExpandedName.makeName(NoNamespace.URI, "doctype-public");
  /**
   * Expanded name for elements
   */
  public static final ExpandedName NO_NS_ELEMENTS = ExpandedName.makeName(NoNamespace.URI, "elements");
  /**
   * Expanded name for encoding
   */
  public static final ExpandedName NO_NS_ENCODING = ExpandedName.makeName(NoNamespace.URI, "encoding");
  /**
   * Expanded name for exclude-result-prefixes
   */
  public static final ExpandedName NO_NS_EXCLUDE_RESULT_PREFIXES = ExpandedName.makeName(NoNamespace.URI, "exclude-result-prefixes");
  /**
   * Expanded name for extension-element-prefixes
   */
  public static final ExpandedName NO_NS_EXTENSION_ELEMENT_PREFIXES = ExpandedName.makeName(NoNamespace.URI, "extension-element-prefixes");
  /**
   * Expanded name for format
   */
  public static final ExpandedName NO_NS_FORMAT = ExpandedName.makeName(NoNamespace.URI, "format");
  /**
   * Expanded name for from
   */
  public static final ExpandedName NO_NS_FROM = ExpandedName.makeName(NoNamespace.URI, "from");
  /**
   * Expanded name for group-by
   */
  public static final ExpandedName NO_NS_GROUP_BY = ExpandedName.makeName(NoNamespace.URI, "group-by");
  /**
   * Expanded name for group-adjacent
   */
  public static final ExpandedName NO_NS_GROUP_ADJACENT = ExpandedName.makeName(NoNamespace.URI, "group-adjacent");
  /**
   * Expanded name for group-starting-with
   */
  public static final ExpandedName NO_NS_GROUP_STARTING_WITH = ExpandedName.makeName(NoNamespace.URI, "group-starting-with");
  /**
   * Expanded name for group-ending-with
   */
  public static final ExpandedName NO_NS_GROUP_ENDING_WITH = ExpandedName.makeName(NoNamespace.URI, "group-ending-with");
  /**
   * Expanded name for grouping-separator
   */
  public static final ExpandedName NO_NS_GROUPING_SEPARATOR = ExpandedName.makeName(NoNamespace.URI, "grouping-separator");
  /**
   * Expanded name for grouping-size
   */
  public static final ExpandedName NO_NS_GROUPING_SIZE = ExpandedName.makeName(NoNamespace.URI, "grouping-size");
  /**
   * Expanded name for href
   */
  public static final ExpandedName NO_NS_HREF = ExpandedName.makeName(NoNamespace.URI, "href");
  /**
   * Expanded name for id
   */
  public static final ExpandedName NO_NS_ID = ExpandedName.makeName(NoNamespace.URI, "id");
  /**
   * Expanded name for indent
   */
  public static final ExpandedName NO_NS_INDENT = ExpandedName.makeName(NoNamespace.URI, "indent");
  /**
   * Expanded name for lang
   */
  public static final ExpandedName NO_NS_LANG = ExpandedName.makeName(NoNamespace.URI, "lang");
  /**
   * Expanded name for letter-value
   */
  public static final ExpandedName NO_NS_LETTER_VALUE = ExpandedName.makeName(NoNamespace.URI, "letter-value");
  /**
   * Expanded name for name
   */
  public static final ExpandedName NO_NS_NAME = ExpandedName.makeName(NoNamespace.URI, "name");
  /**
   * Expanded name for namespace
   */
  public static final ExpandedName NO_NS_NAMESPACE = ExpandedName.makeName(NoNamespace.URI, "namespace");
  /**
   * Expanded name for level
   */
  public static final ExpandedName NO_NS_LEVEL = ExpandedName.makeName(NoNamespace.URI, "level");
  /**
   * Expanded name for match
   */
  public static final ExpandedName NO_NS_MATCH = ExpandedName.makeName(NoNamespace.URI, "match");
  /**
   * Expanded name for method
   */
  public static final ExpandedName NO_NS_METHOD = ExpandedName.makeName(NoNamespace.URI, "method");
  /**
   * Expanded name for mode
   */
  public static final ExpandedName NO_NS_MODE = ExpandedName.makeName(NoNamespace.URI, "mode");
  /**
   * Expanded name for optional
   */
  public static final ExpandedName NO_NS_OPTIONAL = ExpandedName.makeName(NoNamespace.URI, "optional");
  /**
   * Expanded name for order
   */
  public static final ExpandedName NO_NS_ORDER = ExpandedName.makeName(NoNamespace.URI, "order");
  /**
   * Expanded name for ordinal
   */
  public static final ExpandedName NO_NS_ORDINAL = ExpandedName.makeName(NoNamespace.URI, "ordinal");
  /**
   * Expanded name for omit-xml-declaration
   */
  public static final ExpandedName NO_NS_OMIT_XML_DECLARATION = ExpandedName.makeName(NoNamespace.URI, "omit-xml-declaration");
  /**
   * Expanded name for override
   */
  public static final ExpandedName NO_NS_OVERRIDE = ExpandedName.makeName(NoNamespace.URI, "override");
  /**
   * Expanded name for priority
   */
  public static final ExpandedName NO_NS_PRIORITY = ExpandedName.makeName(NoNamespace.URI, "priority");
  /**
   * Expanded name for prefix
   */
  public static final ExpandedName NO_NS_PREFIX = ExpandedName.makeName(NoNamespace.URI, "prefix");
  /**
   * Expanded name for result-prefix
   */
  public static final ExpandedName NO_NS_RESULT_PREFIX = ExpandedName.makeName(NoNamespace.URI, "result-prefix");
  /**
   * Expanded name for root
   */
  public static final ExpandedName NO_NS_ROOT = ExpandedName.makeName(NoNamespace.URI, "root");
  /**
   * Expanded name for select
   */
  public static final ExpandedName NO_NS_SELECT = ExpandedName.makeName(NoNamespace.URI, "select");
  /**
   * Expanded name for separator
   */
  public static final ExpandedName NO_NS_SEPARATOR = ExpandedName.makeName(NoNamespace.URI, "separator");
  /**
   * Expanded name for src
   */
  public static final ExpandedName NO_NS_SRC = ExpandedName.makeName(NoNamespace.URI, "src");
  /**
   * Expanded name for stylesheet-prefix
   */
  public static final ExpandedName NO_NS_STYLESHEET_PREFIX = ExpandedName.makeName(NoNamespace.URI, "stylesheet-prefix");
  /**
   * Expanded name for test
   */
  public static final ExpandedName NO_NS_TEST = ExpandedName.makeName(NoNamespace.URI, "test");
  /**
   * Expanded name for terminate
   */
  public static final ExpandedName NO_NS_TERMINATE = ExpandedName.makeName(NoNamespace.URI, "terminate");
  /**
   * Expanded name for type
   */
  public static final ExpandedName NO_NS_TYPE = ExpandedName.makeName(NoNamespace.URI, "type");
  /**
   * Expanded name for uri
   */
  public static final ExpandedName NO_NS_URI = ExpandedName.makeName(NoNamespace.URI, "uri");
  /**
   * Expanded name for url
   */
  public static final ExpandedName NO_NS_URL = ExpandedName.makeName(NoNamespace.URI, "url");
  /**
   * Expanded name for use
   */
  public static final ExpandedName NO_NS_USE = ExpandedName.makeName(NoNamespace.URI, "use");
  /**
   * Expanded name for use-attribute-sets
   */
  public static final ExpandedName NO_NS_USE_ATTRIBUTE_SETS = ExpandedName.makeName(NoNamespace.URI, "use-attribute-sets");
  /**
   * Expanded name for use-when
   */
  public static final ExpandedName NO_NS_USE_WHEN = ExpandedName.makeName(NoNamespace.URI, "use-when");
  /**
   * Expanded name for value.
   */
  public static final ExpandedName NO_NS_VALUE = ExpandedName.makeName(NoNamespace.URI, "value");
  /**
   * Expanded name for version.
   */
  public static final ExpandedName NO_NS_VERSION = ExpandedName.makeName(NoNamespace.URI, "version");
  /**
   * Expanded name for xpath-default-namespace
   */
  public static final ExpandedName NO_NS_XPATH_DEFAULT_NAMESPACE = ExpandedName.makeName(NoNamespace.URI, "xpath-default-namespace");
  
  //-----------------------------------------------
  //  Attribute names in the XSLT namespace

  /**
   * Expanded name for version.
   */
  public static final ExpandedName XSL_NS_VERSION = ExpandedName.makeName(XslNames.XSL_NS, XslNames.NO_NS_VERSION.getLocalName());
  /**
   * Expanded name for exclude-result-prefixes
   */
  public static final ExpandedName XSL_NS_EXCLUDE_RESULT_PREFIXES = ExpandedName.makeName(XSL_NS, XslNames.NO_NS_EXCLUDE_RESULT_PREFIXES.getLocalName());
  /**
   * Expanded name for extension-element-prefixes
   */
  public static final ExpandedName XSL_NS_EXTENSION_ELEMENT_PREFIXES = ExpandedName.makeName(XSL_NS, XslNames.NO_NS_EXTENSION_ELEMENT_PREFIXES.getLocalName());
  /**
   * Expanded name for use-attribute-sets
   */
  public static final ExpandedName XSL_NS_USE_ATTRIBUTE_SETS = ExpandedName.makeName(XSL_NS, XslNames.NO_NS_USE_ATTRIBUTE_SETS.getLocalName());
  /**
   * Expanded name for xpath-default-namespace
   */
  public static final ExpandedName XSL_NS_XPATH_DEFAULT_NAMESPACE = ExpandedName.makeName(XSL_NS, XslNames.NO_NS_XPATH_DEFAULT_NAMESPACE.getLocalName());
  /**
   * Expanded name for default-collation
   */
  public static final ExpandedName XSL_NS_DEFAULT_COLLATION = ExpandedName.makeName(XSL_NS, XslNames.NO_NS_DEFAULT_COLLATION.getLocalName());
  /**
   * Expanded name for use-when
   */
  public static final ExpandedName XSL_NS_USE_WHEN = ExpandedName.makeName(XSL_NS, XslNames.NO_NS_USE_WHEN.getLocalName());

  //-----------------------------------------------
  // Non-standard attributes in the XSLT namespace

  /**
   * Expanded name for trace extension
   */
  public static final ExpandedName XSL_TRACE = ExpandedName.makeName(XSL_NS, "trace");

  /**
   * Expanded name for timing extension
   */
  public static final ExpandedName XSL_TIMING = ExpandedName.makeName(XSL_NS, "timing");

  /**
   * Expanded name for version
   */
  public static final ExpandedName XSL_VERSION = ExpandedName.makeName(XslNames.XSL_NS, "version");
  
  /**
   * Expanded name for vendor
   */
  public static final ExpandedName XSL_VENDOR = ExpandedName.makeName(XslNames.XSL_NS, "vendor");

  /**
   * Expanded name for vendor-url
   */
  public static final ExpandedName XSL_VENDOR_URL = ExpandedName.makeName(XslNames.XSL_NS, "vendor-url");

  /**
   * Expanded name for product-name
   */
  public static final ExpandedName XSL_PRODUCT_NAME = ExpandedName.makeName(XslNames.XSL_NS, "product-name");

  /**
   * Expanded name for product-version
   */
  public static final ExpandedName XSL_PRODUCT_VERSION = ExpandedName.makeName(XslNames.XSL_NS, "product-version");

  //-----------------------------------------------
  // Error codes

  /** Error code XT0940. */
  public static final ExpandedName XSL_ERROR_XT0940 = ExpandedName.makeName(XSL_NS, "XT0940");

  /** Error code XT0950. */
  public static final ExpandedName XSL_ERROR_XT0950 = ExpandedName.makeName(XSL_NS, "XT0950");

}
