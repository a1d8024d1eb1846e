/*
 * Loads a SAF document through SaxSink callbacks into associations, answers lookups of
 * associations and their properties for an element or attribute context, and presents itself as an
 * Adom tree so write can serialize it. While reading, appendElement creates one association per
 * entry. Associations built on AbstractAssociation call addAssociation once their selector
 * attribute is seen. The association map is keyed by full selector when every meta schema uses
 * simple metadata, and otherwise by the selector's last step. When no meta schemas are supplied,
 * xmlns declarations seen during parsing are turned into meta schemas after the parse.
 */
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
 * A read only object that holds information about how to associate metadata with various parts
 * of an XML document. XML models can have an instance of SchemaAdjunct associated with them to
 * allow XML-based metadata to be created, whose target is that schema model. This is similar to 
 * the related concept of Schema Annotations, but has several differences. Schema annotations can
 * be seen as a small number of standard open ended attributes that can be copied through the system,
 * while Schema adjuncts are more general purpose, allowing arbitrary kinds of metadata to access
 * arbitrary kinds of schema models (documents, element declarations and attribute declarations)
 * whether they are not features of the model or not.
 * A read only instance of SchemaAdjunct can be made by reading a saf formatted document, and a writable instance
 * can be built for writing a saf formatted document by code.
 */
public class SchemaAdjunct implements Adom, SaxSink {
	private static final String SAF_NAMESPACE = "http://www.tibco.com/namespaces/saf";

	public static final String BASE_NAMESPACE = SAF_NAMESPACE;
    public static final String BASE_PREFIX = "saf";

	// Names of the elements that mark contents in a Schema Adjuncts file
	public static final String SCHEMA_ADJUNCT = "schema-adjunct";
	public static final String DOCUMENT_ASSOCIATION = "document";
	public static final String ELEMENT_ASSOCIATION = "element";
	public static final String ATTRIBUTE_ASSOCIATION = "attribute";

	// Names of attributes that mark contents in a Schema Adjuncts file
	public static final String ADJUNCT_TARGET_ATTR = "target";
	
	/**
	 * Non-null after construction; read may replace it with schemas built from parsed namespaces.
	 */
	protected MetaSchema[] metaSchemas;
	/**
	 * Values are a ParsedAssociation or a Collection of them, and "/" holds the document
	 * association.
	 */
	protected HashMap associationMap = new HashMap();
	/**
	 * Keeps insertion order, which getAssociations() and getContent follow.
	 */
	protected Collection associationList = new ArrayList();
	protected String target;
	protected Association.Factory associationFactory;
	
	public SchemaAdjunct(String namespace, MetaSchema[] metaSchemas, Association.Factory associationFactory) {
		this.target = namespace;
		this.metaSchemas = metaSchemas != null ? metaSchemas : new MetaSchema[0];
		this.associationFactory = associationFactory;
	}

	public SchemaAdjunct(String namespace, MetaSchema metaSchema) {
		this(namespace, metaSchema == null ? null : new MetaSchema[] {metaSchema}, null);
	}

	public SchemaAdjunct() {
		this(null, new MetaSchema[0], null);
	}

	/**
	 * Namespace collection is switched on only when there are no meta schemas, so
	 * usesSimpleMetaData stays false throughout such a read.
	 */
	public void read(Reader in) throws IOException, AdjunctException {
		if (metaSchemas.length == 0) {
			// Parse out all namespace declarations in the SAF file, in case there is no MetaSchema specified
			namespaces = new Hashtable();
		} else {
			namespaces = null;
		}

		InputSource ins = new InputSource(in);
		try {
			// The parser calls back into this object's appendElement/appendAttribute, which build
			// the associations.
			Utilities.parse(ins, this);
		} catch (SAXException t) {
			// Unwraps the nested cause so callers see the underlying failure rather than the SAX
			// wrapper.
			Exception e = t.getException();
			if (e != null) {
				throw new AdjunctException(e);
			} else {
				throw new AdjunctException(t);
			}
		}
		
		if (namespaces != null) {
			loadMetaSchemas(namespaces);
		}
	}

	/**
	 * Closes the writer it was given once the document is out.
	 */
	public void write(Writer outputStream) throws IOException, AdjunctException {
		outputStream = new BufferedWriter(outputStream);
		SXE sxe = new SXE(outputStream);
		sxe.writeHeader("1.0");
		Utilities.write(sxe, this, SCHEMA_ADJUNCT);
		sxe.writeLineBreak();
		outputStream.close();
	}

	/**
	 * A supplied factory always wins; otherwise the metadata mode picks the class. The new
	 * association is not yet indexed; that happens when its selector is set.
	 */
	public Association createAssociation(int kind) throws AdjunctException {
		Association assoc;
		if (associationFactory != null) {
			assoc = associationFactory.createAssociation(this, kind);
		} else {
			if (usesSimpleMetaData()) {
				assoc = new SimpleAssociation(this, kind);
			} else {
				assoc = new GeneralAssociation(this, kind);
			}
		}
		return assoc;
	}

	public Association[] getAssociations() {
		return (Association[]) associationList.toArray(new Association[0]);
	}
	
	public Association[] getAssociations(Context context, String attributeName) throws AdjunctException {
		if (attributeName != null && attributeName.charAt(0) != '@') {
			attributeName = '@' + attributeName;
		}

		// Simple mode is an exact key lookup, e.g. context "item" with "@id" looks up "item/@id".
		// It returns at most one association.
		if (usesSimpleMetaData()) {
	    	StringBuffer sb = new StringBuffer(context.getName());
	    	if (attributeName != null) {
	    		sb.append("/").append(attributeName);
	    	}
	    	String p = sb.toString();
			ParsedAssociation pa = (ParsedAssociation) associationMap.get(p);
			return pa == null ? new Association[0] : new Association[] {pa.association};
		}

    	// General mode keys by last selector step, then filters candidates by matching the full
    	// pattern.
    	String name;
    	if (attributeName != null) {
    		name = attributeName;
    	} else {
    		name = context.getName();
    	}

		Object pao = associationMap.get(name);
		Association[] res = new Association[0];
		if (pao == null) {
			return res;
		}
		ArrayList matches = new ArrayList();
		if (pao instanceof Collection) {
			Iterator paci = ((Collection) pao).iterator();
			while (paci.hasNext()) {
				ParsedAssociation pa = (ParsedAssociation) paci.next();
				if (matchesAssociation(pa, context, attributeName)) {
					matches.add(pa.association);
				}
			}
		} else if (matchesAssociation((ParsedAssociation) pao, context, attributeName)) {
			matches.add(((ParsedAssociation) pao).association);
		}
		return (Association[]) matches.toArray(res);
	}

	/**
	 * For an attribute the pattern's last step must equal the attribute name and its parent chain
	 * must match the element context. Otherwise the whole pattern is matched against the context.
	 */
	private static boolean matchesAssociation(ParsedAssociation pa, Context context, String name) {
    	ContextPattern cp = pa.parsedSelector;
    	if (name != null) {
	    	if (cp.getName().equals(name)) {
	    		return cp.getParent().matches(context);
	    	}
    	} else {
    		return cp.matches(context);
    	}
    	return false;
	}

	public MetaSchema[] getMetaSchemas() {
		return metaSchemas;
	}
	
	/**
	 * Returns the first non-null value in association order, or null when none has the property.
	 */
	public String getProperty(Context context, String attributeName, String propertyName) throws AdjunctException {
		Association[] assocs = getAssociations(context, attributeName);
		for (int i = 0; i < assocs.length; i++) {
			String s = assocs[i].getProperty(propertyName);
			if (s != null) {
				return s;
			}
		}
		return null;
	}
	
	public String getTarget() {
		return target;
	}

	/**
	 * In general mode entries are matched by identity. The map key is dropped when its collection
	 * empties or when it held a single entry.
	 */
	public void removeAssociation(Association assoc) throws AdjunctException {
		associationList.remove(assoc);
		if (usesSimpleMetaData()) {
			associationMap.remove(assoc.getSelector());
		} else {
	    	ContextPattern cp = ContextPattern.parseSelector(assoc.getSelector());
	    	String aan = cp.getName();
	
	    	Object pao = associationMap.get(aan);
			if (pao == null) {
				return;
			} else if (pao instanceof Collection) {
				Collection paClass = (Collection) pao;
				// the collection holds ParsedAssociation wrappers
				for (Iterator i = paClass.iterator(); i.hasNext();) {
					if (((ParsedAssociation) i.next()).association == assoc) {
						i.remove();
					}
				}
				if (paClass.isEmpty()) {
					associationMap.remove(aan);
				}
			} else {
				associationMap.remove(aan);
			}
		}
	}
	
	/**
	 * Simple mode rejects a second association with the same selector. The throw comes before the
	 * list update, so the list is left unchanged.
	 */
	public void addAssociation(Association assoc) throws AdjunctException {
		String selector = assoc.getSelector();
		ContextPattern cp = ContextPattern.parseSelector(selector);
		ParsedAssociation pa = new ParsedAssociation(cp, assoc);
		
		if (usesSimpleMetaData()) {
			if (associationMap.get(selector) == null) {
				associationMap.put(selector, pa);
			} else {
				throw new AdjunctException("duplicate association selector");
			}
		} else {
	    	String aan = cp.getName();
			Object pao = associationMap.get(aan);
			if (pao == null) {
				associationMap.put(aan, pa);
			} else {
				Collection paClass;
				if (pao instanceof Collection) {
					paClass = (Collection) pao;
				} else {
					// On the second association sharing a last step, the single entry is promoted
					// to a list holding both.
					paClass = new ArrayList(2);
					associationMap.put(aan, paClass);
					paClass.add(pao);
				}
				paClass.add(pa);
			}
		}
		associationList.add(assoc);
	}

	public class ParsedAssociation {
		public ContextPattern parsedSelector;
		public Association association;
		
		public ParsedAssociation(ContextPattern parsedSelector, Association assoc) {
			this.parsedSelector = parsedSelector;
			this.association = assoc;
		}
	}

	/**
	 * This is only needed when loading the existing data from a SAF document, before
	 * creating new meta-data associations
	 */
	public SaxSink appendElement(String localName, String namespaceURI, boolean qMap) throws ContentException {
		// Returning this lets the root's target and xmlns attributes reach appendAttribute below.
		if (localName.equals(SCHEMA_ADJUNCT)) {
			return this;
		} else {
			try {
				if (localName.equals(DOCUMENT_ASSOCIATION)) {
					// Registered under "/" directly, where getAdom and getContent look for the
					// document association.
					Association ra = createAssociation(Association.DOCUMENT);
			    	ContextPattern cp = ContextPattern.parseSelector("/");
					ParsedAssociation pa = new ParsedAssociation(cp, ra);
					associationMap.put("/", pa);
					return ra;
				} else if (localName.equals(ELEMENT_ASSOCIATION)) {
					// Element and attribute associations are returned unindexed; they join the map
					// and list when their selector attribute arrives.
					return createAssociation(Association.ELEMENT);
				} else if (localName.equals(ATTRIBUTE_ASSOCIATION)) {
					return createAssociation(Association.ATTRIBUTE);
				}
			} catch (AdjunctException jex) {
				throw new ContentException(jex);
			}
			throw new ContentException("Schema adjunct found an element it does not recognize: <"+localName+">" +namespaceURI+"</"+localName+">");
		}
	}

	/**
	 * This is only needed when loading the existing data from a SAF document, before
	 * creating new meta-data associations
	 */
	public void appendAttribute(String name, String value) throws ContentException {
		// The xmlns prefix is taken after the colon, e.g. "xmlns:md" gives "md" and a bare "xmlns"
		// gives "". The SAF namespace itself is excluded.
		if (name.equals(ADJUNCT_TARGET_ATTR)) {
			target = value;
		} else if (name.startsWith("xmlns")) {
			// This is the namespace where the SAF elements come from
			if (namespaces == null) {
				return;
			}
			if (value.equals(SAF_NAMESPACE)) {
				return;
			}
			int pi = name.indexOf(":");
			String prefix = pi >= 0 ? name.substring(pi+1) : "";
			namespaces.put(prefix, value);
		} else {
			throw new ContentException("Schema adjunct found an attribute it does not recognize: " + name+"=\""+value+"\"");
		}
	}

	/**
	 * Any text directly under the adjunct elements is an error.
	 */
	public void appendMixedText(String value) throws ContentException {
		throw new ContentException("Schema adjuncts do not allow mixed text content.");
	}
	/**
	 * This is only needed when loading the existing data from a SAF document, before
	 * creating new meta-data associations
	 */
	public void endElement(String namepsaceURI, String localName) throws ContentException {
	}
	
	/**
	 * For element and attribute kinds, only the first association of that kind in list order is
	 * returned.
	 */
	public Adom getAdom(String name) {
		if (name.equals(DOCUMENT_ASSOCIATION)) {
			ParsedAssociation docPA = (ParsedAssociation) associationMap.get("/");
			return docPA == null ? null : new AssociationAdom(docPA.association);
		} else if (name.equals(ELEMENT_ASSOCIATION)) {
			Iterator i = associationList.iterator();
			while (i.hasNext()) {
				Association assoc = (Association) i.next();
				if (assoc.getKind() == Association.ELEMENT) {
					return new AssociationAdom(assoc);
				}
			}
		} else if (name.equals(ATTRIBUTE_ASSOCIATION)) {
			Iterator i = associationList.iterator();
			while (i.hasNext()) {
				Association assoc = (Association) i.next();
				if (assoc.getKind() == Association.ATTRIBUTE) {
					return new AssociationAdom(assoc);
				}
			}
		}
		return null;
	}

	class AssociationAdom implements Adom {
		protected Association association;
		public AssociationAdom(Association assoc) {
			this.association = assoc;
		}
		
		public Adom getAdom(String name) {
			return association.getMetaData().getAdom(name);
		}

		public Iterator getContent(String kind) {
			List content = new ArrayList();
			content.add("@" + Association.SELECTOR_ATTR);
			content.add(association.getSelector());
			for (Iterator i = association.getMetaData().getContent(null); i.hasNext();) {
				content.add(i.next());
				content.add(i.next());
			}
			
			if (kind == null) {
				return content.iterator();
			} else {
				return new ContentFilterIterator(content.iterator(), kind);
			}
		}

		public String getValue(String name) {
			if (name.equals("@"+Association.SELECTOR_ATTR)) {
				return association.getSelector();
			} else {
				return association.getMetaData().getValue(name);
			}
		}
		
	}
	
	/**
	 * Builds the root's content as alternating names and values. Attributes come first in this
	 * order: target, one xmlns per meta schema (bare xmlns for an empty or null prefix), and the
	 * saf prefix. Then come the document association and the element/attribute associations in
	 * list order, all wrapped under saf:schema-adjunct.
	 */
	public Iterator getContent(String kind) {
		List content = new ArrayList();

		content.add("@" + ADJUNCT_TARGET_ATTR);
		content.add(target);

		for (int i = 0; i < metaSchemas.length; i++) {
			if (metaSchemas[i] == null) {
				continue;
			}
			String prefix = metaSchemas[i].getDefaultPrefix();
			if (prefix == null || prefix.equals("")) {
				content.add("@" + "xmlns");
			} else {
				content.add("@" + "xmlns:" + prefix);
			}
				content.add(metaSchemas[i].getNamespace());
		}

		content.add("@" + "xmlns:" + BASE_PREFIX);
			content.add(SAF_NAMESPACE);
		
		ParsedAssociation docPAs = (ParsedAssociation) associationMap.get("/");
		Association docAss = docPAs == null ? null : docPAs.association;
		if (docAss != null) {
			content.add(BASE_PREFIX + ":" + DOCUMENT_ASSOCIATION);
			content.add(new AssociationAdom(docAss));
		}
		Iterator i = associationList.iterator();
		
		while (i.hasNext()) {
			Association assoc = (Association) i.next();
			switch (assoc.getKind()) {
			case Association.ELEMENT:
				content.add(BASE_PREFIX + ":" + ELEMENT_ASSOCIATION);
				content.add(new AssociationAdom(assoc));
				break;
			case Association.ATTRIBUTE:
				content.add(BASE_PREFIX + ":" + ATTRIBUTE_ASSOCIATION);
				content.add(new AssociationAdom(assoc));
				break;
			// Document-kind entries are skipped here because the document association is written
			// from the "/" map entry above.
			default:
				// Do nothing
				break;
			}
		}
		
		DefaultAdom item = new DefaultAdom(content);
		List results = new ArrayList();
		results.add(BASE_PREFIX + ":" + SCHEMA_ADJUNCT);
		results.add(item);

		if (kind == null) {
			return results.iterator();
		} else {
			return new ContentFilterIterator(results.iterator(), kind);
		}
	}

	/**
	 * Only attribute names resolve; element names return null. The saf prefix maps to the SAF
	 * namespace, and a null meta schema prefix is compared as "".
	 */
	public String getValue(String name) {
		if (name.startsWith("@")) {
			name = name.substring(1);
		} else {
			return null;
		}

		if (name.equals(ADJUNCT_TARGET_ATTR)) {
			return target;
		} else if (name.startsWith("xmlns")) {
			int pi = name.indexOf(":");
			String prefix = pi < 0 ? "" : name.substring(pi+1);

			if (prefix.equals(BASE_PREFIX)) {
				return SAF_NAMESPACE;
			}
			for (int i = 0; i < metaSchemas.length; i++) {
				if (metaSchemas[i] == null) {
					continue;
				}
				String mdp = metaSchemas[i].getDefaultPrefix();
				if (mdp == null) {
					mdp = "";
				}
				if (mdp.equals(prefix)) {
					return metaSchemas[i].getNamespace();
				}
			}
		} 
		// Not recognized
		return null;
	}

	/**
	 * Maps prefix to namespace URI during read; null means namespaces are not being collected.
	 */
	private transient Hashtable namespaces;

	/**
	 * Array order follows the Hashtable's key enumeration. Each schema is created without simple
	 * metadata, so lookups afterwards use general mode.
	 */
	private void loadMetaSchemas(Hashtable namespaces) {
		metaSchemas = new MetaSchema[namespaces.size()];
		int counter = 0;
		for (Enumeration nse = namespaces.keys(); nse.hasMoreElements();) {
			String prefix = (String) nse.nextElement();
			metaSchemas[counter++] = AdjunctUtilities.createMetaSchema(prefix, (String) namespaces.get(prefix), false);
		}
	}
	
	/**
	 * True only when there is at least one meta schema and every entry is non-null and reports
	 * simple metadata.
	 */
	private boolean usesSimpleMetaData() {
		if (metaSchemas == null || metaSchemas.length <= 0) {
			return false;
		}
		for (int i = 0; i < metaSchemas.length; i++) {
			if (metaSchemas[i] == null || !metaSchemas[i].hasSimpleMetaData()) {
				return false;
			}
		}
		return true;
	}
	
}
