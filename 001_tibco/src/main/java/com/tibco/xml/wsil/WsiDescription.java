package com.tibco.xml.wsil;

/**
 * A WS-Inspection Document structural description information item
 */
public interface WsiDescription extends WsiReference {
}
