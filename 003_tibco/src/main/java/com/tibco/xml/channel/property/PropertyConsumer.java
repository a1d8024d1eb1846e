/*
 * Lets an implementor be given the PropertyProvider it reads values from.
 */
package com.tibco.xml.channel.property;

public interface PropertyConsumer {
    public void setPropertyProvider(PropertyProvider provider);
}
