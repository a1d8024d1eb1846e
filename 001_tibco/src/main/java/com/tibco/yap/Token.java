package com.tibco.yap;

import com.tibco.xml.xquery.TextSpan;

/**
 * getChildren and getLocation may throw for some implementations, e.g. LeafToken.
 */
public interface Token {
   /**
    * @return the type of this token, e.g., ID
    */
   public int getType();
   
   /**
    * @return an array of child tokens
    */
   public Token [] getChildren();

   /**
    * @return the text of this token
    */
   public String getText();
   
   /**
    * @return the location of this token in its source
    */
	public TextSpan getLocation();
}
