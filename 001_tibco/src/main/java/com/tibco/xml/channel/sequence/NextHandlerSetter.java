package com.tibco.xml.channel.sequence;

/**
 * Interface implemented by those XmlSequenceHandler implementations that
 * forward events to a downstream handler.
 */
public interface NextHandlerSetter {

	/**
	 * method to inform a chained XmlSequenceHandler implementation about its
	 * downstream(next) handler
	 * 
	 * @param next -
	 *            the next handler in the chain
	 */
	public void setNext(XmlSequenceHandler next);

}
