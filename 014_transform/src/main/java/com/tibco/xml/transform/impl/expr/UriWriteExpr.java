/*
 * Writes the output of contentExpr as an XML document to a URI computed at run time, and yields no
 * items of its own. link forwards to each child expression that is present. showplan emits only
 * the class name with an empty parameters element. execute installs this expression's lexical
 * context for the length of the call and puts the previous one back in finally.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.io.uri.URI;
import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.serialization.DefaultXmlContentSerializer;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.xpath.expr.XmlSequencePullExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import java.io.IOException;
import java.io.Writer;

import org.xml.sax.SAXException;

final class UriWriteExpr extends XmlSequencePullExpr {
	
	private final ExpandedName name;
	private final Expr uriExpr;
	private final Expr contentExpr;
	private final XmlLexicalContext lexicalContext;

	public UriWriteExpr(ExpandedName name, Expr uriExpr, Expr contentExpr, XmlLexicalContext lexicalContext) {
		this.name = name;
		this.uriExpr = uriExpr;
		this.contentExpr = contentExpr;
		this.lexicalContext = lexicalContext;
	}

	public void link(ExprLinkContext context) {
		if (uriExpr != null) {
			uriExpr.link(context);
		}
		if (contentExpr != null) {
			contentExpr.link(context);
		}
	}
	

	public void showplan(XmlContentHandler handler, ExprPlanFormat type) throws SAXException {
		if(ExprPlanFormat.NATIVE == type) {
			// The element name is the class name with its qualifiers stripped.
			ExpandedName qname = ExpandedName.makeName(StripQualifiers.strip(this.getClass().getName()));
			handler.startElement(qname,null,XSDL.UNTYPED_ANY);
			try {
				handler.startElement(ExprElementNames.PARAMS,null,XSDL.UNTYPED_ANY);
				handler.endElement(ExprElementNames.PARAMS,null,XSDL.UNTYPED_ANY);
			} finally {
				handler.endElement(qname,null,XSDL.UNTYPED_ANY);
			}
		} else {
			// Only the NATIVE plan format is supported; any other format throws.
			throw new UnsupportedOperationException(type.toString());
		}
	}

	/**
	 * Serializes the content expression as a UTF-8 document to the URI given by the
	 * URI expression, resolved against the base URI. Yields an empty sequence.
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		// setLexicalContext returns the context it replaces, which the outer finally restores even
		// when writing fails.
		XmlLexicalContext xmllexicalcontext = context.setLexicalContext(lexicalContext);
		try {
			// When there is no URI expression, an empty relative reference is resolved against the
			// context's base URI.
			String s = uriExpr == null ? "" : uriExpr.stringValue(focus, context);
			URI absuri = new URI(context.getBaseURI());
			URI uri = new URI(absuri,s);
			Writer writer1 = null;
			try {
				// A failure to open the target writer is reported as an ExprException.
				writer1 = uri.createWriter("UTF-8");
			} catch (IOException exception) {
				throw new ExprException(exception);
			}
			DefaultXmlContentSerializer out = new DefaultXmlContentSerializer(writer1, "UTF-8");
			// endDocument is in finally, so the document is ended even when the content expression
			// throws.
			out.startDocument();
			try {
				contentExpr.execute(focus, context, out);
			} finally {
				out.endDocument();
			}
			return ItemSequence.EMPTY;
		} catch (SAXException sa) {
			throw new ExprException(sa);
		} finally {
            context.setLexicalContext(xmllexicalcontext);
        }
	}


}
