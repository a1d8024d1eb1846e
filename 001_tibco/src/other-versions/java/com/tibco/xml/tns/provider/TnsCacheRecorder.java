/*
 * Writes a UTF-8 text log of each change a target namespace cache reports to its mirror stores,
 * and saves a copy of every added document's bytes in a mirror folder so the log can be replayed
 * later. The constructor opens the log and writes a header, and attachToCache registers the
 * recorder as both mirror stores of the cache. Document adds and removals mark changes as pending.
 * Fragment events first write a PC line if changes are pending, so every fragment line follows a
 * change-processing marker. replayRecording reads such a log back and feeds its ADD, RM and PC
 * lines into a cache, putting tnslogger:/ before each system id; fragment lines start with none of
 * those prefixes and are skipped.
 */
package com.tibco.xml.tns.provider;

import com.tibco.io.IOHelper;
import com.tibco.io.uri.URI;
import com.tibco.util.Debug;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.tns.cache.TnsCache;
import com.tibco.xml.tns.cache.TnsDocumentStore;
import com.tibco.xml.tns.parse.TnsDocument;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.InputSource;

/**
 * Implements the {@link TnsDocumentStore} interface not to mirror the cache
 * but only to journalize <b>provided</b> <tt>InputSource</tt> and <tt>TnsDocument</tt>
 * history.
 */
public class TnsCacheRecorder implements TnsDocumentStore, TnsFragmentStore
{
    public static final String ADD = "ADD ";

    public static final String REMOVE = "RM ";

    public static final String PROCESS_CHANGES = "PC";

    public static final String ADD_FRAG = "F_ADD ";

    public static final String REMOVE_FRAG = "F_RM ";

    /**
     * Written once after the timestamp in the log header; each of its lines starts with '#', which
     * replayRecording skips.
     */
    private static final String SYNTAX_HEADER = "# Syntax:"
            + "\r\n#\t"
            + ADD
            + "systemId <tab> byteStreamLocation"
            + "\r\n#\t"
            + REMOVE
            + "systemId"
            + "\r\n#\t"
            + PROCESS_CHANGES
            + "\r\n#\t"
            + ADD_FRAG
            + "systemId"
            + "\r\n#\t"
            + REMOVE_FRAG
            + "systemId";

    /**
     * During replay this turns a recorded relative system id back into a system id, e.g. ADD
     * a/b.xsd becomes tnslogger:/a/b.xsd.
     */
    public static final String TNSLOGGER_SCHEME = "tnslogger:/";

    private final PrintWriter logWriter;

    /**
     * Project root as a folder URI ending in '/'; it is cut from the front of system ids so the
     * log holds project-relative paths.
     */
    private final String projectRoot;

    /**
     * Map that translate system ids to file system relative paths.
     */
    private final Map relativePaths;

    /**
     * Canonical absolute path ending in the platform separator, as returned by ensureFolder.
     */
    private final String mirrorFolder;

    private transient com.tibco.xml.tns.impl.TargetNamespaceCache targetCache;

    /**
     * True from construction, so the first fragment event writes a PC line even before any
     * document change.
     */
    private boolean changesPending = true;

    /**
     * Set to false if an IOError has been encountered while writing to the log.
     */
    private boolean logOk = true;

    /*
     * @see TnsDocumentStore#attachToCache(TnsCache)
     */
    public void attachToCache(final TnsCache cache)
    {
        // Passing null detaches by clearing the mirror stores on the cache attached before; a
        // cache that is not a TargetNamespaceCache is ignored.
        if (targetCache != null && cache == null)
        {
            targetCache.setMirrorDocumentStore(null);
            targetCache.setMirrorFragmentStore(null);
            return;
        }
        if (cache instanceof com.tibco.xml.tns.impl.TargetNamespaceCache)
        {
            this.targetCache = (com.tibco.xml.tns.impl.TargetNamespaceCache) cache;
            this.targetCache.setMirrorDocumentStore(this);
            this.targetCache.setMirrorFragmentStore(this);
        }
    }

    private static String toFolderUri(String path)
    {
        // The URI's full name gets a trailing '/' if it lacks one, so relativize leaves no leading
        // slash in the relative part.
        final URI uri = new URI(path);
        path = uri.getFullName();
        if (!path.endsWith("/"))
        {
            path = path + "/";
        }
        return path;
    }

    private void checkLogError()
    {
        // PrintWriter never throws on write errors; checkError flushes and reports its error flag,
        // which stays set, and logOk lets the warning print only once.
        if (logOk && logWriter.checkError())
        {
            logOk = false;
            System.out.println("IOError writing to the log at:");
            Debug.printStackTrace();
        }
    }

    private static String ensureFolder(final File folder,
                                       final String optionName, final boolean createIfNecessary)
            throws IOException
    {
        // A missing folder is created when allowed; otherwise IllegalArgumentException is thrown,
        // as it also is when mkdirs fails.
        if (!folder.isDirectory())
        {
            if (!createIfNecessary)
            {
                throw new IllegalArgumentException("\"" + optionName
                        + folder.getAbsolutePath() + "\" is not a folder.");
            }
            if (!folder.mkdirs())
            {
                throw new IllegalArgumentException("Couldn't create folder '"
                        + folder.getAbsolutePath() + "' for " + optionName);
            }
        }
        // The canonical form with a trailing separator lets relativize cut this prefix from
        // canonical child paths in reserveFileName.
        final String absolutePath = folder.getCanonicalPath();
        if (absolutePath.endsWith(File.separator))
        {
            return absolutePath;
        }
        return absolutePath + File.separator;
    }

    public void documentAddedOrChanged(InputSource source, String original)
    {
        // The original location is not recorded; only the source's system id and bytes are used.
        documentAddedOrChanged(source);
    }

    public void documentAddedOrChanged(InputSource source)
    {
        try
        {
            changesPending = true;
            logWriter.write(ADD);
            // relativize throws IllegalArgumentException for an id outside the project root unless
            // the root is "/"; only IOException is caught below, so that exception reaches the
            // caller.
            String relativeSystemId = relativize(source.getSystemId(),
                    projectRoot);
            logWriter.write(relativeSystemId);
            // The mirror path can differ from the relative id when a file of that name already
            // exists, so both go on one line, separated by a tab.
            relativeSystemId = reserveFileName(relativeSystemId).replace(
                    File.separatorChar, '/');
            relativePaths.put(source.getSystemId(), relativeSystemId);
            logWriter.print('\t');
            logWriter.println(relativeSystemId);
            checkLogError();
            final InputStream streamIn = source.getByteStream();
            if (streamIn != null)
            {
                final File streamOutFile = new File(mirrorFolder,
                        relativeSystemId);
                final OutputStream streamOut;
                try
                {
                    streamOut = new BufferedOutputStream(
                            new FileOutputStream(streamOutFile));
                    IOHelper.copy(streamIn, streamOut);
                    streamOut.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                // Copying used up the caller's stream, so the source gets a fresh stream over the
                // mirror copy and the cache still reads the same bytes.
                source.setByteStream(new BufferedInputStream(
                        new FileInputStream(streamOutFile)));
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    private String reserveFileName(final String relativeSystemId)
            throws IOException
    {
        // The counter goes before the last dot of the whole path; e.g. if schemas/a.xsd exists it
        // tries schemas/a.0.xsd, then schemas/a.1.xsd, and without a dot a becomes a0, a1.
        final int dot = relativeSystemId.lastIndexOf('.');
        String newFilePath = relativeSystemId;
        int count = 0;
        while (true)
        {
            final File file = new File(mirrorFolder, newFilePath);
            if (!file.getParentFile().isDirectory())
            {
                if (!file.getParentFile().mkdirs())
                {
                    throw new IOException("couldn't mkdirs for "
                            + file.getAbsolutePath());
                }
            }
            // createNewFile checks for and claims the name in one step, so a later add with the
            // same id gets its own numbered file.
            if (file.createNewFile())
            {
                // The canonical path lies under the canonical mirrorFolder, so the prefix cut in
                // relativize succeeds.
                return relativize(file.getCanonicalPath(), mirrorFolder);
            }
            //try to append a number
            newFilePath = dot < 0
                    ? relativeSystemId + count++
                    : relativeSystemId.substring(0, dot + 1) + count++
                            + relativeSystemId.substring(dot);
        }
    }

    private static String relativize(final String child, final String parent)
    {
        // Example: parent file:/p/ and child file:/p/x/a.xsd give x/a.xsd.
        if (child.startsWith(parent))
        {
            return child.substring(parent.length());
        }
        else if ("/".equals(parent))
        {
            // With a root of "/", an id not starting with '/' keeps its whole text with colons
            // replaced, e.g. C:/a.xsd becomes C_/a.xsd.
            return child.replace(':', '_');
        }
        //we're not in the project folder
        throw new IllegalArgumentException(
                "don't know how to relativize '" + child + "' to '" + parent
                        + "'");
    }

    public void documentRemoved(final String systemId)
    {
        changesPending = true;
        logWriter.write(REMOVE);
        // The mirror path stored at add time is preferred; an id never added, or already removed,
        // is logged as given.
        final String pathWithinFolder = (String) relativePaths
                .remove(systemId);
        if (pathWithinFolder != null)
        {
            logWriter.write(pathWithinFolder);
        }
        else
        {
            logWriter.write(systemId);
        }
        logWriter.println();
        checkLogError();
    }

    /*
     * @see TnsDocumentStore#processChanges()
     */
    public void processChanges()
    {
        // Marks the end of a batch; fragment events check the flag so this line is written once
        // per batch.
        changesPending = false;
        logWriter.write(PROCESS_CHANGES);
        logWriter.println();
        checkLogError();
    }

    /*
     * @see TnsFragmentStore#removeDocumentFragments(TnsDocument)
     */
    public void removeDocumentFragments(TnsDocument doc)
    {
        // Writing PC first places fragment lines after the batch of document changes they follow.
        if (changesPending)
        {
            processChanges();
        }
        logWriter.write(REMOVE_FRAG);
        // Fragment entries record the document location relative to the project root, not the
        // mirror path.
        logWriter.write(relativize(doc.getLocation(), projectRoot));
        logWriter.println();
        checkLogError();
    }

    /*
     * @see TnsFragmentStore#addDocumentFragments(TnsDocument)
     */
    public void addDocumentFragments(TnsDocument doc)
    {
        if (changesPending)
        {
            processChanges();
        }
        logWriter.print(ADD_FRAG);
        logWriter.print(relativize(doc.getLocation(), projectRoot));
        logWriter.println();
        checkLogError();
    }

    protected void finalize() throws Throwable
    {
        logWriter.close();
        super.finalize();
    }

    /**
     * Replays a recording into a {@link com.tibco.xml.tns.impl.TargetNamespaceCache}
     * @param aCache the cache to play into
     * @param aProjectFolder the project folder; may be null only if the cache is empty
     * @param aLogFile See {@link #TnsCacheRecorder(File, File, String)}
     * @param aByteStreamFolder the folder holding the recorded byte streams
     */
    public static void replayRecording(
            final com.tibco.xml.tns.impl.TargetNamespaceCache aCache,
            final File aProjectFolder, final File aLogFile, final File aByteStreamFolder)
                    throws IOException, IllegalArgumentException
    {
        if (aByteStreamFolder == null)
        {
            throw new IllegalArgumentException("null Folder");
        }
        if (aProjectFolder == null)
        {
            /*
             * Without a project folder no relative file resolution can be
             * performed, so this is only accepted if the cache to replay into is empty.
             */
            if (aCache.getDocumentProvider().getLocations().hasNext())
            {
                throw new IllegalArgumentException(
                    "You should provide a non-null folder if the cache isn't empty");
            }
        }
        else if (!aProjectFolder.isDirectory())
        {
            throw new IllegalArgumentException(
                    "Project folder '" + aProjectFolder.getAbsolutePath() + "' isn't a directory");

        }
        final LineNumberReader reader =
            new LineNumberReader(
                new InputStreamReader(new FileInputStream(aLogFile))
            );
        for (String line = reader.readLine(); line != null; line = reader.readLine())
        {
            // Header lines and the blank line after the header are skipped.
            if (line.startsWith("#") || line.length() == 0)
            {
                continue;
            }
            if (line.startsWith(ADD))
            {
                // The system id runs up to the first tab and the mirror path follows it; a line
                // without a tab makes substring throw StringIndexOutOfBoundsException.
                int index = line.indexOf('\t');
                String systemId = line.substring(ADD.length(), index);
                final InputSource source = new InputSource(TNSLOGGER_SCHEME + systemId);
                String recordedPath = line.substring(index + 1);
                // The mirror path is resolved against aByteStreamFolder, and the open stream is
                // handed to the cache to read.
                InputStream bytesInput = new FileInputStream(
                        new File(aByteStreamFolder, recordedPath));
                source.setByteStream(bytesInput);
                aCache.documentAddedOrChanged(source);
            }
            else if (line.startsWith(REMOVE))
            {
                String systemId = line.substring(REMOVE.length());
                aCache.documentRemoved(TNSLOGGER_SCHEME + systemId);
            } else if (line.startsWith(PROCESS_CHANGES))
            {
                aCache.processChanges();
            }           
        }
    }

    /**
     * @param aLogFile the log file
     * @param aMirrorFolder the folder where the exact byteStreams received will be saved.
     *        If <tt>null</tt>, the folder of the log file is used.
     * @param aProjectRoot the location of the project.
     * @throws IOException thrown if an IOError occurs while writing the log file.
     * @throws IllegalArgumentException thrown if some arguments are invalid
     */
    public TnsCacheRecorder(
            final File aLogFile, final File aMirrorFolder, final String aProjectRoot)
                    throws IOException, IllegalArgumentException
    {
        try
        {
            // An existing non-file, or a path with no parent folder, is rejected; a missing parent
            // folder is created.
            if (aLogFile.exists() && !aLogFile.isFile())
            {
                throw new IllegalArgumentException("logFile "
                        + aLogFile.getAbsolutePath()
                        + " exists as non-normal file");
            }
            final File parentFolder = aLogFile.getParentFile();
            if (parentFolder == null)
            {
                throw new IllegalArgumentException(
                        "Invalid logFile ('" + aLogFile.getAbsolutePath() + "') provided.");
            }
            if (!parentFolder.isDirectory() && !parentFolder.mkdirs())
            {
                throw new IOException("Couldn't create folder "
                        + parentFolder.getAbsolutePath());
            }
            // Autoflush makes each println flush; FileOutputStream opens without append, so an
            // existing log is replaced.
            logWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(aLogFile), "UTF-8"), true);
            logWriter.print("# ");
            logWriter.println(new Date());
            logWriter.println(SYNTAX_HEADER);
            checkLogError();
            // The mirror folder defaults to the log's folder and is created if missing.
            mirrorFolder = ensureFolder(
                    (aMirrorFolder == null) ? aLogFile.getParentFile() : aMirrorFolder, "logFolder", true);
            logWriter.println("# byteStream mirrored in " + mirrorFolder);
            this.projectRoot = toFolderUri(aProjectRoot);
            logWriter.println("# src project " + projectRoot);
            logWriter.println();
            this.relativePaths = new HashMap();
        }
        catch (final UnsupportedEncodingException e)
        {
            // Every Java platform must support UTF-8, so this wrap turns the checked exception
            // into a runtime one.
            throw new RuntimeWrapException("No UTF-8 support?", e);
        }
    }
}
