/*
 * Command-line tool that reads a WSIL document from a URI, parses it into a model and prints its
 * services to standard output. fetchAndPrint opens the stream and parses it with WsilParser, using
 * ParseErrorLogger for diagnostics, then passes the root to printWsil. printWsil walks the
 * services, and printService prints names and abstracts and hands each description to
 * printDescription. Links and root-level abstracts are not printed. Failures propagate up to main,
 * which reports them by exception type.
 */
package com.tibco.xml.wsil.client;

import com.tibco.io.uri.URI;
import com.tibco.xml.wsil.WsiAbstract;
import com.tibco.xml.wsil.WsiDescription;
import com.tibco.xml.wsil.WsiException;
import com.tibco.xml.wsil.WsiName;
import com.tibco.xml.wsil.WsiService;
import com.tibco.xml.wsil.WsiWsil;
import com.tibco.xml.wsil.parse.WsilParser;

import java.io.IOException;
import java.util.Iterator;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses and prints out supplied WSIL URL.
 * 
 * Requires:
 *         com.tibco.io.uri.URI
 *         com.tibco.xml.wsil.*
 *         com.tibco.xml.wsil.parse.WsilParser
 * 
 */
public class WsiPrinter {
   
    /**
     * Fetches and parse WSIL file specified by the URI string urlKey.
     * Dumps out contents of the WSIL file to standard output.
     */
    public void fetchAndPrint(String urlKey)
        throws WsiException, IOException, SAXException
    {
        // Get the WSIL file
        URI wsilURL = new URI(urlKey);
        // The URI object opens the stream, and wrapping it in an InputSource lets the SAX-based
        // parser read it.
        InputSource wsilSource =
            new InputSource(wsilURL.createInputStream());
 
        // Parse the WSIL file
        WsilParser wsilParser = new WsilParser();
        // Registered before parse so that recoverable errors and warnings are logged rather than
        // dropped.
        wsilParser.setErrorHandler(new ParseErrorLogger());
        // WsilParser clears its own reference before returning the root, so the parser keeps no
        // hold on the model.
        WsiWsil wsil = wsilParser.parse(wsilSource);
 
        // Print the WSIL file
        printWsil(urlKey, wsil);
    }
    
    
    /**
     * Prints a header, then one block per service in iterator order; a WSIL with no services
     * prints only the header.
     */
    private void printWsil(String wsilURI, WsiWsil wsil)
    {
        System.out.println("The WSIL ("+wsilURI+") contains the following services:");
        
        // Iterate through all of the service items
        for (Iterator iterator = wsil.getServices(); iterator.hasNext(); )
        {
            // The iterator is raw, so each element is cast to WsiService.
            WsiService service = (WsiService)iterator.next();
            printService(service);
        }
    }
    
    
    private void printService(WsiService service)
    {
        System.out.println("<Service> ");
        
        // Iterate through all of the name items
        System.out.println("    Names:");
        for (Iterator iterator = service.getNames(); iterator.hasNext(); )
        {
            WsiName name = (WsiName)iterator.next();
            System.out.println("        <name> " + name.getValue() + " </name>");
        }
        
        // Iterate through all of the abstract items
        System.out.println("    Abstracts:");
        for (Iterator iterator = service.getAbstracts(); iterator.hasNext(); )
        {
            WsiAbstract abstract_ = (WsiAbstract)iterator.next();
            System.out.println("        <abstract> " + abstract_.getValue() + " </abstract>");

        }
        
        // Iterate through all of the description items
        System.out.println("    Descriptions:");
        // Descriptions carry attributes and abstracts, not just a value, so printDescription
        // prints them.
        for (Iterator iterator = service.getDescriptions(); iterator.hasNext(); )
        {
            WsiDescription description = (WsiDescription)iterator.next();
            printDescription(description);
        }

        System.out.println("</Service> ");
    }
    
    
    /**
     * The referenced namespace is always printed, so an absent one shows as "null" by string
     * concatenation. Location is left out when it is null. Abstracts are indented one level deeper
     * than the service's.
     */
    private void printDescription(WsiDescription description)
    {
        System.out.println("        <Description> ");
        System.out.println("          RefNS= " + description.getReferencedNamespace());
        if (description.getLocation() != null)
            System.out.println("          Loc= " + description.getLocation());
        
        System.out.println("            Abstracts:");
        for (Iterator iterator = description.getAbstracts(); iterator.hasNext(); )
        {
            WsiAbstract abstract_ = (WsiAbstract)iterator.next();
            System.out.println("                <abstract> " + abstract_.getValue() + " </abstract>");
        }

        System.out.println("        </Description> ");
    }
 
    /**
     * Needs at least one argument, the WSIL URI; any extra arguments are ignored. Each checked
     * exception is reported with its message and stack trace, and the program then ends normally.
     */
    public final static void main(String[] args) {
        WsiPrinter printer = new WsiPrinter();
        
        // Check to see if we been called correctly
        if (args.length < 1)
            System.out.println("Usage: java WsilTest1 <WSIL URL>");
        else {
            try {
                printer.fetchAndPrint(args[0]);
            } catch (WsiException wsiX) {
                System.out.println("WSILException : " + wsiX.toString());
                wsiX.printStackTrace();
            } catch (IOException ioX) {
                System.out.println("IOXException : " + ioX.toString());
                ioX.printStackTrace();
            } catch (SAXException saxX) {
                System.out.println("SAXException : " + saxX.toString());
                saxX.printStackTrace();
            }
        }
    }

}
