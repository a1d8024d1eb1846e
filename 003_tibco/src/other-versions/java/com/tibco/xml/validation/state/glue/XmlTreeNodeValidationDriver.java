package com.tibco.xml.validation.state.glue;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.nodes.Attribute;
import com.tibco.xml.datamodel.nodes.Document;
import com.tibco.xml.datamodel.nodes.Element;
import com.tibco.xml.datamodel.nodes.Text;
import com.tibco.xml.datamodel.nodes.XiDefaultNode;
import com.tibco.xml.schema.flavor.XSDLConstants;
import com.tibco.xml.util.XmlTreeNodeHandler;
import com.tibco.xml.validation.state.driver.ValidationJazz;

import java.util.Iterator;

import org.xml.sax.SAXException;

/**
 * Glue class to drive validation off an infoset node.
 * 
 */
public class XmlTreeNodeValidationDriver implements XmlTreeNodeHandler
{
	ValidationJazz validator;
	XmlContentHandler contentHandler;
	XmlContextStack contextStack;
	
	public XmlTreeNodeValidationDriver (ValidationJazz validator, XmlContentHandler contentHandler, XmlContextStack contextStack)
	{
		this.validator = validator;
		this.contentHandler = contentHandler;
		this.contextStack = contextStack;
	}
	
	public void reset (XmlContentHandler contentHandler)
	{
		this.contentHandler = contentHandler;
	}
	
	@Override
	public void xmlTreeNode(final XmlTreeNode ectn) throws SAXException
	{
		if (ectn instanceof Element)
		{
			final Element current = (Element) ectn;
			final ExpandedName name = current.getName();
			
			// The element stays on the context stack for its whole subtree. Namespace lookups
			// while validating xsi:type, attributes and children then resolve against it.
			contextStack.pushContextNode(current);
			
			// When dealing with Elements only, it's at this point necessary to deliver namespace information.
			if (current.hasNamespaces())
			{
				// Namespace nodes recurse into the NAMESPACE branch and reach the delegate as
				// prefix mappings before the validator sees the element.
				for (XiNode ns = current.getFirstNamespace(); ns != null; ns = ns.getNextSibling())
				{
					xmlTreeNode(ns);
				}
			}
			
			XmlTypedValue typeValue = current.getAttributeTypedValue (XSDLConstants.ENAME_ATTR_TYPE);
			// A missing xsi:type is signalled by the AtomSequence.EMPTY instance, compared by
			// reference. The generic branch below also accepts null or any empty value.
			if (typeValue != AtomSequence.EMPTY)
			{
				validator.startElement (name, typeValue);
			}
			else
			{
				validator.startElement (name, null);
			}
			
			if (current.hasAttributes())
			{
				// One placeholder slot is pushed and then overwritten for each attribute, so each
				// attribute value resolves against its own attribute node. The pop restores the
				// element as top.
				contextStack.pushContextNode (null);
				for (Attribute a = (Attribute) current.getFirstAttribute(); a != null; a = (Attribute) a.getNextSibling())
				{
					contextStack.overwriteContextNode (a);
					validator.attribute (a.getName(), a.getTypedValue());
				}
				contextStack.popContextNode();
			}
			
			// Tell the validator that there are no more attributes for this element.
			validator.endAttributes ();
			
			// Walk the children through their sibling links.
			for (XiDefaultNode child = (XiDefaultNode) current.getFirstChild(); child != null; child = (XiDefaultNode) child.getNextSibling())
			{
				xmlTreeNode(child);
			}

			validator.endElement ();
			
			contextStack.popContextNode();
		}
		else if (ectn instanceof Text)
		{
			// No need to set up context data for Texts.
			Text current = (Text) ectn;
			validator.text (current.getTypedValue());
		}
		else
		{
			// Fallback mode - retrieve the infoset node Kind to determine what to do.
			XmlNodeKind nk = ectn.getNodeKind();
			// Comments and processing instructions reach only the delegate, never the validator.
			// Node kinds not matched in this chain are ignored.
			if (nk == XmlNodeKind.NAMESPACE)
			{
				// Namespace nodes are delivered to the content handler as prefix mappings.
				contentHandler.prefixMapping (ectn.getPrefix(), ectn.getStringValue());
			}
			else if (nk == XmlNodeKind.COMMENT)
			{
				contentHandler.comment (ectn.getStringValue());
			}
			else if (nk == XmlNodeKind.PROCESSING_INSTRUCTION)
			{
				contentHandler.processingInstruction (ectn.getName().localName, ectn.getStringValue());	// PI target.
			}
			else if (ectn instanceof Document)
			{
				// Document is tested by type ahead of the ELEMENT and TEXT kind checks. Other
				// document nodes fall through to the DOCUMENT kind branch.
				Document doc = (Document) ectn;
				contextStack.pushContextNode (doc);
				
				validator.startDocument ();
				
				// We don't need to tell the handler anything for Document nodes.
				for (XiDefaultNode child = (XiDefaultNode) doc.getFirstChild(); child != null; child = (XiDefaultNode) child.getNextSibling())
				{
					xmlTreeNode(child);
				}
				
				validator.endDocument ();
				
				contextStack.popContextNode();
			}
			else if (nk == XmlNodeKind.ELEMENT)
			{
				final ExpandedName name = ectn.getName();
				
				contextStack.pushContextNode(ectn);
				
				// When dealing with Elements only, it's at this point necessary to deliver namespace information.
				Iterator namespaces = ectn.getNamespaces();
				while (namespaces.hasNext())
				{
					xmlTreeNode ((XmlTreeNode) namespaces.next());
				}
				
				XmlTypedValue typeValue = ectn.getAttributeTypedValue (XSDLConstants.ENAME_ATTR_TYPE);
				if (typeValue == null || typeValue.isEmpty())
				{
					validator.startElement (name, null);
				}
				else
				{
					validator.startElement (name, typeValue);
				}
				
				Iterator attributes = ectn.getAttributes ();
				if (attributes.hasNext())
				{
					contextStack.pushContextNode(null);
					do
					{
						XmlTreeNode a = (XmlTreeNode) attributes.next();
						contextStack.overwriteContextNode (a);
						validator.attribute (a.getName(), a.getTypedValue());
					} while (attributes.hasNext());
					
					contextStack.popContextNode();
				}
				
				// Tell the validator that there are no more attributes for this element.
				validator.endAttributes ();

				// handleChildren reads an item before testing hasNext, so it is called only with a
				// non-empty iterator.
				if (ectn.getChildren().hasNext())
				{
					handleChildren (ectn.getChildren());
				}
				
				validator.endElement ();
				
				contextStack.popContextNode();
			}
			else if ((nk = ectn.getNodeKind ()) == XmlNodeKind.TEXT)
			{
				validator.text (ectn.getTypedValue());
			}
			else if (nk == XmlNodeKind.DOCUMENT)
			{
				contextStack.pushContextNode (ectn);
				
				validator.startDocument ();
				
				Iterator children = ectn.getChildren();
				if (children.hasNext())
				{
					handleChildren (children);
				}

				validator.endDocument ();
				
				contextStack.popContextNode();
			}
		}
	}

	/**
	 * Precondition: childrenList has at least one item.
	 */
	private void handleChildren (Iterator childrenList) throws SAXException
	{
		do
		{
			xmlTreeNode ((XmlTreeNode) childrenList.next ());
		}
		while (childrenList.hasNext());
	}
}
