/*
 * Command-line tool that reads a SOAP message from the file named by the first argument, parses
 * its body, and prints the IncomingFaultException built from it. The printout shows the message,
 * the fault and the chosen exception class.
 */
package com.tibco.xml.soap.impl.fault;

import com.tibco.xml.soap.helpers.SoapMessageHelper;
import com.tibco.xml.soap.impl.DefaultSoapMessage;

import java.io.FileInputStream;
import java.io.IOException;

import org.xml.sax.SAXException;

public class ParseFaultFromFile {

    public static void main(String[] args) {
        // With no argument, this line throws before the try block, and the program ends with an
        // uncaught exception.
        String fileName = args[0];
        try {
            FileInputStream fis = new FileInputStream(fileName);
            DefaultSoapMessage sm = new DefaultSoapMessage();
            try {
                SoapMessageHelper.parseMessageBody(fis, null, sm);
            } catch (SAXException se) {
                System.err.println("Parse error in " + fileName);
                se.printStackTrace();
                return;
            } catch (IOException ioe) {
                System.err.println("IOException reading " + fileName);
                ioe.printStackTrace();
                return;
            } catch (Exception e) {
                System.err.println("Exception reading " + fileName);
                e.printStackTrace();
                return;
            }
            // This line is reached only after a successful parse, because each parse failure
            // prints its cause and returns.
            IncomingFaultException in = new IncomingFaultException(sm);
            System.out.println(in);
        } catch (Exception e) {
            System.err.println("Couldn't open file: " + fileName);
            e.printStackTrace();
            return;
        }
    }

}
