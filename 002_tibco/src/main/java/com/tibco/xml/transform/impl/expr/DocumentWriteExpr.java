/*
 * Writes the output of a content expression as UTF-8 XML, as a side effect of evaluation. The
 * target is the uri expression's string resolved against the context's base URI. The content
 * expression pushes its events straight into a serializer over the writer, and the expression
 * itself always yields the empty sequence. During evaluation the context's lexical context is
 * replaced by this node's and restored afterwards.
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
import com.tibco.xml.transform.impl.XslConstants;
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

/**
 * Expression that serializes the output of its content expression as an XML
 * document to a URI resolved against the base URI.
 * 
 */
final class DocumentWriteExpr extends XmlSequencePullExpr {

  private final ExpandedName name;
  private final Expr uriExpr;
  private final Expr contentExpr;
  private final XmlLexicalContext lexicalContext;

  public DocumentWriteExpr(ExpandedName name, Expr uriExpr, Expr contentExpr, XmlLexicalContext lexicalContext) {
    this.name = name;
    this.uriExpr = uriExpr;
    this.contentExpr = contentExpr;
    this.lexicalContext = lexicalContext;
  }

  @Override
  public void link(ExprLinkContext exprContext) {
    // Link skips whichever child is null.
    if (uriExpr != null) {
      uriExpr.link(exprContext);
    }
    if (contentExpr != null) {
      contentExpr.link(exprContext);
    }
  }

  @Override
  public void showplan(XmlContentHandler out, ExprPlanFormat format)
      throws SAXException {
    if (ExprPlanFormat.NATIVE == format) {
      // The plan element is named after the class's unqualified name and holds an empty select
      // element; the children's plans are not included.
      ExpandedName stylesheetSelectExpr = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
      out.startElement(stylesheetSelectExpr, null, XSDL.UNTYPED_ANY);
      try {
        out.startElement(XslConstants.ATTR_SELECT, null, XSDL.UNTYPED_ANY);
        out.endElement(XslConstants.ATTR_SELECT, null, XSDL.UNTYPED_ANY);
      } finally {
        out.endElement(stylesheetSelectExpr, null, XSDL.UNTYPED_ANY);
      }
    } else {
      throw new UnsupportedOperationException(format.toString());
    }
  }

  @Override
  public XmlSequence execute(ExprFocus focus, ExprContext exprContext) throws ExprException {
    // setLexicalContext returns the previous context, which the outer finally puts back on every
    // exit path, including exceptions.
    XmlLexicalContext oldLexicalContext = exprContext.setLexicalContext(lexicalContext);
    try {
      // Without a uri expression the relative reference is the empty string, so the target is
      // resolved from the base URI alone.
      String uriString = "";
      if (uriExpr != null) {
        uriString = uriExpr.stringValue(focus, exprContext);
      }

      URI docURI = new URI(exprContext.getBaseURI());
      docURI = new URI(docURI, uriString);

      Writer writer = null;
      try {
        writer = docURI.createWriter("UTF-8");
      } catch (IOException ex) {
        // A writer that cannot be opened is reported as an ExprException.
        throw new ExprException(ex);
      }
      
      DefaultXmlContentSerializer serializer = new DefaultXmlContentSerializer(writer,
          "UTF-8");
      // endDocument runs in finally so the serializer always receives a closing event, even when
      // the content expression throws; the writer is closed after it.
      serializer.startDocument();
      try {
        contentExpr.execute(focus, exprContext, serializer);
      } finally {
        serializer.endDocument();
        writer.close();
      }
      return ItemSequence.EMPTY;
    } catch (SAXException ex) {
      throw new ExprException(ex);
    } catch (IOException ex) {
      throw new ExprException(ex);
    } finally {
      exprContext.setLexicalContext(oldLexicalContext);
    }
  }

}
