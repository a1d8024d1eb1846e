package com.tibco.xml.cxf.runtime;

import java.lang.reflect.Method;

/**
 * Gathers signature details from a reflected Method; callers read the getters after calling visit.
 */
public interface ICustomXPathFunctionVisitor {
	
	/*
	 *   Visitor method.
	 */
  public void visit(Method aMethod);
  
	/*
	 *   Information about the last method that was visited
	 */
  public Class <?>  getReturnType();
  public String getAnnotatedReturnType();
  public int getMinimumParameters();
  public int getMaximumParameters();
  public Class <?> [] getParameterTypes();
  public String [] getAnnotatedParameterTypes();
  
  

}
