/*
 * Fetches a set of starting locations and keeps fetching whatever they include or import until
 * nothing new turns up, handing each fetched source to a TnsCache. The work runs in rounds over a
 * queue. Each round fetches every queued location, then reads the documents just added back from
 * the cache and queues their still unresolved include and import locations. Locations that cannot
 * be opened or handled are collected and returned. A command-line entry point runs this over given
 * URLs or folder contents and prints the missing locations, all cached locations and their errors.
 */
package com.tibco.xml.tns.parse.helpers;

import com.tibco.io.uri.URI;
import com.tibco.sax.DefaultURIResolver;
import com.tibco.sax.EmptyEntityResolver;
import com.tibco.sax.SaxSupport;
import com.tibco.util.coll.Deque;
import com.tibco.xml.channel.error.helpers.ErrorThrower;
import com.tibco.xml.tns.cache.TnsCache;
import com.tibco.xml.tns.impl.TargetNamespaceCache;
import com.tibco.xml.tns.impl.TnsDocumentStoreImpl;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsImport;
import com.tibco.xml.tns.parse.TnsInclude;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
 * This class is used to compute a closure for a set of URLs and adds the fetched documents to a
 * {@link TnsCache}. The closure includes the URLs and their (transitive) includes and imports.
 */
public class TnsURLClosure
{
    /**
     * Pending locations; filled by the constructor and by addDependency, and drained by
     * computeClosure.
     */
    private final Deque urlQueue = new Deque();
    /**
     * When null, locations are normalized and opened directly as URIs; otherwise this resolver
     * opens them.
     */
    private final EntityResolver entityResolver;

    private TnsURLClosure(String[] initialLocations, EntityResolver entityResolver)
    {
        this.entityResolver = entityResolver;
        // Null entries are skipped in both branches, which lets main blank out an option argument
        // it has already used.
        if (entityResolver == null) { // using DefaultURIResolver?
            for(int i = 0; i < initialLocations.length; i++) {
                String systemId = initialLocations[i];
                if (systemId != null) {
                    URI initialURL = new URI(systemId);
                    // The queued form is the URI's full name, so later cache lookups use this
                    // normalized string.
                    String initialLocation = initialURL.getFullName();
                    urlQueue.addTail(initialLocation);
                }
            }
        } else { // using some EntityResolver: just add the system id
            for(int i = 0; i < initialLocations.length; i++) {
                String systemId = initialLocations[i];
                if (systemId != null) {
                    urlQueue.addTail(systemId);
                }
            }
        }
    }

    public static Set closure(TnsCache tnsCache, String[] initialLocations, EntityResolver entityResolver)
    {
        // A null or empty array is rejected with IllegalArgumentException; null entries inside a
        // non-empty array are allowed.
        if (initialLocations == null || initialLocations.length == 0) {
            throw new IllegalArgumentException("No urls were given " + initialLocations);
        }
        return new TnsURLClosure(initialLocations, entityResolver).computeClosure(tnsCache);
    }

    /**
     * Returns the locations that produced no input, threw IOException or SAXException, or had no
     * suitable flavor; as a set, each location appears once.
     */
    private Set computeClosure(TnsCache tnsCache)
    {
        Set notFoundLocations = new HashSet();
        List contributedLocations = new ArrayList();
        boolean firstPass = true; // the first pass fetches every queued location
        // Each pass of the outer loop is one round, and the loop ends when a round's dependency
        // walk queues nothing.
        while (urlQueue.size() > 0) {
            // Fetch all queued documents
            while (urlQueue.size() > 0) {
                String systemId = (String)urlQueue.removeHead();
                // After the first pass, documents already in the cache are not fetched again.
                if (!firstPass && tnsCache.getDocument(systemId) != null) {
                    // A cached location still counts as contributed, so its own dependencies are
                    // walked in the second half of the round.
                    contributedLocations.add(systemId);
                    continue;
                }
                try {
                    InputSource inputSource;
                    if (entityResolver != null) {
                        // A resolver may return null for a location it cannot supply, which is
                        // recorded as not found below.
                        inputSource = entityResolver.resolveEntity(null, systemId);
                    } else {
                        URI initialURL = new URI(systemId);
                        InputStream inputStream = initialURL.createInputStream();
                        inputSource = new InputSource(inputStream);
                    }
                    if (inputSource == null) {
                        notFoundLocations.add(systemId);
                    } else {
                        // Recorded before parsing; the UnsupportedOperationException path below
                        // removes this same last entry.
                        contributedLocations.add(systemId);
                        // Parsing is delayed to make peeking possible
                        inputSource.setSystemId(systemId);
                        try {
    	                    // DTD fragment?
    	                    if(systemId.endsWith("dtd") || SaxSupport.isDTDInputSource(inputSource) ) {
    	                        // A location ending in dtd, or content that SaxSupport recognizes
    	                        // as a DTD, is handed over with the dtd flavor without peeking.
    	                        tnsCache.documentAddedOrChanged(inputSource, "dtd");
    	                    } else {
    	                    	// Only the root element's local name is read, with an empty entity
    	                    	// resolver and warnings suppressed, to choose a flavor: schema
    	                    	// maps to xsd and definitions maps to wsdl, whatever their
    	                    	// namespace.
    	                    	String rootLocalName = SaxSupport.peekRootElement(
    	                                inputSource,
    	                                new EmptyEntityResolver(),
    	                                ErrorThrower.INSTANCE_EAT_WARNINGS).localName;
    	                        if ("schema".equals(rootLocalName)) {
    	                            tnsCache.documentAddedOrChanged(inputSource, "xsd");
    	                        } else if ("definitions".equals(rootLocalName)) {
    	                            tnsCache.documentAddedOrChanged(inputSource, "wsdl");
    	                        } else {
    	                            try {
    	                                // Any other root lets the cache pick a flavor itself; if
    	                                // it cannot, it throws UnsupportedOperationException and
    	                                // the location is marked not found.
    	                                tnsCache.documentAddedOrChanged(inputSource);
    	                            } catch (UnsupportedOperationException ux) {
    	                                System.err.println(ux);
    	                                notFoundLocations.add(systemId);
    	                                // Removes the entry added above, so the dependency pass
    	                                // never asks the cache for a document it did not store.
    	                                contributedLocations.remove(contributedLocations.size() - 1);
    	                            }
    	                        }
    	                    }
                        } catch (Exception e) {
                        	// If the DTD check or the peek fails, the source is still handed to
                        	// the cache, without a flavor hint.
                        	tnsCache.documentAddedOrChanged(inputSource);
                        }
                    }
                } catch (IOException e) {
                    // Failing to open or read the source marks it not found, and no document is
                    // added for it.
                    notFoundLocations.add(systemId);
                } catch (SAXException e) {
                    notFoundLocations.add(systemId);
                }
            }
            // Queue the unresolved includes and imports of the contributed documents.
            firstPass = false;
            // Every location contributed in this round must now have a document in the cache; a
            // missing one aborts with a RuntimeException.
            for(int i = 0, size = contributedLocations.size(); i < size; i++) {
                String systemId = (String) contributedLocations.get(i);
                TnsDocument tDocument = tnsCache.getDocument(systemId);
                if (tDocument == null) {
                    throw new RuntimeException("No document for loc = " + systemId);
                }

                // A document with exactly one fragment is walked directly; otherwise each of its
                // fragments is walked.
                TnsFragment tnsFragment = tDocument.getSingleFragment();
                if(tnsFragment != null) {
                	addFragmentDependencies(tnsFragment, notFoundLocations);
                } else {
                	addFragments(tDocument.getFragments(), notFoundLocations);
                }
            }
            // Cleared so the next round walks only the locations it fetched itself.
            contributedLocations.clear();
        }
        return notFoundLocations;
    }

    /**
     * Argument forms: with none, the current folder is scanned; ?, -help or -? prints usage; -W
     * limits output to errors and is followed by nothing (current folder), a single folder, or
     * URLs; a lone folder argument scans that folder; anything else is treated as a list of URLs.
     */
    public static void main(String[] args) throws IOException
    {
        System.out.println("Runtime.getRuntime().freeMemory() = " + formatFreeMemory());
        DefaultURIResolver entityResolver = DefaultURIResolver.INSTANCE;
        TnsErrorSeverity minSeverity = TnsErrorSeverity.WARNING;
        File currentDir = new File(".");
        TnsCache tnsCache;
        if (args.length == 0) {
            // Default arguments: use all supported files in the current folder
            tnsCache = new TargetNamespaceCache(currentDir.getCanonicalPath(), entityResolver);
            args = listFilesWithExtensions(currentDir, tnsCache.getInterestingExtensions());
            if (args.length == 0) {
                System.out.println("No interesting files found in current folder [" + currentDir.getCanonicalPath() + ']');
                return;
            }
        } else
        // Display usage info
        if ("?".equals(args[0]) || "-help".equals(args[0]) || "-?".equals(args[0])) {
            System.out.println();
            System.out.println("Usage: java " + TnsURLClosure.class.getName() +
                               "[-W|-?] [ URL]*");
            System.out.println();
            System.out.println("\tFetch given URLs and recursively all includes and imports as needed;");
            System.out.println("\treport all (un)resolved locations, errors and warnings (disabled by -W).");
            System.out.println("\tThe current folder and recursively all contained files with interesting");
            System.out.println("\tcase-sensitive extensions will be used if no parameter is passed.");
            System.out.println();
            return;
        } else
        // Report errors only, no warnings
        if ("-W".equals(args[0])) {
            minSeverity = TnsErrorSeverity.ERROR;
            if (args.length == 1) {
                // Use all files in the current folder
                tnsCache = new TargetNamespaceCache(currentDir.getCanonicalPath(), entityResolver);
                args = listFilesWithExtensions(currentDir, tnsCache.getInterestingExtensions());
            } else {
            	tnsCache = new TargetNamespaceCache(null, entityResolver);
                if (args.length != 2 || !new URI(args[1]).isFolder()) {
                    // Blanks out the -W flag so the remaining arguments are used as URLs; the
                    // closure skips null entries.
                    args[0] = null;
                } else {
                    args = listFilesWithExtensions(new File(args[1]), tnsCache.getInterestingExtensions());
                }
            }
        } else
        // Display everything
        if (args.length == 1 && new URI(args[0]).isFolder()) {
            tnsCache = new TargetNamespaceCache(args[0], entityResolver);
            args = listFilesWithExtensions(new File(args[0]), tnsCache.getInterestingExtensions());
        } else {
        	tnsCache = new TargetNamespaceCache(null, entityResolver);
        }
        tnsCache.processChanges();

        // Compute closure
        System.out.println("starting...");
        long start = System.currentTimeMillis();
        Iterator missingLocations = closure(tnsCache, args, entityResolver).iterator();
        long time = System.currentTimeMillis() - start;
        // Whole seconds by integer division, so 1999 ms prints as 1 secs.
        System.out.println("Done in " + (time/1000) + " secs");

        System.err.println("Not found locations:");
        int missing = 1;
        while (missingLocations.hasNext()) {
            System.err.println((missing++) + ". " + missingLocations.next());
        }
        System.err.println();

        int contributed = 1;
        // These locations come from the cache itself, not from the closure result.
        Iterator contributedLocations = tnsCache.getLocations();
        System.out.println("All used (and found) locations:");
        while (contributedLocations.hasNext()) {
            System.out.println((contributed++) + ". " + contributedLocations.next());
        }
        System.out.println();

        System.err.println("All errors" + (minSeverity == TnsErrorSeverity.WARNING ? " and warnings:" : ":"));
        Iterator locations = tnsCache.getLocations();
        PrintWriter writer = new PrintWriter(System.err);
        while (locations.hasNext()) {
            TnsDocument doc = tnsCache.getDocument((String)locations.next());
            // Each cached document is visited with nested containers included, at a minimum
            // severity of WARNING, or ERROR under -W.
            new TnsErrorWriter(writer).visitContainer(doc, minSeverity, true);
        }
        writer.flush();

        System.out.println("Runtime.getRuntime().freeMemory() = " + formatFreeMemory());
    }

    private static String formatFreeMemory() {
        return NumberFormat.getInstance().format(Runtime.getRuntime().freeMemory());
    }

    /**
     * Recurses into subfolders and keeps the canonical paths of files whose names end,
     * case-sensitively, with one of the given extensions; each file is added at most once because
     * the extension loop stops at the first match.
     */
    private static String[] listFilesWithExtensions(File dir, String[] extensions) throws IOException
    {
        File[] contents = dir.listFiles();
        List extensionFiles = new ArrayList();
        for (int i = 0; i < contents.length; i++) {
            File file = contents[i];
            if (file.isDirectory()) {
                extensionFiles.addAll(Arrays.asList(listFilesWithExtensions(file, extensions)));
            } else
            if (file.isFile()) {
                String name = file.getName();
                for(int e = 0; e < extensions.length; e++) {
                    String extension = extensions[e];
                    if (name.endsWith(extension)) {
                        extensionFiles.add(file.getCanonicalPath());
                        break;
                    }
                }
            }
        }
        return (String[]) extensionFiles.toArray(new String[extensionFiles.size()]);
    }


    private void addFragments(Iterator fragmentIterator, Set notFoundLocations)
    {
        for(;fragmentIterator.hasNext();) {
            TnsFragment tnsFragment = (TnsFragment) fragmentIterator.next();
            addFragmentDependencies(tnsFragment, notFoundLocations);
        }
    }

    private void addFragmentDependencies(TnsFragment tnsFragment, Set notFoundLocations)
    {
        // Relative references are resolved against this document's location.
        String documentLocation = tnsFragment.getDocument().getLocation();
        for(Iterator importIter = tnsFragment.getIncludes(); importIter.hasNext();) {
            TnsInclude include = (TnsInclude) importIter.next();
            // Only references not yet linked to a document are queued; linked ones need no fetch.
            if (include.getDocument() == null) {
                addDependency(documentLocation, include.getXmlBase(), include.getLocation(), notFoundLocations);
            }
        }
        for(Iterator importIter = tnsFragment.getImports(); importIter.hasNext();) {
            TnsImport imp = (TnsImport) importIter.next();
            if (imp.getDocument() == null) {
                addDependency(documentLocation, imp.getXmlBase(), imp.getLocation(), notFoundLocations);
            }
        }

        // Nested fragments are walked recursively, each contributing its own includes and imports.
        addFragments(tnsFragment.getFragments(), notFoundLocations);
    }

    private void addDependency(String documentLocation, String baseURI, String referencedLocation, Set notFoundLocations)
    {
        if (referencedLocation != null) {
            // Resolved against the reference's base and the referencing document's location before
            // the not-found check, so the check compares absolute forms.
            referencedLocation = TnsDocumentStoreImpl.absolutizeLocation(baseURI, documentLocation, referencedLocation);
            // Known failures are not retried, but other repeats are queued; later rounds skip them
            // if the cache already holds them.
            if (!notFoundLocations.contains(referencedLocation)) {
                urlQueue.addTail(referencedLocation);
            }
        }
    }
}
