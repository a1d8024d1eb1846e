/*
 * Static entry point that hands out the parser, compiler, argument and focus objects used to run
 * queries, and formats built-in names for display. The parsers and the compiler come from
 * getInstance calls, while static args, dynamic args and focus objects are created new on each
 * call. The namespace constants are the ones the display helper checks.
 */
package com.tibco.xml.xquery;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;

public final class XQuery {


  public final static String FUNCTIONS_NAMESPACE = "http://www.w3.org/2005/04/xpath-functions";

  public final static String OPERATORS_NAMESPACE = "http://www.w3.org/2005/04/xpath-operators";

  public final static String DATATYPES_NAMESPACE = "http://www.w3.org/2005/04/xpath-datatypes";

  /**
   * Private, so the class is used only through its static members.
   */
  private XQuery() {
    super();
  }

  public static XQueryStaticArgs createXQueryStaticArgs() {
    return new StaticArgsImpl();
  }

  public static XQueryParser createXQueryParser() {
    return XQueryParserImpl.getInstance();
  }

  public static XPathParser createXPathParser() {
    return DefaultXPathParser.getInstance();
  }

  public static XQueryCompiler createXQueryCompiler() {
    return DefaultXQueryCompiler.getInstance();
  }

  public static XQueryDynamicArgs createXQueryDynamicArgs() {
    return new DefaultXQueryDynamicArgs();
  }

  /**
   * Position and size are passed through unchecked; ExprFocus expects the position in 1..size.
   */
  public static ExprFocus createXQueryExprFocus(XmlItem contextItem, int contextPosition, int contextSize) {
    return new DefaultExprFocus(contextItem, contextPosition, contextSize);
  }
  
  /**
   * A utility that returns the prefixed forms of builtin namespaces.
   * For fn, xs, xdt, xsl and tibfn.
   * 
   * @param expName -- built in expanded name to format
   * @return -- the expanded name expanded form unless we know the builtin functions and types;
   *      and then we return fn:*, xs:*, xdt:*, etc.
   */
  public static String getDisplayQNameElseExpandedForm(ExpandedName expName) {
    // For a name in the functions namespace with local name count, the result is fn:count; a
    // namespace matching none of the checks falls back to the expanded form.
    String namespaceURI = expName.getNamespaceURI();
    if (FUNCTIONS_NAMESPACE.equals(namespaceURI)) {
      return "fn".concat(":").concat(expName.getLocalName());
    }
    if ("http://www.w3.org/2001/XMLSchema".equals(namespaceURI)) {
      return "xs".concat(":").concat(expName.getLocalName());
    }
    // The datatypes check is a pattern match, not equality, so dated variants other than the
    // constant above also get the xdt prefix.
    if (isDatatypesNamespace(namespaceURI)) {
      return "xdt".concat(":").concat(expName.getLocalName());
    }
    if ("http://www.w3.org/1999/XSL/Transform".equals(namespaceURI)) {
      return "xsl".concat(":").concat(expName.getLocalName());
    }
    if ("http://www.tibco.com/bw/xslt/custom-functions".equals(namespaceURI)) {
      return "tibfn".concat(":").concat(expName.getLocalName());
    }
    return expName.getExpandedForm();
  }

  private static boolean isDatatypesNamespace(String namespaceURI) {
    boolean result = false;
    // Both the host prefix and the suffix must match; a namespace on another host that ends in
    // xpath-datatypes stays false.
    if (namespaceURI.startsWith("http://www.w3.org")) { 
      if (namespaceURI.endsWith("xpath-datatypes")) {
        result = true;
      }
    }
    return result;
  }

  
  
}
