/*
 * Holds a parameter entity whose replacement text is written inline and renders it back as an
 * ENTITY declaration with a "% " marker. The value is double-quoted, and semicolons are added
 * after each PE reference. It also sorts the value into usage kinds, and only mayBeConstraint
 * inspects the text.
 */
package com.tibco.xml.schema.dtd.parse;

import com.tibco.util.StringUtilities;

/*
 An entity declaration of a parameter entity with literal set directly in the declaration
 */

public class InternalPEDeclaration extends ParameterEntityDeclaration {
  public InternalPEDeclaration(String eName, String value) {
    super(eName, value);
  }

  public void setValue(String newValue) {
    String oldValue = value;
    // The superclass setter also clears systemID and publicID, which keeps this entity internal.
    super.setValue(newValue);
    if ((oldValue == null || oldValue.equals("")) && (newValue.equals("")));
    else {
    }
  }

  public String getSource(int relScope) {
    StringBuffer ret = new StringBuffer("<!ENTITY " + (isPE() ? "% " : "") + name
         + " ");
    int pos = ret.length();
    ret.append(DTDUtilities.convertPEReferences(StringUtilities.doubleQuoted(getValue()), true));
    ret.append(">" + LINE_SEPARATOR);
    return ret.toString();
  }

  public boolean isPE() {
    return true;
  }

  /**
   * True only for names, whitespace and at least one '|': "a | b" gives true, "a" gives false, and
   * "a,b" stops at ','.
   */
  public boolean mayBeConstraint() {
    boolean foundBar = false;
    for (int i = 0; i < value.length(); i++) {
      char next = value.charAt(i);
      if (DTDParser.isWhiteChar(next) || DTDParser.isNameChar(next)) {
        continue;
      } else if (next == '|') {
        foundBar = true;
      } else {
        return false;
      }
    }
    return foundBar;
  }

  public boolean mayBeText() {
    return true;
  }

  public boolean mayBeAttrGroup() {
    return true;
  }

  public boolean mayBeModelGroup() {
    return true;
  }

   /**
   * A parameter entity does not count as referencing itself.
   */
  public boolean references(InternalPEDeclaration e) {
    if (e == this) {
      return false;
    }
    return super.references(e);
  }

  public String toString() {
    // The scope argument is unused by this getSource, so 0 is arbitrary.
    return getSource(0);
  }
}
