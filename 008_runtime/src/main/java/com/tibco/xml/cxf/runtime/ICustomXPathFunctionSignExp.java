package com.tibco.xml.cxf.runtime;

/**
 * This interface presents the method signature for a custom xpath function.
 *
 */
public interface ICustomXPathFunctionSignExp {

	/*
	 *   functionGroup
	 */
	public Object getFunctionGroup();
	/**
	 * Each setter here has a matching getter above it, except parameter types, which this
	 * interface can set but not read back.
	 */
	public void   setFunctionGroup(Object functionGroup);

	/*
	 *   name    
	 */
	public String getFunctionDisplayName();
	public void setFunctionDisplayName(String functionDisplayName);

	/*
	 *   functionName
	 */
	public String getFunctionName();
	public void   setFunctionName(String functionName);

	/*
	 *   returnType
	 */
	public Class<?> getReturnType();
	/**
	 * The annotated return type is held as a string beside the Java return type; the two have
	 * separate setters, so nothing here keeps them in step.
	 */
	public String getAnnotatedReturnType();
	public void   setReturnType(Class<?> returnType);
	public void setAnnotatedReturnType(String returnType);

	/*
	 *    maximum number of parameters
	 */
	public int getMaximumParameters();
	public void setMaximumParameters(int maximumParameters);

	/*
	 *    minimum number of parameters
	 */
	public int getMinimumParameters();
	public void setMinimumParameters(int minimumParameters);

	/*
	 *   parameters
	 */
	public void setParameterType(Class<?> [] parameterTypes);
	public void setAnnotatedParameterType(String [] aParameterTypes);

}
