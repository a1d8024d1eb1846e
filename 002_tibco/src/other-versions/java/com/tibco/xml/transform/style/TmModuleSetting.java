/*
 * Module settings type; adds nothing beyond the base setting type.
 */
package com.tibco.xml.transform.style;

public interface TmModuleSetting extends TmSetting {
}
