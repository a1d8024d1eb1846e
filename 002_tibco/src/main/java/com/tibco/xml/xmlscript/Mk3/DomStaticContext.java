/*
 * Static context for XPath evaluation, anchored at one DOM node. Prefix, namespace and base-URI
 * questions go through a cursor over that node. The default element and type namespace comes from
 * the BackgroundSerializationContext singleton, and the function namespace is a fixed string.
 * In-scope functions come from the XQueryFunctions singleton, and both legacy and compatible mode
 * report true.
 */
package com.tibco.xml.xmlscript.Mk3;

import com.tibco.xml.data.cursor.helpers.XmlCursor4DOM;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xpath.function.XQueryFunctions;
import com.tibco.xml.xquery.FunctionGroup;
import com.tibco.xml.xquery.StaticContext;
import com.tibco.xml.xquery.helpers.BackgroundSerializationContext;

import org.w3c.dom.Node;

class DomStaticContext implements StaticContext
{
    DomStaticContext(Node node)
    {
        cursor = new XmlCursor4DOM(node);
    }

    public String getDefaultNamespaceForElementAndTypeNames()
    {
        return BackgroundSerializationContext.getInstance().getDefaultNamespaceForElementAndTypeNames();
    }

    public String getDefaultNamespaceForFunctionNames()
    {
        return "http://www.w3.org/2005/04/xpath-functions";
    }

    public String getPrefixForNamespaceURI(String uri) throws NamespaceToPrefixResolver.NamespaceNotFoundException
    {
        return cursor.getPrefixForNamespaceURI(uri);
    }

    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException
    {
        // Unlike getURI and getPrefixForNamespaceURI, this does not ask the cursor directly; it
        // passes the cursor to the NoNamespace helper as the resolver.
        return NoNamespace.getNamespaceURIForPrefix(prefix, cursor);
    }

    public String getURI(String prefix)
    {
        return cursor.getURI(prefix);
    }

    public boolean isLegacyMode()
    {
        return true;
    }

    public boolean isCompatibleMode()
    {
        return true;
    }

    public FunctionGroup getInScopeFunctions()
    {
        return XQueryFunctions.getInstance();
    }

    public String getBaseURI()
    {
        return cursor.getBaseURI();
    }

    /**
     * Built once in the constructor; the node itself is not kept, only this cursor over it.
     */
    private final XmlCursor4DOM cursor;

}
