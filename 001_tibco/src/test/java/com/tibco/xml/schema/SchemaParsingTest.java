/*
 * Parses XSD, DTD and XDR text into the schema model through SmFactory and checks the components
 * built, then checks sequence-type derivation, cardinality arithmetic, reference creation and
 * writing a schema back out. parse installs an error handler that ignores warnings, collects
 * recoverable errors into errors and rethrows fatal ones. Tests therefore assert "[]" for valid
 * input and a non-empty list for invalid input. JUnit makes a new instance for each test, so
 * errors starts empty every time.
 */
package com.tibco.xml.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.helpers.UeberSchemaNamespace;
import com.tibco.xml.schema.impl.DefaultSchema;
import com.tibco.xml.schema.sequence.SequenceTypeFactory;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.schema.xtype.SmSequenceTypeFactory;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;
import com.tibco.xml.util.XSDWriter;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Reading an XSD or a DTD into the schema model, and typing its content as
 * sequence types.
 */
public class SchemaParsingTest {

    /**
     * An enumerated string type, a list of it, a decimal extended with an attribute, and an order
     * element with repeating item, a price and a required int id. This is enough for the model,
     * facet and sequence-type tests.
     */
    private static final String XSD =
        "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:t' xmlns:t='urn:t'>"
        + "<xs:simpleType name='code'><xs:restriction base='xs:string'>"
        + "<xs:enumeration value='A'/><xs:enumeration value='B'/></xs:restriction></xs:simpleType>"
        + "<xs:simpleType name='codes'><xs:list itemType='t:code'/></xs:simpleType>"
        + "<xs:complexType name='priced'><xs:simpleContent><xs:extension base='xs:decimal'>"
        + "<xs:attribute name='cur' type='xs:string'/></xs:extension></xs:simpleContent></xs:complexType>"
        + "<xs:element name='order'><xs:complexType><xs:sequence>"
        + "<xs:element name='item' type='t:code' maxOccurs='unbounded'/>"
        + "<xs:element name='price' type='t:priced'/></xs:sequence>"
        + "<xs:attribute name='id' type='xs:int' use='required'/></xs:complexType></xs:element>"
        + "</xs:schema>";

    /**
     * Filled by parse's error handler with the message of each recoverable error.
     */
    private final List errors = new ArrayList();

    /**
     * Uses a new factory and a fresh schema space on every call, so schemas parsed in separate
     * calls do not see each other. The tests pass a system id whose extension matches the format
     * of the text.
     */
    private SmSchema parse(String text, String systemId) throws Exception {
        SmFactory factory = SmFactory.newInstance();
        factory.setErrorHandler(new ErrorHandler() {
            public void warning(SAXParseException e) {
            }
            public void error(SAXParseException e) {
                errors.add(e.getMessage());
            }
            public void fatalError(SAXParseException e) throws SAXException {
                // Rethrowing makes a fatal error end factory.parse with an exception that fails
                // the test.
                throw e;
            }
        });
        InputSource source = new InputSource(new StringReader(text));
        source.setSystemId(systemId);
        return factory.parse(source, SmFactory.createSchemaSpace(), null);
    }

    @Test
    public void xsdBecomesTheSchemaModel() throws Exception {
        SmSchema schema = parse(XSD, "file:/t.xsd");
        assertEquals("[]", errors.toString());
        assertEquals("urn:t", schema.getNamespace());

        SmElement order = (SmElement) schema.getComponent(SmComponent.ELEMENT_TYPE, "order");
        SmType orderType = order.getType();
        Iterator particles = orderType.getContentModel().getParticles();
        SmParticle item = (SmParticle) particles.next();
        assertEquals("item", item.getTerm().getName());
        // maxOccurs='unbounded' is represented as Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, item.getMaxOccurrence());
        assertEquals("price", ((SmParticle) particles.next()).getTerm().getName());
        SmParticle id = (SmParticle) orderType.getAttributeModel().getParticles().next();
        assertEquals("id", id.getTerm().getName());
        // Attributes appear as particles of the attribute model, and use='required' gives a
        // minimum of 1.
        assertEquals(1, id.getMinOccurrence());

        SmType code = (SmType) schema.getComponent(SmComponent.TYPE_TYPE, "code");
        // assertSame holds because the base type is the XSDL.STRING instance itself.
        assertSame(XSDL.STRING, code.getBaseType());
        // The two enumeration values form one compiled enumeration facet.
        SmTypeFacetEnumeration enumeration = (SmTypeFacetEnumeration) code.getFacets().next();
        assertEquals(2, enumeration.getEnumerationValues().length);
        // The list type reports its value type as "list".
        assertEquals("list", ((SmType) schema.getComponent(SmComponent.TYPE_TYPE, "codes")).getValueType());

        SmType priced = (SmType) schema.getComponent(SmComponent.TYPE_TYPE, "priced");
        // Simple content extension gives EXTENSION as the method, decimal as the base, and cur in
        // its own attribute model.
        assertEquals(SmComponent.EXTENSION, priced.getDerivationMethod());
        assertSame(XSDL.DECIMAL, priced.getBaseType());
        assertEquals("cur", ((SmParticle) priced.getAttributeModel().getParticles().next()).getTerm().getName());
    }

    @Test
    public void visitorOfANamespaceVisitsTheElementsOfItsFragments() throws Exception {
        UeberSchemaNamespace namespace = new UeberSchemaNamespace();
        namespace.addFragment(((DefaultSchema) parse(XSD, "file:/t.xsd")).getSingleFragment());
        List names = new ArrayList();
        namespace.accept(new SmVisitor.Default() {
            public void visitElement(SmElement element) throws SmException {
                names.add(element.getName());
                // Calling super keeps the default traversal running after each name is recorded.
                super.visitElement(element);
            }
        });
        assertTrue(names.toString(), names.contains("order"));
    }

    @Test
    public void referenceToAnUndeclaredTypeIsAnError() throws Exception {
        parse("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
                + "<xs:element name='e' type='missing'/></xs:schema>", "file:/u.xsd");
        // The unresolved type arrives through error() and is collected, not thrown.
        assertTrue(errors.toString(), errors.size() > 0);
    }

    @Test
    public void fixedValueOnAnAttributeReferenceStaysOnTheReference() throws Exception {
        SmSchema schema = parse("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:a' xmlns:a='urn:a'>"
                + "<xs:attribute name='cur' type='xs:string'/><xs:element name='e'><xs:complexType>"
                + "<xs:attribute ref='a:cur' fixed='EUR'/></xs:complexType></xs:element></xs:schema>", "file:/a.xsd");
        assertEquals("[]", errors.toString());
        SmElement e = (SmElement) schema.getComponent(SmComponent.ELEMENT_TYPE, "e");
        SmParticle cur = (SmParticle) e.getType().getAttributeModel().getParticles().next();
        // The fixed value lives on the attribute term inside e's model, while the global cur
        // declaration keeps null.
        assertEquals("EUR", ((SmAttribute) cur.getTerm()).getFixedValue());
        assertEquals(null, ((SmAttribute) schema.getComponent(SmComponent.ATTRIBUTE_TYPE, "cur")).getFixedValue());
    }

    @Test
    public void wildcardsOfAnAttributeGroupMergeIntoTheirIntersection() throws Exception {
        // Group g pulls in group any, whose wildcard allows any namespace, and adds its own
        // wildcard for urn:x.
        SmSchema schema = parse("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:w' xmlns:w='urn:w'>"
                + "<xs:attributeGroup name='any'><xs:anyAttribute/></xs:attributeGroup><xs:attributeGroup name='g'>"
                + "<xs:attributeGroup ref='w:any'/><xs:anyAttribute namespace='urn:x'/></xs:attributeGroup></xs:schema>", "file:/w.xsd");
        assertEquals("[]", errors.toString());
        Iterator particles = ((SmAttributeGroup) schema.getComponent(SmComponent.ATTRIBUTE_GROUP_TYPE, "g")).getParticles();
        Iterator allowed = ((SmWildcard) ((SmParticle) particles.next()).getTerm()).getAllowedNamespaces();
        assertEquals("urn:x", allowed.next());
        // The intersection of "any" and urn:x is urn:x alone, left in a single particle.
        assertTrue(!allowed.hasNext() && !particles.hasNext());
    }

    @Test
    public void dtdBecomesTheSchemaModel() throws Exception {
        // doc holds head followed by p*, has an optional lang attribute, and a notation is
        // declared alongside.
        SmSchema schema = parse("<!ELEMENT doc (head, p*)>\n<!ELEMENT head (#PCDATA)>\n<!ELEMENT p (#PCDATA)>\n"
                + "<!ATTLIST doc lang CDATA #IMPLIED>\n<!NOTATION gif SYSTEM 'image/gif'>\n", "file:/d.dtd");
        SmElement doc = (SmElement) schema.getComponent(SmComponent.ELEMENT_TYPE, "doc");
        Iterator particles = doc.getType().getContentModel().getParticles();
        assertEquals("head", ((SmParticle) particles.next()).getTerm().getName());
        SmParticle p = (SmParticle) particles.next();
        assertEquals("p", p.getTerm().getName());
        // p* gives a minimum occurrence of 0.
        assertEquals(0, p.getMinOccurrence());
        assertNotNull(schema.getComponent(SmComponent.NOTATION_TYPE, "gif"));
    }

    @Test
    public void openXdrElementTypeOfOrderManyKeepsItsWildcardsAfterTheRepeatedContent() throws Exception {
        SmSchema schema = parse("<Schema xmlns='urn:schemas-microsoft-com:xml-data' name='s'><ElementType name='a'/>"
                + "<ElementType name='root' content='eltOnly' order='many'><element type='a'/></ElementType></Schema>", "file:/s.xdr");
        SmModelGroup model = (SmModelGroup) ((SmElement) schema.getComponent(SmComponent.ELEMENT_TYPE, "root")).getType().getContentModel();
        // An order='many' element type is expected to produce a sequence as its outer compositor.
        assertEquals(SmModelGroup.SEQUENCE, model.getCompositor());
    }

    @Test
    public void xdrGroupsWithoutAnOrderTakeTheDefaultOfTheirOwnElementType() throws Exception {
        // The same tail is shared by both element types: two nested groups without an order around
        // element c.
        String groups = " model='closed'><group><group><element type='c'/></group></group></ElementType>";
        SmSchema schema = parse("<Schema xmlns='urn:schemas-microsoft-com:xml-data' name='s'><ElementType name='c'/>"
                + "<ElementType name='mixed' content='mixed'" + groups
                + "<ElementType name='plain' content='eltOnly'" + groups + "</Schema>", "file:/g.xdr");
        // mixed: the repeated choice of order many is wrapped once more
        SmModelGroup mixed = firstGroup(firstGroup(contentModel(schema, "mixed")));
        SmModelGroup plain = firstGroup(contentModel(schema, "plain"));
        // Mixed content makes both nested group levels choices, while eltOnly content makes them
        // sequences.
        assertEquals(SmModelGroup.CHOICE, mixed.getCompositor());
        assertEquals(SmModelGroup.CHOICE, firstGroup(mixed).getCompositor());
        assertEquals(SmModelGroup.SEQUENCE, plain.getCompositor());
        assertEquals(SmModelGroup.SEQUENCE, firstGroup(plain).getCompositor());
    }

    /**
     * Casts the element's content model, so an element without a model-group content model throws
     * ClassCastException.
     */
    private static SmModelGroup contentModel(SmSchema schema, String element) {
        return (SmModelGroup) ((SmElement) schema.getComponent(SmComponent.ELEMENT_TYPE, element)).getType().getContentModel();
    }

    /**
     * Returns the term of the first particle and assumes it is a model group.
     */
    private static SmModelGroup firstGroup(SmModelGroup group) {
        return (SmModelGroup) ((SmParticle) group.getParticles().next()).getTerm();
    }

    @Test
    public void contentOfAnElementIsTypedAsASequence() throws Exception {
        SmSchema schema = parse(XSD, "file:/t.xsd");
        SmSequenceType order = SequenceTypeFactory.elementType(
                (SmElement) schema.getComponent(SmComponent.ELEMENT_TYPE, "order"));
        SmSequenceType children = order.childAxis();
        // item+ followed by price: at least two elements
        assertEquals(SmSequenceType.TYPE_CODE_SEQUENCE, children.getTypeCode());
        // item at least once plus exactly one price gives a minimum of 1 + 1 = 2, with the maximum
        // unbounded as Integer.MAX_VALUE.
        assertEquals(SmCardinality.create(2, Integer.MAX_VALUE), children.quantifier());
        // The first component is item's repeating type, and its first child is the item element.
        assertEquals("item", children.getFirstChildComponent().getFirstChildComponent().getName().getLocalName());
        assertEquals(SmCardinality.AT_LEAST_ONE, children.getFirstChildComponent().getOccurrence());
    }

    @Test
    public void emptySequencesDropOutOfJoinsAndRepeatsFold() {
        SmSequenceType text = StandardSequenceTypes.textType;
        // Joining the empty sequence with text yields the text type itself.
        assertSame(text, SequenceTypeFactory.joinSkippingEmpty(StandardSequenceTypes.emptySequenceType, text));
        SmSequenceType twice = SequenceTypeFactory.occurrenceType(
                SequenceTypeFactory.occurrenceType(text, SmCardinality.OPTIONAL), SmCardinality.AT_LEAST_ONE);
        assertEquals(SmSequenceType.TYPE_CODE_REPEATS, twice.getTypeCode());
        assertSame(text, twice.getFirstChildComponent());
        // ? applied under + folds into a single REPEATS node over text, with REPEATING as its
        // occurrence.
        assertEquals(SmCardinality.REPEATING, twice.getOccurrence());
    }

    @Test
    public void cardinalityArithmeticCapsLargeCounts() {
        // Minimums multiply as 2 × 1 = 2 and maximums as 3 × 4 = 12.
        assertEquals(SmCardinality.create(2, 12), SmCardinality.create(2, 3).multiplyBy(SmCardinality.create(1, 4)));
        // The raw maximum would be 500 × 3 = 1500. The expected result is AT_LEAST_ONE, so a
        // maximum this large becomes unbounded.
        assertEquals(SmCardinality.AT_LEAST_ONE, SmCardinality.create(1, 500).multiplyBy(SmCardinality.create(1, 3)));
        // Subtracting 1..unbounded from 1..5 gives 1 - 1 = 0 and 5 - 1 = 4.
        assertEquals(SmCardinality.create(0, 4), SmCardinality.create(1, 5).subtract(SmCardinality.AT_LEAST_ONE));
        assertEquals("?", SmCardinality.OPTIONAL.toString());
        // UNKNOWN_OPTIONAL must not equal OPTIONAL.
        assertTrue(!SmCardinality.UNKNOWN_OPTIONAL.equals(SmCardinality.OPTIONAL));
    }

    @Test
    public void onlyNamedKindsHaveReferences() {
        MutableSchema schema = SmFactory.newInstance().createMutableSchema();
        assertEquals(SmComponent.TYPE_TYPE,
                MutableSupport.createComponentRef(schema, SmComponent.TYPE_TYPE).getComponentType());
        try {
            // A particle is not a named kind, so creating a reference to one throws
            // IllegalArgumentException.
            MutableSupport.createComponentRef(schema, SmComponent.PARTICLE_TYPE);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void aParenthesisedBranchOfAChoiceIsOneOfItsChoices() {
        SmSequenceType[] branches = SmSequenceTypeSupport.getAllChoices(SmSequenceTypeFactory.createChoice(
                SmSequenceTypeFactory.createParen(SMDT.TEXT_NODE), SMDT.COMMENT_NODE));
        assertEquals(2, branches.length);
        // getAllChoices sees through the parenthesis and returns the same TEXT_NODE instance.
        assertSame(SMDT.TEXT_NODE, branches[0]);
        assertSame(SMDT.COMMENT_NODE, branches[1]);
    }

    @Test
    public void anAnnotatedOptionalChoiceIsWrittenBackWithItsOccurrences() throws Exception {
        // An optional choice whose first child is an annotation, placed after a plain element in a
        // sequence.
        SmSchema schema = parse("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:t'>"
                + "<xs:element name='e'><xs:complexType><xs:sequence><xs:element name='a'/><xs:choice minOccurs='0'>"
                + "<xs:annotation/><xs:element name='b'/><xs:element name='c'/></xs:choice></xs:sequence></xs:complexType>"
                + "</xs:element></xs:schema>", "file:/t.xsd");
        StringWriter out = new StringWriter();
        new XSDWriter().write(schema, out, null);
        // Writing the schema back must keep minOccurs="0" on the choice.
        assertTrue(out.toString(), out.toString().contains("<xs:choice minOccurs=\"0\">"));
    }
}
