/*
 * Both overrides return null and read none of their arguments. generateEPR keeps the checked
 * URISyntaxException in its signature.
 */
package com.tibco.xml.cxf.ootb;

import java.net.URISyntaxException;

public class BWCustomFunctionsImpl extends BWCustomFunctions {

	@Override
	public String generateEPR(String deploymentUnitName, String deploymentUnitVersion, String serviceName) throws URISyntaxException {
		return null;
	}

	@Override
	public String getHostName() {
		return null;
	}

}
