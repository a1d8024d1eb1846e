package com.tibco.xml.soap.api.transport;

import java.io.File;
import java.io.IOException;

/**
 * A store for the content of transport entities.
 *
 */
public interface TransportEntityStore {
    
    /**
     * Set the threshold of this entity store.
     * @param size The threshold.
     */
    void setThreshold(long size);
    
    /**
     * Set the storage area.
     * @param directory
     */
    void setStoreBase(File directory) throws IOException;
    
    /**
     * Get the threshold used on this entity store.
     * @return The threshold.
     */
    long getThreshold();
    
    /**
     * Get the root of the entity store
     * @return Returns the base directory.
     */
    File getStoreBase();
    
    /**
     * Store the entity.
     * @param entity
     * @return The file the entity was stored in.
     */
    File store(TransportEntity entity) throws IOException;
    
}
