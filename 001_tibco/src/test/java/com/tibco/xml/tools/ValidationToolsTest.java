package com.tibco.xml.tools;

import static com.tibco.xml.tools.ToolOutput.write;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tibco.sax.SmartEntityResolver;
import com.tibco.xml.validation.test.ValidationTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 4: validation of XML instances against schemas. */
public class ValidationToolsTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void validInstancePasses() throws Exception {
        String xsd = write(dir.getRoot(), "po.xsd", ToolOutput.PO_XSD);
        String xml = write(dir.getRoot(), "good.xml", ToolOutput.GOOD_XML);
        String out = ToolOutput.of(() -> ValidationTest.main(new String[] {xml, xsd}));
        assertTrue(out, out.contains("Validating instance"));
        assertFalse(out, out.contains("Error"));
    }

    @Test
    public void invalidInstanceIsRejected() throws Exception {
        String xsd = write(dir.getRoot(), "po.xsd", ToolOutput.PO_XSD);
        String xml = write(dir.getRoot(), "bad.xml", ToolOutput.BAD_XML);
        String out = ToolOutput.of(() -> ValidationTest.main(new String[] {xml, xsd}));
        assertTrue(out, out.contains("\"yesterday\" is not a valid value for date"));
        assertTrue(out, out.contains("\"-2\" is not a valid value for positiveInteger"));
        assertTrue(out, out.contains("unexpected content \"{urn:po}extra\""));
    }

    @Test
    public void attributeErrorsNameTheAttribute() throws Exception {
        String xsd = write(dir.getRoot(), "item.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'"
            + " targetNamespace='urn:po'><xs:element name='item'><xs:complexType>"
            + "<xs:attribute name='id' type='xs:ID' use='required'/></xs:complexType></xs:element></xs:schema>");
        String xml = write(dir.getRoot(), "item.xml", "<item xmlns='urn:po' bogus='1'/>");
        String out = ToolOutput.of(() -> ValidationTest.main(new String[] {xml, xsd}));
        assertTrue(out, out.contains("undeclared attribute \"bogus\""));
        assertTrue(out, out.contains("attribute \"id\" is required"));
    }

    @Test
    public void locationResolvesAgainstABareRelativeBase() throws Exception {
        // a schema space named without a folder, as in "ValidationTest po.ssx", refers to files beside it
        assertNotNull(new SmartEntityResolver("po.ssx").resolveEntity(null, "pom.xml"));
    }
}
