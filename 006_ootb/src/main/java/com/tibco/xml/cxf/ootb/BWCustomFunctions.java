/*
 * Declares two abstract operations, an endpoint-reference builder and a host-name getter, each
 * annotated with XPath-function metadata: parameter names, a sample call with its result, and help
 * text. BWCustomFunctionsImpl supplies the bodies.
 */
package com.tibco.xml.cxf.ootb;

import com.tibco.xml.cxf.common.annotations.XPathFunction;
import com.tibco.xml.cxf.common.annotations.XPathFunctionExample;
import com.tibco.xml.cxf.common.annotations.XPathFunctionGroup;
import com.tibco.xml.cxf.common.annotations.XPathFunctionParameter;

import java.net.URISyntaxException;

/**
 * Same category, prefix and namespace as the group on BXCustomFunctions, so both classes share the
 * bw prefix.
 */
@XPathFunctionGroup(category = "TIBCO BW Functions", prefix = "bw", namespace = "http://www.tibco.com/bw/xpath/bw-custom-functions", helpText = "XPath functions specific to TIBCO BusinessWorks")
public abstract class BWCustomFunctions {

	@XPathFunction(
			parameters = {
					@XPathFunctionParameter(name = "deploymentUnitName"),
					@XPathFunctionParameter(name = "deploymentUnitVersion"),
					@XPathFunctionParameter(name = "serviceName")
			},
			examples = {
					@XPathFunctionExample(example = "generateEPR(\"TestApp\", \"1.0.0\", \"TestService\")",
							    returns = "bw:///TestApp_1.0.0/TestService")
			},
			helpText = "Returns an 'Endpoint Reference' as a string and this value can be used as an input to the 'Set EPR' activity")
	public abstract String generateEPR(String deploymentUnitName, String deploymentUnitVersion, String serviceName) throws URISyntaxException;

	@XPathFunction(
			parameters = {},
			examples = {
					@XPathFunctionExample(example = "getHostName()",
							    returns = "workstation01.example")
			},
			helpText = "Returns host name of this machine")
	public abstract String getHostName();

}
