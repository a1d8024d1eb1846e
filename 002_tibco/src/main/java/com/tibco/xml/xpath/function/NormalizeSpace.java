package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlString;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresZeroOrOneArg;
import com.tibco.xml.xquery.impl.StringFn;

/**
 * fn:normalize-space($value as xs.string ) as xs:string
 * <br> Takes a string segment and :
 * <br> - replaces any sequence of whitespace characters (blanks, tabs, carriage returns etc) with a single space character.
 * <br> - trims any leading and trailing whitespace.
 * The whitespace characters are defined as #x20,#x9,#xD,#xA.
 */
final class NormalizeSpace extends FunctionCallBase {

    private NormalizeSpace(ExpandedName name, Expr[] arguments) {
        super(name, arguments);
    }

    public static FunctionCallExprConstructor getConstructor()
    {
        return new FunctionCallExprConstructor()
        {
            public Expr newInstance(ExpandedName name, Expr[] arguments)
            {
                return new NormalizeSpace(name, arguments);
            }
        };
    }


    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        // The context item is converted through StringFn using the legacy flag and the load
        // config. With no context item the result is the empty sequence, not "".
        if (arguments.length == 0) { // defaults to the context item's string value
            XmlItem item = focus.getContextItem();
            if (item != null) {
                XmlString str = XsString.newXmlString(StringFn.evaluate(item, context.isLegacyMode(), context.getLoadConfig(), context));
                return str.normalizeSpace();
            }
            return AtomSequence.EMPTY;
        } else if (arguments.length == 1) {
            XmlString str;
            // Only errors from evaluating the argument are wrapped as argument-0 errors. For
            // example, "  a \t b " normalizes to "a b".
            try {
                String argstr = arguments[0].stringValue(focus, context);
                str = XsString.newXmlString(argstr);
            } catch(ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
            }
            return str.normalizeSpace();
        } 
        // Reached only when there are two or more arguments.
        throw new FunctionCallExceptionRequiresZeroOrOneArg(functionName);
    }
}
