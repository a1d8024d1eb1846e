/*
 * Converts every .dtd file under a directory into an XML rendering, then back into a DTD through
 * an XSLT stylesheet, and writes both results into sibling trees that mirror the input.
 * convertDirectory prepares the output roots and has collectDtdFiles build a list of ConversionJob
 * path records. convertFiles then runs convertDtdToXml and applyStylesheet on each job in turn.
 * The transformer factory and the compiled stylesheet are static fields, built on first use and
 * reused for every later file.
 */
package com.tibco.xml.schema.dtd.declparse.batch;

import com.tibco.io.impl.FileInputStreamSource;
import com.tibco.xml.data.impl.WriterXmlEmitter;
import com.tibco.xml.schema.dtd.declparse.impl.DtdAsXmlHandler;
import com.tibco.xml.schema.dtd.declparse.impl.DtdParserImpl;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Converts a directory tree containing dtd files into a similar directory tree
 * containing xml files corresponding to the dtd files. The dtd files can be
 * re-generated from the xml files.
 *
 */
public class DtdBatchConverter {
    /**
     * Process a directory.
     * @param args args[0] is the path to the directory.
     */
    public static void convertDirectory(String []args) {
        // args[0] must exist; an empty array throws ArrayIndexOutOfBoundsException, which the
        // IOException handler below does not catch.
        String dirName = args[0];
        try {
            File dir = new File(dirName);
            if (!dir.exists() || !dir.isDirectory()) {
                throw new IOException("Expecting to find a directory called "+dirName);
            }
            // For input "dtds" the output roots are "dtds.xml" for the XML renderings and
            // "dtds.copy" for the regenerated DTDs.
            File targetBase = new File(dirName + ".xml");
            if (!targetBase.exists()) {
                targetBase.mkdirs();
            }
            File copyBase = new File(dirName + ".copy");
            if (!copyBase.exists()) {
                copyBase.mkdirs();
            }
            // Recurse build list of files to process.
            List files = findDtdFiles(dir, targetBase, copyBase);
            // The file is resolved against the working directory's parent, not the input
            // directory. The resulting "file:/" URL is passed to each DtdAsXmlHandler as its
            // schema location.
            File schemaFile = new File("../dtd_la_schema.xsd");
            convertFiles(files.iterator(), "file:/"+schemaFile.getAbsolutePath());
        } catch (IOException x) {
            x.printStackTrace();
        }
    }

    /**
     * Each job runs inside its own try, so a failing file is printed and skipped while the
     * remaining jobs still run. The printed times are in milliseconds.
     */
    private static void convertFiles(Iterator fileIt, String schemaLocation) {
        while (fileIt.hasNext()) {
            try {
                ConversionJob job = (ConversionJob)fileIt.next();
                long startTime = System.currentTimeMillis();
                System.out.println("Processing file " + job.dtdFile.getPath());
                // Mirrored subdirectories are created only here, because collectDtdFiles computes
                // paths without creating anything.
                if (!job.xmlDir.exists()) {
                    job.xmlDir.mkdirs();
                }
                // Write it to a file.
                convertDtdToXml(job.dtdFile, job.xmlFile, schemaLocation);
                long parseDone = System.currentTimeMillis();
                System.out.println(" -- parsed in " + (parseDone - startTime));
                if (!job.copyDir.exists()) {
                    job.copyDir.mkdirs();
                }
                applyStylesheet(job.xmlFile, job.copyFile);
                long endTime = System.currentTimeMillis();
                System.out.println(" -- to dtd in " + (endTime - parseDone));
            } catch (Exception dtdx) {
                dtdx.printStackTrace();
            }
        }
    }

    /**
     * These are created lazily by applyStylesheet and shared by all later calls; the null checks
     * around them are not synchronised.
     */
    static private TransformerFactory transformerFactory = null;
    static private Templates stylesheet = null;
    static private Class testParseClass;

    /**
     * The stylesheet "dtdAsXmlToDtd.xsl" is loaded relative to the TestParse class and compiled
     * once into Templates; a fresh Transformer is taken from it for each file. The XML input
     * stream is closed in finally even when the transform fails.
     */
    private static void applyStylesheet(File xmlFile, File dtdFile) throws IOException, TransformerException {
        if (transformerFactory == null) {
            transformerFactory = TransformerFactory.newInstance();
        }
        if (stylesheet == null) {
            if (testParseClass == null) {
                testParseClass = classForName("com.tibco.xml.schema.dtd.declparse.test.TestParse");
            }
            InputStream xsltStream = testParseClass.getResourceAsStream("dtdAsXmlToDtd.xsl");
            StreamSource xsltSource = new StreamSource(xsltStream);
            stylesheet = transformerFactory.newTemplates(xsltSource);
        }
        Transformer transformer = stylesheet.newTransformer();
        FileInputStream xmlIn = new FileInputStream(xmlFile);
        try {
            transformer.transform(new StreamSource(xmlIn), new StreamResult(dtdFile));
        } finally {
            xmlIn.close();
        }
    }

    /**
     * The pipeline runs from the parser to DtdAsXmlHandler to WriterXmlEmitter to a buffered UTF-8
     * writer on xmlFile. Closing the writer after parse flushes the XML to disk before
     * applyStylesheet reads it back.
     */
    private static void convertDtdToXml(File dtdFile, File xmlFile, String schemaLocation) throws IOException {
        FileOutputStream fOut = new FileOutputStream(xmlFile);
        OutputStreamWriter outWriter = new OutputStreamWriter(fOut, "UTF-8");
        BufferedWriter writer = new BufferedWriter(outWriter);
        WriterXmlEmitter xmlHandler = new WriterXmlEmitter(writer);
        DtdAsXmlHandler dtdHandler = new DtdAsXmlHandler(xmlHandler, schemaLocation);
        FileInputStreamSource dtdSource = new FileInputStreamSource(dtdFile);
        DtdParserImpl dtdParser = new DtdParserImpl();
        dtdParser.parse(dtdHandler, dtdSource);
        writer.close();
        dtdSource.getStream().close();
    }

    private static class ConversionJob {
        public File dtdFile;
        public File copyFile;
        public File xmlFile;
        public File xmlDir;
        public File copyDir;
    }

    private static List findDtdFiles(File dir, File xmlDir, File copyDir) throws IOException {
        ArrayList files = new ArrayList();
        collectDtdFiles(dir, xmlDir, copyDir, files);
        return files;
    }

    /**
     * A null from dir.list() is treated as an empty directory. Recursing with the same child name
     * under xmlDir and copyDir keeps the three trees aligned: "dtds/a/b.dtd" gives
     * "dtds.xml/a/b.dtd.xml" and "dtds.copy/a/b.dtd". Only names ending in ".dtd" (case-sensitive)
     * become jobs.
     */
    private static void collectDtdFiles(File dir, File xmlDir, File copyDir, List files) throws IOException {
        String list[] = dir.list();
        if (list == null) list = new String[0];
        for (int ii = 0; ii < list.length; ++ii) {
            String name = list[ii];
            File entry = new File(dir, name);
            File copyEntry = new File(copyDir, name);
            if (entry.isDirectory()) {
                collectDtdFiles(entry, new File(xmlDir, name), copyEntry, files);
            } else if (name.endsWith(".dtd")) {
                File m2 = new File(xmlDir, name + ".xml");
                // Earlier outputs are deleted first, so a conversion that fails leaves no result
                // from a previous run in its place.
                if (m2.exists()) {
                    m2.delete();
                }
                if (copyEntry.exists()) {
                    copyEntry.delete();
                }
                ConversionJob job = new ConversionJob();
                job.copyFile = copyEntry;
                job.dtdFile = entry;
                job.xmlFile = m2;
                job.copyDir = copyDir;
                job.xmlDir = xmlDir;
                files.add(job);
            }
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an Error with the same message, so callers
     * need no throws clause.
     */
    static Class classForName (String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError (e.getMessage());
        }
    }

}
