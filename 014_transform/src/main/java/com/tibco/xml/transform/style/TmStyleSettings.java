/*
 * Source of per-kind style settings; DefaultTmStyle reads only the transform setting.
 */
package com.tibco.xml.transform.style;

public interface TmStyleSettings {
	TmModuleSetting module();

	TmTransformSetting transform();
}
