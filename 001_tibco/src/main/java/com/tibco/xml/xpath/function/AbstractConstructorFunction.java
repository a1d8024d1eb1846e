/*
 * Base for constructor functions that turn one argument's string value into an atomic value.
 * execute checks the arity and reads the argument as a string. It then hands that string to the
 * subclass's compile along with the evaluation context, which compile receives as a
 * SerializationContext.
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
import com.tibco.xml.xquery.error.ArgumentCountException;
import com.tibco.xml.xquery.error.InvalidConstructorValueError;

/**
 * Implementation of constructor functions, e.g. xs:short("2")
 *
 */

abstract class AbstractConstructorFunction extends AbstractFunction {

    @Override
    public XmlSequence execute(final ExprFocus focus, final ExprContext context) throws ExprException {
        if (m_args.length == 1) {
            final String arg = ArgExec.stringValue(m_args, 0, focus, context, m_name);

            // A parse failure in compile is wrapped as an invalid constructor value error that
            // names the function, so callers see an expression error rather than the parse
            // exception.
            try {
                return compile(arg, context);
            }

            catch (final XmlAtomicValueParseException e) {
                throw new InvalidConstructorValueError(m_name, e);
            }

        }

        else {
            // Any argument count other than one is rejected before anything is evaluated.
            throw new ArgumentCountException(m_name);
        }
    }

    protected abstract XmlAtomicValue compile(String value, SerializationContext context) throws XmlAtomicValueParseException;

    protected AbstractConstructorFunction(final ExpandedName name, final Expr[] args) {
        super(name, args);
    }
}
