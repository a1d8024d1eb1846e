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
 * Extracts schemas from one or more TNS documents, and writes resulting
 * xsd schema files to a target directory.
 */
public class TnsSchemaExporter implements XSDWriter.DeclareImportsTns
{

  /**
   * Describes a mapping from a namespace pattern to an output xsd file, and
   * used as a parameter to the <code>TnsSchemaExporter</code> constructor.
   * 
   * @see TnsSchemaExporter
   */
  public static class NamespaceMapping
  {
    /**
     * The namespace pattern (prefix) which determines which namespaces use this mapping.
     */
    public String namespacePattern;

    /**
     * The subfolder path associated with this mapping.
     */
    public String subfolderPath;

    /**
     * The file path used when a namespace is exactly equal to the
     * namespace pattern.
     */
    public String exactMatchFile;

    /**
     * Create a namespace mapping object.
     * 
     * @param namespacePattern  The namespace pattern (URL prefix) which generates this mapping
     * @param subfolderPath     The subfolder path of this mapping
     * @param exactMatchFile    The file path used for a namespace equal to the pattern
     */    
    public NamespaceMapping(String namespacePattern, String subfolderPath, String exactMatchFile)
    {
      this.namespacePattern = namespacePattern;
      this.subfolderPath = subfolderPath;
      this.exactMatchFile = exactMatchFile;
    }
  }

  /**
   * Passed to the schema writer unchanged.
   */
  private final NamespaceContext namespaceContext;
  /**
   * Mutable context in which prefixes for exported namespaces are looked up and assigned.
   */
  private final DefaultNamespaceContext exportContext;
  
  /**
   * The current namespace being exported.
   */
  protected transient String m_currentNamespace;
  
  final protected String[] mFileExtensions;
  final protected NamespaceMapping[] mNamespaceMappings;
  final protected String[] mStaticNamespaces;

  /**
   * A set that accumulates the namespaces actually used as the
   * export progresses.
   */
  private HashSet usedNamespaceURIs = new HashSet();

  /**
   * Constructs a new TnsSchemaExporter using the given file extensions
   * and mappings of namespaces to file paths.
   * 
   * @param fileExtensions   An array of possible TNS XML file extensions.
   * @param namespaceMappings Mappings between namespace patterns and the
   *                         xsd locations where schemas will be exported to.
   * @param staticNamespaces A list of namespaces whose schemas are always exported,
   *                         even if they were not referenced by any of the compiled schemas.
   * @param namespaceContext A namespace context handed to the schema writer; its
   *                         prefixes are also layered over the export namespace context.
   * @param exportNamespaceContext A namespace context whose declarations seed the
   *                         preferred namespace declarations of the generated schemas.
   */
  public TnsSchemaExporter(
                           String[] fileExtensions,
                           NamespaceMapping[] namespaceMappings,
                           String[] staticNamespaces,
                           NamespaceContext namespaceContext,
                           NamespaceContext exportNamespaceContext)
  {
    mFileExtensions = fileExtensions;
    mNamespaceMappings = namespaceMappings;
    mStaticNamespaces = staticNamespaces;

    this.namespaceContext = namespaceContext; // preferred for generation
    if (null == exportNamespaceContext) {
      if (null != namespaceContext) {
        exportContext = new DefaultNamespaceContext(namespaceContext);
      } else {
        exportContext = new DefaultNamespaceContext();
      }
    } else {
      exportContext = new DefaultNamespaceContext(exportNamespaceContext);
      if (null != this.namespaceContext) {
        // A pushed scope lets prefixes of namespaceContext shadow those of exportNamespaceContext.
        exportContext.pushNamespaceContext();
        for (Iterator prefixes = namespaceContext.getPrefixes(); prefixes.hasNext();) {
          String prefix = (String)prefixes.next();
          String namespace;
          try {
            namespace = this.namespaceContext.getNamespaceURIForPrefix(prefix);
          } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
            throw new RuntimeWrapException("Bad NamespaceContext", e);
          }
          // Prefixes starting with "xml" are never copied. A non-empty prefix is copied even if
          // unbound. The empty prefix is copied only when it is bound.
          if (!prefix.startsWith("xml") && (null != namespace || (prefix.length() > 0))) {
            exportContext.add(prefix, namespace);
          }
        }
      }
    }
  }

  /**
   * Construct a new TnsSchemaExporter with the given parameters.
   * 
   * @param fileExtensions   An array of possible TNS XML file extensions.
   * @param namespaceMappings Mappings between namespace patterns and the
   *                         xsd locations where schemas will be exported to.
   * @param staticNamespaces A list of namespaces whose schemas are always exported,
   *                         even if they were not referenced by any of the compiled schemas.
   * @param namespaceContext A namespace context handed to the schema writer.
   */
  public TnsSchemaExporter(String[] fileExtensions,
                           NamespaceMapping[] namespaceMappings,
                           String[] staticNamespaces,
                           NamespaceContext namespaceContext)
  {
    this(fileExtensions, namespaceMappings, staticNamespaces, namespaceContext, null);
  }

  /**
   * Construct a new TnsSchemaExporter with the given parameters.
   * 
   * @param fileExtensions   An array of possible TNS XML file extensions.
   * @param namespaceMappings Mappings between namespace patterns and the
   *                         xsd locations where schemas will be exported to.
   * @param staticNamespaces A list of namespaces whose schemas are always exported,
   *                         even if they were not referenced by any of the compiled schemas.
   */
  public TnsSchemaExporter(String[] fileExtensions,
                           NamespaceMapping[] namespaceMappings,
                           String[] staticNamespaces)
  {
    this(fileExtensions, namespaceMappings, staticNamespaces, null, null);
  }

  /**
   * Exports schema files for each file with a matching file extension in
   * document provider.
   * Locations without a matching file extension, and fragments that are
   * not schemas, are skipped.
   * <p>
   * Schema files are written to the outputDir, as determined by the
   * constructor parameters.
   * <p>
   * 
   * @param outputDir         The directory where schemas should be written to
   * @param documentProvider Provider of compiled instances that contains information
   *                         about the referenced schemas.
   * @param namespaceProvider Source for the static namespaces.
   * @throws IOException If the output schema does not get written correctly
   *                     for a schema.
   */
  public void exportSchemas(String outputDir, TnsDocumentProvider documentProvider, SmNamespaceProvider namespaceProvider)
      throws IOException
  {
    // The used set starts empty for each run. The pushed scope holds the "nsN" prefixes assigned
    // during this run, and the pop at the end drops them.
    usedNamespaceURIs.clear();
    exportContext.pushNamespaceContext();

    ArrayList schemaFragments = new ArrayList();
    // Static namespaces are collected first, so they receive prefixes and are written before any
    // document fragment. A namespace that is not a schema fragment, including a null result, is
    // reported with a stack trace and skipped.
    for (int i = 0; i < mStaticNamespaces.length; i++ ) {
      SmNamespace namespace = namespaceProvider.getNamespace(mStaticNamespaces[i]);
      if (!(namespace instanceof SmSchemaFragment)) {
        new RuntimeException("not a single schema fragment: " + mStaticNamespaces[i]).printStackTrace();
        continue;
      }
      getOrAssignPrefix((TargetNamespace)namespace, exportContext);
      schemaFragments.add(namespace);
    }
    
    // make sure the output directory exists
    new File(outputDir).mkdirs();
    // walk all locations and find suitable files for us to export.
    for (Iterator it = documentProvider.getLocations(); it.hasNext();) {
      String location = (String)it.next();
      boolean matchExt = false;
      // Case-sensitive suffix test, e.g. ".xsd" matches "a/b.xsd".
      for (int i = 0; i < mFileExtensions.length; i++) {
        if (location.endsWith(mFileExtensions[i])) {
          matchExt = true;
          break;
        }
      }
      if (!matchExt)
        continue;

      TnsDocument document = documentProvider.getDocument(location);
      // A single-fragment document is searched from that fragment. Otherwise each of its fragments
      // is searched, recursively.
      TnsFragment frag = document.getSingleFragment();
      if (frag != null) {
        collectSchemaFragments(frag, schemaFragments);
      } else {
      // walk the document to collect all schema fragments found within.
        for (Iterator itf = document.getFragments(); itf.hasNext();) {
          TnsFragment f = (TnsFragment)itf.next();
          collectSchemaFragments(f, schemaFragments);
        }
      }
    }

    // write out collected schemas
    for (int i = 0, n = schemaFragments.size(); i < n; i++) {
      SmSchemaFragment fragment = (SmSchemaFragment)schemaFragments.get(i);
      writeSchemaFile(fragment, outputDir, exportContext);
    }

    exportContext.popNamespaceContext();
    usedNamespaceURIs.clear();
  }

  private void collectSchemaFragments(TnsFragment frag, ArrayList schemaFragments)
  {
    // Fragments nested inside a schema fragment are still searched below.
    if (frag instanceof SmSchemaFragment) {
      TargetNamespace tns = (TargetNamespace)frag;
      getOrAssignPrefix(tns, exportContext);
      schemaFragments.add(frag);
    }
    for (Iterator it = frag.getFragments(); it.hasNext();) {
      TnsFragment f = (TnsFragment)it.next();
      collectSchemaFragments(f, schemaFragments);
    }
  }


  /**
   * Gets the prefix of the target namespace in the given context. A prefix
   * of the form "ns" followed by a number is generated and added to the
   * context if the namespace has no prefix there yet. The namespace is
   * also recorded as used.
   * @param tns           The target namespace to get the prefix of.
   * @param namespaceMappings The prefix-to-namespace context to look up and extend.
   * @return              prefix. Never null.
   */
  private String getOrAssignPrefix(
      TargetNamespace tns, MutableNamespaceContext namespaceMappings)
  {
    String tnsURI = tns.getNamespaceURI();
    // Every namespace that gets a prefix is marked used; declareImport answers from this set.
    usedNamespaceURIs.add(tnsURI);
    String prefix;
    try {
      prefix = namespaceMappings.getPrefixForNamespaceURI(tnsURI);
    } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
      // didn't find mapping. But make sure we don't have a conflicting
      // prefix before we add it.
      int nsSeqNo = 0;
      // Takes the lowest free "nsN". For example, with ns0 and ns1 already bound, ns2 is chosen.
      while (true) {
        prefix = "ns" + nsSeqNo++;
        try {
          namespaceMappings.getNamespaceURIForPrefix(prefix);
        } catch (PrefixToNamespaceResolver.PrefixNotFoundException nsne) {
          // no mapping -- good, break from loop.
          break;
        }
      }
      namespaceMappings.add(prefix, tnsURI);
      return prefix;
    }
    return prefix;
  }

  /**
   * Given a namespace, return the relative path for the XSD file that the
   * namespace would map to.
   *
   * @param ns The namespace to map to a file path
   * @return  File path, relative to some base directory.
   */
  protected String mapNamespaceToFilePath(String ns)
  {
    // The first mapping whose pattern starts ns wins, so more specific patterns must come before
    // general ones. For example, pattern "urn:p:" and namespace "urn:p:a/b" give "a/b". A
    // namespace equal to the pattern gives exactMatchFile. When no pattern applies, the literal
    // name "NO_MAPPING_APPLICABLE" is returned.
    String ret = "";

    // First locate the appropriate prefix mapping to use
    for (int i = 0; i < mNamespaceMappings.length; i++) {
      String prefix = mNamespaceMappings[i].namespacePattern;

      if (ns.startsWith(prefix)) {
        if (ns.equals(prefix)) {
          ret = mNamespaceMappings[i].exactMatchFile;
        } else {
          String pathPart = ns.substring(prefix.length());
          String [] tokens = StringUtilities.split(pathPart, "/");
          for (int j = 0; j < tokens.length; j++) {
            if (j != 0) {
              ret = ret + "/" + tokens[j];
            } else {
              ret = tokens[j];
            }
          }

        }
        return ret;

      }
    }
    return "NO_MAPPING_APPLICABLE";
  }

  /**
   * Writes schema procured from fragment $fragment to a file.
   *
   * @param fragment The fragment's schema is to be written out.
   * @param outputDir  Output directory where the xsd files should be written
   *                   to.
   * @param namespaceMappings The preferred namespace context for the written schema.
   * 
   */
  private void writeSchemaFile(SmSchemaFragment fragment, String outputDir,
      NamespaceContext namespaceMappings) throws IOException
  {
    XSDWriter writer = new XSDWriter();
    writer.setProperty("com.tibco.xml.util.XSDWriter.Qualified-attributeFormDefault", Boolean.TRUE);
    writer.setProperty("com.tibco.xml.util.XSDWriter.Qualified-elementFormDefault", Boolean.TRUE);
    // this exporter decides for which namespaces imports are declared
    writer.setProperty("com.tibco.xml.util.XSDWriter.DeclareImports", this);
    if (null != this.namespaceContext) {
      writer.setProperty("com.tibco.xml.util.XSDWriter.NamespaceContext", this.namespaceContext);
    }
    writer.setProperty("com.tibco.xml.util.XSDWriter.PreferredNamespaceContext", namespaceMappings);

    // Must be set before writer.write, because getLocation computes import paths relative to this
    // namespace's file.
    m_currentNamespace = fragment.getNamespace();
    String ns = mapNamespaceToFilePath(m_currentNamespace);

    String outputFile = outputDir + File.separator + ns;
    // ".xsd" is appended only when missing, e.g. "a/b" becomes "a/b.xsd".
    if (!outputFile.endsWith(XSD_EXTENSION)) {
      outputFile += XSD_EXTENSION;
    }

    // make sure subfolder path exist.
    int nSlashIndex = outputFile.lastIndexOf("/");

    if (nSlashIndex >= 0) {
      String folder = outputFile.substring(0, nSlashIndex);
      new File(folder).mkdirs();
    }
    // now output the xsd, encoded as UTF-8
    OutputStreamWriter stream = new OutputStreamWriter(new FileOutputStream(outputFile), "UTF-8");
    BufferedWriter out = new BufferedWriter(stream);
    writer.writeXmlHeader(out, XMLStreamReader.getXMLEncodingName("UTF-8"));
    writer.write(fragment, out);

    out.close();
  }

  private final static String XSD_EXTENSION = ".xsd";

  /**
   * The location argument is ignored; the result depends only on the namespace.
   */
  public String getLocation(String ns, String location)
  {
    return getLocation(ns);
  }

  /**
   * Returns the path of ns's file relative to the file being written. For example, with current
   * "a/b/c.xsd" and target "a/d.xsd", one common part leaves one ".." and then "d.xsd", giving
   * "../d.xsd".
   */
  public String getLocation(String ns)
  {
    String nsLoc = mapNamespaceToFilePath(ns);
    if (!nsLoc.endsWith(XSD_EXTENSION)) {
      nsLoc += XSD_EXTENSION;
    }

    String curLoc = mapNamespaceToFilePath(m_currentNamespace);
    if (!curLoc.endsWith(XSD_EXTENSION)) {
      curLoc += XSD_EXTENSION;
    }

    String[] nsArr = StringUtilities.split(nsLoc, "/");
    String[] curArr = StringUtilities.split(curLoc, "/");
    int nsLen = nsArr.length;
    int curLen = curArr.length;
    ArrayList list = new ArrayList();
    int maxLen = Math.min(nsLen, curLen);

    int i = 0;
    // Stops at the first differing part, so i counts the shared leading parts.
    for (i = 0; i < maxLen; i++)
    {
      if (nsArr[i].equals(curArr[i])) {
        continue;
      } else {
        break;
      }
    }

    // One ".." for each remaining folder of the current file; its file name part is not counted.
    for (int j = i; j < (curLen - 1); j++) {
      list.add("..");
    }

    for (int j = i; j < nsLen; j++) {
      list.add(nsArr[j]);
    }

    return NameMangler.mangleNS(StringUtilities.join((String[])list.toArray(new String[0]), "/"));
  }

  /**
   * @see XSDWriter.DeclareImportsTns#declareImport(String)
   */
  public boolean declareImport(String namespaceURI)
  {
    // Imports are declared only for namespaces given a prefix in the current run.
    return usedNamespaceURIs.contains(namespaceURI);
  }
}
