/*
 * Reports a missing required attribute by local name, which getLocalName returns and getArguments
 * passes as the only argument.
 */
package com.tibco.xml.validation.complextype.exceptions;

/**
 * A required attribute is missing.
 */
public class MissingAttributeException
   extends ContentModelException
{
   
   public MissingAttributeException(String localName) {
      m_localName = localName;
   }

   public String getLocalName() {
      return m_localName;
   }
   
   public String getPatternKey() {
       return "MissingAttributeException";
   }

   public Object[] getArguments() {
       return new Object[] {m_localName};
   }

   /**
    * Overwritten by the constructor, since field initializers run before the constructor body.
    */
   private String m_localName = null;
}
