/*
 * Callbacks for a streaming path matcher: it supplies the path to match, takes the document
 * cursor, and is told of attribute matches and of element match starts and ends.
 */
package com.tibco.xml.xpath.streaming;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.schema.SmIdentityConstraint;

import org.xml.sax.SAXException;

public interface StreamingXPathHandler {
  SmIdentityConstraint.Path getXPath();
  void setDocumentCursor(XmlCursor documentCursor);
  void attributeMatched() throws SAXException;
  void startElementMatch() throws SAXException;
  void endElementMatch(String matchingText) throws SAXException;
}
