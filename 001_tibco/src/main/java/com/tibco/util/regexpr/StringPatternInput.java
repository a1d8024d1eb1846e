/*
 * Feeds a String to the pattern reader one character at a time, each as a one-char String, with
 * peekNext showing the current character without advancing.
 */
package com.tibco.util.regexpr;

import java.util.List;

public class StringPatternInput implements PatternInput {

  protected String input;
  protected int pos;
  protected String current;
  protected boolean wide;

  protected void loadCurrent() {
    wide = false;
    if(pos < input.length()) {
      current = input.substring(pos,pos+1);
    }
  }

  public Object peekNext() {return current;}

  public Object next() {
    String _res = current;
    // loadCurrent always resets wide to false, so each call advances by one char.
    pos += (wide?2:1);
    loadCurrent();
    return _res;
  }

  public boolean hasNext() {
    return (pos < input.length());
  }

  public void matchedPeek(List l){}

  public StringPatternInput(String s) {
    input = s;
    pos = 0;
    loadCurrent();
  }
}
