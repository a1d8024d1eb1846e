/*
 * Supplies style settings, building a new module or transform setting object on every call, so
 * changes made to one returned object are not seen by the next caller.
 */
package com.tibco.xml.transform.style;

public class DefaultTmStyleSettings implements TmStyleSettings {
	/**
	 * @see com.tibco.xml.transform.style.TmStyleSettings#module()
	 */
	@Override
	public TmModuleSetting module() {
		return new ModuleSettingImpl();
	}

	/**
	 * @see com.tibco.xml.transform.style.TmStyleSettings#transform()
	 */
	@Override
	public TmTransformSetting transform() {
		return new TransformSettingImpl();
	}
}
