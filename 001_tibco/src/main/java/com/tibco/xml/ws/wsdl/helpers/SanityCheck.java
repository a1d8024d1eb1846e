package com.tibco.xml.ws.wsdl.helpers;

import com.tibco.xml.channel.error.helpers.ErrorThrower;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.xml.sax.InputSource;

/**
 * Test harness that reads and reports on WSDL documents.
 * See main() for more information.
 */

public class SanityCheck {

    /**
     * Read WSDL documents and report.
     * <p>
     * Does the following:
     * <ul>
     * <li>If invoked with the arguments -h or --help, prints an explanation of the command line
     * options.</li>
     * <li>Else if invoked without arguments, read WSDL from standard input</li>
     * <li>Else read WSDL from file names or URL as specified on the command line.</li>
     * </ul>
     * Output is sent to standard output.
     * @param args as above
     */
    public static void main(String[] args) {

        // This handler swallows warnings, so only errors reach parseSource as exceptions.
        factory.setErrorHandler(ErrorThrower.INSTANCE_EAT_WARNINGS);
        if (args.length == 0) {
            InputSource isrc = new InputSource(System.in);
            isrc.setSystemId("standard input");
            parseSource(factory, isrc);
        } else {
            // Options are recognised only before the first document or "--". After that, every
            // argument, including one starting with "-", is treated as a document.
            boolean parsingOptions = true;
            for (int ii = 0; ii < args.length; ii += 1) {
                String arg = args[ii];
                if (parsingOptions) {
                    if (arg.equals("--")) {
                        parsingOptions = false;
                    } else if (arg.startsWith("-")) {
                        // Printing usage does not stop the run. Later arguments are still
                        // processed.
                        printUsage(arg);
                    } else {
                        // other: this is the first file or URL to process
                        parsingOptions = false;
                        processFile(arg);
                    }
                } else {
                    processFile(arg);
                }
            }
        }
    }

    private static void processFile(String filearg) {

        // The separator goes between documents. Usage output also sets the flag, so the first
        // document after it is separated too.
        if (printedSeparator) {
            System.out.println("-----------------------------");
        }
        try {
            InputSource isrc = openSource(filearg);
            parseSource(factory, isrc);
        } catch (Exception e) {
            System.out.println("Error creating input source for " + filearg);
            e.printStackTrace();
        }
        printedSeparator = true;
    }

    private static void printUsage(String arg) {
        printedSeparator = true;
        if (!arg.equalsIgnoreCase("-h")  &&
            !arg.equalsIgnoreCase("--help")) {
            System.out.println("Warning: unknown option " + arg);
        }
        System.out.println("Usage");
        System.out.println("\tSanityCheck [-h|--help] [documents]");
        System.out.println("where a document may be an URL or a local file");
        System.out.println();
        System.out.println("Standard input is used if no arguments are given");
        System.out.println();
        System.out.println("Examples");
        System.out.println();
        System.out.println("Read WSDL from standard input");
        System.out.println("\tSanityCheck");
        System.out.println("Read WSDL from http://someURL and from someFile");
        System.out.println("\tSanityCheck http://someURL someFile");
    }

    private static InputSource openSource(String urlOrFilename) throws IOException {

        InputSource isrc = null;
        File file = null;
        URL url = null;
        // Anything java.net.URL accepts is opened as a URL. Only a MalformedURLException makes the
        // argument a local file name.
        try {
            url = new URL(urlOrFilename);
        } catch (MalformedURLException e) {
            file = new File(urlOrFilename);
            // A missing file throws here, and processFile reports it.
            isrc = new InputSource(new FileInputStream(file));
            // The system id is used as the label in the printed report, hence the "file " prefix.
            isrc.setSystemId("file " + file.getCanonicalPath());
            return isrc;
        }
        isrc = new InputSource(url.openStream());
        isrc.setSystemId("URL " + urlOrFilename);
        return isrc;
    }

    /**
     * A document is reported as OK only when parse returns without throwing.
     */
    private static void parseSource(WsParser factory, InputSource isrc) {

        String sid = isrc.getSystemId();
        try {
            factory.parse(isrc);
            System.out.println("WSDL read from " + sid + " looks OK");
        } catch (Exception e) {
            System.out.println("Exception while processing " + sid);
            e.printStackTrace();
        }
    }


    private static DefaultFactory factory = DefaultFactory.getInstance();
    private static boolean printedSeparator = false;
}
