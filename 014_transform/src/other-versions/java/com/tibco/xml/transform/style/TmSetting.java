package com.tibco.xml.transform.style;

/**
 * Marker interface for settings.
 * 
 */
public interface TmSetting {
}
