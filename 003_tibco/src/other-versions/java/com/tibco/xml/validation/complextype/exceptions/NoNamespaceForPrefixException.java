/*
 * Reports a namespace prefix that resolved to no namespace, holding the prefix for getPrefix and
 * as the one message argument.
 */
package com.tibco.xml.validation.complextype.exceptions;

/**
 * There is no namespace for this prefix.
 */
public class NoNamespaceForPrefixException
   extends ContentModelException
{

   public NoNamespaceForPrefixException (String prefix) {
        m_prefix = prefix;
   }

   public String getPrefix () {
       return m_prefix;
   }

   public String getPatternKey() {
       return "NoNamespaceForPrefixException";
   }

   public Object[] getArguments() {
       return new Object[] { m_prefix };
   }

   /**
    * Final, so the prefix given at construction cannot change.
    */
   private final String m_prefix;
}
