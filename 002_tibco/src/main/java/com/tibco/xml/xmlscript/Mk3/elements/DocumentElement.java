/*
 * Builds a DOM Document and binds it as a global node variable under the expanded form of the name
 * attribute. With a non-empty url attribute the document is parsed from it. Otherwise a fresh
 * document is created holding one root element named by the root attribute. Prefixes in both names
 * are resolved with the element's cursor.
 */
package com.tibco.xml.xmlscript.Mk3.elements;

import com.tibco.sax.SaxSupport;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.helpers.XmlCursor4DOM;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.xmlscript.MissingAttributeException;
import com.tibco.xml.xmlscript.XmlScriptException;
import com.tibco.xml.xmlscript.XplConstants;
import com.tibco.xml.xmlscript.XPLScriptAccess;
import com.tibco.xml.xmlscript.XPLScriptContext;
import com.tibco.xml.xmlscript.XPLScriptElement;
import com.tibco.xml.xmlscript.XPLScriptSite;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Implements &lt;document&gt;. Creates/parses a document and
 * registers a global variable for it
 */
public class DocumentElement implements XPLScriptElement
{
	public void execute(Element elem, XPLScriptAccess access, XPLScriptContext context, XPLScriptSite site) throws XmlScriptException, SAXException
	{
		XmlCursor xe = new XmlCursor4DOM(elem);
		String name = xe.getAttributeStringValue(XplConstants.NAME_ATTRIBUTE);
		if(name == null || name.length()<=0)
		{
			throw new MissingAttributeException(XplConstants.NAME_ATTRIBUTE,elem);
		}
		// The name is required even when parsing from a url; its prefix is resolved through the
		// element's cursor into a namespace URI.
		QName qname = new QName(name);
		ExpandedName ename = qname.getExpandedName(xe);

		String url = xe.getAttributeStringValue(XplConstants.URL);
		Document doc;
		DocumentBuilderFactory dbf = SaxSupport.getDocumentBuilderFactory();
      	// Namespace awareness is set so that parsed documents carry namespace URIs on their nodes.
      	dbf.setNamespaceAware(true);
		try
		{
			DocumentBuilder db = dbf.newDocumentBuilder();
			// A non-empty url takes precedence; the root attribute is then neither read nor
			// required.
			if(url!=null && url.length()>0)
			{
				try
				{
					doc = db.parse(url);
				}
				catch(IOException e)
				{
					// I/O failures while fetching or reading the url are rethrown as SAXException,
					// which this method declares.
					throw new SAXException(e);
				}
			}
			else
			{
				String rootName = xe.getAttributeStringValue(XplConstants.ROOT);
				if(rootName==null||rootName.length()==0)
				{
					throw new MissingAttributeException(XplConstants.ROOT,elem);
				}
				doc = db.newDocument();
				QName rqn = new QName(rootName);
				ExpandedName rname = rqn.getExpandedName(xe);
				String prefix = rqn.getPrefix();
				String namespaceUri = rname.getNamespaceURI();
				Element root;
				if(namespaceUri==null||namespaceUri.length()<=0)
				{
					// With no namespace, the root is created unqualified under its given name.
					root = doc.createElementNS(null,rootName);
				}
				else
				{	
					// The root keeps its full qualified name and also gets an explicit prefix
					// declaration. Example: root p:order with p bound to URI U gives an element
					// p:order in U carrying xmlns:p=U.
					root = doc.createElementNS(namespaceUri,rootName);
					root.setAttribute("xmlns:"+prefix,namespaceUri);
				}
				doc.appendChild(root);
			}
			// Both branches reach here, so the document is bound only after parsing or root
			// creation has succeeded.
			access.setGlobalNodeVar(ename.getNamespaceURI(), ename.getLocalName(), doc);
		}
		catch(ParserConfigurationException e)
		{
			// Only the message is carried over; the original exception is not attached as the
			// cause.
			throw new RuntimeException(e.getMessage());
		}
	}
}
