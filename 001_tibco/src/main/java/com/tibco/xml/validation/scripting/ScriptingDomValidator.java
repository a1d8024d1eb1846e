package com.tibco.xml.validation.scripting;

import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.validation.helpers.Validator_DOM_Remark_ExternalCache;
import com.tibco.xml.validation.simpletype.impl.XmlStreamSimplEx;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * DOM validator wired with the bundled schemas and the scripting simple types.
 */
public class ScriptingDomValidator
	implements
		DOMHandler,
		XmlRemarkSupplier
{

	// Remark or validation failure events
	private final Validator_DOM_Remark_ExternalCache domValidator;

	// Called to notify remarks or validation failures
	// Called with the simple type instances to create for the element and
	// attribute content
	private final XmlStreamSimplEx streamSimplEx;

	// Provides the built-in scripting simple types
	private final ScriptingSimpleTypeCompilers simpleTypeCompilers;

	/**
	 * Receives DOM channel events and validates.
	 */
	public void process(Document document, String systemID)
		throws SAXException
	{
		// The whole document is validated in one call; systemID is passed through unchanged.
		domValidator.process(document, systemID);
	}

	public void setXmlRemarkHandler(XmlRemarkHandler handler)
	{
		// Only the DOM validator takes the handler; simple-type remarks reach the validator
		// through the wiring in the constructor.
		domValidator.setXmlRemarkHandler(handler);
	}
	
	/**
	 * No outside stream handler is ever attached to streamSimplEx in this class; its output stays
	 * inside the validator chain.
	 */
	public ScriptingDomValidator()
	{
		domValidator = new Validator_DOM_Remark_ExternalCache();
		streamSimplEx = new XmlStreamSimplEx();
	
		simpleTypeCompilers = new ScriptingSimpleTypeCompilers();
		
		// instance content sent to xmlStreamSimplEx
		domValidator.setXmlStreamHandler(streamSimplEx);
	
		// schemas for the adjunct namespaces come from bundled resources
		domValidator.setSchemaModelProvider(
			new BundledSchemaProvider());
	
		// Remarks from simple-type checks go back to the DOM validator, not to an outside handler.
		streamSimplEx.setXmlRemarkHandler(domValidator);
		// Registered scripting type names use the scripting compilers; any other name gets null
		// from this provider.
		streamSimplEx.setSimpleTypeCompilerProvider(simpleTypeCompilers);
	}
}
