/*
 * Holds a DTD entity declaration's name and replacement text, renders it back as an <!ENTITY>
 * line, and answers questions about what kind of entity it is and what its text contains.
 */
package com.tibco.xml.schema.dtd.parse;

import com.tibco.util.StringUtilities;

public class EntityDecl extends AbstractDtdEntity {

  @Override
  public void setValue(String i_value) {
    String oldValue = value;
    super.setValue(i_value);

    if (oldValue != null && !oldValue.equals("") || !i_value.equals("")) {
    }
  }

  /**
   * Builds the declaration as "<!ENTITY % name " followed by the double-quoted value run through
   * convertPEReferences, then ">" and a line separator. The "% " is always written because
   * isParameter returns true here.
   */
  public String toDeclaration(int i_indent) {
    StringBuffer sb = new StringBuffer("<!ENTITY ");
    sb.append(isParameter() ? "% " : "").append(name).append(" ");
    int offset = sb.length() + 1;
    sb.append(DTDUtilities.convertPEReferences(StringUtilities.doubleQuoted(getValue()),
                                               true));
    sb.append(">" + EntityDeclaration.LINE_SEPARATOR);

    return sb.toString();
  }

  public boolean isParameter() {
    return true;
  }

  /**
   * True only when the value holds nothing but whitespace, name characters and at least one '|'.
   * For example, "a | b" gives true, "a,b" returns false at the ',', and "ab" gives false because
   * no '|' was seen.
   */
  public boolean isChoice() {
    boolean result = false;
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (DtdParser2.isWhiteChar(c) || DtdParser2.isNameChar(c)) {
        continue;
      }
      else if (c == '|') {
        result = true;
      } else {
        return false;
      }
    }
    return result;
  }

  public boolean isExpandable() {
    return true;
  }

  public boolean isPredefined() {
    return true;
  }

  public boolean isParsed() {
    return true;
  }

  /**
   * An entity never counts as referring to itself; for any other target the superclass decides.
   */
  public boolean refersToParameter(EntityDecl i_target) {
    return i_target == this ? false : super.refersToParameter(i_target);
  }

  public String toString() {
    return toDeclaration(0);
  }

  public EntityDecl(String i_name, String i_value) {
    super(i_name, i_value);
  }


}
