package com.tibco.xml.processor;

import com.tibco.util.StringUtilities;
import com.tibco.util.coll.IntStack;
import com.tibco.xml.channel.stream.XmlStreamFilter;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.impl.OverridableXmlCursor;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * The add-indentation filter inserts whitespace
 * characters into the input XML data stream. This filter
 * works by assuming all whitespace in the data is 
 * formatting whitespace and then producing indentation for 
 * each node of the output.
 */
public class XmlStreamIndenter implements XmlStreamFilter {
  /**
   * Per-element states. ELEMENT means the element is open with nothing yet written inside it.
   * ENDED means a child element has closed. CONTENT means non-whitespace text was seen, so the
   * element's own whitespace is kept as is.
   */
  private static final int STATE_ELEMENT  = 0;
  private static final int STATE_ENDED    = 1;
  private static final int STATE_CONTENT  = 2;
  
  /**
   * Holds one state per open element, above a bottom entry for the document itself.
   */
  private IntStack indentStack = new IntStack();
  private String pendingText = "";
  private String indentUnit = "\t";
  private StringBuffer indentPrefix = new StringBuffer();
  private XmlStreamHandler outputHandler;
  private org.xml.sax.Locator documentLocator;
  private XmlCursor documentCursor;
    
  /**
   * See xml.sax.XmlContentHandler
   */
  public void setXmlStreamHandler(XmlStreamHandler xmlStreamHandler) {
    outputHandler = xmlStreamHandler;
    if (null != documentLocator) {
      outputHandler.setDocumentLocator(documentLocator);
    }
    if (null != documentCursor) {
      outputHandler.setDocumentCursor(documentCursor);
    }
  }
  
  /**
   * See xml.sax.Locator
   */
  public void setDocumentLocator(org.xml.sax.Locator locator) {
    documentLocator = locator;
    if (null != outputHandler) {
      outputHandler.setDocumentLocator(documentLocator);
    }
  }

  /**
   * See xml.data.cursor.XmlCursor
   */
  public void setDocumentCursor(XmlCursor cursor) {
    // Wrapped so that writePendingText can replace the string value that the downstream handler
    // reads for a text event.
    documentCursor = new OverridableXmlCursor(cursor);
    if (null != outputHandler) {
      outputHandler.setDocumentCursor(documentCursor);
    }
  }

  /**
   * See xml.sax.XmlContentHandler
   */
  public void startDocument() throws SAXException {
    checkOutputHandler();
    // prefix the state stack with a content state
    indentStack.clear();
    // The document-level entry is CONTENT, so nodes at the top level are written without a leading
    // newline and indent.
    indentStack.push(STATE_CONTENT);
    indentPrefix.setLength(0);
    indentPrefix.append('\n');
    outputHandler.startDocument();
  }
  
  /* 
   * See xml.sax.xml.ContentHandler
   */
  public void startElement() throws SAXException {
    checkOutputHandler();
    // Inside element-only content, the next node starts on a new line at the current depth. Inside
    // text content, it follows the text directly. A text event is sent downstream even when the
    // pending text is empty.
    writePendingText(STATE_CONTENT != indentStack.peek());
    indentStack.push(STATE_ELEMENT);
    increaseIndent();
    outputHandler.startElement();
  }
  
  /* 
   * See xml.sax.xml.ContentHandler
   */
  public void endElement() throws SAXException {
    checkOutputHandler();
    decreaseIndent();
    // Indent is reduced first, so a closing tag that follows a child element lines up with its
    // start tag. For example, with a tab unit at depth 2, "\n\t\t" becomes "\n\t". A closing tag
    // that follows text or nothing is not indented.
    writePendingText(STATE_ENDED == indentStack.pop());
    // The parent now holds a finished child element, so its own closing tag will go on a new line.
    if (indentStack.peek() == STATE_ELEMENT) {
      // the preceeding element has now ended
      indentStack.setTop(STATE_ENDED);
    }
    outputHandler.endElement();
  }

  /* 
   * See xml.sax.xml.ContentHandler
   */
  public void attribute() throws SAXException {
    checkOutputHandler();
    outputHandler.attribute();
  }
    
  /**
   * Check that there is an output handler available.
   * @throws IllegalStateException if there is no output
   * handler available.
   */
  private void checkOutputHandler() {
    if (null == outputHandler) {
      throw new IllegalStateException("No output handler");
    }
  }
    
  /**
   * See xml.sax.XmlContentHandler
   */
  public void text() throws SAXException {
    checkOutputHandler();
    String text = documentCursor.getStringValue();
    if (STATE_CONTENT != indentStack.peek()) {
      // Whitespace-only text in element-only content is taken as formatting and dropped, because
      // indentation is generated afresh.
      if (StringUtilities.isWhitespace(text)) {
        // text is all whitespace - ignore it
        pendingText = "";
      } else {
        indentStack.setTop(STATE_CONTENT);
        pendingText = text;
      }
    } else {
      // Once an element holds text, all further text in it is kept verbatim, whitespace included.
      indentStack.setTop(STATE_CONTENT);
      pendingText = pendingText + text;
    }
  }
    
  /**
   * See xml.sax.XmlContentHandler
   */
  public void comment() throws SAXException {
    checkOutputHandler();
    writePendingText(STATE_CONTENT != indentStack.peek());
    outputHandler.comment();
  }
  
  /**
   * See xml.sax.XmlContentHandler
   */
  public void processingInstruction() throws SAXException {
    checkOutputHandler();
    writePendingText(STATE_CONTENT != indentStack.peek());
    outputHandler.processingInstruction();
  }

  /**
   * See xml.sax.XmlContentHandler
   */
  public void endDocument() throws SAXException {
    checkOutputHandler();
    outputHandler.endDocument();
  }
  
  /**
   * Set a number of spaces to indent per level.
   * Set to zero for tabs indentation (default is tabs).
   * 
   * @param indentSize the size
   */
  public void setIndentSpaces(int indentSize) {
    // Accepts 0 to 20. Zero selects one tab per level.
    if (indentSize < 0 || indentSize > 20) {
      throw new IllegalArgumentException("Number of spaces to indent out of range");
    }
    if (indentSize == 0) {
      indentUnit = "\t";
    } else {
      indentUnit = "";
      while (indentSize-- > 0) {
        indentUnit = indentUnit + ' ';
      }
    }
  }
    
  /**
   * Writes any pending text to the output handler.
   * @param leadWithIndent indent the text if this is true
   */
  private void writePendingText(boolean leadWithIndent)
    throws SAXException {
    String text;
    if (leadWithIndent) {
      text = indentPrefix.toString() + pendingText;
    } else {
      text = pendingText;
    }
    // push the data into the cursor and pass through
    documentCursor.setStringValue(text);
    outputHandler.text();
    documentCursor.setStringValue(null);
    pendingText = "";
  }

  /**
   * Increases the indent level by one unit.
   */
  private void increaseIndent() {
    indentPrefix.append(indentUnit);
  }
  
  /**
   * Decreases the indent level by one unit.
   */
  private void decreaseIndent() {
    // Removes as many characters as increaseIndent added. This holds only if the indent unit is
    // not changed while a document is being indented.
    indentPrefix.delete(indentPrefix.length() - indentUnit.length(), indentPrefix.length());
  }

}
