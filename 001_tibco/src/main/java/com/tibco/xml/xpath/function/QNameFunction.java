/*
 * Evaluates fn:QName with exactly two arguments, both converted to strings through ArgExec. The
 * second string is parsed as a lexical QName, and only its local part is paired with the first
 * string as the namespace in a new ExpandedName. Any prefix in the lexical form is dropped.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ArgumentCountException;
import com.tibco.xml.xquery.error.InvalidConstructorValueError;

/**
 * fn:QName($paramURI as xs:string?, $paramQName as xs:string) as xs:QName
 * 
 * Creates a QName item from the supplied namespace URI and the local part
 * of the supplied lexical QName.
 */
class QNameFunction extends AbstractFunction {

    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new QNameFunction(name, args);
            }
        };
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (m_args.length == 2) {
            String namespace = ArgExec.stringValue(m_args, 0, focus, context, m_name);
            String qName = ArgExec.stringValue(m_args, 1, focus, context, m_name);
            try {
                // For namespace N and qName "p:item", the result pairs N with "item". A lexical
                // form that QName.compile rejects surfaces as an InvalidConstructorValueError.
                QName qn = QName.compile(qName);
                return ExpandedName.makeName(namespace, qn.getLocalName());
            } catch (XmlAtomicValueParseException ex) {
                throw new InvalidConstructorValueError(m_name, ex);
            }
        } else {
            // An argument count other than two fails before any argument is evaluated.
            throw new ArgumentCountException(m_name);
        }
    }

    private QNameFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }

}
