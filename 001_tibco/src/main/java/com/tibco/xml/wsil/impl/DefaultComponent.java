package com.tibco.xml.wsil.impl;

import com.tibco.xml.wsil.build.WsiMutableComponent;

/**
 * Default implementation of a WS-Inspection Document component
 */
public class DefaultComponent implements WsiMutableComponent {
    
}
