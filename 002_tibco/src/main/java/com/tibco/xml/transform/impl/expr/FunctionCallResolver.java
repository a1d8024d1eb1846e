/*
 * Resolves function calls and hands template declaration lookups and parameterized execution to
 * the compiled executable. Calls are resolved from three sources in a fixed order: this module's
 * own function definitions, then the supplied function group, then the built-in XQuery function
 * group. A call is matched on both its expanded name and its argument count.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xpath.function.XQueryFunctions;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.FunctionGroup;

import org.xml.sax.SAXException;

/**
 * Resolves a function call expr against a number of sources.
 */
class FunctionCallResolver implements ExprLinkContext {
    
    private final FunctionGroup functionGroup;
    /**
     * The built-in group is fetched once per resolver and is only consulted after the other two
     * sources have failed.
     */
    private final FunctionGroup xpathFunctions = XQueryFunctions.getInstance();
    private final FunctionDef[] localFunctions;
    private final XQueryExecutable executable;

    public FunctionCallResolver(FunctionGroup funGroup, FunctionDef[] localFunGroup, XQueryExecutable executable) {
        this.functionGroup = funGroup;
        this.localFunctions = localFunGroup;
        this.executable = executable;
    }
    
    /**
     * Lookup the name, finding a declared inline function, using a function group if necessary.
     */
    public Expr getFunctionCallExpr(ExpandedName name, Expr[] args) {
        // Local definitions are checked first and in array order, so the first one whose parameter
        // count and getName2 both match wins and any later duplicate is shadowed; for example, a
        // call with 2 args only matches a FunctionDef whose getParamCount returns 2.
        for (int i=0; i<localFunctions.length; i++) {
            FunctionDef f = localFunctions[i];
            if (f.getParamCount() == args.length && f.getName2().equals(name) ) {
            	return new FunctionCallExpr(args, f);
            }
        }
        if (functionGroup.isFunctionAvailable(name, args.length)) {
            return functionGroup.getFunctionCallExpr(name, args);
        }
        if (xpathFunctions.isFunctionAvailable(name, args.length)) {
            return xpathFunctions.getFunctionCallExpr(name, args);
        }
        // Returns null when no source offers the name at that arity, so the caller decides how an
        // unknown function is reported.
        return null;
    }
    
    public TemplateRule lookupDeclaration(ExpandedName name) {
        return executable.lookupDeclaration(name);
    }

	public void executeWithParams(XmlSequence contextItem,
			ExpandedName[] paramName, XmlSequence[] paramValue,
			ExprContext context, XmlSequenceHandler output) throws ExprException, SAXException {
		executable.executeWithParams(contextItem, paramName, paramValue, context, output);
	}

}
