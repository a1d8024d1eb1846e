/*
 * Binds an XPath function call to a public Java method found by reflection and returns its result
 * as an atom. Callers set the function group object, method name and parameter types, then call
 * resolveFunc, which looks the method up on the group's runtime class. Later, atom evaluates the
 * argument expressions and invokes the method through CustomXPathFunctionEvalUtils, passing both
 * the resolved method and the one returned by getAnnotatedMethod.
 */
package com.tibco.xml.cxf.runtime.impl;

import com.tibco.xml.cxf.common.CustomXPathFunctionUtils;
import com.tibco.xml.cxf.runtime.ICustomXPathFunction;
import com.tibco.xml.cxf.runtime.exceptions.FunctionAccessException;
import com.tibco.xml.cxf.runtime.exceptions.FunctionNotFoundException;

import java.lang.reflect.Method;

import javax.xml.namespace.QName;

import org.genxdm.processor.xpath.v20.widget.AbstractAtomExpr;
import org.genxdm.typed.TypedContext;
import org.genxdm.xpath.v20.err.ExprException;
import org.genxdm.xpath.v20.expressions.DynamicContext;
import org.genxdm.xpath.v20.expressions.Expr;
import org.genxdm.xpath.v20.expressions.Focus;

public class CustomXPathAtomTypeFunction extends AbstractAtomExpr implements ICustomXPathFunction{

	private QName name;
	
	private Method method;
	private Method annotatedMethod;
	private Class[] paramTypes;
	private Object functionGroup;
	private String functionDisplayName;
	private String functionName;
	private Expr[] exprs;

	public CustomXPathAtomTypeFunction(QName n, Expr[] a) {
		this.name = n;
		this.exprs = a;
	}

	@Override
	public void setFunctionGroup(Object functionGroup) {
		this.functionGroup = functionGroup;
		
	}

	@Override
	public void setFunctionDisplayName(String functionDisplayName) {
		this.functionDisplayName = functionDisplayName;
	}

	@Override
	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	@Override
	public void setParamTypes(Class[] paramTypes) {
		this.paramTypes = paramTypes;
	}
	
	public void resolveFunc(){
		// functionGroup must be set before this call, since its runtime class is read directly;
		// getMethod finds public methods only, inherited ones included.
		Class clazz = functionGroup.getClass();
		try {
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

	public <N, A> A atom(Focus<N, A> f, DynamicContext<N, A> dc, TypedContext<N, A> tc) throws ExprException {
		
		// Evaluating before a successful resolveFunc reports the function as not found.
		if(method == null){
			throw new FunctionNotFoundException(name);
		}
		
		Object result = 
			CustomXPathFunctionEvalUtils.evaluateFunc(f, dc, tc, name, exprs, functionGroup, method, annotatedMethod);
		// The unchecked cast only relabels a non-null result as the atom type A; no conversion
		// happens here.
		return (result == null) ? null : (A) result;		      
	}
}
