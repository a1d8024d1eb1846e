package com.tibco.xml.wsil;

/**
 * A WS-Inspection Document description or link information item
 */
public interface WsiReference extends WsiItemWithAbstracts {

    /** @return the referenced namespace */
    String getReferencedNamespace();
    /** @return location information */
    String getLocation();
}
