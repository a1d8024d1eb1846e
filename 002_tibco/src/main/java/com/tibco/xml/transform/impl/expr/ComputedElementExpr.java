/*
 * Builds an element whose name is computed at run time. execute resolves the name through
 * computeName and sends start and end element events to the sequence handler. Between those events
 * it runs the content expression (attribute sets and attributes) and then the body. The name,
 * namespace, content and body sub-expressions are fixed by the constructor. link passes the link
 * context to each one that is present, and showplan writes a NATIVE-format plan tree describing
 * them. The expression's lexical context is installed on the ExprContext while execute runs, so
 * prefix lookups in computeName resolve against it.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.ExprSourceLocator;

import org.xml.sax.SAXException;

final class ComputedElementExpr
    extends BufferedSequenceExpr
{
    /**
     * Yields the lexical element name, e.g. "p:item". computeName evaluates it without a null
     * check, so execute needs it non-null, even though link and showplan accept null.
     */
    private final Expr nameExpr;
    /**
     * Wraps errors from evaluating the name, and also reports unbound prefixes found in the name.
     */
    private final ExprSourceLocator nameLocator;
    /**
     * Optional. When present, its string value becomes the element's namespace and any prefix in
     * the name is discarded.
     */
    private final Expr namespaceExpr;
    private final ExprSourceLocator namespaceLocator;
    private final Expr contentExpr;
    private final Expr bodyExpr;
    /**
     * Installed on the ExprContext during execute, so context.getURI in computeName resolves
     * prefixes against this context rather than the caller's.
     */
    private final XmlLexicalContext lexicalContext;

    /**
     * Construct computed element expr.
     *
     * @param nameExpr        name of the element.
     * @param namespaceExpr   namespace of the element, or null if no namespace
     *                        is specified.
     * @param contentExpr     expr providing attribute sets and attributes.
     * @param bodyExpr        body of the element.
     */
    public ComputedElementExpr(
        Expr nameExpr,
        ExprSourceLocator nameLocator,
        Expr namespaceExpr,
        ExprSourceLocator namespaceLocator,
        Expr contentExpr,
        Expr bodyExpr,
        XmlLexicalContext lexicalContext)
    {
        this.nameExpr = nameExpr;
        this.nameLocator = nameLocator;
        this.namespaceExpr = namespaceExpr;
        this.namespaceLocator = namespaceLocator;
        this.contentExpr = contentExpr;
        this.bodyExpr = bodyExpr;
        this.lexicalContext = lexicalContext;
    }

    /** @see Expr#link(ExprLinkContext) */
    public void link (ExprLinkContext linkContext)
    {
        // Each sub-expression is linked only when present. The body is linked before the content
        // expression, which is the reverse of their execution order.
        if (null != nameExpr)
        {
            nameExpr.link(linkContext);
        }
        if (null != namespaceExpr)
        {
            namespaceExpr.link(linkContext);
        }
        if (null != bodyExpr)
        {
            bodyExpr.link(linkContext);
        }
        if (null != contentExpr)
        {
            contentExpr.link(linkContext);
        }
    }

    /** @see Expr#showplan */
    public void showplan (XmlContentHandler handler, ExprPlanFormat planFormat)
        throws SAXException
    {
        if (ExprPlanFormat.NATIVE == planFormat)
        {
            ExpandedName originalName =
                ExpandedName.makeName(
                    StripQualifiers.strip(getClass().getName()));
            // The outer element carries the class name with its qualifiers stripped by
            // StripQualifiers. Each present sub-expression is nested under an element named for
            // the XSL attribute it stands for, while the body's plan follows directly inside the
            // outer element.
            handler.startElement(
                originalName,
                null,
                XSDL.UNTYPED_ANY);
            // The finally blocks keep start and end events balanced when a nested showplan throws.
            try
            {
                if (null != nameExpr)
                {
                    handler.startElement(
                        XslConstants.ATTR_NAME,
                        null,
                        XSDL.UNTYPED_ANY);
                    try
                    {
                        nameExpr.showplan(handler, planFormat);
                    }
                    finally
                    {
                        handler.endElement(
                            XslConstants.ATTR_NAME,
                            null,
                            XSDL.UNTYPED_ANY);
                    }
                }
                if (null != namespaceExpr)
                {
                    handler.startElement(
                        XslConstants.ATTR_NAMESPACE,
                        null,
                        XSDL.UNTYPED_ANY);
                    try
                    {
                        namespaceExpr.showplan(handler, planFormat);
                    }
                    finally
                    {
                        handler.endElement(
                            XslConstants.ATTR_NAMESPACE,
                            null,
                            XSDL.UNTYPED_ANY);
                    }
                }
                // The content expression is reported under use-attribute-sets, although it also
                // carries plain attributes.
                if (null != contentExpr)
                {
                    handler.startElement(
                        XslConstants.ATTR_USE_ATTRIBUTE_SETS,
                        null,
                        XSDL.UNTYPED_ANY);
                    try
                    {
                        contentExpr.showplan(handler, planFormat);
                    }
                    finally
                    {
                        handler.endElement(
                            XslConstants.ATTR_USE_ATTRIBUTE_SETS,
                            null,
                            XSDL.UNTYPED_ANY);
                    }
                }
                if (null != bodyExpr)
                {
                    bodyExpr.showplan(handler, planFormat);
                }
            }
            finally
            {
                handler.endElement(originalName, null, XSDL.UNTYPED_ANY);
            }
        }
        else
        {
            // Any format other than NATIVE is rejected, with the format's text as the message.
            throw new UnsupportedOperationException(planFormat.toString());
        }
    }

    /** @see Expr#execute */
    public void execute(
        ExprFocus focus,
        ExprContext context,
        XmlSequenceHandler sh)
        throws ExprException, SAXException
    {
        // setLexicalContext returns the previous context, and the outer finally restores it even
        // when evaluation fails.
        XmlLexicalContext oldLexicalContext =
            context.setLexicalContext(lexicalContext);
        try
        {
            // Resolve the name of the element.
            ExpandedName elementName = computeName(focus, context);
            // The name is computed before startElement, so a failure there emits no events at all.
            // Once startElement has been sent, the finally guarantees the matching endElement.
            sh.startElement(elementName, null, XSDL.UNTYPED_ANY);
            try
            {
                // Serialize the attribute sets and the attributes into the
                // element's scope.
                if (null != contentExpr)
                {
                    // Content runs before the body so that attribute events reach the handler
                    // ahead of any child content of the element.
                    contentExpr.execute(focus, context, sh);
                }
    
                // Serialize the contained body content into the element's scope.
                if (null != bodyExpr)
                {
                    bodyExpr.execute(focus, context, sh);
                }
            }
            finally
            {
                sh.endElement(elementName, null, XSDL.UNTYPED_ANY);
            }
        }
        finally
        {
            context.setLexicalContext(oldLexicalContext);
        }
    }

    /** Compute name of computed element. */
    private ExpandedName computeName(ExprFocus focus, ExprContext context)
        throws ExprException
    {
        // Compute string value of element name.
        String elementLName;
        try
        {
            elementLName = nameExpr.stringValue(focus, context);
        }
        catch (ExprException e)
        {
            // Evaluation errors are rethrown wrapped by nameLocator, so they point at the source
            // location of the name.
            throw nameLocator.wrap(e);
        }

        // Determine namespace of element, compute from namespace expression if
        // specified, else use the namespace associated with the qname prefix
        // in the current context.
        if (null != namespaceExpr)
        {
            try
            {
                // Example: name "p:item" with namespace "urn:a" gives {urn:a}item, and the prefix
                // p is never looked up. A failure in this block is wrapped by namespaceLocator
                // instead of nameLocator.
                String namespace = namespaceExpr.stringValue(focus, context);
                return ExpandedName.makeName(namespace, QName.getLocalName(elementLName));
            }
            catch (ExprException e)
            {
                throw namespaceLocator.wrap(e);
            }
        }

        // Determine namespace from the current context.  In case of default NS,
        // use the empty namespace.
        String prefix = QName.getPrefix(elementLName);
        // An unprefixed name such as "item" gets no namespace; the context's default namespace is
        // not consulted.
        if ("".equals(prefix))
        {
            return ExpandedName.makeName(QName.getLocalName(elementLName));
        }
        else
        {
            // Example: "x:item" with x bound to "urn:x" gives {urn:x}item. If x is bound to the
            // empty string, the result is the no-namespace name item.
            String namespace = context.getURI(prefix);
            if (null != namespace)
            {
                if (0 != namespace.length())
                {
                    return ExpandedName.makeName(
                        namespace,
                        QName.getLocalName(elementLName));
                }
                else
                {
                    return ExpandedName.makeName(QName.getLocalName(elementLName));
                }
            }
            else
            {
                // An unbound prefix becomes a PrefixNotFoundException wrapped with the name's
                // locator, so the error points at the name.
                PrefixToNamespaceResolver.PrefixNotFoundException e =
                    new PrefixToNamespaceResolver.PrefixNotFoundException(prefix); 
                throw nameLocator.wrap(e);
            }
        }
    }
}
