package com.tibco.xml.wsil.parse;

import com.tibco.sax.ShallowContentDriver;
import com.tibco.xml.wsil.build.WsiMutableWsil;

/**
 * Driver for WSIL content handlers.
 */
public class WsilContentDriver extends ShallowContentDriver {
	/**
	 * Returns the mutable root model component.
	 */
	public WsiMutableWsil getWsil() {
		return wsil;
	}
	
	/**
	 * Sets the mutable root model component.
	 */
	public void setWsil(WsiMutableWsil wsil) {
		this.wsil = wsil;
	}

	/**
	 * Package-private, so only classes in this package or subclasses can create a driver.
	 */
	WsilContentDriver() {
	}
	
	protected WsiMutableWsil wsil;
}
