/*
 * Supplies new module and transform setting objects on each call, sharing nothing.
 */
package com.tibco.xml.transform.style;

public class DefaultTmStyleSettings implements TmStyleSettings {

	public TmModuleSetting module() {
		return new ModuleSettingImpl();
	}

	public TmTransformSetting transform() {
		return new TransformSettingImpl();
	}
}
