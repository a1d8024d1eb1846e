package com.tibco.xml.processor;

import com.tibco.sax.AttributesImpl;
import com.tibco.xml.channel.content.ContentFilter;
import com.tibco.xml.channel.content.helpers.ContentTermination;
import com.tibco.xml.schema.helpers.XMLNSNamespace;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * This class filters Content events, replacing all references to a document-level
 * namespace (expressed using the &lt;?soxtype?&gt; processing instruction) into 
 * appropriate namespaced element names.
 */
public class SOXContentNormalizer implements ContentFilter {
  // Send output down the line
  private ContentHandler handler = ContentTermination.getInstance();
  /**
   * Set only by a soxtype instruction and cleared by startDocument. Elements before that
   * instruction keep their original URI.
   */
  private boolean soxActive = false;
  private String soxType;

  public void setContentHandler(ContentHandler handler) {
    if (handler != null) {
      this.handler = handler;
    } else {
      this.handler = ContentTermination.getInstance();
    }
  }

  public void setDocumentLocator(Locator locator) {
    handler.setDocumentLocator(locator);
  }

  public void startDocument() throws SAXException {
    // Cleared for each document so a soxtype from an earlier parse does not carry over.
    soxActive = false;
    soxType = null;
    handler.startDocument();
  }

  public void endDocument() throws SAXException {
    handler.endDocument();
  }

  public void startPrefixMapping(String prefix, String uri) throws SAXException {
    handler.startPrefixMapping(prefix, uri);
  }

  public void endPrefixMapping(String prefix) throws SAXException {
    handler.endPrefixMapping(prefix);
  }

  /**
   * Resolve the provided namespaceURI to the sox type namespace if
   * it is active and the given namespaceURI is "".
   * @param namespaceURI namespace URI to resolve
   * @return the resolved namespace URI
   */
  private String resolveUri(String namespaceURI) {
    if (soxActive) {
      if ("".equals(namespaceURI)) {
        // Only names with the empty URI are rewritten. After <?soxtype urn:x?>, an element with
        // URI "" is reported as urn:x, while an explicit URI is kept.
        return soxType;
      } else {
        return namespaceURI;
      }
    } else  {
      return namespaceURI;
    }
  }


  public void startElement(String namespaceURI, String localName, String qName, final Attributes atts)
  throws SAXException {
    // QName sometimes returned as LocalName

    if ((localName == null) || (0 == localName.length())) {
      // When the parser leaves localName empty, the qName takes its place.
      localName = qName;
    }

    // check if atts were sent ...
    if (atts.getLength() > 0) {
      // we need to correct the uri and localname attributes
      final org.xml.sax.Attributes correctedAtts = new com.tibco.sax.AttributesImpl(atts) {
        // fix uri
        @Override
        public String getURI(int index) {
          // xmlns and xmlns:* attributes are reported in the xmlns namespace whatever URI the
          // parser gave them.
          return (XMLNSNamespace.isNamespaceAttribute(super.getQName(index))) ?
              "http://www.w3.org/2000/xmlns/" : super.getURI(index);
        }
        // fix localname
        @Override
        public String getLocalName(int index) {
          // This calls the overridden getURI, so namespace attributes take the branch that reads
          // the parser's local name.
          if (getURI(index) == null) {
            return getQName(index);
          } else {
            String localName = super.getLocalName(index);
            if ((localName == null) || (0 == localName.length())) {
              return getQName(index);
            } else {
              return localName;
            }
          }
        }
      };

      handler.startElement(resolveUri(namespaceURI), localName, qName, correctedAtts);
      return;
    }

    // Elements without attributes pass the original Attributes unchanged.
    handler.startElement(resolveUri(namespaceURI), localName, qName, atts);
  }

  public void endElement(String namespaceURI, String localName, String qName)
  throws SAXException {
    handler.endElement(resolveUri(namespaceURI), localName, qName);
  }

  public void characters(char[] ch, int start, int length)
  throws SAXException {
    // Empty chunks are dropped instead of forwarded.
    if (length != 0) {
      handler.characters(ch, start, length);
    }
  }

  public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
    if (length != 0)
      handler.ignorableWhitespace(ch, start, length);
  }

  public void processingInstruction(String target, String data)
  throws SAXException {
    if ("soxtype".equals(target)) {
      soxActive = true;
      soxType = data;
      // The instruction also declares data as the default namespace. It is still forwarded below
      // as an ordinary instruction.
      handler.startPrefixMapping("", data);
    } else if ("tibco-char".equals(target)) {
      // We treat <?tibco-char 3c?> in the middle of a character stream as if
      // were <.
      int ich = Integer.parseInt(data, 16);
      // data is read as hex, so "3c" gives 0x3C, '<'. Non-hex or null data throws
      // NumberFormatException. The cast keeps only the low 16 bits. The character goes through
      // characters(), and the instruction is not forwarded.
      characters(new char[] { (char) ich }, 0, 1);
      return;
    }
    handler.processingInstruction(target, data);
  }

  public void skippedEntity(String name) throws SAXException {
    handler.skippedEntity(name);
  }
}
