package com.tibco.xml.tools;

import static com.tibco.xml.tools.ToolOutput.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tibco.sax.BufferedInputSource;
import com.tibco.xml.schema.helpers.SchemaDiscoverer;
import com.tibco.xml.schema.helpers.SchemaDocument;
import com.tibco.xml.schema.test.SchemaChecker;
import com.tibco.xml.tns.parse.helpers.TnsURLClosure;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

/** Schema checking and the closure of a schema's imports. */
public class SchemaToolsTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void closureFollowsImportsThroughTheTnsCache() throws Exception {
        write(dir.getRoot(), "po.xsd", ToolOutput.PO_XSD);
        String ship = write(dir.getRoot(), "ship.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'"
            + " targetNamespace='urn:ship' xmlns:po='urn:po'><xs:import namespace='urn:po' schemaLocation='po.xsd'/>"
            + "<xs:element name='shipment'><xs:complexType><xs:sequence><xs:element ref='po:order'/>"
            + "</xs:sequence></xs:complexType></xs:element></xs:schema>");
        String out = ToolOutput.of(() -> TnsURLClosure.main(new String[] {new File(ship).toURI().toString()}));
        // Each schema in the closure is printed after ". ", and both the imported po.xsd and the
        // starting ship.xsd must be listed.
        assertTrue(out, out.contains(". " + new File(dir.getRoot(), "po.xsd").toURI().toString().replace("file:/", "file:///")));
        assertTrue(out, out.contains(". " + new File(ship).toURI().toString().replace("file:/", "file:///")));
    }

    @Test
    public void discoveryLinksSchemasThatImportEachOther() throws Exception {
        // b.xsd and a.xsd import each other, so discovery meets a cycle.
        write(dir.getRoot(), "b.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:b'>"
            + "<xs:import namespace='urn:a' schemaLocation='a.xsd'/></xs:schema>");
        String a = write(dir.getRoot(), "a.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:a'>"
            + "<xs:import namespace='urn:b' schemaLocation='b.xsd'/></xs:schema>");
        SchemaDocument b = SchemaDiscoverer.discoverImports(new BufferedInputSource(new InputSource(a)))
            .getUses()[0].getUsee();
        assertEquals("urn:b", b.getTargetNamespace());
        // b's first use leads back to urn:a, so the cycle is linked both ways.
        assertEquals("urn:a", b.getUses()[0].getUsee().getTargetNamespace());
    }

    @Test
    public void unresolvedLocationIsAWarning() throws Exception {
        // gone.xsd is never written, so the import cannot be resolved.
        String lone = write(dir.getRoot(), "lone.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'"
            + " targetNamespace='urn:lone'><xs:import namespace='urn:gone' schemaLocation='gone.xsd'/></xs:schema>");
        String out = ToolOutput.of(() -> TnsURLClosure.main(new String[] {new File(lone).toURI().toString()}));
        String gone = new File(dir.getRoot(), "gone.xsd").toURI().toString().replace("file:/", "file:///");
        assertTrue(out, out.contains("Warning location " + gone + " could not be found"));
        // The missing file must appear only as a warning, with no exception text in the output.
        assertTrue(out, !out.contains("Exception"));
    }

    @Test
    public void locationThatNoFlavorReadsIsNotFound() throws Exception {
        write(dir.getRoot(), "note.xml", "<note>hi</note>");
        // note.xml exists but is not a schema, and it must be reported as not found, just like a
        // missing file.
        String lone = write(dir.getRoot(), "lone.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'"
            + " targetNamespace='urn:lone'><xs:import namespace='urn:note' schemaLocation='note.xml'/></xs:schema>");
        String out = ToolOutput.of(() -> TnsURLClosure.main(new String[] {new File(lone).toURI().toString()}));
        String note = new File(dir.getRoot(), "note.xml").toURI().toString().replace("file:/", "file:///");
        assertTrue(out, out.contains("Warning location " + note + " could not be found"));
    }

    @Test
    public void schemaErrorIsReported() throws Exception {
        String bad = write(dir.getRoot(), "bad.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
            + "<xs:element name='order'><xs:complexType><xs:sequence>"
            + "<xs:element name='item' minOccurs='3' maxOccurs='2'/></xs:sequence></xs:complexType></xs:element></xs:schema>");
        String out = ToolOutput.of(() -> SchemaChecker.main(new String[] {bad}));
        assertTrue(out, out.contains("maxOccurs (2) must be greater than minOccurs (3)"));
    }

    @Test
    public void importedSchemaKnowsWhoUsesIt() throws Exception {
        write(dir.getRoot(), "po.xsd", ToolOutput.PO_XSD);
        String ship = write(dir.getRoot(), "ship.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'"
            + " targetNamespace='urn:ship'><xs:import namespace='urn:po' schemaLocation='po.xsd'/>"
            + "<xs:element name='shipment'/></xs:schema>");
        SchemaDocument doc = SchemaDiscoverer.discoverImports(new BufferedInputSource(new InputSource(ship)));
        SchemaDocument po = doc.getUses()[0].getUsee();
        // ship.xsd is po.xsd's only importer, so getUsedBy holds exactly one entry, and its user
        // is ship's document.
        assertEquals(1, po.getUsedBy().length);
        assertEquals(doc, po.getUsedBy()[0].getUser());
    }
}
