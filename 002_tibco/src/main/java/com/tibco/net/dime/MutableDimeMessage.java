/*
 * A DIME message that also lets records be appended one at a time.
 */
package com.tibco.net.dime;

/**
 * Interface MutableDimeMessage
 * 
 *
 */
public interface MutableDimeMessage extends DimeMessage {

	public void addRecord(DimeRecord dimeRecord);
	
}
