/*
 * Reports a type local name not found in a namespace; both names are kept, returned by their
 * getters and passed as message arguments.
 */
package com.tibco.xml.validation.complextype.exceptions;

/**
 * No such type exists in this namespace.
 */
public class NoSuchTypeInNamespaceException
   extends ContentModelException
{

   public NoSuchTypeInNamespaceException(String localName, String namespaceURI) {
      m_localName = localName;
      m_namespaceURI = namespaceURI;
   }

   public String getLocalName() {
       return m_localName;
   }

   public String getNamespaceURI() {
      return m_namespaceURI;
   }

   public String getPatternKey() {
       return "NoSuchTypeInNamespaceException";
   }

   /**
    * Local name comes first and namespace URI second, the same order as the constructor
    * parameters.
    */
   public Object[] getArguments() {
       return new Object[] { m_localName, m_namespaceURI };
   }

   private final String m_localName;
   private final String m_namespaceURI;
}
