/*
 * Writes schema fragments to .xsd files under an output folder, mapping each namespace to a
 * relative file path through prefix patterns. exportSchemas first gathers the fragments: the
 * configured static namespaces come first, then every schema fragment nested in documents whose
 * location ends with one of the configured extensions. While gathering, each namespace gets a
 * prefix and is recorded. Each fragment is then written by an XSDWriter that calls back into this
 * object. Through declareImport and getLocation, those callbacks only import recorded namespaces
 * and reference them by a path relative to the file being written.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.io.xml.XMLStreamReader;
import com.tibco.util.RuntimeWrapException;
import com.tibco.util.StringUtilities;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.MutableNamespaceContext;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmSchemaFragment;
import com.tibco.xml.tns.TargetNamespace;
import com.tibco.xml.tns.cache.TnsDocumentProvider;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.util.NameMangler;
import com.tibco.xml.util.XSDWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Class TnsSchemaExporter : writes schema fragments to .xsd files, one per namespace.
 */
public class TnsSchemaExporter implements XSDWriter.DeclareImportsTns {

    /**
     * Static class NamespaceMapping A placeholder for information on how to map
     * namespaces into filenames.
     */
    public static class NamespaceMapping {
        /**
         * namespacePattern is matched as a leading substring of a namespace URI. exactMatchFile is
         * the path used when the URI equals the pattern exactly.
         */
        public String namespacePattern;

        public String subfolderPath;

        public String exactMatchFile;

        public NamespaceMapping(String namespacePattern, String subfolderPath, String exactMatchFile) {
            this.namespacePattern = namespacePattern;
            this.subfolderPath = subfolderPath;
            this.exactMatchFile = exactMatchFile;
        }
    }

    /**
     * sourceContext is passed to the writer as its NamespaceContext. namespaceContext holds the
     * preferred prefixes and receives the generated nsN prefixes.
     */
    private final NamespaceContext sourceContext;
    private final DefaultNamespaceContext namespaceContext;

    public TnsSchemaExporter(
            String[] fileExtensions,
            NamespaceMapping[] namespaceMappings,
            String[] staticNamespaces,
            NamespaceContext sourceContext,
            NamespaceContext targetPrefixContext) {
        mFileExtensions = fileExtensions;
        mNamespaceMappings = namespaceMappings;
        mStaticNamespaces = staticNamespaces;
        this.sourceContext = sourceContext;
        // With no target context, the preferred prefixes start from the source context or from an
        // empty context.
        if (null == targetPrefixContext) {
            if (null != sourceContext) {
                namespaceContext = new DefaultNamespaceContext(sourceContext);
            } else {
                namespaceContext = new DefaultNamespaceContext();
            }
        } else {
            this.namespaceContext = new DefaultNamespaceContext(targetPrefixContext);
            if (null != this.sourceContext) {
                // The source prefixes go on a level pushed above the target prefixes. Prefixes
                // starting with "xml" are skipped, and so is an empty prefix bound to no
                // namespace.
                this.namespaceContext.pushNamespaceContext();
                for (Iterator it = sourceContext.getPrefixes(); it.hasNext();) {
                    try {
                        String prefix = (String) it.next();
                        String namespace = this.sourceContext.getNamespaceURIForPrefix(prefix);
                        if (prefix.startsWith("xml")) {
                            continue;
                        }
                        if (null == namespace && 0 == prefix.length()) {
                            continue;
                        }
                        this.namespaceContext.add(prefix, namespace);
                    } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                        // A prefix listed by the context but not resolvable by it is rethrown
                        // unchecked, so construction fails.
                        throw new RuntimeWrapException("Bad NamespaceContext", e);
                    }
                }
            }
        }
    }

    public TnsSchemaExporter(
            String[] fileExtensions,
            NamespaceMapping[] namespaceMappings,
            String[] staticNamespaces,
            NamespaceContext sourceContext) {
        this(fileExtensions, namespaceMappings, staticNamespaces, sourceContext, null);
    }

    public TnsSchemaExporter(
            String[] fileExtensions,
            NamespaceMapping[] namespaceMappings,
            String[] staticNamespaces) {
        this(fileExtensions, namespaceMappings, staticNamespaces, null, null);
    }

    /**
     * Method exportSchemas
     * @param outputFolder
     * @throws java.io.IOException
     */
    public void exportSchemas(
            String outputFolder,
            TnsDocumentProvider documentProvider,
            SmNamespaceProvider namespaceProvider)
    throws IOException {
        // Each run starts with an empty import set and a fresh context level, so prefixes assigned
        // in one run are popped when it ends.
        declaredNamespaces.clear();
        namespaceContext.pushNamespaceContext();
        ArrayList schemas = new ArrayList();
        /*
         * look up the static schemas and add them to the list of schemas to
         * be written to disk.
         */
        for (int i = 0; i < mStaticNamespaces.length; ++i) {
            SmNamespace ns = namespaceProvider.getNamespace(mStaticNamespaces[i]);
            if (!(ns instanceof SmSchemaFragment)) {
                // A static namespace that is not a single schema fragment is reported by printing
                // a stack trace and then skipped. The export carries on without it.
                new RuntimeException(
                        "not a single schema fragment: "
                        + mStaticNamespaces[i]).printStackTrace();
                continue;
            }
            assignPrefix(ns, namespaceContext);
            schemas.add(ns);
        }

        /*
         * Create the output folder specified by the caller.
         */
        new File(outputFolder).mkdirs();

        /*
         * Look up all the non-static documents to be written to disk.
         */
        for (Iterator it = documentProvider.getLocations(); it.hasNext();) {
            String location = (String) it.next();
            boolean matches = false;
            // Only locations ending with one of mFileExtensions are exported. For example, with
            // {".xsd"}, "a/b.xsd" is kept and "a/b.wsdl" is skipped.
            for (int i = 0; i < mFileExtensions.length; ++i) {
                if (location.endsWith(mFileExtensions[i])) {
                    matches = true;
                    break;
                }
            }
            if (!matches) {
                continue;
            }
            TnsDocument doc = documentProvider.getDocument(location);
            // A document with a single fragment is walked from that fragment; otherwise each of
            // its top-level fragments is walked.
            TnsFragment frag = doc.getSingleFragment();
            if (null != frag) {
                collectSchemaFragments(frag, schemas);
            } else {
                for (Iterator ff = doc.getFragments(); ff.hasNext();) {
                    TnsFragment curFrag = (TnsFragment) ff.next();
                    collectSchemaFragments(curFrag, schemas);
                }
            }
        }

        /*
         * Write all the schemas to disk.
         */
        for (int i = 0, count = schemas.size(); i < count; ++i) {
            // Files are written only after every namespace has been collected, so declareImport
            // knows all exported namespaces when the first file is written.
            writeSchemaFile((SmSchemaFragment) schemas.get(i), outputFolder, namespaceContext);
        }
        namespaceContext.popNamespaceContext();
        declaredNamespaces.clear();
    }

    /**
     * Method collectSchemaFragments
     * @param fragment
     * @param fragments  
     */
    private void collectSchemaFragments(TnsFragment fragment, ArrayList fragments) {
        // Walks the fragment tree depth first. Every schema fragment found, including nested ones,
        // gets a prefix and joins the list.
        if (fragment instanceof SmSchemaFragment) {
            assignPrefix(fragment, namespaceContext);
            fragments.add(fragment);
        }
        for (Iterator it = fragment.getFragments(); it.hasNext();) {
            collectSchemaFragments((TnsFragment) it.next(), fragments);
        }
    }

    /**
     * Method assignPrefix
     * @param namespace
     * @param namespaceContext
     * @return 
     */
    private String assignPrefix(TargetNamespace namespace, MutableNamespaceContext namespaceContext) {
        // The URI is recorded as exported even when a prefix already exists for it.
        String ns = namespace.getNamespaceURI();
        declaredNamespaces.add(ns);
        try {
            return namespaceContext.getPrefixForNamespaceURI(ns);
        } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
            // Tries ns0, ns1, and so on, and binds the first name the context cannot resolve. For
            // example, with ns0 and ns1 already bound, the URI gets ns2.
            for (int nsCount = 0; ; ++nsCount) {
                String prefix = "ns" + nsCount;
                try {
                    namespaceContext.getNamespaceURIForPrefix(prefix);
                } catch (PrefixToNamespaceResolver.PrefixNotFoundException e2) {
                    namespaceContext.add(prefix, ns);
                    return prefix;
                }
            }
        }
    }

    /**
     * Method mapNamespaceToFilePath
     * @param namespace
     * @return 
     */
    protected String mapNamespaceToFilePath(String namespace) {
        String fileName = "";
        // The first mapping whose pattern starts the namespace wins, so more specific patterns
        // must come earlier in the array.
        for (int i = 0; i < mNamespaceMappings.length; ++i) {
            String pattern = mNamespaceMappings[i].namespacePattern;
            if (namespace.startsWith(pattern)) {
                if (namespace.equals(pattern)) {
                    return mNamespaceMappings[i].exactMatchFile;
                }
                // The part after the pattern is split on "/" and joined back with "/". For
                // example, pattern "urn:p/" with namespace "urn:p/a/b" gives "a/b", while "urn:p/"
                // itself gives its exactMatchFile.
                String[] tokens = StringUtilities.split(namespace.substring(pattern.length()), "/");
                for (int j = 0; j < tokens.length; ++j) {
                    if (j != 0) {
                        fileName += '/';
                    }
                    fileName += tokens[j];
                }
                return fileName;
            }
        }
        // An unmapped namespace still yields a file name, which callers extend to
        // NO_MAPPING_APPLICABLE.xsd.
        return "NO_MAPPING_APPLICABLE";
    }

    /**
     * This holds the namespace of the file currently being written. getLocation resolves relative
     * import paths from it.
     */
    protected transient String m_currentNamespace;

    private void writeSchemaFile(
            SmSchemaFragment schema,
            String outputFolder,
            NamespaceContext namespaceContext)
    throws IOException {
        XSDWriter xsdWriter = new XSDWriter();
        xsdWriter.setProperty("com.tibco.xml.util.XSDWriter.Qualified-attributeFormDefault", Boolean.TRUE);
        xsdWriter.setProperty("com.tibco.xml.util.XSDWriter.Qualified-elementFormDefault", Boolean.TRUE);
        // Passing this object makes the writer ask declareImport and getLocation how to emit
        // imports.
        xsdWriter.setProperty("com.tibco.xml.util.XSDWriter.DeclareImports", this);
        if (null != sourceContext) {
            xsdWriter.setProperty("com.tibco.xml.util.XSDWriter.NamespaceContext", sourceContext);
        }
        xsdWriter.setProperty("com.tibco.xml.util.XSDWriter.PreferredNamespaceContext", namespaceContext);

        // This must be set before xsdWriter.write, because getLocation computes its paths relative
        // to this namespace's file.
        m_currentNamespace = schema.getNamespace();
        String fileName = mapNamespaceToFilePath(m_currentNamespace);

        // A mapping result without ".xsd" is given the extension. For example, "a/b" becomes
        // outputFolder + separator + "a/b.xsd".
        fileName = outputFolder + File.separator + fileName;

        if (!fileName.endsWith(XSD_EXTENSION)) {
            fileName += XSD_EXTENSION;
        }

        //ensure folder path exists
        int folderEnd = fileName.lastIndexOf("/");
        // Mapped paths use "/", so the parent folders of a nested mapping are created before the
        // file is opened. For "out/a/b.xsd" the folder "out/a" is created.
        if (folderEnd >= 0) {
            String folderPath = fileName.substring(0, folderEnd);
            new File(folderPath).mkdirs();
        }

        // The file is written as UTF-8, and the header declares the matching encoding name.
        OutputStreamWriter streamWriter = new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8");
        BufferedWriter writer = new BufferedWriter(streamWriter);
        xsdWriter.writeXmlHeader(writer, XMLStreamReader.getXMLEncodingName("UTF-8"));

        xsdWriter.write(schema, writer);

        writer.close();
    }

    /**
     * These are the namespace URIs collected during the current exportSchemas run; it is empty
     * between runs.
     */
    private HashSet declaredNamespaces = new HashSet();

    @Override
    public boolean declareImport(String namespaceURI) {
        // Only namespaces exported in this run are imported; any other referenced namespace gets
        // no import.
        return declaredNamespaces.contains(namespaceURI);
    }

    private final static String XSD_EXTENSION = ".xsd";

    @Override
    public String getLocation(String namespaceURI, String namespaceURI2) {
        // The second namespace argument is not used.
        return getLocation(namespaceURI);
    }

    @Override
    public String getLocation(String namespaceURI) {
        // Both paths get the ".xsd" suffix, exactly as writeSchemaFile does, so the computed path
        // points at the file actually written.
        String neededFilePath = mapNamespaceToFilePath(namespaceURI);
        if (!neededFilePath.endsWith(XSD_EXTENSION)) {
            neededFilePath += XSD_EXTENSION;
        }

        String currentFilePath = mapNamespaceToFilePath(m_currentNamespace);
        if (!currentFilePath.endsWith(XSD_EXTENSION)) {
            currentFilePath += XSD_EXTENSION;
        }

        String[] neededPathTokens = StringUtilities.split(neededFilePath, "/");
        String[] currentPathTokens = StringUtilities.split(currentFilePath, "/");

        int neededTokensCount = neededPathTokens.length;
        int currentTokensCount = currentPathTokens.length;

        ArrayList resultPathTokens = new ArrayList();
        int commonStartTokensCount = 0;
        // Counts the leading path segments that both paths share.
        for (int i = 0, m = Math.min(neededTokensCount, currentTokensCount); i < m; ++i) {
            String neededCurrentToken = neededPathTokens[i];
            String currentCurrentToken = currentPathTokens[i];
            if (!neededCurrentToken.equals(currentCurrentToken)) {
                break;
            }
            ++commonStartTokensCount;
        }

        // One ".." is added for each folder of the current file below the shared part, and then
        // the remaining needed segments follow. For example, current "a/b/c.xsd" and needed
        // "a/d.xsd" share one segment, which gives "../d.xsd".
        for (int i = commonStartTokensCount; i < (currentTokensCount - 1); ++i) {
            resultPathTokens.add("..");
        }
        for (int i = commonStartTokensCount; i < neededTokensCount; ++i) {
            resultPathTokens.add(neededPathTokens[i]);
        }

        String relativeURI = StringUtilities.join((String[]) resultPathTokens.toArray(new String[0]), "/");
        // The joined relative path is returned after passing through NameMangler.mangleNS.
        return NameMangler.mangleNS(relativeURI);
    }

    // -------------------------------- DATA -------------------------------------

    protected final String[] mFileExtensions;
    /**
     * These arrays are used as given and are scanned in order on each export and on each path
     * lookup.
     */
    protected final NamespaceMapping[] mNamespaceMappings;
    protected final String[] mStaticNamespaces;
}
