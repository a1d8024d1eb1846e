/*
 * Enforces XML Schema key, keyref and unique constraints while a stream of element events passes
 * through. On each element start it creates one IdentityScope per constraint declared on that
 * element and adds it as a stream handler. On the matching end it finishes and removes the
 * innermost scope of each constraint whose context is that element. keyScopes lets a keyref opened
 * later share the value table of the key it references. Scopes report problems back through the
 * error_ methods, which build an IdentityConstraintError and pass it to the handler given to
 * setErrorHandler.
 */
package com.tibco.xml.validation.identity;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.data.helpers.DefaultXMLStreamFilter;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.validation.impl.ValidityError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

public class IdentityConstraintChecker
  extends DefaultXMLStreamFilter
  implements ValidityError.Generator
{
  /**
   * Maps each key constraint to its innermost open scope. An entry exists only while that key's
   * context element is open, and it is pointed back at an enclosing scope when a nested one
   * closes.
   */
  protected Map keyScopes = new HashMap();
  /**
   * Must be set before any event that can raise an error, because every reporting method calls it
   * directly.
   */
  protected ValidityError.Handler m_errorHandler;

  public void setErrorHandler(ValidityError.Handler errorHandler)
  {
    m_errorHandler = errorHandler;
  }

  public void startElement(XMLStreamCursor cursor) throws SAXException
  {
    // Parent handling runs before this element's own scopes are registered. endElement mirrors
    // this by removing the scopes before making the parent call.
    super.startElement(cursor);

    Iterator identityConstraints = ((SmElement)
      cursor.getDeclaration()).getIdentityConstraints();
    while (identityConstraints.hasNext())
    {
      SmIdentityConstraint identityConstraint = (SmIdentityConstraint)
        identityConstraints.next();

      IdentityScope handler = null;
      switch (identityConstraint.getCategory())
      {
        case 0: // key
        {
          handler = new IdentityScope(this, null, identityConstraint, cursor);
          keyScopes.put(identityConstraint, handler);
          break;
        }
        case 1: // keyref
        {
          // The referenced key must already have an open scope, from an ancestor or earlier in
          // this same iteration, because the new scope writes into that key's target table.
          IdentityScope refer = (IdentityScope)
            keyScopes.get(identityConstraint.getReferencedKey());
          handler = new IdentityScope(this, refer, identityConstraint, cursor);
          break;
        }
        case 2: // unique
        {
          handler = new IdentityScope(this, null, identityConstraint, cursor);
          break;
        }
        default:
          break;
      }
      addXMLStreamHandler(handler);
    }
  }

  public void endElement(XMLStreamCursor cursor) throws SAXException
  {
    SmElement element = (SmElement) cursor.getDeclaration();
    // Only the innermost open scope of each constraint belongs to this element.
    List constraints = new ArrayList(), closing = new ArrayList();
    // Walks handlers from the end, so the first scope met for each constraint is the last one
    // added. Recursive element types can leave several scopes of one constraint open at once.
    for (int j = handlers.size() - 1; j >= 0; j--)
      if (handlers.get(j) instanceof IdentityScope
        && !constraints.contains(((IdentityScope) handlers.get(j)).getConstraint()))
      {
        constraints.add(((IdentityScope) handlers.get(j)).getConstraint());
        closing.add(handlers.get(j));
      }
    Iterator i = handlers.iterator();
    while (i.hasNext())
    {
      try
      {
        // A handler that is not an IdentityScope fails this cast; the catch skips it and leaves it
        // in the list.
        IdentityScope scope = (IdentityScope) i.next();
        SmIdentityConstraint identityConstraint = scope.getConstraint();
        // Both tests are needed. The context test picks constraints declared on this element, and
        // the closing test keeps enclosing scopes of the same constraint open.
        if (scope.getConstraint().getContext() == element && closing.contains(scope))
        {
          scope.finish();
          i.remove();
          // Removing the entry first means a key with no enclosing scope ends up with no entry, so
          // later keyrefs cannot reach its closed table.
          keyScopes.remove(identityConstraint);
          // An enclosing scope of the same key is open again.
          for (int j = handlers.size() - 1; j >= 0 && identityConstraint.getCategory() == 0; j--)
            if (handlers.get(j) instanceof IdentityScope
              && ((IdentityScope) handlers.get(j)).getConstraint() == identityConstraint)
            {
              keyScopes.put(identityConstraint, handlers.get(j));
              break;
            }
        }
      }
      catch (ClassCastException cce)
      {
        // skip this handler
      }
    }
    super.endElement(cursor);
  }

  public void error_DuplicateTarget(SmIdentityConstraint identityConstraint,
    List values, XMLStreamCursor cursor)
    throws SAXException
  {
    StringBuffer buffer = new StringBuffer();
    // Joins the target's field values; for example, values [a, b] give "duplicate target node for
    // [a,b]".
    buffer.append("duplicate target node for [");
    for (Iterator i = values.iterator(); i.hasNext();)
    {
      buffer.append((String) i.next());
      if (i.hasNext())
        buffer.append(",");
      else
        buffer.append("]");
    }
    IdentityConstraintError error;
    error = new IdentityConstraintError(cursor, identityConstraint, 
                                        buffer.toString());
    m_errorHandler.error(error);
  }

  public void error_DuplicateField(final SmIdentityConstraint sic,
    final SmIdentityConstraint.Path xpath,
    final XMLStreamCursor n, String value) throws SAXException
  {
    IdentityConstraintError error;
    error = new IdentityConstraintError(n, sic, "duplicate field");
    m_errorHandler.error(error);
  }

  public void error_MissingField(final SmIdentityConstraint sic,
    final XMLStreamCursor n, final SmIdentityConstraint.Path xpath, final int i)
    throws SAXException
  {
    // The index is zero-based, so i = 0 is reported as "missing field #1".
    String str = new StringBuilder().append("missing field #").append(
      i + 1).toString();
    IdentityConstraintError error;
    error = new IdentityConstraintError(n, sic, str);
    m_errorHandler.error(error);
  }

  /**
   * Returns the error without reporting it. addSelection queues it in the key's table, and it is
   * sent only if the key scope completes with that value still unmatched.
   */
  public ValidityError error_UndeclaredReference(
    SmIdentityConstraint identityConstraint,
    List values, XMLStreamCursor cursor)
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("no definition for [");
    for (Iterator i = values.iterator(); i.hasNext();)
    {
      buffer.append((String) i.next());
      if (i.hasNext())
        buffer.append(",");
      else
        buffer.append("]");
    }
    return new IdentityConstraintError(cursor, identityConstraint,
      buffer.toString());
  }

  /**
   * IdentityScope uses this to deliver the queued undeclared-reference errors when a key scope
   * completes.
   */
  public void error(ValidityError error) throws SAXException
  {
    m_errorHandler.error(error);
  }

  public void error_NillableField(final SmIdentityConstraint sic,
    final XMLStreamCursor n)
    throws SAXException
  {
    IdentityConstraintError error;
    error = new IdentityConstraintError(n, sic, "field is nillable");
    m_errorHandler.error(error);
  }

  public void error_NonSimpleField(final SmIdentityConstraint sic,
    final XMLStreamCursor n)
    throws SAXException
  {
    IdentityConstraintError error;
    error = new IdentityConstraintError(n, sic, "field has a complex type");
    m_errorHandler.error(error);
  }
}
