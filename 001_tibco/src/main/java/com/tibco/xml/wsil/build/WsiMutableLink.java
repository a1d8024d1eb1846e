package com.tibco.xml.wsil.build;

import com.tibco.xml.wsil.WsiLink;

/**
 * Represents the mutable portion of a WSIL inspection link. 
 */
public interface WsiMutableLink extends WsiMutableReference, WsiLink {
}
