package com.tibco.xml.wsil.build;

import com.tibco.xml.wsil.WsiName;

/**
 * Represents the mutable portion of a WSIL inspection name. 
 */
public interface WsiMutableName extends WsiMutableComponent, WsiName {
	public void setValue(String value);
	/**
	 * Holds the xml:lang value. DefaultWsil.write emits it only when not null.
	 */
	public void setLang(String lang);
}
