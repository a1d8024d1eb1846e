/*
 * Serializes an in-memory XML Schema model, either a whole SmSchema or a single namespace
 * fragment, as XSD markup sent to a streaming XmlContentSerializer. XSDWriter holds a WriterState
 * of options set through setProperty. Each write call builds a fresh SchemaVisitor that shares
 * that state, hands it to the model's accept method, and turns SmException into SAXException. The
 * visitor opens the schema element in writeSchemaStart, then emits one element per component as
 * the superclass walks them, keeping its own stack of open tags so endTag can close everything
 * down to a named element. Particle bounds travel through the visitor's minOccurs and maxOccurs
 * fields: they are set just before a term is written and reset to -1 afterwards.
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
import com.tibco.xml.schema.parse.xsd.XSDLSchemaContentHandler;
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
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Public entry point. All options live in the single WriterState instance, and every write builds
 * a new SchemaVisitor over that same instance, so options set once apply to later writes. State
 * the visitor stores there, such as the form defaults and the import iterator, also stays behind
 * between writes.
 */
public class XSDWriter {

    /**
     * The two-argument getLocation is consulted only for imports taken from a cache-aware
     * fragment, and only when the one-argument DeclareImports path was not used. That happens when
     * the import already carries a location, or when no plain declarer is set.
     */
    public interface DeclareImportsTns extends DeclareImports {
        /**
         * @param importNSURI import namespace URI
         * @param location location specified in the XSD document
         * @return the location to write to the XSD document, from importNSURI
         */
        public String getLocation(String importNSURI, String location);
    }

    /**
     * An interface that allows control over import declarations.
     * @see com.tibco.xml.schema.SmSchema#getLocation()
     */
    public interface DeclareImports {
        /**
         * Provides a value for an import directive from its namespace.
         * @param importNSURI import namespace URI
         * @return the schema location to write, or null for none.
         */
        public String getLocation(String importNSURI);

        /**
         * @param importNSURI import namespace URI
         * @return true if import nsURI is to be declared
         */
        public boolean declareImport(String importNSURI);
    }

    /**
     * An interface that allows control over include declarations.
     * @see com.tibco.xml.schema.SmSchema#getLocation()
     */
    public interface DeclareIncludes {
        /**
         * Gets the location.
         * @param location The include location.
         * @return returns null if the include should not be written.
         */
        public String getLocation(String location);
    }


    /**
     * The options start at WriterState's defaults: sorted output and a default wildcard that lets
     * foreign attributes through.
     */
    public XSDWriter() {
        settings = new WriterState();
    }

    /**
     * Shared by every SchemaVisitor this writer creates. The visitor writes to it as well as
     * reading it, so one XSDWriter should not run two writes at the same time.
     */
    private final WriterState settings;

    /**
     * Property keys accepted by setProperty and getProperty. NAMESPACECTX and PREFIXMAP are
     * treated as the same key by both methods.
     */
    public static final String EFD = "com.tibco.xml.util.XSDWriter.Qualified-elementFormDefault";
    public static final String AFD = "com.tibco.xml.util.XSDWriter.Qualified-attributeFormDefault";
    public static final String IMPORT = "com.tibco.xml.util.XSDWriter.DeclareImports";
    public static final String INCLUDE_LOCS = "com.tibco.xml.util.XSDWriter.IncludeLocs";
    public static final String INCLUDES = "com.tibco.xml.util.XSDWriter.Includes";
    public static final String PREFIXMAP = "com.tibco.xml.util.XSDWriter.PrefixMapIntf";
    public static final String NAMESPACECTX = "com.tibco.xml.util.XSDWriter.NamespaceContext";
    public static final String PREFERRED_NAMESPACECTX = "com.tibco.xml.util.XSDWriter.PreferredNamespaceContext";

    public static final String FOREIGNATT = "com.tibco.xml.util.XSDWriter.ForeignAttributes";

    public static final String FOREIGNATT_WILDCARD = "com.tibco.xml.util.XSDWriter.ForeignAttributesWildcard";
    /**
     * Controls whether or not the components are written sorted.
     */
    public static final String SORTED = "com.tibco.xml.util.XSDWriter.Sorted";

    /**
     * Writes the fragment without an XML declaration and with indentation. An IOException that the
     * serializer wrapped in a SAXException is unwrapped and rethrown as is; any other SAXException
     * becomes a RuntimeWrapException. The writer is flushed even when writing fails.
     */
    public void write(SmSchemaFragment node, Writer w) throws IOException {
        DefaultXmlContentSerializer xsl = new DefaultXmlContentSerializer(w, null);
        xsl.setOmitXmlDeclaration(Boolean.TRUE);
        xsl.setIndent(Boolean.TRUE);
        try {
            write(node, xsl);
        } catch (SAXException e) {
            if (e.getException() instanceof IOException) {
                throw (IOException) e.getException();
            }
            throw new RuntimeWrapException(e);
        } finally {
            w.flush();
        }
    }

    /**
     * @param schema
     * @param writer
     * @param namespaces the list of namespaces to declare in import directives.
     * @throws IOException
     */
    public void write(SmSchema schema, Writer writer, ListIterator namespaces) throws IOException {
        // Every SAXException, including one that wraps an IOException, leaves as a
        // RuntimeWrapException around the unwrapped cause. Only IOExceptions thrown directly by
        // the Writer escape as IOException.
        try {
            DefaultXmlContentSerializer out = new DefaultXmlContentSerializer(writer, null);
            out.setOmitXmlDeclaration(Boolean.TRUE);
            out.setIndent(Boolean.TRUE);
            write(schema, out, namespaces);
        } catch (SAXException e) {
            throw new RuntimeWrapException(Debug.unwrapException(e.getException()));
        } finally {
            writer.flush();
        }
        writer.flush();
    }

    /**
     * @param schema
     * @param contentHandler
     * @param namespaces the list of namespaces to declare in import directives.
     */
    public void write(SmSchema schema, SXEContentHandler contentHandler, ListIterator namespaces) {
        // Adapts the SXE handler to the XmlContentSerializer interface so the same visitor code
        // path can drive it. Serialization errors come out unchecked.
        XmlContent2SXEContentHandler out = new XmlContent2SXEContentHandler(contentHandler);
        try {
            writer(schema, out, namespaces);
        } catch (SAXException e) {
            throw new RuntimeWrapException(e);
        }
    }

    /**
     * Uses the default XML version of 1.0.
     */
    public void writeXmlHeader(Writer w, String encoding) throws IOException {
        writeXmlHeader(w, encoding, null);
    }

    /**
     * Writes the declaration straight to the Writer with single-quoted values. The encoding name
     * is first normalized by XMLStreamReader, and a null version becomes "1.0".
     */
    public static void writeXmlHeader(Writer writer, String encoding, String xmlVersion) throws IOException {
        writer.write("<?xml version='");
        writer.write(xmlVersion==null? "1.0": xmlVersion);
        writer.write("' encoding='");
        writer.write(XMLStreamReader.getXMLEncodingName(encoding));
        writer.write("'?>\n");
    }

    @SuppressWarnings("unchecked")
    public void writer(SmSchema node, XmlContentSerializer out, ListIterator namespaces) throws SAXException {
        write(node, out, namespaces);
    }


    /**
     * (Re)write a schema dependency document.
     * @param schema
     * @param out
     * @param namespaces the list of namespaces to declare in import directives.
     * @throws SAXException
     */
    @SuppressWarnings("unchecked")
    public void write(SmSchema schema, XmlContentSerializer out, ListIterator namespaces) throws SAXException {
        // The iterator is kept in the shared settings. writeSchemaStart reads it forward once to
        // declare prefixes, rewinds it, and reads it again to emit the import elements, so it must
        // support previous(). It is left exhausted afterwards.
        settings.importNamespaces = namespaces;
        SchemaVisitor visitor = new SchemaVisitor(out, settings);

        try {
            // The SmSchema's accept dispatches to SchemaVisitor.visitSchema, which writes the
            // whole document.
            schema.accept(visitor);
        } catch (SmException e) {
            throw new SAXException(e.getMessage(), e);
        }
    }

    /**
     * (Re)write a schema document.
     * @param schemaNode
     * @param out
     * @throws SAXException
     */
    @SuppressWarnings("unchecked")
    public void write(SmSchemaFragment schemaNode, XmlContentSerializer out) throws SAXException {
        // Fragment writes reuse whatever import iterator an earlier schema write left in settings.
        // visitNamespace marks the visit as cache-aware, though, so imports come from the fragment
        // itself and that iterator is not read.
        SchemaVisitor visitor = new SchemaVisitor(out, settings);
        try {
            schemaNode.accept(visitor);
        } catch (SmException e) {
            throw new SAXException(e.getMessage(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static void writeNamespaces(XmlContentSerializer out, NamespaceContext namespaceCtx) throws SAXException {
        for (Iterator prefixes = namespaceCtx.getPrefixes(); prefixes.hasNext();) {
            String prefix = (String) prefixes.next();
            try {
                String uri = namespaceCtx.getNamespaceURIForPrefix(prefix);
                if (NoNamespace.isNoNamespaceURI(uri) && "".equals(prefix) ||
                        "xml".equals(prefix) || "xmlns".equals(prefix)) {
                    continue;
                }
                writePrefixMapping(prefix, uri, out);
            } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                throw new SAXException("Invalid namespaceContext", e);
            }
        }
    }

    /** If the prefix is not already mapped to the given uri, then declare a new mapping.
     * @param prefix
     * @param uri
     * @param out
     * @throws SAXException
     */
    private static void writePrefixMapping(String prefix, String uri, XmlContentSerializer out) throws SAXException {
        // If the serializer has never seen the prefix, the lookup throws and the mapping is
        // declared. If the prefix is bound to the same URI, or both URIs count as no namespace,
        // nothing is written, which avoids a redundant xmlns attribute.
        try {
            String existingUri = out.getNamespaceURIForPrefix(prefix);

            if (uri != null && uri.equals(existingUri) || NoNamespace.isNoNamespaceURI(uri) && NoNamespace.isNoNamespaceURI(existingUri)) {
                return;
            }
        } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
            // carry on
        }

        out.prefixMapping(prefix, uri);
    }

    // find a prefix that doesn't map to some other URI.
    private static void declareNamespacePrefix(String namespaceURI,
                                           XmlContentSerializer out,
                                           NamespaceContext namespaceCtx,
                                           String proposedPrefix) throws SAXException {
        // Does nothing when the serializer already has some prefix for the URI, or when the URI is
        // no namespace. Otherwise the preferred context's prefix is tried first, then the proposed
        // one, then "ns0". While the candidate is taken, the counter produces ns1, ns2 and so on.
        // For example, with a proposed "xs" already bound elsewhere and ns1 free, the URI is
        // mapped to ns1.
        try {
            out.getPrefixForNamespaceURI(namespaceURI);
        } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
            if (NoNamespace.isNoNamespaceURI(namespaceURI)) {
                return;
            }
            String prefix;
            try {
                prefix = namespaceCtx.getPrefixForNamespaceURI(namespaceURI); // ideal
            } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e1) {
                prefix = proposedPrefix;
            }
            int index = 0;
            if (prefix == null) {
                prefix = "ns0";
            }
            while (true) {
                if (knownPrefix(out, prefix)) {
                    ++index;
                    prefix = "ns" + index; //$NON-NLS-1$
                    continue;
                }
                break;
            }
            out.prefixMapping(prefix, namespaceURI);
        }
    }

    
    /**
     * Returns false only when the resolver throws because the prefix is unbound, or when the
     * prefix is empty and bound to null. For a non-empty prefix, any successful lookup counts as
     * taken.
     */
    protected static boolean knownPrefix(PrefixToNamespaceResolver ctx, String prefix) {
        try {
            if (null != ctx.getNamespaceURIForPrefix(prefix) || prefix.length() > 0) {
                return true;
            }
        } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
        }
        return false;
    }

    /**
     * Each key expects a specific value type, and a wrong type fails with ClassCastException. For
     * the keys stored as primitive booleans, a null value fails on unboxing. An unknown key throws
     * IllegalArgumentException carrying the key.
     */
    public void setProperty(String key, Object value) throws IllegalArgumentException, ClassCastException {
        if (AFD.equals(key)) { //$NON-NLS-1$
            settings.attributeFormDefault = (Boolean) value;
        } else if (EFD.equals(key)) { //$NON-NLS-1$
            settings.elementFormDefault = (Boolean) value;
        } else if (IMPORT.equals(key)) {
            // The Tns variant is detected from the same object, so a DeclareImportsTns value fills
            // both fields. Setting a plain declarer clears any earlier Tns declarer.
            settings.importDeclarer = (DeclareImports) value;
            if (value instanceof DeclareImportsTns) {
                settings.importDeclarerTns = (DeclareImportsTns) value;
            } else {
                settings.importDeclarerTns = null;
            }
        } else if (INCLUDES.equals(key)) {
            // can't override a non-null includeLocator.
            if (settings.includeLocator == null) {
                // Once an include locator is set, INCLUDES is ignored, so includes stay on.
                settings.includes = (Boolean) value;
            }
        } else if (INCLUDE_LOCS.equals(key)) {
            // A non-null locator switches includes on. A null locator clears the locator but
            // leaves the includes flag as it was.
            settings.includeLocator = (DeclareIncludes) value;
            if (value != null) {
                settings.includes = true;
            }
        } else if (NAMESPACECTX.equals(key) || PREFIXMAP.equals(key)) { //$NON-NLS-1$
            // The given context is wrapped in a new DefaultNamespaceContext, so the writer's view
            // is separate from the caller's object.
            settings.namespaceContext = new DefaultNamespaceContext((NamespaceContext)value);
        } else if (PREFERRED_NAMESPACECTX.equals(key)) { //$NON-NLS-1$
            settings.preferredNamespaces = new DefaultNamespaceContext((NamespaceContext)value);
        } else if (FOREIGNATT_WILDCARD.equals(key)) {
            settings.foreignAttributes = (SmWildcard)value;
        } else if (FOREIGNATT.equals(key)) {
            // True installs a default-constructed wildcard; false sets it to null, which makes
            // writeForeignAttributes and scheduleComponents skip every foreign attribute.
            if (((Boolean)value).booleanValue()) {
                settings.foreignAttributes = new DefaultWildcard();
            } else {
                settings.foreignAttributes = null;
            }
        } else if (SORTED.equals(key)) {
            settings.sorted = ((Boolean)value).booleanValue();
        } else {
            throw new IllegalArgumentException(key);
        }
    }

    /**
     * Form defaults that were never set are reported as qualified elements and unqualified
     * attributes. These are the same fallbacks writeSchemaStart uses when the schema gives no
     * value. Namespace contexts are returned as snapshots rather than as the live objects.
     */
    public Object getProperty(String key) throws IllegalArgumentException {
        if (EFD.equals(key)) {
            return settings.elementFormDefault == null?Boolean.TRUE:settings.elementFormDefault;
        } else if (AFD.equals(key)) {
            return settings.attributeFormDefault == null?Boolean.FALSE:settings.attributeFormDefault;
        } else if (IMPORT.equals(key)) {
            return settings.importDeclarer;
        } else if (INCLUDES.equals(key)) {
            return toBoolean(settings.includes);
        } else if (INCLUDE_LOCS.equals(key)) {
            return settings.includeLocator;
        } else if (NAMESPACECTX.equals(key) || PREFIXMAP.equals(key)) { //$NON-NLS-1$
            return settings.namespaceContext.snapshot();
        } else if (PREFERRED_NAMESPACECTX.equals(key)) { //$NON-NLS-1$
            return settings.preferredNamespaces.snapshot();
        } else if (FOREIGNATT.equals(key)) {
            return toBoolean(settings.foreignAttributes != null);
        } else if (FOREIGNATT_WILDCARD.equals(key)) {
            return settings.foreignAttributes;
        } else if (SORTED.equals(key)) {
            return toBoolean(settings.sorted);
        } else {
            throw new IllegalArgumentException(key);
        }
    }

    /**
     * Maps a primitive to the shared Boolean constants.
     */
    private static Boolean toBoolean(boolean b) {
        return b ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Options plus per-document values. The visitor writes elementQualified, attributeQualified,
     * blockDefault and finalDefault while starting each schema, and reads them for every component
     * after that.
     */
    private static class WriterState {

        WriterState() {
            foreignAttributes = new DefaultWildcard();
        }

        /**
         * Null means the schema's own setting is used; a non-null value overrides it.
         */
        Boolean elementFormDefault = null;
        Boolean attributeFormDefault = null;
        /**
         * The effective form defaults chosen in writeSchemaStart, used when deciding whether a
         * local element or attribute needs an explicit form attribute.
         */
        boolean elementQualified, attributeQualified;
        DeclareImports importDeclarer;
        DeclareImportsTns importDeclarerTns;
        /**
         * Filter for which foreign (non-schema-namespace) attributes are written; null means none
         * are.
         */
        SmWildcard foreignAttributes;
        /**
         * Used only when the visit is not cache-aware. It must be a ListIterator of String URIs,
         * because it is read twice with a rewind in between.
         */
        ListIterator importNamespaces; // List<URI>
        MutableNamespaceContext preferredNamespaces = new DefaultNamespaceContext();
        DefaultNamespaceContext namespaceContext = new DefaultNamespaceContext();
        boolean includes;
        DeclareIncludes includeLocator;
        /**
         * These are 0 when a schema declares no blockDefault or finalDefault.
         */
        int blockDefault = 0;
        /**
         * Bit masks parsed from finalDefault and blockDefault. Derivation attributes whose bits
         * fall entirely inside these masks are not written.
         */
        int finalDefault = 0;
        boolean sorted = true;
    }

    /**
     * Writes each visited component as an XSD element. Attributes must be written while their
     * element is the latest one started: writeComponentAttrs opens the element and writes its
     * attributes, and any annotation or child content follows. Prefix mappings are issued before
     * the element they belong to is started.
     */
    private static class SchemaVisitor extends SmVisitorTns.Sorted {
        final private WriterState state;
        /**
         * Keyed by object identity. Entries are added only by isInheritedType, and visitType reads
         * them to suppress a type's name attribute.
         */
        final private IdentityHashMap writtenTypes = new IdentityHashMap();

        final private XmlContentSerializer serializer;

        /**
         * Names of the elements currently open, pushed by startTag and popped by endTag.
         */
        final private StackLight elementStack;

        private String targetNamespace = null;
        private String schemaNamespace = null;
        /**
         * When true, imports and their prefixes come from the fragment's own import list instead
         * of state.importNamespaces.
         */
        private boolean cacheAware;

        /**
         * -1 means no particle bounds are pending. visitParticle and the attribute-group loops set
         * these just before the term is written; writeOccurs and the ref writers consume and reset
         * them.
         */
        private int minOccurs = -1;
        private int maxOccurs = -1;
        /**
         * Set per schema from the component factory. In design-time mode visitType picks extension
         * or restriction without stripping inherited particles.
         */
        private boolean designTime;

        SchemaVisitor(XmlContentSerializer out, WriterState settings) {
            // Passes the sorted option to the superclass, which decides the order in which
            // components are visited.
            super(settings.sorted);
            this.serializer = out;
            this.state = settings;
            elementStack = new StackLight();
        }

        /**
         * Writes a no-namespace attribute only for a non-null value.
         */
        private void writeStringAttr(String nsLocalName, String value) throws SAXException {
            if (value != null) {
                writeAttribute(ExpandedName.makeName(nsLocalName), value);
            }
        }
        private void writeAttrIfNotNull(ExpandedName attrName, String value) throws SAXException {
            if (value!=null) {
                writeAttribute(attrName, value);
            }
        }

        /**
         * Empty typed values produce no attribute. Otherwise the value is serialized through the
         * serializer, so any QName content uses the prefixes currently in scope.
         */
        private void writeTypedValueAttr(String nsLocalName, XmlTypedValue xtv) throws SAXException {
            if (!xtv.isEmpty()) {
                writeAttribute(ExpandedName.makeName(nsLocalName), xtv.getSerializedForm(serializer));
            }
        }

        /**
         * Integer.MAX_VALUE is the model's unbounded marker, so 0 and MAX_VALUE give "0" and
         * "unbounded".
         */
        private static String occursToString(int occurs) {
            return occurs == Integer.MAX_VALUE ? "unbounded" : Integer.toString(occurs); //$NON-NLS-1$
        }

        private static ExpandedName localName(String localName) {
            return ExpandedName.makeName(localName);
        }

        private static ExpandedName qualifiedName(String ns, String localName) {
            return ExpandedName.makeName(localName, ns);
        }

        /**
         * Writes each bound only when it differs from the given default, and resets a field only
         * after writing it. For example, min 0 and max MAX_VALUE against defaults 1 and 1 give
         * minOccurs="0" maxOccurs="unbounded". A bound that equals the default stays in the field.
         */
        private void writeOccurs(int defaultMin, int defaultMax) throws SAXException {
            if (minOccurs != defaultMin) {
                writeAttribute(localName("minOccurs"), occursToString(minOccurs)); //$NON-NLS-1$
                minOccurs = -1;
            }
            if (maxOccurs != defaultMax) {
                writeAttribute(localName("maxOccurs"), occursToString(maxOccurs)); //$NON-NLS-1$
                maxOccurs = -1;
            }
        }

        /**
         * Indexed by numeric codes from the model: identity-constraint category, model-group
         * compositor, and wildcard processContents.
         */
        private final static String identityTags[] = { "key", "keyref", "unique" }; //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
        private final static String modelGroupTags[] = { "sequence", "choice", "all" }; //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
        private final static String wildcardProcessTags[] = { "lax", "strict", "skip" }; //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$

        /**
         * Produces a prefixed QName from the serializer's current mappings. A RuntimeException,
         * raised when a name cannot round-trip, becomes a SAXException so callers' error handling
         * catches it.
         */
        private String serializedName(SmComponent comp) throws SAXException {
            try {
                return comp.getExpandedName().getSerializedForm(serializer);
            } catch (RuntimeException e) {
                // thrown for non-roundtripping names
                throw new SAXException(e);
            }
        }

        /**
         * A component counts as global only if its schema's lookup by component type and name
         * returns the very same object; a local with the same name does not.
         */
        private static boolean isGlobal(SmComponent comp) {
            SmSchema schema = comp.getSchema();
            if (schema != null &&
                    comp == schema.getComponent(comp.getComponentType(), comp.getName())) {
                return true;
            }
            return false;
        }

        /**
         * A type is complex if it extends another type or has attributes or a content model.
         * Otherwise a MutableComponent's design-time marker decides when present (2 meaning
         * complex), and without one the answer comes from the base type, recursively. Non-mutable
         * types with none of these are simple.
         */
        private static boolean isComplex(SmType type) {
            // derivation method 1 is extension
            if (type.getDerivationMethod() == 1 ||
                    type.getAttributeModel() != null || type.getContentModel() != null) {
                return true;
            }
            if (type instanceof MutableComponent) {
                DesignTime dt = ((MutableComponent)type).getDesignTime();
                if (dt!=null) {
                    return (dt.getComplexSimpleType()==2);
                }
                SmType baseType = type.getBaseType();
                if (baseType != null) {
                    return isComplex(baseType);
                }
            }
            return false;
        }

        /**
         * With defaultForeign false, a component with no namespace is never foreign. In every
         * other case it is foreign when its namespace differs from the target namespace, compared
         * in a null-aware way.
         */
        private boolean isForeignNamespace(SmComponent comp, boolean defaultForeign) {
            String namespaceURI = comp.getNamespace();
            if (namespaceURI == null && !defaultForeign) {
                return false;
            }
            return !SmSupport.equalStrings(targetNamespace, namespaceURI);
        }

        /**
         * Writes processContents and namespace on the element that is already open. Occurrence
         * bounds are written only for element wildcards. Any SAXException is turned into
         * SmException.
         */
        private void writeWildcard(SmWildcard any, boolean writeOccurs) throws SmException {
            try {
                if (writeOccurs) {
                    writeOccurs(1, 1);
                }
                writeAttribute(localName("processContents"), wildcardProcessTags[any.getProcessContents()]); //$NON-NLS-1$

                String wns;
                // A DefaultWildcard renders its own namespace list. Other wildcards are rebuilt
                // from their prohibited and allowed sets below.
                if (!(any instanceof DefaultWildcard)) {
                    // tune the namespaces a bit
                    String schemaNS = any.getSchema().getNamespace();

                    StringBuffer sb = new StringBuffer();
                    Iterator iterator = any.getProhibitedNamespaces();
                    // Only the first prohibited namespace is read, and it must be the schema's own
                    // namespace to be written as "##other". For example, prohibited [urn:a] in a
                    // schema for urn:a, with allowed [null], gives "##other ##local".
                    if (iterator.hasNext()) {
                        String elt = (String)iterator.next();
                        if (SmSupport.equalStrings(elt, schemaNS)) {
                            sb.append("##other");
                        } else { // only the schema's own namespace can be prohibited
                            throw new SmException("Wildcard's prohibited ns \""+elt+"\" doesn't match schema's ns \""+schemaNS+'\"');
                        }
                    }
                    iterator=any.getAllowedNamespaces();
                    while (iterator.hasNext()) {
                        if (sb.length() != 0) { sb.append(' '); }
                        String uri = (String)iterator.next();
                        if (uri == null) {
                            uri = "##local"; //$NON-NLS-1$
                        } else {
                            if (SmSupport.equalStrings(uri, schemaNS)) {
                                uri = schemaNS;
                            }
                        }
                        sb.append(uri);
                    }
                    // A wildcard with neither prohibited nor allowed namespaces is written as
                    // "##any".
                    if (sb.length() == 0) {
                        sb.append("##any"); //$NON-NLS-1$
                    }
                    wns = sb.toString();
                } else {
                    wns = ((DefaultWildcard)any).toStringXSD();
                }
                writeAttribute(namespaceAttr, wns);
            } catch (SAXException e) {
                throw new SmException(e);
            }
        }

        /**
         * Attributes that only global declarations may carry (abstract, substitutionGroup, final)
         * are written only when global is true. block, nillable, fixed and default apply to both
         * global and local elements. The final mask 3 and block mask 7 are the full sets passed to
         * writeDerivationAttr.
         */
        private void writeElementAttrs(SmElement elem, boolean global) throws SAXException {
            if (global) {
                if (elem.isAbstract()) {
                    writeAttribute(localName("abstract"), "true"); //$NON-NLS-1$ //$NON-NLS-2$
                }
                if (elem.getSubstitutionGroup() != null) {
                    writeAttribute(localName("substitutionGroup"), serializedName(elem.getSubstitutionGroup())); //$NON-NLS-1$
                }
                writeDerivationAttr("final", elem.getAllowedDerivation(), 3, state.finalDefault); //$NON-NLS-1$
            }
            writeDerivationAttr("block", elem.getAllowedSubstitution(), 7, state.blockDefault); //$NON-NLS-1$
            if (elem.isNillable()) {
                writeAttribute(localName("nillable"), "true"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            writeTypedValueAttr("fixed", elem.getFixedTypedValue()); //$NON-NLS-1$
            writeTypedValueAttr("default", elem.getDefaultTypedValue()); //$NON-NLS-1$
        }

        @Override
        public void visitNamespace(SmNamespace namespace) throws SmException {
            // The cast requires the namespace to be a DefaultSchemaFragment. When the owning
            // document is not a DefaultSchema, the 2001 XML Schema namespace is assumed for all
            // schema element names.
            DefaultSchemaFragment namespaceNode = (DefaultSchemaFragment) namespace;
            TnsDocument tnsDocument = namespaceNode.getDocument();
            XSDLSchema schema=null;
            if (tnsDocument instanceof DefaultSchema) {
                DefaultSchema defaultSchema = (DefaultSchema)tnsDocument;
                schemaNamespace = defaultSchema.getFlavor().getNamespace();
                if (tnsDocument instanceof XSDLSchema) {
                    schema=(XSDLSchema) defaultSchema;
                }
            } else {
                schemaNamespace = "http://www.w3.org/2001/XMLSchema"; // default to this one.
            }

            // A fragment always lists its own imports, so imports come from it rather than from
            // the caller's namespace list.
            cacheAware = true;

            try {
                // Opens the schema element and its imports. The superclass then visits each
                // component, and the final endTag also closes anything still open inside the
                // schema element.
                writeSchemaStart(namespaceNode, namespaceNode, namespaceNode.getMetaForeignAttributes(), namespaceNode.getAnnotations(), schema);
                super.visitNamespace(namespaceNode);
                endTag(qualifiedName("schema", schemaNamespace)); //$NON-NLS-1$
            } catch (SAXException e) {
                throw new SmException(e.getMessage(), e);
            }
        }

        @Override
        public void visitSchema(SmSchema schemaNode) throws SmException {
            schemaNamespace = schemaNode.getFlavor().getNamespace();

            // Cache-aware only when the component factory chain is a MutableComponentFactoryTNS
            // that reports it caches by target namespace. Otherwise imports come from the caller's
            // iterator.
            cacheAware = schemaNode instanceof MutableSchema && ((MutableSchema)schemaNode).getComponentFactory() instanceof MutableComponentFactoryTNS && ((MutableComponentFactoryTNS)((MutableSchema)schemaNode).getComponentFactory()).isTargetNamespaceCacheAware();

            try {
                XSDLSchema schema;
                if (schemaNode instanceof XSDLSchema) {
                    schema=(XSDLSchema) schemaNode;
                } else {
                    schema=null;
                }
                // The cast requires the schema to also be a TnsDocument. Its single fragment
                // supplies the import list.
                writeSchemaStart(schemaNode, ((TnsDocument) schemaNode).getSingleFragment(), schemaNode.getMetaForeignAttributes(), schemaNode.getAnnotations(), schema);
                super.visitNamespace(schemaNode);
                endTag(qualifiedName("schema", schemaNamespace)); //$NON-NLS-1$
            } catch (SAXException e) {
                throw new SmException(e.getMessage(), e);
            }
        }

        @Override
        public void visitInclude(TnsInclude include) throws SmException {
            // An include element is written only when includes are enabled and the location,
            // possibly remapped by the locator, is non-null. Otherwise control falls through to
            // the superclass's include handling.
            if (state.includes) {
                String location = include.getLocation();
                if (state.includeLocator != null) {
                    location = state.includeLocator.getLocation(location);
                }
                if (location != null) {
                    try {
                        ExpandedName nodeName = qualifiedName("include", schemaNamespace);
                        startTag(nodeName);
                        writeAttribute(localName("schemaLocation"), location); //$NON-NLS-1$
                        if(include instanceof TnsIncludeImpl) {
                            writeIncludeExtras((TnsIncludeImpl)include);
                        }
                        endTag(nodeName);
                    } catch (SAXException e) {
                        throw new SmException(e);
                    }
                    return;
                }
            }
            super.visitInclude(include);
        }

        /**
         * Writes the include's foreign attributes before its annotation, because attributes must
         * precede any child content of the element that is open.
         */
        private void writeIncludeExtras(TnsIncludeImpl include) throws SAXException {
            Iterator fnas=include.getFNAs();
            while(fnas.hasNext()) {
                Map.Entry fna=(Map.Entry) fnas.next();
                serializer.attribute((ExpandedName)fna.getKey(), (String)fna.getValue(), null);
            }
            Object na=include.getAnnotation();
            if(na!=null) {
                ((XmlTreeNode3)na).content(serializer);
            }
        }


        private void writeSchemaStart(SmNamespace namespaceNode,
                TnsFragment singleFragment, Iterator metaForeignAttrs, Iterator annotation, XSDLSchema schema)
                throws SAXException {
            // Every schema start resets the target namespace, designTime and the stored block and
            // final masks, so nothing carries over from a previous document.
            targetNamespace = namespaceNode.getNamespace();
            String id = null,
                   version = null;
            Boolean elementFormQualified = null,
                    attributeFormQualified = null;
            String finalDefault = null;
            String blockDefault = null;
            NamespaceContext namespaceContext = null;

            designTime = false;
            if (schema != null) {
                MutableComponentFactory cf = schema.getComponentFactory();
                if (cf instanceof MutableComponentFactoryTNS && (((MutableComponentFactoryTNS) cf).isDesignTime())) {
                    designTime = true;
                }
                id = schema.getId();
                version = schema.getVersion();
                finalDefault = schema.getDefaultFinal();
                blockDefault = schema.getDefaultBlock();
                namespaceContext = schema.getNamespaceContext();
                elementFormQualified = schema.isElementFormQualified() ? Boolean.TRUE : Boolean.FALSE;
                attributeFormQualified = schema.isAttributeFormQualified() ? Boolean.TRUE : Boolean.FALSE;
            }
            // The foreign attributes are copied because the iterator is needed twice: once to
            // declare their namespaces and once to write them.
            Collection metaForeignAttributes = new ArrayList();
            Iterators.fillCollection(metaForeignAttributes, metaForeignAttrs);

            // All prefix declarations are made before writeForeignAttributes starts the schema
            // element, so they appear as xmlns attributes on it. Declaration order matters: the
            // schema's own context comes first, then foreign-attribute namespaces, configured
            // mappings, the XSD namespace (preferably "xs"), import namespaces, and finally the
            // target namespace (preferably "tns").
            if (namespaceContext != null) {
                writeNamespaceDecls(namespaceContext);
            }

            scheduleComponents(metaForeignAttributes.iterator());

            writeNamespaces(serializer, state.namespaceContext);

            declareNamespacePrefix(schemaNamespace, serializer, state.preferredNamespaces, "xs");

            if (cacheAware) {
                Iterator imports = singleFragment.getImports();
                while (imports.hasNext()) {
                    TnsImport imp = (TnsImport) imports.next();
                    String uri = imp.getNamespaceURI();
                    if (state.importDeclarer == null || state.importDeclarer.declareImport(uri)) {
                        declareNamespacePrefix(uri, serializer, state.preferredNamespaces, null);
                    }
                }
            } else if (state.importNamespaces != null) {
                // This forward pass leaves the iterator at its end; it is rewound below before the
                // import elements are written.
                while (state.importNamespaces.hasNext()) {
                    String uri = (String) state.importNamespaces.next();
                    if (state.importDeclarer == null || state.importDeclarer.declareImport(uri)) {
                        declareNamespacePrefix(uri, serializer, state.preferredNamespaces, null);
                    }
                }
            }

            String targetNS = namespaceNode.getNamespace();
            if (targetNS != null) {
                declareNamespacePrefix(targetNS, serializer, state.preferredNamespaces, "tns");
            }

            Iterator meta = metaForeignAttributes.iterator();
            ExpandedName schemaElementName = qualifiedName("schema", schemaNamespace);
            writeForeignAttributes(schemaElementName, meta);
            writeAttrIfNotNull(targetNamespaceAttr, targetNS);
            writeAttrIfNotNull(idAttr, id);
            writeAttrIfNotNull(versionAttr, version);
            // An explicit property overrides the schema. With neither set, elements default to
            // qualified and attributes to unqualified. The result is stored in state for
            // writeFormAttr.
            if (state.elementFormDefault != null) {
                state.elementQualified = state.elementFormDefault.booleanValue();
            } else {
                state.elementQualified = (elementFormQualified != null) ? elementFormQualified
                        .booleanValue() : true;
            }
            writeQualifiedAttr(elementFormDefaultAttr, state.elementQualified);

            if (state.attributeFormDefault != null) {
                state.attributeQualified = state.attributeFormDefault.booleanValue();
            } else {
                state.attributeQualified = (attributeFormQualified != null) ? attributeFormQualified
                        .booleanValue()
                        : false;
            }
            writeQualifiedAttr(attributeFormDefaultAttr, state.attributeQualified);

            writeAttrIfNotNull(blockDefaultAttr, blockDefault);
            // Remember the schema's defaults for the per-component attributes.
            if (blockDefault != null) {
                state.blockDefault = parseBlockFlags(blockDefault, 7);
            } else {
                state.blockDefault = 0;
            }

            writeAttrIfNotNull(finalDefaultAttr, finalDefault);
            if (finalDefault != null) {
                state.finalDefault = parseBlockFlags(finalDefault, 31);
            } else {
                state.finalDefault = 0;
            }


            ExpandedName importElementName = qualifiedName("import", schemaNamespace);
            if (cacheAware) {
                Iterator imports = singleFragment.getImports();
                while (imports.hasNext()) {
                    TnsImport imp = (TnsImport) imports.next();
                    String uri = imp.getNamespaceURI();
                    if (state.importDeclarer == null || state.importDeclarer.declareImport(uri)) {
                        startTag(importElementName);
                        if (!NoNamespace.isNoNamespaceURI(uri)) {
                            writeAttribute(namespaceAttr, uri);
                        }
                        String location = imp.getLocation();
                        // A missing location is asked for through the plain declarer. A present
                        // location, or the absence of a plain declarer, goes to the Tns declarer,
                        // which may replace or drop it. For example, with one object set as both
                        // declarers, an import with no location uses getLocation(uri), while an
                        // import with "a.xsd" uses getLocation(uri, "a.xsd").
                        if (state.importDeclarer != null && location == null) {
                            location = state.importDeclarer.getLocation(uri);
                        } else if (state.importDeclarerTns != null){
                            // tns aware import declarers get both uri and location
                            location = state.importDeclarerTns.getLocation(uri, location);
                        }
                        if (location != null) {
                            writeAttribute(localName("schemaLocation"), location); //$NON-NLS-1$
                        }
                        // Imports share TnsIncludeImpl with includes, so their foreign attributes
                        // and annotation are written the same way.
                        if (imp instanceof TnsIncludeImpl) {
                            writeIncludeExtras((TnsIncludeImpl) imp);
                        }
                        endTag(importElementName);
                    }
                }
            } else if (state.importNamespaces != null) {
                // Rewinds the iterator that the prefix pass consumed, so every URI is seen again.
                while (state.importNamespaces.hasPrevious()) {
                    state.importNamespaces.previous();
                }
                // no includes, just write imports
                while (state.importNamespaces.hasNext()) {
                    String uri = (String) state.importNamespaces.next();
                    if (state.importDeclarer == null || state.importDeclarer.declareImport(uri)) {
                        startTag(importElementName);
                        // A null URI stands for no namespace and produces an import without a
                        // namespace attribute. The location comes only from the declarer.
                        if (uri != null) {
                            writeAttribute(namespaceAttr, uri);
                        }
                        String location = null;
                        if (state.importDeclarer != null && (location = state.importDeclarer.getLocation(uri)) != null) {
                            writeAttribute(localName("schemaLocation"), location); //$NON-NLS-1$
                        }
                        endTag(importElementName);
                    }
                }
            }

            // Schema-level annotations come after all imports, as the first child content of the
            // schema element.
            while (annotation.hasNext()) {
                writeAnnotationContent((SmAnnotation)annotation.next());
            }
        }

        /**
         * Turns a blockDefault or finalDefault keyword list into a bit mask limited to the allowed
         * bits.
         */
        private static int parseBlockFlags(String block, int allowed) {
            return XSDLSchemaContentHandler.parseProhibitions(block, allowed, false, new boolean[1]);
        }

        private void writeQualifiedAttr(ExpandedName writeAttribute, boolean qualified) throws SAXException {
            writeAttribute(writeAttribute,  qualified ? "qualified" : "unqualified"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        @Override
        public void visitElement(SmElement element) throws SmException {
            // Only global declarations of the target namespace are written in full here; a null
            // namespace counts as foreign unless the target namespace is also null. Locals are
            // written by visitComponentRef from inside their model groups.
            if (isGlobal(element) && !isForeignNamespace(element, true)) {
                try {
                    ExpandedName elementName = qualifiedName("element", schemaNamespace);
                    writeComponentAttrs(elementName, element);
                    writeAttribute(nameAttr, element.getName());
                    writeElementAttrs(element, true);
                    SmType type = element.getType();
                    // A named type is referenced through the type attribute. An unnamed one is
                    // left to the superclass data-component visit, which comes after the
                    // annotation so that attributes precede child content.
                    if (type.getName() != null) {
                        writeAttribute(typeAttr, serializedName(type));
                    }
                    writeComponentAnnotation(element);
                    super.visitDataComponent(element);
                    // Identity constraints follow the type content inside the element.
                    writeIdentityConstraints(element);
                    endTag(elementName);
                } catch (SAXException e) {
                    throw new SmException(e);
                }
            }
        }

        @Override
        public void visitAttribute(SmAttribute attr) throws SmException {
            // Same filtering as for elements: only global attributes of the target namespace are
            // written here.
            if (isGlobal(attr) && !isForeignNamespace(attr, true)) {
                try {
                    ExpandedName attributeName = qualifiedName("attribute", schemaNamespace);
                    writeComponentAttrs(attributeName, attr);
                    SmType type = attr.getType();
                    writeAttribute(nameAttr, attr.getName());
                    writeTypedValueAttr("fixed", attr.getFixedTypedValue()); //$NON-NLS-1$
                    writeTypedValueAttr("default", attr.getDefaultTypedValue()); //$NON-NLS-1$

                    if (type.getName() != null) {
                        writeAttribute(typeAttr, serializedName(type));
                    }
                    writeComponentAnnotation(attr);
                    super.visitDataComponent(attr);
                    endTag(attributeName);
                } catch (SAXException e) {
                    throw new SmException(e);
                }
            }
        }

        @Override
        public void visitParticle(SmParticle particle) throws SmException {
            // Stores the particle's bounds for the term that the superclass visits next to write
            // and reset.
            minOccurs = particle.getMinOccurrence();
            maxOccurs = particle.getMaxOccurrence();

            super.visitParticle(particle);
        }

        @Override
        public void visitModelGroup(SmModelGroup modelGroup) throws SmException {
            try {
                String mgName = modelGroup.getName();
                // A named group is written only in its own target namespace. An anonymous group
                // with no particles produces no element at all.
                if(mgName != null) {
                    if(!SmSupport.equalStrings(targetNamespace, modelGroup.getNamespace())) {
                        return;
                    }
                    ExpandedName modelGroupName = qualifiedName("group", schemaNamespace);
                    writeComponentAttrs(modelGroupName, modelGroup);
                    writeAttribute(nameAttr, mgName);
                    writeComponentAnnotation(modelGroup);
                } else if (!modelGroup.getParticles().hasNext()) {
                    return;
                }
                // The compositor index selects sequence, choice or all. Bounds are written only
                // when both are pending, and they go on the compositor, not on the group element.
                startTag(qualifiedName(modelGroupTags[modelGroup.getCompositor()], schemaNamespace));
                if(minOccurs != -1 && maxOccurs != -1) {
                    writeOccurs(1, 1);
                }
                // A named group's annotation sits on the group element. An anonymous group's
                // annotation sits on the compositor, after its attributes.
                if (mgName == null) {
                    writeComponentAnnotation(modelGroup);
                }
                super.visitModelGroup(modelGroup);
                endTag(qualifiedName(modelGroupTags[modelGroup.getCompositor()], schemaNamespace));
                // The group wrapper is closed explicitly after its compositor.
                if(mgName != null) {
                    endTag(qualifiedName("group", schemaNamespace));
                }
            } catch (SAXException e) {
                throw new SmException(e);
            }
        }

        @Override
        public void visitWildcard(SmWildcard wildcard) throws SmException {
            try {
                ExpandedName writeNodeName = qualifiedName("any", schemaNamespace);
                writeComponentAttrs(writeNodeName, wildcard);
                writeWildcard(wildcard, true);
                writeComponentAnnotation(wildcard);
                endTag(writeNodeName);
            } catch (SAXException e) {
                throw new SmException(e);
            }
        }

        @Override
        public void visitAttributeGroup(SmAttributeGroup attrGroup) throws SmException {
            try {
                ExpandedName attributeGroupName = qualifiedName("attributeGroup", schemaNamespace);
                writeComponentAttrs(attributeGroupName, attrGroup);
                writeAttribute(nameAttr, attrGroup.getName());
                writeComponentAnnotation(attrGroup);
                // Each particle's bounds are set before its term is written and cleared right
                // after, so they cannot leak to the next particle or to the group's closing tag.
                Iterator iterator=state.sorted?sortModelGroup(attrGroup):attrGroup.getParticles();
                while(iterator.hasNext()) {
                    SmParticle particle=(SmParticle) iterator.next();
                    minOccurs=particle.getMinOccurrence();
                    maxOccurs=particle.getMaxOccurrence();
                    visitComponentRef(particle.getTerm());
                    minOccurs=maxOccurs=-1;
                }

                endTag(attributeGroupName);
            } catch (SAXException e) {
                throw new SmException(e);
            }
        }

        /**
         * Null does nothing. An anonymous attribute group has its particles written inline inside
         * the type, each with its own bounds; a named one becomes an attributeGroup ref.
         */
        protected void writeGroupParticles(SmAttributeGroup attrGroup) throws SmException {
            if(attrGroup==null) {
                return;
            }
            if(attrGroup.getName()==null) { // anonymous
                Iterator iterator=state.sorted?sortModelGroup(attrGroup):attrGroup.getParticles();
                while(iterator.hasNext()) {
                    SmParticle particle=(SmParticle) iterator.next();
                    minOccurs=particle.getMinOccurrence();
                    maxOccurs=particle.getMaxOccurrence();
                    visitComponentRef(particle.getTerm());
                    maxOccurs=minOccurs=-1;
                }
            } else {
                visitComponentRef(attrGroup);
            }
        }

        @Override
        public void visitType(SmType type) throws SmException {
            // Native types and types outside the target namespace are skipped. A local type with
            // no namespace is not treated as foreign, because isGlobal supplies the defaultForeign
            // flag.
            if (type.isNative() || isForeignNamespace(type, isGlobal(type))) {
                return;
            }
            try {
                SmAttributeGroup attrGroup = type.getAttributeModel();
                String varietyStr = type.getValueType();
                SmModelGroup modelGroup = type.getContentModel();
                ExpandedName complexContentName = null;
                ExpandedName typeModifierName = null;

                // named types are written with their name only once
                boolean isNamedType = type.getName() != null && !writtenTypes.containsKey(type);

                boolean isComplexType = isComplex(type);

                ExpandedName realTypeName = isComplexType ? qualifiedName("complexType", schemaNamespace) : qualifiedName("simpleType", schemaNamespace);
                writeComponentAttrs(realTypeName, type);

                if (isNamedType) {
                    writeAttribute(nameAttr, type.getName());
                }

                SmType baseType = type.getBaseType();
                final boolean inh = isInheritedType(type);

                // Complex types take the mixed and abstract flags, then final and block limited to
                // mask 3 and only for named types, then the annotation before any child content.
                if (isComplexType) {
                    // XSDL per-type mixed attribute
                    if(type.isMixedContent()) {
                        writeAttribute(mixedAttr, "true");
                    }

                    // XSDL per-type abstract attribute
                    if(type.isAbstract()) {
                        writeAttribute(abstractAttr, "true");
                    }

                    // XSDL per-type final & block attributes.
                    if (isNamedType) {
                        writeDerivationAttr("final", type.getAllowedDerivation(), 3, state.finalDefault);
                        writeDerivationAttr("block", type.getAllowedSubstitution(), 3, state.blockDefault);
                    }

                    writeComponentAnnotation(type);

                    // We use xs:simpleContent/xs:complexContent whenever there's a base type
                    if (baseType != null) {
                        // Outside design time, an extension drops the particles and attributes
                        // already present in the base, and a restriction keeps only the attributes
                        // that restrict the base's. Any other derivation method on a type with a
                        // base is an error.
                        if (!designTime) {
                            switch (type.getDerivationMethod()) {
                            case 1: // extension
                                typeModifierName = qualifiedName("extension", schemaNamespace);
                                // we remove particles from ourselves if they exist in the
                                // base type
                                modelGroup = SmSupport.extractExtendedParticles(baseType.getContentModel(),
                                        modelGroup);
                                attrGroup = (SmAttributeGroup) SmSupport
                                        .extractExtendedParticles(baseType.getAttributeModel(), attrGroup);
                                break;
                            case 2: { // restriction
                                typeModifierName = qualifiedName("restriction", schemaNamespace);
                                if (attrGroup != null) {
                                    attrGroup = SmSupport.extractRestrictingAttributes(baseType
                                            .getAttributeModel(), attrGroup);
                                }
                                break;
                            }
                            default: {
                                throw new SmException("Unknown derivation for type "+type.getName());
                            }
                            }
                        } else {
                            typeModifierName = qualifiedName(type.getDerivationMethod() == SmComponent.EXTENSION ? "extension" : "restriction", schemaNamespace);
                        }

                        // The choice between complexContent and simpleContent depends on whether
                        // the type itself has a content model, not on the stripped model group.
                        if(type.getContentModel()!=null) {
                            complexContentName = qualifiedName("complexContent", schemaNamespace);

                        } else {
                            complexContentName = qualifiedName("simpleContent", schemaNamespace);
                        }

                        startTag(complexContentName);
                        startTag(typeModifierName);
                        writeBaseType(baseType, inh);
                    }
                    writeModelGroupRef(modelGroup);
                } else { // simple type

                    // A base of anySimpleType, in either schema flavor, is not written as a
                    // restriction when the type is a list or union.
                    boolean skipRestriction = baseType != null &&
                     ((XSDL.ANY_SIMPLE_TYPE == baseType) ||
                      (XSDL20001024.ANY_SIMPLE_TYPE == baseType) );

                    if (type.getName() != null) {
                        writeDerivationAttr("final", type.getAllowedDerivation(), 27, state.finalDefault);
                    }
                    writeComponentAnnotation(type);

                    // The order of the cases matters. A real base type or any facets give a
                    // restriction; otherwise list or union members are written; otherwise an
                    // anySimpleType base with no facets is still written as a restriction. For
                    // example, a list whose base is anySimpleType and that has no facets reaches
                    // the list branch.
                    if (baseType != null && !skipRestriction || type.getFacets().hasNext()) { // normal restricting type
                        typeModifierName = qualifiedName("restriction", schemaNamespace);
                        startTag(typeModifierName);
                        writeBaseType(baseType, inh);
                    } else if("list" == varietyStr) { //$NON-NLS-1$
                        writeUnionOrList(type, LIST_INDEX);
                    } else if("union" == varietyStr) { //$NON-NLS-1$
                        writeUnionOrList(type, UNION_INDEX);
                    } else if(skipRestriction && !type.getFacets().hasNext()) { // normal restricting type
                        typeModifierName = qualifiedName("restriction", schemaNamespace);
                        startTag(typeModifierName);
                        writeBaseType(baseType, inh);
                    }
                }
                // Facets and attributes are written inside whatever derivation element is open,
                // and only then are the derivation and content wrappers closed.
                Iterator facets = type.getFacets();
                while(facets.hasNext()) {
                    visitComponentRef((SmTypeFacet) facets.next());
                }

                writeGroupParticles(attrGroup);

                if(typeModifierName != null) {
                    endTag(typeModifierName);
                }
                if(complexContentName!=null) {
                    endTag(complexContentName);
                }

                // endTag pops down to the type element, so this also closes a list or union
                // element left open inside it.
                endTag(isComplexType ? qualifiedName("complexType", schemaNamespace) : qualifiedName("simpleType", schemaNamespace));
            } catch (SAXException e) {
                throw new SmException(e);
            }
        }

        /**
         * Reports whether the base should be written inline rather than referenced. That is the
         * case when it was already recorded. It is also the case when it shares the type's
         * expanded name and cannot be reached through an include: includes are off, or the locator
         * gives no location for the base's schema. In those cases the base is recorded in
         * writtenTypes. With includes on but no locator, the answer is false.
         */
        private boolean isInheritedType(SmType type) {
            SmType baseType = type.getBaseType();
            if (baseType != null) {
                if (writtenTypes.containsKey(baseType)) {
                    return true;
                } else if (SmSupport.equalNames(baseType.getExpandedName(), type.getExpandedName())){
                    // same type name but refer to different types
                    SmSchema schema = baseType.getSchema();
                    String location = schema.getLocation();
                    if (!state.includes) {
                        // no includes, can't write it as inherited
                        writtenTypes.put(baseType, baseType);
                        return true;
                    }

                    if (state.includeLocator == null) {
                        return false;
                    }

                    String declaredLocation = state.includeLocator.getLocation(location);
                    if (declaredLocation == null) {
                        // no declared location, can't write it as inherited
                        writtenTypes.put(baseType, baseType);
                        return true;
                    }
                }
            }
            return false;
        }

        // try to serialize this model group in the most useful way.
        private void writeModelGroupRef(SmModelGroup modelGroup) throws SmException {
            // A group whose only particle is another model group, with no foreign attributes on
            // the wrapper, is unwrapped and that particle's bounds are used. For example, a
            // sequence holding just a choice with minOccurs 0 is written as that choice with
            // minOccurs="0". Unset bounds default to 1, and both are cleared when done.
            if (modelGroup == null) {
                return;
            }
            Iterator iterator = modelGroup.getParticles();
            if (iterator.hasNext()) {
                SmParticle node = (SmParticle) iterator.next();
                if (!iterator.hasNext() && ! modelGroup.getMetaForeignAttributes().hasNext()) { // only one.
                    // component type 3 is a model group
                    if (3 ==
                        node.getTerm().getComponentType()) {
                        minOccurs = node.getMinOccurrence();
                        maxOccurs = node.getMaxOccurrence();
                        modelGroup = (SmModelGroup)node.getTerm();
                    }
                }
            }
            if (-1 == minOccurs) {
                minOccurs = 1;
            }
            if (-1 == maxOccurs) {
                maxOccurs = 1;
            }

            if (modelGroup.getName() != null) {
                visitComponentRef(modelGroup); // writes a ref
            } else {
                visitModelGroup(modelGroup);
            }
            maxOccurs = minOccurs = -1;
        }

        /**
         * A named base that is not inherited becomes a base attribute, and tryVisit also schedules
         * its own definition. Otherwise the base type is written inline as a nested type element.
         */
        private void writeBaseType(SmType baseType, boolean writeRef) throws SmException {
            if (baseType != null) {
                String baseTypeName;
                if(baseType.getName() != null && !writeRef) {
                    try {
                        baseTypeName = serializedName(baseType);
                        writeAttribute(localName("base"), baseTypeName);
                    } catch (SAXException e) {
                        throw new SmException(e);
                    }
                    tryVisit(baseType);
                } else {
                    visitType(baseType);
                }
            }
        }

        /**
         * Writes nothing when the value equals the default, or when every bit of the value lies
         * inside the suppressed mask. This includes a value of 0. The written keywords come from
         * the default bits that are absent from the value. For example, value 1, default 3 and
         * suppressed 0 give the keyword string for bit 2.
         */
        protected void writeDerivationAttr(String localName, int value, int defaultVal, int suppressed)
                throws SAXException {
            if(!(value == defaultVal || value == (value & suppressed))){
                writeAttribute(localName(localName), SmSupport.getDerivationSubstitutionString(defaultVal & ~value, -1));
            }
        }

        @Override
        public void visitTypeFacet(SmTypeFacet typeFacet) throws SmException {
            try {
                // The facet's own name becomes the element name in the XSD namespace.
                ExpandedName typeFacetName = qualifiedName(typeFacet.getName(), schemaNamespace);
                writeComponentAttrs(typeFacetName, typeFacet);
                writeAttribute(localName("value"), typeFacet.getStringValue()); //$NON-NLS-1$
                writeComponentAnnotation(typeFacet);
                super.visitTypeFacet(typeFacet);
                endTag(typeFacetName);
            } catch (SAXException e) {
                throw new SmException(e);
            }
        }

        /**
         * Each constraint's category picks key, keyref or unique, and only a keyref gets a refer
         * attribute. The field loop takes the first field before checking for more, so each
         * constraint must have at least one field.
         */
        protected final void writeIdentityConstraints(SmElement elem) throws SAXException {
            for (Iterator iter = elem.getIdentityConstraints(); iter.hasNext();) {
                SmIdentityConstraint constraint = (SmIdentityConstraint) iter.next();
                ExpandedName nodeQName = qualifiedName(identityTags[constraint.getCategory()], schemaNamespace);
                writeComponentAttrs(nodeQName, constraint);
                writeAttribute(nameAttr, constraint.getName());

                // category 1 is keyref
                if(1 == constraint.getCategory()) {
                    writeAttribute(referAttr, serializedName(constraint.getReferencedKey()));
                }

                // Step namespaces are declared before the selector is written, so xpath2Str can
                // find prefixes for them.
                writeXPathNamespaces(constraint.getSelector());

                writeComponentAnnotation(constraint);

                startTag(qualifiedName("selector", schemaNamespace)); //$NON-NLS-1$
                SmIdentityConstraint.Path path = constraint.getSelector();
                writeAttribute(xpathAttr, SmSupport.xpath2Str(serializer, path));
                endTag(qualifiedName("selector", schemaNamespace));

                Iterator fields=constraint.getFields();
                while(true) {
                    path=(SmIdentityConstraint.Path) fields.next();
                    writeXPathNamespaces(path);
                    startTag(qualifiedName("field", schemaNamespace)); //$NON-NLS-1$
                    writeAttribute(localName("xpath"), SmSupport.xpath2Str(serializer, path)); //$NON-NLS-1$
                    endTag(qualifiedName("field", schemaNamespace));
                    if(!fields.hasNext()) {
                        break;
                    }
                }
                endTag(nodeQName);
            }
        }

        /**
         * A null step namespace maps the default prefix to no namespace, "*" steps need no prefix,
         * and every other namespace gets a prefix through declareNamespacePrefix.
         */
        private void writeXPathNamespaces(SmIdentityConstraint.Path path) throws SAXException {
            for(int i = 0; i < path.size(); i++) {
                String stepNS = path.getStepNamespace(i);
                if(stepNS == null) {
                    writePrefixMapping("", stepNS, serializer); //$NON-NLS-1$
                } else if (!"*".equals(stepNS)) { //$NON-NLS-1$
                    declareNamespacePrefix(stepNS, serializer, state.preferredNamespaces, null);
                }
            }
        }

        @Override
        public void visitNotation(SmNotation notationNode) throws SmException {
            try {
                ExpandedName notationName = qualifiedName("notation", schemaNamespace);
                writeComponentAttrs(notationName, notationNode);
                writeAttribute(nameAttr, notationNode.getName());
                writeStringAttr("public", notationNode.getPublicId());
                writeStringAttr("system", notationNode.getSystemId());
                writeComponentAnnotation(notationNode);
                super.visitNotation(notationNode);
                endTag(notationName);
            } catch (SAXException e) {
                throw new SmException(e);
            }
        }

        /**
         * Adds the attribute to the element most recently started, with no type information.
         */
        private void writeAttribute(ExpandedName eName, String value) throws SAXException {
            serializer.attribute(eName, value, null);
        }

        private static final ExpandedName refAttr = localName("ref");
        private static final ExpandedName nameAttr = localName("name");
        private static final ExpandedName abstractAttr = localName("abstract"); //$NON-NLS-1$
        private static final ExpandedName mixedAttr = localName("mixed"); //$NON-NLS-1$
        private static final ExpandedName typeAttr = localName("type"); //$NON-NLS-1$
        private static final ExpandedName namespaceAttr = localName("namespace"); //$NON-NLS-1$
        private static final ExpandedName xpathAttr = localName("xpath"); //$NON-NLS-1$
        private static final ExpandedName referAttr = localName("refer"); //$NON-NLS-1$
        private static final ExpandedName itemTypeAttr = localName("itemType"); //$NON-NLS-1$

        /**
         * With a target namespace, qualification is whether the component has a namespace. The
         * form attribute is written when design time marked it as specified, or when it differs
         * from the default. For example, a local element with no namespace under a qualified
         * default gets form="unqualified". Without a target namespace, the design-time marker
         * decides whether the component is qualified.
         */
        private void writeFormAttr(SmComponent node, boolean parentElementFormQualified) throws SAXException {
            boolean isQualified = node.getNamespace() != null;
            if (targetNamespace != null) {
                if (isFormSpecified(node)) {
                    writeForm(isQualified);
                } else if (isQualified != parentElementFormQualified) {
                    writeForm(isQualified);
                }
            } else {
                if (isQualifiedLocalNoNs(node)) {
                    if (parentElementFormQualified && !isFormSpecified(node)) {
                        return;
                    }
                    writeForm(true);
                } else if (parentElementFormQualified || isFormSpecified(node)) {
                    writeForm(false);
                }
            }
        }

        /**
         * Only MutableComponents with design-time data can be marked qualified when the schema has
         * no namespace; all others report false.
         */
        private static boolean isQualifiedLocalNoNs(SmComponent node) {
            if (node instanceof MutableComponent) {
                DesignTime dt = ((MutableComponent)node).getDesignTime();
                if (dt!=null) {
                    return dt.isQualifiedLocalNoNS();
                }
            }
            return false;
        }

        private void writeForm(boolean isQualified) throws SAXException {
            writeAttribute(localName("form"), isQualified ? // $NON-NLS$
                "qualified" : "unqualified"); //$NON-NLS-3$ //$NON-NLS-1$
        }

        /**
         * True only when design-time data records that the source document carried an explicit
         * form attribute.
         */
        private static boolean isFormSpecified(SmComponent node) {
            if (node instanceof MutableComponent) {
                DesignTime dt = ((MutableComponent)node).getDesignTime();
                if (dt != null) {
                    return dt.isFormSpecified();
                }
            }
            return false;
        }

        @Override
        public void tryVisit(SmComponent node) throws SmException {
            if (node == null) {
                return;
            }

            if (node.getExpandedName() == null) {
                node.accept(this);
                return;
            } else {
                visitComponentRef(node); // write the reference
                if (((DefaultComponent)node).isTnsAware()) {
                    return;
                }
                if (!visited(node)) {
                    scheduleVisit(node); // write the thing
                }
            }
        }

        @Override
        public void visitComponentRef(SmComponent comp) throws SmException {
            try {
                // Dispatches on the numeric component type. Types (0) and kinds 5 and 10 write
                // nothing, and unknown kinds are only reported on standard error.
                switch (comp.getComponentType()) {
                case 1: { // element
                    SmElement element = (SmElement)comp;
                    ExpandedName elementName = qualifiedName("element", schemaNamespace);
                    writeComponentAttrs(elementName, element);

                    // Globals, and locals from a namespace other than the target one, are
                    // referenced. A local with no namespace is declared inline here, because
                    // defaultForeign is false.
                    if (isGlobal(element) || isForeignNamespace(element, false)) {
                        // Write a reference to the global element.
                        writeAttribute(refAttr, serializedName(element));
                        writeOccurs(1, 1);
                        writeComponentAnnotation(comp);
                    } else {
                        // This element is defined inline in the containing model group
                        writeAttribute(nameAttr, element.getName());
                        writeFormAttr(element, state.elementQualified);
                        writeElementAttrs(element, false);
                        SmType type = element.getType();
                        // All attributes, including the bounds, are written before the annotation.
                        // An anonymous type follows the annotation as child content.
                        if (type.getName() != null) {
                            writeAttribute(localName("type"), serializedName(type));
                            writeOccurs(1, 1);
                            writeComponentAnnotation(comp);
                        } else {
                            writeOccurs(1, 1);
                            writeComponentAnnotation(comp);
                            type.accept(this);
                        }
                        writeIdentityConstraints(element);
                    }
                    endTag(qualifiedName("element", schemaNamespace));
                    break;
                }
                case 0: // type
                    if (((SmType)comp).isNative()) {
                    }
                    break;
                case 5:
                case 10: {
                    break;
                }
                case 2: { // attribute
                    SmAttribute attribute = (SmAttribute)comp;
                    ExpandedName attribName = qualifiedName("attribute", schemaNamespace);
                    writeComponentAttrs(attribName, attribute);
                    // maxOccurs 0 marks a prohibited attribute
                    if (maxOccurs == 0) {
                        writeAttribute(nameAttr, attribute.getName());
                        writeAttribute(localName("use"), "prohibited");
                        endTag(attribName);
                        break;
                    }

                    if (isGlobal(attribute) || isForeignNamespace(attribute, false)) {
                        // Write a reference to the global attribute.
                        writeAttribute(refAttr, serializedName(attribute));
                        writeTypedValueAttr("fixed", attribute.getFixedTypedValue()); //$NON-NLS-1$
                        writeTypedValueAttr("default", attribute.getDefaultTypedValue()); //$NON-NLS-1$
                        // A pending minimum of 1 means a required attribute. Other values leave
                        // use unset.
                        if (minOccurs == 1) {
                            writeAttribute(localName("use"), "required");
                        }
                    } else {
                        writeAttribute(nameAttr, attribute.getName());
                        writeTypedValueAttr("fixed", attribute.getFixedTypedValue()); //$NON-NLS-1$
                        writeTypedValueAttr("default", attribute.getDefaultTypedValue()); //$NON-NLS-1$
                        if (minOccurs == 1) {
                            writeAttribute(localName("use"), "required");
                        }

                        writeFormAttr(attribute, state.attributeQualified);
                        SmType type = attribute.getType();
                        if (type.getName() != null) {
                            writeAttribute(localName("type"), serializedName(type));
                            writeComponentAnnotation(comp);
                        } else {
                            writeComponentAnnotation(comp);
                            visitType(type);
                        }
                    }

                    // Bounds are cleared before closing, so the next attribute in the group starts
                    // from no pending bounds.
                    minOccurs = maxOccurs = -1;
                    endTag(attribName);
                    break;
                }
                case 4: { // xs:attributeGroup/@ref
                    // Only named attribute groups and model groups can be referenced; anonymous
                    // ones produce nothing here.
                    if (comp.getName() != null) {
                        writeComponentAttrs(qualifiedName("attributeGroup", schemaNamespace), comp);
                        writeAttribute(refAttr, serializedName(comp));
                        writeComponentAnnotation(comp);
                        endTag(qualifiedName("attributeGroup", schemaNamespace));
                    }
                    break;
                }
                case 3: { // xs:group/@ref
                    if (comp.getName() != null) {
                        writeComponentAttrs(qualifiedName("group", schemaNamespace), comp);
                        writeOccurs(1, 1);
                        writeAttribute(refAttr, serializedName(comp));
                        writeComponentAnnotation(comp);
                        endTag(qualifiedName("group", schemaNamespace));
                    }
                    break;
                }
                case 7: { // anyAttribute
                    ExpandedName anyAttribName = qualifiedName("anyAttribute", schemaNamespace);
                    writeComponentAttrs(anyAttribName, comp);
                    writeWildcard((SmWildcard)comp, false);
                    writeComponentAnnotation(comp);
                    endTag(anyAttribName);
                    break;
                }
                case 8: { // facet
                    SmTypeFacet facet = (SmTypeFacet)comp;
                    String name = facet.getName();
                    // An enumeration facet that holds several values is written as one element per
                    // value, named after the component that belongs to that value. A plain facet
                    // becomes a single element that keeps its fixed flag.
                    if (SmTypeFacet.FACET_ENUM_NAME.equals(name)) {
                        if (facet instanceof SmTypeFacetEnumeration) {
                            XmlTypedValue[] values = ((SmTypeFacetEnumeration)facet).getEnumerationValues();
                            SmComponent[] components = ((SmTypeFacetEnumeration)facet).getSmComponentValues();
                            for (int i=0; i<values.length; i++) {
                                XmlTypedValue xtv = values[i];
                                // fixed can't be represented per enumeration value
                                writeEnumerationValue(components[i], xtv.getSerializedForm(serializer), false);
                            }
                        } else {
                            writeEnumerationValue(facet, facet.getStringValue(), facet.isFixed());
                        }
                    } else {
                        writeEnumerationValue(facet, facet.getStringValue(), facet.isFixed());
                    }
                    break;
                }
                default: {
                    System.err.println("Ref "+comp.getName()+" Cat: "+comp.getComponentType());
                    break;
                }
                }
            } catch (SAXException e) {
                throw new SmException(e);
            }
        }

        /**
         * Writes one facet element with a value attribute and an optional fixed="true", followed
         * by its annotation.
         */
        private void writeEnumerationValue(SmComponent comp, String value, boolean fixed) throws SAXException {
            ExpandedName enumVal = qualifiedName(comp.getName(), schemaNamespace);
            writeComponentAttrs(enumVal, comp);
            writeAttribute(localName("value"), value); //$NON-NLS-1$
            if (fixed) {
                writeAttribute(localName("fixed"), "true");
            }
            writeComponentAnnotation(comp);
            endTag(enumVal);
        }

        /**
         * Index constants select the list or union element name.
         */
        private static final String typeVarietyTags[] = { "list", "union" }; //$NON-NLS-2$ //$NON-NLS-1$
        private final static int LIST_INDEX = 0;
        private final static int UNION_INDEX = 1;

        private static final ExpandedName idAttr = ExpandedName.makeName("id");
        private static final ExpandedName versionAttr = ExpandedName.makeName("version");
        private static final ExpandedName elementFormDefaultAttr = ExpandedName.makeName("elementFormDefault");
        private static final ExpandedName attributeFormDefaultAttr = ExpandedName.makeName("attributeFormDefault");
        private static final ExpandedName targetNamespaceAttr = ExpandedName.makeName("targetNamespace");
        private static final ExpandedName finalDefaultAttr = ExpandedName.makeName("finalDefault");
        private static final ExpandedName blockDefaultAttr = ExpandedName.makeName("blockDefault");

        /**
         * Every element this visitor opens goes through here, so elementStack always matches what
         * the serializer has open.
         */
        private void startTag(ExpandedName attrName) throws SAXException {
            elementStack.push(attrName);
            serializer.startElement(attrName, null, null);
        }

        /**
         * Clear up the elements on the stack down to and including nodeName.
         * @param nodeName
         * @throws SAXException
         */
        private void endTag(ExpandedName nodeName) throws SAXException {
            // Pops and closes elements until the given name has been closed, so inner elements
            // left open are closed too. For example, with schema, complexType, complexContent and
            // extension open, closing complexType also closes extension and complexContent. The
            // name must be on the stack.
            ExpandedName qname;
            do {
                qname = (ExpandedName) elementStack.pop();
                serializer.endElement(qname, null, null);
            } while (!nodeName.equals(qname));
        }

        private void writeUnionOrList(SmType type, int mode) throws SmException, SAXException {
            Iterator iterator=type.getMemberTypes();
            // A type with no member types writes no list or union element at all.
            if(!iterator.hasNext()) {
                return;
            }
            writeComponentAttrs(qualifiedName(typeVarietyTags[mode], schemaNamespace), type);
            StringBuffer sb = new StringBuffer();
            List anonymous = null;
            SmType elt;

            // Named members become itemType for a list or join the space-separated memberTypes for
            // a union. Unnamed members are collected so they can be written as nested types after
            // all attributes. For example, a union of xs:int, xs:string and one anonymous type
            // gives memberTypes="xs:int xs:string" and one nested simpleType.
            while(true) {
                elt=(SmType) iterator.next();
                if(elt.getName() == null) {
                    if(anonymous == null) {
                        anonymous = new ArrayList();
                    }
                    anonymous.add(elt);
                } else {
                    if(mode == LIST_INDEX) {
                        writeAttribute(itemTypeAttr, serializedName(elt));
                    } else {
                        // memberTypes is a sequence of QNames.
                        if(sb.length() != 0) { sb.append(' '); }
                        sb.append(serializedName(elt));
                    }
                }
                if(!iterator.hasNext()) {
                    break;
                }
            }
            if(UNION_INDEX == mode && sb.length() > 0) { // Serialize the memberTypes
                writeAttribute(localName("memberTypes"), sb.toString());
            }
            if(anonymous != null) { // Serialize anonymous types
                for(int i = 0; i < anonymous.size(); i++) {
                    visitType((SmType) anonymous.get(i));
                }
            }
            endTag(qualifiedName(typeVarietyTags[mode], schemaNamespace));
        }

        /**
         * Starts the element and writes those foreign attributes that the configured wildcard
         * matches. This is where each component element is opened, so anything written after it
         * lands inside or on that element.
         */
        protected void writeForeignAttributes(ExpandedName name, Iterator metaForeignAttributes) throws SAXException {
            startTag(name);
            if (state.foreignAttributes != null) { // do we write them
                while(metaForeignAttributes.hasNext()) {
                    SmMetaForeignAttribute metaForeignAttribute = (SmMetaForeignAttribute) metaForeignAttributes.next();
                    if (!SmSupport.matches(state.foreignAttributes, metaForeignAttribute.getNamespace())) {
                        continue;
                    }
                    writeAttribute(metaForeignAttribute.getExpandedName(), metaForeignAttribute.getValue());
                }
            }
        }

        /**
         * Declares every prefix from the metadata item's namespace context.
         */
        private void writeMetaNamespaces(SmMetaInfo meta) throws SAXException {
            NamespaceContext nsc = meta.getNamespaceContext();
            writeNamespaceDecls(nsc);
        }

        /**
         * Any prefix in the context that cannot be resolved aborts the write with a SAXException.
         */
        private void writeNamespaceDecls(NamespaceContext nsc) throws SAXException {
            for (Iterator prefixes = nsc.getPrefixes(); prefixes.hasNext();) {
                String prefix = (String) prefixes.next();
                try {
                    String nsURI = nsc.getNamespaceURIForPrefix(prefix);
                    writePrefixMapping(prefix, nsURI, serializer);
                } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                    throw new SAXException("Undeclared prefix", e);
                }
            }
       }

        /**
         * Declares the namespace context of each foreign attribute that passes the filter, before
         * the owning element starts, so the attribute's prefixes are in scope on it. Nothing is
         * declared when foreign attributes are off.
         */
        private void scheduleComponents(Iterator metaForeignAttributes) throws SAXException {
            if (metaForeignAttributes.hasNext() && state.foreignAttributes != null) {
                do {
                    SmMetaForeignAttribute md = (SmMetaForeignAttribute) metaForeignAttributes.next();

                    if (!SmSupport.matches(state.foreignAttributes, md.getNamespace())) {
                        continue;
                    }

                    writeMetaNamespaces(md);
                } while (metaForeignAttributes.hasNext());
            }
        }

        /**
         * The two lists are parallel by index, so namespaces must be at least as long as prefixes.
         */
        private void writePrefixMappings(List prefixes, List namespaces) throws SAXException {
            if (prefixes != null) {
                int count = prefixes.size();
                for (int i = 0; i < count; i++) {
                    writePrefixMapping((String)prefixes.get(i), (String)namespaces.get(i), serializer);
                }
            }
        }

        /**
         * Requires a MutableComponent. Prefixes come from the foreign attributes when there are
         * any, otherwise from the prefixes recorded at design time. The element is then started
         * with its foreign attributes, and a design-time id is added.
         */
        private void writeComponentAttrs(ExpandedName name, SmComponent comp) throws SAXException {
            DesignTime dt = ((MutableComponent)comp).getDesignTime();
            Iterator metaForeignAttributes = comp.getMetaForeignAttributes();
            if (metaForeignAttributes.hasNext()) {
                scheduleComponents(metaForeignAttributes);
            } else if (dt != null) {
                writePrefixMappings(dt.getPrefixes(), dt.getURIs());
            }
            writeForeignAttributes(name, comp.getMetaForeignAttributes());
            if (dt != null) {
                writeAttrIfNotNull(idAttr, dt.getId());
            }
        }

        /**
         * Components without an annotation write nothing.
         */
        protected void writeComponentAnnotation(SmComponent comp) throws SAXException {
            SmAnnotation annotation  = comp.getAnnotation();
            if (annotation != null) {
                writeAnnotationContent(annotation);
            }
        }

        /**
         * Streams the annotation's stored XML tree as child content; its node must be an
         * XmlTreeNode3.
         */
        private void writeAnnotationContent(SmAnnotation annotation) throws SAXException {
            ((XmlTreeNode3)annotation.getNode()).content(serializer);
        }
    }
}
