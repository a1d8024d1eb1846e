/*
 * Converts a DTD that uses prefixed names, plus a prefix-to-namespace mapping file, into one XML
 * Schema file per namespace. main reads the mapping with readPrefixMapping and parses the DTD. It
 * then runs the DtdSchemaConverter visitor, which moves each top-level component into a
 * per-namespace schema held in its cache, maps DTD built-in types to XSD ones, drops xmlns
 * attributes and sets element derivation and substitution masks. main then configures an XSDWriter
 * whose import locations come from that same cache, and writes every non-empty schema to its
 * location. The visitor must have run before the cache is read, and visitSchema must set
 * locationPrefix before any schema location is built.
 */
package com.tibco.xml.util;

import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.xml.channel.error.helpers.ErrorTracer;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsNonNegativeInteger;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.build.MutableDataComponent;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.DTDFlavor;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.impl.DefaultComponentFactory;
import com.tibco.xml.schema.parse.SmParseSupport;
import com.tibco.xml.validation.impl.SchemaErrorHandler;
import com.tibco.xml.validation.kernel.DefaultSchemaCache;
import com.tibco.xml.validation.schema.CachedSchema;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xml.sax.InputSource;

/*
 *  This class takes a DTD file and converts it to one or more XSD files.
 *
 *  see DtdSchemaConverter for notes about what this class does...
 */
public class DTD2XSD {

    public static void main(String args[])
        throws Exception
    {
        // Exactly two arguments are required, the DTD path and the mapping path; any other count
        // prints usage and exits with status 1.
        if (2 != args.length) {
            System.out.println("Usage: java -jar dtd2xsd.jar dtd-file prefix-Mapping");
            System.out.println("   where dtd-file is a 'namespaced' DTD");
            System.out.println("   where prefix-Mapping contains lines with a prefix and its namespace");
            System.out.println("        - use xmlns for the empty prefix and xmlns:prefix for the others");
            System.out.println("        - lines starting with '#' or ';' are ignored");
            System.out.println("");
            System.exit(1);
        }

        // Read the prefix-namespace mapping file
        Map prefixMapping = readPrefixMapping(args[1]);

        // Read and parse DTD into schema components
        SmSchema mySchema = SmParseSupport.parseSchema(
            new InputSource(args[0]),
            "FULL_CONSTRAINT_CHECKS");

        // Convert components to XML Schema
        DtdSchemaConverter visitor = new DtdSchemaConverter(prefixMapping);
        // Visiting fills visitor.cache, which both loops below and the DeclareImports callback
        // read.
        mySchema.accept(visitor);

        // verify if the DTD has no errors
        Iterator it = visitor.cache.getAllSchemas();
        // Each generated schema is passed through checkErrors with its own ErrorTracer-backed
        // handler.
        while (it.hasNext()) {
            SmSchema schema = (SmSchema) it.next();
            ErrorTracer tracer = new ErrorTracer();
            SchemaErrorHandler handler = new SchemaErrorHandler(tracer);
            schema.checkErrors(handler);
        }

        // check to see if we need to write default ns
        String defaultNamespace = (String) prefixMapping.remove("");
        if (null != defaultNamespace) {
            int i = 0;
            String name; // generate unique fake pretty name
            // Picks the first "ns"+i that is not already a key, e.g. with ns0 mapped already, the
            // default namespace is printed under ns1.
            do name = "ns" + i++; while (prefixMapping.containsKey(name));
            prefixMapping.put(name, defaultNamespace);
        }
        DefaultNamespaceContext printNamespaces = new DefaultNamespaceContext(prefixMapping);

        // Initialize the XML Schema writer
        XSDWriter xsdWriter = new XSDWriter();
        xsdWriter.setProperty("com.tibco.xml.util.XSDWriter.Qualified-elementFormDefault", Boolean.TRUE);
        xsdWriter.setProperty("com.tibco.xml.util.XSDWriter.Qualified-attributeFormDefault", Boolean.TRUE);
        xsdWriter.setProperty("com.tibco.xml.util.XSDWriter.NamespaceContext", printNamespaces);
        // Every referenced namespace gets an import, located at whatever setSchemaLocation
        // assigned to that namespace's schema in the converter's cache.
        xsdWriter.setProperty("com.tibco.xml.util.XSDWriter.DeclareImports", new XSDWriter.DeclareImports() {
            public boolean declareImport(String namespace) {
                return true;
            }
            public String getLocation(String namespace) {
                return visitor.cache.getSchema(namespace).getLocation();
            }
        });

        // print the generated schemas
        Iterator iter = visitor.cache.getAllSchemas();
        while (iter.hasNext()) {
            SmSchema mySchemaToPrint = (SmSchema) iter.next();
            // Empty schemas are skipped, so no file is written for them.
            if (!mySchemaToPrint.getComponents(-1).hasNext()) {
                continue; // don't print schema-location for empty schemas
            }
            // counts the total imported prefixes used by this schema
            NamespaceCounter nc = new NamespaceCounter();
            mySchemaToPrint.accept(nc);
            // The file path is the schema location built by setSchemaLocation; the writer encodes
            // UTF-8 to match the declaration written first.
            OutputStreamWriter out =
                new OutputStreamWriter(
                    new FileOutputStream(
                        mySchemaToPrint.getLocation()),
                    "UTF-8");
            out.write("<?xml version='1.0' encoding='UTF-8'?>");
            xsdWriter.write(mySchemaToPrint, out, nc.getImportedNamespaces());
            out.flush();
            out.close();
            // Each written file path is reported on standard output.
            System.out.println(mySchemaToPrint.getLocation());
        }
    } // main

    /**
     * Builds a prefix-to-namespace map from a text file, one "prefix namespace" pair per line
     * split at the first space. Blank lines and lines starting with '#' or ';' are skipped.
     * "xmlns:foo uri" and "foo uri" both map foo, and "xmlns uri" maps the empty prefix "". A
     * repeated prefix keeps the value from its last line.
     */
    private static Map readPrefixMapping(String prefixNS) throws IOException {
        HashMap result = new HashMap();
        LineNumberReader pmFile = new LineNumberReader(new FileReader(prefixNS));
        String line = pmFile.readLine();
        while (line != null) {
            line = line.trim();
            if (0 != line.length() && '#' != line.charAt(0) && ';' != line.charAt(0)) {
                int eqIndex = line.indexOf(' ');
                // Computed before the check below; when there is no space, eqIndex is -1 and this
                // yields the whole line, which is why -1 is tested explicitly.
                String namespace = line.substring(eqIndex + 1).trim();
                if (-1 == eqIndex || 0 == namespace.length()) {
                    System.err.println("Ignored line #" + pmFile.getLineNumber() + ": <" + line + ">");
                    System.err.println("    Lines should be in the form: prefix<SPACE>namespace");
                    System.err.println("    Use xmlns for empty prefix; xmlns:prefix or just prefix for the rest.");
                    System.err.println();
                } else {
                    String prefix = line.substring(0, eqIndex);
                    // "xmlns:" is tested before "xmlns" so that "xmlns:foo" yields foo rather than
                    // ":foo".
                    if (prefix.startsWith("xmlns:")) {
                        prefix = prefix.substring("xmlns:".length());
                    } else if (prefix.startsWith("xmlns")) {
                        prefix = prefix.substring("xmlns".length());
                    }
                    // A prefix still holding a colon after stripping is not stored; the line is
                    // reported and skipped.
                    if (-1 != prefix.indexOf(':')) {
                        System.out.println("Ignored line #" + pmFile.getLineNumber()+": prefix <" + prefix + "> can't contain colon(s)");
                    } else {
                        result.put(prefix, namespace);
                    }
                }
            }
            line = pmFile.readLine();
        }
        return result;
    }

    /*
     * This visitor class converts the input DTD schema to a valid XML Schema.
     *
     * First it assigns a new namespace and xs:schema component for *each* DTD namespace.
     * The sorts out all top-level component according to their respective namespaces.
     * Any components whose namespace is not specified will be put in an "s-null.xsd".
     *
     * The visitor also maps DTD-builtin-types to corresponding XML builtin-types.
     */
    static final class DtdSchemaConverter extends SmVisitor.Default {
        /**
         * Holds the generated schemas keyed by target namespace, with null as the key for
         * components that have no namespace; main reads it after visiting.
         */
        final DefaultSchemaCache cache = new DefaultSchemaCache();

        /**
         * Namespace for unprefixed elements, taken from the "" mapping entry; null when the
         * mapping file had no xmlns line.
         */
        final String defaultNamespace;
        /**
         * Set by visitSchema to the DTD location minus a ".dtd" suffix plus '_', and prepended to
         * every generated file name.
         */
        String locationPrefix;
        Map prefixMap;
        /**
         * Components already placed in a generated schema; visitSchema uses it to find the ones
         * left for the null-namespace schema.
         */
        Set convertedComponents = new HashSet();

        /**
         * Lookup from DTD built-in types to XSD built-ins, used by mapBuiltinType. ANY_TYPE maps
         * to null, so a component of that type ends up with a null type.
         */
        private static final Map builtinTypeMap = new HashMap();
        static {
            builtinTypeMap.put(DTDFlavor.ANY_TYPE, null);
            builtinTypeMap.put(DTDFlavor.ANY_SIMPLE_TYPE, XSDL.ANY_SIMPLE_TYPE);
            builtinTypeMap.put(DTDFlavor.STRING, XSDL.STRING);
            builtinTypeMap.put(DTDFlavor.NMTOKEN, XSDL.NMTOKEN);
            builtinTypeMap.put(DTDFlavor.NMTOKENS, XSDL.NMTOKENS);
            builtinTypeMap.put(DTDFlavor.NAME, XSDL.NAME);
            builtinTypeMap.put(DTDFlavor.ID, XSDL.ID);
            builtinTypeMap.put(DTDFlavor.IDREF, XSDL.IDREF);
            builtinTypeMap.put(DTDFlavor.IDREFS, XSDL.IDREFS);
            builtinTypeMap.put(DTDFlavor.ENTITY, XSDL.ENTITY);
            builtinTypeMap.put(DTDFlavor.ENTITIES, XSDL.ENTITIES);
            builtinTypeMap.put(DTDFlavor.NOTATION, XSDL.NOTATION);
            builtinTypeMap.put(DTDFlavor.INT, XSDL.INT);
            builtinTypeMap.put(DTDFlavor.NUMBER, XSDL.DECIMAL);
            builtinTypeMap.put(DTDFlavor.BOOLEAN, XSDL.BOOLEAN);
            builtinTypeMap.put(DTDFlavor.DATETIME, XSDL.DATETIME);
            builtinTypeMap.put(DTDFlavor.DATETIMETZ, XSDL.DATETIME);
            builtinTypeMap.put(DTDFlavor.DATE, XSDL.DATE);
            builtinTypeMap.put(DTDFlavor.TIME, XSDL.TIME);
            builtinTypeMap.put(DTDFlavor.TIMETZ, XSDL.TIME);
            builtinTypeMap.put(DTDFlavor.I1, XSDL.BYTE);
            builtinTypeMap.put(DTDFlavor.I2, XSDL.SHORT);
            builtinTypeMap.put(DTDFlavor.I4, XSDL.INT);
            builtinTypeMap.put(DTDFlavor.I8, XSDL.LONG);
            builtinTypeMap.put(DTDFlavor.UI1, XSDL.UNSIGNED_BYTE);
            builtinTypeMap.put(DTDFlavor.UI2, XSDL.UNSIGNED_SHORT);
            builtinTypeMap.put(DTDFlavor.UI4, XSDL.UNSIGNED_INT);
            builtinTypeMap.put(DTDFlavor.UI8, XSDL.UNSIGNED_LONG);
            builtinTypeMap.put(DTDFlavor.FLOAT, XSDL.FLOAT);
            builtinTypeMap.put(DTDFlavor.R4, XSDL.FLOAT);
            builtinTypeMap.put(DTDFlavor.R8, XSDL.DOUBLE);
            builtinTypeMap.put(DTDFlavor.FIXED144, XSDL.DECIMAL);
            builtinTypeMap.put(DTDFlavor.UUID, XSDL.NORMALIZED_STRING);
            builtinTypeMap.put(DTDFlavor.URI, XSDL.URI_REFERENCE);
            builtinTypeMap.put(DTDFlavor.BINHEX, XSDL.HEX_BINARY);
            builtinTypeMap.put(DTDFlavor.BINBASE64, XSDL.BASE64_BINARY);
            // custom type for char (length = 1)
            com.tibco.xml.schema.build.MutableComponentFactory cFactory = DefaultComponentFactory.getInstance();
            MutableType tempType = cFactory.createType();
            tempType.setBaseType(XSDL.NORMALIZED_STRING);
            tempType.setValueType(tempType.getBaseType().getValueType());
            tempType.setAtomicType(tempType.getBaseType().getAtomicType());
            com.tibco.xml.schema.build.MutableTypeFacet tempTypeFacet = cFactory.createTypeFacet();
            tempTypeFacet.setExpandedName(XSDL.LENGTH.getExpandedName());
            tempTypeFacet.setTypedValue(XsNonNegativeInteger.ONE);
            tempType.addFacet(tempTypeFacet);
            builtinTypeMap.put(DTDFlavor.CHAR, tempType);
        }

        /**
         * Masks handed to setAllowedDerivation and setAllowedSubstitution for each element
         * visited.
         */
        private static final int ALLOWED_DERIVATION = 1<<0 | 1<<1;
        private static final int ALLOWED_SUBSTITUTION = 1<<0 | 1<<1 | 1<<2;

        /**
         * Characters in a namespace that cannot appear in file names; setSchemaLocation replaces
         * each with '_'.
         */
        private static final String FORBIDDEN_FILENAME_CHARS = "\\/:*?\"<>|";

        /**
         * Keeps a reference to the caller's map rather than a copy, and captures the "" entry now
         * because main later removes it from that map.
         */
        public DtdSchemaConverter(Map prefixMap) {
            this.prefixMap = prefixMap;
            this.defaultNamespace = (String) prefixMap.get("");
        }

        /**
         * Finds or creates the schema for namespace, names smc with namespace and local name, and
         * adds it there. A new schema gets the XSDL flavor, the namespace and a file location
         * before being cached. Names containing ':' are rejected with SmException. A null
         * namespace is allowed and lands in the null-keyed schema.
         */
        private void addComponent(MutableDataComponent smc, String namespace, String name)
            throws SmException
        {
            SmSchema schema = cache.getSchema(namespace);
            MutableSchema mutSchema;
            if (null == schema) {
                mutSchema = DefaultComponentFactory.getInstance().createSchema();
                mutSchema.setFlavor(XSDL.FLAVOR);
                mutSchema.setNamespace(namespace);
                setSchemaLocation(mutSchema);
                cache.putSchema(namespace, mutSchema);
                // Re-read from the cache so the component's owner is the object the cache hands
                // out, which the next branch shows may be a CachedSchema wrapper.
                schema = cache.getSchema(namespace);
            }
            else if (schema instanceof CachedSchema) {
                mutSchema = (MutableSchema) ((CachedSchema) schema).getSchema();
            }
            else {
                mutSchema = (MutableSchema) schema;
            }
            if (-1 != name.indexOf(':')) {
                throw new SmException(name + " is not a valid NCName");
            }
            smc.setExpandedName(ExpandedName.makeName(namespace, name));
            smc.setSchema(schema);
            mutSchema.addSchemaComponent(smc);
            convertedComponents.add(smc);
        }

        /**
         * Derives locationPrefix from the DTD location, e.g. "books.DTD" gives "books_", before
         * visiting the components that need it. It then sweeps up every component no visit placed,
         * putting it in the null-namespace schema, whose file would be "books_s-null.xsd".
         */
        public void visitSchema(SmSchema mySchema)
            throws SmException
        {
            locationPrefix = mySchema.getLocation();
            if (locationPrefix.toLowerCase().endsWith(".dtd")) {
                locationPrefix = locationPrefix.substring(0, locationPrefix.length() - 4);
            }
            locationPrefix = locationPrefix + '_';

            super.visitSchema(mySchema);

            // add all remaining components that has no namespace to the null-namespace-schema
            SmSchema cachedNullSchema = cache.getSchema(null);
            // The null-key entry may be absent, a CachedSchema wrapper, or the mutable schema
            // itself.
            MutableSchema nullSchema = cachedNullSchema instanceof CachedSchema
                ? (MutableSchema) ((CachedSchema) cachedNullSchema).getSchema()
                : (MutableSchema) cachedNullSchema;
            Iterator iter = mySchema.getComponents(1);
            while (iter.hasNext()) {
                Object component = iter.next();
                if (!convertedComponents.contains(component)) {
                    if (null == nullSchema) {
                        nullSchema = DefaultComponentFactory.getInstance().createSchema();
                        nullSchema.setFlavor(XSDL.FLAVOR);
                        setSchemaLocation(nullSchema);
                    }
                    nullSchema.addSchemaComponent((SmComponent) component);
                }
                // Every component is removed from the source schema, placed or not, so it keeps no
                // top-level components after conversion.
                iter.remove(); // remove components from the un-named schema
            }
            // Only a schema created in this loop is cached; one found in the cache is already
            // there.
            if (null != nullSchema && null == cachedNullSchema) {
                cache.putSchema(null, nullSchema);
            }
        }

        /**
         * Splits a qualified name and routes the component. For example, "dc:title" with dc mapped
         * goes to that namespace as "title". An unprefixed element goes to the default namespace
         * when one is set. Other unprefixed components stay unplaced for visitSchema's sweep. A
         * prefix missing from the map yields a null namespace. Built-in types are mapped for every
         * component either way.
         */
        public void visitDataComponent(SmDataComponent smc)
            throws SmException
        {
            String name = smc.getName();
            String prefix = XMLStringUtilities.getNamePrefix(name);
            String localPart = XMLStringUtilities.getUnqualifiedName(name);
            if ("".length() == prefix.length()) {
                if (null != defaultNamespace && smc instanceof SmElement) {
                    // "" is mapped to a default namespace, and this is an element
                    addComponent((MutableDataComponent) smc, defaultNamespace, localPart);
                }
            }
            else {
                String namespace = (String) prefixMap.get(prefix);
                addComponent((MutableDataComponent) smc, namespace, localPart);
            }
            mapBuiltinType((MutableDataComponent) smc);
            super.visitDataComponent(smc);
        }

        public void visitElement(SmElement component)
            throws SmException
        {
            ((com.tibco.xml.schema.build.MutableElement)component).setAllowedDerivation(ALLOWED_DERIVATION);
            ((com.tibco.xml.schema.build.MutableElement)component).setAllowedSubstitution(ALLOWED_SUBSTITUTION);
            super.visitElement(component);
        }

        /**
         * Acts only on types with no namespace. A native type is replaced on the component
         * directly. Otherwise the base chain is walked to the last non-native type, which is
         * rebased onto the mapped built-in. E.g. T1 based on T2 based on native STRING leaves T2's
         * base set to XSDL.STRING.
         */
        private static void mapBuiltinType(MutableDataComponent smc) {
            SmType builtinType;
            SmType myType = smc.getType();
            if (null == myType.getNamespace()) {
                SmType parent;
                SmType currentNonNormalizedType = myType;
                if (!currentNonNormalizedType.isNative()) {
                    SmType builtinBaseType = currentNonNormalizedType.getBaseType();
                    while (!builtinBaseType.isNative()) {
                        currentNonNormalizedType = builtinBaseType;
                        builtinBaseType = builtinBaseType.getBaseType();
                    }
                    parent = currentNonNormalizedType;
                    currentNonNormalizedType = builtinBaseType;
                }
                else {
                    parent = null;
                }
                // replace the builtin type
                builtinType = (SmType) builtinTypeMap.get(currentNonNormalizedType);
                if (null != parent) {
                    ((MutableType) parent).setBaseType(builtinType);
                }
                else {
                    smc.setType(builtinType);
                }
            }
        }

        /**
         * XSD has no attribute declarations for xmlns or xmlns:*, so attribute particles whose
         * names start with "xmlns" are removed before the group is visited further.
         */
        public void visitAttributeGroup(SmAttributeGroup smc)
            throws SmException
        {
            // drop the namespace declaration attributes (xmlns, xmlns:*)
            for (Iterator iterator = smc.getParticles(); iterator.hasNext();) {
                final SmParticle itemParticle = (SmParticle) iterator.next();
                final SmParticleTerm itemTerm = itemParticle.getTerm();
                if (itemTerm instanceof SmAttribute && itemTerm.getName().startsWith("xmlns")) {
                    iterator.remove();
                }
            }
            super.visitAttributeGroup(smc);
        }

        private void setSchemaLocation(MutableSchema schema) {
            String namespace = schema.getNamespace();
            if (null == namespace) {
                schema.setLocation(locationPrefix + "s-null.xsd");
                return;
            }
            StringBuffer location = new StringBuffer(locationPrefix);
            int startIndex = 0;
            if (namespace.startsWith("http://")) {
                startIndex = "http://".length();
            }
            for (int i = startIndex; i < namespace.length(); ++i) {
                char nextChar = namespace.charAt(i);
                if (-1 != FORBIDDEN_FILENAME_CHARS.indexOf(nextChar)) {
                    location.append('_');
                }
                else if ('%' == nextChar && -1 != parseHexChar(namespace, i + 1)) {
                    location.append((char) parseHexChar(namespace, i + 1));
                }
                else {
                    location.append(nextChar);
                }
            }
            location.append(".xsd");
            schema.setLocation(location.toString());
        }

        /**
         * Parses the two characters at i and i+1 as a hex number; returns -1 when fewer than two
         * characters remain or they do not parse.
         */
        private static int parseHexChar(String namespace, int i) {
            if ((i + 1) < namespace.length()) {
                try {
                    return Integer.parseInt(namespace.substring(i, i + 2), 16);
                }
                catch (NumberFormatException e) {
                    return -1;
                }
            }
            return -1;
        }
    } // DtdSchemaConverter

} // DTD2XSD
