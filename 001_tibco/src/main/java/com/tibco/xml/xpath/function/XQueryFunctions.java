/*
 * Routes each function name to a function group chosen by its namespace URI, for both availability
 * checks and expression building. Both methods test the URI in the same order and end in false or
 * null for any namespace not listed.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.FunctionGroup;

/**
 * Factory for function call expressions; dispatches each function name to the
 * function group responsible for its namespace.
 */
public class XQueryFunctions implements FunctionGroup {

	/**
	 * Compared with String.equals, so a URI must match it character for character to reach the
	 * core group through this branch.
	 */
	public static final String NAMESPACE = "http://www.w3.org/2005/04/xpath-functions";

	/**
	 * Eager single instance; the router keeps no state of its own.
	 */
	private static final FunctionGroup instance = new XQueryFunctions();
	
	public static FunctionGroup getInstance() {
		return instance;
	}
	
	private XQueryFunctions() {
	}

    /**
     * numArgs is passed through untouched, and only the chosen group looks at it.
     */
    public boolean isFunctionAvailable(ExpandedName functionName, int numArgs) {
        String uri = functionName.getNamespaceURI();
        
        // equals is called on the constant, so a null uri is handled here and goes on to the next
        // test.
        if (NAMESPACE.equals(uri)) {
        	return XQueryFunctionGroup.getInstance().isFunctionAvailable(functionName, numArgs);
        } else if (uri == null || "".equals(uri)) {
        	// this is the default namespace
        	return XQueryFunctionGroup.getInstance().isFunctionAvailable(functionName, numArgs);
        } else if ("http://www.w3.org/2001/XMLSchema".equals( uri )) {
            // Checked before the xpath-datatypes test, though this URI does not end in that suffix
            // anyway.
            return XMLSchemaDatatypesFunctionGroup.getInstance().isFunctionAvailable(functionName, numArgs);
        } else if (isXPathDatatypesNamespace( uri )) {
            // The null and empty checks above must come first, because isXPathDatatypesNamespace
            // calls startsWith on uri and would throw NullPointerException for null.
            return XPathDatatypesFunctionGroup.getInstance().isFunctionAvailable(functionName, numArgs);
        } else if ("http://www.tibco.com/bw/xslt/custom-functions".equals( uri )) {
            return TibcoFunctionGroup.getInstance().isFunctionAvailable(functionName, numArgs);
        } else if ("http://www.tibco.com/2003/09/xpath-functions".equals( uri )) {
            return UndocumentedFunctionGroup.getInstance().isFunctionAvailable(functionName, numArgs);
        } else if ("http://xml.apache.org/xalan".equals( uri )) {
        	// Only distinct and nodeset are known in this namespace.
        	return XalanFunctionGroup.getInstance().isFunctionAvailable(functionName, numArgs);
        }
        // Any other namespace reports the function as unavailable.
        return false;
    }
    
    /**
     * Matches any W3C namespace ending in "xpath-datatypes".
     */
    private static boolean isXPathDatatypesNamespace(String uri) {
        // Tests only the two ends, so any W3C URI whose path ends in xpath-datatypes matches,
        // whatever sits between them. It is called only with a non-null uri.
        return uri.startsWith("http://www.w3.org") && uri.endsWith("xpath-datatypes");
    }

	/**
	 * Keeps the same namespace order as isFunctionAvailable, so a name reported available is built
	 * by the same group.
	 */
	public Expr getFunctionCallExpr(ExpandedName functionName, Expr[] args) {
        String uri = functionName.getNamespaceURI();
        
        if (NAMESPACE.equals( uri )) {
        	return  XQueryFunctionGroup.getInstance().getFunctionCallExpr(functionName, args);
        } else if (uri == null || "".equals(uri)) {
        	// this is the default namespace
        	return XQueryFunctionGroup.getInstance().getFunctionCallExpr(functionName, args);
        } else if ("http://www.w3.org/2001/XMLSchema".equals( uri )) {
            return XMLSchemaDatatypesFunctionGroup.getInstance().getFunctionCallExpr(functionName, args);
        } else if (isXPathDatatypesNamespace( uri )) {
            return XPathDatatypesFunctionGroup.getInstance().getFunctionCallExpr(functionName, args);
        } else if ("http://www.tibco.com/bw/xslt/custom-functions".equals( uri )) {
            return TibcoFunctionGroup.getInstance().getFunctionCallExpr(functionName, args);
        } else if ("http://www.tibco.com/2003/09/xpath-functions".equals( uri )) {
            return UndocumentedFunctionGroup.getInstance().getFunctionCallExpr(functionName, args);
        } else if ("http://xml.apache.org/xalan".equals( uri )) {
        	return XalanFunctionGroup.getInstance().getFunctionCallExpr(functionName, args);
        }
        // Null for an unlisted namespace, matching the false that isFunctionAvailable returns.
        return null;
		
	}
}
