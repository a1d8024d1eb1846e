/*
 * Implements fn:namespace-uri-from-QName. It evaluates and atomizes its single argument, casts the
 * first atom to a QName using the runtime context, and returns that QName's namespace URI as
 * xs:anyURI. An empty argument, an atomization that yields no atoms, or a QName in no namespace
 * gives the empty sequence. Cast failures and malformed URIs raise illegal-argument errors.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsAnyURI;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;
import com.tibco.xml.xquery.impl.AtomizeFn;

import java.net.MalformedURLException;

/**
 * fn:namespace-uri-from-QName(QName) function.
 */
class NamespaceUriFromQNameFunction
    extends FunctionCallBase
{

    private NamespaceUriFromQNameFunction (ExpandedName fn, Expr[] args) {
        super (fn, args);
    }

    /**
     * @return Factory to construct a FunctionCallExpr
     */
    public static FunctionCallExprConstructor factory () {
        // The factory is the only way to create instances, because the constructor is private.
        return new FunctionCallExprConstructor() {
            public Expr newInstance (ExpandedName fn, Expr[] args) {
                return new NamespaceUriFromQNameFunction (fn, args);
            }
        };
    }//end factory

    /**
     * @return The namespace URI of the QName as xs:anyURI, or the empty
     * sequence if the argument is empty or the QName has no namespace.
     * @throws ExprException
     */
    public XmlSequence execute (final ExprFocus focus, final ExprContext rt)
    throws ExprException {

        if (arguments.length == 1) {
            // The helper evaluates argument 0 and uses the function name when it reports errors.
            XmlSequence argSeq = ArgumentEvaluator.evaluateArgument(arguments,
                                                              0,
                                                              focus,
                                                              rt,
                                                              functionName);
            // An empty argument returns early, so atomization is never run on it.
            if(argSeq.isEmpty()) {
                return AtomSequence.EMPTY;
            }
            // Atomization takes the runtime's legacy-mode flag rather than a fixed value.
            XmlTypedValue argV = AtomizeFn.evaluate(argSeq, rt.getLoadConfig(), rt.isLegacyMode());
            // Atomizing a non-empty sequence can still produce no atoms, and that case is also
            // treated as empty.
            if(argV.size() == 0) {
                return AtomSequence.EMPTY;
            }
            // Only the first atom is cast; any others are ignored.
            XmlAtomicValue qname = argV.getAtom(0);
            try {
                // The runtime context is passed to the QName cast.
                String namespaceURI = qname.castAsQName(rt).getNamespaceURI();

                // A QName with no namespace gives the empty sequence rather than an empty
                // xs:anyURI.
                if (NoNamespace.isNoNamespaceURI (namespaceURI)) {
                    return AtomSequence.EMPTY;
                }
                else {
                    // Building the xs:anyURI can fail with MalformedURLException, which is handled
                    // below.
                    return new XsAnyURI (namespaceURI);
                }

            } catch (MalformedURLException e) {
                throw new FunctionCallExceptionIllegalArgument (functionName, e);
            } catch (XmlAtomicValueCastException e) {
               // Both failure kinds are wrapped the same way, as an illegal argument of this
               // function.
               throw new FunctionCallExceptionIllegalArgument (functionName, e);
            }
        }
        else {
            // Only exactly one argument is accepted.
            throw new FunctionCallExceptionRequiresOneArg (functionName);
        }
    }
}//end class NamespaceUriFromQNameFunction
