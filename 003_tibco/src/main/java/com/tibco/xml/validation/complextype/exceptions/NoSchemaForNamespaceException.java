/*
 * Reports a namespace URI with no schema, keeping it for getNamespaceURI and as the sole message
 * argument.
 */
package com.tibco.xml.validation.complextype.exceptions;

/**
 * There is no schema for this namespace.
 */
public class NoSchemaForNamespaceException
   extends ContentModelException
{
   
   public NoSchemaForNamespaceException(String namespaceURI) {
      m_namespaceURI = namespaceURI;
   }

   public String getNamespaceURI() {
      return m_namespaceURI;
   }
   
   public String getPatternKey() {
       return "NoSchemaForNamespaceException";
   }

   public Object[] getArguments() {
       return new Object[] {m_namespaceURI};
   }

   /**
    * Stays null only if the constructor is passed null, since nothing reassigns it afterwards.
    */
   private String m_namespaceURI = null;
}
