package com.tibco.xml.validation.kernel;

import com.tibco.io.uri.URI;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.runtime.data.Entity;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.channel.SchemaModelConsumer;
import com.tibco.xml.schema.channel.SchemaModelHandler;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.channel.SchemaModelSupplier;
import com.tibco.xml.validation.channel.LocationHintHandler;

import org.xml.sax.SAXException;

/**
 * Passes schema lookups and stores through while rewriting their keys. An empty or null location
 * becomes the document element's name. On lookup, a location ending in ".xdr" becomes its URI file
 * name. Of the location hint callbacks, only documentElement keeps any state.
 */
public class DefaultNamespaceConverter
    implements
      SchemaModelProvider,
      SchemaModelConsumer,
      SchemaModelHandler,
      SchemaModelSupplier,
      LocationHintHandler {

	private static final String xdrSuffix = ".xdr";

	public DefaultNamespaceConverter() {
		super();
	}

	/* __________________________________________________ LocationHintHandler implementation */
	public void startDocument(String documentSystemId) {
	}

	public void endDocument() {
	}

	public void documentElement(ExpandedName name) {
		// Neither startDocument nor endDocument resets this name. An empty location in a later
		// document therefore falls back to the last element name seen until a new one arrives.
		documentElementName = name;
	}

	public void locationHintXSD(String namespace, String locationURI) throws SAXException {
	}

	public void locationHintDTD(String namespace, Entity entity) throws SAXException {
	}

	public void locationHintXDR(String namespace, String locationURI) throws SAXException {
	}

	public void locationHintSOX(String namespace, String locationURI) throws SAXException {
	}

	/* __________________________________________________ SchemaModelProvider implementation */
	/**
	 * Locates the schema model for a schema document specified by the location parameter. An
	 * empty location falls back to the document element name; XDR locations are reduced to
	 * their file name.
	 *
	 * @param location a String that uniquely identifies the location of a schema.
	 * @return a populated SmSchema for given location or null if there is no matching schema.
	 */
	public SmSchema getSchema(String location) {
		if (schemaModelProvider != null) {
			SmSchema rv = null;
			// Null and "" are treated alike. If no schema is found under the element name, or none
			// is known, control falls through to a lookup under the original null or empty
			// location.
			if (location == null || (location.length() == 0)) {
				if (documentElementName != null) {
					rv = schemaModelProvider.getSchema(documentElementName.toString());
					if (rv != null)
						return rv;
				}
			}
			else if (location.endsWith(xdrSuffix)) {
				// The suffix test is case sensitive. An XDR location is only ever looked up under
				// its file name, never under the full location.
				if (isXdrSupported() == true) {
					String newLocation = URI.getURIFilename(location);
					return schemaModelProvider.getSchema(newLocation);
				}
			}
			return schemaModelProvider.getSchema(location);
		}
		// An unconnected provider fails with a RuntimeException that carries no message.
		throw new RuntimeException();
	}

	/* __________________________________________________ SchemaModelHandler implementation */
	/**
	 * Receives the schema model for a schema document specified by the location parameter. An
	 * empty location is replaced by the document element name when one is known.
	 *
	 * @param location the location of the Schema Model in the SchemaModelProvider.
	 * @param schema a populated SmSchema.
	 */
	public void putSchema(String location, SmSchema schema) {
		if (schemaModelHandler != null) {
			// This applies the same element-name rewriting as getSchema, so a schema stored under
			// an empty location can be found again with an empty location. No XDR rewriting
			// happens on this path.
			if (location == null || (location.length() == 0)) {
				if (documentElementName != null) {
					schemaModelHandler.putSchema(documentElementName.toString(), schema);
					return;
				}
			}
			schemaModelHandler.putSchema(location, schema);
			return;
		}
		// An unconnected handler fails with a RuntimeException that carries no message.
		throw new RuntimeException();
	}

	/**
	 * Set the SchemaModelProvider channel connection.
	 */
	public void setSchemaModelProvider(SchemaModelProvider provider) {
		schemaModelProvider = provider;
	}

	/**
	 * Set the SchemaModelHandler channel connection.
	 */
	public void setSchemaModelHandler(SchemaModelHandler handler) {
		schemaModelHandler = handler;
	}

	private SchemaModelHandler schemaModelHandler = null;

	private SchemaModelProvider schemaModelProvider = null;

	private ExpandedName documentElementName = null;

	/** XDR locations are always mapped to their file name. */
	private boolean isXdrSupported() {
		return true;
	}
}
