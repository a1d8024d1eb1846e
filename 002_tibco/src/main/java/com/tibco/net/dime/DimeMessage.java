/*
 * Declares record lookup by payload id and iteration over a message's records.
 */
package com.tibco.net.dime;

import java.util.Iterator;

/**
 * Interface DimeMessage
 * 
 *
 */
public interface DimeMessage {

	public DimeRecord getRecord(String payloadId);

	public Iterator iterator();

}
