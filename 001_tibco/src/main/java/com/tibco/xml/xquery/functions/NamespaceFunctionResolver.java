/*
 * Dispatches a function lookup to a library chosen by the namespace URI of the function's name,
 * forwarding the name and arity unchanged. The XPath functions namespace and an empty or null
 * namespace both go to CoreFunctionLibrary. The XML Schema namespace, the datatypes namespaces,
 * two vendor namespaces and the Xalan namespace each go to their own resolver. Unrecognised
 * namespaces give null.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.expr.XQueryFunction;

public class NamespaceFunctionResolver implements com.tibco.xml.xquery.expr.FunctionResolver {
	private static final com.tibco.xml.xquery.expr.FunctionResolver INSTANCE = new NamespaceFunctionResolver();
	
	public static final com.tibco.xml.xquery.expr.FunctionResolver getInstance() {
		return INSTANCE;
	}
	
	/**
	 * 
	 * @see com.tibco.xml.xquery.expr.FunctionResolver#getFunction(ExpandedName, int)
	 */
	public XQueryFunction getFunction(ExpandedName functionName, int argArity) {
     	String namespaceURI = functionName.getNamespaceURI();
        if ("http://www.w3.org/2005/04/xpath-functions".equals(namespaceURI)) {
            return CoreFunctionLibrary.getInstance().getFunction(functionName, argArity);
        }
        else if (namespaceURI == null || "".equals(namespaceURI)) {
            return CoreFunctionLibrary.getInstance().getFunction(functionName, argArity);
        }
        else if ("http://www.w3.org/2001/XMLSchema".equals(namespaceURI)) {
            return XmlSchemaFunctionLibrary.getInstance().getFunction(functionName, argArity);
        }
        else if (isXPathDatatypesNamespace(namespaceURI)) {
            return FunctionResolver2.getInstance().getFunction(functionName, argArity);
        }
        else if ("http://www.tibco.com/2003/09/xpath-functions".equals(namespaceURI)) {
            return DebugFunctionLibrary.getInstance().getFunction(functionName, argArity);
        }
        else if ("http://www.tibco.com/bw/xslt/custom-functions".equals(namespaceURI)) {
            return CustomFunctionLibrary.getInstance().getFunction(functionName, argArity);
        } else if ("http://xml.apache.org/xalan".equals(namespaceURI)) {
            return LocalNameFunctionResolver.getInstance().getFunction(functionName, argArity);
        }
        return null;		
	}
	
	/**
	 * Matches {http://www.w3.org/YYYY/ZZZ/xpath-datatypes}
	 */
	private static boolean isXPathDatatypesNamespace(String namespace) {
		// Both tests must pass. A URI with the W3C site prefix and the xpath-datatypes suffix
		// returns true whatever year and path sit between them. One ending in xpath-functions
		// returns false.
		if (namespace.startsWith("http://www.w3.org") && namespace.endsWith("xpath-datatypes")) {
			return true;
		}
		return false;
	}
	
	private NamespaceFunctionResolver() {
		super();
	}
}
