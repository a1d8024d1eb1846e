/*
 * Builds an element whose name is computed at run time and fills it with the output of up to two
 * content expressions. execute installs this expression's lexical context on the shared
 * ExprContext, gets the name from resolveName, then wraps the content output in
 * startElement/endElement and restores the previous lexical context on the way out. link and
 * showplan walk the same sub-expressions; showplan emits a native plan tree with name, namespace
 * and content wrappers. Errors from the name or namespace expression are rewrapped through their
 * own exception factories, so each is reported against its own source.
 */
package com.tibco.xml.transform.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprExceptionFactory;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * A computed element.
 */
final class ComputedElementExpr extends BufferingExpr {
    /**
     * Must be non-null when execute runs, because resolveName evaluates it without a null check.
     */
    private final Expr nameExpr;
    /**
     * Turns failures from evaluating nameExpr, and an unbound prefix in the name, into the
     * ExprException that is thrown.
     */
    private final ExprExceptionFactory nameErrorMapper;
    /**
     * Optional; when present, its string value gives the namespace, and any prefix written in the
     * name is ignored.
     */
    private final Expr namespaceExpr;
    private final ExprExceptionFactory namespaceErrorMapper;
    private final Expr contentExpr;
    /**
     * Optional; runs after contentExpr, inside the same element.
     */
    private final Expr trailingContentExpr;
    /**
     * Installed on the ExprContext for the length of execute, then swapped back.
     */
    private final XmlLexicalContext lexicalContext;

    public void link(ExprLinkContext functionCallFactory) {
        if (nameExpr != null) {
            nameExpr.link(functionCallFactory);
        }
        if (namespaceExpr != null) {
            namespaceExpr.link(functionCallFactory);
        }
        if (trailingContentExpr != null) {
            trailingContentExpr.link(functionCallFactory);
        }
        if (contentExpr != null) {
            contentExpr.link(functionCallFactory);
        }
    }

    public void showplan(XmlContentHandler handler,
            ExprPlanFormat language) throws SAXException {
        // Only the native plan format is supported; any other format throws
        // UnsupportedOperationException.
        if (ExprPlanFormat.NATIVE == language) {
            ExpandedName elementName = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
            handler.startElement(elementName, null, XSDL.UNTYPED_ANY);
            try {
                if (nameExpr != null) {
                    handler.startElement(XslNames.NO_NS_NAME, null, XSDL.UNTYPED_ANY);
                    try {
                        nameExpr.showplan(handler, language);
                    }
                    finally {
                        handler.endElement(XslNames.NO_NS_NAME, null, XSDL.UNTYPED_ANY);
                    }
                }
                if (namespaceExpr != null) {
                    handler.startElement(XslNames.NO_NS_NAMESPACE, null, XSDL.UNTYPED_ANY);
                    try {
                        namespaceExpr.showplan(handler, language);
                    }
                    finally {
                        handler.endElement(XslNames.NO_NS_NAMESPACE, null, XSDL.UNTYPED_ANY);
                    }
                }
                // contentExpr is listed under the use-attribute-sets wrapper element, while
                // trailing content is written unwrapped after it.
                if (contentExpr != null) {
                    handler.startElement(XslNames.NO_NS_USE_ATTRIBUTE_SETS, null, XSDL.UNTYPED_ANY);
                    try {
                        contentExpr.showplan(handler, language);
                    }
                    finally {
                        handler.endElement(XslNames.NO_NS_USE_ATTRIBUTE_SETS, null, XSDL.UNTYPED_ANY);
                    }
                }
                if (trailingContentExpr != null) {
                    trailingContentExpr.showplan(handler, language);
                }
            }
            finally {
                handler.endElement(elementName, null, XSDL.UNTYPED_ANY);
            }
        }
        else {
            throw new UnsupportedOperationException(language.toString());
        }
    }

    public void execute(ExprFocus focus,
            ExprContext context,
            XmlSequenceHandler handler) throws ExprException, SAXException {
    	// setLexicalContext returns the previous value, so the outer finally can restore it even
    	// when name resolution or content evaluation throws.
    	XmlLexicalContext oldLexicalContext = context.setLexicalContext(lexicalContext);
    	try {
            ExpandedName elementName = resolveName(focus, context);
            // endElement sits in a finally so that the handler's start and end events stay paired
            // even if a content expression throws.
            handler.startElement(elementName, null, XSDL.UNTYPED_ANY);
            try {
                if (contentExpr != null) {
                    contentExpr.execute(focus, context, handler);
                }
                if (trailingContentExpr != null) {
                    trailingContentExpr.execute(focus, context, handler);
                }
            }
            finally {
                handler.endElement(elementName, null, XSDL.UNTYPED_ANY);
            }
    	}
    	finally {
        	context.setLexicalContext(oldLexicalContext);
    	}
    }

    /**
     * Turns the string value of nameExpr into an expanded name. Example: name "x:item" with a
     * namespace expression giving "urn:a" yields {urn:a}item, and the x prefix is dropped. With no
     * namespace expression, "item" yields item in no namespace, and "x:item" looks up x through
     * context.getURI.
     */
    private ExpandedName resolveName(ExprFocus focus,
            ExprContext context) throws ExprException {

        String name;
        try {
            name = nameExpr.stringValue(focus, context);
        }
        catch (ExprException e) {
            throw nameErrorMapper.createExprException(e);
        }

        // If there is a separate namespace then it MUST be used.
        if (namespaceExpr != null) {
            String ns;
            try {
                ns = namespaceExpr.stringValue(focus, context);
            }
            catch (ExprException e) {
                throw namespaceErrorMapper.createExprException(e);
            }
            return ExpandedName.makeName(ns, QName.getLocalName(name));
        }

        // If the prefix is empty then the name applies.
        String prefix = QName.getPrefix(name);
        if ("".equals(prefix)) {
            return ExpandedName.makeName(QName.getLocalName(name));
        }

        // Lookup prefix.
        String uri = context.getURI(prefix);
        // A prefix mapped to the empty URI gives a name in no namespace, the same as an unprefixed
        // name. A null URI means the prefix is unbound; it becomes a PrefixNotFoundException
        // reported through nameErrorMapper.
        if (uri != null) {
            if (uri.length() ==0) {
                return ExpandedName.makeName(QName.getLocalName(name));
            }
            return ExpandedName.makeName(uri, QName.getLocalName(name));
        }
        throw nameErrorMapper.createExprException (
            new PrefixToNamespaceResolver.PrefixNotFoundException(prefix));
    }
    /**
     * Constructor.
     */
    public ComputedElementExpr(Expr nameExpr, ExprExceptionFactory nameErrorMapper,
            Expr namespaceExpr, ExprExceptionFactory namespaceErrorMapper,
            Expr contentExpr, Expr trailingContentExpr,
            XmlLexicalContext lexicalContext) {
        this.nameExpr = nameExpr;
        this.nameErrorMapper = nameErrorMapper;
        this.namespaceExpr = namespaceExpr;
        this.namespaceErrorMapper = namespaceErrorMapper;
        this.contentExpr = contentExpr;
        this.trailingContentExpr = trailingContentExpr;
        this.lexicalContext = lexicalContext;
    }
}
