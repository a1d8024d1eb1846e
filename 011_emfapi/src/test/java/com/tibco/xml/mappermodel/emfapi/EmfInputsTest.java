/*
 * Loads the example WSDL and XSD once into a shared EMF resource set inside a started OSGi
 * framework, then checks the mapper model built from them, the name lookups in them, and XPath and
 * XSLT validation against them. The static setup must run before any test, because Adapter reads
 * the shared resourceSet, wsdl and xsd fields. Each test builds its own proxy over an Adapter, and
 * some tests override Adapter methods to steer the proxy's conversion rules. The framework is shut
 * down once, after all tests.
 */
package com.tibco.xml.mappermodel.emfapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tibco.xml.mappermodel.emfapi.super_.XsdQNameResolver;
import com.tibco.xml.mappermodel.emfapi.super_.PartElement;
import com.tibco.xml.xmodel.MapBasedNamespaceResolver;
import com.tibco.xml.xmodel.mmodel.VariableBindingKindImpl;
import com.tibco.xml.xmodel.schema.IAttribute;
import com.tibco.xml.xmodel.schema.IElement;
import com.tibco.xml.xmodel.schema.IParticle;

import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.schema.QNameContentType;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.internal.preferences.Activator;
import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.plugin.EcorePlugin;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.wst.wsdl.Definition;
import org.eclipse.wst.wsdl.util.WSDLResourceImpl;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTerm;
import org.eclipse.xsd.util.XSDResourceFactoryImpl;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Through 011's own classes: the example XSD and WSDL read through EMF into the mapper's
 * schema model, names resolved in them, and XPath and XSLT validated against them.
 */
public class EmfInputsTest {

    /**
     * Shared by every test and by Adapter; they are set only in startHostAndLoad, so they are null
     * before it runs.
     */
    static ResourceSet resourceSet;
    static Definition wsdl;
    static XSDSchema xsd;

    /**
     * The host's part: a running OSGi framework for the preferences the model reads, the workspace
     * project "example" and the resource factories that Eclipse registers.
     */
    @BeforeClass
    public static void startHostAndLoad() throws Exception {
        Map<String, String> properties = new HashMap<String, String>();
        // "@none" gives the framework no instance area, and a fresh temporary configuration area
        // means each run starts with no state cached from an earlier run.
        properties.put("osgi.instance.area", "@none");
        properties.put("osgi.configuration.area", Files.createTempDirectory("osgi").toString());
        EclipseStarter.setInitialProperties(properties);
        // The preferences activator is started by hand, using the system bundle context that
        // startup returns.
        new Activator().start(EclipseStarter.startup(new String[0], null));
        // Maps the platform project "example" to the local folder, so that "/example/..." paths
        // resolve to files. The trailing slash makes file names resolve under the folder rather
        // than replacing its last segment.
        EcorePlugin.getPlatformResourceMap().put("example", URI.createFileURI(new File("example").getAbsolutePath() + "/"));
        resourceSet = new ResourceSetImpl();
        // Factories are keyed by file extension; without these two entries, loading a .xsd or
        // .wsdl file finds no factory.
        Map<String, Object> factories = resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap();
        factories.put("xsd", new XSDResourceFactoryImpl());
        factories.put("wsdl", (Resource.Factory) WSDLResourceImpl::new);
        // The helper loads into the shared resourceSet. The proxies later get that same set from
        // Adapter, so their resolvers see these same loaded resources.
        XsdQNameResolver helper = new XsdQNameResolver(resourceSet, false);
        wsdl = helper.getOrLoadWsdl("/example/customers.wsdl", true);
        // Takes the first schema loaded for the path; an empty list would throw
        // IndexOutOfBoundsException here and abort every test.
        xsd = helper.getOrLoadXSDSchema("/example/orders.xsd", true).get(0);
    }

    @AfterClass
    public static void stopHost() throws Exception {
        // Stops the framework started in startHostAndLoad.
        EclipseStarter.shutdown();
    }

    /**
     * A minimal input and output. The source has one root, labelled "customer", whose term is the
     * WSDL's first message; the target is the XSD's global element "order". The xslt field stays
     * null until a test sets it.
     */
    static class Adapter extends EMapperModelInputOutputAdapter {
        String xslt;

        public ResourceSet getResourceSet() { return resourceSet; }
        public List<String> getSourceTreeRootLabels() { return List.of("customer"); }
        public List<? extends EObject> getESourceTerms() { return List.of(wsdl.getEMessages().get(0)); }
        public EObject getETargetTerm() { return xsd.resolveElementDeclaration("order"); }
        public String getTargetTreeRootLabel() { return "order"; }
        public String getXSLT() { return xslt; }
    }

    /**
     * Collects child local names in content-model order. A particle whose term is not an IElement
     * makes the cast throw ClassCastException.
     */
    static List<String> names(IElement e) {
        List<String> names = new ArrayList<String>();
        for (IParticle p : e.getType().getContentModel().getParticles()) {
            names.add(((IElement) p.getTerm()).getLocalName());
        }
        return names;
    }

    /**
     * Uses the same order as names, so child(e, 0) is the element that names(e) lists first.
     */
    static IElement child(IElement e, int i) {
        return (IElement) e.getType().getContentModel().getParticles().get(i).getTerm();
    }

    @Test
    public void xsdAndWsdlBecomeTheMappersSchemaModel() {
        EMapperModelInputOutputProxy proxy = new EMapperModelInputOutputProxy(new Adapter());
        // The proxy turns the Adapter's EMF message into a mapper term that is flagged as a
        // message.
        IElement message = (IElement) proxy.getSourceParticleTerms().get(0);
        assertTrue(message.isMessage());
        assertEquals(MyExpandedName.makeName("urn:customers", "NewCustomer"), message.getExpandedName());
        // The message's children are its parts, in declaration order.
        assertEquals(List.of("body", "priority"), names(message));
        IElement body = child(message, 0);
        assertTrue(body.isPart());
        // The part's variable name joins the message name and the part name with a dot.
        assertEquals("NewCustomer.body", ((PartElement) body).getVarNameForPart());
        IElement customer = child(body, 0);
        assertEquals(MyExpandedName.makeName("urn:customers", "customer"), customer.getExpandedName());
        assertEquals(List.of("name", "age"), names(customer));
        // The priority part is typed directly by the built-in int rather than by an element.
        assertEquals("int", child(message, 1).getType().getNativeTypeName());

        IElement order = (IElement) proxy.getTargetParticleTerm();
        assertEquals(List.of("id", "buyer", "item"), names(order));
        // The date attribute is the first particle of the attribute model, which is kept apart
        // from the content model that names reads.
        IAttribute date = (IAttribute) order.getType().getAttributeModel().getParticles().get(0).getTerm();
        assertEquals("date", date.getLocalName());
        IParticle item = order.getType().getContentModel().getParticles().get(2);
        // An unbounded maxOccurs is shown as Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, item.getMaxOccurrence());
        // item keeps the name of its named complex type, Item in urn:orders, and its children come
        // from that type.
        assertEquals(MyExpandedName.makeName("urn:orders", "Item"), ((IElement) item.getTerm()).getTypeName());
        assertEquals(List.of("sku", "qty"), names((IElement) item.getTerm()));
    }

    @Test
    public void proxyConvertsTermsAndBindingKindsByItsRules() {
        // The source terms are given here as XSD terms, and both the single binding kind and the
        // array of kinds are overridden.
        Adapter adapter = new Adapter() {
            public List<XSDTerm> getSourceXSDTerms() { return List.of(xsd.resolveElementDeclaration("order")); }
            public VariableBindingKind getVariableBindingKind() { return VariableBindingKind.MIXED; }
            public VariableBindingKind[] getVariableBindingKinds() {
                return new VariableBindingKind[] { VariableBindingKind.NONE_ELEMENT, VariableBindingKind.DOCUMENT };
            }
        };
        EMapperModelInputOutputProxy proxy = new EMapperModelInputOutputProxy(adapter);
        // The XSD term list takes the place of the WSDL message that getESourceTerms would give,
        // so the source is "order".
        assertEquals("order", ((IElement) proxy.getSourceParticleTerms().get(0)).getLocalName());
        // The array is converted element by element, in order. The single MIXED kind does not
        // appear, so the array wins when both are given.
        assertEquals(List.of(VariableBindingKindImpl.NONE_ELEMENT, VariableBindingKindImpl.DOCUMENT), List.of(proxy.getVariableBindingKinds()));
        // A plain Adapter overrides neither method and gets one DOCUMENT kind.
        assertEquals(List.of(VariableBindingKindImpl.DOCUMENT), List.of(new EMapperModelInputOutputProxy(new Adapter()).getVariableBindingKinds()));
        try {
            // A WSDL definition has no term form, so getITerm throws a RuntimeException, which the
            // test expects and ignores.
            EMapperUtilities.getITerm(wsdl, true);
            fail("a definition is no term");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void resolverFindsNamesInTheLoadedSchemasAndMessages() {
        XsdQNameResolver resolver = (XsdQNameResolver) new EMapperModelInputOutputProxy(new Adapter()).getQNameResolver();
        assertEquals("order", resolver.getElement(MyExpandedName.makeName("urn:orders", "order"), false).getLocalName());
        assertEquals("name", names(resolver.getElement(MyExpandedName.makeName("urn:customers", "customer"), false)).get(0));
        assertTrue(resolver.getType(MyExpandedName.makeName("urn:orders", "Item"), false).isComplex());
        // The result codes the test expects: 0 when the name is found, 2 when the namespace is
        // loaded but the local name is not in it, and 1 when the namespace itself is unknown.
        assertEquals(0, resolver.searchForElement(MyExpandedName.makeName("urn:orders", "order"), false));
        assertEquals(2, resolver.searchForElement(MyExpandedName.makeName("urn:orders", "none"), false));
        assertEquals(1, resolver.searchForElement(MyExpandedName.makeName("urn:none", "order"), false));
        // urn:orders declares only one global element.
        assertEquals(List.of("order"), resolver.getLocalNamesFromNamespace("urn:orders", false, QNameContentType.AllElements));
        // The map is keyed by the message's local name.
        assertEquals(List.of("NewCustomer"), List.copyOf(resolver.getWsdlMessageMap(wsdl).keySet()));
        assertEquals(List.of("body", "priority"), resolver.getPartsForMessage(wsdl.getEMessages().get(0)));
    }

    @Test
    public void xpathIsValidatedAgainstTheSchemas() {
        // Binds the prefix o to urn:orders for validateXPath2; validateXPath, used below, takes no
        // such resolver.
        MapBasedNamespaceResolver ns = new MapBasedNamespaceResolver(Map.of("o", "urn:orders"));
        XSDElementDeclaration order = xsd.resolveElementDeclaration("order");
        // A null result means no errors; id is a child of order, so o:id resolves.
        assertNull(EXPathValidator.validateXPath2("o:id > 0", order, null, ns, true));
        // The error text names the unknown step just as it was written, prefix included.
        assertEquals("No component named o:nosuch", EXPathValidator.validateXPath2("o:nosuch", order, null, ns, false)[0].mErrorText);
        // A trailing operator is a parse error, reported before any name is checked.
        assertEquals("Unexpected end of the XPath", EXPathValidator.validateXPath2("o:buyer +", order, null, ns, false)[0].mErrorText);
        // the form is qualified, so a name without the namespace is none of the order's children
        assertEquals("No component named item", EXPathValidator.validateXPath("count(item)", order, null, false)[0].mErrorText);
    }

    @Test
    public void xsltIsValidatedAgainstTheSchemas() {
        Adapter adapter = new Adapter();
        // the optional date is left out, and literal text is a value as the value-of is
        adapter.xslt = xslt("<xsl:value-of select='" + CUSTOMER + "c:name'/>");
        assertNull(EXsltValidator.validateXslt(adapter));
        adapter.xslt = xslt("Ann");
        assertNull(EXsltValidator.validateXslt(adapter));
        // An unknown step at the end of the source path gives exactly one error, and it is an
        // error, not a warning.
        adapter.xslt = xslt("<xsl:value-of select='" + CUSTOMER + "c:nosuch'/>");
        EXsltError[] errors = EXsltValidator.validateXslt(adapter);
        assertEquals(1, errors.length);
        assertTrue(errors[0].isErrorNotWarning());
        assertEquals("No component named c:nosuch", errors[0].getErrorText());
        // the required id left out is a marker still to be filled
        adapter.xslt = xslt("Ann").replaceFirst("<o:id>.*</o:id>", "");
        assertEquals("This required item must be filled in", EXsltValidator.validateXslt(adapter)[0].getErrorText());
    }

    /**
     * Path from the customer parameter through the message and its body part to the customer
     * element. The part step body has no prefix, while the message and element steps do. Callers
     * append a child step such as c:name.
     */
    static final String CUSTOMER = "$customer/c:NewCustomer/body/c:customer/";

    /** A mapping of the message to the order whose buyer is written by the content given. */
    static String xslt(String buyer) {
        // Maps priority to id, name to sku and age to qty. The buyer string is spliced in
        // unescaped, so it can be literal text or XSLT markup, and the date attribute is never
        // written.
        return "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform' xmlns:o='urn:orders' xmlns:c='urn:customers'>"
            + "<xsl:param name='customer'/><xsl:template match='/'><o:order>"
            + "<o:id><xsl:value-of select='$customer/c:NewCustomer/priority'/></o:id><o:buyer>" + buyer + "</o:buyer>"
            + "<o:item><o:sku><xsl:value-of select='" + CUSTOMER + "c:name'/></o:sku><o:qty><xsl:value-of select='" + CUSTOMER + "c:age'/></o:qty></o:item>"
            + "</o:order></xsl:template></xsl:stylesheet>";
    }
}
