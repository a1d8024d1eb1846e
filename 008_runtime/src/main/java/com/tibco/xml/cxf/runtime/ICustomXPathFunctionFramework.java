package com.tibco.xml.cxf.runtime;

import com.tibco.xml.cxf.runtime.exceptions.CustomXPathFunctionFrameworkException;

import org.genxdm.ProcessingContext;
import org.genxdm.xpath.v20.expressions.StaticContextArgs;

/**
 * Interface for the custom function framework.
 *
 */
public interface ICustomXPathFunctionFramework {
	
	/**
	 * <p>Initialise the framework for a given processing context.
	 * 
	 * @param context a processing context for which to initialise the framework
	 */
	public <N> void init(ProcessingContext<N> context) throws CustomXPathFunctionFrameworkException;


	/**
	 * <p>Provide a StaticContextArgs instance for the given XPath.
	 * 
	 * @return a static context 
	 */
	StaticContextArgs getContextStaticArgs(String aXPath);
}
