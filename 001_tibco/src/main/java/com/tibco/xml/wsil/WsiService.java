package com.tibco.xml.wsil;

import java.util.Iterator;

/**
 * A WS-Inspection Document Service information item
 */
public interface WsiService extends WsiItemWithAbstracts {
    
    /** @return iterator of Service names items */
    Iterator getNames();

    /** @return iterator of Service description items */
    Iterator getDescriptions();
    
    /** @return number of description items */
    int getDescriptionsCount();
}
