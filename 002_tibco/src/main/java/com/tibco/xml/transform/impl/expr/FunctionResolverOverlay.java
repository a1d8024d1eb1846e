package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.model.QmFunction;
import com.tibco.xml.xquery.model.QmFunctionResolver;

import java.util.HashMap;

/**
 * <p>A function resolver that overlays or replaces any
 * functions in a parent function resolver.</p>
 */
final class FunctionResolverOverlay implements QmFunctionResolver {

	/** the parent */
	private final QmFunctionResolver parent;

	/** local store */
	private final HashMap/*<ExpandedName, QmFunction>*/ localFunctions;

	/**
	 * <p>Constructor with arguments.</p>
	 */
	public FunctionResolverOverlay(QmFunctionResolver parent) {
		super();
		this.localFunctions = new HashMap();
		// A parent is required; lookups that miss locally always go to it.
		if (parent == null) {
			throw new IllegalArgumentException();
		}
		this.parent = parent;
	}

	/**
	 * <p>Add a local function to this resolver.</p>
	 * @param name the name
	 * @param function the function
	 */
	public void addFunction(ExpandedName name, QmFunction function) {
	    // Adding a name a second time replaces the earlier function.
	    localFunctions.put(name, function);
	}

	/**
	 * @see QmFunctionResolver#getFunction(ExpandedName, int)
	 */
	public QmFunction getFunction(ExpandedName name, int nargs) {

		/*
		 * Local functions first.
		 */
		QmFunction f = (QmFunction) this.localFunctions.get(name);
		// The local lookup ignores nargs, so a local function hides parent functions of the same
		// name at every arity.
		if (f != null) {
			return f;
		}
		/*
		 * Delegate to parent:
		 */
		f = parent.getFunction(name, nargs);
		if (f != null) {
			return f;
		}
		// Null means neither this resolver nor its parent knows the name.
		return null;
	}



}
