/*
 * Checks a parsed stylesheet tree. parse requires a document node, finds its first element child
 * and reads a decimal version attribute from it, sending a missing or malformed value to the
 * ErrorReporter as a fatal problem. When that element is in the XSLT namespace, the whole tree is
 * also streamed through a validator built from the bundled XSLT 2.0 schema, and any schema remark
 * aborts with an unchecked exception. Both branches then return null.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.XMLSDK;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.tns.cache.TnsCache;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsError;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmModule;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Iterator;

import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public final class StylesheetParser
{
    public final static TmModule parse(final XmlTreeNode root, final ErrorReporter errors)
        throws TmParseException
    {
        final XmlNodeKind kind = root.getNodeKind();
        if (XmlNodeKind.DOCUMENT != kind)
        {
            // Only a DOCUMENT node is accepted; an element or any other node kind throws
            // IllegalArgumentException before anything else is read.
            throw new IllegalArgumentException();
        }

        final XmlTreeNode xsltElement = firstElementChild(root);

        // Check the version attribute of the document element is well-formed.
        if ("http://www.w3.org/1999/XSL/Transform".equals( xsltElement.getName().getNamespaceURI()))
        {
            // In the XSLT namespace the version is read through ATTR_VERSION. If the fatal report
            // throws TmParseException, validation is never reached.
            parseDecimalAttribute(xsltElement,XslConstants.ATTR_VERSION,errors);
            // Validate the stylesheet against the XSLT 2.0 schema.
            validateStylesheet(root);

            return null;
        }
        else
        {
            // A document element outside the XSLT namespace has its version read through
            // XSL_VERSION_LOCAL instead, and no schema validation is run.
            parseDecimalAttribute(xsltElement, XslConstants.XSL_VERSION_LOCAL, errors);

            return null;
        }
    }

    private final static XmlTreeNode firstElementChild(final XmlTreeNode root)
    {
        // Scans the children in document order and returns the first element, skipping any
        // non-element node; returns null when there is none.
        final Iterator i = root.getChildren();
        XmlTreeNode n;
        while (i.hasNext())
        {
            if (XmlNodeKind.ELEMENT == (n = (XmlTreeNode) i.next()).getNodeKind())
            {
                return n;
            }
        }
        return null;
    }

    private final static BigDecimal parseDecimalAttribute(
        final XmlTreeNode root,
        final ExpandedName attributeQName,
        final ErrorReporter errors )
        throws TmParseException
    {
        // Null from the lookup means the attribute is absent. A present value of "2.0" parses to
        // BigDecimal 2.0, while "two" makes the constructor throw NumberFormatException, which the
        // RuntimeException catch turns into an illegal-version report.
        final String stringValue = root.getAttributeStringValue(attributeQName);
        if (null != stringValue)
        {
            try
            {
                return new BigDecimal(stringValue);
            }
            catch (RuntimeException re)
            {
                // The reporter decides whether to throw; if it returns normally, null signals that
                // no version was parsed.
                errors.reportFatal(new TmParseExceptionIllegalVersionFormat(attributeQName, stringValue));
                return null;
            }
        }
        else
        {
            errors.reportFatal(new TmParseExceptionMissingAttribute(attributeQName));
            return null;
        }
    }


    private final static void validateStylesheet(final XmlTreeNode root)
    {
        // A fresh schema provider is built on every call, so the schema resource is loaded and
        // parsed each time a stylesheet is validated.
        final SmComponentProvider schema = createXsltSchemaProvider();
        validate(root,schema);
    }

    private final static SmComponentProvider createXsltSchemaProvider()
    {
        final XMLSDK sdk = new XMLSDK();
        final TnsCache cache = sdk.createTnsCache();
        final InputStream contents = StylesheetParser.class.getResourceAsStream("schema-for-xslt20.xsd");
        if (null == contents)
        {
            throw new RuntimeException("schema-for-xslt20.xsd not found.");
        }

        final InputSource is = new InputSource(contents);
        // The system id is the key used to fetch the parsed document back from the cache two lines
        // down, so both uses must match.
        is.setSystemId("xslt.xsd");
        cache.documentAddedOrChanged(is);
        final TnsDocument document = cache.getDocument(is.getSystemId());
        // The reported errors are walked only when fatal errors are present, and the first one at
        // FATAL severity or higher aborts; lesser errors do not stop the provider from being
        // built.
        if (document.hasErrors(TnsErrorSeverity.FATAL,true))
        {
            final Iterator errors = document.getErrors(TnsErrorSeverity.WARNING,true);
            while (errors.hasNext())
            {
                final TnsError error = (TnsError) errors.next();
                if (error.getSeverity().compareTo(TnsErrorSeverity.FATAL) >= 0)
                {
                    throw new RuntimeException("schema-for-xslt20.xsd has fatal errors.");
                }
            }
        }

        return sdk.createSmComponentProvider(cache);
    }

    private final static void validate(final XmlTreeNode root, final SmComponentProvider sp)
    {
        final ExpandedName xsltRoot = firstElementChild(root).getName();
        // The schema element declaration is looked up by the document element's expanded name, so
        // the tree is checked against the declaration for that root.
        final SmElement element = sp.getElement(xsltRoot);
        final XMLSDK sdk = new XMLSDK();
        final XmlContentHandler handler = sdk.createXmlContentValidator(
            sp, element, null, createRemarkHandler());
        try
        {
            // deepCopy replays the tree as content events into the validator; a SAXException
            // raised by the remark handler is wrapped in the unchecked RuntimeWrapException.
            XmlTreeNodeSupport.deepCopy(root,true,null,false,handler);
        }
        catch (SAXException se)
        {
            throw new RuntimeWrapException(se);
        }
    }

    private final static XmlRemarkHandler createRemarkHandler()
    {
        // Every level, from fatal error down to info and remark, rethrows the exception as a
        // SAXException, so even a warning ends validation.
        return new XmlRemarkHandler()
        {
            public void fatalError(XmlContext context, Locator locator, Exception exception, String systemId)
                throws SAXException
            {
                throw new SAXException(exception);
            }

            public void error(XmlContext context, Locator locator, Exception exception, String systemId)
                throws SAXException
            {
                throw new SAXException(exception);
            }

            public void warning(XmlContext context, Locator locator, Exception exception, String systemId)
                throws SAXException
            {
                throw new SAXException(exception);
            }

            public void info(XmlContext context, Locator locator, Exception exception, String systemId)
                throws SAXException
            {
                throw new SAXException(exception);
            }

            public void remark(XmlContext context, Locator locator, Exception exception, String systemId)
                throws SAXException
            {
                throw new SAXException(exception);
            }
        };
    }

}
