package com.tibco.xml.data.primitive;

public interface PrefixToNamespaceResolver {

    String getNamespaceURIForPrefix(String prefix)
        throws PrefixNotFoundException;

    /**
     * Exception thrown when a prefix is not found.
     */
    public static class PrefixNotFoundException extends Exception {

        /** The prefix */
        private final String m_prefix;

        /**
         * Constructor
         * @param prefix The prefix
         */
        public PrefixNotFoundException(String prefix) {
            // The prefix is quoted, so an empty prefix reads as "Prefix not found: ''".
            super("Prefix not found: '" + prefix + '\'');
            m_prefix = prefix;
        }

        /**
         * Gets the prefix.
         * @return The not-found prefix.
         */
        public String getPrefix() {
            return m_prefix;
        }
    }

}
