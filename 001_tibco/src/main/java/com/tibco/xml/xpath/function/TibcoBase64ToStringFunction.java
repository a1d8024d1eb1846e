/*
 * Turns the first argument's base64Binary value into bytes, then decodes those bytes into a
 * string. With one argument it uses UTF-8. With two, the second argument's string value names the
 * charset. An error while evaluating an argument is rethrown as a DynamicArgumentError that
 * carries that argument's index, and any other argument count raises ArgumentCountException.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ArgumentCountException;
import com.tibco.xml.xquery.error.DynamicArgumentError;

import java.io.UnsupportedEncodingException;

class TibcoBase64ToStringFunction extends AbstractStringTypeFunction {

    /**
     * The constructor is private, so instances are made only through the newInstance method of
     * this anonymous factory.
     */
    public static FunctionCallExprConstructor constructor() { return new FunctionCallExprConstructor() {
        
            {
                initialize();
            }//instance


            public Expr newInstance(ExpandedName p__name, Expr [] p__args) {
                return new TibcoBase64ToStringFunction(p__name, p__args);
            }


            private final void initialize() {
            }//end initialize()

    };
    }//end constructor()

    /**
     * @see com.tibco.xml.xpath.function.AbstractStringTypeFunction#stringValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
     */
    public String stringValue(ExprFocus p__focus, ExprContext p__context) throws ExprException {
        byte[] bytes;
        String encoding;
        // The one-argument form always decodes as UTF-8.
        if (m_args.length == 1) {
            try {
                bytes = m_args[0].base64BinaryValue(p__focus, p__context);
                encoding = "UTF-8";
            } catch ( ExprException e ) {
                throw new DynamicArgumentError(0,m_name,e);
            }
        } else if (m_args.length == 2) {
            try { 
                bytes = m_args[0].base64BinaryValue(p__focus, p__context);
            } catch ( ExprException e ) {
                throw new DynamicArgumentError(0,m_name,e);
            }
            try { 
                // The charset name is passed unchanged to the String constructor, so it must be a
                // name Java recognises, such as "UTF-8" or "ISO-8859-1".
                encoding = m_args[1].stringValue(p__focus, p__context);
            } catch ( ExprException e ) {
                throw new DynamicArgumentError(1,m_name,e);
            }
        } else {
            // Reached with zero arguments or with three or more.
            throw new ArgumentCountException(m_name);
        }
        try {
            // If the bytes are not valid in the charset, Java substitutes replacement characters
            // instead of failing. Only an unknown charset name raises
            // UnsupportedEncodingException, which is rethrown as an ExprException naming that
            // encoding.
            return new String(bytes, encoding);
        } catch (UnsupportedEncodingException e) {
            throw new ExprException("Unsupported encoding: " + encoding, e);
        }
    }

    /**
     * @param p__name
     * @param p__args
     */
    private TibcoBase64ToStringFunction(ExpandedName p__name, Expr[] p__args) {
        super(p__name, p__args);
    }

}
