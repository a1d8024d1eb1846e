/*
 * Command-line tool that reads an XML file and writes a normalized copy of it. XmlContentParser
 * events pass through an AttributeSortingHandler into a DefaultXmlContentSerializer, which writes
 * UTF-8 to the output file without an XML declaration. main reads the flags, checks that both -in
 * and -out were given, configures the serializer and runs one parse. Each usage or argument error,
 * and -help, prints a message and exits with status 1.
 */
package com.tibco.xml.diff;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.processor.XmlContentParser;
import com.tibco.xml.serialization.DefaultXmlContentSerializer;
import com.tibco.xml.xpath.serialization.XPath10Serializer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Main class for the XML normalization utility
 */
public class Normalize {

    /**
     * Prints the help text to ps and names the given class as the command; a null class is
     * rejected.
     */
    private static void printUsage(Class clazz, PrintStream ps) {
        if (clazz == null) throw new IllegalArgumentException();
        ps.println("");
        ps.println("  usage: " + clazz.getName() + " -in inputFile -out outputFile");
        ps.println("");
        ps.println("  options:");
        ps.println("    -indent        Causes output to be indented");
        ps.println("    -prefixrewrite Causes prefixe mappings to be re-written");
        ps.println("    -help          Displays utility usage");
        ps.println("");
        ps.println("The normalized XML output has the following characteristics:");
        ps.println("");
        ps.println("1. No XML declaration.");
        ps.println("2. The output is encoded as UTF-8.");
        ps.println("3. Prefix re-writing is optional.");
        ps.println("4. Relative order of prefix mappings and attributes is namespaces first.");
        ps.println("5. Namespaces are ordered by prefix with the default namespace declaration first.");
        ps.println("6. Attributes are ordered by namespace-uri, local-name (prefix is not used)");
        ps.println("   with attributes in the global namespace first.");
        ps.println("7. Indenting of output is optional.");
        ps.println("");
        ps.println("   Please observe that prefix re-writing is potentially dangerous");
        ps.println("because prefixes in opaque typed values will not be altered. This");
        ps.println("can render the output XML invalid.");
        ps.println("");
    }

    public static void main(String[] args) {

        Normalize n = new Normalize();

        InputSource in = null;
        OutputStream out = null;
        boolean indent = false;
        boolean prefixRewrite = false;
        
        // -in and -out each take the next argument as their value. Flags may come in any order,
        // and when a flag repeats, the later value replaces the earlier one.
        for (int i = 0; i < args.length; ++i) {
            if (args[i].equals("-in")) {
                String value = args[++i];
                try {
                    in = toInputSource(value);
                } catch (MalformedURLException e) {
                    System.err.println("Input file is not a valid URL: " + value);
                    System.exit(1);
                    return;
                }
            } else if (args[i].equals("-out")) {
                String value = args[++i];
                try {
                    // The output file is opened, and created or truncated, as soon as -out is
                    // read, before the remaining arguments are checked.
                    out = new FileOutputStream(value);
                } catch (FileNotFoundException e) {
                    System.err.println("Error creating output stream for output file: " + value);
                    System.exit(1);
                    return;
                }
            } else if (args[i].equals("-indent")) {
                indent = true;
            } else if (args[i].equals("-prefixrewrite")) {
                prefixRewrite = true; 
            } else if (args[i].equals("-help")) {
                // Help also exits with status 1, so no conversion runs.
                printUsage(n.getClass(), System.out);
                System.exit(1);
                return;
            } else {
                System.err.println("Illegal argument: " + args[i]);
                printUsage(n.getClass(), System.err);
                System.exit(1);
                return;
            }
        }

        // Both files are required; if either is missing, usage is printed and the tool exits.
        if (in == null) {
            System.err.println("No input file specified.");
            printUsage(n.getClass(), System.err);
            System.exit(1);
            return;
        }

        if (out == null) {
            System.err.println("No output file specified.");
            printUsage(n.getClass(), System.err);
            System.exit(1);
            return;
        }
        
        XmlContentParser parser = new XmlContentParser();
        Writer w;
        try {
            // The Java platform always supports UTF-8, so this catch is not expected to run.
            w = new OutputStreamWriter(out, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new RuntimeException();
        }
        DefaultXmlContentSerializer serializer = new DefaultXmlContentSerializer(w, "UTF-8");

        XmlContentHandler sorter = new AttributeSortingHandler(serializer);

        // The sorter sits between the parser and the serializer, so attributes reach the output
        // ordered by expanded name.
        parser.setXmlContentHandler(sorter);

        // These options must be set before parse() below, because the output is produced during
        // parsing.
        serializer.setIndent(indent ? Boolean.TRUE : Boolean.FALSE);
        serializer.setAtomicValueSerializer(XPath10Serializer.getInstance());
        serializer.setOmitXmlDeclaration(Boolean.TRUE);
        serializer.setOrderPrefixMappings(true);
        serializer.setPrefixRewriting(prefixRewrite);

        // Parse errors are printed rather than rethrown, and execution goes on to close the
        // output.
        try {
            parser.parse(in);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }

        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns a file path into its file URL and uses that as the system id, which SAX also uses as
     * the base for relative references. Throws MalformedURLException if the path cannot form a
     * URL.
     */
    private static InputSource toInputSource(String path) throws MalformedURLException  {
        File inputFile = new File(path);
        URL inputURL = inputFile.toURL();
        String externalForm = inputURL.toExternalForm();
        InputSource inputSource = new InputSource(externalForm);
        inputSource.setSystemId(externalForm);
        return inputSource;
    }

}
