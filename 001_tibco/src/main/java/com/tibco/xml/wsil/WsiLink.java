package com.tibco.xml.wsil;

/**
 * A WS-Inspection Document link information item
 */
public interface WsiLink extends WsiReference {
}
