package com.tibco.xml.adom;

import com.tibco.xml.util.ContextFactory;

public class AdomVisits {

	/**
	 * Visit an Adom using an AdomVisitor and a ContextFactory
	 * @param adom
	 * @param visitor
	 * @param factory
	 * @return the result of the visit.
	 * @throws Exception
	 */
	public static Object visitAdom(Adom adom, AdomVisitor visitor, ContextFactory factory) throws Exception{
		// The root is visited with a null name, in a context at the top path "/".
		return visitor.visitElement(null, adom, factory.createContext("/", null));
	}
}
