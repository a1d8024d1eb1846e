/*
 * Holds the state of one identity constraint within one context element. It feeds stream events to
 * an IdentitySelection for the selector path and receives each selected target's canonical field
 * values in addSelection. Values are stored in qualifiedTargets, a tree of nested maps with one
 * field value per level. A key and the keyrefs opened under it share one tree, so a key value may
 * be recorded before or after a reference to it. complete then reports any references still
 * unresolved when the key's scope ends.
 */
package com.tibco.xml.validation.identity;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.data.helpers.DefaultXMLStreamHandler;
import com.tibco.xml.schema.SmIdentityConstraint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

public class IdentityScope
  extends DefaultXMLStreamHandler
{
  protected final IdentityConstraintChecker checker;
  protected final IdentitySelection selection;
  protected final SmIdentityConstraint constraint;
  protected XMLStreamCursor node;
  protected final IdentityScope m_key_scope;
  /**
   * Each leaf is either the last field value stored as a String, marking a recorded key or unique
   * target, or a List of undeclared-reference errors queued by keyrefs.
   */
  protected final Map qualifiedTargets;

  public IdentityScope(IdentityConstraintChecker checker,
    IdentityScope key_scope, SmIdentityConstraint identityConstraint, XMLStreamCursor cursor)
  {
    m_key_scope = key_scope;

    final int category = identityConstraint.getCategory();
    // A keyref needs a non-null key_scope, because it takes over that key's tree.
    if (category == 1) // keyref shares the targets of its key
    {
      qualifiedTargets = key_scope.qualifiedTargets;
    }
    else
    {
      qualifiedTargets = new HashMap();
    }
    this.checker = checker;
    this.constraint = identityConstraint;
    node = cursor;

    SmIdentityConstraint.Path xpath = identityConstraint.getSelector();
    selection = new IdentitySelection(this, xpath);
  }

  protected SmIdentityConstraint getConstraint()
  {
    return constraint;
  }

  protected IdentityConstraintChecker getChecker()
  {
    return checker;
  }

  protected IdentityScope getKeyScope()
  {
    return m_key_scope;
  }

  public void addSelection(List values, XMLStreamCursor cursor) throws SAXException
  {
    final boolean keyref = (getConstraint().getCategory() == 1);

    Map qualifiedTargets = this.qualifiedTargets;

    // Every value except the last selects or creates a nested map; for example, [a, b] descends
    // into the map under a and handles b there.
    for (Iterator i = values.iterator(); i.hasNext();)
    {
      String lname = (String) i.next();
      Object value = qualifiedTargets.get(lname);
      if (i.hasNext())
      {
        if (value == null)
        {
          value = new HashMap();
          qualifiedTargets.put(lname, value);
        }
        qualifiedTargets = (Map) value;
        continue;
      }

      if (keyref)
      {
        value = qualifiedTargets.get(lname);
        // A String leaf means the key value is already recorded, so the reference resolves.
        if (value instanceof String)
        {
          // ok
        }
        else
        {
          List failures = null;
          if (value == null)
            qualifiedTargets.put(lname, failures = new ArrayList());
          else
            failures = (List) value;
          // The error is queued rather than reported, because the key value may still appear later
          // in the scope.
          failures.add(getChecker().error_UndeclaredReference(getConstraint(), values, cursor));
        }
        continue;
      }

      // A List here holds keyref errors queued for this value. Replacing it with the value records
      // the target and discards those errors. Any other existing leaf means the same values were
      // already selected, which is a duplicate.
      if (value == null || value instanceof List)
        qualifiedTargets.put(lname, lname);
      else
        getChecker().error_DuplicateTarget(getConstraint(), values, cursor);
    }
  }

  /**
   * Only a key reports here. Keyref errors are queued in the key's tree, and unique duplicates
   * were reported as they occurred.
   */
  void complete() throws SAXException
  {
    final int category = getConstraint().getCategory();
    switch (category)
    {
      case 0: // key
      {
        reportUnmatched(qualifiedTargets);
        break;
      }
      case 1: // keyref
      {
        break;
      }
      case 2: // unique
        break;
    }
  }

  private void reportUnmatched(Map qualifiedTargets)
    throws SAXException
  {
    Iterator i = qualifiedTargets.values().iterator();
    while (i.hasNext())
    {
      Object target = i.next();
      // Nested maps are walked depth first. String leaves are satisfied targets and produce no
      // report.
      if (target instanceof Map)
      {
        reportUnmatched((Map) target);
      }
      else if (target instanceof List)
      {
        List fails = (List) target;
        Iterator failures = fails.iterator();
        while (failures.hasNext())
        {
          IdentityConstraintError ice = (IdentityConstraintError)failures.next();
          getChecker().error(ice);
        }
      }
    }

  }


  public void error_DuplicateField(final XMLStreamCursor n,
    final SmIdentityConstraint.Path xpath,
    String value)
    throws SAXException
  {
    getChecker().error_DuplicateField(getConstraint(), xpath, n, value);
  }

  public void error_MissingField(final XMLStreamCursor n,
    final SmIdentityConstraint.Path xpath, final int i)
    throws SAXException
  {
    getChecker().error_MissingField(getConstraint(), n, xpath, i);
  }

  // DefaultXMLStreamHandler overrides

  public void startElement(XMLStreamCursor cursor) throws SAXException
  {
    selection.startElement(cursor);
  }

  public void attribute(XMLStreamCursor cursor, String name) throws SAXException
  {
    selection.attribute(cursor, name);
  }

  public void text(XMLStreamCursor cursor, String text) throws SAXException
  {
    selection.text(cursor, text);
  }

  public void endElement(XMLStreamCursor cursor) throws SAXException
  {
    selection.endElement(cursor);
  }

}
