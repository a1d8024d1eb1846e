package com.tibco.xml.data.primitive;

/**
 * Used to map an XML namespace prefix to a namespace URI. 
 * 
 * 
 */
public interface PrefixToNamespaceResolver 
    {    
    /**
     * Returns the namespace for the requested <code>prefix</code>. 
     * 
     * <p>There are several circumstances under which the method will 
     * not be able to perform a resolution of the requested prefix.
     * For example, if the any XML element being processed at the time
     * of an active method call, or any of its parent elements, has not 
     * established scope for the prefix via an XMLNS declaration. Also, 
     * if the resolver does not associate a prefix mapping with any 
     * namespace URI. Or, if the resolver was unable to resolve the prefix
     * value for any other reason.
     * 
     * @param prefix The prefix to be resolved.
     * @return The namespace URI that is associated with the prefix.
     * @throws PrefixNotFoundException Thrown when a prefix cannot be 
     * resolved to a namespace URI.
     */
    public String getNamespaceURIForPrefix(String prefix) 
        throws PrefixNotFoundException;

    /**
     * Exception thrown when a prefix cannot be resolved.
     * 
     * 
     */
    public static class PrefixNotFoundException extends Exception
        {
        /**
         * The prefix that could not be resolved.
         */
        private final String prefix;
        
        /**
         * Returns the prefix that could not be resolved.
         *
         * @return The prefix that could not be resolved.
         */
        public String getPrefix()
            {
            return prefix;
            }
            
        /**
         * Initializes the <i>prefix</i> attribute of the exception.
         * 
         * @param prefix The prefix value that could not be resolved
         * into a namespace URI value.
         */
        public PrefixNotFoundException(String prefix)
            {
            // The message quotes the prefix as given, so a null prefix reads as 'null' and an
            // empty one as ''.
            super("Prefix not found: '" + prefix + "'");
            // The prefix is kept separately so callers can read it without parsing the message.
            this.prefix = prefix;
            }
        }
    }
