/*
 * Tests that WsilParser turns WS-Inspection XML into the WsiWsil model. Each test sends a string
 * through the parse helper and then walks the model's iterators, casting each item to its Wsi
 * type. The tests cover document-level abstracts, services with their names, abstracts and
 * descriptions, links, text containing character references, and a SAXException on malformed
 * input.
 */
package com.tibco.xml.wsil.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.tibco.xml.wsil.WsiAbstract;
import com.tibco.xml.wsil.WsiDescription;
import com.tibco.xml.wsil.WsiLink;
import com.tibco.xml.wsil.WsiName;
import com.tibco.xml.wsil.WsiService;
import com.tibco.xml.wsil.WsiWsil;

import java.io.StringReader;
import java.util.Iterator;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reading a WS-Inspection document into the WSIL model.
 */
public class WsilParserTest {

    /**
     * Wraps the string in an InputSource over a StringReader, so the parser reads from memory and
     * never touches a file or URL.
     */
    private static WsiWsil parse(String xml) throws Exception {
        return new WsilParser().parse(new InputSource(new StringReader(xml)));
    }

    @Test
    public void readsServicesDescriptionsAndLinks() throws Exception {
        // The first service has one name, an abstract and a WSDL description. The second has two
        // names and no description, so the count must come back as zero, not an error. The link
        // sits at document level, outside any service.
        WsiWsil wsil = parse("<inspection xmlns='http://schemas.xmlsoap.org/ws/2001/10/inspection/'>"
                + "<abstract>Site</abstract>"
                + "<service><name>Calculator</name><abstract>Adds</abstract>"
                + "<description referencedNamespace='http://schemas.xmlsoap.org/wsdl/' location='calc.wsdl'/></service>"
                + "<service><name>Echo</name><name>Repeat</name></service>"
                + "<link referencedNamespace='http://schemas.xmlsoap.org/ws/2001/10/inspection/' location='more.wsil'/>"
                + "</inspection>");
        assertEquals("Site", ((WsiAbstract) wsil.getAbstracts().next()).getValue());

        Iterator services = wsil.getServices();
        WsiService calc = (WsiService) services.next();
        // Every service iterator is read positionally, so the test also checks that services,
        // names and descriptions keep their document order.
        assertEquals("Calculator", ((WsiName) calc.getNames().next()).getValue());
        assertEquals("Adds", ((WsiAbstract) calc.getAbstracts().next()).getValue());
        assertEquals(1, calc.getDescriptionsCount());
        WsiDescription description = (WsiDescription) calc.getDescriptions().next();
        assertEquals("http://schemas.xmlsoap.org/wsdl/", description.getReferencedNamespace());
        assertEquals("calc.wsdl", description.getLocation());

        WsiService echo = (WsiService) services.next();
        Iterator names = echo.getNames();
        assertEquals("Echo", ((WsiName) names.next()).getValue());
        assertEquals("Repeat", ((WsiName) names.next()).getValue());
        assertEquals(0, echo.getDescriptionsCount());
        // Exactly two services: the link element must not turn up as a service.
        assertFalse(services.hasNext());

        assertEquals("more.wsil", ((WsiLink) wsil.getLinks().next()).getLocation());
    }

    @Test
    public void textAroundEntitiesIsKeptWhole() throws Exception {
        // The amp and lt references split each text run into several pieces. The expected values
        // show that the pieces are joined into one decoded string rather than cut at the first
        // reference.
        WsiWsil wsil = parse("<inspection xmlns='http://schemas.xmlsoap.org/ws/2001/10/inspection/'>"
                + "<service><name>Add &amp; Sub</name><abstract>Sums &lt; 10</abstract></service></inspection>");
        WsiService service = (WsiService) wsil.getServices().next();
        assertEquals("Add & Sub", ((WsiName) service.getNames().next()).getValue());
        assertEquals("Sums < 10", ((WsiAbstract) service.getAbstracts().next()).getValue());
    }

    @Test
    public void malformedDocumentIsASaxError() throws Exception {
        try {
            // The service element is never closed before inspection ends. The test passes only if
            // that mismatch surfaces as a SAXException.
            parse("<inspection xmlns='http://schemas.xmlsoap.org/ws/2001/10/inspection/'><service></inspection>");
            fail("parsed a malformed document");
        } catch (SAXException expected) {
        }
    }
}
