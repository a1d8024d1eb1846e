/*
 * Adds a setter for each DIME record field and a way to append option elements; the parser fills
 * records through these as it reads a stream.
 */
package com.tibco.net.dime;

/**
 * Interface MutableDimeRecord
 * 
 *
 */
public interface MutableDimeRecord extends DimeRecord  {

	public void setPayloadTypeType(int payloadTypeType);
	
	public void setPayloadType(String payloadType);

	public void setPayloadId(String payloadId);
	
	public void setVersionNumber(int versionNumber);
	
	public void addOption(DimeOptionElement optionElement);
	
	public void setPayload(byte[] payload);
	
}
