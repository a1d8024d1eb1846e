/*
 * Answers whether a named element is one of the XSLT instructions listed here, given either a
 * QName value or a lexical name string. execute evaluates its one argument and returns the empty
 * sequence for empty input. A QName atom goes straight to isXsltElement. Any other value is
 * coerced to a string and split into prefix and local part, and the prefix is resolved through the
 * context before the same check. The result is an XsBoolean or the empty sequence.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;
import com.tibco.xml.xquery.impl.AtomizeFn;
import com.tibco.xml.xquery.impl.CoerceToString;

/**
 * element-available({element-name})
 */
class ElementAvailableFn extends FunctionCallBase {

    /**
     * Private so instances are made only through getConstructor.
     */
    private ElementAvailableFn(ExpandedName functionName, Expr[] args) {
        super(functionName, args);
    }

    /**
     * @return FunctionCallExprConstructor
     */
    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] args) {
                return new ElementAvailableFn(functionName, args);
            }
        };
    }

    /**
     * Only one argument is accepted; any other count fails at execution with
     * FunctionCallExceptionRequiresOneArg.
     */
    public XmlSequence execute(ExprFocus f, ExprContext c) throws ExprException {
        if (arguments.length == 1) {
            XmlSequence arg1;
            try {
                arg1 = arguments[0].execute(f, c);
            } catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
            }

            // An empty argument yields the empty sequence rather than false.
            if (arg1.isEmpty()) {
                return ItemSequence.EMPTY;
            }
            // The QName shortcut is tried only for a single item that atomises to exactly one
            // QName atom. Everything else falls through to the string path at the end.
            if (arg1.isSingleton()) {
                XmlTypedValue atomised = AtomizeFn.evaluate(arg1, c.getLoadConfig(), c.isLegacyMode());
                // An item whose atomised value is empty also yields the empty sequence.
                if (atomised.isEmpty()) {
                    return ItemSequence.EMPTY;
                }
                if (atomised.isSingleton()) {
                    XmlAtomicValue item = atomised.getAtom(0);
                    if (item.isA(UT.QNAME)) {
                            try {
                                // The QName is resolved against the context, and a failed cast is
                                // reported as an illegal argument of this function.
                                ExpandedName convertedName = item.castAsQName(c);
                                return isXsltElement(convertedName.getNamespaceURI(),convertedName.getLocalName());
                            } catch (XmlAtomicValueCastException e) {
                                throw new FunctionCallExceptionIllegalArgument(functionName, e);
                            }
                    }
                }
            }

            // Reached for sequences of several items, for items whose atomised value has several
            // atoms, and for non-QName atoms such as strings. For example, the string
            // xsl:for-each, with xsl bound in the context to the XSLT namespace, resolves to that
            // namespace and the local name for-each and gives true.
            return isElementAvailable(CoerceToString.evaluate(arg1, c, c.getLoadConfig()), c);
        } else {
            throw new FunctionCallExceptionRequiresOneArg(functionName);
        }
    }

    /**
     * Requires an exact match on the XSLT namespace URI; any other namespace, including null or
     * empty, gives false. Within that namespace only the fifteen local names below give true, so
     * sort or template give false.
     */
    private static XsBoolean isXsltElement(String ns, String localName) {
        if (!"http://www.w3.org/1999/XSL/Transform".equals(ns)) {
            return XsBoolean.FALSE;
        } else {
            // Whatever XSLT element set is implemented should go here.
            if ("apply-templates".equals(localName)) {
                return XsBoolean.TRUE;
            } else if ("attribute".equals(localName)) {
                return XsBoolean.TRUE;
            } else if ("call-template".equals(localName)) {
                return XsBoolean.TRUE;
            } else if ("choose".equals(localName)) {
                return XsBoolean.TRUE;
            } else if ("comment".equals(localName)) {
                return XsBoolean.TRUE;
            } else if ("copy".equals(localName)) {
                return XsBoolean.TRUE;
            } else if ("copy-of".equals(localName)) {
                return XsBoolean.TRUE;
            } else if ("element".equals(localName)) {
                return XsBoolean.TRUE;
            } else if ("for-each".equals(localName)) {
                return XsBoolean.TRUE;
            } else if ("if".equals(localName)) {
                return XsBoolean.TRUE;
            } else if ("message".equals(localName)) {
                return XsBoolean.TRUE;
            } else if ("processing-instruction".equals(localName)) {
                return XsBoolean.TRUE;
            } else if ("text".equals(localName)) {
                return XsBoolean.TRUE;
            } else if ("value-of".equals(localName)) {
                return XsBoolean.TRUE;
            } else if ("variable".equals(localName)) {
                return XsBoolean.TRUE;
            }
        }
        return XsBoolean.FALSE;
    }

    /**
     * The context must also be a SerializationContext, because the prefix lookup goes through it.
     * A prefix it cannot resolve is wrapped into an ExprException.
     */
    private static XsBoolean isElementAvailable(String evaluate, ExprContext c) throws ExprException {
    	try {
            ExpandedName name = expandName(evaluate, (SerializationContext)c);
            return isXsltElement(name.getNamespaceURI(), name.getLocalName());
        } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
            throw new ExprException(e);
        }
    }


    /**
     * Builds the expanded name from the resolved namespace and from the part of the lexical name
     * that QName.getLocalName returns.
     */
    private static ExpandedName expandName(String lexical, SerializationContext rctx)
    throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return ExpandedName.makeName(
            resolveNamespace(lexical, rctx),
            QName.getLocalName(lexical));
    }


    /**
     * Looks up, in the context's prefix bindings, whatever prefix QName.getPrefix extracts from
     * the lexical name.
     */
    private static String resolveNamespace(String lexical, SerializationContext rctx)
    throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return rctx.getNamespaceURIForPrefix(QName.getPrefix(lexical));
    }

}
