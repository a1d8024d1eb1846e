/*
 * Declares three abstract operations under the bw XPath group: a Java system-property lookup by
 * name, a module-property lookup by name, and a flag for whether the process instance resumed from
 * a checkpoint. Each carries annotation metadata with parameter names, sample calls with results,
 * and help text. The module lookup also publishes a category of ready-made constants that call it.
 * BXCustomFunctionsImpl gives the concrete bodies.
 */
package com.tibco.xml.cxf.ootb;

import com.tibco.xml.cxf.common.annotations.XPathConstant;
import com.tibco.xml.cxf.common.annotations.XPathConstantCategory;
import com.tibco.xml.cxf.common.annotations.XPathFunction;
import com.tibco.xml.cxf.common.annotations.XPathFunctionExample;
import com.tibco.xml.cxf.common.annotations.XPathFunctionGroup;
import com.tibco.xml.cxf.common.annotations.XPathFunctionParameter;

/**
 * Repeats the category, prefix and namespace used on BWCustomFunctions, so functions from both
 * classes appear in one bw group. The bw: prefix inside the constant values below matches this
 * prefix.
 */
@XPathFunctionGroup(category = "TIBCO BW Functions", prefix = "bw", namespace = "http://www.tibco.com/bw/xpath/bw-custom-functions", helpText = "XPath functions specific to TIBCO BusinessWorks")
public abstract class BXCustomFunctions {

	/**
	 * A single parameter annotation may be written without braces, since Java treats it as a
	 * one-element array. The help text is HTML built by string concatenation, so any added
	 * property name should follow the same <br><i>name</i> pattern as the listed ones.
	 */
	@XPathFunction(
			parameters = @XPathFunctionParameter(name = "systemPropertyName"),
			examples = {
					@XPathFunctionExample(example = "getSystemProperty(\"file.encoding\")",
							    returns = "UTF-8"),
					@XPathFunctionExample(example = "getSystemProperty(\"logback.configurationFile\")",
						    returns = "/tb/bw/tibco.home/bw/6.0/config/design/logback.xml")					    
			},
			helpText = "Returns the value of a java system property. Examples of standard java system properties:"
					+"<br><i>file.encoding</i><br><i>java.version</i>"
					+"<br> <i>user.home</i><br><i>os.name</i>"
					+"<br><br>Properties defined in a BusinessWorks AppNode config.ini file, can also be specified in this function. Examples:"
					+"<br><i>logback.configurationFile</i><br><i>org.osgi.service.http.port</i>"					
					)
	public abstract String getSystemProperty(String systemPropertyName);
	
	/**
	 * The constant category lists fifteen entries. Each value is a complete bw:getModuleProperty
	 * call with a BW.* key, and inQuotes is false on every one, consistent with values that are
	 * expressions rather than literal text. The help text refers to the category by its
	 * displayName, so renaming one means updating the other. A new constant needs a distinct name
	 * and a value in the same call form.
	 */
	@XPathFunction(
			parameters = @XPathFunctionParameter(name = "modulePropertyName"),
			examples = {
					@XPathFunctionExample(example = "getModuleProperty(\"MyProperty\")",
							returns = "MyPropertyValue")
			},
			helpText = "Returns the value of a BusinessWorks module property. Also see 'TIBCO BW Predefined Module Properties' under Constants section",
			constantCategory = @XPathConstantCategory(name="tibcoBWModProp", displayName="TIBCO BW Predefined Module Properties", 
				helpText = "TIBCO BW Predefined Module Properties",
				constants = {
					@XPathConstant(name = "bwActivityName", displayName = "Activity Name", 	value =	"bw:getModuleProperty(\"BW.ACTIVITY.NAME\")", inQuotes = false),
					@XPathConstant(name = "bwAppName", displayName = "Application Name", 	value =	"bw:getModuleProperty(\"BW.APPLICATION.NAME\")", inQuotes = false),
					@XPathConstant(name = "bwAppVersion", displayName = "Application Version", 	value =	"bw:getModuleProperty(\"BW.APPLICATION.VERSION\")", inQuotes = false),
					@XPathConstant(name = "bwAppFullVersion", displayName = "Application Full Version", value =	"bw:getModuleProperty(\"BW.APPLICATION.FULLVERSION\")", inQuotes = false),
					@XPathConstant(name = "bwAppNodeName", displayName = "AppNode Name", 	value =	"bw:getModuleProperty(\"BW.APPNODE.NAME\")", inQuotes = false),
					@XPathConstant(name = "bwAppSpaceName", displayName = "AppSpace Name", 	value =	"bw:getModuleProperty(\"BW.APPSPACE.NAME\")", inQuotes = false),
					@XPathConstant(name = "bwDeploymentUnitName", displayName = "Deployment Unit Name", 	value =	"bw:getModuleProperty(\"BW.DEPLOYMENTUNIT.NAME\")", inQuotes = false),
					@XPathConstant(name = "bwDeploymentUnitType", displayName = "Deployment Unit Type", 	value =	"bw:getModuleProperty(\"BW.DEPLOYMENTUNIT.TYPE\")", inQuotes = false),
					@XPathConstant(name = "bwDeploymentUnitVersion", displayName = "Deployment Unit Version", 	value =	"bw:getModuleProperty(\"BW.DEPLOYMENTUNIT.VERSION\")", inQuotes = false),
					@XPathConstant(name = "bwDomainName", displayName = "Domain Name", 	value =	"bw:getModuleProperty(\"BW.DOMAIN.NAME\")", inQuotes = false),
					@XPathConstant(name = "bwModuleName", displayName = "Module Name", 	value =	"bw:getModuleProperty(\"BW.MODULE.NAME\")", inQuotes = false),
					@XPathConstant(name = "bwModuleVersion", displayName = "Module Version", 	value =	"bw:getModuleProperty(\"BW.MODULE.VERSION\")", inQuotes = false),
					@XPathConstant(name = "bwProcessName", displayName = "Process Name", 	value =	"bw:getModuleProperty(\"BW.PROCESS.NAME\")", inQuotes = false),
					@XPathConstant(name = "bwProcessStack", displayName = "Process Stack", 	value =	"bw:getModuleProperty(\"BW.PROCESS.STACK\")", inQuotes = false),
					@XPathConstant(name = "bwEngineName", displayName = "Engine Name", 	value =	"bw:getModuleProperty(\"BW.ENGINE.NAME\")", inQuotes = false)
			}))
	public abstract String getModuleProperty(String modulePropertyName);
	
	/**
	 * The Java result is a primitive boolean, but the example's returns value is the text false,
	 * like every other example result. parameters is an empty array because the call takes no
	 * arguments.
	 */
	@XPathFunction(
			parameters = {},
			examples = {
					@XPathFunctionExample(example = "restartedFromCheckpoint()",
							    returns = "false")
			},
			helpText = "Returns true if the process instance recovered from a checkpoint, otherwise false")
	public abstract boolean restartedFromCheckpoint();
}
