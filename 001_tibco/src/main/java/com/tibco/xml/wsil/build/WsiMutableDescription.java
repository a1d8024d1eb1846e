package com.tibco.xml.wsil.build;

import com.tibco.xml.wsil.WsiDescription;

/**
 * Represents the mutable portion of a WSIL inspection description. 
 */
public interface WsiMutableDescription extends WsiMutableReference, WsiDescription {
}
