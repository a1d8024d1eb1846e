/*
 * Runs the command-line validation tools (ValidationTest.main, SchemaSpaceBuilder.main,
 * ValidationTestSuite) and the validation API against schemas and instances that each test writes
 * into a JUnit temporary folder. Each test then checks the text of the printed output or collected
 * error messages for specific phrases. Tests that choose a validator or a suite root do so through
 * JVM-wide system properties. They save the previous value and restore or clear it in a finally
 * block so that later tests see the property as it was. suiteCase lays out the folder tree that
 * the suite run in testSuiteRejectsInvalidInstances reads.
 */
package com.tibco.xml.tools;

import static com.tibco.xml.tools.ToolOutput.write;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tibco.sax.SmartEntityResolver;
import com.tibco.xml.schema.helpers.SchemaSpaceBuilder;
import com.tibco.xml.validation.test.ValidationTest;
import com.tibco.xml.validation.testsuite.ValidationTestSuite;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import junit.framework.TestResult;
import junit.textui.TestRunner;

/** Validation of XML instances against schemas. */
public class ValidationToolsTest {

    /**
     * A fresh root folder per test lets several tests write files with the same names, such as
     * po.xsd and bad.xml, without clashing.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void validInstancePasses() throws Exception {
        String xsd = write(dir.getRoot(), "po.xsd", ToolOutput.PO_XSD);
        String xml = write(dir.getRoot(), "good.xml", ToolOutput.GOOD_XML);
        // ValidationTest takes the instance first and the schema second.
        String out = ToolOutput.of(() -> ValidationTest.main(new String[] {xml, xsd}));
        assertTrue(out, out.contains("Validating instance"));
        // A valid instance must leave no "Error" text anywhere in the output, not just lack the
        // specific messages.
        assertFalse(out, out.contains("Error"));
    }

    @Test
    public void invalidInstanceIsRejected() throws Exception {
        String xsd = write(dir.getRoot(), "po.xsd", ToolOutput.PO_XSD);
        String xml = write(dir.getRoot(), "bad.xml", ToolOutput.BAD_XML);
        String out = ToolOutput.of(() -> ValidationTest.main(new String[] {xml, xsd}));
        // All three faults in the bad instance must appear, so validation has to keep reporting
        // after the first error.
        assertTrue(out, out.contains("\"yesterday\" is not a valid value for date"));
        assertTrue(out, out.contains("\"-2\" is not a valid value for positiveInteger"));
        assertTrue(out, out.contains("unexpected content \"{urn:po}extra\""));
    }

    @Test
    public void attributeErrorsNameTheAttribute() throws Exception {
        // The only declared attribute is a required id of type xs:ID.
        String xsd = write(dir.getRoot(), "item.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'"
            + " targetNamespace='urn:po'><xs:element name='item'><xs:complexType>"
            + "<xs:attribute name='id' type='xs:ID' use='required'/></xs:complexType></xs:element></xs:schema>");
        // One element both omits the required id and carries an undeclared bogus attribute, so
        // both attribute errors come from a single element.
        String xml = write(dir.getRoot(), "item.xml", "<item xmlns='urn:po' bogus='1'/>");
        String out = ToolOutput.of(() -> ValidationTest.main(new String[] {xml, xsd}));
        assertTrue(out, out.contains("undeclared attribute \"bogus\""));
        assertTrue(out, out.contains("attribute \"id\" is required"));
    }

    /**
     * Only a non-null result is checked; which file it resolves to is not asserted.
     */
    @Test
    public void locationResolvesAgainstABareRelativeBase() throws Exception {
        // a schema space named without a folder, as in "ValidationTest po.ssx", refers to files beside it
        assertNotNull(new SmartEntityResolver("po.ssx").resolveEntity(null, "pom.xml"));
    }

    @Test
    public void testSuiteRejectsInvalidInstances() throws Exception {
        // each folder's BAD file must be reported: a skipped required element of an optional
        // sequence, a duplicate reached through an element step to an attribute field, and a
        // duplicate after a nested element of the same declaration closed
        String xs = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='";
        // Closes each inline complexType; it is reused by all three schema strings below.
        String end = "</xs:complexType>";
        // Folder "seq": the sequence is optional, but once b appears without a, the required a is
        // missing and the instance is invalid.
        suiteCase("seq", xs + "root'><xs:complexType><xs:sequence minOccurs='0'><xs:element name='a'/>"
            + "<xs:element name='b'/></xs:sequence>" + end + "</xs:element></xs:schema>", "<root><b/></root>");
        String item = "<xs:element name='item' maxOccurs='unbounded'><xs:complexType><xs:sequence>"
            + "<xs:element name='name'><xs:complexType><xs:attribute name='id'/>" + end + "</xs:element>"
            + "</xs:sequence>" + end + "</xs:element>";
        // Folder "att": both items have name/@id equal to 'a', which breaks the unique constraint
        // reached through the element step "name".
        suiteCase("att", xs + "list'><xs:complexType><xs:sequence>" + item + "</xs:sequence>" + end
            + "<xs:unique name='u'><xs:selector xpath='item'/><xs:field xpath='name/@id'/></xs:unique>"
            + "</xs:element></xs:schema>", "<list><item><name id='a'/></item><item><name id='a'/></item></list>");
        // Folder "rec": the outer node's two id children both have v='a'; the nested node's own id
        // v='b' closes in between and must not reset the outer scope.
        suiteCase("rec", xs + "node'><xs:complexType><xs:choice minOccurs='0' maxOccurs='unbounded'>"
            + "<xs:element name='id'><xs:complexType><xs:attribute name='v'/>" + end + "</xs:element>"
            + "<xs:element ref='node'/></xs:choice>" + end + "<xs:unique name='u'><xs:selector xpath='id'/>"
            + "<xs:field xpath='@v'/></xs:unique></xs:element></xs:schema>",
            "<node><id v='a'/><node><id v='b'/></node><id v='a'/></node>");
        // setProperty returns the previous value, which is kept so the finally block can put it
        // back or clear it.
        String root = System.setProperty("XVTestSuiteRootDir", new File(dir.getRoot(), "suite").getPath());
        try {
            // A one-element array holds the result because the lambda cannot assign a local
            // variable.
            TestResult[] result = new TestResult[1];
            String out = ToolOutput.of(() -> result[0] = TestRunner.run(ValidationTestSuite.suite()));
            // The run must be successful and must count exactly six tests for the three folders
            // built above; a BAD file the suite fails to reject makes it unsuccessful.
            assertTrue(out, result[0].wasSuccessful() && result[0].runCount() == 6);
        } finally {
            if (root == null) {
                System.clearProperty("XVTestSuiteRootDir");
            } else {
                System.setProperty("XVTestSuiteRootDir", root);
            }
        }
    }

    @Test
    public void schemaSpaceIncludedInANestedSpaceStaysInIt() throws Exception {
        // the schema after the include belongs to the nested space, which may repeat a namespace
        String ns = " xmlns='http://www.tibco.com/namespaces/xmlsdk/schemaSpace'";
        // The outer space refers to po.xsd, and the nested space refers to it again after
        // including inc.ssx, so the urn:po namespace is repeated across spaces.
        write(dir.getRoot(), "po.xsd", ToolOutput.PO_XSD);
        write(dir.getRoot(), "inc.ssx", "<schemaSpace" + ns + "/>");
        String ssx = write(dir.getRoot(), "outer.ssx", "<schemaSpace" + ns + "><schemaRef location='po.xsd'/>"
            + "<schemaSpace><schemaSpace location='inc.ssx'/><schemaRef location='po.xsd'/></schemaSpace></schemaSpace>");
        String xml = write(dir.getRoot(), "bad.xml", ToolOutput.BAD_XML);
        // The arguments are the schema space first and then the instance; the date error shows
        // that po.xsd was still applied.
        String out = ToolOutput.of(() -> SchemaSpaceBuilder.main(new String[] {ssx, xml}));
        assertTrue(out, out.contains("\"yesterday\" is not a valid value for date"));
    }

    @Test
    public void schemaSpaceFileIgnoresItsSchemaLocationHints() throws Exception {
        // Setting this property to true asks the validator to honour schemaLocation hints; the
        // hint in the schema space names missing.xsd, which is never written.
        String key = "com.tibco.xml.validation.XMLValidator.USE_SCHEMA_LOCATION";
        write(dir.getRoot(), "po.xsd", ToolOutput.PO_XSD);
        String ssx = write(dir.getRoot(), "hint.ssx", "<schemaSpace xmlns='http://www.tibco.com/namespaces/xmlsdk/schemaSpace'"
            + " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'"
            + " xsi:schemaLocation='http://www.tibco.com/namespaces/xmlsdk/schemaSpace missing.xsd'>"
            + "<schemaRef location='po.xsd'/></schemaSpace>");
        System.setProperty(key, "true");
        try {
            // The test passes only if parsing returns a non-null schema space despite the
            // unresolvable hint.
            assertNotNull(SchemaSpaceBuilder.parseSchemaSpace(new org.xml.sax.InputSource(new File(ssx).toURI().toString()), null, null));
        } finally {
            // Cleared whether or not the parse throws.
            System.clearProperty(key);
        }
    }

    @Test
    public void recursiveDtdElementWithEmptyXmlnsValidates() throws Exception {
        // The DTD is passed where a schema normally goes: a may contain one optional a, and xmlns
        // is fixed to the empty value.
        String dtd = write(dir.getRoot(), "rec.dtd", "<!ELEMENT a (a?)><!ATTLIST a xmlns CDATA #FIXED ''>");
        // c is undeclared, so it must be reported as unexpected content inside a.
        String xml = write(dir.getRoot(), "rec.xml", "<a><c/></a>");
        String out = ToolOutput.of(() -> ValidationTest.main(new String[] {xml, dtd}));
        assertTrue(out, out.contains("unexpected content \"c\""));
    }

    @Test
    public void selectorAlternativeAfterABarIsRelocatable() throws Exception {
        // The selector is a union: no x ever appears, so the k alternative after the bar must be
        // matched. Both k elements in different g elements have id 'a'.
        String xsd = write(dir.getRoot(), "u.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
            + "<xs:element name='list'><xs:complexType><xs:sequence><xs:element name='g' maxOccurs='unbounded'>"
            + "<xs:complexType><xs:sequence><xs:element name='k'><xs:complexType><xs:attribute name='id'/>"
            + "</xs:complexType></xs:element></xs:sequence></xs:complexType></xs:element></xs:sequence>"
            + "</xs:complexType><xs:unique name='u'><xs:selector xpath='.//x | .//k'/><xs:field xpath='@id'/>"
            + "</xs:unique></xs:element></xs:schema>");
        String xml = write(dir.getRoot(), "u.xml", "<list><g><k id='a'/></g><g><k id='a'/></g></list>");
        String out = ToolOutput.of(() -> ValidationTest.main(new String[] {xml, xsd}));
        assertTrue(out, out.contains("duplicate target node for [a]"));
    }

    @Test
    public void keyReportsOnlyTheFieldsLeftWithoutValue() throws Exception {
        // the default, the old 1.x ("-o") and the state validator each name field #2 alone
        String xsd = write(dir.getRoot(), "k.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
            + "<xs:element name='list'><xs:complexType><xs:sequence><xs:element name='p' maxOccurs='unbounded'>"
            + "<xs:complexType><xs:attribute name='a'/><xs:attribute name='b'/></xs:complexType></xs:element>"
            + "</xs:sequence></xs:complexType><xs:key name='k'><xs:selector xpath='p'/><xs:field xpath='@a'/>"
            + "<xs:field xpath='@b'/></xs:key></xs:element></xs:schema>");
        // The second p has a but no b, so only field #2 of the key lacks a value.
        String xml = write(dir.getRoot(), "k.xml", "<list><p a='1' b='2'/><p a='3'/></list>");
        // The empty string selects the default validator.
        for (String mode : new String[] {"", "-o", "state"}) {
            String out = validateIn(mode, xml, xsd);
            assertTrue(out, out.contains("missing field #2"));
            assertFalse(out, out.contains("missing field #1"));
        }
    }

    @Test
    public void relocatableSelectorEndsAtAnElementWithChildren() throws Exception {
        // the second p, selected through ".//p", has a child element but no q
        String xsd = write(dir.getRoot(), "r.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
            + "<xs:element name='list'><xs:complexType><xs:sequence><xs:element name='p' maxOccurs='unbounded'>"
            + "<xs:complexType><xs:sequence><xs:element name='q' type='xs:string' minOccurs='0'/>"
            + "<xs:element name='r' minOccurs='0'/></xs:sequence></xs:complexType></xs:element></xs:sequence>"
            + "</xs:complexType><xs:key name='k'><xs:selector xpath='.//p'/><xs:field xpath='q'/></xs:key>"
            + "</xs:element></xs:schema>");
        // The first p has q; the second has only an r child, so the key field q is missing there.
        String xml = write(dir.getRoot(), "r.xml", "<list><p><q>1</q></p><p><r/></p></list>");
        // Only the default and the state validator are checked here, not "-o".
        for (String mode : new String[] {"", "state"}) {
            String out = validateIn(mode, xml, xsd);
            assertTrue(mode + ": " + out, out.contains("missing field #1"));
        }
    }

    /** A suite folder whose BAD1.xml must be found invalid against its schema. */
    private void suiteCase(String name, String xsd, String bad) throws Exception {
        // Each case gets its own folder under suite/, named after the case.
        File folder = new File(dir.getRoot(), "suite/" + name);
        // The folder must exist before write puts files into it.
        folder.mkdirs();
        // The schema goes in the temporary root, not in the case folder.
        write(dir.getRoot(), name + ".xsd", xsd);
        // From root/suite/name, "../../" climbs two levels back to the root, where name.xsd was
        // written.
        write(folder, "schemaspace.txt", "../../" + name + ".xsd");
        write(folder, "BAD1.xml", bad);
    }

    @Test
    public void aParseThatFailsBeforeTheDocumentKeepsTheSchemas() throws Exception {
        // A schema map loaded directly, without the command-line tool.
        com.tibco.xml.validation.SchemaMap map = com.tibco.xml.validation.ValidationFactory.createSchemaMap();
        map.addSchema(new org.xml.sax.InputSource(new File(write(dir.getRoot(), "po.xsd", ToolOutput.PO_XSD)).toURI().toString()));
        StringBuilder errors = new StringBuilder();
        org.xml.sax.XMLReader validator = com.tibco.xml.validation.ValidationUtilities.createValidator(map,
            new org.xml.sax.helpers.DefaultHandler() {
                public void error(org.xml.sax.SAXParseException e) { errors.append(e.getMessage()).append('\n'); }
            });
        try {
            // missing.xml is never written, so this parse fails with an IOException before any
            // document content; the exception is swallowed on purpose.
            validator.parse(new File(dir.getRoot(), "missing.xml").toURI().toString());
        } catch (java.io.IOException expected) {
        }
        // The same validator is reused, so the date error is only reported if the schema from the
        // map survived the failed parse.
        validator.parse(new File(write(dir.getRoot(), "bad.xml", ToolOutput.BAD_XML)).toURI().toString());
        assertTrue(errors.toString(), errors.toString().contains("\"yesterday\" is not a valid value for date"));
    }

    @Test
    public void validatingFilterPassesTheDocumentOnToItsContentHandler() throws Exception {
        write(dir.getRoot(), "po.xsd", ToolOutput.PO_XSD);
        // The schema comes only from the instance's xsi:schemaLocation hint; the filter is given
        // no schema.
        String xml = write(dir.getRoot(), "hint.xml", "<order xmlns='urn:po' date='yesterday'"
            + " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xsi:schemaLocation='urn:po po.xsd'><qty>2</qty></order>");
        javax.xml.parsers.SAXParserFactory factory = javax.xml.parsers.SAXParserFactory.newInstance();
        // Namespace awareness fills in the local names that the content handler records.
        factory.setNamespaceAware(true);
        StringBuilder seen = new StringBuilder();
        StringBuilder errors = new StringBuilder();
        org.xml.sax.XMLFilter filter = new com.tibco.xml.validation.helpers.ValidatingFilter_ExternalCache(
            factory.newSAXParser().getXMLReader());
        filter.setErrorHandler(new org.xml.sax.helpers.DefaultHandler() {
            public void error(org.xml.sax.SAXParseException e) { errors.append(e.getMessage()); }
        });
        filter.setContentHandler(new org.xml.sax.helpers.DefaultHandler() {
            public void startElement(String uri, String local, String qName, org.xml.sax.Attributes atts) {
                seen.append(local).append(' ');
            }
        });
        filter.parse(new File(xml).toURI().toString());
        assertTrue(errors.toString(), errors.toString().contains("\"yesterday\" is not a valid value for date"));
        // The content handler must still see exactly order then qty in document order, even though
        // validation reported an error.
        assertTrue(seen.toString(), seen.toString().equals("order qty "));
    }

    @Test
    public void domValidatorTiesAnIncompleteElementsErrorToTheElement() throws Exception {
        com.tibco.xml.validation.SchemaMap map = com.tibco.xml.validation.ValidationFactory.createSchemaMap();
        map.addSchema(new org.xml.sax.InputSource(new File(write(dir.getRoot(), "po.xsd", ToolOutput.PO_XSD)).toURI().toString()));
        javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        org.w3c.dom.Document doc = factory.newDocumentBuilder().parse(
            new org.xml.sax.InputSource(new java.io.StringReader("<order xmlns='urn:po'> </order>")));
        com.tibco.xml.util.DOMValidator validator = new com.tibco.xml.util.DOMValidator(doc, map, null);
        validator.validate();
        assertFalse(validator.getErrorList().isEmpty());
        Object error = validator.getErrorList().get(0);
        // An identity comparison: the first error must map to the very document element node, not
        // an equal copy.
        assertTrue(error.toString(), validator.getErrorNodeMap().get(error) == doc.getDocumentElement());
    }

    @Test
    public void oldValidatorChecksAttributesOfARepeatedLocalElement() throws Exception {
        // the unexpected second kid is found through its parent's type; no schema is cached for
        // its empty namespace
        String xsd = write(dir.getRoot(), "kid.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'"
            + " targetNamespace='urn:u'><xs:element name='root'><xs:complexType><xs:sequence><xs:element name='kid'>"
            + "<xs:complexType><xs:attribute name='a'/></xs:complexType></xs:element></xs:sequence>"
            + "</xs:complexType></xs:element></xs:schema>");
        // The second kid is both unexpected and carries an undeclared attribute b, which the old
        // validator must still check.
        String xml = write(dir.getRoot(), "kid.xml", "<u:root xmlns:u='urn:u'><kid a='1'/><kid b='2'/></u:root>");
        // "-o" selects the old validator on the command line.
        String out = ToolOutput.of(() -> ValidationTest.main(new String[] {"-o", xml, xsd}));
        assertTrue(out, out.contains("undeclared attribute: \"b\""));
    }

    @Test
    public void oldValidatorFetchesNoSchemaThatAnInstanceNamesWhenSchemasAreGiven() throws Exception {
        String xsd = write(dir.getRoot(), "po.xsd", ToolOutput.PO_XSD);
        // The processing instruction names other.xsd; because po.xsd is given explicitly, nothing
        // about other.xsd may appear in the output.
        String xml = write(dir.getRoot(), "imp.xml", "<?import other.xsd?>" + ToolOutput.GOOD_XML);
        String out = ToolOutput.of(() -> ValidationTest.main(new String[] {"-o", xml, xsd}));
        assertTrue(out, out.contains("Validating instance"));
        assertFalse(out, out.contains("other.xsd"));
    }

    @Test
    public void stateValidatorErrorsGivePositionAndExpectedNames() throws Exception {
        String xsd = write(dir.getRoot(), "c.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
            + "<xs:element name='root'><xs:complexType><xs:choice><xs:element name='a'/><xs:element name='b'/>"
            + "</xs:choice></xs:complexType></xs:element></xs:schema>");
        String xml = write(dir.getRoot(), "c.xml", "<root><c/></root>");
        String out = validateIn("state", xml, xsd);
        // "<root>" takes columns 1–6 and "<c/>" columns 7–10, so the reported position, column 11,
        // is just after c.
        assertTrue(out, out.contains("line 1, column 11"));
        // The expected names are listed as the message prints them: b before a.
        assertTrue(out, out.contains("unexpected content \"c\"; expected \"b\" or \"a\""));
    }

    /** ValidationTest's output with the validator the mode names: "" the default, "-o" the old 1.x, "state". */
    private static String validateIn(String mode, String xml, String xsd) throws Exception {
        // setProperty returns the prior value, which the finally block restores, or clears it if
        // there was none.
        String validator = System.setProperty("com.tibco.xml.validation.test.validator", mode);
        try {
            // For "-o" the flag is also passed as the first command-line argument; other modes
            // pass only the instance and the schema.
            String[] args = mode.equals("-o") ? new String[] {mode, xml, xsd} : new String[] {xml, xsd};
            return ToolOutput.of(() -> ValidationTest.main(args));
        } finally {
            if (validator == null) {
                System.clearProperty("com.tibco.xml.validation.test.validator");
            } else {
                System.setProperty("com.tibco.xml.validation.test.validator", validator);
            }
        }
    }
}
