/*
 * Lets an implementor be given the single PropertyHandler it pushes values to.
 */
package com.tibco.xml.channel.property;

public interface PropertySupplier {
    public void setPropertyHandler(PropertyHandler handler);
}
