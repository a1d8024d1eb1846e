package com.tibco.xml.channel.entity;

import org.xml.sax.EntityResolver;

/**
 * This allows an alternative way of locating the target of an import/include.
 */
public interface EntityConsumer {

    /**
     * Set the entity resolver to use when looking for imports and includes.
     * @param entityResolver The entity resolver to use when looking for imports and includes.
     */
    void setEntityResolver(EntityResolver entityResolver);

}
