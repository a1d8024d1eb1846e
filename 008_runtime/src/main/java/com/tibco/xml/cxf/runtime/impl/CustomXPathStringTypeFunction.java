package com.tibco.xml.cxf.runtime.impl;

import com.tibco.xml.cxf.common.CustomXPathFunctionUtils;
import com.tibco.xml.cxf.runtime.ICustomXPathFunction;
import com.tibco.xml.cxf.runtime.exceptions.FunctionAccessException;
import com.tibco.xml.cxf.runtime.exceptions.FunctionNotFoundException;

import java.lang.reflect.Method;

import javax.xml.namespace.QName;

import org.genxdm.processor.xpath.v20.widget.AbstractStringTypeExpr;
import org.genxdm.typed.TypedContext;
import org.genxdm.xpath.v20.err.ExprException;
import org.genxdm.xpath.v20.expressions.DynamicContext;
import org.genxdm.xpath.v20.expressions.Expr;
import org.genxdm.xpath.v20.expressions.Focus;

/**
 * XPath string type expression custom function
 */
public class CustomXPathStringTypeFunction extends AbstractStringTypeExpr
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
	public CustomXPathStringTypeFunction(QName name, Expr[] args) {
		// The superclass gets no name or arguments, so these fields are the only copies used for
		// lookup errors and evaluation.
		super();
		this.name = name;
		this.args = args;
	}

	public void setFunctionGroup(Object group) {
		functionGroup = group;
	}

	public void setParamTypes(Class[] types) {
		paramTypes = types;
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
	 * @param focus
	 * @param context
	 * @param statEnv
	 * @return the string form of the result, or null if the method returned null
	 */
	public <N, A> String stringValue(Focus<N, A> focus,
			DynamicContext<N, A> context,
			TypedContext<N, A> statEnv) throws ExprException {
		// Null until resolveFunc succeeds, so an unresolved function is reported as not found at
		// evaluation time.
		if(method != null) {
			Object obj = CustomXPathFunctionEvalUtils.evaluateFunc(focus, context, statEnv, name, args, functionGroup, method, annotatedMethod);
			// Any non-null result is accepted and converted with toString, so an Integer 42
			// becomes "42". A null result stays null rather than becoming an empty string.
			if (obj != null) {
				return obj.toString();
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
