/*
 * Resolves a collection through the execution context. It evaluates its single argument, coerces
 * that argument to a string URI and passes the URI to the context, which returns the collection as
 * a sequence. Errors raised while evaluating the argument are rewrapped as dynamic errors tagged
 * with argument index 0.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallException;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;
import com.tibco.xml.xquery.impl.CoerceToString;

class CollectionFunction extends FunctionCallBase {

    private CollectionFunction(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }

    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new CollectionFunction(functionName, arguments);
            }
        };
    }
 
    /**
     * Returns the collection that the context resolves for the URI argument.
     * @param focus the current dynamic evaluation context
     * @param ec the execution context
     * @return the collection for the URI argument
     */
    public XmlSequence execute(ExprFocus focus, ExprContext ec) throws ExprException {
        if(arguments.length == 1) { 
            XmlSequence uri;
            try {
                uri = arguments[0].execute(focus, ec);
            } catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
            }
            // An empty argument sequence gives no URI, so it is rejected before the context is
            // consulted rather than passed on as a string.
            if (uri.isEmpty()) {
                throw new FunctionCallException("Invalid argument to collection function.");
            }
            
            // The whole sequence is coerced using the context's load configuration, and the lookup
            // itself belongs to the context.
            return ec.collectionFunction(CoerceToString.evaluate( uri, ec, ec.getLoadConfig()));           
        }else{
            // Any argument count other than one, zero included, fails here.
            throw new FunctionCallExceptionRequiresOneArg(functionName);            
        }
    }
    
}
