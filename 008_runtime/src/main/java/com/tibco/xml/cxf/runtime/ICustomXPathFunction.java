package com.tibco.xml.cxf.runtime;

/**
 * This interface describes the methods that are required to resolve a custom function.
 * 
 */
public interface ICustomXPathFunction {

	/**
	 * <p>Sets the object/class that is to be use to resolve the custom function method.
	 *  
	 * @param functionGroup
	 */
	void setFunctionGroup(Object functionGroup);	
	
	/**
	 * <p>Sets the display name for the function - without the namespace
	 * 
	 * @param functionDisplayName
	 */
	void setFunctionDisplayName(String functionDisplayName);	
	
	/**
	 * <p>Sets the name of the method in the functionGroup object/class 
	 *    that is to be used to resolve the custom function.
	 *  
	 * @param functionName
	 */
	void setFunctionName(String functionName);

	/**
	 * <p>Sets the parameter types for the function that is to be resolved.
	 * @param paramTypes
	 */
	void setParamTypes(Class[] paramTypes);
	
	/**
	 * <p>Use the passed in parameters to resolve a custom function - attempt to find a matching one.
	 * <p>If no function match can be found, a FunctionNotFoundException is expected.
	 * <p>If attempting to resolve the matching method fails, a 
	 *    FunctionAccessException is expected.
	 *    
	 *    {@link javax.xml.namespace.QName}, {@link org.genxdm.xpath.v20.expressions.Expr}, 
	 *    {@link org.genxdm.xpath.v20.err.ExprException} {@link FunctionAccessException} 
	 *	  {@link FunctionNotFoundException}
	 */
	public void resolveFunc();

	
}
