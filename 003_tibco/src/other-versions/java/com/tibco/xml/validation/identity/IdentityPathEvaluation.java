/*
 * Matches a constraint path step by step against nested element events. xpathCursor counts how
 * many steps the currently open elements have matched. nonMatchDepth counts open elements inside
 * an ignored subtree, ignored either because it failed to match or because it lies below a
 * complete match. Subclasses are notified through startElementMatch and endElementMatch for a
 * fully matched element, and through attributeMatched for a matching attribute.
 */
package com.tibco.xml.validation.identity;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.data.helpers.DefaultXMLStreamHandler;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.schema.SmSupport;

import org.xml.sax.SAXException;

public abstract class IdentityPathEvaluation
  extends DefaultXMLStreamHandler
{
  protected final boolean relocatable;
  protected final SmIdentityConstraint.Path xpath;
  protected int xpathCursor = 0;
  protected int nonMatchDepth = 0;
  protected StringBuffer matchingText;

  public IdentityPathEvaluation(SmIdentityConstraint.Path xpath)
  {
    this.xpath = xpath;
    relocatable = xpath.isRelocatable();
  }

  public SmIdentityConstraint.Path getPath()
  {
    return xpath;
  }

  /**
   * Tests step i of the path and, if that fails, step i of each further term returned by nextTerm.
   * A term matches when the attribute-or-element kind agrees, the namespaces are equal or both
   * null, and the step name equals the cursor's name or is the wildcard.
   */
  private boolean matchesPath(SmIdentityConstraint.Path path, int i, XMLStreamCursor cursor)
  {
    while (true)
    {
      if (path.isAttribute() == cursor.isAttribute())
      {
        final String stepns = path.getStepNamespace(i);
        final String ns = cursor.getNamespace();
        if (stepns == null ? ns == null : stepns.equals(ns))
        {
          final String step = path.getStepName(i);
          if (step.equals(cursor.getName()))
            return true;
          if (step == "*")
            return true;
        }
      }
      path = path.nextTerm();
      if (path == null)
        return false;
    }
  }

  public void startElement(XMLStreamCursor cursor) throws SAXException
  {
    if (nonMatchDepth > 0)
    {
      nonMatchDepth++;
      return;
    }

    // Children of a fully matched element are not matched any further. The ignored depth starts at
    // 1 so that the matched element's own end event is still handled normally.
    if (matchIsComplete())
    {
      nonMatchDepth = 1;
      return;
    }

    if (!matchesPath(this.xpath, xpathCursor, cursor))
    {
      // A relocatable path that has not matched its first step yet may still match deeper down
      if (!relocatable || xpathCursor != 0)
        nonMatchDepth = 1;
      return;
    }

    // For a two-step path, a matching element moves the cursor to 1, and a matching child moves it
    // to 2, which completes the match.
    xpathCursor++;

    // As we increment the cursor, test to see if the XPath expression matches
    if (matchIsComplete())
    {
      // Text is gathered only for text-only content. Any other match reports a null value at its
      // end.
      if (SmSupport.isTextOnlyContent(cursor.getDeclaration()))
        matchingText = new StringBuffer();
      startElementMatch(cursor);
    }
  }

  public void endElement(XMLStreamCursor cursor) throws SAXException
  {
    if (nonMatchDepth > 0)
    {
      nonMatchDepth--;
      return;
    }

    boolean matched = matchIsComplete();
    if (matched)
    {
      if (matchingText != null)
      {
        endElementMatch(cursor, matchingText.toString());
        matchingText = null;
      }
      else
        endElementMatch(cursor, null);
    }
    // Undoes the step taken in startElement. An unmatched element under a relocatable path never
    // advanced the cursor, and this test keeps the cursor from dropping below zero.
    if (xpathCursor > 0)
      xpathCursor--;
  }

  public void attribute(XMLStreamCursor cursor, String value) throws SAXException
  {
    if (nonMatchDepth > 0)
      return;
    // Attributes are tested against the current step and do not advance the cursor.
    if (matchesPath(xpath, xpathCursor, cursor))
      attributeMatched(cursor, value);
  }

  public void text(XMLStreamCursor cursor, String text) throws SAXException
  {
    if (matchingText != null)
      matchingText.append(text);
  }

  public boolean matchIsComplete()
  {
    int length = xpath.size();
    if (xpathCursor >= length)
      return true;
    return false;
  }

  abstract public void attributeMatched(XMLStreamCursor cursor, String value) throws SAXException;

  abstract public void startElementMatch(XMLStreamCursor cursor);

  abstract public void endElementMatch(XMLStreamCursor cursor, String value) throws SAXException;
}
