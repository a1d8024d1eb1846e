/*
 * Handles the root of a SOX schema. start creates a new ForwardRefSchema, registers it with the
 * driver, applies the namespace given to the constructor, and installs handlers for datatype,
 * elementtype, namespace and join children. As each child ends, its component becomes a top-level
 * schema component unless its name is already used by a datatype or elementtype. bindElementType
 * gives a named element either its resolved type or a cached wrapper type whose content is the
 * referenced element declaration.
 */
package com.tibco.xml.schema.parse.aetypes;

import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableParticle;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.SOX;
import com.tibco.xml.schema.impl.DefaultSchema;
import com.tibco.xml.schema.parse.SchemaContentDriver;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SchemaRootHandler. 
 * 
 * Handles the root of a SOX schema: creates the schema model and collects
 * the top-level components of its children.
 */
public class SchemaRootHandler extends ComponentHandler {
	/**
	 * Filled once and shared by every root handler.
	 */
	protected static Map handlers = null;

	protected String namespace = null;

	protected void registerSchemaHandlers() {
		if (handlers == null) {
			handlers = new HashMap();
			handlers.put("datatype", new ScalarDefHandler());
			handlers.put("elementtype", new ElementTypeHandler());
			handlers.put("namespace", new NamespaceHandler());
			handlers.put("join", new JoinHandler());
		}
		setChildHandlers(handlers);
	}

	public void start(String nsURI, String localName, String qName, Attributes atts) {
		// A new model on each start, so a reused handler never mixes documents.
		DefaultSchema schemaModel = new ForwardRefSchema();
		schemaModel.setComponentFactory(componentFactory());
		schemaModel.setFlavor(SOX.FLAVOR);
		schemaModel.setLocation(getDriver().getLocator().getSystemId());
		((SchemaContentDriver)getDriver()).setSchema(schemaModel);
		schemaModel.setNamespace(namespace);

		registerSchemaHandlers();
		setTargetName(null);
	}

	

	public void childEnded(String nsURI, String localName, ComponentHandler childHandler)	throws SAXException {
		SmComponent m = childHandler.defaultComponent();
		// Namespace and join children never set a component, and endChild resets it afterwards, so
		// they arrive here as null and are skipped.
		if (m!=null) {
			ForwardRefSchema schemaModel = getSchemaModel();
			// Both kinds are checked: a datatype named "Foo" blocks an elementtype "Foo", and the
			// reverse.
			if (   schemaModel.getComponent(0, m.getName()) != null
			    || schemaModel.getComponent(1, m.getName()) != null) {
				reportError(localName + " \"" + m.getName() + "\" has already been defined as a datatype or elementtype");
			}
			else
				schemaModel.addSchemaComponent(m);
		}
	}

	static void bindElementType(ForwardRefSchema schemaModel, MutableElement result, SmType givenType, SmElement elementDecl) {

		// A resolved type always wins; the wrapper is built only when no type was given.
		if (givenType != null) {
			result.setType(givenType);
		}
		else {
			// The cache is keyed by declaration, so two elements typed by the same elementtype
			// share one wrapper.
			Map anonymousElementTypes = schemaModel.getCache();
			MutableType elementType = (MutableType)anonymousElementTypes.get(elementDecl);
			if (elementType == null) {
				MutableComponentFactory factory = schemaModel.getComponentFactory();
				elementType = factory.createType();
				anonymousElementTypes.put(elementDecl, elementType); //a persistent temp type for interior (anonymous) elementtypes.
				elementType.setAllowedDerivation(3);
				elementType.setSchema(schemaModel);
				MutableModelGroup mg = factory.createModelGroup();
				elementType.setContentModel(mg);
				// The wrapper's content is exactly one occurrence of the declaration; for example,
				// name="a" type="B", where B is an elementtype, gives a type containing one B.
				MutableParticle mp = factory.createParticle();
				mp.setMinOccurrence(1);
				mp.setMaxOccurrence(1);
				mp.setTerm(elementDecl);
				mg.addParticle(mp);
			}
			result.setType(elementType);
		}

	}

	/**
	 * Constructor for SchemaRootHandler.
	 */
	public SchemaRootHandler(String namespaceURI) {
		// Used by start as the namespace of every schema this handler creates.
		this.namespace = namespaceURI;
	}

}
