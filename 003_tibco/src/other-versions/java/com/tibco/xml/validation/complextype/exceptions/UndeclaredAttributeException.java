/*
 * Reports an attribute, by local name, that the element does not declare; the name is returned by
 * getLocalName and is the sole message argument.
 */
package com.tibco.xml.validation.complextype.exceptions;

/**
 * Attribute is not declared for the element.
 */
public class UndeclaredAttributeException
   extends ContentModelException
{

   public UndeclaredAttributeException(String localName) {
      m_localName = localName;
   }

   public String getLocalName() {
      return m_localName;
   }

   public String getPatternKey() {
       return "UndeclaredAttributeException";
   }

   public Object[] getArguments() {
       return new Object[] { m_localName };
   }

   private String m_localName = null;
}
