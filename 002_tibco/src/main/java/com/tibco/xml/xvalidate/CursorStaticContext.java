package com.tibco.xml.xvalidate;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xpath.function.XQueryFunctions;
import com.tibco.xml.xquery.FunctionGroup;
import com.tibco.xml.xquery.StaticContext;
import com.tibco.xml.xquery.helpers.BackgroundSerializationContext;

/**
 * A StaticContext that resolves namespaces and the base URI through the 
 * XML document being processed.
 * <p>
 * This class is package access. 
 */
class CursorStaticContext implements StaticContext
{
	/**
	 * Created using an XmlCursor as the source<br>
	 * This allows the namespace resolution to be done on the original source 
	 * data
	 */
	public CursorStaticContext(XmlCursor cursor)
	{
		// Kept as given; every lookup below asks this cursor at the time of the call.
		this.cursor = cursor;
	}

	/** @see StaticContext#getPrefixForNamespaceURI(java.lang.String) */
	public String getPrefixForNamespaceURI(final String uri) throws NamespaceToPrefixResolver.NamespaceNotFoundException
	{
		return cursor.getPrefixForNamespaceURI(uri);
	}

	/** @see StaticContext#getNamespaceURIForPrefix(java.lang.String) */
	public String getNamespaceURIForPrefix(final String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException
	{
		// Prefix lookup goes through NoNamespace with the cursor, while the reverse lookup above
		// asks the cursor directly.
		return NoNamespace.getNamespaceURIForPrefix(prefix, cursor);
	}

	/** @see com.tibco.xml.xquery.StaticContext#getURI(String) */
	public String getURI(final String prefix)
	{
		return cursor.getURI(prefix);
	}

	/** @see StaticContext#getDefaultNamespaceForElementAndTypeNames() */
	public String getDefaultNamespaceForElementAndTypeNames()
	{
		// Default namespaces come from the shared BackgroundSerializationContext, not from the
		// document, so they are the same for every cursor.
		return BackgroundSerializationContext.getInstance().getDefaultNamespaceForElementAndTypeNames(); 
	}

	/** @see StaticContext#getDefaultNamespaceForFunctionNames() */
	public String getDefaultNamespaceForFunctionNames()
	{
		return BackgroundSerializationContext.getInstance().getDefaultNamespaceForFunctionNames(); 
	}

	/** @see StaticContext#getInScopeFunctions() */
	public FunctionGroup getInScopeFunctions()
	{
		return XQueryFunctions.getInstance();
	}

	/** @see com.tibco.xml.xquery.StaticContext#getBaseURI() */
	public String getBaseURI()
	{
		// The base URI follows the document behind the cursor.
		return cursor.getBaseURI();
	}

	/** @see com.tibco.xml.xquery.StaticContext#isLegacyMode () */
	public boolean isLegacyMode()
	{
		// Fixed: this context always reports legacy mode, and compatible mode below, whatever the
		// document.
		return true;
	}

	/** @see com.tibco.xml.xquery.StaticContext#isCompatibleMode () */
	public boolean isCompatibleMode()
	{
		return true;
	}
	
	/** 
	 * Used by methods to resolve namespaces 
	 */
	private final XmlCursor cursor;
}
