/*
 * Tree node naming an external stylesheet location. resolve reads that document through the
 * XmlResolver relative to this node's base URI, compiles it with QueryCompiler and returns the
 * module linked back to this node. isResolved always reports false, and the node has no children.
 */
package com.tibco.xml.transform.ast;

import com.tibco.io.uri.URI;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlResolver;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.nodes.Builder;
import com.tibco.xml.transform.compiler.QueryCompiler;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.LexicalContextFactory;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.ResolvedHolder;
import com.tibco.xml.transform.node.StylesheetModule;

import java.io.IOException;

import org.xml.sax.SAXException;

public class ExternalResource extends AbstractNamespaceConstructor implements ResolvedHolder
{

	private String	location;

	public ExpandedName getExpandedName()
	{
		return XslNames.XSL_INCLUDE;
	}

	public String getLocation()
	{
		return location;
	}

	public void setLocation(String loc)
	{
		this.location = loc;
	}

	public boolean isResolved()
	{
		return false;
	}

	public StylesheetModule resolve(int stackFrameLimit, XmlResolver xr)
	throws IOException, SAXException
	{
		Builder builder = new Builder();
		// The referring node's lexical base URI anchors a relative location.
		String baseuri = LexicalContextFactory.getBaseUri(this);
		xr.document(location, baseuri, builder);
		XiNode doc = builder.getNode();
		{
			// Before compiling, the loaded document's base URI is set to location combined with
			// the referring base, so references inside it start from where it was loaded.
			URI u = new URI(baseuri);
			u = new URI(u, location);
			doc.setBaseURI(u.getFullName());
		}
		StylesheetModule rv = QueryCompiler.compile(doc);
		// The module records this node as its referrer, together with the caller's frame limit and
		// resolver.
		rv.setReferringNode(this);
		rv.setStackFrameLimit(stackFrameLimit);
		rv.setResolver(xr);
		return rv;
	}

	public boolean hasChildren()
	{
		return false;
	}

	public Node2[] getChildren()
	{
		return BaseNode.EMPTY;
	}

	public ExternalResource(Node2 parent, int line, int col)
	{
		super(parent, line, col);
	}

}
