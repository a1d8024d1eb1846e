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
 * XPath short type expression custom function
 */
public class CustomXPathShortTypeFunction extends AbstractShortTypeExpr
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
	public CustomXPathShortTypeFunction(QName name, Expr[] args) {
		// There is no explicit superclass constructor call, so the implicit no-argument one runs.
		// Name and args exist only in these fields.
		this.name = name;
		this.args = args;
	}

	/**
	 * @see com.tibco.xml.cxf.runtime.ICustomXPathFunction#setFunctionGroup(java.lang.Object)
	 */
	public void setFunctionGroup(Object group) {
		functionGroup = group;
	}

	/**
	 * @see com.tibco.xml.cxf.runtime.ICustomXPathFunction#setParamTypes(java.lang.Class[])
	 */
	public void setParamTypes(Class[] types) {
		paramTypes = types;
	}

	/**
	 * @see com.tibco.xml.cxf.runtime.ICustomXPathFunction#resolveFunc()
	 */
	public void resolveFunc() {
		// setFunctionGroup, setFunctionName and setParamTypes must be called first. A null group
		// throws NullPointerException here.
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
	 * @param focus Focus
	 * @param context Dynamic context
	 * @param statEnv Static environment
	 * @return evaluated value, or null if the method did not return a Short
	 */
	protected <N, A> java.lang.Short shortValue(Focus<N, A> focus,
			DynamicContext<N, A> context,
			TypedContext<N, A> statEnv) throws ExprException {
		// Null until resolveFunc succeeds, so an unresolved function is reported as not found at
		// evaluation time.
		if(method != null) {
			Object obj = CustomXPathFunctionEvalUtils.evaluateFunc(focus, context, statEnv, name, args, functionGroup, method, annotatedMethod);
			// Only an exact Short is returned. An Integer or Long result yields null rather than
			// being narrowed, even one such as 5 that fits in a short.
			if (obj instanceof java.lang.Short) {
				java.lang.Short res = (java.lang.Short)obj;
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
