package com.tibco.xml.adom;

import com.tibco.xml.util.Context;
import com.tibco.xml.util.ContextFactory;

/**
 * Evaluates a {@link AdomEvaluator} against a supplied Adom 
 */
public class AdomPathEvaluator {
	public static Object evaluate(com.tibco.xml.adom.Adom adom, AdomEvaluator listener, ContextFactory cfac) throws Exception {
		// Evaluation starts from the root context "/" with no namespace map, and the top Adom is
		// passed with a null name.
		Context context = cfac.createContext("/", null);
		return listener.evaluateAdom(null, adom, context);
	}
}
