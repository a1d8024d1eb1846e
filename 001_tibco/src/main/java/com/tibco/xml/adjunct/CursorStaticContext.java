/*
 * Gives XQuery a static context in which namespace prefixes, URI resolution and the base URI come
 * from the wrapped cursor. Default namespaces come from the shared DefaultSerializationContext,
 * and functions come from the XQueryFunctions instance. It always reports both legacy mode and
 * compatible mode as on.
 */
package com.tibco.xml.adjunct;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xpath.function.XQueryFunctions;
import com.tibco.xml.xquery.FunctionGroup;
import com.tibco.xml.xquery.StaticContext;
import com.tibco.xml.xquery.helpers.DefaultSerializationContext;

class CursorStaticContext implements StaticContext{

	private final XmlCursor cursor;

	public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		return cursor.getPrefixForNamespaceURI(namespaceURI);
	}

    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
		// Prefix lookup goes through NoNamespace instead of going to the cursor directly, unlike
		// the reverse lookup above.
		return NoNamespace.getNamespaceURIForPrefix(prefix, cursor);
	}

    public String getURI(String string) {
		return cursor.getURI(string);
	}

	public String getDefaultNamespaceForElementAndTypeNames() {
      return DefaultSerializationContext.getInstance().getDefaultNamespaceForElementAndTypeNames();
	}

	public String getDefaultNamespaceForFunctionNames() {
      return DefaultSerializationContext.getInstance().getDefaultNamespaceForFunctionNames();
	}

	public FunctionGroup getInScopeFunctions(){
		return XQueryFunctions.getInstance();
	}

	public String getBaseURI(){
		return cursor.getBaseURI();
	}
	
	public boolean isLegacyMode(){
		return true;
	}
	
	public boolean isCompatibleMode(){
		return true;
	}
	
	/**
	 * The cursor is not checked, so a null cursor fails only when one of the cursor-backed methods
	 * is called.
	 */
	public CursorStaticContext(XmlCursor cursor){
		this.cursor = cursor;
	}

}
