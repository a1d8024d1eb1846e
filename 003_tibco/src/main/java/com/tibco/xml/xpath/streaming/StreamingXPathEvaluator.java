package com.tibco.xml.xpath.streaming;

import com.tibco.xml.channel.stream.helpers.DefaultXmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.schema.SmSupport;

import org.xml.sax.SAXException;

/**
 * Tracks one identity-constraint path over a stream of element events. xpathCursor counts path
 * steps matched by the open ancestors. nonMatchDepth counts open elements inside a subtree that
 * can no longer match, and their events are ignored until it drops back to zero.
 */
public class StreamingXPathEvaluator extends DefaultXmlStreamHandler {
  protected final StreamingXPathHandler m_handler;
  protected int xpathCursor = 0;
  protected int nonMatchDepth = 0;
  protected final boolean relocatable;
  protected StringBuffer matchingText;

  public StreamingXPathEvaluator(StreamingXPathHandler handler) {
    this.m_handler = handler;
    this.relocatable = handler.getXPath().isRelocatable();
  }
  
  public SmIdentityConstraint.Path getPath() {
    return m_handler.getXPath();
  }

  public StreamingXPathHandler getHandler() {
    return m_handler;
  }
  
  public void setDocumentCursor(XmlCursor documentCursor) {
    m_handler.setDocumentCursor(documentCursor);
    super.setDocumentCursor(documentCursor);
  }
  
  /**
   * Tries the step at cursorPos against this term, then against each following term, and returns
   * true on the first match.
   */
  private boolean matchesFromTerm(final SmIdentityConstraint.Path path, final int cursorPos, final XmlCursor cursor) {
    SmIdentityConstraint.Path p = path;
    while (true) {
      if (matchesStep(p, cursorPos, cursor)) {
        return true;
      }
      p = p.nextTerm();
      if (p != null) {
        // try from next term
      } else {
        break;
      }
    }
    return false;
  }

  
  private boolean matchesStep(SmIdentityConstraint.Path path, int cursorPos, XmlCursor cursor) {
    if (cursorPos == path.size()) {
      // final step: must match node kind
      if (path.isAttribute() != (cursor.getNodeKind() == XmlNodeKind.ATTRIBUTE)) {
        return false;
      }
    }
    String stepNamespace = path.getStepNamespace(cursorPos);
    String nodeNamespace = cursor.getName().getNamespaceURI();
    // A null step namespace matches only nodes with a null namespace URI.
    if (stepNamespace == null) {
      if (nodeNamespace != null) {
        return false;
      }
    } else {
      if (!stepNamespace.equals(nodeNamespace)) {
        return false;
      }
    }
    String stepLocal = path.getStepName(cursorPos);
    if (stepLocal.equals(cursor.getName().getLocalName())) {
      return true;
    }
    if (stepLocal == "*") {
      return true;
    }
    return false;
  }
  
  public void startElement() throws SAXException {
    super.startElement();
    if (nonMatchDepth > 0) {
      nonMatchDepth++;
      return;
    }
    // Once the whole path has matched, nothing below the matched element is matched again; setting
    // the depth to 1 skips that whole subtree.
    if (matchIsComplete()) {
      // do not allow relocation outside matched path
      nonMatchDepth = 1;
      return;
    }
    SmDataComponent dcInfo = m_cursor.getDeclaration();
    // Elements without a declaration do not match, so, like other non-matching elements, they are
    // skipped together with their subtree unless the path can still relocate from the root.
    if (dcInfo == null) {
      if (!relocatable || xpathCursor != 0) {
        nonMatchDepth = 1;
      }
      return;
    }
    SmIdentityConstraint.Path xpath = getPath();
    if (matchesFromTerm(xpath, xpathCursor, m_cursor)) {
      xpathCursor++;
      if (matchIsComplete()) {
        // Text is collected only for text-only elements; for other elements endElementMatch
        // receives null.
        if (SmSupport.isTextOnlyContent(dcInfo)) {
          matchingText = new StringBuffer();
        }
        m_handler.startElementMatch();
      }
    } else {
      // optimisation: do not try to match descendents of root if path cannot be relocated away from root
      if (!relocatable || xpathCursor != 0) {
        nonMatchDepth = 1;
      }
    }
    return;
  }
  
  public void endElement() throws SAXException {
    // This decrement pairs with the increments in startElement, so the skipped region ends with
    // the element that set the depth to 1.
    if (nonMatchDepth > 0) {
      nonMatchDepth--;
      // fall through:
    } else {
      // This must run before xpathCursor is decremented, because matchIsComplete reads it.
      if (matchIsComplete()) {
        if (matchingText != null) {
          m_handler.endElementMatch(matchingText.toString());
          matchingText = null;
        } else {
          m_handler.endElementMatch(null);
        }
      }
      // Works both for relocatable and non-relocatable.
      // (Relocatable paths are gradually reset to 0 for empty subtrees of matching ancestors;
      // non-relocatable paths are left unmoved.)
      if (xpathCursor > 0) {
        xpathCursor--;
      }
    }
    super.endElement();
  }

  public void attribute() throws SAXException {
    // Attributes inside skipped subtrees are ignored. Others are tested at the current step.
    if (nonMatchDepth > 0) {
      return;
    }
    final SmIdentityConstraint.Path path = getPath();
    if (matchesFromTerm(path, xpathCursor, m_cursor)) {
      m_handler.attributeMatched();
    }
    super.attribute();
  }


  public void text() throws SAXException {
    // Text reaches the buffer only while a matched text-only element is open.
    if (matchingText != null) {
      matchingText.append(m_cursor.getStringValue());
    }
    super.text();
  }

  /**
   * True once the open ancestors have matched every step of the path.
   */
  public boolean matchIsComplete() {
    final SmIdentityConstraint.Path path = getPath();
    final int pathSize = path.size();
    return xpathCursor >= pathSize;
  }

}
