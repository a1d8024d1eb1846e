/*
 * Serializes a schema model, either a whole SmSchema or a single SmSchemaFragment, as XSD markup
 * by walking it with a visitor that sends element, attribute and prefix-mapping events to an
 * XmlContentSerializer. The public write overloads wrap a Writer or an SXEContentHandler in a
 * serializer, then create a WriterVisitor that shares the one WriterOptions instance filled by
 * setProperty. The visitor writes the schema header first: namespace declarations, form defaults,
 * block and final defaults, imports and annotations. The superclass walk then dispatches to
 * visitElement, visitType and the other visit methods for top-level declarations, while
 * visitComponentRef writes references and inline local definitions. Particle bounds pass through
 * the visitor's minOccurs/maxOccurs fields, set before a term is written and reset to -1
 * afterwards, and a stack of open element names lets one endElement call close a whole nest.
 */
package com.tibco.xml.util;

import com.tibco.io.xml.XMLStreamReader;
import com.tibco.util.Debug;
import com.tibco.util.RuntimeWrapException;
import com.tibco.util.coll.Iterators;
import com.tibco.util.coll.StackLight;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.MutableNamespaceContext;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlTreeNode3;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAnnotation;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.schema.SmMetaForeignAttribute;
import com.tibco.xml.schema.SmMetaInfo;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNotation;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSchemaFragment;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.SmTypeFacetEnumeration;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.SmVisitorTns;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.build.DesignTime;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableComponentFactoryTNS;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.flavor.XSDL20001024;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.impl.DefaultComponent;
import com.tibco.xml.schema.impl.DefaultSchema;
import com.tibco.xml.schema.impl.DefaultSchemaFragment;
import com.tibco.xml.schema.impl.DefaultWildcard;
import com.tibco.xml.schema.parse.xsd.XSDLSchema;
import com.tibco.xml.schema.parse.xsd.XsdComponentHandler;
import com.tibco.xml.serialization.DefaultXmlContentSerializer;
import com.tibco.xml.serialization.XmlContentSerializer;
import com.tibco.xml.serialization.helpers.XmlContent2SXEContentHandler;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsImport;
import com.tibco.xml.tns.parse.TnsInclude;
import com.tibco.xml.tns.parse.impl.TnsIncludeImpl;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Write out an XSDL schema
 */

public class XSDWriter {

	/** Overrides the elementFormDefault written for the schema (Boolean) */
	public static final String EFD = "com.tibco.xml.util.XSDWriter.Qualified-elementFormDefault";
	
	/** Overrides the attributeFormDefault written for the schema (Boolean) */
	public static final String AFD = "com.tibco.xml.util.XSDWriter.Qualified-attributeFormDefault";
	
	/** 
	 * Override whether any imports should be written, and where from 
	 * 
	 * Must implement either DeclareImports or DeclareImportsTns!!!
	 * 
	 */
	public static final String IMPORT = "com.tibco.xml.util.XSDWriter.DeclareImports";
	
	/**
	 * Override whether includes should be written, and their locations.
	 */
    public static final String INCLUDE_LOCS = "com.tibco.xml.util.XSDWriter.IncludeLocs";
	
	/**
	 * Toggles whether the schemas includes should be written to the output.
	 */
	
	public static final String INCLUDES = "com.tibco.xml.util.XSDWriter.Includes";
	
	/**
	 * Namespace declarations to write on the schema element (a {@link NamespaceContext})
	 */
	public static final String PREFIXMAP = "com.tibco.xml.util.XSDWriter.PrefixMapIntf";

	/**
	 * Namespace declarations to write on the schema element (a {@link NamespaceContext})
	 */
	public static final String NAMESPACECTX = "com.tibco.xml.util.XSDWriter.NamespaceContext";
	
	/**
	 * Preferred prefixes for namespaces that need declaring (a {@link NamespaceContext})
	 */
	public static final String PREFERRED_NAMESPACECTX = "com.tibco.xml.util.XSDWriter.PreferredNamespaceContext";
	
	/**
	 * Turn on foreign attributes (default on)
	 */
	public static final String FOREIGNATT = "com.tibco.xml.util.XSDWriter.ForeignAttributes";

	/**
	 * Turn on/restrict foreign attributes.
	 */
	public static final String FOREIGNATT_WILDCARD = "com.tibco.xml.util.XSDWriter.ForeignAttributesWildcard";
	
	/**
	 * Turn on/off output ordering.
	 */
	public static final String SORTED = "com.tibco.xml.util.XSDWriter.Sorted";

	
	/** override whether to declare foreign non-xwxs schemas */
	public interface DeclareImports {

		/**
		 * Consulted for each imported namespace twice: once when the header reserves a prefix and
		 * once when the import element is written. Returning false suppresses both. With no
		 * declarer set, every import is declared.
		 */
		boolean declareImport(String namespaceUri);
		/**
		 * Supplies a schemaLocation for an import. In the fragment-import path it is asked only
		 * when the import has no location of its own; in the schemaImports path it is asked for
		 * every declared import. A null result writes no schemaLocation.
		 */
		String getLocation(String namespace);
		
	}

	/** Override whether to declare imports or includes with
	 * target namespaces other than the current schema... Also "location"
	 */
	public interface DeclareImportsTns extends DeclareImports {		

		/**
		 * Get an override for a given location
		 * @param tns target namespace URI
		 * @param currentLoc may be null (indicates absent location)
		 * @return a location to use
		 */
		String getLocation(String tns, String currentLoc);

	}

	/**
	 * Maps an include to the schemaLocation that is written. visitInclude passes the include's own
	 * current location as the argument, and a null result makes the include fall back to the
	 * superclass's handling instead of an include element.
	 */
	public interface DeclareIncludes {
		String getLocation(String tns);
	}
	
	/**
	 * Settings shared by the writer and each visitor it creates. setProperty fills the user-facing
	 * fields, while writeSchemaHeader overwrites elementQualified, attributeQualified,
	 * elementBlock and typeFinal for each schema written, so those four hold derived state of the
	 * latest write rather than configuration.
	 */
	private static class WriterOptions {
	    /**
	     * Null lets the schema's own setting decide, falling back to qualified when the schema
	     * gives none; getProperty reports null as TRUE for the same reason.
	     */
	    Boolean elementFormDefault = null; // Default value...
	    /**
	     * Null lets the schema's own setting decide, falling back to unqualified; getProperty
	     * reports null as FALSE to match.
	     */
	    Boolean attributeFormDefault = null; // Default value...
	    /**
	     * Effective form defaults computed in writeSchemaHeader; writeFormAttribute compares local
	     * elements and attributes against them to decide whether a form attribute is needed.
	     */
	    boolean elementQualified;
	    boolean attributeQualified;
	    /**
	     * importDeclarerTns holds the same object as importDeclarer when it also implements
	     * DeclareImportsTns, otherwise null; setProperty keeps the two fields in step, and only
	     * the Tns variant can replace a location an import already has.
	     */
	    DeclareImports importDeclarer;    
	    DeclareImportsTns importDeclarerTns;
	    /**
	     * Filter deciding which foreign attributes are written and which namespaces they need
	     * declared. Null turns foreign attributes off entirely; the constructor installs a default
	     * wildcard, so they start enabled.
	     */
	    SmWildcard foreignAttributesWildcard; 
	    /**
	     * Namespace URIs to import when the schema is not written from its fragment's own imports.
	     * writeSchemaHeader walks it forward once to reserve prefixes, then rewinds it with
	     * previous() to write the import elements, which is why it has to be a ListIterator.
	     */
	    ListIterator schemaImports;

	    /**
	     * Prefix hints for namespaces that ensurePrefix has to declare; a prefix found here is
	     * tried before the caller's fallback such as xs or tns.
	     */
	    MutableNamespaceContext preferredNamespaces = new DefaultNamespaceContext();
	    /**
	     * Declarations written on each schema element through the static writeNamespaceDecls,
	     * after the schema's own context and the foreign-attribute namespaces.
	     */
	    DefaultNamespaceContext namespaceContext = new DefaultNamespaceContext();
	    /**
	     * When false, visitInclude leaves includes to the superclass instead of writing include
	     * elements.
	     */
	    boolean includesEnabled;
	    DeclareIncludes includeLocations;
        /**
         * Derivation masks parsed from blockDefault and finalDefault. They are 0 when the schema
         * header declares none.
         */
        int elementBlock = 0;
        int typeFinal = 0;
        /**
         * Passed to the visitor's superclass and also decides whether attribute-group particles
         * are sorted before writing in visitAttributeGroup and writeAttributes.
         */
        boolean sorted = true;
	    
	    WriterOptions () {
	        foreignAttributesWildcard = new DefaultWildcard();
	    }
	}	
	
	/**
	 * Builds an indented serializer that omits the XML declaration. An IOException wrapped in a
	 * SAXException is rethrown as itself; any other SAXException becomes a RuntimeWrapException.
	 * The Writer is flushed even on failure but not closed, so the caller keeps ownership.
	 */
	public void write(SmSchemaFragment tns, Writer out) throws IOException {
		DefaultXmlContentSerializer serializer = new DefaultXmlContentSerializer(out, null);
		serializer.setOmitXmlDeclaration(Boolean.TRUE);
		serializer.setIndent(Boolean.TRUE);
		try {
			write(tns, serializer);
		} catch (SAXException se) {
			if (se.getException() instanceof IOException) {
				throw (IOException)se.getException();
			}
			throw new RuntimeWrapException(se);
		} finally {
			out.flush();
		}
	}

	/**
	 * Write a TNS to the writer. Will not prewrite an XML header.
	 * @param tns
	 * @param out
	 */
	public void write(SmSchema tns, Writer out, ListIterator schemaImports) throws IOException {
		
		// Unlike the fragment overload, every SAXException here, including one carrying an
		// IOException, is rethrown as a RuntimeWrapException around the unwrapped cause, so
		// serialization failures reach the caller unchecked.
		try {
			DefaultXmlContentSerializer serializer = new DefaultXmlContentSerializer(out, null);
			serializer.setOmitXmlDeclaration(Boolean.TRUE);
			serializer.setIndent(Boolean.TRUE);        
	
			write(tns, serializer, schemaImports);
		} catch (SAXException se) {
			throw new RuntimeWrapException(Debug.unwrapException(se.getException()));
		} finally {
		    out.flush();
		}
		
        out.flush();

	}

	/**
	 * Adapts an SXEContentHandler into an XmlContentSerializer so the same visitor produces
	 * content events instead of text; SAXException is rethrown unchecked.
	 */
	public void write(SmSchema tns, SXEContentHandler handler, ListIterator schemaImports) {
		XmlContent2SXEContentHandler serializer = new XmlContent2SXEContentHandler(handler);        
		try {
			writer(tns, serializer, schemaImports);
		} catch (SAXException se) {
			throw new RuntimeWrapException(se);
		}
	}

	/**
	 * Write an XML header. If this is an XML document, it needs it!
	 */
	public void writeXmlHeader(Writer out, String encoding) throws IOException {
		// Delegates with a null version, which the static overload turns into 1.0.
		writeXmlHeader(out, encoding, null);
	}

	/**
	 * Write an XML header. If this is an XML document, it needs it!
	 */
	public static void writeXmlHeader(Writer out, String encoding, String version) throws IOException {
		// Writes the declaration with single-quoted values and a trailing newline, normalizing the
		// encoding through XMLStreamReader.getXMLEncodingName. Call it before write, since every
		// write overload omits the declaration. Example: version null gives <?xml version='1.0'
		// encoding='...'?>.
		out.write("<?xml version='");
		out.write(version == null ? "1.0" : version);
		out.write("' encoding='");
		out.write(XMLStreamReader.getXMLEncodingName(encoding));
		out.write("'?>\n");
	}

	/**
	 * Alias of the write method below with the same arguments.
	 */
	public void writer(SmSchema tns, XmlContentSerializer writer, ListIterator schemaImports) throws SAXException {
		write(tns, writer, schemaImports);
	}

	public void write(SmSchema tns, XmlContentSerializer writer, ListIterator schemaImports) throws SAXException {
        // schemaImports is stored in the shared options rather than handed to the visitor, so it
        // stays set for later writes on this XSDWriter; it is read only when the visitor does not
        // use fragment imports.
        options.schemaImports = schemaImports;
        
		// A fresh visitor per call, but it reads the shared options object directly, including
		// values changed by setProperty before this call.
		WriterVisitor visitor = new WriterVisitor(writer, options);

		try {
			// accept dispatches into the visitor, which writes the whole document; an SmException
			// becomes a SAXException carrying the original as its cause.
			tns.accept(visitor);
		} catch (SmException e) {        	
			throw new SAXException(e.getMessage(), e);
		}
	}

	/**
	 * Write a TNS fragment
	 * @param tns
	 * @param writer
	 * @throws SAXException
	 */
	public void write(SmSchemaFragment tns, XmlContentSerializer writer) throws SAXException {
		// Sets no schemaImports, so a value left by an earlier schema write stays in options;
		// visitNamespace switches on fragment imports, so that list is not read on this path.
		WriterVisitor visitor = new WriterVisitor(writer, options);
		try {
			tns.accept(visitor);
		} catch (SmException e) {        	
			throw new SAXException(e.getMessage(), e);
		}
	}

	/**
	 * Declares each prefix of the given context on the writer, skipping the reserved xml and xmlns
	 * prefixes and skipping an empty prefix bound to no namespace, since that binding needs no
	 * declaration. declarePrefix drops bindings the writer already has.
	 */
	private static void writeNamespaceDecls(XmlContentSerializer writer, NamespaceContext nsMap) throws SAXException {
		for (Iterator it = nsMap.getPrefixes(); it.hasNext(); ) {
			String prefix = (String) it.next();
			try {
				String ns = nsMap.getNamespaceURIForPrefix(prefix);
				// Example: prefix "" with no namespace is skipped; prefix "" with a real URI is
				// declared as the default namespace; any non-empty prefix passes this test.
				if (!NoNamespace.isNoNamespaceURI(ns) || !"".equals(prefix)) {
				    if (!"xml".equals(prefix) && !"xmlns".equals(prefix)) {
				        declarePrefix(prefix, ns, writer);
				    }
				}
			} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
				// A prefix listed by getPrefixes that then fails to resolve means the context
				// contradicts itself.
				throw new SAXException("Invalid namespaceContext", e);
			}
		}
	}

	/**
	 * Emits a prefix mapping only when the writer does not already bind this prefix to the same
	 * URI. Two values that NoNamespace treats as no namespace count as the same binding. An
	 * unbound prefix falls through to the mapping.
	 */
	private static void declarePrefix(String prefix, String uri,
			XmlContentSerializer writer) throws SAXException {
	    try {
	        String mappedUri = writer.getNamespaceURIForPrefix(prefix);
	        if (uri != null && uri.equals(mappedUri)) {
	            return;
	        }
	        
	        // Special case - no namespace and "".
	        if (NoNamespace.isNoNamespaceURI(uri) && NoNamespace.isNoNamespaceURI(mappedUri)) {
	            return;
	        }
	        
	    } catch (PrefixToNamespaceResolver.PrefixNotFoundException ex) {
	        // Ignore
	    }
	        
	    // Reached when the prefix is unbound on the writer or bound to a different URI.
	    writer.prefixMapping(prefix, uri);
	}

	/**
	 * Makes sure the writer has some prefix for ns; if one is already bound, nothing is written.
	 * Otherwise the candidate comes from map, then from preferred, then ns0, and numbered nsN
	 * candidates replace it while knownPrefix says it is taken. No-namespace needs no prefix and
	 * returns early.
	 */
	private static void ensurePrefix(String ns, XmlContentSerializer writer, NamespaceContext map, String preferred) throws SAXException {
	    String x;
	    try {
	        x = writer.getPrefixForNamespaceURI(ns);
	    } catch (NamespaceToPrefixResolver.NamespaceNotFoundException ex) {
	        // Not known
	        if (NoNamespace.isNoNamespaceURI(ns)) {
	            return;
	        }	                    

	        // Now try the passed in map (represents a desired set of prefixes)
	        try {
                x = map.getPrefixForNamespaceURI(ns);
            } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e1) {
                x = preferred;
            }
	        if (x == null) {
	            x = "ns0";
	        }

	        int i = 0;
	        // Numbering restarts from ns1 whatever the first candidate was. Example: preferred xs
	        // is already bound, so ns1 is tried, then ns2 if ns1 is also bound, and the first free
	        // one is declared.
	        while (knownPrefix(writer, x)) {
	            x = new StringBuffer("ns").append(++i).toString();
	        }
	        writer.prefixMapping(x, ns);
	    }
	}

	/**
	 * A prefix counts as taken if the resolver resolves it, except that an empty prefix resolving
	 * to null counts as free; an unresolvable prefix is free. Example: "" resolving to null
	 * returns false; "xs" resolving to anything returns true.
	 */
	protected static boolean knownPrefix(PrefixToNamespaceResolver mapper, String prefix) {
        try {
            String namespaceURIForPrefix = mapper.getNamespaceURIForPrefix(prefix);
            return namespaceURIForPrefix != null
                || prefix.length() > 0;
                
        } catch (PrefixToNamespaceResolver.PrefixNotFoundException ex) {
            return false;
        }
    }

    /**
     * Single options instance reused by every write and every visitor of this XSDWriter.
     */
    private final WriterOptions options = new WriterOptions();

	/**
	 * Stores a named option, casting the value to the type documented on its constant: a wrong
	 * type throws ClassCastException and an unknown name IllegalArgumentException. EFD and AFD
	 * accept null to restore their defaults, while INCLUDES, FOREIGNATT and SORTED unbox their
	 * value and so throw NullPointerException for null.
	 */
	public void setProperty(String name, Object value) throws IllegalArgumentException, ClassCastException {
		if (AFD.equals(name)) {
			options.attributeFormDefault = (Boolean) value;
		} else if (EFD.equals(name)) {
			options.elementFormDefault = (Boolean) value;
		} else if (IMPORT.equals(name)) {
			options.importDeclarer = (DeclareImports) value;
			if (options.importDeclarer instanceof DeclareImportsTns) {
				options.importDeclarerTns = (DeclareImportsTns) options.importDeclarer;
			} else {
				options.importDeclarerTns = null;
			}
		} else if (INCLUDES.equals(name)) {
			// Order matters: after INCLUDE_LOCS is set to a mapper, setting INCLUDES to false has
			// no effect and includes stay on.
			if (options.includeLocations == null) {
			    // includeLocations overrides the enabled setting.
			    options.includesEnabled = (Boolean) value;
			}
		} else if (INCLUDE_LOCS.equals(name)) {
		    // A mapper turns includes on; setting null clears the mapper but leaves
		    // includesEnabled as it was.
		    options.includeLocations = (DeclareIncludes) value; 
		    if (value != null) {
		        options.includesEnabled = true;
		    }
		} else if (NAMESPACECTX.equals(name) || PREFIXMAP.equals(name)) {
			// Both names share one slot; the given context is wrapped in a new
			// DefaultNamespaceContext built from it.
			options.namespaceContext = new DefaultNamespaceContext((NamespaceContext) value);
		} else if (PREFERRED_NAMESPACECTX.equals(name)) {
			options.preferredNamespaces = new DefaultNamespaceContext((NamespaceContext) value);
		} else if (FOREIGNATT_WILDCARD.equals(name)) {
			// A custom wildcard restricts foreign attributes to matching namespaces; null disables
			// them, the same as FOREIGNATT false.
			options.foreignAttributesWildcard = (SmWildcard) value;
		} else if (FOREIGNATT.equals(name)) {
			if (((Boolean) value).booleanValue()) {
				// true installs a fresh default wildcard, replacing any wildcard given through
				// FOREIGNATT_WILDCARD.
				options.foreignAttributesWildcard = new DefaultWildcard();
			} else {
				options.foreignAttributesWildcard = null;
			}
		} else if (SORTED.equals(name)) {
			options.sorted = ((Boolean) value).booleanValue();
		} else {
			throw new IllegalArgumentException(name);
		}
	}

	/**
	 * Reports effective values: unset form options come back as TRUE for elements and FALSE for
	 * attributes, matching the fallback in writeSchemaHeader, and namespace contexts are returned
	 * through snapshot(). Unknown names throw IllegalArgumentException.
	 */
	public Object getProperty(String name) throws IllegalArgumentException {
		if (EFD.equals(name)) {
			return options.elementFormDefault == null ? Boolean.TRUE : options.elementFormDefault;
		} else if (AFD.equals(name)) {
			return options.attributeFormDefault == null ? Boolean.FALSE : options.attributeFormDefault;
		} else if (IMPORT.equals(name)) {
			return options.importDeclarer;
		} else if (INCLUDES.equals(name)) {
			return toBoolean(options.includesEnabled);
		} else if (INCLUDE_LOCS.equals(name)) {
		    return options.includeLocations;
		} else if (NAMESPACECTX.equals(name) || PREFIXMAP.equals(name)) {
			return options.namespaceContext.snapshot();
		} else if (PREFERRED_NAMESPACECTX.equals(name)) {
			return options.preferredNamespaces.snapshot();
		} else if (FOREIGNATT.equals(name)) {
			// Reported true whenever any wildcard is set, default or custom.
			return toBoolean(options.foreignAttributesWildcard != null);
		} else if (FOREIGNATT_WILDCARD.equals(name)) {
			return options.foreignAttributesWildcard;
		} else if (SORTED.equals(name)) {
			return toBoolean(options.sorted);
		} else {
			throw new IllegalArgumentException(name);
		}
	}
	
    private static Boolean toBoolean(boolean b) {
        return b ? Boolean.TRUE : Boolean.FALSE;
    }
    
    /**
     * Visitor that turns model components into XSD element events, with ordering inherited from
     * its superclass constructed with options.sorted. targetNamespace and xsdPrefixNamespace are
     * set when a schema or fragment visit starts; minOccurs/maxOccurs carry the bounds of the
     * particle currently being written; elementStack mirrors the open elements so nested ones can
     * be closed together.
     */
    private static class WriterVisitor extends SmVisitorTns.Sorted {
        /**
         * Builds a name with no namespace, used for the XSD attribute names written on schema
         * elements.
         */
        private static ExpandedName expandedNameOf(String name) {
            return ExpandedName.makeName(name);
        }

        private final WriterOptions options;
        private final XmlContentSerializer writer;
        /**
         * Names of the open elements, innermost on top; endElement pops until it closes the
         * requested name, so an element opened inside writeForeignAtts is closed by the caller's
         * matching endElement.
         */
        private final StackLight elementStack;

        private static final ExpandedName refName = expandedNameOf("ref");

		private static final ExpandedName nameAttribute = expandedNameOf("name");

		private static final ExpandedName abstractAttribute = expandedNameOf("abstract");

		private static final ExpandedName mixedAttribute = expandedNameOf("mixed");

		private static final ExpandedName typeAttribute = expandedNameOf("type");

		private static final ExpandedName namespaceAttribute = expandedNameOf("namespace");

		private static final ExpandedName xpathAttribute = expandedNameOf("xpath");

		private static final ExpandedName referAttribute = expandedNameOf("refer");

	    private static final ExpandedName itemTypeAttribute = expandedNameOf("itemType");

		/**
		 * Indexed by SmIdentityConstraint.getCategory(); writeIdentityConstraints treats category
		 * 1 as keyref.
		 */
		private static final String[] identityConstraintNames = { "key", "keyref", "unique" };

		/**
		 * Indexed by SmModelGroup.getCompositor() to name the compositor element.
		 */
		private static final String[] compositorNames = new String[] { "sequence", "choice", "all" };

		/**
		 * Indexed by SmWildcard.getProcessContents() to produce the processContents value.
		 */
		private static final String[] processContentsNames = { "lax", "strict", "skip" };

		/**
		 * COMPOSITOR_ZERO and COMPOSITOR_ONE index derivedTypeNames, selecting list and union in
		 * writeUnionOrList.
		 */
		private static final int COMPOSITOR_ZERO = 0;

		private static final int COMPOSITOR_ONE = 1;
		private static final String[] derivedTypeNames = {"list","union"};
		
		private static final ExpandedName idAttribute = ExpandedName.makeName("id");

		private static final ExpandedName versionAttribute = ExpandedName.makeName("version");

		private static final ExpandedName elementFormDefaultAttribute = ExpandedName.makeName("elementFormDefault");

		private static final ExpandedName attributeFormDefaultAttribute = ExpandedName.makeName("attributeFormDefault");

		private static final ExpandedName targetNamespaceAttribute = ExpandedName.makeName("targetNamespace");

		private static final ExpandedName finalDefaultAttribute = ExpandedName.makeName("finalDefault");

		private static final ExpandedName blockDefaultAttribute = ExpandedName.makeName("blockDefault");
        
		/**
		 * Namespace of the schema being written, null when it has none; isForeignNamespace and
		 * visitModelGroup compare components against it, and writeFormAttribute uses its absence
		 * to choose a different rule.
		 */
		private String targetNamespace = null;

        /**
         * Namespace of the schema flavor; each XSD element name is qualified with it, and
         * ensurePrefix gives it a prefix, preferably xs.
         */
        private String xsdPrefixNamespace = null;

        /**
         * True when imports come from the fragment's TnsImport list, false when they come from
         * options.schemaImports.
         */
        private boolean useFragmentImports;

        /**
         * -1 means no pending particle bounds. A particle's bounds are stored before its term is
         * written and consumed by writeOccurrences, which resets each value it writes back to -1.
         */
        private int minOccurs = -1;
        private int maxOccurs = -1;
        /**
         * Set in writeSchemaHeader when the schema's component factory reports design time;
         * visitType then writes extension or restriction without stripping inherited particles or
         * attributes.
         */
        private boolean designTimeMode;
        
        WriterVisitor(XmlContentSerializer writer, WriterOptions options) {
            super(options.sorted);
            this.writer = writer;
            this.options = options;
            this.elementStack = new StackLight();
        }

        /**
         * Adds an attribute to the currently open element, so callers write all attributes before
         * annotations or child elements.
         */
        private void writeAttribute(ExpandedName name, String value) throws SAXException {
            writer.attribute(name, value, null);
        }
        

        /**
         * Skips null values, so optional strings such as public and system ids write nothing when
         * absent.
         */
        private void writeStringAttribute(String localName, String value) throws SAXException {
            if (value != null) {
                writeAttribute(ExpandedName.makeName(localName), value);                
            }
        }

        private void writeAttributeIfNotNull(ExpandedName name, String value) throws SAXException {
            if (value != null) {
                writeAttribute(name, value);
            }
        }

        /**
         * Writes nothing for an empty typed value; otherwise writes its serialized form, computed
         * against the writer.
         */
        private void writeTypedAttribute(String localName, XmlTypedValue fixed) throws SAXException {
            if (!fixed.isEmpty()) {
                writeAttribute(ExpandedName.makeName(localName), fixed.getSerializedForm(writer));
            }
        }


        /**
         * Decides whether a local element or attribute needs form. With a target namespace, the
         * component's own namespace shows its qualification: form is written when the source
         * specified it or when it differs from the default. Example: default qualified and a local
         * with null namespace gives form="unqualified". Without a target namespace the namespace
         * cannot tell, so the design-time flag decides: a qualified local is written when the
         * default is unqualified or form was specified, an unqualified one when the default is
         * qualified or form was specified.
         */
        private void writeFormAttribute(SmComponent element, boolean defaultQualification) throws SAXException {
            boolean isQualified = element.getNamespace() != null;
            if (targetNamespace != null) {
                if (isFormSpecified(element)) {
                    writeFormValue(isQualified);
                } else {
                    if (isQualified != defaultQualification) {
                        writeFormValue(isQualified);
                    }
                }
            } else {
                if (isQualifiedLocalNoNS(element)) {
                    if (!defaultQualification || isFormSpecified(element)) {
                        writeFormValue(true);
                    }
                } else {
                    if (defaultQualification || isFormSpecified(element)) {
                        writeFormValue(false);
                    }
                }
            }
        }

        /**
         * Design-time marker for a qualified local in a schema without target namespace;
         * components that are not MutableComponent or lack DesignTime count as unqualified.
         */
        private static boolean isQualifiedLocalNoNS(SmComponent target) {
            if (target instanceof MutableComponent) {
                DesignTime pd = ((MutableComponent) target).getDesignTime();
                if (pd != null) {
                    return pd.isQualifiedLocalNoNS();
                }
            }
            return false;
        }


        private void writeFormValue(boolean qualified) throws SAXException {
            writeAttribute(expandedNameOf("form"), qualified ? "qualified" : "unqualified");
        }

        /**
         * Records whether the source declared form explicitly, so it is written again even when
         * redundant; false without design-time information.
         */
        private static boolean isFormSpecified(SmComponent element) {
            if (element instanceof MutableComponent) {
                DesignTime pd = ((MutableComponent) element).getDesignTime();
                if (pd != null) {
                    return pd.isFormSpecified();
                }
            }
            return false;
        }

        /**
         * Integer.MAX_VALUE is the model's unbounded value. Example: 0 gives "0",
         * Integer.MAX_VALUE gives "unbounded".
         */
        private static String occursToString(int m) {
            return (m == Integer.MAX_VALUE) ? "unbounded" : Integer.toString(m);
        }

        private static ExpandedName qualifiedName(String name, String ns) {
            return ExpandedName.makeName(ns, name);
        }

        /**
         * Writes each pending bound only when it differs from the given default, then resets that
         * bound to -1; a bound equal to its default stays pending. Example: pending 0 and 1 with
         * defaults 1,1 writes minOccurs="0" only. Precondition: both bounds set, since a pending
         * -1 also differs from the default and would be written.
         */
        private void writeOccurrences(int min, int max) throws SAXException {
            if (minOccurs != min) {
                writeAttribute(expandedNameOf("minOccurs"), occursToString(minOccurs));
                minOccurs = -1;
            }
            if (maxOccurs != max) {
                writeAttribute(expandedNameOf("maxOccurs"), occursToString(maxOccurs));
                maxOccurs = -1;
            }
        }

        /**
         * QName of a named component as written in attribute values, resolved against the writer's
         * prefix bindings; a RuntimeException from that step is rethrown as a SAXException.
         */
        private String serializedName(SmComponent type) throws SAXException {
            try {
                return type.getExpandedName().getSerializedForm(writer);
            } catch (RuntimeException ex) {
                throw new SAXException(ex);
            }
        }

        /**
         * A component is global when its schema's lookup by kind and name returns this very
         * instance, compared by identity; a local declaration sharing a global's name is therefore
         * not global. No schema means local.
         */
        private static boolean isGlobal(SmComponent type) {
            SmNamespace tns = type.getSchema();
            return tns != null && type == tns.getComponent(type.getComponentType(), type.getName());
        }

        /**
         * Complex when derived by extension, when it has an attribute model or a content model, or
         * when design-time data reports getComplexSimpleType() as 2; otherwise it is written as
         * simpleType. Example: a restriction with no attributes, no particles and no design-time
         * data counts as simple.
         */
        private static boolean isComplexType(SmType type) {
			// derivation method 1 is extension
			if (type.getDerivationMethod() == 1) {
				return true;
			}
			SmAttributeGroup model = type.getAttributeModel();
			if (model != null) {
				return true;
			}
			SmModelGroup content = type.getContentModel();
			if (content != null) {
				return true;
			}
			if (type instanceof MutableComponent) {
				DesignTime pd = ((MutableComponent) type).getDesignTime();
				if (pd != null && pd.getComplexSimpleType() == 2) {
					return true;
				}
			}
			return false;
		}
        
        /**
         * True when the component's namespace differs from targetNamespace. A null namespace
         * counts only when isGlobal is passed, because unqualified locals have no namespace
         * whatever the schema's. Example: target urn:a with a local of null namespace is not
         * foreign; a global of null namespace is.
         */
        private boolean isForeignNamespace(SmComponent type, boolean isGlobal) {
            String componentNs = type.getNamespace();
            return (componentNs != null || isGlobal) && !SmSupport.equalStrings(targetNamespace, componentNs);
        }

        /**
         * Writes processContents and namespace for any and anyAttribute. DefaultWildcard supplies
         * its own XSD text; other implementations are rebuilt: a prohibited namespace becomes
         * ##other, allowed namespaces follow space-separated with null written as ##local, and an
         * empty result means ##any. Example: allowed [null, urn:x] with nothing prohibited gives
         * "##local urn:x".
         */
        private void writeWildcard(SmWildcard component, boolean includeOccurs) throws SmException {
            try {
                if (includeOccurs) {
                    writeOccurrences(1, 1);
                }
                writeAttribute(expandedNameOf("processContents"), processContentsNames[component.getProcessContents()]);

                String strValue;
                if (component instanceof DefaultWildcard) {
                    strValue = ((DefaultWildcard) component).toStringXSD();
                } else {
                    String targetNamespaceUri = component.getSchema().getNamespace();
                    StringBuffer v = new StringBuffer();
                    String disallowed;
                    Iterator<?> it = component.getProhibitedNamespaces();
                    if (it.hasNext()) {
                        disallowed = (String) it.next();
                        if (!SmSupport.equalStrings(disallowed, targetNamespaceUri)) {
                            // Only the first prohibited namespace is read, and it has to equal the
                            // schema's namespace because ##other can express only exclusion of the
                            // target namespace.
                            throw new SmException("Wildcard's prohibited ns \"" + disallowed
                                    + "\" doesn't match schema's ns \"" + targetNamespaceUri + "\"");
                        }
                        v.append("##other");
                    }
                    for (Iterator allowedIt = component.getAllowedNamespaces(); allowedIt.hasNext();) {
                        if (v.length() != 0) {
                            v.append(' ');
                        }
                        String allowed = (String) allowedIt.next();
                        if (allowed == null) {
                            allowed = "##local";
                        } else if (SmSupport.equalStrings(allowed, targetNamespaceUri)) {
                            allowed = targetNamespaceUri;
                        }
                        v.append(allowed);
                    }
                    if (v.length() == 0) {
                        v.append("##any");
                    }
                    strValue = v.toString();
                }
                writeAttribute(namespaceAttribute, strValue);
            } catch (SAXException e) {
                throw new SmException(e);
            }
        }

        /**
         * defaultForm true means a global declaration: abstract, substitutionGroup and final are
         * written only then, while block, nillable, fixed and default apply to locals too. final
         * and block are measured against the schema-wide masks stored in options by
         * writeSchemaHeader.
         */
        private void writeElementAttributes(SmElement component, boolean defaultForm) throws SAXException {
            if (defaultForm) {
                if (component.isAbstract()) {
                    writeAttribute(expandedNameOf("abstract"), "true");
                }
                if (component.getSubstitutionGroup() != null) {
                    writeAttribute(expandedNameOf("substitutionGroup"), serializedName(component
                            .getSubstitutionGroup()));
                }
                // The third argument is the full mask for this attribute; writeBlockFinal writes
                // only what the component and the schema default leave unexplained.
                writeBlockFinal("final", component.getAllowedDerivation(), 3, options.typeFinal);
            }
            writeBlockFinal("block", component.getAllowedSubstitution(), 7, options.elementBlock);
            if (component.isNillable()) {
                writeAttribute(expandedNameOf("nillable"), "true");
            }
            writeTypedAttribute("fixed", component.getFixedTypedValue());
            writeTypedAttribute("default", component.getDefaultTypedValue());
        }

        /**
         * Entry for a schema fragment. The XSD namespace comes from the owning document's flavor,
         * or the fixed XML Schema namespace when the document is not a DefaultSchema, and header
         * defaults come only from an XSDLSchema document. Fragment imports are always used, and
         * the superclass walks the components between the header and the closing schema element.
         */
        public void visitNamespace(SmNamespace component) throws SmException {
            DefaultSchemaFragment tns = (DefaultSchemaFragment) component;
            XSDLSchema topNS = null;

            TnsDocument doc = tns.getDocument();
            if (doc instanceof DefaultSchema) {
                this.xsdPrefixNamespace = ((DefaultSchema) doc).getFlavor().getNamespace();
                if (doc instanceof XSDLSchema) {
                    topNS = (XSDLSchema) doc;
                }
            } else {
                this.xsdPrefixNamespace = "http://www.w3.org/2001/XMLSchema";
            }

            this.useFragmentImports = true;
            
            try {
                writeSchemaHeader(tns, tns, tns.getMetaForeignAttributes(), tns.getAnnotations(),
                        topNS);
                super.visitNamespace(tns);
                // Closing schema pops anything still open on the stack down to and including the
                // schema element.
                endElement(qualifiedName("schema", xsdPrefixNamespace));
                return;
            } catch (SAXException e) {
                throw new SmException(e.getMessage(), e);
            }
        }

        /**
         * Imports come from the schema's single fragment only when its factory is a
         * target-namespace-cache-aware MutableComponentFactoryTNS; otherwise from
         * options.schemaImports. The component is cast to TnsDocument to get that fragment for the
         * header.
         */
        public void visitSchema(SmSchema component) throws SmException {
            this.xsdPrefixNamespace = component.getFlavor().getNamespace();
            if (component instanceof MutableSchema
                    && ((MutableSchema) component).getComponentFactory() instanceof MutableComponentFactoryTNS
                    && ((MutableComponentFactoryTNS) ((MutableSchema) component).getComponentFactory())
                            .isTargetNamespaceCacheAware()) {
                this.useFragmentImports = true;
            } else {
                this.useFragmentImports = false;
            }
            
            try {
                XSDLSchema topTns;
                if (component instanceof XSDLSchema) {
                    topTns = (XSDLSchema) component;
                } else {
                    topTns = null;
                }
                writeSchemaHeader(component, ((TnsDocument) component).getSingleFragment(), component
                        .getMetaForeignAttributes(), component.getAnnotations(), topTns);

                // Invokes the superclass's visitNamespace, not this class's override, so the
                // fragment-specific setup of visitNamespace is not repeated.
                super.visitNamespace(component);

                endElement(qualifiedName("schema", xsdPrefixNamespace));
            } catch (SAXException e) {
                throw new SmException(e.getMessage(), e);
            }
        }

        /**
         * With includes enabled, writes an include element pointing at the location, remapped
         * through includeLocations when one is set; TnsIncludeImpl includes also carry their
         * foreign attributes and annotation. A null location or disabled includes leave the
         * include to the superclass.
         */
        public void visitInclude(TnsInclude component) throws SmException {
            if (options.includesEnabled) {
                String location = component.getLocation();

                // Pick a new location, if overriding..
                if (options.includeLocations != null) {
                    location = options.includeLocations.getLocation(location);
                }

                if (location != null) {
                    try {
                        ExpandedName name = qualifiedName("include", xsdPrefixNamespace);
                        startElement(name);
                        writeAttribute(expandedNameOf("schemaLocation"), location);

                        if (component instanceof TnsIncludeImpl) {
                            writeIncludeAttributes((TnsIncludeImpl) component);
                        }
                        endElement(name);
                        // Returning here keeps the superclass from also handling the include that
                        // was just written.
                        return;
                    } catch (SAXException e) {
                        throw new SmException(e);
                    }
                }
            }

            // Normal - just write it out in-situ
            super.visitInclude(component);
        }
        
        /**
         * Copies the include's or import's foreign attributes as they are, with no wildcard
         * filter, then replays its annotation tree into the writer; it runs while the element is
         * open, after its schemaLocation, and before endElement.
         */
        private void writeIncludeAttributes(TnsIncludeImpl component) throws SAXException {
            for (Iterator fnas = component.getFNAs(); fnas.hasNext();) {
                Map.Entry foreignAtt = (Map.Entry) fnas.next();
                writer.attribute((ExpandedName) foreignAtt.getKey(), (String) foreignAtt.getValue(), null);
            }

            Object ann = component.getAnnotation();
            if (ann != null) {
                ((XmlTreeNode3) ann).content(writer);
            }            
        }

        /**
         * Opens the schema element and writes its declarations, attributes, imports and
         * annotations. Order matters: all prefix mappings are made before writeForeignAtts starts
         * the element, so they are declared on it; schema attributes follow, then import children,
         * then annotations.
         */
        private void writeSchemaHeader(SmNamespace component, TnsFragment tns, Iterator foreignAttributes,
                Iterator annotations, XSDLSchema topTNS) throws SAXException {
            // The target namespace stays set for the whole visit and drives foreign-namespace and
            // form checks.
            targetNamespace = component.getNamespace();
            String id = null;
            String version = null;
            Boolean elementFormQualified = null;
            Boolean attributeFormQualified = null;
            String defaultFinal = null;
            String defaultBlock = null;
            NamespaceContext map = null;
            // Reset per schema, so a design-time flag from an earlier write does not carry over.
            this.designTimeMode = false;
            // Without an XSDLSchema there is no id, version, block or final default or schema
            // namespace context, and the form defaults fall back as described below.
            if (topTNS != null) {
                MutableComponentFactory factory = topTNS.getComponentFactory();
                if (factory instanceof MutableComponentFactoryTNS
                        && ((MutableComponentFactoryTNS) factory).isDesignTime()) {
                    this.designTimeMode = true;
                }

                id = topTNS.getId();
                version = topTNS.getVersion();
                defaultFinal = topTNS.getDefaultFinal();
                defaultBlock = topTNS.getDefaultBlock();
                map = topTNS.getNamespaceContext();
                elementFormQualified = topTNS.isElementFormQualified() ? Boolean.TRUE : Boolean.FALSE;
                attributeFormQualified = topTNS.isAttributeFormQualified() ? Boolean.TRUE : Boolean.FALSE;

            }

            // First collect the foreign attributes, so that we can declare the namespaces
            // neatly.
            Collection foreignAtts = new ArrayList();
            // Foreign attributes are drained into a list because they are needed twice: once for
            // namespace declarations and once for the attributes themselves.
            Iterators.fillCollection(foreignAtts, foreignAttributes);
            
            if (map != null) {
                // The schema's own prefixes go first, so ensurePrefix later reuses them instead of
                // generating new ones; declarePrefix skips bindings the writer already has.
                writeNamespaceDecls(map);                
            }

            // First do namespace declarations.
            writeForeignAttributeDecls(foreignAtts.iterator());

            // Configured declarations come after the schema's own; a prefix rebound here to
            // another URI replaces the earlier binding.
            XSDWriter.writeNamespaceDecls(writer, options.namespaceContext);

            // Now do schema
            ensurePrefix(xsdPrefixNamespace, writer, options.preferredNamespaces, "xs");
            
            // Prefix pass for imports, filtered by importDeclarer the same way as the import
            // elements written later, so each written import's namespace is bound on the schema
            // element.
            if (useFragmentImports) {
                for (Iterator imps = tns.getImports(); imps.hasNext();) {
                    TnsImport imp = (TnsImport) imps.next();
                    String importNs = imp.getNamespaceURI();
                    if (this.options.importDeclarer == null || this.options.importDeclarer.declareImport(importNs)) {
                        ensurePrefix(importNs, writer, options.preferredNamespaces, null);
                    }
                }
            } else if (options.schemaImports != null) {
                // Consumes the iterator; the import-writing step further down rewinds it.
                while (options.schemaImports.hasNext()) {
                    String importNs = (String) options.schemaImports.next();
                    if (this.options.importDeclarer == null || this.options.importDeclarer.declareImport(importNs)) {
                        ensurePrefix(importNs, writer, options.preferredNamespaces, null);
                    }
                }
            }
            
            // tns is only the last-resort prefix for the target namespace, used when neither the
            // writer nor preferredNamespaces gives one.
            String namespace = component.getNamespace();
            if (namespace != null) { // The target namespace
                ensurePrefix(namespace, writer, options.preferredNamespaces, "tns");
            }

            foreignAttributes = foreignAtts.iterator();
            // Starts the schema element; the mappings made above are declared on it, and it also
            // carries the foreign attributes matching the wildcard.
            writeForeignAtts(qualifiedName("schema", xsdPrefixNamespace), foreignAttributes);

            writeAttributeIfNotNull(targetNamespaceAttribute, namespace);
            writeAttributeIfNotNull(idAttribute, id);
            writeAttributeIfNotNull(versionAttribute, version);

            // An explicit option overrides the schema's own elementFormDefault
            if (this.options.elementFormDefault != null) {
                // Explicit option first, then the schema's own setting, then qualified. Example:
                // option unset and an XSDLSchema that is unqualified gives unqualified; no
                // XSDLSchema gives qualified.
                this.options.elementQualified = this.options.elementFormDefault.booleanValue();
            } else {
                this.options.elementQualified = elementFormQualified != null ? elementFormQualified.booleanValue() : true;
            }

            // Written in both cases, so unqualified appears explicitly too.
            writeQualifiedAttribute(elementFormDefaultAttribute, this.options.elementQualified);

            // An explicit option overrides the schema's own attributeFormDefault
            if (this.options.attributeFormDefault != null) {
                this.options.attributeQualified = this.options.attributeFormDefault.booleanValue();
            } else {
                // Same precedence as for elements, but the last fallback is unqualified.
                this.options.attributeQualified = attributeFormQualified != null ? attributeFormQualified.booleanValue() : false;
            }

            writeQualifiedAttribute(attributeFormDefaultAttribute, this.options.attributeQualified);

            writeAttributeIfNotNull(blockDefaultAttribute, defaultBlock);
            if (defaultBlock != null) {
                // The parsed mask lets writeBlockFinal omit per-component block values already
                // implied by blockDefault; no blockDefault means an empty mask.
                this.options.elementBlock = parseDerivationFlags(defaultBlock, 7);
	        } else {
                this.options.elementBlock = 0;
	        }

            writeAttributeIfNotNull(finalDefaultAttribute, defaultFinal);
            if (defaultFinal != null) {
                // Same for finalDefault, parsed with a different default mask and consulted for
                // final values of elements and types.
                this.options.typeFinal = parseDerivationFlags(defaultFinal, 31);
	        } else {
                this.options.typeFinal = 0;
	        }
            
            ExpandedName importName = qualifiedName("import", xsdPrefixNamespace);
            // Second pass over the imports, writing one import element per namespace the declarer
            // accepts.
            if (useFragmentImports) {
                for (Iterator imps = tns.getImports(); imps.hasNext();) {
                    TnsImport imp = (TnsImport) imps.next();
                    String importNs = imp.getNamespaceURI();
                    if (this.options.importDeclarer == null || this.options.importDeclarer.declareImport(importNs)) {
                        startElement(importName);
                        // No-namespace imports are written without a namespace attribute.
                        if (!NoNamespace.isNoNamespaceURI(importNs)) {
                            writeAttribute(namespaceAttribute, importNs);
                        }
                        // Location precedence: the import's own location, replaced through
                        // importDeclarerTns when present; when there is none, importDeclarer
                        // supplies one. A plain DeclareImports never replaces an existing
                        // location.
                        String location = imp.getLocation();
                        if (this.options.importDeclarer != null) {
                            if (location == null) {
                                location = this.options.importDeclarer.getLocation(importNs);
                            } else {
                            	if (this.options.importDeclarerTns != null) {
                            		location = this.options.importDeclarerTns
                            				.getLocation(importNs, location);
                            	}
                            }
                        }
                        if (location != null) {
                            writeAttribute(expandedNameOf("schemaLocation"), location);
                        }
                        // Imports implemented as TnsIncludeImpl keep their foreign attributes and
                        // annotation.
                        if (imp instanceof TnsIncludeImpl) {
                        	writeIncludeAttributes((TnsIncludeImpl) imp);  
                        }
                        endElement(importName);
                    }
                }
            } else if (options.schemaImports != null) {
                while (options.schemaImports.hasPrevious()) options.schemaImports.previous();
                // After rewinding the list consumed by the prefix pass, a null namespace omits the
                // attribute and the location comes only from importDeclarer; without a declarer no
                // schemaLocation is written.
                while (options.schemaImports.hasNext()) {
                    String importNs = (String) options.schemaImports.next();
                    if (this.options.importDeclarer == null || this.options.importDeclarer.declareImport(importNs)) {
                        startElement(importName);
                        if (importNs != null) {
                            writeAttribute(namespaceAttribute, importNs);
                        }
                        if (this.options.importDeclarer != null) {
                            String location = this.options.importDeclarer.getLocation(importNs);
                            if (location != null) {
                                writeAttribute(expandedNameOf("schemaLocation"), location);
                            }
                        }
                        endElement(importName);
                    }
                }
            }

            // Schema annotations follow the imports as children of the schema element.
            for (; annotations.hasNext();) {
                SmAnnotation ann = (SmAnnotation) annotations.next();
                writeAnnotationNode(ann);
            }
        }

        /**
         * Delegates to the XSD parser's derivation-set parser so header text maps to the same flag
         * mask the model uses; defaultFlags is passed through and the remaining arguments are
         * fixed.
         */
        private static int parseDerivationFlags(String derivation, int defaultFlags) {
            return XsdComponentHandler.parseDerivationSet(derivation, defaultFlags, false, new boolean[] {false});
        }

        private void writeQualifiedAttribute(ExpandedName attName, boolean qualified) throws SAXException {
            writeAttribute(attName, qualified ? "qualified" : "unqualified");
        }

        /**
         * Writes only global elements of the target namespace as top-level declarations; locals
         * and foreign elements are written where they are used, by visitComponentRef. A named type
         * becomes the type attribute, then the annotation, then the superclass's
         * visitDataComponent, then identity constraints.
         */
        public void visitElement(SmElement component) throws SmException {
            if (isGlobal(component) && !isForeignNamespace(component, true)) {
                try {
                    writeComponentAttributes(qualifiedName("element", xsdPrefixNamespace), component);
                    writeAttribute(nameAttribute, component.getName());
                    writeElementAttributes(component, true);
                    SmComponent type = component.getType();
                    // Assumes the element has a type; an anonymous type writes no type attribute
                    // here.
                    if (type.getName() != null) {
                        writeAttribute(typeAttribute, serializedName(type));
                    }

                    writeAnnotation(component);

                    super.visitDataComponent(component);
                    writeIdentityConstraints(component);

                    endElement(qualifiedName("element", xsdPrefixNamespace));
                } catch (SAXException e) {
                    throw new SmException(e);
                }
            }
        }

        /**
         * Same filter as visitElement: only global attributes of the target namespace become
         * top-level declarations, with fixed and default written before the type attribute.
         */
        public void visitAttribute(SmAttribute component) throws SmException {
            if (isGlobal(component) && !isForeignNamespace(component, true)) {
                try {
                    ExpandedName eName = qualifiedName("attribute", xsdPrefixNamespace);
                    writeComponentAttributes(eName, component);

                    SmComponent type = component.getType();

                    writeAttribute(nameAttribute, component.getName());
                    writeTypedAttribute("fixed", component.getFixedTypedValue());
                    writeTypedAttribute("default", component.getDefaultTypedValue());

                    if (type.getName() != null) {
                        writeAttribute(typeAttribute, serializedName(type));
                    }
                    writeAnnotation(component);
                    super.visitDataComponent(component);
                    
                    endElement(eName);
                } catch (SAXException e) {
                    throw new SmException(e);
                }
            }
        }

        /**
         * Records the particle's bounds for the term the superclass visits next; whichever method
         * writes that term consumes them through writeOccurrences.
         */
        public void visitParticle(SmParticle component) throws SmException {
            minOccurs = component.getMinOccurrence();
            maxOccurs = component.getMaxOccurrence();
            super.visitParticle(component);
        }

        /**
         * Named groups become a group definition wrapping their compositor and are written only in
         * the target namespace; anonymous groups with no particles write nothing. The annotation
         * goes on group for named groups and on the compositor for anonymous ones.
         */
        public void visitModelGroup(SmModelGroup component) throws SmException {
            try {
            	String name = component.getName();
            	if (name != null) {
            		// For group declarations, only write out those which are in the target-namespace
            		// of their parent document.
                    if (!SmSupport.equalStrings(targetNamespace, component.getNamespace())) {
                        return; // not in our namespace
                    }
                    ExpandedName eName = qualifiedName("group", xsdPrefixNamespace);
                    writeComponentAttributes(eName, component);
            		writeAttribute(nameAttribute, name);
                    writeAnnotation(component);
            	} else {
            		// No definition need be written.
            		if (!component.getParticles().hasNext()) {
            			// No child particles...
            			return;
            		}
            	}

            	// The compositor element takes its name from compositorNames, e.g. sequence,
            	// choice or all.
            	startElement(qualifiedName(compositorNames[component.getCompositor()], xsdPrefixNamespace));
    			if (name == null) {
    			    // Don't write out the annotation here if its a group def...
    				writeAnnotation(component);
    			}
                // Occurrences go on the compositor only when a particle has set both bounds.
                // Example: a particle 0..unbounded around a sequence writes minOccurs="0"
                // maxOccurs="unbounded" on it.
                if (minOccurs != -1 && maxOccurs != -1) {
                    writeOccurrences(1, 1);
                }
                super.visitModelGroup(component);

                endElement(qualifiedName(compositorNames[component.getCompositor()], xsdPrefixNamespace));
                if (name != null) {
                    // Closing group also closes anything still open below it on the stack.
                    endElement(qualifiedName("group", xsdPrefixNamespace));
                }
            } catch (SAXException e) {
                throw new SmException(e);
            }
        }

        /**
         * Element wildcard: bounds of the enclosing particle are written, unlike anyAttribute in
         * visitComponentRef.
         */
        public void visitWildcard(SmWildcard component) throws SmException {
            try {
                ExpandedName eName = qualifiedName("any", xsdPrefixNamespace);
                writeComponentAttributes(eName, component);
                writeWildcard(component, true);
                writeAnnotation(component);
                endElement(eName);
            } catch (SAXException e) {
                throw new SmException(e);
            }
        }

        /**
         * Writes a named attribute group definition. Each particle's bounds are set for
         * visitComponentRef, where minOccurs 1 gives use="required" and maxOccurs 0 gives
         * use="prohibited", and cleared afterwards.
         */
        public void visitAttributeGroup(SmAttributeGroup component) throws SmException {
            try {
                ExpandedName eName = qualifiedName("attributeGroup", xsdPrefixNamespace);
                writeComponentAttributes(eName, component);
                writeAttribute(nameAttribute, component.getName());
                writeAnnotation(component);
                
                Iterator iterator = options.sorted ?
                		SmVisitor.Sorted.sortModelGroup(component) :
                			component.getParticles();

                while (iterator.hasNext()) {
                    SmParticle particle = (SmParticle) iterator.next();
                    minOccurs = particle.getMinOccurrence();
                    maxOccurs = particle.getMaxOccurrence();
                    visitComponentRef((SmComponent) particle.getTerm());
                    minOccurs = -1;
                    maxOccurs = -1;
                }
                endElement(qualifiedName("attributeGroup", xsdPrefixNamespace));
            } catch (SAXException e) {
                throw new SmException(e);
            }
        }

		/**
		 * Writes a type's attributes: an anonymous attribute model is expanded into its particles,
		 * a named one becomes a single attributeGroup reference. Null writes nothing, so simple
		 * types with no attribute model pass through here.
		 */
		protected void writeAttributes(SmAttributeGroup component) throws SmException {
			if (component == null) {
				return;
			}

			if (component.getName() == null) {
				Iterator iterator = options.sorted ?
						SmVisitor.Sorted.sortModelGroup(component) :
							component.getParticles();

				for (; iterator.hasNext();) {
					SmParticle particle = (SmParticle) iterator.next();
					minOccurs = particle.getMinOccurrence();
					maxOccurs = particle.getMaxOccurrence();

					visitComponentRef((SmComponent) particle.getTerm());
					maxOccurs = -1;
					minOccurs = -1;
				}
			} else {
				visitComponentRef(component);
			}
		}

        /**
         * Writes non-native types not in a foreign namespace, as complexType or simpleType.
         * Complex types get mixed, abstract, final, block and the annotation, then complexContent
         * or simpleContent with extension or restriction and the base, then the content model.
         * Simple types get final, the annotation, then restriction, list or union. Facets and
         * attributes follow for both, and open wrappers are closed in reverse.
         */
        public void visitType(SmType component) throws SmException {
            // Ignore built-in types
            if (!component.isNative() && !isForeignNamespace(component, isGlobal(component))) {
                try {
                    SmAttributeGroup atts = component.getAttributeModel();
                    String valueType = component.getValueType();
                    SmModelGroup content = component.getContentModel();

                    ExpandedName complexRestrictionOrExtensionName;
                    ExpandedName contentElementName = null;
                    ExpandedName typeTypeName;
                    boolean complexType;
                    
                    int derivationMethod = component.getDerivationMethod();
                    // See isComplexType: extension, attributes, a content model or the design-time
                    // flag each force complexType.
                    complexType = isComplexType(component);
					typeTypeName = complexType ? qualifiedName("complexType", xsdPrefixNamespace)
							: qualifiedName("simpleType", xsdPrefixNamespace);
					complexRestrictionOrExtensionName = null;

                    boolean isDeclaration = component.getName() != null;
                    
                    writeComponentAttributes(typeTypeName, component);

                    if (isDeclaration) {
                        writeAttribute(nameAttribute, component.getName());
                    }

                    // Write out base type for complex and simple types
                    // Though we only write the restrictions for simple types
                    SmType base = component.getBaseType();
					
					
					if (complexType) {
                        if (component.isMixedContent()) {
                            writeAttribute(mixedAttribute, "true");
                        }

                        if (component.isAbstract()) {
                            writeAttribute(abstractAttribute, "true");
                        }

                        // final and block go only on named types, since anonymous types cannot
                        // carry them in XSD.
                        if (isDeclaration) {
                            writeBlockFinal("final", component.getAllowedDerivation(), 3, options.typeFinal);
                            writeBlockFinal("block", component.getAllowedSubstitution(), 3, options.elementBlock);
                        }
                        writeAnnotation(component);

						if (base != null) {
							if (!designTimeMode) {
								// Outside design time, the written content has to hold only what
								// this type adds: extension strips the base's particles and
								// attributes through extractExtendedParticles; restriction only
								// reduces the attributes through extractRestrictingAttributes and
								// keeps the content model whole, since a restriction restates it.
								switch (derivationMethod) {
								case 1: // extension
									complexRestrictionOrExtensionName = qualifiedName(
											"extension",
											xsdPrefixNamespace);
									content = SmSupport.extractExtendedParticles(base
											.getContentModel(), content);
									atts = (SmAttributeGroup) SmSupport.extractExtendedParticles(base
											.getAttributeModel(), atts);
									break;

								case 2: // restriction
									complexRestrictionOrExtensionName = qualifiedName("restriction",
											xsdPrefixNamespace);
									if (atts != null) {
										atts = SmSupport.extractRestrictingAttributes(
												base.getAttributeModel(), atts);
									}
									break;

								default:
									// Any other derivation method cannot be expressed and stops
									// the write.
									throw new SmException("Unknown derivation for type "
											+ component.getName());
								}
							} else {
								// Design time keeps the stored model unchanged; any method other
								// than 1 is written as restriction.
								complexRestrictionOrExtensionName = qualifiedName(
										derivationMethod == 1 ? "extension" : "restriction",
										xsdPrefixNamespace);
							}

                            // Tested on the type's original content model, not the stripped one,
                            // so an extension that adds no particles still gets complexContent
                            // when the type has a content model.
                            if (component.getContentModel() != null) {
                                contentElementName = qualifiedName("complexContent", xsdPrefixNamespace);
                            } else {
                                contentElementName = qualifiedName("simpleContent", xsdPrefixNamespace);
                            }
                            startElement(contentElementName);
                            startElement(complexRestrictionOrExtensionName);

                            // Writes the base attribute for a named base, or the base type inline
                            // when it is anonymous.
                            writeBaseType(base);
                        }
                        // Ends up inside extension or restriction when a base exists, otherwise
                        // directly inside complexType.
                        writeContentModel(content);
                    } else {
						//component must be simple type.
						boolean anySimpleContent = base != null
								&& ((XSDL.ANY_SIMPLE_TYPE == base) || (XSDL20001024.ANY_SIMPLE_TYPE == base));

						if (isDeclaration) {
							writeBlockFinal("final",
                                        component.getAllowedDerivation(),
							                27,
											options.typeFinal);
                        }
                        writeAnnotation(component);

                        // A restriction is written for a base other than anySimpleType or when
                        // facets exist; otherwise list or union by value type; and an
                        // anySimpleType base without facets still gets an empty restriction. With
                        // no base, no facets and neither list nor union, only the simpleType
                        // element and its annotation are written.
                        if ((base != null && !anySimpleContent) || component.getFacets().hasNext()) {
							complexRestrictionOrExtensionName = qualifiedName("restriction", xsdPrefixNamespace);

							startElement(complexRestrictionOrExtensionName);
                            writeBaseType(base);
						} else if ("list" == valueType) {							
							writeUnionOrList(component, COMPOSITOR_ZERO);
						} else if ("union" == valueType) {
							writeUnionOrList(component, COMPOSITOR_ONE);							
						} else if (anySimpleContent && !component.getFacets().hasNext()) {
							//output restriction, but no facets.
							complexRestrictionOrExtensionName = qualifiedName("restriction", xsdPrefixNamespace);
	
							startElement(complexRestrictionOrExtensionName);
							writeBaseType(base);
	
						}

					} //end of simple-type.

                    // Write out type facets (if we're a simple type)
                    // and attributes (if complex)
                    for (Iterator it = component.getFacets(); it.hasNext();) {
                        // Facets are written through visitComponentRef, which expands enumerations
                        // into one element per value.
                        visitComponentRef((SmTypeFacet) it.next());
                    }

                    writeAttributes(atts);

                    // Closing order mirrors opening: restriction or extension, then the content
                    // wrapper, then the type element.
                    if (complexRestrictionOrExtensionName != null) {
                        endElement(complexRestrictionOrExtensionName);
                    }

                    if (contentElementName != null) {
                        endElement(contentElementName);
                    }

                    endElement(typeTypeName);

                } catch (SAXException e) {
                    throw new SmException(e);
                }
            }
        }

        /**
         * Collapses a content model that wraps exactly one model-group particle and has no foreign
         * attributes: the inner group is written directly with the wrapper particle's bounds.
         * Example: a sequence holding one choice particle 0..unbounded writes <choice
         * minOccurs="0" maxOccurs="unbounded"> without the outer sequence. Named groups become
         * references.
         */
        private void writeContentModel(SmModelGroup content) throws SmException {
            if (content == null) {
                return;
            }
            Iterator children = content.getParticles();
            if (children.hasNext()) {
                SmParticle particle = (SmParticle)children.next();
                // component type 3 is a model group
                if (!children.hasNext() && !content.getMetaForeignAttributes().hasNext()
                        && 3 == particle.getTerm().getComponentType()
                        ) {
                    minOccurs = particle.getMinOccurrence();
                    maxOccurs = particle.getMaxOccurrence();
                    content = (SmModelGroup) particle.getTerm();
                }
            }
            // Unset bounds become 1, so visitModelGroup's guard passes but writeOccurrences writes
            // nothing for them.
            if (-1 == minOccurs) minOccurs = 1;
            if (-1 == maxOccurs) maxOccurs = 1;
            if (content.getName() != null) {
                visitComponentRef(content);
            } else {
                visitModelGroup(content);
            }

            // Clears the bounds so they do not leak onto the next term written.
            minOccurs = -1;
            maxOccurs = -1;
        }

        /**
         * An anonymous base is written inline as a nested type; a named base becomes the base
         * attribute and is passed to tryVisit.
         */
        private void writeBaseType(SmType base) throws SmException {
            if (base != null) {
                if (base.getName() == null) {
                    visitType(base);
                } else {
                    try {
                        writeAttribute(expandedNameOf("base"), serializedName(base));
                    } catch (SAXException e) {
                        throw new SmException(e);
                    }
                    tryVisit(base); // schedules the base type for a visit
                }
            }
        }

        /**
         * Writes block or final only when the component's flags differ from the full mask allowed
         * and are not a subset of the schema default mask; the value lists the disallowed flags,
         * allowed & ~flags. Example: allowed 3, flags 1, mask 0: 1 & 0 is 0, which differs from 1,
         * so notAllowed is 3 & ~1 = 2 and that is written. With mask 1, 1 & 1 equals 1 and nothing
         * is written.
         */
        protected void writeBlockFinal(String blockAttribute, int typedDerivationFlags, int allowed, int blockMask) throws SAXException {
			if (allowed != typedDerivationFlags) {
				if(typedDerivationFlags != (typedDerivationFlags & blockMask)) {
					// Which are not allowed
					int notAllowed = allowed & ~typedDerivationFlags;
					writeAttribute(expandedNameOf(blockAttribute), SmSupport.getDerivationSubstitutionString(notAllowed, -1));
				}
			}
		}

        /**
         * Writes a facet reached by the superclass walk as an element named after the facet, with
         * its string value.
         */
        public void visitTypeFacet(SmTypeFacet facet) throws SmException {
            try {
                String facetName = facet.getName();
                ExpandedName expandedFacetName = qualifiedName(facetName, xsdPrefixNamespace);
                writeComponentAttributes(expandedFacetName, facet);
                writeAttribute(expandedNameOf("value"), facet.getStringValue());

                writeAnnotation(facet);
                super.visitTypeFacet(facet);
                endElement(expandedFacetName);
            } catch (SAXException e) {
                throw new SmException(e);
            }
        }

        /**
         * Writes key, keyref or unique children with one selector and the fields; keyref also gets
         * refer with the referenced key's QName. Precondition: at least one field, since the
         * do-while reads the first field without checking.
         */
        protected final void writeIdentityConstraints(SmElement component) throws SAXException {
            for (Iterator ics = component.getIdentityConstraints(); ics.hasNext();) {
                SmIdentityConstraint ic = (SmIdentityConstraint) ics.next();
                ExpandedName icName = qualifiedName(identityConstraintNames[ic.getCategory()], xsdPrefixNamespace);

                writeComponentAttributes(icName, ic);
                writeAttribute(nameAttribute, ic.getName());

                // category 1 is keyref
                if (1 == ic.getCategory()) {
                    SmIdentityConstraint ref = ic.getReferencedKey();
                    writeAttribute(referAttribute, serializedName(ref));
                }

                writeAnnotation(ic);

                startElement(qualifiedName("selector", xsdPrefixNamespace));
                SmIdentityConstraint.Path selector = ic.getSelector();
                // XPath text is rendered against the writer so its prefixes match the declarations
                // in scope.
                writeAttribute(xpathAttribute, SmSupport.xpath2Str(writer, selector));
                endElement(qualifiedName("selector", xsdPrefixNamespace));

                Iterator fields = ic.getFields();
                do {
                    SmIdentityConstraint.Path field = (SmIdentityConstraint.Path) fields.next();

                    startElement(qualifiedName("field", xsdPrefixNamespace));
                    writeAttribute(expandedNameOf("xpath"), SmSupport.xpath2Str(writer, field));
                    endElement(qualifiedName("field", xsdPrefixNamespace));
                } while (fields.hasNext());

                endElement(icName);
            }
        }

        /**
         * Writes a notation with name and the optional public and system identifiers.
         */
        public void visitNotation(SmNotation component) throws SmException {
            try {
                ExpandedName e = qualifiedName("notation", xsdPrefixNamespace);
                writeComponentAttributes(e, component);
                writeAttribute(nameAttribute, component.getName());
                writeStringAttribute("public", component.getPublicId());
                writeStringAttribute("system", component.getSystemId());
                writeAnnotation(component);
                super.visitNotation(component);
                endElement(e);
            } catch (SAXException e) {
                throw new SmException(e);
            }
        }

        /**
         * Anonymous components, which have no expanded name, are written inline at once. Named
         * ones are written as a reference and then scheduled, unless TNS-aware or already visited,
         * so their declaration is written later. Named components are cast to DefaultComponent.
         */
        public void tryVisit(SmComponent component) throws SmException {
            if (component == null) {
                return;
            }
            if (component.getExpandedName() == null) {
                component.accept(this);
            } else {
                visitComponentRef(component);
                if (((DefaultComponent) component).isTnsAware()) {
                    return;
                }
                if (!visited(component)) {
                    scheduleVisit(component);
                }
            }
        }

        /**
         * Writes a component where it is used: references for global or foreign items, inline
         * definitions for locals, plus facets and wildcards. It reads the pending
         * minOccurs/maxOccurs; the attribute branch clears them afterwards.
         */
        public void visitComponentRef(SmComponent component) throws SmException {
            try {
                ExpandedName e;
				boolean isGlobal, isForeignNamespace;
                switch (component.getComponentType()) {
                case 0: // type
                    SmType type = (SmType) component;
                    if (type.isNative()) {
                        break;
                    }
                    break;

                case 1: // element
                    SmElement element = (SmElement) component;
                    e = qualifiedName("element", xsdPrefixNamespace);
                    writeComponentAttributes(e, element);

                    isGlobal = isGlobal(element);
					isForeignNamespace = isForeignNamespace(element, false);
					// Global or foreign elements become a ref plus occurrences. Example: a
					// particle with min 0 referring to a global element writes ref and
					// minOccurs="0".
					if (isGlobal || isForeignNamespace) {
                        writeAttribute(refName, serializedName(element));
                        writeOccurrences(1, 1);
                        writeAnnotation(component);
                    } else {
                        // Populate all the attributes of an inline definition
                        // of the element.
                        writeAttribute(nameAttribute, element.getName());
                        // Inline local element: name, form, local attributes, then a named type as
                        // attribute or an anonymous type visited after the annotation so it
                        // becomes a child.
                        writeFormAttribute(element, options.elementQualified);
                        writeElementAttributes(element, false);
                        SmComponent elementType = element.getType();
                        if (elementType.getName() != null) {
                            writeAttribute(expandedNameOf("type"), serializedName(elementType));
                            writeOccurrences(1, 1);
                            writeAnnotation(component);

                        } else {
                            writeOccurrences(1, 1);
                            writeAnnotation(component);
                            elementType.accept(this);
                        }
                        writeIdentityConstraints(element);
                    }
                    endElement(qualifiedName("element", xsdPrefixNamespace));
                    break;

                case 2: // attribute use
                    SmAttribute att = (SmAttribute) component;
                    e = qualifiedName("attribute", xsdPrefixNamespace);
                    writeComponentAttributes(e, att);

                    // maxOccurs 0 on an attribute use marks it prohibited; only name and
                    // use="prohibited" are written.
                    if (maxOccurs == 0) {
                        writeAttribute(nameAttribute, att.getName());
                        writeAttribute(expandedNameOf("use"), "prohibited");
                        endElement(e);
                        break;

                    }
					isGlobal = isGlobal(att);
					isForeignNamespace = isForeignNamespace(att, false);
					if (isGlobal || isForeignNamespace) {
                        writeAttribute(refName, serializedName(att));
                        writeTypedAttribute("fixed", att.getFixedTypedValue());
                        writeTypedAttribute("default", att.getDefaultTypedValue());

                        // Attribute uses carry their use through minOccurs: 1 means required, and
                        // any other value leaves use at its optional default.
                        if (minOccurs == 1) {
                            writeAttribute(expandedNameOf("use"), "required");
                        }
                    } else { // Inline definition
                        writeAttribute(nameAttribute, att.getName());
                        writeTypedAttribute("fixed", att.getFixedTypedValue());
                        writeTypedAttribute("default", att.getDefaultTypedValue());

                        if (minOccurs == 1) {
                            writeAttribute(expandedNameOf("use"), "required");
                        }

                        writeFormAttribute(att, options.attributeQualified);

                        SmComponent attType = att.getType();
                        if (attType.getName() != null) {
                            writeAttribute(expandedNameOf("type"), serializedName(attType));
                            writeAnnotation(component);

                        } else {
                            writeAnnotation(component);
                            visitType((SmType) attType);
                        }
                    }
                    // Cleared here because attribute uses never pass through writeOccurrences.
                    minOccurs = -1;
                    maxOccurs = -1;
                    endElement(e);
                    break;

                case 3: // model group
                    // Only named groups become references; anonymous ones are written by
                    // visitModelGroup.
                    if (component.getName() != null) {
                        e = qualifiedName("group", xsdPrefixNamespace);
                        writeComponentAttributes(e, component);
                        writeOccurrences(1, 1);
                        writeAttribute(refName, serializedName(component));
                        writeAnnotation(component);
                        endElement(qualifiedName("group", xsdPrefixNamespace));
                    }
                    break;

                // Only named attribute groups become references; anonymous models are expanded by
                // writeAttributes.
                case 4: // attribute group
                    if (component.getName() != null) {
                        e = qualifiedName("attributeGroup", xsdPrefixNamespace);
                        writeComponentAttributes(e, component);
                        writeAttribute(refName, serializedName(component));
                        writeAnnotation(component);
                        endElement(qualifiedName("attributeGroup", xsdPrefixNamespace));
                    }
                    break;

                case 5:
                case 10:
                    break;

                // Attribute wildcards carry no occurrence bounds, hence includeOccurs false.
                case 7: // attribute wildcard
                    e = qualifiedName("anyAttribute", xsdPrefixNamespace);
                    writeComponentAttributes(e, component);
                    writeWildcard((SmWildcard) component, false);
                    writeAnnotation(component);
                    endElement(e);
                    break;

                // Enumeration facets of SmTypeFacetEnumeration expand to one element per value,
                // each using the matching entry of cmps for its name, meta data and annotation, so
                // cmps needs at least as many entries as values. Other facets write one element
                // with value and, when set, fixed.
                case 8: // type facet
                    SmTypeFacet facet = (SmTypeFacet) component;
                    String facetName = facet.getName();
                    if (SmTypeFacet.FACET_ENUM_NAME.equals(facetName)) {
                        if (facet instanceof SmTypeFacetEnumeration) {
                            XmlTypedValue[] values = ((SmTypeFacetEnumeration) facet).getEnumerationValues();
                            SmComponent[] cmps = ((SmTypeFacetEnumeration) facet).getSmComponentValues();
                            for (int i = 0; i < values.length; i++) {
                                XmlTypedValue tv = values[i];

                                String value = tv.getSerializedForm(writer);
                                writeEnumerationValue(cmps[i], value, false);
                            }
                        } else {
                            writeEnumerationValue(facet, facet.getStringValue(), facet.isFixed());
                        }
                    } else {
                        // Write out a facet with no meta information and no
                        // annotations...
                        writeEnumerationValue(facet, facet.getStringValue(), facet.isFixed());
                    }
                    break;

                default:
                    // Unhandled component types are reported on standard error and write nothing.
                    System.err.println("Ref " + component.getName() + " Cat: " + component.getComponentType());
                }
            } catch (SAXException e1) {
                throw new SmException(e1);
            }
        }

		/**
		 * The element is named after the component, e.g. enumeration or a facet name, so tv has to
		 * carry a facet name.
		 */
		private void writeEnumerationValue(SmComponent tv, String value, boolean isFixed) throws SAXException {
		    ExpandedName faceRefName = qualifiedName(tv.getName(), xsdPrefixNamespace);
			writeComponentAttributes(faceRefName, tv);
		    writeAttribute(expandedNameOf("value"), value);
		    if (isFixed) {
		    	writeAttribute(expandedNameOf("fixed"), "true");
		    }
		    writeAnnotation(tv);
		    endElement(faceRefName);
		}
        
        /**
         * Push comes before the write so the stack and the serializer stay in step.
         */
        private void startElement(ExpandedName name) throws SAXException {
            this.elementStack.push(name);        
            writer.startElement(name, null, null);
        }
        
        /**
         * Pops and closes elements until name is closed, so one call can close a whole nest.
         * Example: stack [schema, complexType, sequence] and endElement(complexType) closes
         * sequence, then complexType. Precondition: name is on the stack, matched with
         * ExpandedName.equals.
         */
        private void endElement(ExpandedName name) throws SAXException {
            ExpandedName topName;
            do { 
                topName = (ExpandedName) elementStack.pop();
                writer.endElement(topName, null, null);
            } while (!name.equals(topName));        
        }

        /**
         * Writes nothing when there are no member types. For list a named item type becomes
         * itemType; for union named members are space-joined into memberTypes. Anonymous members
         * are collected and written as nested types after the attributes. Example: union of
         * xs:int, xs:date and one anonymous type gives memberTypes="xs:int xs:date" and one nested
         * simpleType.
         */
        private void writeUnionOrList(SmType component, int derivationType) throws SmException, SAXException {
            Iterator members = component.getMemberTypes();
            if (!members.hasNext()) {
                return;
            }
            
            ExpandedName name = qualifiedName(derivedTypeNames[derivationType], xsdPrefixNamespace);
            
            writeComponentAttributes(name, component);
            
            StringBuffer memberTypes = new StringBuffer();
            List defs = null;
            do {
                SmType memberType = (SmType) members.next();
                if (memberType.getName() == null) {
                    if (defs == null) {
                        defs = new ArrayList();
                    }
                    defs.add(memberType);
                } else {
                    if (derivationType == COMPOSITOR_ZERO) {
                        writeAttribute(itemTypeAttribute, serializedName(memberType));
                    } else {
                        if (memberTypes.length() != 0) memberTypes.append(' ');
                        memberTypes.append(serializedName(memberType));
                    }
                }
            } while (members.hasNext());
            
            if (COMPOSITOR_ONE == derivationType) {
                writeAttribute(expandedNameOf("memberTypes"), memberTypes.toString());
            }

            if (defs != null) {
                for (int i = 0; i < defs.size(); i++) {
                    visitType((SmType) defs.get(i));
                }
            }
            
            ExpandedName unionOrListName = qualifiedName(derivedTypeNames[derivationType], xsdPrefixNamespace);
            endElement(unionOrListName);
        }

        /**
         * Starts owner, then writes the foreign attributes that match the configured wildcard; the
         * element is started even when foreign attributes are disabled, so callers rely on it to
         * open component elements.
         */
        protected void writeForeignAtts(ExpandedName owner, Iterator atts) throws SAXException {
            startElement(owner);

            if (options.foreignAttributesWildcard == null) {
                // No attributes.
                return;
            }

            while (atts.hasNext()) {
                SmMetaForeignAttribute att = (SmMetaForeignAttribute) atts.next();

                if (SmSupport.matches(options.foreignAttributesWildcard, att.getNamespace())) {
                    writeAttribute(att.getExpandedName(), att.getValue());
                }
            }
        }
        
        /**
         * Declares the namespace context carried by a foreign attribute so its prefix resolves
         * where it is written.
         */
        private void writeMetaNamespaces(SmMetaInfo mi) throws SAXException {
            NamespaceContext namespaceContext = mi.getNamespaceContext();
            writeNamespaceDecls(namespaceContext);
        }

        /**
         * Declares each prefix of the context, with declarePrefix skipping bindings the writer
         * already has; an unresolvable prefix aborts with a SAXException.
         */
        private void writeNamespaceDecls(NamespaceContext namespaceContext)
                throws SAXException {
            Iterator prefixes = namespaceContext.getPrefixes();
            try {
                while (prefixes.hasNext()) {
                    String prefix = (String) prefixes.next();
                    String ns = namespaceContext.getNamespaceURIForPrefix(prefix);
                    declarePrefix(prefix, ns, writer);
                }
            } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                throw new SAXException("Undeclared prefix", e);
            }
        }
        
        /**
         * Only foreign attributes matching the wildcard get their namespaces declared, the same
         * ones writeForeignAtts will write; with foreign attributes disabled nothing is declared.
         */
        private void writeForeignAttributeDecls(Iterator atts) throws SAXException {
            if (!atts.hasNext() || options.foreignAttributesWildcard == null) {
                return;
            }
            do {
                SmMetaForeignAttribute att = (SmMetaForeignAttribute) atts.next();
                if (SmSupport.matches(options.foreignAttributesWildcard, att.getNamespace())) {
                    writeMetaNamespaces(att);    
                }
            } while (atts.hasNext());
        }
        
        /**
         * Parallel lists from DesignTime: uris.get(i) is the namespace for prefs.get(i), so uris
         * needs at least as many entries as prefs.
         */
        private void writePrefixMappings(List prefs, List uris) throws SAXException {
            if (prefs == null) {
                return;
            }

            int n = prefs.size();
            for (int i = 0; i < n; i++) {
                declarePrefix((String)prefs.get(i), (String)uris.get(i), writer);
            }
        }

        /**
         * Shared opening for component elements: declares namespaces, starts the element with
         * matching foreign attributes, then writes the design-time id. Namespaces come from the
         * foreign attributes when there are any; the DesignTime's stored prefix lists are used
         * only when there are none.
         */
        private void writeComponentAttributes(ExpandedName name,
                SmComponent component) throws SAXException {

            // The cast requires each component passed here to be a MutableComponent.
            DesignTime pd = ((MutableComponent) component)
                    .getDesignTime();

            // Write out TNS declarations.
            Iterator meta = component.getMetaForeignAttributes();
            if (meta.hasNext()) {
                // First namespaces ...
                writeForeignAttributeDecls(meta);
            } else {
                // Write out oddities.
                if (pd != null) {
                    List prefs = pd.getPrefixes();
                    List uris = pd.getURIs();
                    writePrefixMappings(prefs, uris);
                }
            }
            
            writeForeignAtts(name, component.getMetaForeignAttributes());
            
            if (pd != null) {
                writeAttributeIfNotNull(idAttribute, pd.getId());
            }
        }

        /**
         * Components without an annotation write nothing.
         */
        protected void writeAnnotation(SmComponent component) throws SAXException {
            SmAnnotation ann = component.getAnnotation();
            if (ann != null) {
                writeAnnotationNode((SmAnnotation) ann);
            }
        }

        /**
         * The annotation's stored XML tree is replayed into the writer as child content of the
         * open element.
         */
        private void writeAnnotationNode(SmAnnotation ann) throws SAXException {
            ((XmlTreeNode3) ann.getNode()).content(writer);
        }
    }
}
