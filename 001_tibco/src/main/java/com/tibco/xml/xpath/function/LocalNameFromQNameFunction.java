/*
 * Returns the local part of a QName argument as an NCName value. The single argument's typed value
 * is taken, its first atom is cast to a QName using the evaluation context, and the local name is
 * compiled into an XsNcName. An empty argument yields the empty sequence, cast or parse failures
 * become IllegalArgumentError, and any argument count other than one raises
 * ArgumentCountException.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsNcName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.IllegalArgumentError;
import com.tibco.xml.xquery.error.ArgumentCountException;

class LocalNameFromQNameFunction extends AbstractFunction {


    /**
     * Factory for instances, needed because the constructor is private.
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            
            {
                initLocalNameFromQName();
            }

            public Expr newInstance(ExpandedName expandedName, Expr[] args) {
                return new LocalNameFromQNameFunction(expandedName, args);
            }

            private final void initLocalNameFromQName() {
            }
    };
    }



    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {

        if (m_args.length == 1) {
            XmlTypedValue t = ArgExec.typedValue(m_args, 0, focus, context, m_name);
            if (t.size() > 0) {
                // Only the first atom is read; any further atoms in the typed value are ignored.
                XmlAtomicValue atom = t.getAtom(0);
                try {

                    // For example, a QName whose local part is item yields the NCName item, with
                    // the namespace and prefix dropped.
                    return XsNcName.compile(atom.castAsQName(context).getLocalName());
                } catch (XmlAtomicValueCastException e) {
                    // Both cast and parse failures are reported in the same way, as an illegal
                    // argument of this function.
                    throw new IllegalArgumentError(m_name, e);
                } catch (XmlAtomicValueParseException e) {
                    throw new IllegalArgumentError(m_name, e);
                }
            } else {
                // An empty argument is not an error; the result is the empty sequence rather than
                // an empty string.
                return AtomSequence.EMPTY;
            }
        }
        throw new ArgumentCountException(m_name);
    }

    private LocalNameFromQNameFunction(ExpandedName functionName, Expr[] args) {
        super(functionName, args);
    }

}
