package com.tibco.xml.validation.error;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.util.CursorPathBuilder;
import com.tibco.xml.validation.impl.ContentModelPatternTerm;
import com.tibco.xml.validation.impl.ValidityError;

import java.util.Iterator;
import java.util.List;

/**
 * A validity error that represents unexpected content where other
 * elements were expected.
 * 
 */
public class WrongElementError implements ValidityError {

  private final static String LINE_SEPARATOR= System.getProperty("line.separator");

  protected final XMLStreamCursor m_cursor;
  protected final List m_expected;
  protected final String m_sourceName;

  public WrongElementError(XMLStreamCursor cursor, String sourceName, List expected) {
    m_cursor= cursor;
    m_sourceName= sourceName;
    m_expected= expected;
  }
  
  /**
   * 
   * Returns the cursor value, as provided to the validation engine 
   * that has initiated this validation error.
   * 
   */
  public XMLStreamCursor getLocation() {
    return m_cursor;
  }

  /**
   * Returns the schema component for this error.
   * 
   */
  public SmComponent getSchemaComponent() {
    // This is the declaration of the cursor's parent. getParent must return non-null here.
    return m_cursor.getParent().getDeclaration();
  }

  /**
   * Returns a human-readable description of this error.
   * 
   */
  public String toString() {
    StringBuffer b = new StringBuffer();
    b.append(CursorPathBuilder.toPath(m_cursor));
    b.append(":");
    b.append(" unexpected content \"");
    b.append(m_sourceName);
    b.append("\"");

    // Number of expected terms written so far
    int index = 0;
    SmComponent firstParticleTerm = null;

    // Generate message values
    for (Iterator iterator = m_expected.iterator(); iterator.hasNext();) {
      // The first expected term is introduced with "; expected" and the rest with " or "; an empty
      // list adds nothing. Example: path: unexpected content "b"; expected "a" or "c".
      if (++index == 1) {
        b.append("; expected \"");
      } else {
        b.append(" or \"");
      }

      SmComponent particleTerm = ((ContentModelPatternTerm)iterator.next()).getParticleTerm();
      // Terms that have no particle term print as "<unknown>".
      b.append(particleTerm != null ? particleTerm.getName() : "<unknown>");
      b.append("\"");

      // The namespace is shown only when an expected name equals the unexpected one. In that case
      // the names alone cannot show the difference, so the mismatch must lie in the namespace.
      if (particleTerm != null && m_sourceName.equals(particleTerm.getName())) {
        String expectedNamespace = particleTerm.getNamespace();
        if (expectedNamespace == null) {
          b.append(" (with no namespace)");
        } else {
          b.append(" (in namespace \"");
          b.append(expectedNamespace);
          b.append("\")");
        }
      }
    }

    return b.toString();
  }
}
