/*
 * Childless token that carries its own source text and a location built from start and end
 * offsets. Its children are a shared empty array, and its string form is the kind name and quoted
 * text inside brackets.
 */
package com.tibco.yap;

import com.tibco.xml.xquery.TextSpan;

/**
 * A token with no children
 */
class TextToken implements Token {
   /**
    * One zero-length array is shared by every instance, since an empty array cannot be modified.
    */
   private static final Token [] NO_CHILDREN = new Token[0];

   private final int kind;
   private final String text;
   private final TokenNames tokenNames;
   private final TextSpan location;

   public int getType() {
      return kind;
   }
   
   public Token [] getChildren() {
      return NO_CHILDREN;
   }

   public String getText() {
      return text;
   }
   
	public TextSpan getLocation() {
		return location;
	}
  
   public String toString() {
      return new StringBuffer()
         .append("[")
         .append(tokenNames.tokenName(kind))
         .append(": \"").append(text).append("\"]")
         .toString()
      ;
   }
   
   public TextToken(int kind, String text, TokenNames tokenNames,
		   int start, int end) {
      this.kind = kind;
      this.text = text;
      this.tokenNames = tokenNames;
	  this.location = new TextSpan(start, end);
   }
}
