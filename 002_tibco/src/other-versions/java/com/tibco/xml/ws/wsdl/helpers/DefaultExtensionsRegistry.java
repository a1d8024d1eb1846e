package com.tibco.xml.ws.wsdl.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.build.WsMutableExtensionAttribute;
import com.tibco.xml.ws.wsdl.build.WsMutableExtensionElement;
import com.tibco.xml.ws.wsdl.build.WsMutableExtensionPoint;
import com.tibco.xml.ws.wsdl.ext.DefaultExtensionAttribute;
import com.tibco.xml.ws.wsdl.ext.DefaultExtensionElement;
import com.tibco.xml.ws.wsdl.ext.http.WsHttpAddress;
import com.tibco.xml.ws.wsdl.ext.http.WsHttpBinding;
import com.tibco.xml.ws.wsdl.ext.http.WsHttpOperation;
import com.tibco.xml.ws.wsdl.ext.http.WsHttpUrlEncoded;
import com.tibco.xml.ws.wsdl.ext.http.WsHttpUrlReplacement;
import com.tibco.xml.ws.wsdl.ext.jms.WsJmsFactory;
import com.tibco.xml.ws.wsdl.ext.jms.WsJmsFaultAddress;
import com.tibco.xml.ws.wsdl.ext.jms.WsJmsResponseAddress;
import com.tibco.xml.ws.wsdl.ext.jms.WsJmsTargetAddress;
import com.tibco.xml.ws.wsdl.ext.jndi.WsJndiContext;
import com.tibco.xml.ws.wsdl.ext.jndi.WsJndiProperty;
import com.tibco.xml.ws.wsdl.ext.mime.WsMimeContent;
import com.tibco.xml.ws.wsdl.ext.mime.WsMimeMultipartRelated;
import com.tibco.xml.ws.wsdl.ext.mime.WsMimePart;
import com.tibco.xml.ws.wsdl.ext.mime.WsMimeXml;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapAddress;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapBinding;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapBody;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapFault;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapHeader;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapHeaderFault;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapOperation;
import com.tibco.xml.ws.wsdl.ext.soap12.WsSoapAddress_12;
import com.tibco.xml.ws.wsdl.ext.soap12.WsSoapBinding_12;
import com.tibco.xml.ws.wsdl.ext.soap12.WsSoapBody_12;
import com.tibco.xml.ws.wsdl.ext.soap12.WsSoapFault_12;
import com.tibco.xml.ws.wsdl.ext.soap12.WsSoapHeaderFault_12;
import com.tibco.xml.ws.wsdl.ext.soap12.WsSoapHeader_12;
import com.tibco.xml.ws.wsdl.ext.soap12.WsSoapOperation_12;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps extension names to implementation classes and builds attribute and element objects for a
 * WSDL model, falling back to the default implementations when no usable class is registered.
 */
public class DefaultExtensionsRegistry
	implements WsExtensionsRegistry
{
	/**
	 * Construct a default registry populated with the built-in HTTP, MIME, SOAP 1.1,
	 * SOAP 1.2, JNDI and JMS extensions.
	 */
	public DefaultExtensionsRegistry() {
		// core bindings:
		WsHttpAddress.register(this);
		WsHttpBinding.register(this);
		WsHttpOperation.register(this);
		WsHttpUrlEncoded.register(this);
		WsHttpUrlReplacement.register(this);
		WsMimeContent.register(this);
		WsMimeMultipartRelated.register(this);
		WsMimePart.register(this);
		WsMimeXml.register(this);
		WsSoapAddress.register(this);
		WsSoapBinding.register(this);
		WsSoapBody.register(this);
		WsSoapFault.register(this);
		WsSoapHeaderFault.register(this);
		WsSoapHeader.register(this);
		WsSoapOperation.register(this);
		WsSoapAddress_12.register(this);
		WsSoapBinding_12.register(this);
		WsSoapBody_12.register(this);
		WsSoapFault_12.register(this);
		WsSoapHeaderFault_12.register(this);
		WsSoapHeader_12.register(this);
		WsSoapOperation_12.register(this);
		
		// JNDI and JMS bindings:
		WsJndiContext.register(this);
		WsJndiProperty.register(this);
		WsJmsFactory.register(this);
		WsJmsTargetAddress.register(this);
		WsJmsResponseAddress.register(this);
		WsJmsFaultAddress.register(this);
		
	}

	/**
	 * Register an extension attribute by type
	 * @param qname the name for which the extension will be constructed
	 * @param implClazz the class to construct. 
	 */
	public void registerExtensionAttribute(ExpandedName qname, Class implClazz)
	{
		if (qname==null || implClazz==null) {
			throw new IllegalArgumentException("Parameters may not be null");
		}
		
		if (!com.tibco.xml.ws.wsdl.build.WsMutableExtensionAttribute.class.
						isAssignableFrom(implClazz)) {
			throw new IllegalArgumentException
				("Class must implement com.tibco.xml.ws.wsdl.build.WsMutableExtensionAttribute");
		}
		
		// A second registration for the same name replaces the first, so callers can override the
		// classes registered by the constructor.
		attributes.put(qname,implClazz);
	}
	
	/**
	 * Register an extension element by type
	 * @param qname the name for which the extension will be constructed
	 * @param implClazz the class to construct. 
	 */
	public void registerExtensionElement(ExpandedName qname, Class implClazz)
	{
		if (qname==null || implClazz==null) {
			throw new IllegalArgumentException("Parameters may not be null");
		}
		
		if (!com.tibco.xml.ws.wsdl.build.WsMutableExtensionElement.class.
						isAssignableFrom(implClazz)) {
			throw new IllegalArgumentException
				("Class must implement com.tibco.xml.ws.wsdl.build.WsMutableExtensionElement");
		}
		
		elements.put(qname,implClazz);
	}

	/**
	 * Create a new extension attribute representation
	 * @param qname the name for the extension
	 * @param context the WSDL model object for which this attribute is extending
	 * @throws IllegalArgumentException if context is null
	 */
	public WsMutableExtensionAttribute createExtensionAttribute(ExpandedName qname,WsMutableExtensionPoint context)
	{
		// Only attributes demand a context; element creation has no such check.
		if (context==null) {
			throw new IllegalArgumentException("Attributes must be created in component context");
		}
		
		// Find registered extension
		
		Class implClazz = (Class)attributes.get(qname);
		if (implClazz!=null) {
			// We have a potential implementation.
			
			// Try instantiating by zero arg constructor first:
			
			Object obj = null;
			// Class.newInstance needs an accessible no-arg constructor. Access and instantiation
			// failures fall through to the one-argument attempt, but an exception thrown by the
			// constructor body itself is not caught here and reaches the caller.
			try { obj = implClazz.newInstance(); } catch (IllegalAccessException iae) { } 
											catch (InstantiationException ie) { }
			// success?
			if (obj!=null) {
				((WsMutableExtensionAttribute)obj).setParent(context);
				return (WsMutableExtensionAttribute)obj;
			}
			
			// Try instantiating with one parameter, the owning component:
			
			Constructor ctor = null;
			// getConstructor matches only a public constructor whose single parameter type is
			// exactly WsComponent. One declared with a subtype such as WsMutableExtensionPoint is
			// not found, and the default implementation is used.
			try { ctor = implClazz.getConstructor(componentClasses); } 
				catch (NoSuchMethodException ixe) { }
				
			if (ctor!=null) {
				// Try using constructor's params: 
				try { obj = ctor.newInstance(new Object[] { context }); } 
					catch (IllegalAccessException iae) { } 
					catch (InstantiationException ie) { }
					catch (java.lang.reflect.InvocationTargetException ite) { }
				// success?
				if (obj!=null) {
					// setParent is not called on this path; the constructor argument is the only
					// link to the context.
					return (WsMutableExtensionAttribute)obj;
				}
			}
		}
			
		// Use default implementation:

		return new DefaultExtensionAttribute(context, qname);
	}

	/**
	 * Create a new empty extension element representation and add it to its parent
	 * @param qname the name for the extension
	 * @param parent the WSDL model object to which this is added as a child extension
	 */
	public WsMutableExtensionElement createExtensionElement(ExpandedName qname,WsMutableExtensionPoint parent)
	{
		WsMutableExtensionElement element = instantiateElement(qname, parent);
		// The content is a new empty element named qname. parent must be non-null, since it is
		// used to attach the result.
		element.setContent(XiFactoryFactory.newInstance().createElement(qname));
		parent.addExtensionElement(element);
		return element;
	}

	/**
	 * Create a new extension element representation from existing content
	 * @param qname the name for the extension
	 * @param parent the WSDL model object to which this is a child extension; it is 
	 * not added as a child by this method
	 * @param content Use this as the new wrapped content
	 */
	public WsMutableExtensionElement createExtensionElement(ExpandedName qname,WsMutableExtensionPoint parent,XiNode content)
	{
		// Unlike the two-argument form, the result is not attached to parent.
		WsMutableExtensionElement element = instantiateElement(qname, parent);
		element.setContent(content);
		return element;
	}
	
	/**
	 * Same lookup order as for attributes: the registered class's no-arg constructor plus
	 * setParent, then a public WsComponent constructor, then DefaultExtensionElement.
	 */
	private WsMutableExtensionElement instantiateElement(ExpandedName qname, WsComponent parent) {
		WsMutableExtensionElement implInst = null;
		
		// Find registered extension
		
		Class implClazz = (Class)elements.get(qname);
		if (implClazz!=null) {
			// We have a potential implementation.
			// Try instantiating by zero arg constructor first:
			
			Object obj = null;
			try { obj = implClazz.newInstance(); } catch (IllegalAccessException iae) { } 
											catch (InstantiationException ie) { }
			if (obj!=null) {
				implInst = (WsMutableExtensionElement)obj;
				implInst.setParent(parent);
			} else {
				// Try instantiating with one parameter, the owning component:
				
				Constructor ctor = null;
				try { ctor = implClazz.getConstructor(componentClasses); } 
					catch (NoSuchMethodException ixe) { }
					
				if (ctor!=null) {
					// Try using constructor's params: 
					try { obj = ctor.newInstance(new Object[] { parent }); } 
						catch (IllegalAccessException iae) { } 
						catch (InstantiationException ie) { }
						catch (java.lang.reflect.InvocationTargetException ite) { }
					// success?
					if (obj!=null) {
						implInst = (WsMutableExtensionElement)obj;
						
					}
				}
						
			}
		}
		
		if (implInst==null) {
			// Use default
			implInst = new DefaultExtensionElement(parent);
		}
		return implInst;
	}
	
	/**
	 * Keys are ExpandedName and values are Class objects. The register methods accept only classes
	 * implementing the matching mutable interface, so the casts made on creation hold for entries
	 * added through them.
	 */
	protected Map attributes = new HashMap();
	protected Map elements = new HashMap();
	
	private static final Class[] componentClasses = new Class[] { WsComponent.class };
}
