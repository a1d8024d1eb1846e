/*
 * Invokes a reflectively resolved Java method for an XPath call and hands its value to
 * AbstractByteTypeExpr, which builds the byte atom. The group object, method name and parameter
 * types must be set before resolveFunc. That method finds the public method on the group's class
 * and keeps the method from CustomXPathFunctionUtils.getAnnotatedMethod for use during evaluation.
 */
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

public class CustomXPathByteTypeFunction extends AbstractByteTypeExpr implements ICustomXPathFunction {
	private QName name;
	private Method method;
	private Method annotatedMethod;
	private Class[] paramTypes;
	private Object functionGroup;
	private String functionDisplayName;
	private String functionName;
	private Expr[] exprs;

	public CustomXPathByteTypeFunction(QName n, Expr[] a) {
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

	public void resolveFunc(){
		// getClass is called on functionGroup, so setFunctionGroup has to come first.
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

	protected <N, A> Byte byteValue(Focus<N, A> f, DynamicContext<N, A> dc, TypedContext<N, A> tc) throws ExprException {
		// A null method means resolveFunc has not succeeded, which is reported as not found.
		if(method != null){	
			Object result = 
				CustomXPathFunctionEvalUtils.evaluateFunc(f, dc, tc, name, exprs, functionGroup, method, annotatedMethod);
			// Any non-Byte result, such as an Integer 5, becomes null, which the base class turns
			// into a null atom rather than converting.
			return (result instanceof Byte) ? (Byte) result : null;	
		}
		else{
			throw new FunctionNotFoundException(name);
		}
	}

	public void setFunctionDisplayName(String aFunctionDisplayName) {
		functionDisplayName = aFunctionDisplayName;
	}

	public void setFunctionName(String aFunctionName) {
		functionName = aFunctionName;
	}
   	
}
