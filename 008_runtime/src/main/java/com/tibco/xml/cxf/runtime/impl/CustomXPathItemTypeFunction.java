package com.tibco.xml.cxf.runtime.impl;

import com.tibco.xml.cxf.common.CustomXPathFunctionUtils;
import com.tibco.xml.cxf.runtime.ICustomXPathFunction;
import com.tibco.xml.cxf.runtime.exceptions.FunctionAccessException;
import com.tibco.xml.cxf.runtime.exceptions.FunctionNotFoundException;

import java.lang.reflect.Method;

import javax.xml.namespace.QName;

import org.genxdm.processor.xpath.v20.widget.AbstractItemTypeExpr;
import org.genxdm.typed.TypedContext;
import org.genxdm.typed.variant.Item;
import org.genxdm.xpath.v20.err.ExprException;
import org.genxdm.xpath.v20.expressions.DynamicContext;
import org.genxdm.xpath.v20.expressions.Expr;
import org.genxdm.xpath.v20.expressions.Focus;

/**
 *  XPath type expression for variant Item
 */
public class CustomXPathItemTypeFunction extends AbstractItemTypeExpr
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
	public CustomXPathItemTypeFunction(
			QName name, Expr[] args) {
		// The superclass gets no name or arguments, so these fields are the only copies used for
		// lookup errors and evaluation.
		super();

		this.name = name;
		this.args = args;
	}

	/**
	 * @param functionGroup the functionGroup to set
	 */
	public void setFunctionGroup(Object functionGroup) {
		this.functionGroup = functionGroup;
	}

	public void setFunctionDisplayName(String name) {
		this.functionDisplayName = name;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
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
			// found. Otherwise FunctionNotFoundException is thrown.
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
	 * @return the result, or null if the method did not return an Item
	 */
	public <N, A> Item<N, A> item(Focus<N, A> focus,
			DynamicContext<N, A> context,
			TypedContext<N, A> statEnv) throws ExprException {
		// Null until resolveFunc succeeds, so an unresolved function is reported as not found at
		// evaluation time.
		if(method != null) {
			Object obj = CustomXPathFunctionEvalUtils.evaluateFunc(focus, context, statEnv, name, args, functionGroup, method, annotatedMethod);
			if (obj != null) {
				if (obj instanceof org.genxdm.typed.variant.Item<?, ?>) {
					// Erasure means only the raw Item type is checked. Wrong N or A arguments fail
					// later, where the item is used.
					@SuppressWarnings("unchecked")
					Item<N, A> res = (Item<N, A>)obj;
					return res;
				} else {
					return null;
				}
			} else {
				return null;
			}
		} else {
			throw new FunctionNotFoundException(name);
		}
	}

}
