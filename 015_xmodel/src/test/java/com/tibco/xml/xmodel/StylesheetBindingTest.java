/*
 * Builds a small in-memory schema, parses the shared XSLT into bindings and checks them against it
 * with createTemplateReport, while BindingFixerChangeList collects the reported changes. The
 * helpers element and check and the XSLT text are reused by the other tests in this package, which
 * edit XSLT by plain string replacement, so its exact markup matters. The tests cover the check,
 * fix and rewrite cycle, with-param output, prefix scoping and format-dateTime argument counts.
 */
package com.tibco.xml.xmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.FormulaCache;
import com.tibco.xml.xmodel.bind.StylesheetBinding;
import com.tibco.xml.xmodel.bind.TemplateReport;
import com.tibco.xml.xmodel.bind.TemplateReportArguments;
import com.tibco.xml.xmodel.bind.fix.BindingFixerChange;
import com.tibco.xml.xmodel.bind.fix.BindingFixerChangeList;
import com.tibco.xml.xmodel.bind.fix.IOperationCallback;
import com.tibco.xml.xmodel.schema.DummyElementForType;
import com.tibco.xml.xmodel.schema.IElement;
import com.tibco.xml.xmodel.schema.IParticle;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.schema.MyModelGroup;
import com.tibco.xml.xmodel.schema.MyParticle;
import com.tibco.xml.xmodel.schema.MyType;
import com.tibco.xml.xmodel.schema.NativeType;
import com.tibco.xml.xmodel.xpath.Coercion;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.VariableDefinition;
import com.tibco.xml.xmodel.xpath.VariableDefinitionList;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeFactory;

import java.util.ArrayList;

import org.junit.Test;

/**
 * A stylesheet is read into bindings, type-checked against the schemas it maps, its one
 * error is reported and fixed, and it is written back.
 */
public class StylesheetBindingTest {

    /**
     * Namespace of every element built here; it matches the o prefix bound in XSLT.
     */
    static final String NS = "urn:orders";

    /** An element of the schema: a sequence of the given elements, or a value of the native type. */
    static IElement element(String name, NativeType simpleType, IElement... children) {
        // A non-null simple type wins: any children passed alongside it are ignored.
        if (simpleType != null) {
            return new DummyElementForType(MyExpandedName.makeName(NS, name), simpleType);
        }
        // Children become particles in argument order, each built with counts 1 and 1; the output
        // checks expect such children to be required, as a missing buyer is reported.
        ArrayList<IParticle> particles = new ArrayList<IParticle>();
        for (IElement child : children) {
            particles.add(new MyParticle(child, 1, 1));
        }
        MyType type = new MyType();
        type.mModelGroup = new MyModelGroup(particles, 0);
        return new DummyElementForType(MyExpandedName.makeName(NS, name), type);
    }

    /** Input $in: customer(name string, age integer); output: order(id integer, buyer string). */
    static TemplateReport check(StylesheetBinding stylesheet) {
        // Default arguments; XsltCheckErrorsTest passes its own to turn on rename checks.
        return check(stylesheet, new TemplateReportArguments());
    }

    static TemplateReport check(StylesheetBinding stylesheet, TemplateReportArguments arguments) {
        IElement customer = element("customer", null, element("name", NativeType.NativeString),
            element("age", NativeType.NativeInteger));
        // Output side: id is an integer and buyer a string, so the base XSLT copying $in/o:name
        // into id is a type mismatch while the same copy into buyer is fine.
        IElement order = element("order", null, element("id", NativeType.NativeInteger),
            element("buyer", NativeType.NativeString));
        // The only variable is in, typed as the customer element, so $in/o:name types as a string
        // and $in/o:age as an integer; any other variable name is undefined.
        VariableDefinitionList vars = new VariableDefinitionList().createWith(
            new VariableDefinition("in", XTypeFactory.createElement(customer, null), true));
        // Formulas are typed by XSLT 2.0 rules, which the idiv and div tests rely on.
        ExprContext context = new ExprContext(vars, null, XsltVersion.v2_0);
        XType output = XTypeFactory.createElement(order, null);
        // Returns the report, not the errors; callers feed it to BindingFixerChangeList.run to get
        // countable changes.
        return stylesheet.createTemplateReport(null, context, output, output, 1, new FormulaCache(), arguments);
    }

    /**
     * Base stylesheet: one template writing order with id and buyer both taken from $in/o:name.
     * Other tests rewrite it by exact substring replacement, so changing spacing, attribute order
     * or line breaks here can make those replacements silently do nothing.
     */
    static final String XSLT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" xmlns:o=\"urn:orders\" version=\"2.0\">\n"
        + "  <xsl:param name=\"in\"/>\n"
        + "  <xsl:template match=\"/\">\n"
        + "    <o:order><o:id><xsl:value-of select=\"$in/o:name\"/></o:id>"
        + "<o:buyer><xsl:value-of select=\"$in/o:name\"/></o:buyer></o:order>\n"
        + "  </xsl:template>\n"
        + "</xsl:stylesheet>\n";

    @Test
    public void readCheckFixAndWriteBack() {
        // The parse result is the binding tree that the fix later edits in place, so serializing
        // it afterwards shows the fix.
        StylesheetBinding stylesheet = XsltHelper.parseStylesheet(XSLT, false);
        BindingFixerChangeList changes = new BindingFixerChangeList(true);
        changes.run(check(stylesheet));
        // Exactly one error: the string $in/o:name written into integer id; buyer's
        // string-to-string copy adds none.
        assertEquals(1, changes.getErrorCount());
        BindingFixerChange change = changes.getChange(0);
        System.out.println("reported: " + change.getMessage());
        assertEquals(ErrorLevel.ERROR, change.getFixerErrorLevel());
        // The error must be a type cast that can be fixed automatically, which is what makes
        // applying it below meaningful.
        assertTrue(change.isTypeCastError() && change.canApply());

        // The change is marked before applyChanges performs edits through the callback;
        // FormulaEditor accepts only formula replacement, so any other kind of edit fails the
        // test.
        change.setDoApply(true);
        changes.applyChanges(new FormulaEditor());
        String written = stylesheet.serializeWithIndentOption(true);
        System.out.println(written);
        // The fix wraps the source path in an xsd:integer cast.
        assertTrue(written.contains("select=\"xsd:integer($in/o:name)\""));

        // Re-parsing the written text and checking again shows the fix survives serialization and
        // leaves no error.
        BindingFixerChangeList again = new BindingFixerChangeList(true);
        again.run(check(XsltHelper.parseStylesheet(written, false)));
        assertEquals(0, again.getErrorCount());
    }

    @Test
    public void withParamWrittenBackOnce() {
        // A call-template with one with-param is inserted before order; the assertion's message is
        // the whole written text, so a failure shows what was produced.
        String xslt = XSLT.replace("<o:order>", "<xsl:call-template name=\"t\"><xsl:with-param name=\"p\" select=\"$in\"/></xsl:call-template><o:order>");
        String written = XsltHelper.parseStylesheet(xslt, false).serializeWithIndentOption(false);
        assertTrue(written, written.contains("<xsl:with-param name=\"p\" select=\"$in\"/>"));
    }

    @Test
    public void prefixesKeepTheirNamespaces() {
        // Adds nested elements binding p to two different namespaces, and an ex prefix declared on
        // the stylesheet and used only in exclude-result-prefixes.
        StylesheetBinding stylesheet = XsltHelper.parseStylesheet(XSLT.replace("<o:order>", "<p:a xmlns:p=\"urn:a\"><p:b xmlns:p=\"urn:b\"/></p:a><o:order>")
            .replace("version=\"2.0\"", "xmlns:ex=\"urn:ex\" exclude-result-prefixes=\"ex\" version=\"2.0\""), false);
        // After bubblePrefixes, p must still resolve to urn:a on the outer element and urn:b on
        // its child, so the clashing declarations cannot be merged into one.
        stylesheet.bubblePrefixes();
        // The root node under the template is now p:a, since it was inserted before order.
        Binding a = XsltHelper.findRootNode(XsltHelper.findTemplateNode(stylesheet));
        assertEquals("urn:a", a.getNamespaceURIForPrefix("p"));
        assertEquals("urn:b", a.getChild(0).getNamespaceURIForPrefix("p"));
        // ex is referenced only by exclude-result-prefixes, yet its declaration must survive
        // removal of unused prefixes.
        stylesheet.removeUnusedPrefixes(null);
        assertTrue(stylesheet.serializeWithIndentOption(false).contains("xmlns:ex=\"urn:ex\""));
    }

    @Test
    public void formatDateTimeArgumentCounts() {
        // buyer now gets format-dateTime with two arguments; the count stays at the one id error,
        // so the two-argument form is accepted.
        String two = XSLT.replace("<o:buyer><xsl:value-of select=\"$in/o:name\"/>", "<o:buyer><xsl:value-of select=\"format-dateTime(current-dateTime(), '[Y]')\"/>");
        BindingFixerChangeList changes = new BindingFixerChangeList(true);
        changes.run(check(XsltHelper.parseStylesheet(two, false)));
        assertEquals(1, changes.getErrorCount());
        changes = new BindingFixerChangeList(true);
        // XPath 2.0 defines format-dateTime with two or five arguments, so the three-argument call
        // adds a second error.
        changes.run(check(XsltHelper.parseStylesheet(two.replace("'[Y]')", "'[Y]', 'en')"), false)));
        assertEquals(2, changes.getErrorCount());
    }

    /** The editor's part in a fix: here only formulas are rewritten. */
    static class FormulaEditor implements IOperationCallback {
        /**
         * The only edit the type-cast fix needs: the new text replaces the binding's formula
         * directly.
         */
        public void fixReplaceXPathFormula(Binding binding, String pureXPath) {
            binding.setFormula(pureXPath);
        }

        public void fixReplaceBinding(Binding oldBinding, Binding newBinding) {
            // Every other callback fails the test, so a fix that tried to restructure the tree is
            // caught rather than ignored.
            throw new AssertionError();
        }

        public void fixReplaceMarkerBinding(Binding binding) {
            throw new AssertionError();
        }

        public void fixRemoveCoercion(Coercion coercion) {
            throw new AssertionError();
        }

        public void fixRemoveNode(Binding binding) {
            throw new AssertionError();
        }

        public void fixAddChildAt(Binding target, Binding childToAdd, int index) {
            throw new AssertionError();
        }

        public void fixRemoveChildNode(Binding parent, Binding child) {
            throw new AssertionError();
        }

        public void fixAddChild(Binding oldBinding, Binding newBinding) {
            throw new AssertionError();
        }

        public void fixAddOtherwise(Binding oldBinding, Binding newBinding) {
            throw new AssertionError();
        }
    }
}
