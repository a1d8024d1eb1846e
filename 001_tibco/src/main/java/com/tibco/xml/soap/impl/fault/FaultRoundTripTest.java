/*
 * Exercises each fault exception by turning it into a fault message, printing the message body,
 * and parsing it back through IncomingFaultException, once with the SOAP 1.1 envelope namespace
 * and once with the SOAP 1.2 namespace. runTests builds one instance of each exception type,
 * covering MustUnderstand both with no headers and with two, and hands each instance to roundTrip.
 * roundTrip reports on standard output whether the recovered exception has exactly the class of
 * the one sent.
 */
package com.tibco.xml.soap.impl.fault;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.soap.api.SoapConstants;
import com.tibco.xml.soap.api.SoapFaultException;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.helpers.SoapMessageHelper;

import java.io.IOException;
import java.util.LinkedList;

class FaultRoundTripTest {

    public static void runTests(String[] args) {
				
        String soap11 = "http://schemas.xmlsoap.org/soap/envelope/";
        String soap12 = "http://www.w3.org/2003/05/soap-envelope";
				
        // The empty list checks that a MustUnderstand fault with no headers still round-trips. The
        // two-entry list gives the SOAP 1.2 pass two Misunderstood header blocks to write.
        LinkedList emptyNonUnderstoodList = new LinkedList();
        LinkedList twoNonUnderstoodHeaders = new LinkedList();
        
        twoNonUnderstoodHeaders.add(ExpandedName.makeName("namespace1","local1"));
        twoNonUnderstoodHeaders.add(ExpandedName.makeName("namespace2","local2"));
        
        // test 1.1
        String actor = "http://schemas.xmlsoap.org/soap/actor/next";
        // A null detail means the sender and receiver faults carry no detail element.
        XmlCursor detail = null;
        roundTrip(new DataEncodingUnknownFaultException("UTF-9",actor), soap11);
        roundTrip(new DTDNotSupportedFaultException(actor), soap11);
        roundTrip(new SenderFaultException("Some sender fault",actor,detail), soap11);
        roundTrip(new ReceiverFaultException("Some receiver fault",actor,detail), soap11);
        roundTrip(new VersionMismatchFaultException("http://bogus/version",SoapConstants.supportedVersions,actor), soap11);
        roundTrip(new MustUnderstandFaultException(emptyNonUnderstoodList,actor), soap11);
        roundTrip(new MustUnderstandFaultException(twoNonUnderstoodHeaders,actor), soap11);
        
        // test 1.2
        roundTrip(new DataEncodingUnknownFaultException("UTF-9",actor), soap12);
        roundTrip(new DTDNotSupportedFaultException(actor), soap12);
        roundTrip(new SenderFaultException("Some sender fault",actor,detail), soap12);
        roundTrip(new ReceiverFaultException("Some receiver fault",actor,detail), soap12);
        roundTrip(new VersionMismatchFaultException("http://bogus/version",SoapConstants.supportedVersions,actor), soap12);
        roundTrip(new MustUnderstandFaultException(emptyNonUnderstoodList,actor), soap12);
        roundTrip(new MustUnderstandFaultException(twoNonUnderstoodHeaders,actor), soap12);
        
    }

    private static void roundTrip(SoapFaultException ex, String envelopeNS) {
        try {
            Class oldClass = ex.getClass();
            SoapMessage msg = ex.createFaultMessage(envelopeNS);
            SoapMessageHelper.writeMessageBody(msg, System.out, "UTF-8");
            System.out.println();
            // IncomingFaultException reads the first body block and picks the exception class from
            // the local name of the fault code, so this parses the message that was just built.
            SoapFaultException newEx = new IncomingFaultException(msg).getParsedException();
            System.out.println("Recovered Exception: " + newEx);
            // The check compares class identity rather than using instanceof, so a subclass or a
            // GenericFaultException fallback counts as a mismatch.
            if (newEx.getClass() == oldClass) {
                System.out.println("Recovered matching exception");
            } else {
                System.out.println("Recovered mismatched exception: " +
                                   "in = " + oldClass.getName() +
                                   "; out = " + newEx.getClass().getName());
            }
        } catch (IOException ioe) {
            System.out.println("Caught unexpected exception: " + ioe);
            ioe.printStackTrace();
        }
    }
}
