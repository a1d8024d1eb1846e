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

/**
 * WSDL 1.1 namespace (= WSDL document) kind.
 */
public class WsNamespaceKind implements TnsNamespaceKind {

	/**
	 * Built eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private static final TnsNamespaceKind INSTANCE = new WsNamespaceKind();

	public static TnsNamespaceKind getInstance() {
		return INSTANCE;
	}

	private WsNamespaceKind() {
	}

	/**
	 * Given as a string with the fully qualified name of the WsNamespace interface, not as a Class
	 * object.
	 */
	public String getNamespaceClassName() {
		return "com.tibco.xml.ws.wsdl.WsNamespace";
	}

	/**
	 * Each call makes a new NativeSchemaProvider and returns ten fragments, one per namespace URI,
	 * in the order listed. Each schema is cast to DefaultSchema so that its single fragment can be
	 * taken.
	 */
	public TnsFragment[] getWellKnownFragments() {
		// Pre-process well-known files:
		{
			final NativeSchemaProvider schemaProvider = new NativeSchemaProvider();
			return new TnsFragment[] {
					((DefaultSchema)schemaProvider.getSchema("http://schemas.xmlsoap.org/wsdl/")).getSingleFragment(),
					((DefaultSchema)schemaProvider.getSchema("http://schemas.xmlsoap.org/wsdl/soap/")).getSingleFragment(),
					((DefaultSchema)schemaProvider.getSchema("http://schemas.xmlsoap.org/wsdl/http/")).getSingleFragment(),
					((DefaultSchema)schemaProvider.getSchema("http://schemas.xmlsoap.org/wsdl/mime/")).getSingleFragment(),
					((DefaultSchema)schemaProvider.getSchema("http://schemas.xmlsoap.org/soap/encoding/")).getSingleFragment(),
					((DefaultSchema)schemaProvider.getSchema("http://schemas.xmlsoap.org/soap/envelope/")).getSingleFragment(),
					((DefaultSchema)schemaProvider.getSchema("http://www.w3.org/2002/06/soap-encoding")).getSingleFragment(),
					((DefaultSchema)schemaProvider.getSchema("http://www.w3.org/2002/06/soap-envelope")).getSingleFragment(),
					((DefaultSchema)schemaProvider.getSchema("http://www.w3.org/2002/12/soap-encoding")).getSingleFragment(),
					((DefaultSchema)schemaProvider.getSchema("http://www.w3.org/2002/12/soap-envelope")).getSingleFragment(),
            };
		}
	}

	public boolean canFragmentsBeReused() {
		return true;
	}

	public TnsFragmentedNamespace createFragmentedNamespace() {
		return new WsdlFragmentedNamespaceImpl();
	}

	public TnsComponent createCollidedComponent(ExpandedName name, int kind) {
		switch (kind) {
		case 2:
			return new PortTypeComponent(name);
		case 3:
			return new BindingComponent(name);
		case 1:
			return new MessageComponent(name);
		case 4:
			return new ServiceComponent(name);
		default:
			throw new IllegalArgumentException("Illegal WsComponent kind # "+kind);
		}
	}

	private static final class PortTypeComponent extends BaseComponent implements WsPortType {

		public PortTypeComponent(ExpandedName name) {
			super(name);
		}

		public int getComponentType() {
			return 2;
		}

		public WsOperation getOperation(ExpandedName name) {
			return null;
		}

		public Iterator getOperations() {
			return null;
		}
	}

	private static final class BindingComponent extends BaseComponent implements WsBinding {

		public BindingComponent(ExpandedName name) {
			super(name);
		}

		public int getComponentType() {
			return 3;
		}

		public WsOperationReference getOperation(ExpandedName name) {
			return null;
		}

		public Iterator getOperations() {
			return null;
		}

		public WsPortType getPortType() {
			return null;
		}

		public ExpandedName getPortTypeName() {
			return null;
		}
	}

	private static final class MessageComponent extends BaseComponent implements WsMessage {

		public MessageComponent(ExpandedName name) {
			super(name);
		}

		public int getComponentType() {
			return 1;
		}

		public WsMessagePart getMessagePart(ExpandedName name) {
			return null;
		}

		public Iterator getMessageParts() {
			return Iterators.EMPTY;
		}
	}

	private static final class ServiceComponent extends BaseComponent implements WsService {

		public ServiceComponent(ExpandedName name) {
			super(name);
		}

		public int getComponentType() {
			return 4;
		}

		public WsPort getPort(ExpandedName name) {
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
	}

	private static class BaseComponent extends TnsErrorContainerImpl implements WsExtensionPoint {

		private ExpandedName name;

		public BaseComponent(ExpandedName name) {
			this.name = name;
		}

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
			return emptyNamespaceContext.snapshot();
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
			return name;
		}

		/**
		 * Needs a non-null name, because the local name is read directly from it.
		 */
		public String getLocalName() {
			return name.getLocalName();
		}

		public void reportErrors(TnsErrorReporter reporter, TnsErrorSeverity threshold, boolean recurse) {
			reportOwnErrors(reporter, threshold);
		}
		
		private static final NamespaceContext emptyNamespaceContext = new DefaultNamespaceContext();

		public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
			return emptyNamespaceContext.getNamespaceURIForPrefix(prefix);
		}

		public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
			return emptyNamespaceContext.getPrefixForNamespaceURI(namespaceURI);
		}

		public TnsFragment getContainingFragment() {
			return null;
		}

		public ExpandedName getExpandedName() {
			return getName();
		}
	}
}
