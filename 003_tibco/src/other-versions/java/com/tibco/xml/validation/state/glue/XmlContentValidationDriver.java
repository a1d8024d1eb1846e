/*
 * Feeds content events to a ValidationJazz validator, but holds back each element start until its
 * attributes have been collected. startElement only records the name. The attribute calls fill a
 * reusable pool. The next startElement, endElement, prefixMapping or text call runs
 * startPendingElement, which pushes a namespace context, declares and forwards the buffered
 * prefixes, and then sends the start, the attributes and endAttributes to the validator. Adjacent
 * text events are merged into one validator.text call, released before the next element starts or
 * the current one ends. endElement pops the context that startPendingElement pushed.
 */
package com.tibco.xml.validation.state.glue;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlTypedValue2;
import com.tibco.xml.helpers.NamespaceSupport2;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDLConstants;
import com.tibco.xml.validation.state.driver.ValidationJazz;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class XmlContentValidationDriver implements XmlContentHandler
{
	private class PendingPrefix
	{
		public String prefix;
		public String namespaceUri;
	}
	
	/**
	 * One buffered attribute; useStringValue selects whether stringValue or typedValue goes to the
	 * validator, and the other field is nulled when stored.
	 */
	private class PendingAttribute
	{
		public ExpandedName name;
		public boolean useStringValue;
		public String stringValue;
		public XmlTypedValue typedValue;
	}
	
	/**
	 * Pooled slots: only the first prefixCount entries are live, and the count returns to zero
	 * once they are declared.
	 */
	private PendingPrefix [] prefixes;
	private int prefixCount;
	
	private PendingAttribute [] attributes;
	private int attributeCount;
	
	private ExpandedName pendingElementName = null;
	/**
	 * Value of an xsi:type attribute on the pending element, passed to validator.startElement and
	 * then cleared.
	 */
	private XmlTypedValue pendingTypeValue = null;
	/**
	 * A single text event is held in pendingTextString or pendingTypedText; textBuffer is created
	 * only when a second event arrives.
	 */
	private boolean textPending;
	private String pendingTextString;
	private XmlTypedValue pendingTypedText;
	private StringBuffer textBuffer;
	
	private ValidationJazz validator;
	private XmlContentHandler contentHandler;
	private NamespaceSupport2 namespaceSupport;
	
	public XmlContentValidationDriver (ValidationJazz validator, XmlContentHandler contentHandler, NamespaceSupport2 namespaceSupport)
	{
		this.validator = validator;
		this.namespaceSupport = namespaceSupport;
		this.contentHandler = contentHandler;
		
		// Both pools start with four preallocated slots and double when full.
		attributes = new PendingAttribute [4];
		for (int i = 0; i < attributes.length; ++i)
		{
			attributes[i] = new PendingAttribute ();
		}
		
		prefixes = new PendingPrefix [4];
		for (int i = 0; i < prefixes.length; ++i)
		{
			prefixes[i] = new PendingPrefix ();
		}
	}
	
	/**
	 * Swaps only the downstream handler; buffered prefixes, attributes and text are left
	 * unchanged.
	 */
	public void reset (XmlContentHandler contentHandler)
	{
		this.contentHandler = contentHandler;
	}
	
	@Override
	public void setDocumentLocator (Locator locator)
	{
	}
	
	@Override
	public void startDocument () throws SAXException
	{
		textPending = false;
		pendingTextString = null;
		pendingTypedText = null;
		textBuffer = null;
		
		validator.startDocument ();
	}

	@Override
	public void endDocument () throws SAXException
	{
		validator.endDocument ();
	}

	@Override
	public void startElement (ExpandedName elementName, SmElement smElement, SmType smType) throws SAXException
	{
		// Finish pending element first.
		if (pendingElementName != null)
		{
			// The previous element must reach the validator before this one starts, so its start
			// is sent now.
			startPendingElement ();
		}
		
		// Flush pending text.
		if (textPending)
		{
			flushText ();
		}
		// smElement and smType are not used; prefix mappings and attributes that arrive later are
		// collected until something forces startPendingElement.
		pendingElementName = elementName;
	}

	@Override
	public void endElement (ExpandedName elementName, SmElement smElement, SmType smType) throws SAXException
	{
		// Finish pending element first.
		if (pendingElementName != null)
		{
			// An element with no content, such as <a/>, is still pending here, so its start and
			// attributes are sent just before its end.
			startPendingElement ();
		}
		
		// Flush pending text.
		if (textPending)
		{
			textPending = false;
			if (pendingTypedText != null)
			{
				validator.text (pendingTypedText);
				pendingTypedText = null;
			}
			else if (pendingTextString != null)
			{
				validator.text (pendingTextString);
				pendingTextString = null;
			}
			else
			{
				validator.text (textBuffer.toString ());
				textBuffer = null;
			}
		}	
		
		validator.endElement ();
		// Balances the pushContext made in startPendingElement for this element.
		namespaceSupport.popContext ();
	}

	@Override
	public void attribute (ExpandedName name, String value, SmAttribute smAttribute) throws SAXException
	{
		// Store the passed info into a PendingAttribute.
		if (attributeCount == attributes.length)
		{
			// Doubling keeps the slot objects already allocated; for example, a fifth attribute
			// grows the pool from 4 to 8.
			growAttributes();
		}
		
		PendingAttribute attribute = attributes[attributeCount++];
		attribute.name = name;
		attribute.useStringValue = true;
		attribute.stringValue = value;
		attribute.typedValue = null;
	}

	@Override
	public void attribute (ExpandedName name, XmlTypedValue value, SmAttribute smAttribute) throws SAXException
	{
		// Look for a pending xsi:type.
		if (name.equals (XSDLConstants.ENAME_ATTR_TYPE))
		{
			// Only this typed overload records xsi:type; the string overload stores the attribute
			// without checking its name.
			pendingTypeValue = value;
		}
		
		// Store the passed info into a PendingAttribute.
		if (attributeCount == attributes.length)
		{
			growAttributes();
		}
		PendingAttribute attribute = attributes[attributeCount++];
		attribute.name = name;
		attribute.useStringValue = false;
		attribute.stringValue = null;
		attribute.typedValue = value;
	}

	private void growAttributes ()
	{
		PendingAttribute [] old = attributes;
		int newLength = old.length * 2;
		attributes = new PendingAttribute [newLength];
		System.arraycopy (old, 0, attributes, 0, old.length);		
		
		for (int i = old.length; i < newLength; ++i)
		{
			attributes [i] = new PendingAttribute ();
		}
	}
	
	@Override
	public void prefixMapping (String prefix, String namespaceUri) throws SAXException
	{
		// Natural time to finish pending element.
		if (pendingElementName != null)
		{
			// A mapping that arrives after an element start belongs to the next element, so the
			// pending element is completed first and never picks up this prefix.
			startPendingElement();
		}
		
		// Store the passed info into a PendingPrefix.
		if (prefixCount == prefixes.length)
		{
			growPrefixes ();
		}
		
		PendingPrefix mapping = prefixes[prefixCount++];
		mapping.prefix = prefix;
		mapping.namespaceUri = namespaceUri;
	}

	private void growPrefixes ()
	{
		PendingPrefix [] old = prefixes;
		int newLength = old.length * 2;
		prefixes = new PendingPrefix [newLength];
		System.arraycopy (old, 0, prefixes, 0, old.length);		
		
		for (int i = old.length; i < newLength; ++i)
		{
			prefixes [i] = new PendingPrefix ();
		}
	}
	
	@Override
	public void text (String s, boolean isCDATA) throws SAXException
	{
		// Natural time to finish pending element.
		if (pendingElementName != null)
		{
			startPendingElement();
		}
		
		if (textPending)
		{
			// On a second text event the first value moves into a buffer, so "ab" followed by "cd"
			// reaches the validator as one text("abcd") at flush.
			if (textBuffer == null)
			{
				String bufferInitValue;

				if (pendingTextString != null)
				{
					bufferInitValue = pendingTextString;
					pendingTextString = null;
				}
				else
				{
					bufferInitValue = serializedForm (pendingTypedText);
					pendingTypedText = null;
				}
				
				textBuffer = new StringBuffer (bufferInitValue);
			}
			
			textBuffer.append (s);
		}
		else
		{
			// A lone event is kept as it is and goes to the validator without being copied into a
			// buffer.
			pendingTextString = s;
			textPending = true;
		}
	}

	@Override
	public void text (XmlTypedValue xmlTypedValue, boolean isCDATA) throws SAXException
	{
		// Natural time to finish pending element.
		if (pendingElementName != null)
		{
			startPendingElement();
		}
		
		if (textPending)
		{
			if (textBuffer == null)
			{
				String bufferInitValue;

				if (pendingTypedText != null)
				{
					bufferInitValue = serializedForm (pendingTypedText);
					pendingTypedText = null;
				}
				else
				{
					bufferInitValue = pendingTextString;
					pendingTextString = null;
				}
					
				textBuffer = new StringBuffer (bufferInitValue);
			}
			
			// The new typed value is appended in its getSerializedForm form, while an earlier
			// buffered typed value goes through serializedForm.
			textBuffer.append (xmlTypedValue.getSerializedForm (namespaceSupport));
		}
		else
		{
			pendingTypedText = xmlTypedValue;
			textPending = true;
		}
	}

	private String serializedForm (XmlTypedValue typedValue)
	{
		// Values that implement XmlTypedValue2 use their legacy serialized form; both branches
		// resolve prefixes through namespaceSupport.
		return typedValue instanceof XmlTypedValue2
			? ((XmlTypedValue2) typedValue).getLegacySerializedForm (namespaceSupport)
			: typedValue.getSerializedForm (namespaceSupport)
			;
	}
	
	@Override
	public void ignorableWhitespace (String ws, boolean isCDATA) throws SAXException
	{
		// Whitespace, processing instructions, comments and skipped entities go straight to the
		// handler, without finishing a pending element or flushing text.
		contentHandler.ignorableWhitespace (ws, isCDATA);
	}
	
	private void flushText () throws SAXException
	{
		// Send the pending text to the validator.
		textPending = false;
		// Typed text is checked first; the buffer is used only when neither single value is held.
		if (pendingTypedText != null)
		{
			validator.text (pendingTypedText);
			pendingTypedText = null;
		}
		else if (pendingTextString != null)
		{
			validator.text (pendingTextString);
			pendingTextString = null;
		}
		else
		{
			validator.text (textBuffer.toString ());
			textBuffer = null;
		}
	}

	private void startPendingElement () throws SAXException
	{
		// Declare the pending prefixes, passing them to the delegate content handler,
		// then send the pending element and its attributes to the validator.
		namespaceSupport.pushContext();
		if (prefixCount > 0)
		{
			for (int i = 0; i < prefixCount; ++i)
			{
				PendingPrefix pm = prefixes[i];
				contentHandler.prefixMapping (pm.prefix, pm.namespaceUri);		
				// The handler receives the URI unchanged, while namespaceSupport gets an empty
				// string in place of null.
				String uri = pm.namespaceUri == null ? "" : pm.namespaceUri;
				namespaceSupport.declarePrefix (pm.prefix, uri);		
			}
			
			prefixCount = 0;
		}
		
		// Call startElement and attribute events on the validator.
		validator.startElement (pendingElementName, pendingTypeValue);
		// Cleared so the next event sees no pending element and no inherited xsi:type.
		pendingElementName = null;
		pendingTypeValue = null;
		
		if (attributeCount > 0)
		{
			for (int i = 0; i < attributeCount; ++i)
			{
				PendingAttribute a = attributes[i];
				if (a.useStringValue)
				{
					validator.attribute (a.name, a.stringValue);
				}
				else
				{
					validator.attribute (a.name, a.typedValue);
				}
			}
			
			attributeCount = 0;
		}
		
		// Finish attributes.
		validator.endAttributes ();
	}

	@Override
	public void processingInstruction (String target, String data) throws SAXException
	{
		contentHandler.processingInstruction (target, data);
	}

	@Override
	public void comment (String s) throws SAXException
	{
		contentHandler.comment (s);
	}

	@Override
	public void skippedEntity (String name) throws SAXException
	{
		contentHandler.skippedEntity (name);
	}

}
