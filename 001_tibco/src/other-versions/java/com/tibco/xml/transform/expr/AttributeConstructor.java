/*
 * Builds one attribute at run time from a computed name, an optional computed namespace and a
 * value expression. execute installs the stored lexical context and evaluates the name to a
 * string. It then takes the namespace URI from namespaceExpr or, without one, resolves the name's
 * prefix in the context. The expanded name goes to addAttribute, which evaluates the value and
 * emits one attribute event. Name and namespace failures are converted by their own exception
 * factories, and value failures propagate unchanged. The lexical context is restored in finally.
 * showplan renders the name, namespace and value plans inside one element named after the class.
 */
package com.tibco.xml.transform.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprExceptionFactory;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.FunctionCallFactory;
import com.tibco.xml.xquery.QueryLanguage;

import org.xml.sax.SAXException;

/**
 * Constructs an attribute whose name is computed at run time.
 */
final class AttributeConstructor extends BufferingExpr {

    // /////////////////////////////////////////////////////////////////////////
    // Instance --------------------
    // /////////////////////////////////////////////////////////////////////////
    final private Expr nameExpr;
    /**
     * Converts ExprExceptions raised by the name expression. It also reports a prefix in the
     * evaluated name that has no namespace binding.
     */
    final private ExprExceptionFactory nameErrorHandler;
    /**
     * Optional; when null, the URI is derived from the prefix of the evaluated name instead.
     */
    final private Expr namespaceExpr;
    final private ExprExceptionFactory namespaceErrorHandler;
    final private Expr valueExpr;
    /**
     * Installed for the whole of execute, so name evaluation, namespace evaluation and the prefix
     * lookup all run under it.
     */
    final private XmlLexicalContext lexicalContext;

    // /////////////////////////////////////////////////////////////////////////
    // Convenience methods --------------------
    // /////////////////////////////////////////////////////////////////////////
    public void link(final FunctionCallFactory fcf) {
        nameExpr.link(fcf);
        if (namespaceExpr != null) {
            namespaceExpr.link(fcf);
        }
        if (valueExpr != null) {
            valueExpr.link(fcf);
        }
    }

    /**
     * Only the native format is handled. The name plan is wrapped in a name element and the
     * namespace plan, when present, in a namespace element. The value plan is written directly
     * inside, with no wrapper.
     */
    public void showplan(XmlContentHandler ch, QueryLanguage ql)
            throws SAXException {
        if (QueryLanguage.NATIVE == ql) {
            final String className = this.getClass().getName();
            final String simpleName = StripQualifiers.strip(className);
            final ExpandedName name = ExpandedName.makeName(simpleName);
            
            ch.startElement(name, null, XSDL.UNTYPED_ANY);
            try {
                ch.startElement(XslNames.NO_NS_NAME, null, XSDL.UNTYPED_ANY);
                try {
                    nameExpr.showplan(ch, ql);
                } finally {
                    ch.endElement(XslNames.NO_NS_NAME, null, XSDL.UNTYPED_ANY);
                }
                if (namespaceExpr != null) {
                    ch.startElement(XslNames.NO_NS_NAMESPACE, null,
                            XSDL.UNTYPED_ANY);
                    try {
                        namespaceExpr.showplan(ch, ql);
                    } finally {
                        ch.endElement(XslNames.NO_NS_NAMESPACE, null,
                                XSDL.UNTYPED_ANY);
                    }
                }
                if (valueExpr != null) {
                    valueExpr.showplan(ch, ql);
                }
            } finally {
                ch.endElement(name, null, XSDL.UNTYPED_ANY);
            }
        } else {
            throw new UnsupportedOperationException(ql.toString());
        }
    }

    public void execute(ExprFocus f, ExprContext c, XmlSequenceHandler sh)
            throws ExprException, SAXException {
        // The context that setLexicalContext returns is kept so the finally block can put it back,
        // even if name resolution throws.
        final XmlLexicalContext currentContext = c
                .setLexicalContext(lexicalContext);
        try {
            String nameStr;
            try {
                nameStr = nameExpr.stringValue(f, c);
            } catch (ExprException e) {
                throw nameErrorHandler.createException(e);
            }
            // The local part is taken whichever way the URI is found; with an explicit
            // namespaceExpr, any prefix in the evaluated name is ignored.
            final String localName = QName.getLocalName(nameStr);

            String uri;
            if (null != namespaceExpr) {
                try {
                    uri = namespaceExpr.stringValue(f, c);
                } catch (ExprException e) {
                    throw namespaceErrorHandler.createException(e);
                }
            } else {
                final String prefix = QName.getPrefix(nameStr);
                // An unprefixed name goes into NoNamespace.URI directly, without asking the
                // context for a default namespace.
                if ("".equals(prefix)) {
                    uri = NoNamespace.URI;
                } else {
                    uri = c.getURI(prefix);
                    // An unbound prefix becomes a PrefixNotFoundException routed through the
                    // name's factory, so it surfaces as an error of the name expression.
                    if (null == uri) {
                        final PrefixToNamespaceResolver.PrefixNotFoundException e = new PrefixToNamespaceResolver.PrefixNotFoundException(
                                prefix);
                        throw nameErrorHandler.createException(e);
                    }
                    // A prefix bound to the empty string is mapped to NoNamespace.URI, the same as
                    // the unprefixed case.
                    if (uri.length() == 0) {
                        uri = NoNamespace.URI;
                    }
                }
            }

            // A URI from namespaceExpr reaches this point as evaluated, with no empty-string
            // mapping.
            final ExpandedName attName = ExpandedName.makeName(uri, localName);
            addAttribute(attName, f, c, sh);
        } finally {
            c.setLexicalContext(currentContext);
        }
    }

    /**
     * Add the attribute to the event handler.
     */
    private void addAttribute(final ExpandedName name, final ExprFocus f,
            final ExprContext c, final XmlContentHandler eh)
            throws ExprException, SAXException {
        // An empty typed value still emits the attribute, with XsString.ZERO_LENGTH as its value,
        // so the attribute is always written.
        if (valueExpr != null) {
            final XmlTypedValue value = valueExpr.typedValue(f, c);
            if (value.size()!=0) {
                eh.attribute(name, value, null);
            } else {
                eh.attribute(name, XsString.ZERO_LENGTH, null);
            }
        } else {
            eh.attribute(name, XsString.ZERO_LENGTH, null);
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // Constructor --------------------
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Construct a new attribute constructor.
     * @param nameExpr
     *            expression pattern that produces names
     * @param nameErrorHandler
     *            factory for creating name expression error handlers
     * @param namespaceExpr
     *            expression pattern that produces namespace URIs
     * @param namespaceErrorHandler
     *            factory for creating namespace expression error handlers
     * @param valueExpr
     *            expression pattern that produces attribute values
     */
    public AttributeConstructor(final Expr nameExpr,
            final ExprExceptionFactory nameErrorHandler,
            final Expr namespaceExpr,
            final ExprExceptionFactory namespaceErrorHandler,
            final Expr valueExpr, XmlLexicalContext lexicalContext) {
        // The name, the value expression and the lexical context are required here; namespaceExpr
        // and both factories may be null.
        if (null == nameExpr) {
            throw new IllegalArgumentException();
        }
        if (null == valueExpr) {
            throw new IllegalArgumentException();
        }
        if (null == lexicalContext) {
            throw new IllegalArgumentException();
        }
        this.nameExpr = nameExpr;
        this.nameErrorHandler = nameErrorHandler;
        this.namespaceExpr = namespaceExpr;
        this.namespaceErrorHandler = namespaceErrorHandler;
        this.valueExpr = valueExpr;
        this.lexicalContext = lexicalContext;
    }
}
