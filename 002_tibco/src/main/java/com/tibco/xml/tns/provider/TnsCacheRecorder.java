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
 * A caching xsd recorder.  Records XSD calls into a log file and a temp folder.
 */

public class TnsCacheRecorder implements TnsDocumentStore, TnsFragmentStore {

    /**
     * Auto-flush is on, so each println pushes the line to the file. Plain write calls stay
     * buffered until the next println.
     */
    private final PrintWriter  writer;

    /** Normalized URI of the project folder; recorded systemIds are relative to it. */
    private final String projectBase;

    /** Maps systemIds to local files reserved by this recorder. Used for removes
     * to have something to remove. */
    private final Map mirrorNames;
    /** The root folder we mirror into */
    private final String mirrorFolder;


    /** For fragments we depend on a record-able target namespace provider */
    private transient com.tibco.xml.tns.impl.TargetNamespaceCache targetCache;


    /** True if there were changes in the XSDCache since the last PC that we knew of.
     * We should then write out PC before the fragment commands.
     */
    private boolean pendingChanges = true;
    /** If true, we still report errors, otherwise none */
    private boolean reportLogErrors = true;

    // ----------------------------------------------------------------------
    // Syntactic markup for commands:
    // ----------------------------------------------------------------------

    // XSD commands:
    /** Add or change a document. */
    public static final String ADD           = "ADD ";
    /** Remove a document. */
    public static final String REMOVE        = "RM ";
    /** Process Changes. */
    public static final String PROCESS_CHANGES        = "PC";

    // NS commands:

    /** Add Target Namespace Fragments. */
    public static final String ADD_FRAG        = "F_ADD ";
    /** Remove Target Namespace Fragments. */
    public static final String REMOVE_FRAG     = "F_RM ";

    /** Start each replay file with a reference to the syntax. */
    private static final String syntaxHeader =
            "# Syntax:\r\n" +
            "#\t" + ADD+ "systemId <tab> byteStreamLocation\r\n" +
            "#\t" + REMOVE + "systemId\r\n" +
            "#\t" + PROCESS_CHANGES + "\r\n" +
            "#\t" + ADD_FRAG+ "systemId\r\n" +
            "#\t" + REMOVE_FRAG + "systemId";

    /** A scheme we use to signal that this is a tnslogger Uri */
    public static final String TNSLOGGER_SCHEME = "tnslogger:/";




    /** Attach this XSDLogger to the target cache. This registers the cache to
     * mirror the commands to document and fragment manipulation and to route
     * the ByteStream ADD commands through this object.  Use null to disconnect
     * from the cache. */
    public void attachToCache(TnsCache cache) {
        // Disconnecting happens only when a cache was attached before. Passing null with nothing
        // attached does nothing. targetCache keeps its reference after disconnecting.
        if (targetCache != null && cache == null) {
            // disconnect
            targetCache.setMirrorDocumentStore(null);
            targetCache.setMirrorFragmentStore(null);
            return;
        }
        // A cache of any other type is ignored, which leaves an earlier attachment in place.
        if (cache instanceof com.tibco.xml.tns.impl.TargetNamespaceCache) {
            // connect
            targetCache = (com.tibco.xml.tns.impl.TargetNamespaceCache) cache;
            targetCache.setMirrorDocumentStore(this);
            targetCache.setMirrorFragmentStore(this);
        } // else no fragment support in this cache;
    }

    /**
     * Opens the log file and prepares the folder the byte streams are mirrored into.
     * @throws IOException When the log file's folder can't be created or the mirror folder can't be resolved.
     * @throws IllegalArgumentException when logFile.exists() and !logFile.isFile()
     */
    public TnsCacheRecorder(File logFile, File logFolder, String projectBase)
            throws IOException, IllegalArgumentException {
        try {
            if (logFile.exists() && !logFile.isFile()) {
                throw new IllegalArgumentException(
                        "logFile " + logFile.getAbsolutePath() + " exists as non-normal file");
            }

            // A bare file name has no parent folder and is rejected.
            File parent = logFile.getParentFile();
            if (parent == null) {
                throw new IllegalArgumentException(
                        "Invalid logFile ('" + logFile.getAbsolutePath() + "') provided.");
            }

            if (!parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Couldn't create folder " + parent.getAbsolutePath());
            }

            // Opening the log truncates any existing file at that path.
            this.writer = new PrintWriter(
                    new OutputStreamWriter(new FileOutputStream(logFile), "UTF-8"), true);
            writer.print("# ");
            writer.println(new Date());
            writer.println(syntaxHeader);
            checkLogError();

            // now try to create the temp folder.
            mirrorFolder = canonicalFolder(logFolder == null ? logFile.getParentFile() : logFolder,
                    "logFolder",
                    true);
            writer.println("# byteStream mirrored in " + mirrorFolder);

            // Normalize the projectBase
            this.projectBase = folderUri(projectBase);
            writer.println("# src project " + this.projectBase);
            writer.println();
            mirrorNames = new HashMap();
        } catch (UnsupportedEncodingException uee) {
            // The Java platform must support UTF-8, so this is not expected to happen.
            throw new RuntimeWrapException("No UTF-8 support?", uee);
        }
    }


    /** Make sure we append a trailing '/' if not already there */
    private static String folderUri(String base) {
        // The trailing '/' makes relativePath strip the separator too. With base "file:/p/", the
        // path "file:/p/a/b.xsd" becomes "a/b.xsd".
        final String fullFolder = new URI(base).getFullName();
        if (fullFolder.endsWith("/")) {
            return fullFolder;
        }
        return fullFolder + '/';
    }

    private void checkLogError() {
        // Only the first write error is reported. After that reportLogErrors stays false and later
        // errors pass silently.
        if (reportLogErrors && writer.checkError()) {
            reportLogErrors = false;
            System.out.println("IOError writing to the log at:");
            Debug.printStackTrace();
        }
    }

    /** Check existence of a folder, possibly create it if <code>alsoCreate</code>
     * is true, and return the canonical path.  Appends a trailing
     * separator to the path iff it doesn't already end with one.
     * @param name used for constructing error messages
     * @return the canonical path
     * @throws IllegalArgumentException if the path isn't a folder and may not
     * or can't be created.
     */
    private static String canonicalFolder(File folder, String name, boolean alsoCreate)
            throws IOException {
        // With alsoCreate false a missing folder is rejected. Otherwise it is created, and a
        // failed mkdirs throws.
        if (!folder.isDirectory()) {
            if (!alsoCreate) {
                throw new IllegalArgumentException('"' + name + folder.getAbsolutePath() +
                        "\" is not a folder.");
            }
            if (!folder.mkdirs()) {
                throw new IllegalArgumentException(
                        "Couldn't create folder '" + folder.getAbsolutePath() + "' for " + name);
            }
        }
        String path = folder.getCanonicalPath();
        if (path.endsWith(File.separator)) {
            return path;
        }
        return path + File.separator;
    }



    public void documentAddedOrChanged(InputSource source, String fragmentNS) {
        documentAddedOrChanged(source);
    }


    public void documentAddedOrChanged(InputSource inputSource) {
        try {
            // Marks that a PC line must precede the next fragment command.
            pendingChanges = true;
            writer.write(ADD);
            // write the systemId:
            String systemId = relativePath(inputSource.getSystemId(), projectBase);
            writer.write(systemId);
            // and note where we mirror these XSD sources:
            String localToBase = reserveFile(systemId).replace(File.separatorChar, '/');
            // The key is the raw systemId, because documentRemoved receives raw ids and looks them
            // up here.
            mirrorNames.put(inputSource.getSystemId(), localToBase);

            // now put the relative path on the line:
            writer.print('\t');
            writer.println(localToBase);
            checkLogError();

            // finally also store the physical byte stream
            InputStream bytes = inputSource.getByteStream();
            if (bytes != null) {
                // The mirror file is the one reserveFile just created, resolved against
                // mirrorFolder.
                File newFile = new File(mirrorFolder, localToBase);
                try {
                    OutputStream out =
                            new BufferedOutputStream(new FileOutputStream(newFile));
                    IOHelper.copy(bytes, out);
                    out.close();
                } catch (IOException io) {
                    io.printStackTrace();
                }
                // The original stream has been consumed by the copy. The cache reads the content
                // again from the mirror file.
                inputSource.setByteStream(
                        new BufferedInputStream(new FileInputStream(newFile)));
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }



    /**
     * @param systemId A path relative to the mirror root.
     * @return the local version of the systemId, relative to the mirror root */
    private String reserveFile(String systemId) throws IOException {
        String targetName = systemId;

        // On a name clash a counter goes before the extension: "a/foo.xsd" tries "a/foo.0.xsd",
        // then "a/foo.1.xsd". With no dot, lastDot is -1 and the counter is prefixed: "foo"
        // becomes "0foo".
        int lastDot = systemId.lastIndexOf('.');
        int conflict = 0;
        do {
            // put the file in our temp dir at the relative position as the source
            File newFile = new File(mirrorFolder, targetName);
            // create the folder if necessary
            if (!newFile.getParentFile().isDirectory() &&
                !newFile.getParentFile().mkdirs()) {
                throw new IOException("couldn't mkdirs for " + newFile.getAbsolutePath());
            }

            // now get the atomic createNewFile, first:
            if (newFile.createNewFile()) {
                // createNewFile is atomic, so a true result means this recorder owns the name.
                // Both paths are canonical, so the mirrorFolder prefix matches.
                return relativePath(newFile.getCanonicalPath(),
                        mirrorFolder);
            }

            // create a non-conflicting path instead.  This could normally come after
            // an add then a remove: fooBar.xsd added, fooBar.xsd removed, then another
            // fooBar.xsd added with a new path somewhere in the tree -> here a conflict
            // arises.
            targetName = systemId.substring(0, lastDot + 1) + (conflict++) + systemId.substring(Math.max(lastDot, 0));
        } while (true);
    }


    /** @return the path relative to the base. */
    private static String relativePath(String path, String base) {
        // A plain prefix test with no separator handling, so the base must end with its separator.
        if (path.startsWith(base)) {
            return path.substring(base.length());
        }
        // With base "/", a path not starting with "/" keeps its drive letter with ':' replaced.
        // For example, "C:\x.xsd" becomes "C_\x.xsd".
        if ("/".equals(base)) {
            return path.replace(':', '_'); // a bit of a hack for abs windows
        }
        throw new IllegalArgumentException("don't know how to relativize '" + path + "' to '" + base + '\'');
    }


    public void documentRemoved(String systemID) {
        pendingChanges = true;
        writer.write(REMOVE);
        // Removing the mapping means a second remove of the same id writes the raw systemId.
        String localToBase = (String) mirrorNames.remove(systemID);
        if (localToBase != null) {
            writer.write(relativePath(systemID, projectBase));
        } else { // we haven't recorded the ADD for this one...
            // nonfatal, but just write it anyway:
            writer.write(systemID);
        }
        writer.println();
        checkLogError();
    }


    public void processChanges() {
        pendingChanges = false;
        writer.write(PROCESS_CHANGES);
        writer.println();
        checkLogError();
    }

    // ----------------------------------------------------------------------
    // fragments ADD and REMOVE
    // ----------------------------------------------------------------------

    public void removeDocumentFragments(TnsDocument document) {
        // The PC line goes before fragment commands, so replay applies pending document changes
        // first.
        if (pendingChanges) {
            processChanges();
        }
        writer.write(REMOVE_FRAG);
        writer.write(relativePath(document.getLocation(), projectBase));
        writer.println();
        checkLogError();
    }


    public void addDocumentFragments(TnsDocument document) {
        if (pendingChanges) {
            processChanges();
        }
        writer.print(ADD_FRAG);
        writer.print(relativePath(document.getLocation(), projectBase));
        writer.println();
        checkLogError();
    }



    /** cleanup function */
    @Override
    protected void finalize() throws Throwable {
        // The log is closed only when the recorder is finalized. There is no explicit close
        // method.
        writer.close();
        super.finalize();
    }



    /** Replay a recording made of an XSDCache operations, and put those on the passed
     * cache.
     *
     * @param projectFolder may be null only if the cache is empty; otherwise it
     * must be a directory.
     * @param logFile File we read XML Schema commands from.
     * @param byteStreamFolder We read the physical files from this folder.
     */
    public static void replayRecording(com.tibco.xml.tns.impl.TargetNamespaceCache cache,
            File projectFolder,
            File logFile,
            File byteStreamFolder) throws IOException, IllegalArgumentException {
        if (byteStreamFolder == null) {
            throw new IllegalArgumentException("null Folder");
        }

        // A null projectFolder is accepted only while the cache holds no documents.
        if (projectFolder == null) {
            if (cache.getDocumentProvider().getLocations().hasNext()) {
                // source logger IDs are like  file:/C:/Documents%20and%20Settings/.... for example
                // hence if you would record, provide the project folder so we can make relative
                // names.  Or don't use the cache prior to replay:
                throw new IllegalArgumentException(
                        "You should provide a non-null folder if the cache isn't empty");
            }
        } else if (!projectFolder.isDirectory()) {
            throw new IllegalArgumentException("Project folder '" + projectFolder.getAbsolutePath() +
                    "' isn't a directory");
        }

        LineNumberReader recordReader = new LineNumberReader(new InputStreamReader(
                new FileInputStream(logFile)));

        String commandLine = recordReader.readLine();
        while (commandLine != null) {
            // Comment lines and blank lines are skipped. F_ADD and F_RM lines match none of these
            // prefixes, so they are ignored during replay.
            if (commandLine.startsWith("#") || commandLine.length() == 0) {
                // nothing todo
            } else if (commandLine.startsWith(ADD)) {
                // added or changed XSD: parse the line
                int tabSplit = commandLine.indexOf('\t');
                // The systemId sits between "ADD " and the tab. A line without a tab makes
                // substring throw.
                String systemId = commandLine.substring(ADD.length(), tabSplit);
                // Replayed ids get the tnslogger:/ prefix. RM lines use the same prefix so their
                // ids match the added ones.
                InputSource source = new InputSource(TNSLOGGER_SCHEME + systemId);

                String atLocalProjectLocation = commandLine.substring(tabSplit + 1);
                // The mirror path is relative to byteStreamFolder and uses '/' separators, as
                // written by documentAddedOrChanged.
                source.setByteStream(new FileInputStream(new File(byteStreamFolder, atLocalProjectLocation)));
                cache.documentAddedOrChanged(source);
            } else if (commandLine.startsWith(REMOVE)) {
                // remove XSD
                String systemId = commandLine.substring(REMOVE.length());
                cache.documentRemoved(TNSLOGGER_SCHEME + systemId);
            } else if (commandLine.startsWith(PROCESS_CHANGES)) {
                // process changes
                cache.processChanges();

            }
            commandLine = recordReader.readLine();
        }
    }
}
