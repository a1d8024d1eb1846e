package com.tibco.xml.channel.content;

/**
 * An interface for objects consuming an xml document from a content provider
 * 
 */
public interface ContentConsumer {
    
    /**
     * Set the content provider
     * 
     * @param handler
     *            provider to set
     */
    public void setContentProvider(ContentProvider handler);

}
