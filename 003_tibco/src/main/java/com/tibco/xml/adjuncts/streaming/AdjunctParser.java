/*
 * Reads a schema-adjunct XML document with a SAX reader and turns it into MetadataSet,
 * MetadataAssociation and MetadataElement objects registered with a MetadataEngine. parseAdjunct
 * links a ShallowContentDriver to a fresh parser. The root handler records targetNamespace and
 * hands each global, element, attribute or type child to an AssociationHandler. That handler
 * parses the context path and gives each metadata child to an ElementHandler, which sorts its
 * attributes into XPath variables and string parameters. MetadataSets are created on first use for
 * namespaces the engine knows and are cached in the parser's map, so associations under one parser
 * share one set per namespace.
 */
package com.tibco.xml.adjuncts.streaming;

import com.tibco.sax.ShallowContentDriver;
import com.tibco.sax.ShallowContentHandler;
import com.tibco.sax.StringContentHandler;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver.PrefixNotFoundException;
import com.tibco.xml.schema.SmIdentityConstraint.Path;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.impl.DefaultPath;
import com.tibco.xml.validation.ValidationUtilities;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class AdjunctParser extends ShallowContentHandler {

	public static final String NAMESPACE = "http://www.schema-adjuncts.org/namespaces/2001/07/saf";

	private AdjunctParser(MetadataEngine engine) {
		this.engine = engine;
	}
	
	/**
	 * Parses a schema-adjunct document.
	 */
	static public void parseAdjunct(MetadataEngine engine, InputSource input, EntityResolver resolver, ErrorHandler errorHandler)
	throws SAXException {

		try {

			XMLReader reader = ValidationUtilities.createDefaultXMLReader();
	
			// Namespace processing supplies URIs and local names to the handlers; with
			// namespace-prefixes off, xmlns declarations are not reported as attributes and so
			// never land in ElementHandler's parameter maps.
			reader.setFeature("http://xml.org/sax/features/namespaces", true);
			reader.setFeature("http://xml.org/sax/features/namespace-prefixes", false);
	
			ShallowContentDriver driver = new ShallowContentDriver(reader);
	
			AdjunctParser parser = new AdjunctParser(engine);

			reader.setEntityResolver(resolver);
			reader.setErrorHandler(errorHandler);
			// Driver and parser reference each other because the handlers read
			// getDriver().getNamespaceContext() when parsing context and XPath values.
			driver.setHandler(parser);
			parser.setDriver(driver);
	
			reader.parse(input);

		} catch ( org.xml.sax.SAXException e ) {

			// SAX errors pass through unchanged, and any other failure is wrapped, so callers only
			// handle SAXException.
			throw e;

		} catch ( Exception e ) {

			throw new SAXException(e);

        }
    }

    // Maps metadata namespace URIs to the MetadataSet created for them.
	private final Map metadataSets = new HashMap();

	/**
	 * Handles one association element. Its path is shared by all metadata children, and
	 * associations keeps at most one MetadataAssociation per metadata namespace, so two children
	 * in the same namespace add to the same association.
	 */
	private class AssociationHandler extends ShallowContentHandler {

		private Path path;
		private SmType type;
		private final Map associations = new HashMap();

        public void start(String namespaceURI, String localName, String qName, Attributes attributes) 
        throws SAXException {

			if ( "global".equals(localName) ) {

				path = MetadataAssociation.GLOBAL_PATH;

			} else {

				String context = attributes.getValue("context");
	
				// Relative context paths are matched at any depth
				if ( context == null ) {

					context = "";

				} else if ( ! context.startsWith(".//") ) {

		    		// Examples: a missing context becomes "", "//item" becomes ".//item",
		    		// "item/price" becomes ".//item/price", while ".//item", "./item" and "/item"
		    		// stay as written.
		    		if ( context.startsWith("//") ) {

		    			context = '.' + context;

		    		} else if ( (! context.startsWith(".")) && (! context.startsWith("/")) ) {

			    		context = ".//" + context;

					}
				}
		
				try {

					// Prefixes resolve against the namespaces in scope at this element; an unknown
					// prefix is rethrown as SAXException.
					this.path = DefaultPath.parse(
						context,
						getDriver().getNamespaceContext()
					);

				} catch ( PrefixNotFoundException e ) {
	
					throw new SAXException(e);
				}
	
				attributes.getValue("type");
			}

			// type is null on every path, so each association built by getAssociation gets a null
			// type.
			type = null;
        }

        public ShallowContentHandler startChild(String namespaceURI, String localName, String qName, Attributes attributes)
        throws SAXException {

        	// Only children in a namespace the engine knows get an ElementHandler; other children
        	// get no handler.
        	if ( getMetadataSet(namespaceURI) != null ) {

        		return new ElementHandler(this); 
        	}
        	return null;
		}

		/**
		 * Returns the cached association for the namespace, or builds one from the current type
		 * and path and adds it to its MetadataSet once; null when the engine does not know the
		 * namespace.
		 */
		public MetadataAssociation getAssociation(String namespaceURI) {
			
			MetadataAssociation association = (MetadataAssociation) associations.get(namespaceURI);
			if ( association != null ) {

				return association;
			}

			MetadataSet metadataSet = getMetadataSet(namespaceURI);
			if ( metadataSet == null ) {

				return null;
			}

			association = new MetadataAssociation(metadataSet, type, path);
			metadataSet.addAssociation(association);

			associations.put(namespaceURI, association);

			return association;
		}
    }


    private class ElementHandler extends ShallowContentHandler {

    	private final AssociationHandler parent;

    	public ElementHandler(AssociationHandler parent) {
    		
    		this.parent = parent;
    	}

        public void start(String namespaceURI, String localName, String qName, Attributes attributes)
        throws SAXException {

			MetadataAssociation association = parent.getAssociation(namespaceURI);
			if ( association != null ) {

				MetadataElement e = new MetadataElement(association);
				e.setTagName(localName);

				for ( int i = 0; i < attributes.getLength(); i++ ) {

					String name = attributes.getLocalName(i);
					String value = attributes.getValue(i);

					// The set's MetadataSchema decides per tag and attribute name whether a value
					// is an XPath; with no schema, every attribute becomes a string parameter.
					MetadataSchema ms = association.getContainer().getSchema();
					if ( ms != null && ms.attributeIsXPath(localName, name) ) {

				    	try {

							Path path = DefaultPath.parse(
								value,
								getDriver().getNamespaceContext()
							);
							e.addVariable(name, path);
				
						} catch ( PrefixNotFoundException ex ) {

							throw new SAXException(ex);
						}

					} else {
						e.addParameter(name, value);
					}
				}

				association.addElement(e);
	    	}
        }
    }

	// Methods for accessing the current state

	private String targetNamespace;

	/**
	 * Fetch (or create) the MetadataSet for the given metadata namespace.
	 * Returns null if the engine does not know the namespace.
	 */ 
    public MetadataSet getMetadataSet(String namespaceURI) {

    	// A new set captures targetNamespace when created, so it relies on start having already
    	// read the schema-adjunct root; the cache means the engine registers each namespace's set
    	// only once per parser.
    	MetadataSet metadataSet = (MetadataSet) metadataSets.get(namespaceURI);
    	if ( metadataSet != null ) {

    		return metadataSet;
    	}

    	if ( engine.hasNamespace(namespaceURI) ) {

    		metadataSet = new MetadataSet(namespaceURI, targetNamespace);
    		engine.registerMetadataSet(metadataSet);
    		metadataSets.put(namespaceURI, metadataSet);
    		return metadataSet;
    	}

    	return null;
    }

	// Variables

	private final MetadataEngine engine;
    
	// Implementation: ShallowContentHandler

    public void start(String namespaceURI, String localName, String qName, Attributes attributes) {

		// A missing targetNamespace attribute becomes the empty string rather than null.
		if ( "schema-adjunct".equals(localName) ) {

            targetNamespace = attributes.getValue("targetNamespace");

            if ( targetNamespace == null ) {

            	targetNamespace = "";
            }
        }
    }

    public ShallowContentHandler startChild(String namespaceURI, String localName, String qName, Attributes attributes)
    throws SAXException {
    	
    	// Children outside the adjunct namespace, and unrecognised names in it, get no handler.
    	if ( NAMESPACE.equals(namespaceURI) ) {

    		if ( "global".equals(localName) ) {

    			// A global association applies to the whole document
				return new AssociationHandler();

	    	} else if ( "element".equals(localName) || "attribute".equals(localName) || "type".equals(localName) ) {

				return new AssociationHandler();

	    	} else if ( "schema-adjunct".equals(localName) ) {

	    		// A nested schema-adjunct gets a new parser with its own metadataSets map and
	    		// targetNamespace.
	    		return new AdjunctParser(engine);
	    	}

		}

    	return null;
    }

    public void endChild(String namespaceURI, String localName, String qName, ShallowContentHandler child)
	throws SAXException {


		if ( "metadataSchema".equals(localName) ) {

			((StringContentHandler) child).toString();
			
        } else if ( "metadataNamespace".equals(localName) ) {

        } else if ( "handlerClass".equals(localName) ) {
            
			((StringContentHandler) child).toString();

        } else if ( "adjunct".equals(localName) ) {
            
			((StringContentHandler) child).toString();
		}		
	}
}
