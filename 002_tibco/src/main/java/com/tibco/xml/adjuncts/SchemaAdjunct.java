package com.tibco.xml.adjuncts;

import com.tibco.xml.adom.Adom;
import com.tibco.xml.adom.Utilities;
import com.tibco.xml.adom.impl.ContentFilterIterator;
import com.tibco.xml.adom.impl.DefaultAdom;
import com.tibco.xml.util.ContentException;
import com.tibco.xml.util.Context;
import com.tibco.xml.util.SXE;
import com.tibco.xml.util.SaxSink;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The schema Adjunct is an arbitrary collection of meta data about
 * an XML schema.  It may be used to hold any information that you wish to have available about a schema.
 * There are three types of associations (document, element, attribute)
 * corresponding to the kind of schema component that the meta data is associated with.
 * Each of these meta data items is keyed with a <code>selector</code>.
 */
public class SchemaAdjunct implements Adom, SaxSink {


	public static final String BASE_NAMESPACE =
		"http://www.tibco.com/namespaces/saf";
	public static final String BASE_PREFIX = "saf";
	public static final String SCHEMA_ADJUNCT = "schema-adjunct";
	public static final String DOCUMENT_ASSOCIATION = "document";
	public static final String ELEMENT_ASSOCIATION = "element";
	public static final String ATTRIBUTE_ASSOCIATION = "attribute";
	public static final String ADJUNCT_TARGET_ATTR = "target";


	protected MetaSchema[] metaSchemas;

	/**
	 * Map from selector (or name) String -> ParsedAssociation, or a Collection
	 * of them when several associations share a name.
	 */
	protected HashMap associationMap = new HashMap();
	/**
	 * Every association passed to addAssociation, in insertion order. The document association
	 * read from XML goes only into the map under "/", never into this list.
	 */
	protected Collection associationList = new ArrayList();

	protected String target;
	protected Association.Factory associationFactory;

	/**
	 * Non-null only during and after a read into an adjunct with no meta schemas. It maps each
	 * xmlns prefix to its namespace.
	 */
	private transient Hashtable namespaceMap;

	/**
	 * Constrcuct a schema adjunct.
	 * @param target The targetNamespace of the schema that this adjunct applies to.
	 * @param metaSchemaTypes The types that are expected to exist in the meta data.
	* @param associationFactory used to create associations.
	 * If null, a SimpleAssociation or GeneralAssociation is created depending
	 * on the meta schemas.
	 */
	public SchemaAdjunct(
		String target,
		MetaSchema[] metaSchemaTypes,
		Association.Factory associationFactory) {
		this.target = target;
		// A null array becomes an empty one, so later loops never test the array itself for null.
		metaSchemas = (metaSchemaTypes == null) ? new MetaSchema[0] : metaSchemaTypes;
		this.associationFactory = associationFactory;
	}

	public SchemaAdjunct(String target, MetaSchema metaSchemaType) {
		// A null meta schema gives the same empty array as the no-argument constructor.
		this(
			target,
			(metaSchemaType == null) ? (MetaSchema[]) null : new MetaSchema[] { metaSchemaType },
			null);
	}

	/**
	 * A SchemaAdjunct with no MetaSchema.
	 * When calling read(), these metaschemas will be
	 * constructed based on which namespaces are found in the
	 * saf elements.  This makes it easy to build a general
	 * tool that can read and/or display any schema adjunct.
	 */
	public SchemaAdjunct() {
		this(null, new MetaSchema[0], null);
	}

	/**
	 * Read the saxlet (xml) format of the schema adjunct.
	 */
	public void read(Reader reader) throws IOException, AdjunctException {

		// if there is no MetaSchema, load abstract ones from the namespaces found
		if (metaSchemas.length == 0) {
			namespaceMap = new Hashtable();
		} else {
			namespaceMap = null;
		}

		InputSource inSrc = new InputSource(reader);
		try {
			Utilities.parse(inSrc, this);
		}
		catch (SAXException e) {
			// Unwraps the SAXException so a wrapped cause becomes the direct cause of the
			// AdjunctException.
			Exception wrappedException = e.getException();
			if (wrappedException != null) {
				throw new AdjunctException(wrappedException);
			} else {
				throw new AdjunctException(e);
			}
		}
		//namespaceMap will have been built up automatically.
		//load the metadata from the abstract file.
		if (namespaceMap != null) {
			// Meta schemas are built only after parsing, so usesSimpleMetaData is false throughout
			// the parse. Every association read here is therefore created and keyed as general.
			loadMetaSchemas(namespaceMap);
		}

	}

	public void write(Writer writer) throws IOException, AdjunctException {
		// Closing the BufferedWriter flushes it and also closes the caller's writer.
		Writer buffer = new BufferedWriter(writer);
		SXE sxe = new SXE(buffer);
		sxe.writeHeader("1.0");
		Utilities.write(sxe, this, SCHEMA_ADJUNCT);
		sxe.writeLineBreak();
		buffer.close();
	}

	/**
	 * Create an Association.
	 * If association has not been added to the schema adjunct, then it
	 * will not be saved with the adjunct.
	 * @param kind 0 for an attribute, 2 for an element or 1 for the document
	 */
	public Association createAssociation(int kind) throws AdjunctException {
		Association result;
		// A factory takes precedence. Otherwise simple associations are made only when every meta
		// schema declares simple meta data.
		if (associationFactory != null) {
			result = associationFactory.createAssociation(this, kind);
		} else if (usesSimpleMetaData()) {
			result = new SimpleAssociation(this, kind);
		} else {
			result = new GeneralAssociation(this, kind);
		}
		return result;
	}

	public Association[] getAssociations() {
		return (Association[]) associationList.toArray(new Association[0]);
	}

	/**
	 * Returns the associations matching the given context and, if given,
	 * attribute name.
	 */
	public Association[] getAssociations(Context context, String name) throws AdjunctException {
		// An empty name throws StringIndexOutOfBoundsException at charAt(0).
		if (name != null && name.charAt(0) != '@') {
			name = '@' + name;
		}
		ParsedAssociation parsedAssociation;
		if (usesSimpleMetaData()) {
			// Simple mode looks up the exact selector string. For example, context name "order"
			// with name "id" gives "order/@id".
			StringBuffer buf = new StringBuffer(context.getName());
			if (name != null) {
				buf.append("/");
				buf.append(name);
			}
			String selector = buf.toString();
			parsedAssociation = (ParsedAssociation) associationMap.get(selector);
			if (parsedAssociation == null) {
				return new Association[0];
			}
			return new Association[] { parsedAssociation.association };
		} else {
			// General mode keys on the last name of the selector, then matches each candidate's
			// full pattern against the context.
			String selector = name != null ? name : context.getName();
			Object associationObject;
			associationObject = associationMap.get(selector);

			// The empty array serves both as the result when nothing is stored and as the type for
			// toArray.
			Association[] associationArray = new Association[] {
			};
			if (associationObject == null) {
				return associationArray;
			}

			ArrayList associations = new ArrayList();
			if (associationObject instanceof Collection) {
				Collection associationCollection = (Collection) associationObject;
				for (Iterator i = associationCollection.iterator();
					i.hasNext();
					) {
					ParsedAssociation curAssociation =
						(ParsedAssociation) i.next();
					if (matchesAssociation(curAssociation, context, name)) {
						associations.add(curAssociation.association);
					}
				}
			} else {
				if (matchesAssociation(
					(ParsedAssociation) associationObject,
					context,
					name)) {
					associations.add(
						((ParsedAssociation) associationObject).association);
				}
			}
			return (Association[]) associations.toArray(associationArray);
		}
	}

	/**
	 * Return true if the ParsedAssociation's parsed selector
	 * matches the context.
	 *
	 * This is used by getAssociations()
	 * to find which associations match the given context.
	 */
	private static boolean matchesAssociation(
		ParsedAssociation association,
		Context context,
		String name) {
		ContextPattern parsedSelector = association.parsedSelector;
		// With a name, the pattern's last step must equal it and only its parent is matched
		// against the context.
		if (name != null) {
			if (parsedSelector.getName().equals(name)) {
				return parsedSelector.getParent().matches(context);
			}
			return false;
		}
		return parsedSelector.matches(context);
	}

	public MetaSchema[] getMetaSchemas() {
		return metaSchemas;
	}

	/**
	 * Return a property on the given Context.
	 * <br/>If there are no associations that match the specified Context, then null is returned.
	 */
	public String getProperty(
		Context context,
		String selector,
		String propertyName) throws AdjunctException {
		Association[] associations = getAssociations(context, selector);
		// Returns the first non-null value, in the order the associations are stored under the
		// key.
		for (int i = 0; i < associations.length; i++) {
			String result = associations[i].getProperty(propertyName);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	/**
	 * The targetNamespace of the schema this adjunct is for.
	 */
	public String getTarget() {
		return target;
	}

	public void removeAssociation(Association association) throws AdjunctException {
		associationList.remove(association);
		if (usesSimpleMetaData()) {
			associationMap.remove(association.getSelector());
		} else {
			// The selector is parsed again to find the key, so it must be unchanged since
			// addAssociation.
			ContextPattern parsedSelector = ContextPattern.parseSelector(association.getSelector());
			String selector = parsedSelector.getName();
			Object associationObject;
			associationObject = associationMap.get(selector);
			if (associationObject == null) {
				return;
			}
			//If object is a collection, remove the matching entry from it,
			if (associationObject instanceof Collection) {
				Collection associationCollection =
					(Collection) associationObject;
				for (Iterator i = associationCollection.iterator(); i.hasNext();) {
					// Compares by identity, so equal but distinct associations stay.
					if (((ParsedAssociation) i.next()).association == association) {
						i.remove();
					}
				}
				// An empty collection is dropped, so a null lookup keeps meaning "none under this
				// name".
				if (associationCollection.isEmpty()) {
					associationMap.remove(selector);
				}
			} else { //Just a normal object
				associationMap.remove(selector);
			}

		}
	}

	public void addAssociation(Association association) throws AdjunctException {

		String selector = association.getSelector();
		ContextPattern parsedSelector = ContextPattern.parseSelector(selector);

		ParsedAssociation currentAssociation =
			new ParsedAssociation(parsedSelector, association);

		if (usesSimpleMetaData()) {
			//For a simple association, it is not acceptable to have two associations with the same selector.
			if (associationMap.get(selector) != null) {
				throw new AdjunctException(
					"duplicate association selector");
			} else {
				associationMap.put(selector, currentAssociation);
			}
		} else {
			// The first association under a name is stored bare. The second turns the entry into
			// an ArrayList holding both.
			String name = parsedSelector.getName();
			Object associationObject = associationMap.get(name);
			if (associationObject == null) { //None of this name, add the object
				associationMap.put(name, currentAssociation);
			} else { //an entry already exists under this name; keep them together in a collection

				Collection result;
				if (associationObject instanceof Collection) {
					result = (Collection) associationObject;
				} else {
					result = new ArrayList(2);
					associationMap.put(name, result);
					result.add(associationObject);
				}
				result.add(currentAssociation);
			}
		}
		// Only associations that passed the map checks reach the list.
		associationList.add(association);
	}

	/**
	 * Holds a Parsed selecetor expression for a Association.
	 */
	public class ParsedAssociation {

		/* the selector express for this Association */
		public ContextPattern parsedSelector;

		/* reference to the Association */
		public Association association;

		public ParsedAssociation(
			ContextPattern parsedSelector,
			Association association) {
			this.parsedSelector = parsedSelector;
			this.association = association;
		}
	}

	/**
	 * SaxSink for parsing AdjunData from an abstractSchemaFile.
	 */

	public SaxSink appendElement(
		String name,
		String value,
		boolean isMapped)
		throws ContentException {
		if (name.equals(SCHEMA_ADJUNCT)) {
			// The root element returns this, so its attributes and children come back to this
			// sink.
			return this;
		}
		try {
			if (name.equals(DOCUMENT_ASSOCIATION)) {
				Association association =
					createAssociation(1);
				String selector = "/";
				ContextPattern parsedSelector =
					ContextPattern.parseSelector(selector);
				ParsedAssociation currentAssociation =
					new ParsedAssociation(parsedSelector, association);
				associationMap.put(selector, currentAssociation);
				return association;
			} else if (name.equals(ELEMENT_ASSOCIATION)) {
				Association result = createAssociation(2);
				return result; // the association stores itself into the adjunct when its which attribute is parsed.
			} else if (name.equals(ATTRIBUTE_ASSOCIATION)) {
				Association result = createAssociation(0);
				return result; // the association stores itself into the adjunct when its which attribute is parsed.
			}
		} catch (AdjunctException e) {
			throw new ContentException(e);
		}
		// Anything not matched above, including unknown names, is rejected.
		throw new ContentException("Schema adjunct found an element it does not recognize: <"+name+">"+value+"</"+name+">");
	}

	public void appendAttribute(String name, String value)
		throws ContentException {
		if (name.equals(ADJUNCT_TARGET_ATTR)) {
			target = value;
		} else if (name.startsWith("xmlns")) {
			if (namespaceMap == null)
				return;
			// The saf namespace itself is never turned into a meta schema.
			if (value.equals(SchemaAdjunct.BASE_NAMESPACE))
				return;
			int colonIndex = name.indexOf(':');
			// A bare "xmlns" maps to prefix ""; "xmlns:ui" maps to "ui".
			String prefix = "";
			if (colonIndex >= 0) {
				prefix = name.substring(colonIndex + 1);
			}
			namespaceMap.put(prefix, value);
		} else {
			throw new ContentException("Schema adjunct found an attribute it does not recognize: "+name+"=\""+value+"\"");
		}
	}

	public void appendMixedText(String text) throws ContentException {
		throw new ContentException(
			"Schema adjuncts do not allow mixed text content.");
	}

	public void endElement(String uri, String qualifiedName)
		throws ContentException {
		/* no-op */
	}

	/**
	 * Adom view of SchemaAdjunct meta data.
	 */

	public Adom getAdom(String name) {

		// Without a document association under "/", null is returned.
		if (name.equals(DOCUMENT_ASSOCIATION)) {
			ParsedAssociation pa = (ParsedAssociation) associationMap.get("/");
			return (pa == null) ? null : new AssociationAdom(pa.association);

		} else if (name.equals(ELEMENT_ASSOCIATION)) {
			// Only the first association of the kind, in insertion order, is returned.
			for (Iterator i = associationList.iterator(); i.hasNext();) {
				Association association = (Association) i.next();
				if (association.getKind() == 2)
					return new AssociationAdom(association);
			}
		} else if (name.equals(ATTRIBUTE_ASSOCIATION)) {
			for (Iterator i = associationList.iterator(); i.hasNext();) {
				Association association = (Association) i.next();
				if (association.getKind() == 0)
					return new AssociationAdom(association);
			}
		}
		return null;
	}

	public Iterator getContent(String name) {

		// Rebuilt on every call as name/value pairs: target, namespace declarations, the document
		// association, then attribute and element associations.
		List contents = new ArrayList();
		//first add the target as an attribute
		contents.add("@target");
		contents.add(target);

		// next add in the namespaces
		for (int i = 0; i < metaSchemas.length; i++) {
			if (metaSchemas[i] == null)
				continue;
			String prefix = metaSchemas[i].getDefaultPrefix();
			// A null or empty prefix is written as the default namespace declaration.
			if (prefix == null || prefix.equals("")) {
				contents.add("@xmlns");
			} else {
				contents.add("@xmlns:" + prefix);
			}
			contents.add(metaSchemas[i].getNamespace());
		}

		// then add in the namespace for the saf module...
		contents.add("@xmlns:" + BASE_PREFIX);
		contents.add(BASE_NAMESPACE);

		ParsedAssociation pa = (ParsedAssociation) associationMap.get("/");
		Association association = (pa == null) ? null : pa.association;
		if (association != null) {
			contents.add(BASE_PREFIX + ":" + DOCUMENT_ASSOCIATION);
			contents.add(new AssociationAdom(association));
		}

		// next add in the associations...
		for (Iterator i = associationList.iterator(); i.hasNext();) {
			association = (Association) i.next();
			String nodeName = null;
			switch (association.getKind()) {
				case 0 :
					nodeName = ATTRIBUTE_ASSOCIATION;
					break;
				case 2 :
					nodeName = ELEMENT_ASSOCIATION;
					break;
				// Kind 1 is skipped here because the document association was written above from
				// the map.
				default :
					continue;
			}
			contents.add(BASE_PREFIX + ':' + nodeName);
			contents.add(new AssociationAdom(association));
		}
		DefaultAdom result = new DefaultAdom(contents);

		// Wraps everything in a single saf:schema-adjunct root, and any name filter applies at
		// that root level.
		List contentList = new ArrayList(2);
		contentList.add(BASE_PREFIX + ':' + SCHEMA_ADJUNCT);
		contentList.add(result);
		Iterator contentIter = contentList.iterator();

		if (name == null)
			return contentIter;
		return new ContentFilterIterator(contentIter, name);

	}

	class AssociationAdom implements Adom {
		protected Association association;

		public AssociationAdom(Association association) {
			this.association = association;
		}

		public Adom getAdom(String name) {
			Adom associationMetaData = association.getMetaData();
			return associationMetaData.getAdom(name);
		}

		public Iterator getContent(String name) {
			List result = new ArrayList();
			// "which" comes first, followed by the meta data pairs. The meta data iterator must
			// yield names and values in pairs.
			result.add("@which");
			result.add(association.getSelector());
			
			Adom content = association.getMetaData();
			Iterator contentIterator = content.getContent(null);
			while(contentIterator.hasNext()) {
				result.add(contentIterator.next());//name
				result.add(contentIterator.next());//value
			}
			if (name == null) {
				return result.iterator();
			}
			return new ContentFilterIterator(result.iterator(), name);
		}

		public String getValue(String name) {
			if (name.equals("@which")) {
				return association.getSelector();
			}
			return association.getMetaData().getValue(name);
		}
	}

	public String getValue(String name) {
		// Only "@target" and "@xmlns..." names answer; every other name returns null.
		if (name.startsWith("@")) {
			String attrName = name.substring(1);
			if (attrName.equals(ADJUNCT_TARGET_ATTR)) {
				return target;
			}
			if (attrName.startsWith("xmlns")) {
				String prefix;
				int colonIndex = attrName.indexOf(":");
				if (colonIndex < 0) {
					prefix = "";
				} else {
					prefix = attrName.substring(colonIndex + 1);
				}
				// The saf prefix always maps to BASE_NAMESPACE, even when a meta schema uses it
				// too.
				if (prefix.equals(BASE_PREFIX)) {
					return BASE_NAMESPACE;
				}
				for (int i = 0; i < metaSchemas.length; i++) {
					if (metaSchemas[i] == null) {
						continue;
					}
					String curPrefix = metaSchemas[i].getDefaultPrefix();
					if (curPrefix == null) {
						curPrefix = "";
					}
					if (curPrefix.equals(prefix)) {
						return metaSchemas[i].getNamespace();
					}
				}
				return null;
			}
		}
		return null;
	}

	private void loadMetaSchemas(Hashtable namespaceMap) {
		// Hashtable enumeration order is unspecified, so the resulting array need not follow
		// declaration order.
		metaSchemas = new MetaSchema[namespaceMap.size()];
		int i = 0;
		for (Enumeration e = namespaceMap.keys(); e.hasMoreElements();) {
			String prefix = (String) e.nextElement();
			metaSchemas[i++] =
				AdjunctUtilities.createMetaSchema(
					prefix,
					(String) namespaceMap.get(prefix),
					false);
		}
	}

	/**
	 * Evaluated on every call. A single null or non-simple meta schema makes the whole adjunct
	 * general, and replacing meta schemas changes how associations are keyed.
	 */
	private boolean usesSimpleMetaData() {
		if (metaSchemas == null || metaSchemas.length == 0)
			return false;
		for (int i = 0; i < metaSchemas.length; i++) {
			if (metaSchemas[i] == null)
				return false;
			if (!metaSchemas[i].hasSimpleMetaData())
				return false;
		}
		return true;
	}
}
