/*
 * Resolves a named collection. The single argument is evaluated, converted to a string with the
 * context's load configuration, and passed to the context's collectionFunction method, whose
 * sequence is returned unchanged. A wrong argument count raises ArgumentCountException, and an
 * empty argument raises FunctionCallException.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.conversion.StringConversion;
import com.tibco.xml.xquery.error.ArgumentCountException;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.FunctionCallException;

/**
 * The collection() function: resolves the named collection through the expression context.
 */
class CollectionFunction extends AbstractFunction
{

    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] args) {
                return new CollectionFunction(functionName, args);
            }
        };
    }

    /**
     * @param name - name of the collection function
     * @param args - the argument expressions
     */
    private CollectionFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }

    /**
     * @see com.tibco.xml.xquery.Expr#execute(ExprFocus, ExprContext)
     */
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (m_args.length != 1) throw new ArgumentCountException(m_name);
        XmlSequence arg;
        try {
            // The argument is evaluated directly, but failures are wrapped the same way as in
            // ArgExec.execute, as a DynamicArgumentError for index 0.
            arg = m_args[0].execute(focus, context);
        } catch(ExprException e) {
            throw new DynamicArgumentError(0, m_name, e);
        }
        if (!arg.isEmpty()) {
        	// The string value of the whole sequence is used as the collection name, converted
        	// with the context's load configuration.
        	String collectionName = StringConversion.toStringValue(arg, context, context.getLoadConfig()); 
        	return context.collectionFunction(collectionName);
        } else {
            // An empty argument is rejected instead of being passed on.
            throw new FunctionCallException("Invalid argument to collection function.");
        }
    }

}
