/*
 * Tests for the mapper model. Each test builds small schemas in code from DummyElementForType,
 * MyParticle and MyModelGroup and passes them to the model through a reflective proxy of
 * IGMapperModelInputOutput. The tests then check source-tree paths, automap output, target
 * bindings, error reports, namespace prefixes, XPath validation and the function catalogue. An
 * OSGi framework is started once before all tests and shut down after them. Within a test the
 * order is: create the model, set its input, expand the target tree, then read errors or bindings.
 */
package com.tibco.xml.mappermodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tibco.xml.mappermodel.exports.AutoMapOptionsExp;
import com.tibco.xml.mappermodel.exports.MapperFactory;
import com.tibco.xml.mappermodel.exports.XPathValidatorExp;
import com.tibco.xml.mappermodel.func.FunctionOrConstantCategory;
import com.tibco.xml.mappermodel.func.FunctionOrConstantEntry;
import com.tibco.xml.mappermodel.func.FunctionsAndConstants;
import com.tibco.xml.mappermodel.leftside.SourceTreeNode;
import com.tibco.xml.mappermodel.primary.IMapperModelForUI;
import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.xmodel.XPathErrorInt;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.mmodel.IGMapperModelInputOutput;
import com.tibco.xml.xmodel.mmodel.VariableBindingKindImpl;
import com.tibco.xml.xmodel.schema.DummyElementForType;
import com.tibco.xml.xmodel.schema.IElement;
import com.tibco.xml.xmodel.schema.INativeTypeConsts;
import com.tibco.xml.xmodel.schema.IParticle;
import com.tibco.xml.xmodel.schema.IParticleTerm;
import com.tibco.xml.xmodel.schema.IQNameResolver;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.schema.MyModelGroup;
import com.tibco.xml.xmodel.schema.MyParticle;
import com.tibco.xml.xmodel.schema.MyType;
import com.tibco.xml.xmodel.schema.NativeType;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.internal.preferences.Activator;
import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A mapper model over an input and an output schema (built with 015's schema classes),
 * its source tree, bindings, automap and the function catalogue.
 */
public class MapperModelTest {

    private static final NativeType STRING = INativeTypeConsts.NativeString;
    private static final NativeType INTEGER = INativeTypeConsts.NativeInteger;

    // order { id: string, item* { name: string, qty: int } }  ->  invoice { ID: string, item* { name, qty } }
    private static final IElement ORDER = element("order", one(leaf("id", STRING)), many(element("item", one(leaf("name", STRING)), one(leaf("qty", INTEGER)))));
    /**
     * INVOICE differs from ORDER only in its root name and in the case of ID. The automap test
     * still expects ID to be bound to $order/order/id.
     */
    private static final IElement INVOICE = element("invoice", one(leaf("ID", STRING)), many(element("item", one(leaf("name", STRING)), one(leaf("qty", INTEGER)))));

    // a host's own schemas: book (urn:library) { title, isbn, pages: int }  ->  record (urn:catalog) { name, half: int, extra? { remark }, parcel* { code, kg } }
    private static final String LIB = "urn:library", CAT = "urn:catalog";
    /**
     * Every element in BOOK is in urn:library, so each XPath step into it needs a prefix. The
     * tests check either that the host's prefix b is used or that one is made up and declared.
     */
    private static final IElement BOOK = element(LIB, "book", one(leaf(LIB, "title", STRING)), one(leaf(LIB, "isbn", STRING)), one(leaf(LIB, "pages", INTEGER)));
    /**
     * extra is optional (minOccurs 0, maxOccurs 1) and parcel repeats. The prefix test leaves both
     * unmapped and expects neither, nor anything under them, to report an error.
     */
    private static final IElement RECORD = element(CAT, "record", one(leaf(CAT, "name", STRING)), one(leaf(CAT, "half", INTEGER)),
            new MyParticle(element(CAT, "extra", one(leaf(CAT, "remark", STRING))), 0, 1),
            many(element(CAT, "parcel", one(leaf(CAT, "code", STRING)), one(leaf(CAT, "kg", INTEGER)))));

    /**
     * The host's part: the model reads Eclipse instance preferences, which need a running OSGi
     * framework; with no instance area they are kept in memory.
     */
    @BeforeClass
    public static void startHost() throws Exception {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("osgi.instance.area", "@none");
        // The configuration area must be a writable directory, so each run gets a new temporary
        // one.
        properties.put("osgi.configuration.area", Files.createTempDirectory("osgi").toString());
        // The properties take effect only if they are set before startup reads them.
        EclipseStarter.setInitialProperties(properties);
        // startup returns the framework's bundle context. The preferences Activator is started
        // directly with that context so the model can read instance preferences.
        new Activator().start(EclipseStarter.startup(new String[0], null));
    }

    @AfterClass
    public static void stopHost() throws Exception {
        // Runs once after all tests, so every test shares one framework.
        EclipseStarter.shutdown();
    }

    @Test
    public void modelOverTwoSchemasShowsSourceTreeAndAutomaps() throws Exception {
        // A null XSLT gives a model with no mappings yet.
        IMapperModelForUI model = model(null);

        // The source root has one child per source term. Here that is the only variable, shown
        // with a leading $.
        SourceTreeNode var = model.getSourceTreeDataModel().getSourceRoot().getChildArray()[0];
        assertEquals("$order", var.getDisplayNameMinusCard());
        SourceTreeNode order = var.getChildArray()[0];
        // Under order, id is child 0 and item is child 1. Its toString adds "*" because many()
        // gives maxOccurs unbounded.
        SourceTreeNode item = order.getChildArray()[1];
        assertEquals("item*", item.toString());
        // The path is built as variable, root element, then steps. ORDER has no namespace, so no
        // step carries a prefix.
        assertEquals("$order/order/item/qty", item.getChildArray()[1].getXPath(model.getNamespaceResolver()));

        // The whole target tree is built before automapping and before bindings are read below.
        expand(model.getTargetRoot());
        AutoMapOptionsExp options = new AutoMapOptionsExp();
        // With for-each on, the repeating source item is copied into the repeating target item
        // through xsl:for-each. Inside the loop the paths are relative, which is why qty appears
        // as select="qty".
        options.setDoForEach(true);
        String xslt = model.autoMap(ORDER, INVOICE, options);
        assertTrue(xslt, xslt.contains("<xsl:for-each select=\"$order/order/item\">"));
        assertTrue(xslt, xslt.contains("select=\"$order/order/id\""));
        assertTrue(xslt, xslt.contains("select=\"qty\""));

        // Child 0 of the target root is invoice, and its child 0 is ID.
        TargetNode id = model.getTargetRoot().getChild(0).getChild(0);
        assertEquals("$order/order/id", id.getBinding().getFormula());
    }

    @Test
    public void hostPrefixesQualifyPathsAndFormulasCheck() throws Exception {
        // as the mapper writes it: the host's prefix b is used in formulas but not declared
        String xslt = "<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" xmlns:r=\"urn:catalog\" version=\"2.0\">"
                + "<xsl:param name=\"book\"/><xsl:template name=\"record\" match=\"/\"><r:record>"
                + "<r:name><xsl:value-of select=\"upper-case($book/b:book/b:title)\"/></r:name>"
                + "<r:half><xsl:value-of select=\"$book/b:book/b:pages idiv 2\"/></r:half></r:record></xsl:template></xsl:stylesheet>";
        IMapperModelForUI model = MapperFactory.createMapperModel(XsltVersion.v2_0);
        // Map.of returns an immutable map, so a HashMap copy is passed to the model.
        model.setModelInput(input(xslt, BOOK, RECORD, new HashMap<String, String>(Map.of("b", LIB, "r", CAT))));
        // Error texts are read from target nodes, and the marker nodes exist only after expansion.
        expand(model.getTargetRoot());

        TargetNode record = model.getTargetRoot().getChild(0);
        // Both formulas use prefix b, which the stylesheet does not declare. No error is reported,
        // because b is resolved from the host's map.
        assertNull(record.getChild(0).getErrorText());
        assertNull(record.getChild(1).getErrorText());
        // the unmapped extra? and parcel* and the markers under them report nothing
        assertEquals("", errors(record.getChild(2)) + errors(record.getChild(3)));
        // The XSLT the model writes out declares the host prefix it used. The XSLT is also passed
        // as the assertion message so a failure shows it.
        assertTrue(model.getCurrentXslt(true), model.getCurrentXslt(true).contains("xmlns:b=\"urn:library\""));

        // The path is $book, then book, then its children title (0) and isbn (1).
        SourceTreeNode isbn = model.getSourceTreeDataModel().getSourceRoot().getChildArray()[0].getChildArray()[0].getChildArray()[1];
        assertEquals("$book/b:book/b:isbn", isbn.getXPath(model.getNamespaceResolver()));
    }

    @Test
    public void withoutHostPrefixesOneIsMadeAndDeclared() throws Exception {
        IMapperModelForUI model = MapperFactory.createMapperModel(XsltVersion.v2_0);
        // There is neither a stylesheet nor a prefix map, so the model has to choose a prefix for
        // urn:library by itself.
        model.setModelInput(input(null, BOOK, RECORD, null));
        SourceTreeNode isbn = model.getSourceTreeDataModel().getSourceRoot().getChildArray()[0].getChildArray()[0].getChildArray()[1];
        String path = isbn.getXPath(model.getNamespaceResolver());
        // The back-reference \1 requires the made-up prefix to be the same on both steps.
        assertTrue(path, path.matches("\\$book/(\\w+):book/\\1:isbn"));
        // "$book/" is 6 characters long, so the substring from index 6 up to the first colon is
        // the prefix.
        String prefix = path.substring(6, path.indexOf(':'));
        assertTrue(model.getCurrentXslt(true), model.getCurrentXslt(true).contains("xmlns:" + prefix + "=\"urn:library\""));
    }

    @Test
    public void automapSkipsRepeatingSourceWithoutForEach() throws Exception {
        IMapperModelForUI model = model(null);
        // Default options leave for-each off.
        String xslt = model.autoMap(ORDER, INVOICE, new AutoMapOptionsExp());
        assertTrue(xslt, xslt.contains("select=\"$order/order/id\""));
        // Without for-each the repeating item is skipped entirely, so neither a loop nor qty
        // appears.
        assertTrue(xslt, !xslt.contains("for-each") && !xslt.contains("qty"));
    }

    @Test
    public void descendantStepFindsTheNamedSourceNode() throws Exception {
        IMapperModelForUI model = model("<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" version=\"2.0\">"
                + "<xsl:param name=\"order\"/><xsl:template name=\"invoice\" match=\"/\"><invoice><ID><xsl:value-of select=\"$order//qty\"/></ID></invoice></xsl:template></xsl:stylesheet>");
        SourceTreeNode item = model.getSourceTreeDataModel().getSourceRoot().getChildArray()[0].getChildArray()[0].getChildArray()[1];
        // qty sits under item, two levels below the variable. It counts as used only if the
        // descendant step $order//qty was matched to it.
        assertTrue(model.sourceNodeHasContent(item.getChildArray()[1]));
    }

    @Test
    public void formulaErrorIsReported() throws Exception {
        IMapperModelForUI model = model("<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" version=\"2.0\">"
                + "<xsl:param name=\"order\"/><xsl:template name=\"invoice\" match=\"/\"><invoice><ID><xsl:value-of select=\"$order/order/nosuch\"/></ID></invoice></xsl:template></xsl:stylesheet>");
        // nosuch is not in ORDER. validateXslt gives a non-null result for it, and hasError
        // agrees.
        assertNotNull(model.validateXslt());
        assertTrue(model.hasError());
    }

    @Test
    public void xpathIsValidatedAgainstTheElementAtTheBasePath() {
        // With a null base path the expression is evaluated against the given element itself, so
        // id is found directly under order.
        assertNull(XPathValidatorExp.validateXPath("id", ORDER, null, false, XsltVersion.v2_0));
        assertNull(XPathValidatorExp.validateXPath("qty > 1", ORDER, "/order/item", true, XsltVersion.v2_0));
        // qty exists only under item, so evaluating it at the order element gives exactly one
        // error.
        XPathErrorInt[] errors = XPathValidatorExp.validateXPath("qty", ORDER, null, false, XsltVersion.v2_0);
        assertEquals(1, errors.length);
        assertNotNull(errors[0].mErrorText);
        // When the base path cannot be resolved, the result is errors rather than null.
        assertNotNull(XPathValidatorExp.validateXPath("name", ORDER, "/order/nosuch", false, XsltVersion.v2_0));
    }

    @Test
    public void basePathFindsAnElementInsideANestedGroup() {
        // box { label, choice { item { qty }, none } }
        IParticle choice = new MyParticle(new MyModelGroup(new ArrayList<IParticle>(Arrays.asList(one(element("item", one(leaf("qty", INTEGER)))), one(leaf("none", STRING)))), 1), 1, 1);
        // The choice group is a particle of box next to label, so item is one group level deeper
        // than a direct child would be.
        IElement box = element("box", one(leaf("label", STRING)), choice);
        assertNull(XPathValidatorExp.validateXPath("qty > 1", box, "/box/item", true, XsltVersion.v2_0));
    }

    @Test
    public void functionCatalogueListsFunctionsByCategory() {
        // There is one catalogue per XSLT version.
        FunctionsAndConstants catalogue = FunctionsAndConstants.getInstance(XsltVersion.v2_0);
        FunctionOrConstantCategory strings = catalogue.getFunctionCategories()[0];
        assertEquals("String", strings.getLabel());
        assertEquals("concat", strings.getEntryArray()[0].getFuncName());
        List<FunctionOrConstantEntry> subs = catalogue.getFunctionsThatStartWith("substring");
        assertEquals(3, subs.size());
        assertEquals("substring-after", subs.get(1).getFuncName());
        // When nothing matches the prefix, the result is null rather than an empty list.
        assertNull(catalogue.getFunctionsThatStartWith("no-such-function"));

        // constructors exist only from XSLT 2.0 and show with the xsd prefix
        assertEquals("xsd:string", entry(catalogue, "Constructors", "string").getDisplayLabel());
        // The XSLT 1.0 catalogue has no matching Constructors entry, so the helper returns null.
        assertNull(entry(FunctionsAndConstants.getInstance(XsltVersion.v1_0), "Constructors", "string"));

        FunctionOrConstantCategory[] constants = catalogue.getConstantCategories();
        FunctionOrConstantEntry nbsp = constants[2].getEntryArray()[0];
        assertEquals("\u00a0 - &nbsp;", nbsp.getLabel());
        assertEquals("no-break space", nbsp.getHelpText());
        // Constant categories are addressed by position, and entries by index within their
        // category.
        FunctionOrConstantCategory symbols = constants[4];
        assertEquals("\u03a3 - &Sigma;", symbols.getEntryArray()[17].getLabel());
    }

    /** Builds the target tree's marker children as the mapper's tree does when it is shown. */
    private static void expand(TargetNode node) {
        // This builds the node's children before getChildArray is read, and the recursion repeats
        // it for every level.
        node.checkForNewChildren();
        for (TargetNode child : node.getChildArray()) {
            expand(child);
        }
    }

    /** The error texts of the node and the nodes under it, one a line. */
    private static String errors(TargetNode node) {
        // The node's own line comes first, then its children depth-first. A null error text adds
        // nothing, so an error-free tree gives "".
        StringBuilder b = new StringBuilder(node.getErrorText() == null ? "" : node + ": " + node.getErrorText() + "\n");
        for (TargetNode child : node.getChildArray()) {
            b.append(errors(child));
        }
        return b.toString();
    }

    private static FunctionOrConstantEntry entry(FunctionsAndConstants catalogue, String category, String label) {
        for (FunctionOrConstantCategory c : catalogue.getFunctionCategories()) {
            for (FunctionOrConstantEntry e : c.getEntryArray()) {
                // A match needs both the category label and the entry label. When nothing matches,
                // the loops end and null is returned.
                if (c.getLabel().equals(category) && e.getLabel().equals(label)) {
                    return e;
                }
            }
        }
        return null;
    }

    private static IMapperModelForUI model(String xslt) throws Exception {
        IMapperModelForUI model = MapperFactory.createMapperModel(XsltVersion.v2_0);
        // Every model made here uses XSLT 2.0 and maps ORDER to INVOICE.
        model.setModelInput(input(xslt));
        return model;
    }

    private static IElement leaf(String name, NativeType type) {
        // A leaf is an element whose type is the given native simple type, with no namespace.
        return new DummyElementForType(new MyExpandedName(name), type);
    }

    private static IElement leaf(String ns, String name, NativeType type) {
        return new DummyElementForType(MyExpandedName.makeName(ns, name), type);
    }

    private static IParticle one(IElement element) {
        // Minimum and maximum occurrence are both 1.
        return new MyParticle(element, 1, 1);
    }

    private static IParticle many(IElement element) {
        // Integer.MAX_VALUE is used as the unbounded maximum.
        return new MyParticle(element, 0, Integer.MAX_VALUE);
    }

    /** An element whose type is the sequence of the particles. */
    private static IElement element(String name, IParticle... particles) {
        return element(null, name, particles);
    }

    private static IElement element(String ns, String name, IParticle... particles) {
        MyType type = new MyType();
        // The list is copied into an ArrayList rather than kept as the fixed-size Arrays.asList
        // view.
        type.mModelGroup = new MyModelGroup(new ArrayList<IParticle>(Arrays.asList(particles)), 0);
        // A null ns gives an unqualified name; otherwise the name is placed in ns.
        return new DummyElementForType(ns == null ? new MyExpandedName(name) : MyExpandedName.makeName(ns, name), type);
    }

    /** The model input: the order element as $order, the invoice element as target, the given XSLT. */
    private static IGMapperModelInputOutput input(final String xslt) {
        // No prefix map is passed, so the model has to make up any prefixes it needs.
        return input(xslt, ORDER, INVOICE, null);
    }

    /** The model input: source as $ and its name, target, the XSLT, and the host's prefix-to-namespace map. */
    private static IGMapperModelInputOutput input(String xslt, IElement source, IElement target, Map<String, String> prefixes) {
        // The keys are the interface's property names with get, set or is removed. For example,
        // getXSLT reads "XSLT".
        final Map<String, Object> values = new HashMap<String, Object>();
        values.put("SourceParticleTerms", Arrays.<IParticleTerm>asList(source));
        values.put("SourceTreeRootLabels", Arrays.asList(source.getExpandedName().getLocalName()));
        values.put("TargetParticleTerm", target);
        values.put("TargetTreeRootLabel", target.getExpandedName().getLocalName());
        values.put("PrefixToNamespaceMap", prefixes);
        values.put("XSLT", xslt);
        values.put("Version", XsltVersion.v2_0);
        // There is one binding kind, for the one source variable.
        values.put("VariableBindingKinds", new VariableBindingKindImpl[] { VariableBindingKindImpl.DOCUMENT });
        values.put("QNameResolver", emptyResolver());
        // Every interface method goes to this handler. Setters store their argument and getters
        // read it back, so the model can also write state into its own input.
        return (IGMapperModelInputOutput) Proxy.newProxyInstance(MapperModelTest.class.getClassLoader(),
                new Class<?>[] { IGMapperModelInputOutput.class }, (proxy, method, args) -> {
                    // The ^ anchor strips only a leading prefix. For example, "setVersion" becomes
                    // "Version" but "offset" is left unchanged.
                    String name = method.getName().replaceFirst("^(get|set|is)", "");
                    if (method.getName().startsWith("set")) {
                        // Setters are taken to have one argument, and only args[0] is stored.
                        values.put(name, args[0]);
                        return null;
                    }
                    // A proxy method with a primitive boolean result cannot return null; doing so
                    // would throw a NullPointerException. So unknown boolean properties read as
                    // false, and everything else reads as null.
                    return values.containsKey(name) ? values.get(name) : method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
    }

    /** A QName resolver with no imported schemas: every lookup finds nothing. */
    private static IQNameResolver emptyResolver() {
        return (IQNameResolver) Proxy.newProxyInstance(MapperModelTest.class.getClassLoader(),
                new Class<?>[] { IQNameResolver.class }, (proxy, method, args) -> {
                    // The default answer is chosen by the declared return type alone; the
                    // arguments are never looked at.
                    Class<?> r = method.getReturnType();
                    if (r == boolean.class) {
                        return Boolean.FALSE;
                    }
                    if (r == int.class) {
                        return -1;
                    }
                    // This covers List and its subtypes, such as ArrayList, and also plain
                    // Collection.
                    if (List.class.isAssignableFrom(r) || r == Collection.class) {
                        return new ArrayList<Object>();
                    }
                    if (Map.class.isAssignableFrom(r)) {
                        return new HashMap<Object, Object>();
                    }
                    // Other reference types, such as element or type lookups, give null, meaning
                    // not found.
                    return Set.class.isAssignableFrom(r) ? new HashSet<Object>() : null;
                });
    }
}
