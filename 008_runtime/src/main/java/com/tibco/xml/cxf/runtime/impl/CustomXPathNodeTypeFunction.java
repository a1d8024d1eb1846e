package com.tibco.xml.cxf.runtime.impl;

import com.tibco.xml.cxf.common.CustomXPathFunctionUtils;
import com.tibco.xml.cxf.runtime.ICustomXPathFunction;
import com.tibco.xml.cxf.runtime.exceptions.FunctionAccessException;
import com.tibco.xml.cxf.runtime.exceptions.FunctionNotFoundException;

import java.lang.reflect.Method;

import javax.xml.namespace.QName;

import org.genxdm.processor.xpath.v20.datatype.GxSupport;
import org.genxdm.processor.xpath.v20.widget.AbstractNodeExpr;
import org.genxdm.typed.TypedContext;
import org.genxdm.xpath.v20.err.ErrException;
import org.genxdm.xpath.v20.err.ExprException;
import org.genxdm.xpath.v20.expressions.DynamicContext;
import org.genxdm.xpath.v20.expressions.Expr;
import org.genxdm.xpath.v20.expressions.Focus;
import org.genxdm.xpath.v20.expressions.XPathSequenceHandler;

/**
 * XPath Node type expression custom function
 */
public class CustomXPathNodeTypeFunction extends AbstractNodeExpr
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
	 */
	public CustomXPathNodeTypeFunction(QName name, Expr[] args) {
		// There is no explicit superclass constructor call, so the implicit no-argument one runs.
		// Name and args are held only here.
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
	 * @see com.tibco.xml.cxf.runtime.ICustomXPathFunction#setFunctionDisplayName(java.lang.String)
	 */
	public void setFunctionDisplayName(String name) {
		functionDisplayName = name;
	}

	/**
	 * @see com.tibco.xml.cxf.runtime.ICustomXPathFunction#setFunctionName(java.lang.String)
	 */
	public void setFunctionName(String functionName) {
		this.functionName = functionName;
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
		// Get the class object of the group to which the function belong
		Class clazz = functionGroup.getClass();
		// Only a public method, inherited or declared, with exactly these parameter types is
		// found. The group, name and types must already be set.
		try {
			// Get the method
			method = clazz.getMethod(functionName, paramTypes);
			// Get the annotated method
			annotatedMethod = CustomXPathFunctionUtils.getAnnotatedMethod(method);
		} catch (SecurityException e) {
			// The error carries the XPath name, not the Java method name, so messages refer to the
			// function as written in the expression.
			throw new FunctionAccessException(name, e);
		} catch (NoSuchMethodException e) {
			throw new FunctionNotFoundException(name);
		}
	}

	/**
	 * Evaluates this function by invoking the resolved method.
	 * @param focus Focus
	 * @param context Dynamic context
	 * @param statEnv Static Environment
	 * @return evaluated value
	 */
	public <N, A> N node(Focus<N, A> focus, DynamicContext<N, A> context,
			TypedContext<N, A> statEnv) throws ExprException {
		// method stays null until resolveFunc succeeds, so evaluating an unresolved function
		// reports it as not found.
		if(method != null) {
			Object obj = CustomXPathFunctionEvalUtils.evaluateFunc(focus, context, statEnv, name, args, functionGroup, method, annotatedMethod);
			// No type check is made. Any non-null result is cast to N unchecked, so a non-node
			// result fails only where it is used, such as in the deep copy in stream.
			if (obj != null) {
				@SuppressWarnings("unchecked")
				N res = (N)obj;
				return res;
			} else {
				return null;
			}
		} else {
			throw new FunctionNotFoundException(name);
		}
	}

	/**
	 * Streams a deep copy of the node returned by this function to the given handler.
	 */
	public <N, A, No, Ao> void stream(Focus<N, A> focus,
			DynamicContext<N, A> context,
			TypedContext<N, A> statEnv,
			XPathSequenceHandler<No, Ao> handler,
			TypedContext<No, Ao> typedTreeCtx)
    	throws ExprException, ErrException {
		// There is no null check here. A null result from node is passed to deepCopySpecial as is.
		N node = node(focus, context, statEnv);
		// The copy follows the copy-namespaces policy of the dynamic context and is written to the
		// handler in the typedTreeCtx tree context.
		GxSupport.deepCopySpecial(node, statEnv, context.getCopyNamespacesPolicy(), true, handler, typedTreeCtx);
	}

}
