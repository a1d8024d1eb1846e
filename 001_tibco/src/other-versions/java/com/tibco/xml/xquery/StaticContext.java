/*
 * Static context combining serialization, version and base contexts with access to the in-scope
 * function group.
 */
package com.tibco.xml.xquery;

import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlBaseContext;

public abstract interface StaticContext extends SerializationContext, VersionContext, XmlBaseContext {
	public abstract FunctionGroup getInScopeFunctions();
}
