/*
 * Represents a parse token built from an ordered array of child tokens. Its text joins the
 * children's text, and its location runs from the first child's start to the last child's end. Its
 * string form is the kind name followed by the children in parentheses.
 */
package com.tibco.yap;

import com.tibco.xml.xquery.TextSpan;

/**
 * A token with children
 */
class CompositeToken implements Token {
   private final int kind;
   private final Token [] children;
   private final TokenNames tokenNames;

   public int getType() {
      return kind;
   }
   
   public Token [] getChildren() {
      return children;
   }
  
   public String getText() {
      final StringBuffer buffer = new StringBuffer();
      for (int i=0; i<children.length; i++) {
         buffer.append(children[i].getText());
      }
      return buffer.toString();
   }

	public TextSpan getLocation() {
		// An empty child array has no span to derive a location from, so the method throws an
		// unchecked exception instead.
		if (children.length > 0) {
			final TextSpan firstLoc = children[0].getLocation();
			final TextSpan lastLoc = children[children.length-1].getLocation();
			return new TextSpan(firstLoc.getStart(), lastLoc.getEnd());
		}
		else throw new RuntimeException();
	}
  
   public String toString() {
      final StringBuffer buffer = new StringBuffer();
      buffer.append(tokenNames.tokenName(kind));
      buffer.append("(");
      try {
         for (int i=0; i<children.length; i++) {
            if (i > 0)
               buffer.append(",");
            buffer.append(children[i].toString());
         }
      }
      finally {
         buffer.append(")");
      }
      return buffer.toString();
   }
   
   public CompositeToken(int kind, Token [] children, TokenNames tokenNames) {
      this.kind = kind;
      this.children = children;
      this.tokenNames = tokenNames;
      // The null checks run after the fields are assigned. A null array, or any null element,
      // stops construction with IllegalArgumentException.
      if (this.children == null) {
         throw new IllegalArgumentException("children is null");
      }
      for (int i=0; i<this.children.length; i++) {
         if (this.children[i] == null) {
            throw new IllegalArgumentException("children[" + i + "] is null");
         }
      }
   }
}
