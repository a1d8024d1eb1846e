package com.tibco.xml.cxf.runtime.impl;

import com.tibco.xml.cxf.common.CustomXPathFunctionUtils;
import com.tibco.xml.cxf.runtime.ICustomXPathFunction;
import com.tibco.xml.cxf.runtime.exceptions.FunctionAccessException;
import com.tibco.xml.cxf.runtime.exceptions.FunctionNotFoundException;

import java.lang.reflect.Method;

import javax.xml.namespace.QName;

import org.genxdm.typed.TypedContext;
import org.genxdm.xpath.v20.err.ExprException;
import org.genxdm.xpath.v20.expressions.DynamicContext;
import org.genxdm.xpath.v20.expressions.Expr;
import org.genxdm.xpath.v20.expressions.Focus;

/**
 * XPath long type expression custom function
 */
public class CustomXPathLongTypeFunction extends AbstractLongTypeExpr
	implements ICustomXPathFunction {

	/** function name */
	private QName name;

	/** method to be invoked for this custom XPath function */
	private Method method;

	/** annotated method to be invoked for this custom XPath function */
	private Method annotatedMethod;

	/** parameter types */
	private Class[] paramTypes;

	/** The custom function group object on which this function will be invoked */
	private Object functionGroup;

	/** The function name that will be displayed in exception messages */
	private String functionDisplayName;

	/** function name */
	private String functionName;

	/** arguments */
	private Expr[] args;

	/**
	 * Constructor
	 * @param name
	 * @param args
	 */
	public CustomXPathLongTypeFunction(QName name, Expr[] args) {
		// There is no explicit superclass constructor call, so the implicit no-argument one runs.
		// Name and args exist only in these fields.
		this.name = name;
		this.args = args;
	}

	/**
	 * @param functionGroup the functionGroup to set
	 */
	public void setFunctionGroup(Object functionGroup) {
		this.functionGroup = functionGroup;
	}

	public void setParamTypes(Class[] paramTypes) {
		this.paramTypes = paramTypes;
	}

	public void resolveFunc() {
		// The group, function name and parameter types must be set first. A null group throws
		// NullPointerException here.
		Class clazz = functionGroup.getClass();
		try {
			// Only a public method, inherited or declared, with exactly these parameter types is
			// found.
			method = clazz.getMethod(functionName, paramTypes);
			annotatedMethod = CustomXPathFunctionUtils.getAnnotatedMethod(method);
		} catch (SecurityException e) {
			throw new FunctionAccessException(name, e);
		} catch (NoSuchMethodException e) {
			throw new FunctionNotFoundException(name);
		}
	}

	/**
	 * Evaluates this function by invoking the resolved method
	 * @param focus focus
	 * @param context Dynamic context
	 * @param statEnv static environment
	 * @return the result, or null if the method did not return a Long
	 */
	protected <N, A> java.lang.Long longValue(Focus<N, A> focus,
			DynamicContext<N, A> context,
			TypedContext<N, A> statEnv) throws ExprException {
		// Null until resolveFunc succeeds, so an unresolved function is reported as not found at
		// evaluation time.
		if(method != null) {
			Object obj = CustomXPathFunctionEvalUtils.evaluateFunc(focus, context, statEnv, name, args, functionGroup, method, annotatedMethod);
			// Only an exact Long is returned. An Integer or Short result is not widened and yields
			// null, as does a null result.
			if (obj instanceof java.lang.Long) {
				java.lang.Long res = (java.lang.Long)obj;
				return res;
			} else {
				return null;
			}
		} else {
			throw new FunctionNotFoundException(name);
		}
	}

	/**
	 * @param functionDisplayName the functionDisplayName to set
	 */
	public void setFunctionDisplayName(String functionDisplayName) {
		this.functionDisplayName = functionDisplayName;
	}

	/**
	 * @param functionName
	 */
	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

}
