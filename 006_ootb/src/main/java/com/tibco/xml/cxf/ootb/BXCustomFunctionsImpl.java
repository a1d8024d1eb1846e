/*
 * Each override returns a fixed value, null for the two lookups and false for the checkpoint flag,
 * whatever the input.
 */
package com.tibco.xml.cxf.ootb;

public class BXCustomFunctionsImpl extends BXCustomFunctions {
	@Override
	public String getSystemProperty(String systemPropertyName) {
		return null;
	}
	
	@Override
	public String getModuleProperty(String modulePropertyName) {
		return null;
	}
	
	@Override
	public boolean restartedFromCheckpoint() {
		return false;
	}
}
