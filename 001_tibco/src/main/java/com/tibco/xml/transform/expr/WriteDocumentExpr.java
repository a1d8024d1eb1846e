/*
 * Writes the output of a content expression as a document to an href resolved against the
 * context's base URI, and returns an empty sequence. Execution installs this expression's lexical
 * context and restores the previous one in finally. The target URI opens a UTF-8 writer, and a
 * DefaultXmlContentSerializer on that writer is passed to the content expression as its handler,
 * so content is streamed into the file. SAX and I/O failures are rethrown as ExprException.
 */
package com.tibco.xml.transform.expr;

import com.tibco.io.uri.URI;
import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.serialization.DefaultXmlContentSerializer;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.xpath.expr.StreamingExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import java.io.IOException;
import java.io.Writer;

import org.xml.sax.SAXException;

/**
 * Writes the content to the document at href, resolved against the base URI.
 */
final class WriteDocumentExpr extends StreamingExpr {
    private final ExpandedName name;
    private final Expr hrefExpr;
    private final Expr contentExpr;
    private final XmlLexicalContext lexicalContext;
    
    public void link(ExprLinkContext fcf) {
        // Both child expressions are optional at link time, so each one is linked only if present.
        if (null != hrefExpr) {
            hrefExpr.link(fcf);
        }
        if (null != contentExpr) {
            contentExpr.link(fcf);
        }
    }
    
    public void showplan(XmlContentHandler ch, ExprPlanFormat lang) 
        throws SAXException {
        // The NATIVE plan shows a wrapper element named after the class, with an empty select
        // element inside; the plans of the child expressions are not included.
        if (ExprPlanFormat.NATIVE == lang) {
            ExpandedName elementName = ExpandedName.makeName(
                    StripQualifiers.strip(getClass().getName()));
            ch.startElement(elementName, null, XSDL.UNTYPED_ANY);
            try {
                ch.startElement(XslNames.NO_NS_SELECT, null, XSDL.UNTYPED_ANY);
                ch.endElement(XslNames.NO_NS_SELECT, null, XSDL.UNTYPED_ANY);                
            } finally {
                ch.endElement(elementName, null, XSDL.UNTYPED_ANY);
            }
        } else {
            throw new UnsupportedOperationException(lang.toString());
        }
    }

    public XmlSequence execute(ExprFocus source, ExprContext context) 
        throws ExprException {
        final XmlLexicalContext savedLexicalContext = context.setLexicalContext(lexicalContext); 
        try {
            // The same encoding is given to the writer and to the serializer, so the bytes written
            // agree with the encoding the serializer is told about.
            String encoding = "UTF-8";
            String href;
            if(null!= hrefExpr) {
                href = hrefExpr.stringValue(source, context);
            } else {
                // With no href expression the empty href is resolved against the base URI.
                href = "";
            }
            // resolve the target against the base URI
            URI baseURI = new URI(context.getBaseURI());
            URI target = new URI(baseURI, href);
            Writer writer;
            try {
                writer = target.createWriter(encoding);
            } catch (IOException ex) {
                // A failure to open the target is rethrown before anything is serialized.
                throw new ExprException(ex);
            }
            DefaultXmlContentSerializer ch = new DefaultXmlContentSerializer(writer, encoding);
            // endDocument runs in finally, so the document is ended even when the content throws;
            // the writer is closed after it.
            ch.startDocument();
            try {
                contentExpr.execute(source, context, ch);
            } finally {
                ch.endDocument();
                writer.close();
            }
        } catch (SAXException x) {
            // Covers SAX failures from startDocument, the content and endDocument, while the next
            // catch covers the writer's close.
            throw new ExprException(x);
        } catch (IOException x) {
            throw new ExprException(x);
        } finally {
            context.setLexicalContext(savedLexicalContext);
        }
        // The result is always empty; the document written to the target is the only output.
        return ItemSequence.EMPTY;
    }

    /**
     * @param name
     * @param hrefExpr the target href, or null for an empty href
     * @param contentExpr
     * @param lexicalContext 
     */
    public WriteDocumentExpr(ExpandedName name, Expr hrefExpr,
            Expr contentExpr, XmlLexicalContext lexicalContext) {
        // The arguments are stored without checks; hrefExpr may be null, as the documented
        // parameter says.
        this.name = name;        
        this.hrefExpr = hrefExpr;
        this.contentExpr = contentExpr;
        this.lexicalContext = lexicalContext;
    }
}
