/*
 * Holds an inclusive range of chars and tests membership; a String counts as a char only when its
 * length is one.
 */
package com.tibco.util.regexpr;

class CharRange {
  protected char from, to;

  void setTo(char val) {to = val;}

  char getFrom() {return from;}
  char getTo() {return to;}

  boolean contains(char c) {
    return (c >= from && c <= to);
  }

  boolean contains(Object chto) {
    String s = (String)chto; // String is used to represent char
    return (s.length() == 1 && contains(s.charAt(0)));
  }

  /**
   * A one-char range prints as that char alone, otherwise as from-to, each end formatted by
   * CharFormatter.
   */
  public String toString() {
    if(from == to) return CharFormatter.format(from);
    return new StringBuffer().append(CharFormatter.format(from)).
      append("-").
      append(CharFormatter.format(to)).toString();
  }

  CharRange(char val) {
    from = val;
    to = val;
  }

  CharRange(char fin, char tin) {
    from = fin;
    to = tin;
  }
}
