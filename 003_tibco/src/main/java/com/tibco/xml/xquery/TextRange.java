package com.tibco.xml.xquery;

/**
 * A class representing the beginning and ending index of a section of an expression.
 */
public final class TextRange extends com.tibco.yap.TextRange {



  /**
   * Every constructor forwards its arguments unchanged to the superclass.
   */
  public TextRange(int begin_index, int end_index) {
    super(begin_index, end_index);
  }

  public TextRange(TextRange range, int indentLevel) {
    super(range, indentLevel);
  }

  public TextRange(TextRange range1, TextRange range2) {
    super(range1, range2);
  }

  /**
   * Same argument types as the range-and-indent constructor, swapped; argument order alone picks
   * which runs.
   */
  public TextRange(int indentLevel, TextRange range) {
    super(indentLevel, range);
  }

}
