/*
 * Routes function lookups by namespace URI to one of several function groups through a single
 * shared instance. isFunctionAvailable and getFunctionCallExpr test the same namespaces in the
 * same order and delegate to the same groups. A name reported available can therefore also be
 * constructed, so the two methods must be changed together. Unprefixed names and the standard
 * functions namespace both go to StandardFunctionGroup, and an unrecognised namespace gives false
 * or null.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.FunctionGroup;

/**
 * Central point for XQuery function availability and Expression construction
 */
public class XQueryFunctions implements FunctionGroup {
    /**
     * FloorFn also uses this constant to name its errors.
     */
    public static final String NAMESPACE="http://www.w3.org/2005/04/xpath-functions";
	private static final FunctionGroup INSTANCE = new XQueryFunctions();

	/**
	 * Get singleton instance that provides extended XPath functions
	 */
	public static FunctionGroup getInstance() {
		return INSTANCE;
	}

	/**
	 * Private so that the object returned by getInstance is the only instance.
	 */
	private XQueryFunctions() {
	}
	
	/**
	 * @see com.tibco.xml.xquery.FunctionGroup#isFunctionAvailable(ExpandedName, int)
	 */
	public boolean isFunctionAvailable(ExpandedName qName, int arity) {
        String ns = qName.getNamespaceURI();
        // The constant is the receiver of equals, so a null namespace reaches the next test
        // instead of throwing.
        if (NAMESPACE.equals(ns)) {
            return StandardFunctionGroup.getInstance().isFunctionAvailable(qName, arity);
        }
        else if (ns == null || "".equals(ns)) { // XPATH 1.0 compat.
            // Names with no namespace are treated as XPath 1.0 calls and resolved among the
            // standard functions.
            return StandardFunctionGroup.getInstance().isFunctionAvailable(qName, arity); //default to standard
        }
        else if ("http://www.w3.org/2001/XMLSchema".equals(ns)) {
        	// Schema namespace
            return XmlSchemaFunctions.getInstance().isFunctionAvailable(qName, arity);
        }
        else if (isXPathDatatypesNamespace(ns)) {
        	// Datatype functions are keyed by http://www.w3.org<anything>xpath-datatypes
            return XpathDatatypeFunctions.getInstance().isFunctionAvailable(qName, arity);
        }
        else if ("http://www.tibco.com/bw/xslt/custom-functions".equals(ns)) {
        	// Each of the remaining namespaces is matched as an exact string, so a trailing slash
        	// or any other variation selects no group.
        	return ExtendedFunctionGroup.getInstance().isFunctionAvailable(qName, arity);
        }
        else if ("http://www.tibco.com/2003/09/xpath-functions".equals(ns)) {
        	return TibcoXpathFunctions.getInstance().isFunctionAvailable(qName, arity);
        }
        else if ("http://xml.apache.org/xalan".equals(ns)) {
        	return DistinctNodesetFunctionGroup.getInstance().isFunctionAvailable(qName, arity);
        }
        else 
        	return false;
	}

	/**
     * Tell if a namespace is formatted like http://www.w3.org(anything)xpath-datatypes
     * @param ns
     * @return boolean
     */
    private static boolean isXPathDatatypesNamespace(String ns) {
        // Only the start and the end are checked, so any namespace that begins with the W3C site
        // prefix and ends in xpath-datatypes matches, whatever lies between. ns is never null here
        // because an earlier branch handles that case.
        if (ns.startsWith("http://www.w3.org") && ns.endsWith("xpath-datatypes"))
            return true;
        return false;
    }

    /**
	 * @see com.tibco.xml.xquery.FunctionGroup#getFunctionCallExpr(ExpandedName, Expr[])
	 */
	public Expr getFunctionCallExpr(ExpandedName qName, Expr[] args) {
        String ns = qName.getNamespaceURI();
        if (XQueryFunctions.NAMESPACE.equals(ns)) {
            // No arity is passed, so the chosen group works from the length of args.
            return StandardFunctionGroup.getInstance().getFunctionCallExpr(qName, args);
        }
        else if (ns==null || "".equals(ns)) { // XPATH 1.0 compat.
            return StandardFunctionGroup.getInstance().getFunctionCallExpr(qName, args); // By default use the standard functions
        }
        else if ("http://www.w3.org/2001/XMLSchema".equals(ns)) {
        	return XmlSchemaFunctions.getInstance().getFunctionCallExpr(qName, args);
        }
        else if (isXPathDatatypesNamespace(ns)) {
            return XpathDatatypeFunctions.getInstance().getFunctionCallExpr(qName, args);
        }
        else if ("http://www.tibco.com/bw/xslt/custom-functions".equals(ns)) {
        	return ExtendedFunctionGroup.getInstance().getFunctionCallExpr(qName, args);
        }
        else if ("http://www.tibco.com/2003/09/xpath-functions".equals(ns)) {
        	return TibcoXpathFunctions.getInstance().getFunctionCallExpr(qName, args);
        }
        else if ("http://xml.apache.org/xalan".equals(ns)) {
        	// Any namespace not matched by now yields null, which callers must treat as an unknown
        	// function.
        	return DistinctNodesetFunctionGroup.getInstance().getFunctionCallExpr(qName, args);
        }
        else 
        	return null;
	}
}
