package com.tibco.xml.wsil;

/**
 * A WS-Inspection Document component information item
 */
public interface WsiComponent {
}
