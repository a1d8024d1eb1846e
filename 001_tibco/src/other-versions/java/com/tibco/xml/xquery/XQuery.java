package com.tibco.xml.xquery;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;

public final class XQuery {

	/**
	 * These URIs must match the literals tested in getDisplayQNameElseExpandedForm.
	 */
	public static final String FUNCTIONS_NAMESPACE = "http://www.w3.org/2005/04/xpath-functions";
	public static final String OPERATORS_NAMESPACE = "http://www.w3.org/2005/04/xpath-operators";
	public static final String DATATYPES_NAMESPACE = "http://www.w3.org/2005/04/xpath-datatypes";

	private XQuery() {
	}

	/**
	 * @return a new {@link XQueryStaticArgs}.
	 */
	public static XQueryStaticArgs createXQueryStaticArgs() {
		// Returns a fresh object on every call, unlike the parser and compiler factories.
		return new XQueryStaticArgsImpl();
	}

	/**
	 * @return the (singleton) instance of the parser.
	 */
	public static XQueryModuleResolver createXQueryParser() {
		// The create-named factories below return shared singletons, not new instances.
		return XQueryStaticParser.getInstance();
	}

	/**
	 * @return the XPath parser
	 */
	public static XQueryParser createXPathParser() {
		return XQueryParserImpl.getInstance();
	}

	/**
	 * @return the XQuery compiler.
	 */
	public static XQueryCompiler createXQueryCompiler() {
		return DefaultXQueryCompiler.getInstance();
	}

	public static XQueryDynamicArgs createXQueryDynamicArgs() {
		// Returns a fresh object on every call.
		return new XQueryDynamicArgsImpl();
	}

	/**
	 * Wraps the item together with its position and last values as given by the caller.
	 */
	public static ExprFocus createXQueryExprFocus(XmlItem item, int position, int last) {
		return new DefaultExprFocus(item, position, last);
	}

	/**
	 * for fns and xs, and xdt from w3c, xsl and tibfn, return their prefixes.
	 * for other namespaces, return expandedform. 
	 * @param atom to get string
	 * @return qname or expandedname string
	 */
	public static String getDisplayQNameElseExpandedForm(ExpandedName atom) {
		// A URI that matches none of the literal namespaces is passed to isDatatypesNamespace,
		// which calls startsWith on it.
		String nmspc = atom.getNamespaceURI();
		if ("http://www.w3.org/2005/04/xpath-functions".equals(nmspc)) {
			return "fn".concat(":").concat(atom.getLocalName());
		} else if ("http://www.w3.org/2001/XMLSchema".equals(nmspc)) {
			return "xs".concat(":").concat(atom.getLocalName());
		} else if (isDatatypesNamespace(nmspc)) {
			return "xdt".concat(":").concat(atom.getLocalName());
		} else if ("http://www.w3.org/1999/XSL/Transform".equals(nmspc)) {
			return "xsl".concat(":").concat(atom.getLocalName());
		} else if ("http://www.tibco.com/bw/xslt/custom-functions".equals(nmspc)) {
			return "tibfn".concat(":").concat(atom.getLocalName());
		} else {
			return atom.getExpandedForm();
		}
	}

	private static boolean isDatatypesNamespace(String nmspc) {
		return (nmspc.startsWith("http://www.w3.org") && nmspc.endsWith("xpath-datatypes"));
	}
}
