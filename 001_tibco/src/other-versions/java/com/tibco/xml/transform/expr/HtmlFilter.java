/*
 * Decides, at a start tag, whether output should pass through an HtmlContentTypeFilter. An element
 * whose local name is html in any letter case and which has no namespace qualifies only if no
 * non-whitespace text has been seen; then a new HtmlContentTypeFilter is placed between the
 * supplier and the handler. Otherwise the supplier is pointed at the handler itself. Either way
 * the supplier is repointed away from this filter, and all other events pass straight to the
 * current handler.
 */
package com.tibco.xml.transform.expr;

import com.tibco.xml.channel.infoset.XmlContentFilter;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.infoset.XmlContentSupplier;
import com.tibco.xml.channel.infoset.helpers.XmlContentTermination;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.util.XmlWhitespaceRecognizer;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Routes content through an HTML filter when an unqualified "html" element
 * starts before any non-whitespace text; otherwise passes content straight on.
 */
class HtmlFilter implements XmlContentFilter
{
  /**
   * Only its local name is used, compared without regard to case.
   */
  private static final ExpandedName HTML_NAME = ExpandedName.makeName(NoNamespace.URI, "html");
  private XmlContentSupplier supplier;
  private XmlContentHandler handler;
  /**
   * Cleared for good by the first text that is not whitespace; an html start tag after text such
   * as "x" then goes straight to the handler.
   */
  private boolean htmlCandidate = true;

  public void setDocumentLocator (Locator locator)
  {
    handler.setDocumentLocator(locator);
  }

  public void startDocument () throws SAXException
  {
    handler.startDocument();
  }

  public void endDocument () throws SAXException
  {
    handler.endDocument();
  }

  public void startElement (ExpandedName name, SmElement elemSchema, SmType typeSchema)
    throws SAXException
  {
    boolean isHtml = false;
    if (name.getLocalName().equalsIgnoreCase(HTML_NAME.getLocalName())
        && NoNamespace.isNoNamespaceURI(name.getNamespaceURI())) {
      isHtml = htmlCandidate; // only while no non-whitespace text has been seen
    }
    if (isHtml) {
      // The new filter gets this start tag by direct call, because the supplier was still sending
      // to this filter when it arrived.
      HtmlContentTypeFilter htmlFilter = new HtmlContentTypeFilter();
      supplier.setXmlContentHandler(htmlFilter);
      htmlFilter.setXmlContentHandler(handler);
      htmlFilter.startElement(name, elemSchema, typeSchema);
    }
    else {
      supplier.setXmlContentHandler(handler);
      handler.startElement(name, elemSchema, typeSchema);
    }
  }

  public void endElement (ExpandedName name, SmElement elemSchema, SmType typeSchema)
    throws SAXException
  {
    handler.endElement(name, elemSchema, typeSchema);
  }

  public void attribute (ExpandedName name, String value, SmAttribute typeSchema)
    throws SAXException
  {
    handler.attribute(name, value, typeSchema);
  }

  public void attribute (ExpandedName name, XmlTypedValue value, SmAttribute typeSchema)
    throws SAXException
  {
    handler.attribute(name, value, typeSchema);
  }

  public void text (String text, boolean isCDATA) throws SAXException
  {
    // Whitespace-only text keeps the html decision open.
    if (!XmlWhitespaceRecognizer.isWhiteSpace(text)) {
      htmlCandidate = false;
    }

    handler.text(text, isCDATA);
  }

  public void text (XmlTypedValue value, boolean isCDATA) throws SAXException
  {
    if (!value.isWhitespace()) {
      htmlCandidate = false;
    }

    handler.text(value, isCDATA);
  }

  public void processingInstruction (String target, String data)
    throws SAXException
  {
    handler.processingInstruction(target, data);
  }

  public void ignorableWhitespace (String text, boolean isCDATA)
    throws SAXException
  {
    handler.ignorableWhitespace(text, isCDATA);
  }

  public void comment (String text) throws SAXException
  {
    handler.comment(text);
  }

  public void prefixMapping (String prefix, String uri)
    throws SAXException
  {
    handler.prefixMapping(prefix, uri);
  }

  public void skippedEntity (String name) throws SAXException
  {
    handler.skippedEntity(name);
  }

  /**
   * A null handler is replaced by XmlContentTermination.SINGLETON; the constructor stores its
   * argument without this substitution.
   */
  public void setXmlContentHandler (XmlContentHandler handler_)
  {
    if (handler_ != null) {
      handler = handler_;
    }
    else {
      handler = XmlContentTermination.SINGLETON;
    }
  }

  public HtmlFilter (XmlContentSupplier supplier_,
                     XmlContentHandler handler_)
  {
    supplier = supplier_;
    handler = handler_;
  }
}
