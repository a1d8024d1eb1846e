/*
 * Exercises WSDL and SOAP helpers: WsdlSanityCheck and ParseFaultFromFile as command-line tools,
 * WSDL parsing through DefaultFactory, and iteration and removal of imports. It also covers schema
 * inlining and import merging over documents registered in a TargetNamespaceCache, and the
 * notification exchange pattern. The wsdl, parse and schema helpers build small WSDL and schema
 * texts, with schema also writing files to the temporary folder. Classes without public access,
 * WsdlImportFlattener and WsdlNodeIteratorByQName, are reached by reflection.
 */
package com.tibco.xml.tools;

import static com.tibco.xml.tools.ToolOutput.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tibco.xml.XMLSDK;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.soap.impl.fault.ParseFaultFromFile;
import com.tibco.xml.tns.impl.TargetNamespaceCache;
import com.tibco.xml.ws.wsdl.WsImport;
import com.tibco.xml.ws.wsdl.WsWsdl;
import com.tibco.xml.ws.wsdl.impl.Wsdl;
import com.tibco.xml.ws.wsdl.helpers.DefaultFactory;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;
import com.tibco.xml.ws.wsdl.helpers.WsdlSanityCheck;
import com.tibco.xml.ws.wsdl.helpers.mep.Notification;

import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

/** WSDL checking and SOAP fault parsing. */
public class WsdlSoapToolsTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Wraps one schema element declaration in a WSDL whose message part refers to tns:text, so the
     * check fails if text is not declared properly.
     */
    private static String wsdl(String element) {
        return "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:xs='http://www.w3.org/2001/XMLSchema'"
            + " xmlns:tns='urn:echo' targetNamespace='urn:echo'><types><xs:schema targetNamespace='urn:echo'>" + element
            + "</xs:schema></types><message name='m'><part name='p' element='tns:text'/></message>"
            + "<portType name='p'><operation name='echo'><input message='tns:m'/></operation></portType></definitions>";
    }

    @Test
    public void wsdlIsCheckedWithItsSchemas() throws Exception {
        String good = write(dir.getRoot(), "good.wsdl", wsdl("<xs:element name='text' type='xs:string'/>"));
        // The type tns:none is declared nowhere, so this file must fail the check.
        String bad = write(dir.getRoot(), "bad.wsdl", wsdl("<xs:element name='text' type='tns:none'/>"));
        String out = ToolOutput.of(() -> WsdlSanityCheck.main(new String[] {good, bad}));
        assertTrue(out, out.contains("good.wsdl looks OK"));
        // The expected path joins the canonical temporary root and "/bad.wsdl".
        assertTrue(out, out.contains("Exception while processing file " + dir.getRoot().getCanonicalPath() + "/bad.wsdl"));
        assertTrue(out, out.contains("unable to resolve reference to type \"none\""));
    }

    @Test
    public void faultBecomesASenderException() throws Exception {
        String fault = write(dir.getRoot(), "fault.xml", "<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'>"
            + "<s:Body><s:Fault><faultcode>s:Client</faultcode><faultstring>No order</faultstring></s:Fault></s:Body></s:Envelope>");
        String out = ToolOutput.of(() -> ParseFaultFromFile.main(new String[] {fault}));
        assertTrue(out, out.contains("Exception class: com.tibco.xml.soap.impl.fault.SenderFaultException"));
        assertTrue(out, out.contains("FaultString: No order"));
        // The faultcode prefix s is resolved to the SOAP envelope namespace in the printed code.
        assertTrue(out, out.contains("Fault:\nCode: {http://schemas.xmlsoap.org/soap/envelope/}Client"));
    }

    /**
     * Wraps body in a definitions element with targetNamespace and tns both urn:echo, then parses
     * it from a string.
     */
    private static WsWsdl parse(String body) throws Exception {
        return DefaultFactory.newInstance().parse(new InputSource(new StringReader(
            "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:tns='urn:echo' targetNamespace='urn:echo'>"
            + body + "</definitions>")));
    }

    /**
     * Writes an empty schema whose targetNamespace is urn:name and returns its file URI, used as
     * an import location.
     */
    private String schema(String name) throws Exception {
        return new File(write(dir.getRoot(), name + ".xsd",
            "<schema xmlns='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:" + name + "'/>")).toURI().toString();
    }

    /**
     * The timeout turns an iteration that never ends into a failure instead of a hang.
     */
    @Test(timeout = 10000)
    public void importsOfOneNamespaceSkipOthers() throws Exception {
        String a = "<import namespace='urn:a' location='" + schema("a") + "'/>";
        String b = "<import namespace='urn:b' location='" + schema("b") + "'/>";
        // Two urn:a imports are separated by a urn:b one; the iterator must skip the urn:b import
        // and yield exactly two.
        WsWsdl wsdl = parse(a + b + a);
        int count = 0;
        for (Iterator it = wsdl.getImports("urn:a"); it.hasNext(); count++) {
            assertEquals("urn:a", ((WsImport) it.next()).getNamespace());
        }
        assertEquals(2, count);
    }

    @Test(timeout = 10000)
    public void removingAnImportThroughItsIteratorRemovesThatImport() throws Exception {
        String first = schema("a");
        // A second schema in the same namespace urn:a but in a different file.
        String second = new File(write(dir.getRoot(), "a2.xsd",
            "<schema xmlns='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:a'/>")).toURI().toString();
        WsWsdl wsdl = parse("<import namespace='urn:a' location='" + first + "'/>"
            + "<import namespace='urn:a' location='" + second + "'/>");
        Iterator it = wsdl.getImports("urn:a");
        it.next();
        // Removes the first urn:a import; the same iterator must then continue with the second
        // one.
        it.remove();
        assertEquals(second, ((WsImport) it.next()).getLocationURI());
        // A fresh iterator shows that the removal changed the WSDL itself, leaving only the second
        // import.
        it = wsdl.getImports("urn:a");
        assertEquals(second, ((WsImport) it.next()).getLocationURI());
        assertFalse(it.hasNext());
    }

    @Test(timeout = 10000)
    public void inliningFollowsAnImportWithoutLocationInAnIncludedSchema() throws Exception {
        write(dir.getRoot(), "svc.wsdl", "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' targetNamespace='urn:echo'>"
            + "<types><xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:echo'>"
            + "<xs:include schemaLocation='inc.xsd'/></xs:schema></types></definitions>");
        // The included schema imports urn:other with no schemaLocation, so the schema can only be
        // found through the cache.
        write(dir.getRoot(), "inc.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:echo'"
            + " xmlns:o='urn:other'><xs:import namespace='urn:other'/><xs:element name='wrap'><xs:complexType>"
            + "<xs:sequence><xs:element ref='o:note'/></xs:sequence></xs:complexType></xs:element></xs:schema>");
        write(dir.getRoot(), "other.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:other'>"
            + "<xs:element name='note' type='xs:string'/></xs:schema>");
        // The cache is rooted at the temporary folder's URI.
        TargetNamespaceCache cache = new TargetNamespaceCache(dir.getRoot().toURI().toString());
        for (String name : new String[] {"svc.wsdl", "inc.xsd", "other.xsd"}) {
            InputSource source = new InputSource(new FileInputStream(new File(dir.getRoot(), name)));
            // The system id sets the URI under which each document is registered and later looked
            // up.
            source.setSystemId(new File(dir.getRoot(), name).toURI().toString());
            cache.documentAddedOrChanged(source);
        }
        Wsdl wsdl = (Wsdl) cache.getDocument(new File(dir.getRoot(), "svc.wsdl").toURI().toString());
        // After inlining, the serialized WSDL must contain the urn:other schema with its note
        // element.
        wsdl.inlineSchemas(cache, cache, null);
        String out = XiSerializer.serialize(wsdl.getNode());
        assertTrue(out, out.contains("targetNamespace=\"urn:other\""));
        assertTrue(out, out.contains("<xs:element name=\"note\" type=\"xs:string\"/>"));
    }

    @Test(timeout = 10000)
    public void mergingEndsWhenIncludedSchemasImportEachOther() throws Exception {
        write(dir.getRoot(), "svc.wsdl", "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' targetNamespace='urn:echo'>"
            + "<types><xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:echo'>"
            + "<xs:import namespace='urn:a' schemaLocation='a.xsd'/></xs:schema></types></definitions>");
        // a.xsd includes ai.xsd, which imports b.xsd; b.xsd includes bi.xsd, which imports a.xsd
        // back, forming a cycle.
        for (String[] s : new String[][] {{"a", "b"}, {"b", "a"}}) {
            write(dir.getRoot(), s[0] + ".xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:"
                + s[0] + "'><xs:include schemaLocation='" + s[0] + "i.xsd'/></xs:schema>");
            write(dir.getRoot(), s[0] + "i.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:"
                + s[0] + "'><xs:import namespace='urn:" + s[1] + "' schemaLocation='" + s[1] + ".xsd'/>"
                + "<xs:element name='" + s[0] + "' type='xs:string'/></xs:schema>");
        }
        TargetNamespaceCache cache = new TargetNamespaceCache(dir.getRoot().toURI().toString());
        for (String name : new String[] {"svc.wsdl", "a.xsd", "ai.xsd", "b.xsd", "bi.xsd"}) {
            InputSource source = new InputSource(new FileInputStream(new File(dir.getRoot(), name)));
            source.setSystemId(new File(dir.getRoot(), name).toURI().toString());
            cache.documentAddedOrChanged(source);
        }
        Wsdl wsdl = (Wsdl) cache.getDocument(new File(dir.getRoot(), "svc.wsdl").toURI().toString());
        // mergeImports is not publicly reachable, so each declared method with that name is made
        // accessible and invoked statically with a null receiver.
        for (Method m : Class.forName("com.tibco.xml.ws.wsdl.impl.WsdlImportFlattener").getDeclaredMethods()) {
            if (m.getName().equals("mergeImports")) {
                m.setAccessible(true);
                m.invoke(null, wsdl, WsdlNamespace.getNamespace("http://schemas.xmlsoap.org/wsdl/"), cache, cache, null);
            }
        }
        String out = XiSerializer.serialize(wsdl.getNode());
        // Element b comes only from across the import cycle; the timeout fails the test if merging
        // loops.
        assertTrue(out, out.contains("<xs:element name=\"b\" type=\"xs:string\"/>"));
    }

    @Test
    public void notificationOutputIsItsOnlyMessage() throws Exception {
        // An operation with only an output follows the notification pattern.
        WsWsdl wsdl = parse("<message name='m'/><portType name='p'><operation name='tick'>"
            + "<output message='tns:m'/></operation></portType>");
        // The output message name must resolve to {urn:echo}m.
        assertEquals(ExpandedName.makeName("urn:echo", "m"), Notification.getOutputMessageName(
            wsdl.getPortType(ExpandedName.makeName("urn:echo", "p")).getOperation(ExpandedName.makeName("urn:echo", "tick"))));
    }

    @Test
    public void removingANodeWithAPrefixedNameDropsItsEntry() throws Exception {
        // The message name is written with a prefix, tns:m.
        XiNode doc = new XMLSDK().createParser().parse(new InputSource(new StringReader(
            "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:tns='urn:echo'><message name='tns:m'/></definitions>")));
        Map map = new HashMap();
        // The map is keyed by the expanded name {urn:echo}m and holds the value returned by the
        // iterator.
        map.put(ExpandedName.makeName("urn:echo", "m"), "m");
        // The constructor takes the parent node, the element name to match, the map and a
        // namespace, and is opened by reflection.
        Constructor c = Class.forName("com.tibco.xml.ws.wsdl.impl.WsdlNodeIteratorByQName")
            .getDeclaredConstructor(XiNode.class, ExpandedName.class, Map.class, String.class);
        c.setAccessible(true);
        Iterator it = (Iterator) c.newInstance(doc.getFirstChild(),
            ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/", "message"), map, "urn:echo");
        // The iterator yields the map value for the matched message.
        assertEquals("m", it.next());
        it.remove();
        // Removal must drop the map entry even though the node's name attribute carries the tns
        // prefix.
        assertTrue(map.toString(), map.isEmpty());
    }
}
