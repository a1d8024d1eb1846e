/*
 * Serves as the single namespace kind for WSDL within the target-namespace framework. It supplies
 * ten built-in schema fragments, covering core WSDL, its SOAP, HTTP and MIME bindings, SOAP 1.1
 * encoding and envelope, and two sets of SOAP 1.2 encoding and envelope schemas. It creates a new
 * WsdlNamespaceImpl for each fragmented namespace and reports that fragments may be reused. When
 * names collide, it builds empty message, port type, binding or service components from a numeric
 * kind. These components carry only a name and their own error list.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.schema.impl.DefaultSchema;
import com.tibco.xml.tns.TnsComponent;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsFragmentedNamespace;
import com.tibco.xml.tns.parse.TnsNamespaceKind;
import com.tibco.xml.tns.parse.helpers.TnsErrorContainerImpl;
import com.tibco.xml.tns.parse.helpers.TnsErrorReporter;
import com.tibco.xml.ws.wsdl.WsBinding;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsDocumentation;
import com.tibco.xml.ws.wsdl.WsExtensionAttribute;
import com.tibco.xml.ws.wsdl.WsExtensionElement;
import com.tibco.xml.ws.wsdl.WsExtensionPoint;
import com.tibco.xml.ws.wsdl.WsMessage;
import com.tibco.xml.ws.wsdl.WsMessagePart;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsOperationReference;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.WsService;
import com.tibco.xml.ws.wsdl.WsServiceType;
import com.tibco.xml.ws.wsdl.WsWsdl;
import com.tibco.xml.ws.wsdl.helpers.NativeSchemaProvider;

import java.util.Iterator;

public class WsNamespaceKind implements TnsNamespaceKind {
	/**
	 * The constructor is private, so getInstance always hands out this one object, created when
	 * the class loads.
	 */
	private static final TnsNamespaceKind instance = new WsNamespaceKind();
	
	public static TnsNamespaceKind getInstance() {
		return instance;
	}
	
	private WsNamespaceKind() {}

	/**
	 * Returns the fully qualified interface name as a plain string, so the class itself is never
	 * loaded here.
	 */
	public String getNamespaceClassName() {
		return "com.tibco.xml.ws.wsdl.WsNamespace";
	}

	/**
	 * Each call builds a fresh NativeSchemaProvider and looks up each schema by its namespace URI.
	 * Each result is cast to DefaultSchema to reach getSingleFragment. A lookup that returns
	 * another schema type fails the cast with ClassCastException. A null lookup fails with
	 * NullPointerException when its fragment is read.
	 */
	public TnsFragment[] getWellKnownFragments() {
        final NativeSchemaProvider wellKnownSchemas = new NativeSchemaProvider();
        
        final DefaultSchema wsdlSchema = (DefaultSchema)wellKnownSchemas.getSchema("http://schemas.xmlsoap.org/wsdl/");
        final DefaultSchema wsdlSoapSchema = (DefaultSchema)wellKnownSchemas.getSchema("http://schemas.xmlsoap.org/wsdl/soap/");
        final DefaultSchema wsdlHttpSchema = (DefaultSchema)wellKnownSchemas.getSchema("http://schemas.xmlsoap.org/wsdl/http/");
        final DefaultSchema wsdlMimeSchema = (DefaultSchema)wellKnownSchemas.getSchema("http://schemas.xmlsoap.org/wsdl/mime/");
        
        final DefaultSchema soap11EncodingSchema = (DefaultSchema)wellKnownSchemas.getSchema("http://schemas.xmlsoap.org/soap/encoding/");
        final DefaultSchema soap11EnvelopeSchema = (DefaultSchema)wellKnownSchemas.getSchema("http://schemas.xmlsoap.org/soap/envelope/");
        final DefaultSchema soap12EncodingFuncs = (DefaultSchema)wellKnownSchemas.getSchema("http://www.w3.org/2002/06/soap-encoding");
        final DefaultSchema soap12EnvelopeFuncs = (DefaultSchema)wellKnownSchemas.getSchema("http://www.w3.org/2002/06/soap-envelope");
        final DefaultSchema soap12EncodingSchema = (DefaultSchema)wellKnownSchemas.getSchema("http://www.w3.org/2002/12/soap-encoding");
        final DefaultSchema soap12EnvelopeSchema = (DefaultSchema)wellKnownSchemas.getSchema("http://www.w3.org/2002/12/soap-envelope");
        
        // Array order follows the declarations above, and each schema contributes exactly its one
        // fragment, so the array always holds ten entries.
        return new TnsFragment [] {
                wsdlSchema.getSingleFragment(),
                wsdlSoapSchema.getSingleFragment(),
                wsdlHttpSchema.getSingleFragment(),
                wsdlMimeSchema.getSingleFragment(),
                soap11EncodingSchema.getSingleFragment(),
                soap11EnvelopeSchema.getSingleFragment(),
                soap12EncodingFuncs.getSingleFragment(),
                soap12EnvelopeFuncs.getSingleFragment(),
                soap12EncodingSchema.getSingleFragment(),
                soap12EnvelopeSchema.getSingleFragment()
        };
    }
	
	/**
	 * Each call returns a new WsdlNamespaceImpl, so no namespace state is shared between callers.
	 */
	public TnsFragmentedNamespace createFragmentedNamespace() {
		return new WsdlNamespaceImpl();
	}
	
	public boolean canFragmentsBeReused() {
		return true;
	}

	/**
	 * Maps the kind code to an empty component whose getComponentType returns the same code: 1
	 * gives a message, 2 a port type, 3 a binding and 4 a service. Any other value, such as 0 or
	 * 5, throws IllegalArgumentException with the number in its message.
	 */
	public TnsComponent createCollidedComponent(ExpandedName name, int kind) {
		switch (kind) {
		case 1:
			return new MessageComponent(name);
		case 2:
			return new PortTypeComponent(name);
		case 3:
			return new BindingComponent(name);
		case 4:
			return new ServiceComponent(name);
		}
		throw new IllegalArgumentException("Illegal WsComponent kind # " + kind);
	}

	/**
	 * Base for all four empty components. It keeps only the name passed to the constructor, plus
	 * the error list inherited from TnsErrorContainerImpl. Extension, prefix and structural
	 * queries return an empty iterator or null. Prefix and URI lookups go to one shared
	 * DefaultNamespaceContext.
	 */
	private static class EmptyComponent extends TnsErrorContainerImpl implements WsExtensionPoint {
		/**
		 * Static and shared by every empty component, so all of them resolve prefixes the same way
		 * and snapshot copies this same context.
		 */
		private static final NamespaceContext DEFAULT_CONTEXT = new DefaultNamespaceContext();
		
		private ExpandedName componentName;
		
		public Iterator getExtensionElements() {
			return Iterators.EMPTY;
		}

		public Iterator getExtensionElements(ExpandedName name) {
			return Iterators.EMPTY;
		}

		public WsExtensionElement getExtensionElement(ExpandedName name) {
			return null;
		}

		public Iterator getExtensionAttributes() {
			return Iterators.EMPTY;
		}

		public WsExtensionAttribute getExtensionAttribute(ExpandedName name) {
			return null;
		}

		public Iterator getLocalPrefixes() {
			return Iterators.EMPTY;
		}

		public Iterator getPrefixes() {
			return Iterators.EMPTY;
		}

		public NamespaceContext snapshot() {
			return DEFAULT_CONTEXT.snapshot();
		}

		public WsComponent getParent() {
			return null;
		}

		public WsWsdl getWsdl() {
			return null;
		}

		public WsDocumentation getDocumentation() {
			return null;
		}

		public ExpandedName getName() {
			return componentName;
		}

		/**
		 * Throws NullPointerException if the component was built with a null name, since it reads
		 * the name without checking it.
		 */
		public String getLocalName() {
			return componentName.getLocalName();
		}

		/**
		 * The component has no children, so includeDescendants is ignored and only this
		 * component's own errors are passed to the reporter.
		 */
		public void reportErrors(final TnsErrorReporter errorReporter, final TnsErrorSeverity severity, final boolean includeDescendants) {
			reportOwnErrors(errorReporter, severity);
		}

		public String getNamespaceURIForPrefix(final String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
			return DEFAULT_CONTEXT.getNamespaceURIForPrefix(prefix);
		}

		public String getPrefixForNamespaceURI(final String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
			return DEFAULT_CONTEXT.getPrefixForNamespaceURI(namespaceURI);
		}

		/**
		 * Returns null because the component is built in code and does not belong to any parsed
		 * fragment.
		 */
		public TnsFragment getContainingFragment() {
			return null;
		}

		/**
		 * Returns the same value as getName, so both accessors agree on the identity used for
		 * collisions.
		 */
		public ExpandedName getExpandedName() {
			return getName();
		}

		public EmptyComponent(final ExpandedName componentName) {
			this.componentName = componentName;
		}
	}

	/**
	 * Kind 1: a message with no parts, so getMessagePart returns null for any name.
	 */
	private static final class MessageComponent extends EmptyComponent implements WsMessage {
		public int getComponentType() {
			return 1;
		}

		public WsMessagePart getMessagePart(final ExpandedName name) {
			return null;
		}

		public Iterator getMessageParts() {
			return Iterators.EMPTY;
		}

		public MessageComponent(final ExpandedName name) {
			super(name);
		}
	}

	/**
	 * Kind 2: a port type with no operations; lookups return null and iteration yields nothing.
	 */
	private static final class PortTypeComponent extends EmptyComponent implements WsPortType {
		public int getComponentType() {
			return 2;
		}

		public WsOperation getOperation(final ExpandedName name) {
			return null;
		}

		public Iterator getOperations() {
			return Iterators.EMPTY;
		}

		public PortTypeComponent(final ExpandedName name) {
			super(name);
		}
	}

	/**
	 * Kind 3: a binding with no port type reference and no operation references.
	 */
	private static final class BindingComponent extends EmptyComponent implements WsBinding {
		public int getComponentType() {
			return 3;
		}

		public WsPortType getPortType() {
			return null;
		}

		public ExpandedName getPortTypeName() {
			return null;
		}

		public WsOperationReference getOperation(final ExpandedName name) {
			return null;
		}

		public Iterator getOperations() {
			return null;
		}

		public BindingComponent(final ExpandedName name) {
			super(name);
		}
	}

	/**
	 * Kind 4: a service with no ports and no service type.
	 */
	private static final class ServiceComponent extends EmptyComponent implements WsService {
		public int getComponentType() {
			return 4;
		}

		public WsPort getPort(final ExpandedName name) {
			return null;
		}

		public Iterator getPorts() {
			return null;
		}

		public WsServiceType getServiceType() {
			return null;
		}

		public ExpandedName getServiceTypeName() {
			return null;
		}

		public ServiceComponent(final ExpandedName name) {
			super(name);
		}
	}
}
