/*
 * Gives constructor-style functions a shared single-argument execute. The argument is evaluated to
 * a string, and the subclass's parseValue turns that text into an atomic value. Parse failures
 * come back as invalid-constructor-value errors naming the function.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FoExceptionInvalidValueForConstructor;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

/**
 * Implements XPath 2.0 Constructor functions by parsing the argument.
 * 
 * e.g. xs:boolean("true") is parsed into a boolean
 * 
 */
abstract class ParsingConstructorFn extends FunctionCallBase {

    protected ParsingConstructorFn(ExpandedName fname, Expr[] arguments) {
        super(fname, arguments);
    }

    @Override
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (arguments.length == 1) {
            // The expression context is passed to parseValue as its serialization context.
            try {
                return parseValue(
                        FunctionArgs.evalString(arguments, 0, focus, context, functionName),
                        context);
            } catch (XmlAtomicValueParseException ex) {
                // Only parse errors are converted here; errors from evaluating the argument
                // propagate from evalString unchanged.
                throw new FoExceptionInvalidValueForConstructor(functionName, ex);
            }
        }
        // Reached for any argument count other than one.
        throw new FunctionCallExceptionRequiresOneArg(functionName);
    }

    /**
     * Implementations return the parsed value, which is also the single-item result sequence, or
     * throw a parse exception for text their type does not accept.
     */
    protected abstract XmlAtomicValue parseValue(String string, SerializationContext context) throws XmlAtomicValueParseException;

}
