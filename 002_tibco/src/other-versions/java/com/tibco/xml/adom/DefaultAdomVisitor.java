/*
 * Walks an Adom's content as name/value pairs and sends each pair to visitAttribute, visitText or
 * visitElement, giving element children a child Context. The walk stops at the first non-null
 * result, which is returned.
 */
package com.tibco.xml.adom;

import com.tibco.xml.util.Context;
import com.tibco.xml.util.ContextFactory;
import com.tibco.xml.util.NamespaceMap;

import java.util.Iterator;

public abstract class DefaultAdomVisitor implements AdomVisitor, ContextFactory {
	
	public Context createContext(String absolutePath, NamespaceMap nMap) throws IllegalArgumentException {
		return Utilities.createContext(absolutePath, nMap);
	}

	public Context createContext(Context parent, String name) {
		return Utilities.createContext(parent, name);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.adom.AdomVisitor#visitElement(java.lang.String, com.tibco.xml.adom.Adom, com.tibco.xml.util.Context)
	 */
	public Object visitElement(String name, Adom adom, Context ctx) throws Exception {
		Object vresult = null;
		// Each pass reads two items, a name then its value, so the content must alternate names
		// and values.
		for (Iterator i = adom.getContent(null); i.hasNext() && vresult == null;) {
			String contentName = (String)i.next();
			Object contentValue = i.next();
			// A name such as "@id" reaches visitAttribute as "id".
			if (contentName.startsWith("@")) {
				vresult = visitAttribute(contentName.substring(1),
						(String)contentValue, ctx);
			} else if (contentName.equals("#text") || contentName.equals("#value")) {
				vresult = visitText((String)contentValue, ctx);
			} else {
				Context childCtx = createContext(ctx, contentName);
				if (contentValue instanceof String) {
					vresult = visitElement(contentName, (String)contentValue, childCtx);
				} else {
					vresult = visitElement(contentName, (Adom)contentValue, childCtx);
				}
			}
		}
		// Null when the content is empty or every visit returned null.
		return vresult;
	}

}
