/*
 * Tree node that refers to another stylesheet by location. resolve loads that document through the
 * given XmlResolver relative to this node's base URI, compiles it with QueryCompiler and links the
 * resulting module back to this node. isResolved always reports true, and the node has no
 * children.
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
import com.tibco.xml.transform.node.ResolvedNode;
import com.tibco.xml.transform.node.StylesheetModule;

import java.io.IOException;

import org.xml.sax.SAXException;

public class DocumentRef extends AbstractNamespaceConstructor implements ResolvedNode
{

	private String	location;

	public ExpandedName getExpandedName()
	{
		return XslNames.XSL_IMPORT;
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
		return true;
	}

	public StylesheetModule resolve(int stackFrameLimit, XmlResolver xr) throws IOException, SAXException
	{
		Builder builder = new Builder();
		// The base URI comes from this node's lexical context, so a relative location is read
		// relative to the referring stylesheet.
		String baseuri = LexicalContextFactory.getBaseUri(this);
		xr.document(location, baseuri, builder);
		XiNode doc = builder.getNode();
		{
			// The loaded document's base URI is built from the referring base combined with
			// location and set before compiling, so references inside the loaded document start
			// from where it was loaded.
			URI u = new URI(baseuri);
			u = new URI(u, location);
			doc.setBaseURI(u.getFullName());
		}
		// Compiling happens only after the base URI is set; the module then receives this node as
		// its referrer, along with the frame limit and the resolver.
		StylesheetModule rv = QueryCompiler.compile(doc);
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

	public DocumentRef(Node2 parent)
	{
		super(parent);
	}

	public DocumentRef(Node2 parent, int line, int col)
	{
		super(parent, line, col);
	}

}
