/*
 * Command-line checker that parses WSDL documents with the shared DefaultFactory parser and prints
 * whether each one parsed without an exception. main reads standard input when it gets no
 * arguments. Otherwise each argument is opened as a URL, or as a local file if it is not a
 * well-formed URL, and parsed in turn. The static hasProcessedDocument flag is set after each
 * document or usage message and makes later output start with a separator line.
 */
package com.tibco.xml.ws.wsdl.helpers;

import com.tibco.xml.channel.error.helpers.ErrorThrower;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.xml.sax.InputSource;

public class WsdlSanityCheck {

    public static void main(String[] args) {
        // Set before any parse, so every document below is checked with this error handler.
        defaultFactory.setErrorHandler(ErrorThrower.INSTANCE_EAT_WARNINGS);

        if (args.length == 0) {
            InputSource inputSource = new InputSource(System.in);
            inputSource.setSystemId("standard input");
            parseDocument(defaultFactory, inputSource);
        } else {
            boolean checkForOptions = true;
            // Option scanning stops at '--' or at the first document name, and after that every
            // argument is a document, even one starting with '-'. For example, '-h a.wsdl -v'
            // prints usage, checks a.wsdl, then tries to open '-v' as a file.
            for (int i = 0; i < args.length; i++) {
                String arg = args[i];
                if (checkForOptions) {
                    if (arg.equals("--"))
                        checkForOptions = false;
                    else if (arg.startsWith("-"))
                        printUsage(arg);
                    else {
                        checkForOptions = false;
                        processDocument(arg);
                    }
                } else
                    processDocument(arg);
            }
        }
    }

    private static void processDocument(String documentLocation) {
        if (hasProcessedDocument)
            System.out.println("-----------------------------");
        try {
            // Failures to open the document are caught here and parse failures inside
            // parseDocument, so one bad document does not stop the rest.
            InputSource inputSource = openInputSource(documentLocation);
            parseDocument(defaultFactory, inputSource);
        } catch (Exception e) {
            System.out.println(new StringBuffer(
                    "Error creating input source for ").append(
                    documentLocation).toString());
            e.printStackTrace();
        }
        // Set even after a failure, so the next document is still preceded by a separator.
        hasProcessedDocument = true;
    }

    private static void printUsage(String arg) {
        // Setting the flag here gives the first document after the usage text a separator.
        hasProcessedDocument = true;
        if (!arg.equalsIgnoreCase("-h") && !arg.equalsIgnoreCase("--help"))
            System.out.println(new StringBuffer("Warning: unknown option ")
                    .append(arg).toString());
        System.out.println("Usage");
        System.out.println("\tSanityCheck [-h|--help] [documents]");
        System.out
                .println("where a document may be an URL or a local file");
        System.out.println();
        System.out.println("Standard input is used if no arguments are given");
        System.out.println();
        System.out.println("Examples");
        System.out.println();
        System.out.println("Read WSDL from standard input");
        System.out.println("\tSanityCheck");
        System.out
                .println("Read WSDL from http://someURL and from someFile");
        System.out.println("\tSanityCheck http://someURL someFile");
    }

    private static InputSource openInputSource(String documentLocation)
            throws IOException {
        InputSource inputSource = null;
        URL url;
        try {
            // Any string the URL constructor rejects, such as a plain path, falls back to a file;
            // a missing file throws FileNotFoundException to processDocument.
            url = new URL(documentLocation);
        } catch (MalformedURLException e) {
            File file = new File(documentLocation);
            inputSource = new InputSource(new FileInputStream(file));
            // The 'file ' or 'URL ' prefix makes the system id read as a label in the messages
            // parseDocument prints.
            inputSource.setSystemId(new StringBuffer("file ").append(
                    file.getCanonicalPath()).toString());
            return inputSource;
        }
        inputSource = new InputSource(url.openStream());
        inputSource.setSystemId(new StringBuffer("URL ").append(documentLocation)
                .toString());
        return inputSource;
    }

    private static void parseDocument(WsParser wsParser, InputSource inputSource) {
        // Read before parsing so the failure message can still name the document.
        String systemId = inputSource.getSystemId();
        try {
            wsParser.parse(inputSource);
            // Reached only when parse returns normally.
            System.out.println(new StringBuffer("WSDL read from ").append(
                    systemId).append(" looks OK").toString());
        } catch (Exception e) {
            System.out.println(new StringBuffer(
                    "Exception while processing ").append(systemId)
                    .toString());
            e.printStackTrace();
        }
    }

    /**
     * Initialized when the class loads, before main runs; the same parser instance is reused for
     * every document.
     */
    private static DefaultFactory defaultFactory = DefaultFactory.getInstance();

    private static boolean hasProcessedDocument = false;

}
