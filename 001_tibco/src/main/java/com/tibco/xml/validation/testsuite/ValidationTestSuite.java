/*
 * Turns a directory tree of XML validation test data into a JUnit test tree. suite() finds the
 * root directory from a system property, then a properties file in the user's home, then a Swing
 * chooser, and hands it to buildSuite. buildSuite recurses through the tree: directories at or
 * under one named regexp yield one RegExprDirTest per .txt file. Other directories either recurse
 * further, or, when they carry schemaspace.txt or a schema directory, collect schema URIs and
 * every .xml file below into a LocationTuple in the shared Dispatcher list. That tuple is then
 * read by getValidationTests and optionally written out as a testsuite.tsx file.
 */
package com.tibco.xml.validation.testsuite;

import com.tibco.io.uri.URI;
import com.tibco.xml.util.SXE;
import com.tibco.xml.util.SXEContentHandler;
import com.tibco.xml.validation.Version;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JFileChooser;

import junit.extensions.ActiveTestSuite;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.runner.TestCollector;
import junit.textui.TestRunner;

/** Entry point for the validation test suite. */
public class ValidationTestSuite extends TestCase implements TestCollector {

    /** Location tuples of the directory currently being gathered. */
    public static final List Dispatcher = new ArrayList();
    /**
     * Name looked up both as a system property and as a key inside XV.properties by findRootDir.
     */
    private static final String rootDirProperty = "XVTestSuiteRootDir";
    private static final String propertiesFileName = "XV.properties";
    /**
     * Joins path segments of nested suite names; falls back to "/" when the property is absent.
     */
    private static final String fileSeparator = System.getProperty("file.separator", "/");
    /**
     * These flags are read once when the class loads, so changing the system properties afterwards
     * has no effect; an absent property gives false.
     */
    static final boolean debugEnabled  = parseFlag(System.getProperty("com.tibco.xml.validation.testsuite.Debug"));
    /**
     * When true, instance and regexp tests are placed in ActiveTestSuite containers so they run on
     * separate threads.
     */
    static final boolean multithreaded = parseFlag(System.getProperty("com.tibco.xml.validation.testsuite.Multithread"));
    /**
     * When true, buildSuite writes a testsuite.tsx file into each schema-bearing directory through
     * writeTsxFile.
     */
    static final boolean writeTsx      = parseFlag(System.getProperty("com.tibco.xml.validation.testsuite.TSX"));
    static final boolean tnsEnabled    = parseFlag(System.getProperty("com.tibco.xml.validation.testsuite.TNS"));
    
    /**
     * Null gives false; the four accepted words match case-insensitively, so "TRUE" or "On" give
     * true, while "2" or "enabled" give false.
     */
    private static boolean parseFlag(final String flagValue) {
        return (flagValue != null) &&
               ((flagValue.equalsIgnoreCase("yes"))  ||
                (flagValue.equalsIgnoreCase("true")) ||
                (flagValue.equalsIgnoreCase("on"))   ||
                (flagValue.equalsIgnoreCase("1")));
    }
    
    static {
        // Runs in the static initializer so URI schemes are registered before suite() or
        // buildSuite create any URI.
        URI.registerUsualSchemes();
    }
    
    /** runs the suite with the junit text runner */
    public static void main(final String[] args) {
        // The whole test tree is built by suite() before the text runner starts executing
        // anything.
        TestRunner.run(suite());
    }
    
    /** invoked by junit framework */
    public static Test suite() {
        System.out.println("Running: " + Version.id() + "\n");
        System.out.println("Debug is " + debugEnabled + " .  Multithread is " + multithreaded);
        // This call may block on a modal directory chooser when neither the property nor the
        // properties file supplies a path.
        final File rootDir = findRootDir();
        if ((rootDir != null) && rootDir.exists()) {
            // The root directory's bare name becomes the top suite name, and regexp mode starts
            // off.
            return buildSuite(rootDir.getName(), rootDir, false);
        } else {
            // A missing root is reported as a single test that fails with a message, so the runner
            // shows a result instead of an exception during suite construction.
            return new TestCase() {
                protected void runTest() throws Throwable {
                    fail((rootDir == null) ? "invalid" : "inexistant: \"" + rootDir.getPath() + "\"" + " directory provided");
                }
                public String getName() {
                    return "failure";
                }
            };
        }
    }
    
    /**
     * @param dir a directory whose children shall be gathered
     * @return a TestSuite representing the regrouped tests, or null if no tests were found
     */
    private static Test buildSuite(final String suiteName, final File dir, final boolean insideRegExpDir) {
//      if the dir doesn't contain reg exps and is not one itself, return a valtest suite
        final String dirPath = dir.getAbsolutePath();
        // Any directory whose absolute path contains "xdr" or "soxV2" after its first character is
        // dropped along with everything beneath it, and the null return makes the caller skip it.
        if ((dirPath.indexOf("xdr") > 0) || (dirPath.indexOf("soxV2") > 0))
            return null;
        final TestSuite returned = new TestSuite(suiteName);
        // Regexp mode is entered by a directory named regexp in any case and is passed down
        // through the true argument to every subdirectory below it.
        if (insideRegExpDir || dir.getName().equalsIgnoreCase("regexp")) {
            final File[] dirFiles = sortFiles(dir.listFiles(new FileFilter() {
            	/** @see java.io.FileFilter#accept(File) */
                public boolean accept(final File file) {
                    return file.isDirectory() || file.getName().toUpperCase().endsWith(".TXT");
                }
            }));
            
            Test testSuite;
            
            // The suite is built as either kind, but it is always filled through a TestSuite cast,
            // which works because ActiveTestSuite extends TestSuite.
            if (multithreaded) 
                testSuite = new ActiveTestSuite(suiteName);
            else
                testSuite = new TestSuite(suiteName);

            for (int i = 0; i < dirFiles.length; i++) {
            	if (dirFiles[i].isDirectory()) {
            		if (dirFiles[i].getName().equals("CVS"))
            			continue;
            		// Nested regexp suite names are built from dir's full path rather than from
            		// suiteName; for example, dir "/data/regexp" and child "a" give
            		// "/data/regexp/a".
            		final Test test = buildSuite(dir + fileSeparator + dirFiles[i].getName(), dirFiles[i], true);
            		if (test != null)
            			((TestSuite)testSuite).addTest(test);
            	} else
            		((TestSuite)testSuite).addTest(new RegExprDirTest(dirFiles[i]));
            }
            // Only a completely empty listing yields null, so a regexp directory holding nothing
            // but empty subdirectories still returns an empty suite.
            if (dirFiles.length == 0)
                return null;
            return testSuite;
        } else {
            // Dispatcher is static and cleared on every schema-level call, so only this
            // directory's tuple is present when getValidationTests reads it below; this relies on
            // suites being built one after another.
            Dispatcher.clear();
            URI[] schemaUris = null;
            // schemaspace.txt takes precedence over a schema directory; findChild matches names
            // case-insensitively and fails if two entries match.
            File schemaFile = findChild(dir, "schemaspace.txt", true);
            if ((schemaFile == null) || (!schemaFile.exists())) {
                final File schemaDir = findChild(dir, "schema", false);
                File[] schemaBases = null;
	            if (schemaDir != null) {
	                // Schema candidates are the plain files in the schema directory, excluding
	                // hidden names and .txt files, sorted by name.
	                schemaBases = sortFiles(schemaDir.listFiles(new FileFilter() {
                        /** @see java.io.FileFilter#accept(java.io.File) */
                        public boolean accept(final File file) {
                            return (!file.isDirectory()) && (!file.getName().startsWith(".")) && (!file.getName().toUpperCase().endsWith(".TXT"));
                        }
		            }));
	            }
                // Without a schema directory the current directory acts as a container, and each
                // subdirectory other than CVS or output (any case) is recursed into.
                if (schemaBases == null) {
                    final File[] children = sortFiles(dir.listFiles(new FileFilter() {
                        /** @see java.io.FileFilter#accept(java.io.File) */
                        public boolean accept(final File file) {
                            return file.isDirectory() && (!file.getName().equals("CVS")) && (!file.getName().equalsIgnoreCase("output"));
                        }
                    }));
                    boolean childRan = false;
                    for (int i = 0; i < children.length; i++) {
                        // The child's name is appended to suiteName; for example, "root" plus
                        // "sub" gives "root/sub".
                        final Test test = buildSuite(suiteName + fileSeparator + children[i].getName(), children[i], insideRegExpDir);
                        if (test != null) {
                            returned.addTest(test);
                            childRan = true;
                        }
                    }
                    // Returning null when no child produced a suite prunes branches that contain
                    // no tests.
                    return childRan ? returned :null;
                }
                schemaUris = new URI[schemaBases.length];
                for (int i = 0; i < schemaBases.length; i++) {
                    // Schema URIs keep the sorted file-name order of schemaBases.
                    schemaUris[i] = new URI(schemaBases[i]);
                }
            } else {
                try {
                    final FileReader reader = new FileReader(schemaFile);
                    final LineNumberReader schemaReader = new LineNumberReader(reader);
                    final Vector uris = new Vector();
                    while (true) {
                        String nextLine;
                        // A read error ends the list quietly, and the lines read so far are still
                        // used.
                        try { nextLine = schemaReader.readLine(); } catch (final IOException e) { break; }
                        if (nextLine == null)
                            break;
                        nextLine = nextLine.trim();
                        // skip blank lines and comments
                        if (nextLine.length() == 0 || nextLine.charAt(0) == '#')
                            continue;
                        // A line that parses as a URL is used as written; any other line is
                        // resolved against the test directory, so "a.xsd" becomes dir/a.xsd.
                        try {
                            new URL(nextLine);
                            uris.add(new URI(nextLine));
                        } catch (final MalformedURLException e) {
                            uris.add(new URI(new File(dir, nextLine)));
                        }
                    }
                    schemaUris = new URI[uris.size()];
                    uris.toArray(schemaUris);
                } catch (final Exception e) {
                    final String errStr = e.toString() + ": while recursiveGather(" + suiteName + ", " + dirPath;
                    if (debugEnabled)
                        System.err.println(errStr);
                    fail(errStr);
                }
            }
            // Walks the tree iteratively, starting with dir itself, to gather every file ending in
            // .xml (any case), skipping CVS and output directories. Subdirectories are pushed in
            // name order and popped last-first, so later-named branches are visited first.
            final Stack stack = new Stack();
            stack.add(dir);
            final Vector files = new Vector();
            do {
                final File currentDir = (File)stack.pop();
                final File[] instanceFiles = sortFiles(currentDir.listFiles(new FileFilter() {
                	/** @see java.io.FileFilter#accept(java.io.File) */
                    public boolean accept(final File file) {
                        return file.getName().toLowerCase().endsWith(".xml");
                    }
                }));
                files.addAll(Arrays.asList(instanceFiles));
                final File[] directories = sortFiles(currentDir.listFiles(new FileFilter() {
                    public boolean accept(final File file) {
                        return file.isDirectory() && (!file.getName().equals("CVS")) && (!file.getName().equalsIgnoreCase("output")); }
                }));
				if (directories != null)
                    stack.addAll(Arrays.asList(directories));
            } while (!stack.empty());
            
            // A directory yields null only when it has neither instances nor schemas.
            if ((files.size() == 0) && (schemaUris.length == 0))
                return null;
            
            final File[] instances = new File[files.size()];
            files.toArray(instances);
            // The tuple records this directory's suite name, schemas and instances for the tests
            // added on the next two lines.
            Dispatcher.add(new LocationTuple(suiteName, dir, schemaUris, instances));
            // Schema parsing tests are added ahead of the instance validation tests inside this
            // suite.
            returned.addTest(SchemaParseTest.suite());
            returned.addTest(getValidationTests(suiteName, dir));
            writeTsxFile(instances, schemaUris, dir);
            return returned;
        }
    }

    /**
     * Builds a URI from the file path and asks for its name relative to targetURI, passing 1 as
     * given.
     */
    private static String getRelativePath(final File file, final URI targetURI) {
        final URI fileURI = new URI(null, file.getPath());
        return fileURI.getRelativeName(targetURI, 1);
    }
    
    /**
     * Returns at once unless the TSX flag is set. Otherwise it writes dir/testsuite.tsx with a
     * policy, a schema map and one instance element per file, and it prints rather than rethrows
     * any IOException.
     */
    private static void writeTsxFile(final File[] instances, final URI[] schemas, final File dir) {
        try {
            if (!writeTsx)
                return;
            final File outFile = new File(dir, "testsuite.tsx");
            final URI outputUri = new URI(null, outFile.getPath());
            final OutputStreamWriter writer = new FileWriter(outFile);
            final SXEContentHandler out = new SXE(writer);
            out.writePI("xml", "version = '1.0'");
            out.writeElem("test");
            out.writeAttr("confidence", "generated");
            out.writeAttr("xmlns", "http://www.tibco.com/namespaces/xmlsdk/valtest");
            // schema policy
            out.writeElem("policy", -1);
            out.writeAttr("name", "USE_SCHEMA_LOCATION");
            out.writeAttr("value", "false");
            out.flush("policy");
            // schema map
            out.writeElem("schemaMap", -1);
            out.writeElem("schemaSpace", -1);
            out.writeAttr("xmlns", "http://www.tibco.com/namespaces/xmlsdk/schemaSpace");
            writeSchemaRefs(out, schemas, outputUri);
            out.flush("schemaMap");
            // instance docs
            for (int i = 0; i < instances.length; i++) {
                out.writeElem("instance", -1);
                // Instance locations are written relative to the tsx file's own URI.
                out.writeAttr("location", getRelativePath(instances[i], outputUri));
                // if expected to fail
                if (instances[i].getName().toUpperCase().startsWith("BAD")) {
                    out.writeElem("expectedText", -1);
                    final File oldOut = new File(instances[i].getParentFile().getParentFile(), "true".equals(System.getProperty("new-xv")) ? "newOutput" : "output");
                    final File expectedOutput = new File(oldOut, instances[i].getName() + ".txt");
                    final InputStreamReader reader = new FileReader(expectedOutput);
                    // The buffer is sized from the file length in bytes; if one read returns fewer
                    // characters, a warning is printed and the text read so far is still written
                    // after trimming.
                    final char[] text = new char[(int) expectedOutput.length()];
                    if (reader.read(text, 0, text.length) != text.length)
                        System.err.println(new StringBuffer("Couldn't fully read ").append(expectedOutput.getPath()).toString());
                    out.writeText(new String(text).trim());
                    out.flush("expectedText");
                }
                out.flush("instance");
            }
            out.flush();
            writer.close();
        } catch (final IOException e) {
            System.err.println(e + " while writting tsx at " + dir.getPath());
        }
    }

    /**
     * Makes two passes: first, each URI not ending in .dtd (any case) becomes a schemaRef; then,
     * if any DTDs exist, one DTDs element is opened and holds a DTD entry for each of them.
     */
    private static void writeSchemaRefs(final SXEContentHandler out, final URI[] schemaURIs, final URI relativeBase) {
        boolean containsDtds = false;
        for (int i = 0; i < schemaURIs.length; i++) {
            if (!schemaURIs[i].getFullName().toLowerCase().endsWith(".dtd")) {
                out.writeElem("schemaRef", -1);
                out.writeAttr("location", schemaURIs[i].getRelativeName(relativeBase, 1));
                out.flush("schemaRef");
            } else {
                containsDtds = true;
            }
        }
        if (containsDtds)
            out.writeElem("DTDs", -1);
        for (int i = 0; i < schemaURIs.length; i++) {
            if (schemaURIs[i].getFullName().toLowerCase().endsWith(".dtd")) {
                out.writeElem("DTD", -1);
                out.writeAttr("location", schemaURIs[i].getRelativeName(relativeBase, 1));
                out.flush("DTD");
            }
        }
    }

    /**
     * Wraps every instance of every Dispatcher tuple in a FileTestSuite, iterating both lists from
     * last to first, so tests appear in reverse order. In multithreaded mode, the instances sit in
     * an ActiveTestSuite nested inside the returned suite, followed by a CleanUpTest for dir.
     */
    public static Test getValidationTests(final String suiteName, final File dir) {
        TestSuite listener;
        Test current;
        if (multithreaded) {
            listener = new TestSuite("(MT)Instances at " + suiteName);
            current = new ActiveTestSuite();
            listener.addTest(current);
        } else
        	current = listener = new TestSuite("Instances at " + suiteName);
        for (int schemaLocNum = Dispatcher.size() - 1; schemaLocNum >= 0; schemaLocNum--) {
            final LocationTuple temp = (LocationTuple)Dispatcher.get(schemaLocNum);
            for (int fileNum = temp.instances.length - 1; fileNum >= 0; fileNum--) {
                ((TestSuite)current).addTest(new FileTestSuite(temp.instances[fileNum], (fileNum == 0) && (!multithreaded)));
            }
        } // end for multiple schemaLocations
        if (multithreaded)
            listener.addTest(new CleanUpTest(dir.getPath()));
        return listener;
    }
    
    /**
     * Returns the single child that is a file (when wantTextFiles is true) or a directory (when
     * false) and whose lowercased name equals the given name. It returns null when none match or
     * the listing fails, and the assertion fails on a second match.
     */
    private static File findChild(final File dir, final String lowercaseFileName, final boolean wantTextFiles) {
        final File[] children = dir.listFiles();
        File textFile = null;
        if (children != null)
            for (int j = 0; j < children.length; j++)
                if (((children[j].isFile() && wantTextFiles) ||
                     (children[j].isDirectory() && !wantTextFiles)) &&
                        (children[j].getName().toLowerCase().equals(lowercaseFileName))) {
                    assertNull(lowercaseFileName + " appears at least twice in dir " + dir.getName(), textFile);
                    textFile = children[j];
                }
        return textFile;
    }
    
    /**
     *  sort the File Array using File.getName().compareTo
     *
     @param files List of File to sort
     @return list of File sorted
     */
    private static File[] sortFiles(final File[] files) {
        // Null from listFiles, given for a non-directory or an I/O error, is passed through
        // unchanged.
        if (files ==  null)
            return files;
        Arrays.sort(files, new Comparator() {
            /** @see java.util.Comparator#compare(Object, Object) */
            public int compare(final Object obj0, final Object obj1) {
                final File file0 = (File) obj0;
                final File file1 = (File) obj1;
                // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
                return (file0.getName().compareTo(file1.getName()));
            }
        });
        return files;
    }
    
    /** find the “XVTestSuiteRootDir” property value, prompting the user if necessary */
    private static File findRootDir() {
        // The lookup order is the system property first, then XV.properties in user.home, then the
        // dialog.
        String maybeRootDirPath = System.getProperty(rootDirProperty);
        if (maybeRootDirPath == null) {
            final String defaultDirPath = System.getProperty("user.home");
            final File propertiesFile = new File(defaultDirPath, propertiesFileName);
            try {
                final InputStream propsIn = new FileInputStream(propertiesFile);
                final Properties prop = new Properties();
                prop.load(propsIn);
                propsIn.close();
                maybeRootDirPath = prop.getProperty(rootDirProperty);
            } catch (final IOException ignored) {}
        }
        if (maybeRootDirPath == null) {
            final JFileChooser dlgChooser = new JFileChooser();
            dlgChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            dlgChooser.setFileFilter(new javax.swing.filechooser.FileFilter () {
                public boolean accept(final File ff) { return ff.isDirectory(); }
                public String getDescription() { return "Directories only"; }
                
            });
            int returnVal = JFileChooser.ERROR_OPTION;
            // Cancelling or closing the dialog simply reopens it, so the suite cannot continue
            // until a directory is approved.
            do {
                returnVal = dlgChooser.showDialog(null, "Select root directory");
            } while (returnVal != JFileChooser.APPROVE_OPTION);
            return dlgChooser.getSelectedFile();
        } else {
            System.out.println("rootDir = " + maybeRootDirPath);
            // A relative property path is resolved against the current working directory.
            return new File(maybeRootDirPath).getAbsoluteFile();
        }
    }

    /** invoked by junit core */
    public Enumeration collectTests() {
        // Supplies the names of the two test classes that a JUnit runner should offer for
        // collection.
        final Vector clazzes = new Vector();
        clazzes.add(ValidationTestSuite.class.getName());
        clazzes.add(XercesTest.class.getName());
        return clazzes.elements();
    }
}
