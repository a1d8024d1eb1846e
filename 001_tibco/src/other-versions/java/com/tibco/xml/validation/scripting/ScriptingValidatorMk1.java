/*
 * Exposes an adjunct-based validation pipeline as one channel component whose input, type and
 * remark channels all resolve to this object. The constructor builds three parts and chains them:
 * the AdjunctChannelProvider gets the AdjunctProcessor as its adjunct handler, and the processor
 * registers the XplAdjunctHandler, which is built around a new XmlScriptInterpreter. Type URIs and
 * adjunct providers go to the channel provider, while DOM documents and downstream DOM handlers go
 * to the processor. Remark and property wiring is fanned out to whichever parts accept it. The
 * parts are built only when the expiry check passes, and every delegating method relies on that.
 */
package com.tibco.xml.validation.scripting;

import com.tibco.util.ExpirationChecker;
import com.tibco.xml.adjunct.AdjunctChannelProvider;
import com.tibco.xml.adjunct.AdjunctProcessor;
import com.tibco.xml.adjunct.XplAdjunctHandler;
import com.tibco.xml.adjunct3.AdjunctProvider;
import com.tibco.xml.adjunct3.AdjunctProviderAware;
import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.channel.dom.DOMSupplier;
import com.tibco.xml.channel.property.PropertyConsumer;
import com.tibco.xml.channel.property.PropertyHandler;
import com.tibco.xml.channel.property.PropertyProvider;
import com.tibco.xml.channel.property.PropertySupplier;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.typeuri.TypeURIHandler;
import com.tibco.xml.c.context.XmlScriptInterpreter;
import com.tibco.xml.runtime.ChannelComponent;

import java.io.IOException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * ScriptingValidator Branded version of AdjunctChannelProvider with attached handler wired in.
 */
public class ScriptingValidatorMk1
	implements
		ChannelComponent,
		PropertyConsumer,
		PropertySupplier,
		DOMHandler,
		DOMSupplier,
		TypeURIHandler,
		XmlRemarkSupplier,
		AdjunctProviderAware
{

	/**
	 * The property input channel for DOM pipe-lines.
	 * 
	 */
	public static final String CHANNEL_INPUT = "input";

	/**
	 * The type-uri input channel for the schema.
	 * 
	 */
	public static final String CHANNEL_TYPE = "type";

	/**
	 * The remark output channel.
	 * 
	 */
	public static final String CHANNEL_REMARK = "remark";

	/**
	 * Receives the type URI and the adjunct provider. The constructor links it to domHandler so
	 * that adjuncts are passed on.
	 */
	private AdjunctChannelProvider adjunctValidator = null;
	
	private AdjunctProcessor domHandler = null;
	
	private XplAdjunctHandler propertyHandler = null;
	
	/**
	 * @see com.tibco.xml.runtime.ChannelComponent#getChannel(java.lang.String)
	 */
	public Object getChannel(String name) {
		// Every known name maps to this object because it implements the DOM, type-URI and remark
		// interfaces itself. A null name throws NullPointerException from equals.
		if (name.equals(CHANNEL_INPUT)) {
			return this;
		} else if (name.equals(CHANNEL_TYPE)) {
			return this;
		} else if (name.equals(CHANNEL_REMARK)) {
			return this;
		}
		// Names other than the three constants are rejected, and the message carries the class
		// name and the requested name.
		throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + name + "')");
	}

	/**
	 * @see com.tibco.xml.runtime.ChannelComponent#getChannelType(java.lang.String)
	 */
	public String getChannelType(String name) {
		if (name.equals(CHANNEL_INPUT)) {
			return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
		} else if (name.equals(CHANNEL_TYPE)) {
			return "com.tibco.xml.channel.typeuri.runtime.TypeURIConnectionBuilder";
		} else if (name.equals(CHANNEL_REMARK)) {
			return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
		}
		throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + name + "')");
	}

	/**
	 * @see com.tibco.xml.runtime.ChannelComponent#getChannelMode(java.lang.String)
	 */
	public int getChannelMode(String name) {
		// The two input channels report 1 and the remark output reports 0. Unknown names throw as
		// in getChannel.
		if (name.equals(CHANNEL_INPUT)) {
			return 1;
		} else if (name.equals(CHANNEL_TYPE)) {
			return 1;
		} else if (name.equals(CHANNEL_REMARK)) {
			return 0;
		}
		throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + name + "')");
	}

	/**
	 * @see com.tibco.xml.runtime.ChannelComponent#getChannelNames()
	 */
	public String[] getChannelNames()
	{
		return new String[] {CHANNEL_INPUT, CHANNEL_TYPE, CHANNEL_REMARK};
	}

	public void process(Document dom, String systemID) throws SAXException
	{
		domHandler.process(dom, systemID);
	}
	
	public void setTypeURI(String uri) throws SAXException, IOException
	{
		adjunctValidator.setTypeURI(uri);
	}
	
	public void setXmlRemarkHandler(XmlRemarkHandler handler)
	{
		// The same handler goes to all three parts, so remarks from each stage reach one place.
		adjunctValidator.setXmlRemarkHandler(handler);
		domHandler.setXmlRemarkHandler(handler);
		propertyHandler.setXmlRemarkHandler(handler);
	}
	
	public void addDOMHandler(DOMHandler handler)
	{
		domHandler.addDOMHandler(handler);
	}
	
	public void removeDOMHandler(DOMHandler handler)
	{
		domHandler.removeDOMHandler(handler);
	}
	
	public void setAdjunctProvider(AdjunctProvider provider)
	{
		adjunctValidator.setAdjunctProvider(provider);
	}
	
	public void setPropertyProvider(PropertyProvider po)
	{
		// The processor and the script handler both take the provider. The channel provider is not
		// given one.
		domHandler.setPropertyProvider(po);
		propertyHandler.setPropertyProvider(po);
	}
	
	public void setPropertyHandler(PropertyHandler handler)
	{
		domHandler.setPropertyHandler(handler);
		propertyHandler.setPropertyHandler(handler);
	}
	
	public ScriptingValidatorMk1() {
		// Only the non-expired branch creates and wires the parts. Otherwise a message goes to
		// standard error and all three fields stay null.
		if (ExpirationChecker.isExpired()) {
			System.err.println("This release of Scripting Extented Validation has expired.  Visit www.vendor.example for a non expiring version");
		} else {
			adjunctValidator = new AdjunctChannelProvider();
			domHandler = new AdjunctProcessor();
			propertyHandler = new XplAdjunctHandler(new XmlScriptInterpreter());
			
			// Links the chain used by setTypeURI and process: the channel provider hands adjuncts
			// to the processor, and the script handler is registered with the processor.
			adjunctValidator.setAdjunctHandler(domHandler);
			domHandler.registerHandler(propertyHandler);
		}
	}

}
