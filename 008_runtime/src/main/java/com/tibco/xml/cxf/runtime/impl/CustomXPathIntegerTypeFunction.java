/*
 * Exposes a method of a custom function group object as an XPath function that yields an integer.
 * The group object, parameter types and function name must be set before resolveFunc looks the
 * method up by reflection. resolveFunc must run before evaluation, or evaluation fails with a
 * not-found error. Evaluation passes the call to a shared helper and turns an Integer result into
 * the engine's integer value.
 */
package com.tibco.xml.cxf.runtime.impl;

import com.tibco.xml.cxf.common.CustomXPathFunctionUtils;
import com.tibco.xml.cxf.runtime.ICustomXPathFunction;
import com.tibco.xml.cxf.runtime.exceptions.FunctionAccessException;
import com.tibco.xml.cxf.runtime.exceptions.FunctionNotFoundException;

import java.lang.reflect.Method;

import javax.xml.namespace.QName;

import org.genxdm.processor.xpath.v20.datatype.JxInteger;
import org.genxdm.processor.xpath.v20.widget.AbstractIntTypeFunction;
import org.genxdm.typed.TypedContext;
import org.genxdm.xpath.v20.err.ExprException;
import org.genxdm.xpath.v20.expressions.DynamicContext;
import org.genxdm.xpath.v20.expressions.Expr;
import org.genxdm.xpath.v20.expressions.Focus;

/**
 * This class contains call to execute custom XPath Function.
 *
 */
public class CustomXPathIntegerTypeFunction extends AbstractIntTypeFunction implements ICustomXPathFunction {
    
    /**
     * Stays null until resolveFunc succeeds; integerValue treats null as an unknown function.
     */
    private Method method;
    
    private Method annotatedMethod;
    
    private Class[] paramTypes;
    
    private Object functionGroup;
    
    private String functionDisplayName;
    
    private String functionName;
	
    public CustomXPathIntegerTypeFunction(QName name, Expr[] args) {
        super(name, args);
    }
    
    @Override
    public void setFunctionGroup(Object group){
        functionGroup =  group;
    }
    
    @Override
    public void setParamTypes(Class[] paramClasses){
        paramTypes = paramClasses;
    }
    
    @Override
    public void resolveFunc(){
        // getMethod matches only public methods, including inherited ones, by exact name and
        // parameter types.
        Class clas = functionGroup.getClass();
        try{
            method = clas.getMethod(functionName,paramTypes);
            annotatedMethod = CustomXPathFunctionUtils.getAnnotatedMethod(method);
        }catch (SecurityException se){
            // A security failure is wrapped as an access error carrying the function name. A
            // missing method becomes a not-found error.
            throw new FunctionAccessException(m_name,se);
        } catch (NoSuchMethodException e){
            throw new FunctionNotFoundException(m_name);
        }
    }

	protected <N, A> JxInteger integerValue(Focus<N, A> focus,
			DynamicContext<N, A> dynamicState, TypedContext<N, A> typedContext)
			throws ExprException {
		if(method != null){
			Object res = CustomXPathFunctionEvalUtils.evaluateFunc(focus,dynamicState,typedContext,
					m_name,m_args,functionGroup,method,annotatedMethod);
			// Any other result, such as null or a Long, makes the function yield null rather than
			// an integer.
			if(res instanceof Integer){
				return JxInteger.valueOf(((Integer)res).intValue());
	        }
	        else{
	        	return null;
	        }
		}
		else{
			throw new FunctionNotFoundException(m_name);
		}
	}

	/**
	 * @param functionDisplayName The function Display Name to set.
	 */
	@Override
	public void setFunctionDisplayName(String functionDisplayName) {
		this.functionDisplayName = functionDisplayName;
	}

	/**
	 * @param functionName The function name to set.
	 */
	@Override
	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

}
