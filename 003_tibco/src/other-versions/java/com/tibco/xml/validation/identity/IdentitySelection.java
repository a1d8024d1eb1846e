/*
 * Evaluates the selector path of one constraint. For each selected target node it creates a fresh
 * set of IdentityField evaluators, one per field path. Every stream event goes first to the
 * current fields and then to the selector matching inherited from IdentityPathEvaluation. Fields
 * therefore exist only between the target's start match and end match, and they see the target's
 * attributes and content. Once every field has bound a value, the canonicalised values go to the
 * scope as one target.
 */
package com.tibco.xml.validation.identity;

import com.tibco.util.Debug;
import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.validation.impl.LeafValidator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

public class IdentitySelection
  extends IdentityPathEvaluation
{
  protected List fields;
  /**
   * Counts the fields that have bound a value for the current target; it is reset whenever a
   * target starts or ends.
   */
  protected int boundFields = 0;

  protected final IdentityScope scope;
  protected XMLStreamCursor targetNode;

  public IdentitySelection(IdentityScope scope, SmIdentityConstraint.Path xpath)
  {
    super(xpath);
    this.scope = scope;
  }

  protected IdentityScope getScope()
  {
    return scope;
  }

  public void addFieldValue(IdentityField field) throws SAXException
  {
    boundFields++;
    // With two fields, the first bound value makes the count 1 and the second makes it 2, which
    // triggers registration. fields is non-null here, because IdentityField objects are created
    // only in startElementMatch.
    if (boundFields == fields.size())
    {
      // All fields used...register selection with scope.

      // Create a field string list as target representation
      // return into scope for duplicate detection/key reporting
      List target = new ArrayList(boundFields);
      for (int i = 0; i < boundFields; i++)
      {
        IdentityField f = (IdentityField) fields.get(i);
        // The scope's tree compares the forms returned by canonicalRepr for each field's type, not
        // the raw text.
        String s = LeafValidator.canonicalRepr(f.getValue(), f.getType());
        target.add(s);
      }

      scope.addSelection(target, targetNode);
    }
  }

  public void removeFieldValue(IdentityField field)
  {
  }

  public void error_DuplicateField(final XMLStreamCursor n,
    final SmIdentityConstraint.Path xpath,
    String value)
    throws SAXException
  {
    getScope().error_DuplicateField(n, xpath, value);
  }

  // Overrides

  public void startElement(XMLStreamCursor cursor) throws SAXException
  {
    if (fields != null)
    {
      Iterator i = fields.iterator();
      while (i.hasNext())
      {
        IdentityField field = (IdentityField) i.next();
        field.startElement(cursor);
      }
    }
    // Fields receive this event before the selector does, so the target element's own start never
    // reaches the fields its match creates.
    super.startElement(cursor);
  }

  public void startElementMatch(XMLStreamCursor cursor)
  {
    targetNode = cursor;
    // Each target gets fresh field evaluators, so no value carries over from a previous target.
    boundFields = 0;
    scope.getConstraint();
    fields = new ArrayList();
    Iterator i = scope.getConstraint().getFields();
    while (i.hasNext())
    {
      SmIdentityConstraint.Path f = (SmIdentityConstraint.Path) i.next();
      fields.add(new IdentityField(this, f));
    }
  }

  public void endElementMatch(XMLStreamCursor cursor, String text) throws SAXException
  {
    // If Key and not enough fields then report identity constraint error
    if ((scope.getConstraint().getCategory() == 0)
      && (boundFields < fields.size()))
    {
      for (int i = 0; i < fields.size(); i++)
      {
        IdentityField field = (IdentityField) fields.get(i);
        scope.error_MissingField(cursor, field.getPath(), i);
      }
    }

    // Clearing fields stops events from being forwarded to them until the next target matches.
    targetNode = null;
    fields = null;
    boundFields = 0;
  }

  public void attributeMatched(XMLStreamCursor cursor, String value) throws SAXException
  {
    Debug.assertTrue(false); // should not happen
  }

  public void attribute(XMLStreamCursor cursor, String value) throws SAXException
  {
    if (fields != null)
    {
      Iterator fieldEvaluations = fields.iterator();
      while (fieldEvaluations.hasNext())
      {
        IdentityField field = (IdentityField) fieldEvaluations.next();
        field.attribute(cursor, value);
      }
    }
    super.attribute(cursor, value);
  }

  public void text(XMLStreamCursor cursor, String text) throws SAXException
  {
    if (fields != null)
    {
      Iterator i = fields.iterator();
      while (i.hasNext())
      {
        IdentityField field = (IdentityField) i.next();
        field.text(cursor, text);
      }
    }
    super.text(cursor, text);
  }

  public void endElement(XMLStreamCursor cursor) throws SAXException
  {
    if (fields != null)
    {
      Iterator i = fields.iterator();
      while (i.hasNext())
      {
        IdentityField field = (IdentityField) i.next();
        field.endElement(cursor);
      }
    }
    super.endElement(cursor);
  }
}
