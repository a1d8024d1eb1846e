/*
 * Produces prefixes by appending a counter to a fixed base, so base "ns" gives "ns0", "ns1" and so
 * on, and the counter wraps to 0 instead of overflowing.
 */
package com.tibco.xml.processor;

public class DefaultPrefixGenerator implements PrefixGenerator {
	private int counter=0;
	private final String prefix;

	public DefaultPrefixGenerator(final String prefix) {
		this.prefix = prefix;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.processor.PrefixGenerator#createPrefix()
	 */
	public String createPrefix() {
		return prefix + nextIndex();
	}

	private int nextIndex() {
		if (counter == Integer.MAX_VALUE) {
			counter = 0;
		}
		return counter++;
	}

}
