/*
 * Setting type for modules; it adds nothing to the TmSetting marker.
 */
package com.tibco.xml.transform.style;

public interface TmModuleSetting extends TmSetting {
}
