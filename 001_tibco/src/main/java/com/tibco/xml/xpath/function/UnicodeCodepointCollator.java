package com.tibco.xml.xpath.function;

import java.text.CollationKey;
import java.text.Collator;

/**
 * Simple Unicode code point comparison collator. 
 */
class UnicodeCodepointCollator extends Collator {
    private static final Collator instance = new UnicodeCodepointCollator();

    /**
     * @return singleton instance of the collator.
     */
    public static Collator getInstance() {
        return instance;
    }

    /* (non-Javadoc)
     * @see java.text.Collator#compare(java.lang.String, java.lang.String)
     */
    public int compare(String source, String target) {
        // Ordering comes from String.compareTo; the Collator strength and decomposition settings
        // have no effect.
        return source.compareTo(target);
    }

    /* (non-Javadoc)
     * @see java.text.Collator#getCollationKey(java.lang.String)
     */
    public CollationKey getCollationKey(String arg0) {
        // Collation keys are not supported; this always throws.
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see java.text.Collator#hashCode()
     */
    public int hashCode() {
        // Always throws, so instances cannot serve as hash keys.
        throw new UnsupportedOperationException();
    }

    /*
        * Private constructor for singleton
        */
    private UnicodeCodepointCollator() {
    }
}
