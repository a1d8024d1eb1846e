/*
 * Follows one field path of a constraint for a single selected target node. It captures the first
 * value the path matches, with its type, and hands it to the owning IdentitySelection.
 */
package com.tibco.xml.validation.identity;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.schema.SmType;

import org.xml.sax.SAXException;

public class IdentityField
  extends IdentityPathEvaluation
{
  protected final IdentitySelection selection;
  protected String value = null;
  protected SmType m_type = null;

  public IdentityField(IdentitySelection selection, SmIdentityConstraint.Path xpath)
  {
    super(xpath);
    this.selection = selection;
  }

  public void setValue(final XMLStreamCursor n, String value) throws SAXException
  {
    // Only the first match binds the field. A later match for the same target raises a
    // duplicate-field error and keeps the first value. The type is stored so the selection can
    // canonicalise the value.
    if (this.value == null)
    {
      this.value = value;
      m_type = n.getType();
      selection.addFieldValue(this);
    }
    else
    {
      selection.error_DuplicateField(n, xpath, value);
    }
  }

  public String getValue()
  {
    return value;
  }
  
  public SmType getType()
  {
    return m_type;
  }

  public void attributeMatched(XMLStreamCursor n, String value) throws SAXException
  {
    setValue(n, value);
  }

  public void startElementMatch(XMLStreamCursor n)
  {
    // do nothing
  }

  /**
   * For an element match, the value is the element's collected text, or null when the element does
   * not have text-only content.
   */
  public void endElementMatch(XMLStreamCursor n, String value) throws SAXException
  {
    setValue(n, value);
  }
}
