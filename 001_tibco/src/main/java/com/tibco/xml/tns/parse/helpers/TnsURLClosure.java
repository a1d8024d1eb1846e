/*
 * Loads a set of root locations into a TnsCache, then keeps loading the includes and imports those
 * documents leave unresolved until no location is pending, and returns the locations that could
 * not be loaded. The static closure method builds an instance whose constructor seeds a deque of
 * pending locations. fetchClosure drains that deque in rounds: it picks a document kind for each
 * input it opens and hands it to the cache, then walks each loaded document's fragments through
 * collectFragment and queueLocation to refill the deque. The deque and the not-found set are
 * shared by these steps, and queueLocation skips any location already in the not-found set. A
 * command-line main builds a cache, runs the closure with a DefaultURIResolver, and prints the
 * not-found locations, every cached location and each document's errors.
 */
package com.tibco.xml.tns.parse.helpers;

import com.tibco.io.uri.URI;
import com.tibco.sax.DefaultURIResolver;
import com.tibco.sax.EmptyEntityResolver;
import com.tibco.sax.SaxSupport;
import com.tibco.util.coll.Deque;
import com.tibco.xml.XMLSDK;
import com.tibco.xml.channel.error.helpers.ErrorThrower;
import com.tibco.xml.tns.cache.TnsCache;
import com.tibco.xml.tns.impl.TnsDocumentStoreImpl;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsImport;
import com.tibco.xml.tns.parse.TnsInclude;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Fetches locations and, recursively, all their unresolved includes and imports.
 */
public class TnsURLClosure {

    /**
     * EntityResolver used to resolve relative locations and openStreams
     */
    private final EntityResolver entityResolver;

    /**
     * List of locations that need to be fetched
     */
    private final Deque pendingUrls = new Deque();

    /**
     * Loads the given locations into the cache and returns the locations that could not be found.
     */
    public static Set closure(TnsCache tnsCache, final String[] roots, EntityResolver entityResolver) {
        // A null array is rejected here, and the message then ends in "null". An array of only
        // null entries passes this check, queues nothing in the constructor and yields an empty
        // set.
        if (roots == null || roots.length == 0) {
            throw new IllegalArgumentException("No urls were given " + roots);
        }
        return new TnsURLClosure(roots, entityResolver).fetchClosure(tnsCache);
    }

    private TnsURLClosure(String[] roots, EntityResolver entityResolver) {
        this.entityResolver = entityResolver;
        // Without a resolver, each root is normalised through URI.getFullName before queuing. With
        // a resolver, roots are queued verbatim and resolveEntity interprets them.
        if (entityResolver == null) {
            for (int i = 0; i < roots.length; ++i) {
                String current = roots[i];
                if (current != null) {
                    URI abs = new URI(current);
                    String loc = abs.getFullName();
                    pendingUrls.addTail(loc);
                }
            }
        } else {
            for (int i = 0; i < roots.length; ++i) {
                String current = roots[i];
                if (current != null) {
                    pendingUrls.addTail(current);
                }
            }
        }
    }

    /**
     * nfs collects locations that could not be loaded, and lofs holds the locations loaded in the
     * current round. The roots flag is true only in the first round, so roots are always handed to
     * the cache even if it already holds them.
     */
    private Set fetchClosure(final TnsCache tnsCache) {
        final Set nfs = new HashSet();
        boolean roots = true;

        final List lofs = new ArrayList();
        // Each pass of this loop is one round. The inner loop empties the deque, then scanning
        // lofs may queue new locations, and the loop ends after a round that queues none.
        while (pendingUrls.size() > 0) { 
            do {
                final String loc = (String) pendingUrls.removeHead();

                // if it was already processed ...
                if (!roots && tnsCache.getDocument(loc) != null) {
                    // In later rounds a cached location is not reloaded, but it is still recorded
                    // so that its fragments are scanned for unresolved references.
                    lofs.add(loc);
                } else {
                    // look for the location, either using the entity resolver or by loading it
                    InputSource is = null;
                    try { 
                        if (entityResolver == null) { 
                            URI url = new URI(loc);
                            is = new InputSource(url.createInputStream());
                        } else {
                            is = entityResolver.resolveEntity(null, loc);
                        }
                        // A null input source from the resolver counts as not found, as do the
                        // IOException and SAXException caught below.
                        if (is != null) { 
                            lofs.add(loc);
                            // The system id is set to loc, so the input is identified by the same
                            // string that was queued and that the scan below passes to
                            // getDocument.
                            is.setSystemId(loc);
                            try {
                                String rootName;
                                // A name ending in "dtd", or an input detected as a DTD, is added
                                // as "dtd". Otherwise the root element's local name decides:
                                // "schema" gives "xsd" and "definitions" gives "wsdl". For
                                // example, a file named a.xml whose root is a schema element is
                                // added as "xsd" despite its extension.
                                if (loc.endsWith("dtd") || SaxSupport.isDTDInputSource(is)) {
                                    tnsCache.documentAddedOrChanged(is, "dtd");
                                } else {
                                    // The peek uses its own entity resolver and error handler
                                    // rather than the closure's resolver.
                                    rootName = SaxSupport.peekRootElement(is, new EmptyEntityResolver() , ErrorThrower.INSTANCE_EAT_WARNINGS).localName;
                                    if ("schema".equals(rootName)) { 
                                        tnsCache.documentAddedOrChanged(is, "xsd");
                                    } else if ("definitions".equals(rootName)) { 
                                        tnsCache.documentAddedOrChanged(is, "wsdl");
                                    } else {
                                        try {
                                            tnsCache.documentAddedOrChanged(is);
                                        } catch (UnsupportedOperationException uoe) { 
                                            // When the cache rejects an untyped document, the
                                            // location counts as not found, and the last lofs
                                            // entry is removed because that entry is this loc.
                                            System.err.println(uoe);
                                            nfs.add(loc);
                                            lofs.remove(lofs.size() - 1);
                                        }
                                    }
                                }
                            } catch (Exception x) { 
                                // Any other exception raised while detecting the kind or adding a
                                // typed document falls back to an untyped add, and an exception
                                // thrown here is not caught by this inner handler.
                                tnsCache.documentAddedOrChanged(is);
                            }
                        } else { 
                            nfs.add(loc);
                        }
                    } catch (IOException x) { 
                        nfs.add(loc);
                    } catch (SAXException x) {
                        nfs.add(loc);
                    }
                }
            } while (pendingUrls.size() > 0);
            // From the second round on, locations already in the cache are only rescanned, not
            // reloaded.
            roots = false;
            // collect all imports and includes that are missing from the cache
            for (int i = 0, size = lofs.size(); i < size; ++i) { 
                String loc = (String) lofs.get(i);
                final TnsDocument tnsDoc = tnsCache.getDocument(loc);
                // Every location in lofs is expected to be in the cache by now, so a missing one
                // aborts the whole closure.
                if (tnsDoc == null) {
                    // Simply means that the document is not in the cache.
                    throw new RuntimeException("No document for loc = " + loc);
                } else {
                    // A document exposes either one fragment or an iterator of fragments, and both
                    // paths end in collectFragment.
                    final TnsFragment frag = tnsDoc.getSingleFragment();
                    if (frag != null) { 
                        collectFragment(frag, nfs);
                    } else {
                        collectFragments(tnsDoc.getFragments(), nfs);
                    }
                }
            }
            // Clearing lofs means each round scans only the documents it loaded itself.
            lofs.clear();
        }
        return nfs;
    }


    public static void main(String[] argv) throws IOException {
        System.out.println("Runtime.getRuntime().freeMemory() = " + formatFreeMemory());
        TnsErrorSeverity severity = TnsErrorSeverity.WARNING;
        File curNode = new File(".");
        TnsCache tnsCache;
        // With no arguments, the current folder becomes the cache base and every file under it
        // with an interesting extension becomes a root. The program stops if there are none.
        if (argv.length == 0) {
            tnsCache = new XMLSDK().createTnsCache(curNode.getCanonicalPath());
            argv = listInterestingFiles(curNode, tnsCache.getInterestingExtensions());
            if (argv.length == 0) {
                System.out.println("No interesting files found in current folder [" + curNode.getCanonicalPath() + "]");
                return;
            }
        } else if (argv[0].equals("?") || argv[0].equals("-help") || argv[0].equals("-?")) {
            System.out.println();
            System.out.println("Usage: java " + classForName("com.tibco.xml.tns.parse.helpers.TnsURLClosure").getName() + "[-W|-?] [" + " URL]*");
            System.out.println();
            System.out.println("\tFetch given URLs and recursively all includes and imports as needed;");
            System.out.println("\treport all (un)resolved locations, errors and warnings (disabled by -W).");
            System.out.println("\tThe current folder and recursively all contained files with interesting");
            System.out.println("\tcase-sensitive extensions will be used if no parameter is passed.");
            System.out.println();
            return;
        } else {
            // With -W, only errors are reported. "-W" alone scans the current folder, and "-W dir"
            // scans that folder. In any other case argv[0] becomes null, so the constructor drops
            // the flag: "-W a.xsd b.xsd" queues two roots.
            if ("-W".equals(argv[0])) { // don't complain about warnings
                severity = TnsErrorSeverity.ERROR;
                if (argv.length == 1) {
                    tnsCache = new XMLSDK().createTnsCache(curNode.getCanonicalPath());
                    argv = listInterestingFiles(curNode, tnsCache.getInterestingExtensions());
                } else { 
                    tnsCache = new XMLSDK().createTnsCache();
                    if (argv.length == 2 && new URI(argv[1]).isFolder()) { 
                        argv = listInterestingFiles(new File(argv[1]), tnsCache.getInterestingExtensions());
                    } else {
                        argv[0] = null;
                    }
                }
            } else if (argv.length == 1 && new URI(argv[0]).isFolder()) {
                // A single folder argument becomes both the cache base and the folder whose
                // interesting files are used as roots.
                tnsCache = new XMLSDK().createTnsCache(argv[0]);
                argv = listInterestingFiles(new File(argv[0]), tnsCache.getInterestingExtensions());
            } else {
                // Otherwise every argument is a root, and the cache is created without a base
                // folder.
                tnsCache = new XMLSDK().createTnsCache();
            }
        }
        tnsCache.processChanges();

        System.out.println("starting...");
        final long millis = System.currentTimeMillis();
        // A resolver is always passed here, so the arguments are queued as given rather than
        // normalised through URI.
        Set notFound = closure(tnsCache, argv, new DefaultURIResolver());
        Iterator iterator = notFound.iterator();
        // Integer division reports whole seconds, so 1999 ms prints as 1 sec.
        System.out.println("Done in " + ((System.currentTimeMillis() - millis) / 1000) + " secs");
        System.err.println("Not found locations:");
        int i = 0;
        while (iterator.hasNext()) {
            System.err.println(++i + ". " + iterator.next());
        }
        System.err.println();

        i = 0;
        iterator = tnsCache.getLocations();
        System.out.println("All used (and found) locations:");
        while (iterator.hasNext()) {
            System.out.println(++i + ". " + iterator.next());
        }
        System.out.println();

        System.err.println("All errors" + ((severity == TnsErrorSeverity.WARNING) ? " and warnings:" : ":"));
        iterator = tnsCache.getLocations();
        PrintWriter pw = new PrintWriter(System.err);
        while (iterator.hasNext()) {
            TnsDocument tnsd = tnsCache.getDocument((String) iterator.next());
            // Each document gets its own writer, but all of them write to the same PrintWriter,
            // which is flushed once after the loop.
            TnsErrorWriter tnsew = new TnsErrorWriter(pw);
            tnsew.visitContainer(tnsd, severity, true);
        }
        pw.flush();
        System.out.println("Runtime.getRuntime().freeMemory() = " + formatFreeMemory());
    }

    /**
     * Formats the byte count with the default locale's grouping separators.
     */
    private static String formatFreeMemory() {
        return NumberFormat.getInstance().format(Runtime.getRuntime().freeMemory());
    }

    /**
     * Walks the folder tree depth first. A null result from listFiles, for a non-directory or on
     * an I/O error, is treated as an empty folder.
     */
    private static String[] listInterestingFiles(File node, String[] interestingExt) throws IOException {
        File[] fileList = node.listFiles();
        if (fileList == null) fileList = new File[0];
        final List result = new ArrayList();
        for (int i = 0; i < fileList.length; ++i) {
            File child = fileList[i];
            if (child.isDirectory()) {
                result.addAll(Arrays.asList(listInterestingFiles(child, interestingExt)));
            } else if (child.isFile()) { 
                String name = child.getName();
                for (int j = 0; j < interestingExt.length; ++j) {
                    // Matching is a case-sensitive suffix test, and the break keeps a file
                    // matching several extensions from being added twice.
                    if (name.endsWith(interestingExt[j])) {
                        // calling getName gets only the name of the file
                        // without path information. by calling getCanonicalPath()
                        // we can get an absolute version of the name which
                        // is required when trying to look up the location in the cache
                        result.add(child.getCanonicalPath());
                        break;
                    }
                }
            }
        }
        final String[] ret = new String[result.size()];
        return (String[]) result.toArray(ret);
    }

    /**
     * Walks sibling fragments, each of which recurses into its own children through
     * collectFragment.
     */
    private void collectFragments(Iterator iterator, Set notFound) { 
        while (iterator.hasNext()) { 
            final TnsFragment frag = (TnsFragment) iterator.next();
            collectFragment(frag, notFound);
        }
    }
    
    /**
     * Only includes and imports whose document is still unresolved are queued. Each one is
     * resolved against its own xml:base and the location of the document holding the fragment, and
     * then nested fragments are visited the same way.
     */
    private void collectFragment(TnsFragment frag, Set notFound) {
        final String baseLoc = frag.getDocument().getLocation();
        for (Iterator iter = frag.getIncludes(); iter.hasNext();) {
            TnsInclude include = (TnsInclude) iter.next();
            if (include.getDocument() == null) {
                this.queueLocation(baseLoc, include.getXmlBase(), include.getLocation(), notFound);
            }
        }
        for (Iterator iter = frag.getImports(); iter.hasNext();) {
            TnsImport import_ = (TnsImport) iter.next();
            if (import_.getDocument() == null) {
                this.queueLocation(baseLoc, import_.getXmlBase(), import_.getLocation(), notFound);
            }
        }
        Iterator fdi = frag.getFragments();
        collectFragments(fdi, notFound);
    }

    /**
     * A null location cannot be resolved and is skipped. After absolutizing, any location already
     * marked not found is not queued again, so a missing target is not retried in later rounds.
     */
    private void queueLocation(String loc, String xmlBase, String location, Set notFound) {
        if (location != null) {
            String locFull = TnsDocumentStoreImpl.absolutizeLocation(xmlBase, loc, location);
            if (!notFound.contains(locFull)) {
                pendingUrls.addTail(locFull);
            }
        }

    }

    /**
     * Loads a class by name, reporting a missing class as NoClassDefFoundError.
     */
    static Class classForName(String name) {
        // Converts the checked ClassNotFoundException into an unchecked error so callers such as
        // main need no handler.
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }
}
