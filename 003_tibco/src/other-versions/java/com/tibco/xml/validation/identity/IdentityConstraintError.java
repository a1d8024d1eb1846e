/*
 * Describes one identity-constraint violation: the stream position where it happened, the
 * constraint it breaks, and a short message; toString renders all three on one line.
 */
package com.tibco.xml.validation.identity;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.util.XMLStreams;
import com.tibco.xml.validation.impl.ValidityError;

public class IdentityConstraintError
  implements ValidityError
{
  private static final String lineSeparator = System.getProperty("line.separator");
  protected final XMLStreamCursor m_cursor;
  protected final SmIdentityConstraint m_constraint;
  protected final String m_message;

  public IdentityConstraintError(XMLStreamCursor cursor,
    SmIdentityConstraint constraint, String message)
  {
    m_cursor = cursor;
    m_constraint = constraint;
    m_message = message;
  }

  public XMLStreamCursor getLocation()
  {
    return m_cursor;
  }

  public SmComponent getSchemaComponent()
  {
    return m_constraint;
  }

  public String toString()
  {
    // Builds the cursor's XPath, a colon, the quoted constraint name, its category word and the
    // message, e.g. "k" key constraint error: missing field #1. A category other than 0, 1 or 2
    // adds no word.
    StringBuffer buffer = new StringBuffer();
    buffer.append(XMLStreams.cursorToXPath(m_cursor));
    buffer.append(":");
    buffer.append("    \"");
    buffer.append(m_constraint.getName());
    buffer.append("\" ");
    switch (m_constraint.getCategory())
    {
      case 0:
        buffer.append("key");
        break;
      case 1:
        buffer.append("keyref");
        break;
      case 2:
        buffer.append("unique");
        break;
    }
    buffer.append(" constraint error: ");
    buffer.append(m_message);
    return buffer.toString();
  }
}
