/*
 * Base for functions with a fixed argument list. It keeps one return type and an array of argument
 * types, and answers arity and type queries from them. The arity is the array length, getArgType
 * reads the array by index, and resolveReturnType hands back the stored type unchanged whatever
 * arguments it is given. Subclasses supply getMinArgs and isFocusDependent.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.XQueryFunction;

abstract class AbstractSequenceFunction implements XQueryFunction {
	/**
	 * Shared zero-length array used by the no-argument constructor, so getArgCount returns 0 for
	 * such functions.
	 */
	private static final SmSequenceType[] EMPTY_TYPES = new SmSequenceType[0];
	
	private final SmSequenceType[] argTypes;
	private final SmSequenceType returnType;
	
	public final int getArgCount() {
		return argTypes.length;
	}
	
	/**
	 * argCount is ignored. An index at or past the array length throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final SmSequenceType getArgType(int i, int argCount) {
		return argTypes[i];
	}

	public abstract int getMinArgs() ;

	public abstract boolean isFocusDependent();

	public boolean isVariadic() {
		return false;
	}
	
	/**
	 * Returns true for every count, including counts below getMinArgs or above getArgCount.
	 */
	public boolean acceptsArgCount(int count) {
		return true;
	}
	
	public SmSequenceType resolveReturnType(SmSequenceType[] argTypes, ExprContext2 ctx, ExprEnvironment env, Expr function, Expr[] args) {
		return this.returnType;
	}
	
	public AbstractSequenceFunction(SmSequenceType returnType, SmSequenceType[] argTypes) {
		this.returnType = returnType;
		this.argTypes = argTypes;
		// A null return type, a null array or any null entry throws NullPointerException. For a
		// null second entry the message reads "Arg: 1 is null".
		if (this.returnType == null) throw new NullPointerException();
		if (argTypes == null) throw new NullPointerException();
		for (int i = 0; i < argTypes.length; i++) {
			if (argTypes[i] == null) throw new NullPointerException("Arg: " + i + " is null"); 
		}
	}
	
	public AbstractSequenceFunction(SmSequenceType returnType) {
		this(returnType, EMPTY_TYPES);
	}
	
	/**
	 * The one-, two- and three-type constructors wrap their types in a new array, in parameter
	 * order, and delegate to the array constructor.
	 */
	public AbstractSequenceFunction(SmSequenceType returnType, SmSequenceType argType) {
		this(returnType, new SmSequenceType[] { argType });
	}
		
	public AbstractSequenceFunction(SmSequenceType returnType, SmSequenceType argType1, SmSequenceType argType2) {
		this(returnType, new SmSequenceType[] { argType1, argType2 });
	}
		
	public AbstractSequenceFunction(SmSequenceType returnType, SmSequenceType argType1, SmSequenceType argType2, SmSequenceType argType3) {
		this(returnType, new SmSequenceType[] { argType1, argType2, argType3 });
	}
	
}
