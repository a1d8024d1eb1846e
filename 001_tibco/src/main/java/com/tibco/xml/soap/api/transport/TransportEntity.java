package com.tibco.xml.soap.api.transport;

import java.io.InputStream;
import java.util.Map;

/**
 * An entity within a transport.  Each top level entity of a transport is one object of this type.  E.g. each MimeEntity 
 * which appears in a mime transport. 
 * 
 *
 */
public interface TransportEntity {
	
	/**
	 * Forces the content to be loaded.
	 */
	void loadContent();
	
	/**
	 * @return Raw bytes which contain the content of this entity.
	 */
	byte[] getContent();
	
	/**
	 * @param content Sets the raw bytes of this entity.
	 */
	void setContent(byte[] content);
	
	/**
	 * @return an InputStream for the content
	 */
	InputStream getContentStream();
	
	/**
	 * @param is InputStream containing the content
	 */
	void setContentStream(InputStream is);
	
	/** The length of the content in bytes, or -1 when unknown. */
	long getContentLength();
	
	/**
	 * @return The type of the content.
	 */
	String getContentType();
	
	/**
	 * @param contentType Sets the type of the content.
	 */
	void setContentType(String contentType);
	
	/**
	 * @return An id for this entity.
	 */
	String getContentID();
	
	/**
	 * @param contentID Sets the id of this entity.
	 */
	void setContentID(String contentID);
	
	/**
	 * @return The location of the content, if any, specified in the header.
	 */
	String getContentLocation();
	
	/**
	 * @param contentLocation Sets the content location to be encoded in the header of this entity.
	 */
	void setContentLocation(String contentLocation);
	
	/**
	 * @return Description of the content, if any.
	 */
	String getContentDescription();
	
	/**
	 * @param contentDescription Sets the description of the content for this entity
	 */
	void setContentDescription(String contentDescription);
	
	/**
	 * @return Map containing additional headers represented as name value pairs.
	 */
	Map getAdditionalHeaders();

}
