/*
 * Declares read access to one DIME record's header fields, its list of options and its payload
 * bytes.
 */
package com.tibco.net.dime;

import java.util.List;

/**
 * Interface DimeRecord
 * 
 *
 */
public interface DimeRecord  {

	public int getPayloadTypeType();
	
	public String getPayloadType();

	public String getPayloadId();
	
	public int getVersionNumber();
	
	public List getOptions();
	
	public byte[] getPayload();
	
}
