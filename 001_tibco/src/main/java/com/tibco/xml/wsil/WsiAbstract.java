package com.tibco.xml.wsil;

/**
 * A WS-Inspection Document Abstract information item
 */
public interface WsiAbstract extends WsiComponent {

    /** @return the abstract string value */
    String getValue();
}
