package com.tibco.xml.transform.trax;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.model.QmFunction;
import com.tibco.xml.xquery.model.QmFunctionResolver;

import java.util.HashMap;

public final class TransformFunctionResolver implements QmFunctionResolver {

	/**
	 * Keyed by ExpandedName alone and unsynchronized.
	 */
	private final HashMap functions = new HashMap();
	
	/**
	 * Creates a new TransformFunctionResolver object.
	 */
	public TransformFunctionResolver() {
		super();
	}

	/**
	 * Adds a distinct function to this resolver.
	 * 
	 * @param name
	 *            the name of the function.
	 * @param function
	 *            the function.
	 */
	public void putFunction(ExpandedName name, QmFunction function) {
		// A second function under the same name replaces the first.
		functions.put(name, function);
	}

	/**
	 * Gets a function of interest, if it is in this collection.
	 * 
	 * @param fName
	 *            the function name of interest.
	 * @param parms
	 *            the number of parameters expected.
	 * 
	 * @return the function of interest (or null if it was not in this
	 *         collection).
	 */
	public QmFunction getFunction(ExpandedName fName, int parms) {
		// The arity is not consulted, so only one function per name can be held.
		return (QmFunction)functions.get(fName);
	}
}
