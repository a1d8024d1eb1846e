/*
 * Lets an implementor keep several PropertyHandlers, added and removed one at a time.
 */
package com.tibco.xml.channel.property;

public interface PropertySupplierMulticast {
    public void addPropertyHandler(PropertyHandler handler);
    public void removePropertyHandler(PropertyHandler handler);
}
