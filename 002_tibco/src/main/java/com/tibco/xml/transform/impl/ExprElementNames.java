/*
 * Gathers in one place the expanded names that transform expressions use; almost all are
 * re-exported from XslNames, so each constant is the same object as its XslNames source. Several
 * entries are aliases of one name, and four show-plan names are made here in NoNamespace.URI. All
 * fields are set once, at class initialization.
 */
package com.tibco.xml.transform.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.transform.names.XslNames;

import java.math.BigDecimal;

/**
 * Names of the XSLT elements and attributes that the transform model and its expressions report
 * and write into show-plans, with the first version that is not run in legacy mode.
 */
public final class ExprElementNames {
	/**
	 * No instances; the class only holds constants.
	 */
	private ExprElementNames() {
	}

	/**
	 * A BigDecimal, so compare versions with compareTo: equals also compares scale, which makes
	 * 2.0 and 2.00 unequal.
	 */
	public static final BigDecimal FIRST_NON_LEGACY_VERSION = XslNames.VERSION_2_0;

	/**
	 * Element names follow, each the identical object from XslNames, so == and equals give the
	 * same answer against the source constant.
	 */
	public static final ExpandedName APPLY_TEMPLATES = XslNames.XSL_APPLY_TEMPLATES;
	public static final ExpandedName ATTRIBUTE = XslNames.XSL_ATTRIBUTE;
	public static final ExpandedName ATTRIBUTE_SET = XslNames.XSL_ATTRIBUTE_SET;
	public static final ExpandedName CALL_TEMPLATE = XslNames.XSL_CALL_TEMPLATE;
	public static final ExpandedName CHOOSE = XslNames.XSL_CHOOSE;
	public static final ExpandedName COMMENT = XslNames.XSL_COMMENT;
	public static final ExpandedName COPY = XslNames.XSL_COPY;
	public static final ExpandedName COPY_OF = XslNames.XSL_COPY_OF;
	public static final ExpandedName DECIMAL_FORMAT = XslNames.XSL_DECIMAL_FORMAT;
	public static final ExpandedName ELEMENT = XslNames.XSL_ELEMENT;
	public static final ExpandedName FOR = XslNames.XSL_FOR;
	public static final ExpandedName FOR_EACH = XslNames.XSL_FOR_EACH;
	public static final ExpandedName FOR_EACH_GROUP = XslNames.XSL_FOR_EACH_GROUP;
	public static final ExpandedName FUNCTION = XslNames.XSL_FUNCTION;
	public static final ExpandedName IF = XslNames.XSL_IF;
	public static final ExpandedName IMPORT = XslNames.XSL_IMPORT;
	public static final ExpandedName IN = XslNames.XSL_IN;
	public static final ExpandedName KEY = XslNames.XSL_KEY;
	public static final ExpandedName LET = XslNames.XSL_LET;
	public static final ExpandedName MESSAGE = XslNames.XSL_MESSAGE;
	public static final ExpandedName NAMESPACE_ALIAS = XslNames.XSL_NAMESPACE_ALIAS;
	public static final ExpandedName OTHERWISE = XslNames.XSL_OTHERWISE;
	public static final ExpandedName OUTPUT = XslNames.XSL_OUTPUT;
	public static final ExpandedName PROCESSING_INSTRUCTION = XslNames.XSL_PROCESSING_INSTRUCTION;
	public static final ExpandedName RESULT_DOCUMENT = XslNames.XSL_RESULT_DOCUMENT;
	public static final ExpandedName SEQUENCE = XslNames.XSL_SEQUENCE;
	public static final ExpandedName SORT = XslNames.XSL_SORT;
	public static final ExpandedName TEMPLATE = XslNames.XSL_TEMPLATE;
	public static final ExpandedName TEXT = XslNames.XSL_TEXT;
	public static final ExpandedName TIMING = XslNames.XSL_TIMING;
	public static final ExpandedName TRACE = XslNames.XSL_TRACE;
	public static final ExpandedName TRANSFORM = XslNames.XSL_TRANSFORM;
	public static final ExpandedName VALUE_OF = XslNames.XSL_VALUE_OF;
	public static final ExpandedName VARIABLE = XslNames.XSL_VARIABLE;
	public static final ExpandedName WHEN = XslNames.XSL_WHEN;
	public static final ExpandedName WITH_PARAM = XslNames.XSL_WITH_PARAM;

	/**
	 * Attribute names follow; several constants below share one value, so a test against them
	 * cannot tell which constant a caller meant.
	 */
	public static final ExpandedName DISABLE_OUTPUT_ESCAPING = XslNames.NO_NS_DISABLE_OUTPUT_ESCAPING;
	public static final ExpandedName NAME = XslNames.NO_NS_NAME;
	/**
	 * NAME_ATTR and NAME_ATTRIBUTE are aliases of NAME; all three are the same object.
	 */
	public static final ExpandedName NAME_ATTR = XslNames.NO_NS_NAME;
	public static final ExpandedName NAME_ATTRIBUTE = XslNames.NO_NS_NAME;
	public static final ExpandedName SELECT = XslNames.NO_NS_SELECT;
	/**
	 * SOURCE_ATTRIBUTE is an alias of SELECT, not a separate attribute name.
	 */
	public static final ExpandedName SOURCE_ATTRIBUTE = XslNames.NO_NS_SELECT;
	public static final ExpandedName SEPARATOR = XslNames.NO_NS_SEPARATOR;
	public static final ExpandedName TEST = XslNames.NO_NS_TEST;

	/** Show-plan elements that have no XSLT counterpart. */
	public static final ExpandedName CONDITION_ELEMENT = ExpandedName.makeName(NoNamespace.URI, "condition");
	/**
	 * Like CONDITION_ELEMENT, these are made with makeName in NoNamespace.URI rather than taken
	 * from XslNames.
	 */
	public static final ExpandedName EXPR = ExpandedName.makeName(NoNamespace.URI, "expr");
	public static final ExpandedName GROUP_ELEMENT = ExpandedName.makeName(NoNamespace.URI, "group");
	public static final ExpandedName PARAMS = ExpandedName.makeName(NoNamespace.URI, "params");
}
