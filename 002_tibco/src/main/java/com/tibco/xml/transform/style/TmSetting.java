/*
 * Empty base type for style settings; module settings extend it.
 */
package com.tibco.xml.transform.style;

public interface TmSetting {
}
