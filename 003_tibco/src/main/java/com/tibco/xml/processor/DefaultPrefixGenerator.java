package com.tibco.xml.processor;

public class DefaultPrefixGenerator implements PrefixGenerator {

    /**
     *  Creates a PrefixGenerator which gives out prefixes starting with 
     *  the input string followed by an integer which starts at 0 and 
     *  increases one each time 'createPrefix' is called.
     */
    public DefaultPrefixGenerator(String prefix) {
        this.prefix = prefix;
    }
    
    /**
     * Create a prefix that is not depending on a specific namespace.
     */
    public String createPrefix() {
        return prefix + nextIndex();
    }

    private int nextIndex() {
        // The counter wraps to 0 instead of overflowing, so indexes run 0 to Integer.MAX_VALUE - 1
        // and then repeat. With prefix "ns", the first calls give "ns0", "ns1", "ns2".
        if (counter == Integer.MAX_VALUE) {
            counter = 0;
        }
        return counter++;
    }
    
    private int counter = 0;
    private final String prefix;

}
