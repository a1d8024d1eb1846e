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
 * @see XSDWriter
 */
public class TnsSchemaExporter implements XSDWriter.DeclareImportsTns {
    
    /**
     * Static namespaces are registered before discovered fragments, so they get the lower
     * generated prefixes (ns0, ns1, ...) and are written first.
     */
    public void exportSchemas(final String outputDir, final TnsDocumentProvider provider, final SmNamespaceProvider nsProvider) throws IOException {
        
        // declareImport answers only for namespaces registered during this export, so the set
        // starts empty.
        declaredNamespaceURIs.clear();
        // Prefixes generated during the export live in this scope and are dropped by the matching
        // pop at the end.
        namespaceContext.pushNamespaceContext();
        
        ArrayList schemas = new ArrayList();

        // first handle(register) the static schemas 
        for (int i=0; i<mStaticNamespaces.length; i++) {
            SmNamespace ns = nsProvider.getNamespace(mStaticNamespaces[i]);

            
            // A static namespace that is null or not a single SmSchemaFragment is reported and
            // left out of the export.
            if (!(ns instanceof SmSchemaFragment)) {
                new RuntimeException("not a single schema fragment: " + mStaticNamespaces[i]).printStackTrace();
            } else {
                resolvePrefix((SmSchemaFragment)ns, namespaceContext);
                schemas.add(ns);
            }
        }    
        
        // loop over all file names and get all top level fragments 
        // that are instances of SmSchemaFragment
        new File(outputDir).mkdirs();
        Iterator it = provider.getLocations();
        while(it.hasNext()) {
            String location = (String)it.next();
            
            // check if location is of interest 
            boolean isInteresting = false;
            // Matching is a plain suffix test. With no extensions configured, no location is
            // exported.
            for (int i=0; i<mFileExtensions.length; i++) {
                if (location.endsWith(mFileExtensions[i])) {
                    isInteresting = true;
                    break;
                }
            }
            
            if (isInteresting) {
                TnsDocument doc = provider.getDocument(location);
                // A document holds either one fragment or several; both paths feed
                // collectFragments.
                TnsFragment fragment = doc.getSingleFragment();
                if (fragment != null) {
                    collectFragments(fragment, schemas);
                } else {
                    for(Iterator i = doc.getFragments(); i.hasNext(); ) {
                        fragment = (TnsFragment)i.next(); 
                        collectFragments(fragment, schemas);
                    }
                }
            }
        } 
        
        // now we have a list of schemas that should be written out as xsd files 
        int size = schemas.size();
        for (int i=0; i<size; i++) {
            SmSchemaFragment s = (SmSchemaFragment) schemas.get(i);
            writeSchemaFile(s, outputDir, namespaceContext);
        }
        
        namespaceContext.popNamespaceContext();
        declaredNamespaceURIs.clear();
    }
    
    // Recursively push top level SmSchemaFragment fragments into schemas list 
    private void collectFragments(TnsFragment fragment, ArrayList schemas) {
        
        // Children are always searched, even when this fragment is not a schema. Nested schema
        // fragments are collected as well as top-level ones.
        if (fragment instanceof SmSchemaFragment) {
            resolvePrefix(fragment, namespaceContext);
            schemas.add(fragment);
        }
        Iterator i = fragment.getFragments();
        while (i.hasNext()) {
            collectFragments((TnsFragment)i.next(), schemas);
        }
        
    }    

    private String resolvePrefix(TargetNamespace ns, MutableNamespaceContext nc) {

        String namespaceURI = ns.getNamespaceURI();
        // Every namespace seen is marked for import, even when it already has a prefix.
        declaredNamespaceURIs.add(namespaceURI);
        
        // see if there is already a prefix 
        String prefix;
        try {
            prefix = nc.getPrefixForNamespaceURI(namespaceURI);
        } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
            // otherwise try to make up one
            prefix = null;
            int i = 0;
            // Picks the lowest nsN not already in scope. For example, with ns0 and ns1 bound, it
            // picks ns2.
            while (true) {
                // make ns0, ns1, ..., ns99, ns100, ns101, ...
                String tryPrefix = "ns" + i++;
                try {
                    // check that this prefix is not in scope
                    nc.getNamespaceURIForPrefix(tryPrefix);
                }
                catch (PrefixToNamespaceResolver.PrefixNotFoundException e2) {
                    prefix = tryPrefix;
                    break;
                }
            }
            
            // and push it onto the namespace context
            nc.add(prefix, namespaceURI);
        }
        
        return prefix; 
        
    }    
    
    protected String mapNamespaceToFilePath(String ns) {
        String path = "";
        for (int i=0; i<mNamespaceMappings.length; i++) {
            String ns2 = mNamespaceMappings[i].namespacePattern;
            if (ns.startsWith(ns2)) {
                if (!ns.equals(ns2)) {
                    String[] parts = StringUtilities.split(ns.substring(ns2.length()), "/");
                    for (int j=0; j<parts.length; j++) {
                        if (j==0) { 
                            path = parts[j];
                        } else {
                            path = path + "/" + parts[j];
                        }
                    }
                } else {
                    return mNamespaceMappings[i].exactMatchFile;
                }
                return path;
            }
        }        
        return "NO_MAPPING_APPLICABLE";
    }    
    
    /**
     * Writes out a schema into an xsd file.
     * 
     * @param ns The namespace to write as an XSD
     * @param outputDir The directory to write the XSD to
     * @param nc The preferred namespace context
     * @throws IOException
     */
    private void writeSchemaFile(
            final   SmSchemaFragment    ns,
            final   String              outputDir,
            final   NamespaceContext   nc) throws IOException {

        XSDWriter x = new XSDWriter();
        // set these properties manually on the XSDWriter
        x.setProperty("com.tibco.xml.util.XSDWriter.Qualified-attributeFormDefault", Boolean.TRUE);
        x.setProperty("com.tibco.xml.util.XSDWriter.Qualified-elementFormDefault", Boolean.TRUE);
        x.setProperty("com.tibco.xml.util.XSDWriter.DeclareImports", this);

        if (inputNamespaceContext != null) {
            x.setProperty("com.tibco.xml.util.XSDWriter.NamespaceContext", inputNamespaceContext);
        }

        x.setProperty("com.tibco.xml.util.XSDWriter.PreferredNamespaceContext", nc);

        // the namespace that is being visited 
        m_currentNamespace = ns.getNamespace();
        
        // there is a mapping for every namespace returning 
        // a sub folder unless there is an exact match 
        String subfolder = mapNamespaceToFilePath(m_currentNamespace);
        String filepath = outputDir + File.separator + subfolder;
        // A mapping that already ends in ".xsd" (typically an exactMatchFile) is used as is.
        if (filepath.endsWith(XSD_EXTENSION) == false) { 
            filepath = filepath + XSD_EXTENSION;
        }

        // check if the path to the xsd file exists, if not create it...
        int idx = filepath.lastIndexOf("/");
        // Only "/" is searched here when the parent directories are created.
        if (idx >= 0) {
            String dirpath = filepath.substring(0, idx);
            new File(dirpath).mkdirs();
        }
        
        FileOutputStream fos = new FileOutputStream(filepath);
        // The stream encoding must match the encoding declared in the header written below.
        OutputStreamWriter streamWriter = new OutputStreamWriter(fos, "UTF-8");
        BufferedWriter writer = new BufferedWriter(streamWriter);
        x.writeXmlHeader(writer, XMLStreamReader.getXMLEncodingName("UTF-8"));
        // write() calls back declareImport and getLocation on this object. Those calls rely on
        // m_currentNamespace being set above.
        x.write(ns, writer);
        writer.close();
    }

    /**
     * @see XSDWriter.DeclareImportsTns#declareImport(java.lang.String)
     */
    public boolean declareImport(String namespaceURI) {
        // Namespaces outside this export's schemas get no import declaration.
        return declaredNamespaceURIs.contains(namespaceURI);
    }
    
    /**
     * @see XSDWriter.DeclareImportsTns#getLocation(String, String)
     */
    public String getLocation(String namespaceURI, String prefix) {
        return getLocation(namespaceURI);
    }
    /**
     * @see XSDWriter.DeclareImportsTns#getLocation(String)
     */
    public String getLocation(String  namespaceURI) {       
        // namespaceURI points to another location 
        String target = mapNamespaceToFilePath(namespaceURI);
        if (target.endsWith(XSD_EXTENSION) == false) 
            target = target + XSD_EXTENSION;
        
        // current Namespace 
        String current = mapNamespaceToFilePath(m_currentNamespace);
        if (current.endsWith(XSD_EXTENSION) == false) 
            current = current + XSD_EXTENSION;
        
        // Builds a path relative to the current file. For current "a/b/x.xsd" and target
        // "a/c/y.xsd", the shared "a" is skipped, one ".." is added and the result is
        // "../c/y.xsd".
        String[] tarr = StringUtilities.split(target, "/");
        String[] carr = StringUtilities.split(current, "/");

        int tlen = tarr.length;
        int clen = carr.length; 
    
        ArrayList al = new ArrayList();
        int i = 0;
        int l = Math.min(tlen, clen);
        
        // skip the common leading path segments
        for (i=0; i<l; i++) {
            if (!tarr[i].equals(carr[i])) {
                break;
            }
        }
        
        int j = i;
        // Uses clen-1 because the last segment of current is the file itself, not a directory to
        // climb out of.
        for (j=i; j < clen-1; j++) {
            al.add("..");
        }
        
        for (j=i; j < tlen; j++) {
            al.add(tarr[j]);
        }
        
        String str = StringUtilities.join((String[])al.toArray(new String[0]), "/");
        str = NameMangler.mangleNS(str);
        return str;
    }

    // Fields ---------------------------------------------------------------

    public static class NamespaceMapping {
        public NamespaceMapping(
                String namespacePattern, 
                String subfolderPath,  
                String exactMatchFile) { 
            
            this.namespacePattern = namespacePattern;
            this.subfolderPath = subfolderPath;
            this.exactMatchFile = exactMatchFile;
        }
        public String namespacePattern;
        public String subfolderPath;
        public String exactMatchFile;
    }
    
    private static final String XSD_EXTENSION = ".xsd";    
    private final NamespaceContext    inputNamespaceContext;    
    private final DefaultNamespaceContext  namespaceContext;
    /**
     * Per-file state that holds the namespace being written, read by the getLocation callbacks.
     */
    protected transient String                      m_currentNamespace;
    protected final String[]                        mFileExtensions;
    protected final NamespaceMapping[]              mNamespaceMappings;
    protected final String[]                        mStaticNamespaces;
    private HashSet  declaredNamespaceURIs = new HashSet();
    
    /**
     * Create an exporter with a namespace context. The namespace context is kept
     * as is and used whenever possible.
     * @param nc The namespace context.
     */

    public TnsSchemaExporter(
            final   String[] fileExtensions,   
            final   NamespaceMapping[] namespaceMappings, 
            final   String[] staticNamespaces, 
            final   NamespaceContext    inputNamespaces, 
            final   NamespaceContext    nc) {
        
        mFileExtensions = fileExtensions;
        mNamespaceMappings = namespaceMappings;
        mStaticNamespaces = staticNamespaces;
        inputNamespaceContext = inputNamespaces;
        
        if (nc == null) {
            if (inputNamespaceContext != null)
                namespaceContext = new DefaultNamespaceContext(inputNamespaceContext);
            else 
                namespaceContext = new DefaultNamespaceContext();
        } else {
            // the given namespace context becomes the default context
            namespaceContext = new DefaultNamespaceContext(nc);
            
            // push that onto the context, so generated prefixes won't conflict
            // with existing ones
            
            if (inputNamespaceContext != null) {
                // The input bindings are layered in their own scope over nc, so prefix generation
                // avoids both sets.
                namespaceContext.pushNamespaceContext();
                Iterator i = inputNamespaceContext.getPrefixes();
                try{
                    while (i.hasNext()) {
                        String prefix = (String)i.next();
                        String namespaceURI = inputNamespaceContext.getNamespaceURIForPrefix(prefix);
                        
                        // do not include defaults
                        if (prefix.startsWith("xml"))
                           continue;
                        
                        // do not include null < - > defaultNamespace association 
                        if (namespaceURI == null && prefix.length() == 0)
                            continue;
                        
                        // Prefixes starting with "xml" and a default prefix bound to null are not
                        // copied.
                        namespaceContext.add(prefix, namespaceURI);
                    }
                } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                    // The prefix came from the context's own list, so a lookup failure is rethrown
                    // unchecked.
                    throw new RuntimeWrapException("Bad NamespaceContext", e);
                }
            }
        }
    }
    
    /**
     * Create an exporter with a NamespaceContext. The given
     * NamespaceContext is used as a starting point, but the
     * exporter may create new prefixes for already used
     * namespaces.
     * @param nc The namespace context.
     */
    public TnsSchemaExporter(
            final   String[] fileExtensions,   
            final   NamespaceMapping[] namespaces, 
            final   String[] staticNamespaces, 
            final   NamespaceContext    nc) {
        
        // The given context becomes inputNamespaceContext, not nc. It is also handed to XSDWriter
        // as its NamespaceContext.
        this(fileExtensions, namespaces, staticNamespaces, nc, null);
    }

    /**
     * Create an exporter without a NamespaceContext; prefixes
     * are created as needed.
     */
    public TnsSchemaExporter(
            final   String[] fileExtensions,   
            final   NamespaceMapping[] namespaces, 
            final   String[] staticNamespaces) {
        
        this(fileExtensions, namespaces, staticNamespaces, null, null);
    }

}
