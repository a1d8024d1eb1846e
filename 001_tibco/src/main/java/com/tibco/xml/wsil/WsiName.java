package com.tibco.xml.wsil;

/**
 * A WS-Inspection service name information item
 */
public interface WsiName extends WsiComponent {

    /** @return the name string value */
    String getValue();
    /** @return the name xml:lang value */
    String getLang();
}
