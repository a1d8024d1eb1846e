/*
 * Maps an XPath call to a public Java method on a function group object and exposes its result as
 * an optional boolean. The setters record the group, method name and parameter types. resolveFunc
 * must then look the method up by reflection before booleanValue invokes it with the evaluated
 * argument expressions through CustomXPathFunctionEvalUtils.
 */
package com.tibco.xml.cxf.runtime.impl;

import com.tibco.xml.cxf.common.CustomXPathFunctionUtils;
import com.tibco.xml.cxf.runtime.ICustomXPathFunction;
import com.tibco.xml.cxf.runtime.exceptions.FunctionAccessException;
import com.tibco.xml.cxf.runtime.exceptions.FunctionNotFoundException;

import java.lang.reflect.Method;

import javax.xml.namespace.QName;

import org.genxdm.processor.xpath.v20.widget.AbstractOptionalBooleanTypeExpr;
import org.genxdm.typed.TypedContext;
import org.genxdm.xpath.v20.err.ExprException;
import org.genxdm.xpath.v20.expressions.DynamicContext;
import org.genxdm.xpath.v20.expressions.Expr;
import org.genxdm.xpath.v20.expressions.Focus;

public class CustomXPathBooleanTypeFunction extends AbstractOptionalBooleanTypeExpr implements ICustomXPathFunction {

	private QName name;
	
	private Method method;
	private Method annotatedMethod;
	private Class[] paramTypes;
	private Object functionGroup;
	private String functionDisplayName;
	private String functionName;
	private Expr[] exprs;

	public CustomXPathBooleanTypeFunction(QName n, Expr[] a) {
		this.name = n;
		this.exprs = a;
	}

	@Override
	public void setFunctionGroup(Object functionGroup) {
		this.functionGroup = functionGroup;
		
	}

	@Override
	public void setParamTypes(Class[] paramTypes) {
		this.paramTypes = paramTypes;
	}

	public <N, A> Boolean booleanValue(Focus<N, A> f, DynamicContext<N, A> dc, TypedContext<N, A> tc) throws ExprException {
		// method stays null until resolveFunc succeeds, so calling before resolution raises
		// FunctionNotFoundException.
		if(method != null){
			// The result of evaluateFunc is cast to Boolean, so it must be a Boolean or null.
			return (Boolean) CustomXPathFunctionEvalUtils.evaluateFunc(f, dc, tc, name, exprs, functionGroup, method, annotatedMethod);
		}
		else{
			throw new FunctionNotFoundException(name);
		}
	}

	public void resolveFunc(){
		Class clazz = functionGroup.getClass();
		try {
			// Lookup uses the exact parameter type array; a missing method becomes
			// FunctionNotFoundException and a security refusal becomes FunctionAccessException.
			method = clazz.getMethod(functionName, paramTypes);
			annotatedMethod = CustomXPathFunctionUtils.getAnnotatedMethod(method); 
		}
		catch (SecurityException e) {
			throw new FunctionAccessException(name,e);
		}
		catch (NoSuchMethodException e) {
			throw new FunctionNotFoundException(name);
		}
	}

	public void setFunctionDisplayName(String functionDisplayName) {
			this.functionDisplayName = functionDisplayName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}
}
