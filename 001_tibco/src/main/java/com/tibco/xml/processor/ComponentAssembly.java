/*
 * Builds a wired network of channel components from an XML configuration, and then acts as a
 * channel component itself by exposing the channels it re-exports by name. load streams the
 * configuration through the inner ConfigHandler. That handler creates each component through the
 * registry, hands it the registry and the content and document providers, and files it under its
 * component name. channelRef elements copy a component's channel into this assembly after checking
 * mode and type. connection elements join a mode 0 source to a mode 1 sink of equal type using a
 * type-specific ConnectionBuilder. setContentProvider must precede load, and so must setRegistry
 * whenever the configuration creates components or connections.
 */
package com.tibco.xml.processor;

import com.tibco.util.coll.StackLight;
import com.tibco.xml.channel.content.ContentConsumer;
import com.tibco.xml.channel.content.ContentProvider;
import com.tibco.xml.channel.dom.DocumentConsumer;
import com.tibco.xml.channel.dom.DocumentProvider;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.ComponentFactory;
import com.tibco.xml.runtime.ConnectionBuilder;
import com.tibco.xml.runtime.ConnectorRegistry;
import com.tibco.xml.runtime.Loadable;
import com.tibco.xml.runtime.RegistryAware;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * This class wraps a component to provide the necessary plumbing to enable
 * the creation of an assembly of components from XML configurations.
 *
 */
public class ComponentAssembly
		implements
			ChannelComponent,
			Loadable,
			RegistryAware,
			ContentConsumer,
			DocumentConsumer {

	/**
	 * Used to create component factories and connection builders during loading, and handed to
	 * each new RegistryAware component. While it is null, a class or connection element fails with
	 * NullPointerException.
	 */
	private ConnectorRegistry runtimeFactory = null;
	/**
	 * Both providers are passed on to every created component that consumes them; the content
	 * provider also parses this assembly's own configuration in load.
	 */
	private ContentProvider contentProvider = null;
	private DocumentProvider documentProvider = null;
	/**
	 * Maps each exported channel name to a NamedValue whose kind is the channel mode, whose name
	 * is the channel type and whose value is the channel object; only channelRef elements read
	 * during load add entries.
	 */
	private Map channelsByName = new HashMap();

	/*
	 * Implements ChannelComponent.
	 */
	public Object getChannel(String channelName) {
		// If the channel is defined in this assembly use it.
		if (channelsByName.containsKey(channelName)) {
			// The value is the channel object taken from the delegate component when the
			// channelRef was read.
			return ((NamedValue) channelsByName.get(channelName)).getValue();
		}

		// If not found throw an exception.
		throw new IllegalArgumentException(
				"getChannel(channelName=" + channelName + ")");
	}

	/*
	 * Implements ChannelComponent.
	 */
	public String getChannelType(String channelName) {
		// If the channel is defined in this assembly use it.
		if (channelsByName.containsKey(channelName)) {
			// The name field holds the channel type string, which refs and connections compare
			// with equals against a peer's type.
			return ((NamedValue) channelsByName.get(channelName)).getName();
		}

		// If not found throw an exception.
		throw new IllegalArgumentException(
				"getChannelType(channelName=" + channelName + ")");
	}

	/*
	 * Implements ChannelComponent.
	 */
	public int getChannelMode(String channelName) {
		// If the channel is defined in this assembly use it.
		if (channelsByName.containsKey(channelName)) {
			// The kind field holds the numeric mode, which connections require to be 0 for a
			// source and 1 for a sink.
			return ((NamedValue) channelsByName.get(channelName)).getKind();
		}

		// If not found throw an exception.
		throw new IllegalArgumentException(
				"getChannelMode(channelName=" + channelName + ")");
	}

	/*
	 * Implements ChannelComponent.
	 */
	public String[] getChannelNames() {
		Set entries = channelsByName.entrySet();
		// The array is sized from the entry set and filled in HashMap iteration order, so the
		// order of names is not defined and need not match the configuration.
		String[] names = new String[entries.size()];
		int index = 0;

		for (Iterator i = entries.iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			String key = (String) entry.getKey();
			names[index++] = key;
		}

		return names;
	}

	/*
	 * Implements Loadable.
	 */
	public void load(String configuration) throws SAXException, IOException {
		// A fresh handler per call, so its stacks and current-element state start empty on each
		// load, while channels from an earlier load remain in channelsByName and can be
		// overwritten.
		ConfigHandler handler = new ConfigHandler();

		// Checked before any parsing, so a missing provider fails with a message naming the setter
		// to call.
		if (contentProvider == null) {
			throw new RuntimeException(
					getClass().getName() + ".setContentProvider(...)"
							+ " must be called before "
							+ getClass().getName() + ".setConfiguration(...).");
		}

		// The provider parses the configuration and drives the handler's startElement and
		// endElement callbacks; configuration errors leave this call as SAXException or
		// RuntimeException.
		contentProvider.getContent(configuration, handler);
	}

	/*
	 * Implements RegistryAware.
	 */
	public void setRegistry(ConnectorRegistry registry) {
		runtimeFactory = registry;
	}

	/*
	 * Implements ContentConsumer.
	 */
	public void setContentProvider(ContentProvider contentProvider) {
		this.contentProvider = contentProvider;
	}

	/*
	 * Implements DocumentConsumer.
	 */
	public void setDocumentProvider(DocumentProvider documentProvider) {
		this.documentProvider = documentProvider;
	}

	/**
	 * Adds a channel to the assembly.
	 *
	 * @param channelName the name of the channel.
	 * @param channel the channel value.
	 */
	private void putChannel(String channelName, NamedValue channel) {
		// A duplicate name silently replaces the earlier channel.
		channelsByName.put(channelName, channel);
	}

	/**
	 *
	 * This class processes the assembly configuration information and
	 * builds the assembly as the configuration is read.
	 *
	 */
	class ConfigHandler implements ContentHandler {

		private static final String AGGREGATE_TAG = "aggregate";
		private static final String COMPONENT_TAG = "component";
		private static final String CLASS_TAG = "class";
		private static final String CONNECTION_TAG = "connection";
		private static final String OUTGOING_TAG = "outgoing";
		private static final String INCOMING_TAG = "incoming";
		private static final String CHANNEL_TAG = "channel";
		private static final String CHANNEL_REF_TAG = "channelRef";

		private static final String NAME_ATTR = "name";
		private static final String MODE_ATTR = "mode";
		private static final String TYPE_ATTR = "type";
		private static final String URI_ATTR = "uri";
		private static final String CONFIG_ATTR = "config";
		private static final String COMPONENT_ATTR = "component";
		private static final String CHANNEL_ATTR = "channel";

		/**
		 * Created only when the outermost aggregate starts, so class, channelRef and connection
		 * elements outside an aggregate reach a null map and fail with NullPointerException.
		 */
		private Map componentsByName = null;
		/**
		 * Receives channelRef results and stands in for any component name not found in
		 * componentsByName.
		 */
		private ComponentAssembly currentAssembly = null;
		/**
		 * On each nested aggregate start, the current assembly and map are pushed onto these
		 * stacks together, so both stacks always have the same depth.
		 */
		private StackLight savedComponentMaps = new StackLight();
		private StackLight savedAssemblies = new StackLight();
		private Stack elementStack = new Stack();

		/**
		 * Set by both aggregate and channel elements; after a channel element, it is the name
		 * under which the following channelRef elements store their channel.
		 */
		private String currentName = null;
		private String currentComponentName = null;
		/**
		 * Mode and type from the latest channel element, checked against every following
		 * channelRef; channelMode is 0 until a channel element sets it.
		 */
		private int channelMode;
		private String channelType;

		/**
		 * Set by outgoing and incoming elements and read when the enclosing connection ends, so
		 * both must appear inside it; if one is missing, the previous connection's value is
		 * reused.
		 */
		private String outgoingComponent = null;
		private String outgoingChannel = null;
		private String incomingComponent = null;
		private String incomingChannel = null;

		/*
		 * Implements ContentHandler.
		 */
		public void setDocumentLocator(Locator locator) {
			//ignore
		}

		/*
		 * Implements ContentHandler.
		 */
		public void startDocument() throws SAXException {
			//ignore
		}

		/*
		 * Implements ContentHandler.
		 */
		public void endDocument() throws SAXException {
			//ignore
		}

		/*
		 * Implements ContentHandler.
		 */
		public void startPrefixMapping(String prefix, String uri) throws SAXException {
			//ignore
		}

		/*
		 * Implements ContentHandler.
		 */
		public void endPrefixMapping(String prefix) throws SAXException {
			//ignore
		}

		/*
		 * Implements ContentHandler.
		 */
		public void startElement(
			String uri,
			String localName,
			String qName,
			Attributes attributes)
			throws SAXException {

			// A component element only names the component; its nested class element creates the
			// object and files it under this name.
			if (localName.equals(COMPONENT_TAG)) {
				currentComponentName = attributes.getValue(NAME_ATTR);

				if (currentComponentName == null) {
					throw new RuntimeException(
							ComponentAssembly.this.getClass().getName() + " Component attribute '"
									+ NAME_ATTR + "' is missing in component.");
				}
			}
			else if (localName.equals(CLASS_TAG)) {
				String classUri = attributes.getValue(URI_ATTR);
				String configValue = attributes.getValue(CONFIG_ATTR);

				// The same classUri selects the factory and the class it instantiates; reflection
				// failures are wrapped in SAXException so they leave through the parser.
				ComponentFactory factory =
					runtimeFactory.createFactory(classUri);
				ChannelComponent component;

				try {
					component = factory.createComponent(classUri);
				}
				catch (ClassNotFoundException ex) {
					throw new SAXException(ex);
				}
				catch (InstantiationException ex) {
					throw new SAXException(ex);
				}
				catch (IllegalAccessException ex) {
					throw new SAXException(ex);
				}

				// Initialize the component...

				if (component instanceof RegistryAware) {
					((RegistryAware) component).setRegistry(runtimeFactory);
				}
				// Each capability is checked independently, so a component receives every provider
				// for the interfaces it implements, and all of them before its own load below.
				if (component instanceof ContentConsumer) {
					((ContentConsumer) component).setContentProvider(contentProvider);
				}
				if (component instanceof DocumentConsumer) {
					((DocumentConsumer) component).setDocumentProvider(documentProvider);
				}
				// A config attribute forces the cast to Loadable, so such a component must
				// implement Loadable or a ClassCastException ends parsing.
				if (configValue != null) {
					try {
						((Loadable) component).load(configValue);
					} catch (IOException ex) {
						throw new SAXException(ex);
					}
				}

				// Uses the name from the enclosing component element; a second class under the
				// same name replaces the first in the map.
				componentsByName.put(currentComponentName, component);
			}
			else if (localName.equals(OUTGOING_TAG)) {
				outgoingComponent = attributes.getValue(COMPONENT_ATTR);
				outgoingChannel = attributes.getValue(CHANNEL_ATTR);
			}
			else if (localName.equals(INCOMING_TAG)) {
				incomingComponent = attributes.getValue(COMPONENT_ATTR);
				incomingChannel = attributes.getValue(CHANNEL_ATTR);
			}
			else if (localName.equals(CHANNEL_TAG)) {
				// A channel element only records name, mode and type; the channelRef elements
				// after it bind the channel itself.
				currentName = attributes.getValue(NAME_ATTR);
				String mode = attributes.getValue(MODE_ATTR);

				if (mode == null) {
					throw new RuntimeException(
							ComponentAssembly.this.getClass().getName() + " Channel attribute '"
									+ MODE_ATTR + "' is missing in channel '"
									+ currentName + "'.");
				}
				else {
					// The mode must be a decimal integer, for example "1" gives 1; a non-numeric
					// value throws NumberFormatException.
					channelMode = Integer.valueOf(mode).intValue();
				}

				channelType = attributes.getValue(TYPE_ATTR);

				if (channelType == null) {
					throw new RuntimeException(
							ComponentAssembly.this.getClass().getName() + " Channel attribute '"
									+ TYPE_ATTR + "' is missing in channel '"
									+ currentName + "'.");
				}
			}
			else if (localName.equals(CHANNEL_REF_TAG)) {
				ChannelComponent delegate;
				String componentName = attributes.getValue(COMPONENT_ATTR);
				String channelName = attributes.getValue(CHANNEL_ATTR);

				// A component name not in the map, including an absent attribute, falls back to
				// this assembly, so a ref can re-export a channel already exported here.
				if (componentsByName.containsKey(componentName)) {
					delegate = (ChannelComponent) componentsByName.
						get(componentName);
				}
				else {
					delegate = currentAssembly;
				}

				// getChannel runs before the mode check, so an unknown channel first fails with
				// the delegate's IllegalArgumentException.
				Object channelObject = delegate.getChannel(channelName);
				int delegateMode = delegate.getChannelMode(channelName);

				if (channelMode != delegateMode) {
					throw new RuntimeException(
							ComponentAssembly.this.getClass().getName()
									+ "Channel mode mismatch in channel '"
									+ currentName
									+ "':"
									+ ", channel mode="
									+ channelMode
									+ ", delegate mode="
									+ delegateMode);
				}

				String delegateType = delegate.getChannelType(channelName);

				// channelType is non-null only after a channel element, so a channelRef with no
				// preceding channel that passes the mode check fails here with
				// NullPointerException.
				if (!channelType.equals(delegateType)) {
					throw new RuntimeException(
							ComponentAssembly.this.getClass().getName()
									+ "Channel type mismatch in channel '"
									+ currentName
									+ "':"
									+ ", channel type='"
									+ channelType
									+ "', delegate type='"
									+ delegateType
									+ "'");
				}

				// The stored NamedValue carries the declared mode and type, which the checks above
				// have made equal to the delegate's.
				currentAssembly.putChannel(
						currentName,
						new NamedValue(channelMode, channelType,
								channelObject));
			}
			else if (localName.equals(AGGREGATE_TAG)) {
				// The outermost aggregate binds to the enclosing ComponentAssembly and starts an
				// empty map; a nested one pushes the current pair without replacing it, and its
				// end tag pops the pair back.
				if (currentAssembly == null) {
					currentAssembly = ComponentAssembly.this;
					componentsByName = new HashMap();
				}
				else {
					savedAssemblies.push(currentAssembly);
					savedComponentMaps.push(componentsByName);
				}

				currentName = attributes.getValue(NAME_ATTR);

				if (currentName == null) {
					throw new RuntimeException(
							ComponentAssembly.this.getClass().getName() + " Aggregate attribute '"
									+ NAME_ATTR + "' is missing.");
				}
			}

			// Every element is pushed, recognised or not, so the stack depth matches the current
			// nesting for the pop in endElement.
			elementStack.push(localName);
		}

		/*
		 * Implements ContentHandler.
		 */
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			elementStack.pop();

			if (localName.equals(CONNECTION_TAG)) {
				ChannelComponent source;

				// Source and target resolve like channelRef: an unknown or missing component name
				// means this assembly's own exported channels.
				if (componentsByName.containsKey(outgoingComponent)) {
					source = (ChannelComponent) componentsByName.
						get(outgoingComponent);
				}
				else {
					source = currentAssembly;
				}

				ChannelComponent target;

				if (componentsByName.containsKey(incomingComponent)) {
					target = (ChannelComponent) componentsByName.
						get(incomingComponent);
				}
				else {
					target = currentAssembly;
				}

				try {
					int outgoingMode = source.getChannelMode(outgoingChannel);

					// Mode 0 marks a source channel.
					if (outgoingMode != 0) {
						throw new RuntimeException(
								ComponentAssembly.this.getClass().getName() + "Channel referenced in"
										+ " the outgoing connection is not a source."
										+ " component=" + outgoingComponent
										+ " channel=" + outgoingChannel);
					}
				}
				catch (IllegalArgumentException ex) {
					// Adds the component name to the lookup failure, giving for example
					// component[name=parser].getChannelMode(channelName=out); the mode
					// RuntimeException above is not an IllegalArgumentException and passes through
					// unchanged.
					throw new IllegalArgumentException(
							"component[name=" + outgoingComponent + "]."
									+ ex.getMessage());
				}

				try {
					int incomingMode = target.getChannelMode(incomingChannel);

					// Mode 1 marks a sink channel.
					if (incomingMode != 1) {
						throw new RuntimeException(
								ComponentAssembly.this.getClass().getName() + "Channel referenced in"
										+ " the incoming connection is not a sink."
										+ " component=" + incomingComponent
										+ " channel=" + incomingChannel);
					}
				}
				catch (IllegalArgumentException ex) {
					throw new IllegalArgumentException(
							"component[name=" + incomingComponent + "]."
									+ ex.getMessage());
				}

				// No try block is needed here, because the mode lookups above have already shown
				// that both channels exist.
				String outgoingType = source.getChannelType(outgoingChannel);
				String incomingType = target.getChannelType(incomingChannel);

				if (!outgoingType.equals(incomingType)) {
					throw new RuntimeException(
							ComponentAssembly.this.getClass().getName()
									+ "Channel type mismatch source[name="
									+ outgoingComponent
									+ "]="
									+ outgoingType
									+ " target[name="
									+ incomingComponent
									+ "]="
									+ incomingType);
				}

				ConnectionBuilder builder;

				try {
					// The builder is chosen by the shared channel type, which is why the types
					// must match first.
					builder = runtimeFactory.createBuilder(outgoingType);
				}
				catch (ClassNotFoundException ex) {
					throw new SAXException(ex);
				}
				catch (InstantiationException ex) {
					throw new SAXException(ex);
				}
				catch (IllegalAccessException ex) {
					throw new SAXException(ex);
				}

				builder.connect(
						source,
						outgoingChannel,
						target,
						incomingChannel);
			}
			else if (localName.equals(AGGREGATE_TAG)) {
				// Pops the map and the assembly in reverse order of the push; both stacks have
				// equal depth, so checking one is enough.
				if (!savedAssemblies.empty()) {
					componentsByName = (Map) savedComponentMaps.pop();
					currentAssembly = (ComponentAssembly) savedAssemblies.pop();
				}
				else {
					// This is the outer aggregation, so
					// it's already in the correct state.
				}
			}
		}

		/*
		 * Implements ContentHandler.
		 */
		public void characters(char[] ch, int start, int length) throws SAXException {
			//ignore
		}

		/*
		 * Implements ContentHandler.
		 */
		public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
			//ignore
		}

		/*
		 * Implements ContentHandler.
		 */
		public void processingInstruction(String target, String data) throws SAXException {
			//ignore
		}

		/*
		 * Implements ContentHandler.
		 */
		public void skippedEntity(String name) throws SAXException {
			//ignore
		}
	}
}
