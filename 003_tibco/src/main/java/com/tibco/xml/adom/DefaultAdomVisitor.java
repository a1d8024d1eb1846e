package com.tibco.xml.adom;

import com.tibco.xml.util.Context;
import com.tibco.xml.util.ContextFactory;
import com.tibco.xml.util.NamespaceMap;

import java.util.Iterator;

/**
 * Abstract visitor with some methods implemented. Elements, attributes and text are visited in order
 * until a visit returns a non-null result.
 */
public abstract class DefaultAdomVisitor implements AdomVisitor, ContextFactory {

	/**
	 * (From ContextFactory)
	 */
	public Context createContext(String absolutePath, NamespaceMap nsmap) throws IllegalArgumentException {
		return Utilities.createContext(absolutePath, nsmap);
	}

	/**
	 * (From ContextFactory)
	 */
	public Context createContext(Context parentContext, String relativePath) {
		return Utilities.createContext(parentContext, relativePath);

	}


	/**
	 * Visit using simple content detection
	 * @param name
	 * @param adom
	 * @param context
	 * @return results or null to continue
	 * @throws Exception
	 */
	public Object visitElement(String name, Adom adom, Context context) throws Exception{
		// The iterator alternates name and value, so each pass reads two items.
		for(Iterator it=adom.getContent(null); it.hasNext(); ){
			String cname=(String)it.next();
			Object next=it.next();
			Context cc=null;
			Object result=null;
			// Attributes and text are visited in the parent's context.
			if(cname.startsWith("@"))
				result=visitAttribute(cname.substring(1),(String)next, context);
			else if(cname.equals(Adom.TEXT) || cname.equals(Adom.VALUE))
				result=visitText((String)next, context);
			else {
				// Only child elements get their own context.
				cc=createContext(context, cname);
				if(next instanceof String )
					result=visitElement(cname, (String)next, cc);
				else {
					result=visitElement(cname, (Adom)next, cc);
				}
			}
			// The first non-null result ends the walk and is returned.
			if(result!=null) {
				return result;
			}
		}
		return null;
	}
}
