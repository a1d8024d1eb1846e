package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FoExceptionNoItems;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

/**
 *<br>Implementation of fn : exactly-one(
 * <br>If the value of $arg is a sequence containing exactly one item, returns that item.
 * <br>If $arg is empty, raises an error; otherwise returns $arg unchanged.
 */
class ExactlyOne extends FunctionCallBase {

    private ExactlyOne(ExpandedName name, Expr[] arguments) {
        super(name, arguments);
    }

    public static FunctionCallExprConstructor getConstructor()
    {

        return new FunctionCallExprConstructor()
        {
            public Expr newInstance(ExpandedName name, Expr[] arguments)
            {
                return new ExactlyOne(name, arguments);
            }
        };
    }

    /**
     * An empty sequence raises FoExceptionNoItems. One item is returned by itself. Two or more
     * items return the whole sequence unchanged, with no error.
     */
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if(1 != arguments.length ) { 
            throw new FunctionCallExceptionRequiresOneArg(functionName);
        }
        XmlSequence seq = FunctionArgs.evalSequence(arguments, 0, focus, context, functionName);
        int size = seq.size();
        if(size==0) { 
            throw new FoExceptionNoItems(functionName);
        } else if (1 == size ) {
            return seq.getItem(0);
        } else {
            return seq;
        }
    }
}
