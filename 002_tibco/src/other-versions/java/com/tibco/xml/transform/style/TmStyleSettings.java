/*
 * Source of module and transform settings; the style reads only transform.
 */
package com.tibco.xml.transform.style;

public interface TmStyleSettings {

	public TmModuleSetting module();

	public TmTransformSetting transform();
}
