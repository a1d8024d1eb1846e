package com.tibco.xml.wsil.build;

import com.tibco.xml.wsil.WsiComponent;

/**
 * A WS-Inspection Document component information item
 */
public interface WsiMutableComponent extends WsiComponent {
}
