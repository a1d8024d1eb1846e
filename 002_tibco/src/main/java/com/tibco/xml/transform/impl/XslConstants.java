/*
 * Holds the fixed names that the transform code compares stylesheet content against, as static
 * finals in a class that is never instantiated. Instruction names pair the XSL namespace with a
 * local name, attribute names pair the no-namespace URI with one, and a later block rebuilds
 * several attribute local names in the XSL namespace. The three BigDecimal versions are parsed
 * from strings and keep scale 1, so DECIMAL_1_0 is unequal under equals() to a BigDecimal of 1
 * with scale 0, though compareTo returns 0. All fields are built once, in declaration order, at
 * class initialization.
 */
package com.tibco.xml.transform.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.math.BigDecimal;

public class XslConstants {
	/**
	 * Private, so the class only carries static names; nothing outside it can create or extend it.
	 */
	private XslConstants() {
	}

	/**
	 * A compile-time constant String, so classes that read it get the value inlined when they
	 * compile and must be recompiled if it changes, while the ExpandedName fields below pick it up
	 * at class initialization.
	 */
	public static final String NAMESPACE_URI = "http://www.w3.org/1999/XSL/Transform";

	/** The XSL decimal number 1.0 */
	public static final BigDecimal DECIMAL_1_0 = new BigDecimal("1.0");
	/** The XSL decimal number 1.1 */
	public static final BigDecimal DECIMAL_1_1 = new BigDecimal("1.1");
	/** The XSL decimal number 2.0 */
	public static final BigDecimal DECIMAL_2_0 = new BigDecimal("2.0");

	/**
	 * Instruction names follow, sorted by local name; makeName receives only a namespace and a
	 * local name, never a prefix, so these do not depend on which prefix a stylesheet binds to the
	 * XSL namespace.
	 */
	public static final ExpandedName XSL_APPLY_TEMPLATES = ExpandedName.makeName(NAMESPACE_URI, "apply-templates");
	public static final ExpandedName XSL_ATTRIBUTE = ExpandedName.makeName(NAMESPACE_URI, "attribute");
	public static final ExpandedName XSL_ATTRIBUTE_SET = ExpandedName.makeName(NAMESPACE_URI, "attribute-set");
	public static final ExpandedName XSL_CALL_TEMPLATE = ExpandedName.makeName(NAMESPACE_URI, "call-template");
	public static final ExpandedName XSL_CHOOSE = ExpandedName.makeName(NAMESPACE_URI, "choose");
	public static final ExpandedName XSL_COMMENT = ExpandedName.makeName(NAMESPACE_URI, "comment");
	public static final ExpandedName XSL_COPY = ExpandedName.makeName(NAMESPACE_URI, "copy");
	/**
	 * The local names copy and copy-of differ, so XSL_COPY and XSL_COPY_OF are separate names; the
	 * same holds for for-each and for-each-group, param and with-param, and result and
	 * result-document.
	 */
	public static final ExpandedName XSL_COPY_OF = ExpandedName.makeName(NAMESPACE_URI, "copy-of");
	public static final ExpandedName XSL_DECIMAL_FORMAT = ExpandedName.makeName(NAMESPACE_URI, "decimal-format");
	public static final ExpandedName XSL_ELEMENT = ExpandedName.makeName(NAMESPACE_URI, "element");
	public static final ExpandedName XSL_FOR = ExpandedName.makeName(NAMESPACE_URI, "for");
	public static final ExpandedName XSL_FOR_EACH = ExpandedName.makeName(NAMESPACE_URI, "for-each");
	public static final ExpandedName XSL_FOR_EACH_GROUP = ExpandedName.makeName(NAMESPACE_URI, "for-each-group");
	public static final ExpandedName XSL_FUNCTION = ExpandedName.makeName(NAMESPACE_URI, "function");
	public static final ExpandedName XSL_IF = ExpandedName.makeName(NAMESPACE_URI, "if");
	public static final ExpandedName XSL_IMPORT = ExpandedName.makeName(NAMESPACE_URI, "import");
	public static final ExpandedName XSL_IN = ExpandedName.makeName(NAMESPACE_URI, "in");
	public static final ExpandedName XSL_INCLUDE = ExpandedName.makeName(NAMESPACE_URI, "include");
	public static final ExpandedName XSL_KEY = ExpandedName.makeName(NAMESPACE_URI, "key");
	public static final ExpandedName XSL_LET = ExpandedName.makeName(NAMESPACE_URI, "let");
	public static final ExpandedName XSL_MESSAGE = ExpandedName.makeName(NAMESPACE_URI, "message");
	/**
	 * XSL_NAMESPACE shares its local name with ATTR_NAMESPACE further down but not its namespace
	 * URI, so an unprefixed attribute called namespace never matches this instruction name.
	 */
	public static final ExpandedName XSL_NAMESPACE = ExpandedName.makeName(NAMESPACE_URI, "namespace");
	public static final ExpandedName XSL_NAMESPACE_ALIAS = ExpandedName.makeName(NAMESPACE_URI, "namespace-alias");
	public static final ExpandedName XSL_NUMBER = ExpandedName.makeName(NAMESPACE_URI, "number");
	public static final ExpandedName XSL_OTHERWISE = ExpandedName.makeName(NAMESPACE_URI, "otherwise");
	public static final ExpandedName XSL_OUTPUT = ExpandedName.makeName(NAMESPACE_URI, "output");
	public static final ExpandedName XSL_PARAM = ExpandedName.makeName(NAMESPACE_URI, "param");
	public static final ExpandedName XSL_PRESERVE_SPACE = ExpandedName.makeName(NAMESPACE_URI, "preserve-space");
	public static final ExpandedName XSL_PROCESSING_INSTRUCTION = ExpandedName.makeName(NAMESPACE_URI, "processing-instruction");
	public static final ExpandedName XSL_RESULT = ExpandedName.makeName(NAMESPACE_URI, "result");
	public static final ExpandedName XSL_RESULT_DOCUMENT = ExpandedName.makeName(NAMESPACE_URI, "result-document");
	public static final ExpandedName XSL_SCRIPT = ExpandedName.makeName(NAMESPACE_URI, "script");
	public static final ExpandedName XSL_SEQUENCE = ExpandedName.makeName(NAMESPACE_URI, "sequence");
	public static final ExpandedName XSL_SORT = ExpandedName.makeName(NAMESPACE_URI, "sort");
	public static final ExpandedName XSL_STRIP_SPACE = ExpandedName.makeName(NAMESPACE_URI, "strip-space");
	/**
	 * Stylesheet and transform are separate names, so code that accepts either as the root element
	 * has to compare against both.
	 */
	public static final ExpandedName XSL_STYLESHEET = ExpandedName.makeName(NAMESPACE_URI, "stylesheet");
	public static final ExpandedName XSL_TEMPLATE = ExpandedName.makeName(NAMESPACE_URI, "template");
	public static final ExpandedName XSL_TEXT = ExpandedName.makeName(NAMESPACE_URI, "text");
	public static final ExpandedName XSL_TRANSFORM = ExpandedName.makeName(NAMESPACE_URI, "transform");
	public static final ExpandedName XSL_VALUE_OF = ExpandedName.makeName(NAMESPACE_URI, "value-of");
	public static final ExpandedName XSL_VARIABLE = ExpandedName.makeName(NAMESPACE_URI, "variable");
	public static final ExpandedName XSL_WHEN = ExpandedName.makeName(NAMESPACE_URI, "when");
	public static final ExpandedName XSL_WHILE = ExpandedName.makeName(NAMESPACE_URI, "while");
	public static final ExpandedName XSL_WITH_PARAM = ExpandedName.makeName(NAMESPACE_URI, "with-param");
	
	/**
	 * Attribute names use NoNamespace.URI because an unprefixed attribute is in no namespace, even
	 * when its element is in the XSL namespace; the blocks below are grouped roughly by first
	 * letter.
	 */
	public static final ExpandedName ATTR_AS = ExpandedName.makeName(NoNamespace.URI, "as");
	public static final ExpandedName ATTR_BEFORE = ExpandedName.makeName(NoNamespace.URI, "before");

	/**
	 * Apart from the ATTR_ fields that later ones read, field order only aids reading, since each
	 * name is reached through its own field; the l and n names, for instance, share one block.
	 */
	public static final ExpandedName ATTR_CASE_ORDER = ExpandedName.makeName(NoNamespace.URI, "case-order");
	public static final ExpandedName ATTR_CDATA_SECTION_ELEMENTS = ExpandedName.makeName(NoNamespace.URI, "cdata-section-elements");
	public static final ExpandedName ATTR_CODE = ExpandedName.makeName(NoNamespace.URI, "code");
	public static final ExpandedName ATTR_CONTEXT = ExpandedName.makeName(NoNamespace.URI, "context");
	public static final ExpandedName ATTR_COPY_NAMESPACES = ExpandedName.makeName(NoNamespace.URI, "copy-namespaces");
	public static final ExpandedName ATTR_COUNT = ExpandedName.makeName(NoNamespace.URI, "count");

	public static final ExpandedName ATTR_DATA_TYPE = ExpandedName.makeName(NoNamespace.URI, "data-type");
	public static final ExpandedName ATTR_DEFAULT_COLLATION = ExpandedName.makeName(NoNamespace.URI, "default-collation");
	public static final ExpandedName ATTR_DISABLE_OUTPUT_ESCAPING = ExpandedName.makeName(NoNamespace.URI, "disable-output-escaping");
	public static final ExpandedName ATTR_DOCTYPE_SYSTEM = ExpandedName.makeName(NoNamespace.URI, "doctype-system");
	public static final ExpandedName ATTR_DOCTYPE_PUBLIC = ExpandedName.makeName(NoNamespace.URI, "doctype-public");

	public static final ExpandedName ATTR_ELEMENTS = ExpandedName.makeName(NoNamespace.URI, "elements");
	public static final ExpandedName ATTR_ENCODING = ExpandedName.makeName(NoNamespace.URI, "encoding");
	public static final ExpandedName ATTR_EXCLUDE_RESULT_PREFIXES = ExpandedName.makeName(NoNamespace.URI, "exclude-result-prefixes");
	public static final ExpandedName ATTR_EXTENSION_ELEMENT_PREFIXES = ExpandedName.makeName(NoNamespace.URI, "extension-element-prefixes");

	public static final ExpandedName ATTR_FORMAT = ExpandedName.makeName(NoNamespace.URI, "format");
	public static final ExpandedName ATTR_FROM = ExpandedName.makeName(NoNamespace.URI, "from");

	/**
	 * The four group-* names and the two grouping-* names share a block by spelling only; each
	 * gets its own local name, so group-by and grouping-size are unrelated names.
	 */
	public static final ExpandedName ATTR_GROUP_BY = ExpandedName.makeName(NoNamespace.URI, "group-by");
	public static final ExpandedName ATTR_GROUP_ADJACENT = ExpandedName.makeName(NoNamespace.URI, "group-adjacent");
	public static final ExpandedName ATTR_GROUP_STARTING_WITH = ExpandedName.makeName(NoNamespace.URI, "group-starting-with");
	public static final ExpandedName ATTR_GROUP_ENDING_WITH = ExpandedName.makeName(NoNamespace.URI, "group-ending-with");
	public static final ExpandedName ATTR_GROUPING_SEPARATOR = ExpandedName.makeName(NoNamespace.URI, "grouping-separator");
	public static final ExpandedName ATTR_GROUPING_SIZE = ExpandedName.makeName(NoNamespace.URI, "grouping-size");

	public static final ExpandedName ATTR_HREF = ExpandedName.makeName(NoNamespace.URI, "href");
	public static final ExpandedName ATTR_ID = ExpandedName.makeName(NoNamespace.URI, "id");
	public static final ExpandedName ATTR_INDENT = ExpandedName.makeName(NoNamespace.URI, "indent");

	public static final ExpandedName ATTR_LANG = ExpandedName.makeName(NoNamespace.URI, "lang");
	public static final ExpandedName ATTR_LETTER_VALUE = ExpandedName.makeName(NoNamespace.URI, "letter-value");
	public static final ExpandedName ATTR_NAME = ExpandedName.makeName(NoNamespace.URI, "name");
	public static final ExpandedName ATTR_NAMESPACE = ExpandedName.makeName(NoNamespace.URI, "namespace");
	public static final ExpandedName ATTR_LEVEL = ExpandedName.makeName(NoNamespace.URI, "level");

	public static final ExpandedName ATTR_MATCH = ExpandedName.makeName(NoNamespace.URI, "match");
	public static final ExpandedName ATTR_METHOD = ExpandedName.makeName(NoNamespace.URI, "method");
	public static final ExpandedName ATTR_MODE = ExpandedName.makeName(NoNamespace.URI, "mode");

	public static final ExpandedName ATTR_OPTIONAL = ExpandedName.makeName(NoNamespace.URI, "optional");
	/**
	 * order and ordinal are distinct local names despite the shared start, as are uri and url
	 * further down.
	 */
	public static final ExpandedName ATTR_ORDER = ExpandedName.makeName(NoNamespace.URI, "order");
	public static final ExpandedName ATTR_ORDINAL = ExpandedName.makeName(NoNamespace.URI, "ordinal");
	public static final ExpandedName ATTR_OMIT_XML_DECLARATION = ExpandedName.makeName(NoNamespace.URI, "omit-xml-declaration");
	public static final ExpandedName ATTR_OVERRIDE = ExpandedName.makeName(NoNamespace.URI, "override");

	public static final ExpandedName ATTR_PRIORITY = ExpandedName.makeName(NoNamespace.URI, "priority");
	public static final ExpandedName ATTR_PREFIX = ExpandedName.makeName(NoNamespace.URI, "prefix");

	public static final ExpandedName ATTR_RESULT_PREFIX = ExpandedName.makeName(NoNamespace.URI, "result-prefix");
	public static final ExpandedName ATTR_ROOT = ExpandedName.makeName(NoNamespace.URI, "root");

	public static final ExpandedName ATTR_SELECT = ExpandedName.makeName(NoNamespace.URI, "select");
	public static final ExpandedName ATTR_SEPARATOR = ExpandedName.makeName(NoNamespace.URI, "separator");
	public static final ExpandedName ATTR_SRC = ExpandedName.makeName(NoNamespace.URI, "src");
	public static final ExpandedName ATTR_STYLESHEET_PREFIX = ExpandedName.makeName(NoNamespace.URI, "stylesheet-prefix");

	public static final ExpandedName ATTR_TEST = ExpandedName.makeName(NoNamespace.URI, "test");
	public static final ExpandedName ATTR_TERMINATE = ExpandedName.makeName(NoNamespace.URI, "terminate");
	public static final ExpandedName ATTR_TYPE = ExpandedName.makeName(NoNamespace.URI, "type");

	public static final ExpandedName ATTR_URI = ExpandedName.makeName(NoNamespace.URI, "uri");
	public static final ExpandedName ATTR_URL = ExpandedName.makeName(NoNamespace.URI, "url");
	public static final ExpandedName ATTR_USE = ExpandedName.makeName(NoNamespace.URI, "use");
	public static final ExpandedName ATTR_USE_ATTRIBUTE_SETS = ExpandedName.makeName(NoNamespace.URI, "use-attribute-sets");
	public static final ExpandedName ATTR_USE_WHEN = ExpandedName.makeName(NoNamespace.URI, "use-when");

	public static final ExpandedName ATTR_VALUE = ExpandedName.makeName(NoNamespace.URI, "value");
	/**
	 * ATTR_VERSION must stay declared above XSL_VERSION_LOCAL, which reads its local name; moving
	 * it below would be an illegal forward reference that the compiler rejects.
	 */
	public static final ExpandedName ATTR_VERSION = ExpandedName.makeName(NoNamespace.URI, "version");

	public static final ExpandedName ATTR_XPATH_DEFAULT_NAMESPACE = ExpandedName.makeName(NoNamespace.URI, "xpath-default-namespace");

	/**
	 * The XSL-namespace forms below take their local names from the matching ATTR_ fields, so each
	 * spelling lives in one place; for example XSL_VERSION_LOCAL pairs the XSL namespace with the
	 * local name version from ATTR_VERSION. They differ from the ATTR_ forms only in namespace
	 * URI, so an attribute written with the XSL prefix matches these and an unprefixed one matches
	 * the ATTR_ fields.
	 */
	public static final ExpandedName XSL_VERSION_LOCAL = ExpandedName.makeName(NAMESPACE_URI, ATTR_VERSION.getLocalName());
	/**
	 * Same derivation for exclude-result-prefixes and extension-element-prefixes; both source
	 * fields sit in the e block above, which initializes first.
	 */
	public static final ExpandedName XSL_EXCLUDE_RESULT_PREFIXES = ExpandedName.makeName(NAMESPACE_URI, ATTR_EXCLUDE_RESULT_PREFIXES.getLocalName());
	public static final ExpandedName XSL_EXTENSION_ELEMENT_PREFIXES = ExpandedName.makeName(NAMESPACE_URI, ATTR_EXTENSION_ELEMENT_PREFIXES.getLocalName());

	/**
	 * use-attribute-sets and xpath-default-namespace follow the same pattern, reading fields
	 * declared in the u and x blocks.
	 */
	public static final ExpandedName XSL_USE_ATTRIBUTE_SETS = ExpandedName.makeName(NAMESPACE_URI, ATTR_USE_ATTRIBUTE_SETS.getLocalName());
	public static final ExpandedName XSL_XPATH_DEFAULT_NAMESPACE = ExpandedName.makeName(NAMESPACE_URI, ATTR_XPATH_DEFAULT_NAMESPACE.getLocalName());

	/**
	 * default-collation comes from the d block, and use-when below from the u block; like the
	 * others, each local name is read once at class initialization, not on every access.
	 */
	public static final ExpandedName XSL_DEFAULT_COLLATION = ExpandedName.makeName(NAMESPACE_URI, ATTR_DEFAULT_COLLATION.getLocalName());

	public static final ExpandedName XSL_USE_WHEN = ExpandedName.makeName(NAMESPACE_URI, ATTR_USE_WHEN.getLocalName());
	
	/**
	 * trace and timing are names in the XSL namespace with no ATTR_ counterpart in this class.
	 */
	public static final ExpandedName XSL_TRACE = ExpandedName.makeName(NAMESPACE_URI, "trace");
	public static final ExpandedName XSL_TIMING = ExpandedName.makeName(NAMESPACE_URI, "timing");

	/**
	 * XSL_VERSION passes the same namespace and local name to makeName as XSL_VERSION_LOCAL, but
	 * as a literal rather than through ATTR_VERSION, so renaming that attribute would change only
	 * XSL_VERSION_LOCAL. These five match the property names XSLT defines for system-property.
	 */
	public static final ExpandedName XSL_VERSION = ExpandedName.makeName(NAMESPACE_URI, "version");
	public static final ExpandedName XSL_VENDOR = ExpandedName.makeName(NAMESPACE_URI, "vendor");
	public static final ExpandedName XSL_VENDOR_URL = ExpandedName.makeName(NAMESPACE_URI, "vendor-url");
	public static final ExpandedName XSL_PRODUCT_NAME = ExpandedName.makeName(NAMESPACE_URI, "product-name");
	public static final ExpandedName XSL_PRODUCT_VERSION = ExpandedName.makeName(NAMESPACE_URI, "product-version");

	/**
	 * Error codes are kept as names in the XSL namespace rather than as strings, so they compare
	 * by namespace and local name like every other field here; their local names are used exactly
	 * as written.
	 */
	public static final ExpandedName ERROR_XT0940 = ExpandedName.makeName(NAMESPACE_URI, "XT0940");
	public static final ExpandedName ERROR_XT0950 = ExpandedName.makeName(NAMESPACE_URI, "XT0950");
}
