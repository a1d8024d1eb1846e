/*
 * Childless token whose text and string form are both its type's name, looked up in the
 * vocabulary. It has no children or location, and asking for either throws
 * UnsupportedOperationException.
 */
package com.tibco.yap;

import com.tibco.xml.xquery.TextSpan;

/**
 * A token with no children
 */
class LeafToken implements Token {
   private final int type;
   private final Vocabulary symbolTable;
   
   public int getType() {
      return type;
   }
   
   public Token [] getChildren() {
      throw new UnsupportedOperationException();
   }
  
   public String getText() {
      return toString();
   }

   public TextSpan getLocation() {
      throw new UnsupportedOperationException();
   }
   
   public String toString() {
      return symbolTable.tokenName(type);
   }
   
   public LeafToken(int type, Vocabulary symbolTable) {
      this.type = type;
      this.symbolTable = symbolTable;
   }
}
