/*
 * Reruns the checker of StylesheetBindingTest on variants of its stylesheet and asserts the count,
 * kind and message of the reported changes. Most tests replace the whole content of o:order
 * through check, adding BUYER so buyer stays valid and only the edited part can fail. The last
 * three tests build XType terms directly and probe how XTypeFactory and XTypeSupport treat
 * parentheses, skipped terms, equality and mixed content.
 */
package com.tibco.xml.xmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tibco.xml.xmodel.bind.TemplateReportArguments;
import com.tibco.xml.xmodel.bind.fix.BindingFixerChange;
import com.tibco.xml.xmodel.bind.fix.BindingFixerChangeList;
import com.tibco.xml.xmodel.bind.fix.ValueRequiredBindingFixerChange;
import com.tibco.xml.xmodel.schema.DummyElementForType;
import com.tibco.xml.xmodel.schema.IElement;
import com.tibco.xml.xmodel.schema.IParticle;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.schema.MyModelGroup;
import com.tibco.xml.xmodel.schema.MyParticle;
import com.tibco.xml.xmodel.schema.MyType;
import com.tibco.xml.xmodel.schema.NativeType;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeContext;
import com.tibco.xml.xmodel.xpath.type.XTypeFactory;
import com.tibco.xml.xmodel.xpath.type.XTypeSupport;

import java.util.ArrayList;

import org.junit.Test;

/**
 * The errors the checker reports for the stylesheet of {@link StylesheetBindingTest} when its template
 * body is replaced, and the type rules they rest on.
 */
public class XsltCheckErrorsTest {

    /** The changes for a template body that writes o:order with the given content. */
    private static BindingFixerChangeList check(String orderContent) {
        // The greedy .* spans from the first o:order to the last closing tag on the same line,
        // which is the whole order content; quoteReplacement stops the $ in $in from being read as
        // a group reference.
        String xslt = StylesheetBindingTest.XSLT.replaceFirst("<o:order>.*</o:order>", java.util.regex.Matcher.quoteReplacement("<o:order>" + orderContent + "</o:order>"));
        BindingFixerChangeList changes = new BindingFixerChangeList(true);
        changes.run(StylesheetBindingTest.check(XsltHelper.parseStylesheet(xslt, false)));
        return changes;
    }

    /**
     * A valid buyer: string copied to string, adding no error.
     */
    private static final String BUYER = "<o:buyer><xsl:value-of select=\"$in/o:name\"/></o:buyer>";

    @Test
    public void formulaErrors() {
        // A trailing + is a syntax error; it counts as one error and has no automatic fix.
        BindingFixerChangeList syntax = check("<o:id><xsl:value-of select=\"$in/o:age +\"/></o:id>" + BUYER);
        assertEquals(1, syntax.getErrorCount());
        assertFalse(syntax.getChange(0).canApply());

        BindingFixerChangeList unknown = check("<o:id><xsl:value-of select=\"count2($in/o:age)\"/></o:id>" + BUYER);
        assertEquals(1, unknown.getErrorCount());
        assertEquals("No such function: count2", unknown.getChange(0).getMessage());

        // Only $in is defined by check, so $out is reported as undefined.
        BindingFixerChangeList undefined = check("<o:id><xsl:value-of select=\"$out/o:age\"/></o:id>" + BUYER);
        assertEquals("The variable $out is not defined", undefined.getChange(0).getMessage());

        // Integer age into integer id is the baseline with no error, showing the errors above come
        // only from the edits.
        assertEquals(0, check("<o:id><xsl:value-of select=\"$in/o:age\"/></o:id>" + BUYER).getErrorCount());
    }

    /** XPath 2.0 arithmetic: integer with integer stays integer, but div gives decimal; else the wider type. */
    @Test
    public void arithmeticTypes() {
        assertEquals(0, check("<o:id><xsl:value-of select=\"$in/o:age idiv 2\"/></o:id>" + BUYER).getErrorCount());
        assertEquals(0, check("<o:id><xsl:value-of select=\"$in/o:age + 1\"/></o:id>" + BUYER).getErrorCount());
        BindingFixerChangeList div = check("<o:id><xsl:value-of select=\"$in/o:age div 2\"/></o:id>" + BUYER);
        // The message names the computed type first and the target type second.
        assertEquals("Cannot convert decimal to integer", div.getChange(0).getMessage());
        // 1e0 is a double literal, so the product widens to double, which cannot go into integer
        // id.
        BindingFixerChangeList wider = check("<o:id><xsl:value-of select=\"$in/o:age * 1e0\"/></o:id>" + BUYER);
        assertEquals("Cannot convert double to integer", wider.getChange(0).getMessage());
    }

    @Test
    public void outputErrors() {
        // buyer is left out of the order content, so the required element is reported as a
        // value-required change naming it.
        BindingFixerChangeList missing = check("<o:id><xsl:value-of select=\"$in/o:age\"/></o:id>");
        assertEquals(1, missing.getErrorCount());
        BindingFixerChange change = missing.getChange(0);
        assertTrue(change instanceof ValueRequiredBindingFixerChange);
        assertTrue(change.getMessage(), change.getMessage().contains("buyer"));

        // o:note is not in the order type; only a lower bound is asserted on the count, and the
        // first change must be the unexpected-output one.
        BindingFixerChangeList unexpected = check("<o:id><xsl:value-of select=\"$in/o:age\"/></o:id><o:note/>" + BUYER);
        assertTrue(unexpected.getErrorCount() >= 1);
        assertTrue(unexpected.getChange(0).isUnexpectedOutputBinding());

        TemplateReportArguments rename = new TemplateReportArguments();
        // With rename checking on, an element with the expected local name in another namespace is
        // reported as a rename to the expected name.
        rename.setCheckForRename(true);
        // Swaps both id tags for x:id in urn:other; the private helper always uses default
        // arguments, so the report is built by hand here.
        String otherNamespace = StylesheetBindingTest.XSLT.replace("<o:id>", "<x:id xmlns:x=\"urn:other\">").replace("</o:id>", "</x:id>");
        BindingFixerChangeList renamed = new BindingFixerChangeList(true);
        renamed.run(StylesheetBindingTest.check(XsltHelper.parseStylesheet(otherNamespace, false), rename));
        assertEquals("Rename x:id to o:id", renamed.getChange(0).getMessage());
    }

    @Test
    public void structuralErrors() {
        // An xsl:when directly inside order, outside any choose, is a structural error.
        BindingFixerChangeList whenAlone = check("<xsl:when test=\"true()\"><o:id>1</o:id></xsl:when>" + BUYER);
        assertEquals("When can only stand in a choose", whenAlone.getChange(0).getMessage());

        // &gt; is an escaped > inside the test attribute; with id written in both the when and the
        // otherwise branch, the choose yields no error.
        String choose = "<xsl:choose><xsl:when test=\"$in/o:age &gt; 1\"><o:id>1</o:id></xsl:when>"
            + "<xsl:otherwise><o:id>2</o:id></xsl:otherwise></xsl:choose>" + BUYER;
        assertEquals(0, check(choose).getErrorCount());
    }

    private static XType type(String name) {
        // Builds a string element type in NS with the given local name, for terms compared by
        // structure.
        return XTypeFactory.createElement(StylesheetBindingTest.element(name, NativeType.NativeString), null);
    }

    /** A parenthesized term is one branch of a choice, or one part of a sequence. */
    @Test
    public void parenthesizedTermsStayWhole() {
        // pair is (a, b) in parentheses; in a choice with c it counts as one branch, so the choice
        // has two branches rather than three.
        XType pair = XTypeFactory.createParen(XTypeFactory.createSequence(type("a"), type("b")));
        assertEquals(2, XTypeSupport.getAllChoices(XTypeFactory.createChoice(pair, type("c"))).length);
        XType x = XTypeFactory.createAttribute(MyExpandedName.makeName("x"));
        XType y = XTypeFactory.createAttribute(MyExpandedName.makeName("y"));
        // The same holds for attributes: (x) | y is still a choice of attributes, and (x), y
        // splits into exactly two sequence parts.
        assertTrue(XTypeSupport.isChoiceOfAttribute(XTypeFactory.createChoice(XTypeFactory.createParen(x), y)));
        assertEquals(2, XTypeSupport.getAllSequences(XTypeFactory.createSequence(XTypeFactory.createParen(x), y)).length);
    }

    /** The terms skipped on the way to a term stop at an equal term built on its own. */
    @Test
    public void skippedTermsStopAtAnEqualTerm() {
        IElement c = StylesheetBindingTest.element("c", NativeType.NativeString);
        XType sequence = XTypeFactory.createSequence(type("a"), type("b"), XTypeFactory.createElement(c, null));
        // In the sequence a, b, c, a separately built c must match the third term, so a and b, two
        // terms, are skipped; this holds only if terms match by equality rather than identity.
        assertEquals(2, sequence.getSkippedTermsTo(XTypeFactory.createElement(c, null)).length);
    }

    /** Equal documents are equal whether or not their child axes were computed; a copy of a mixed element stays mixed. */
    @Test
    public void computedAxesChangeNoResult() {
        IElement order = StylesheetBindingTest.element("order", null, StylesheetBindingTest.element("id", NativeType.NativeInteger));
        XType document = XTypeFactory.createDocument(XTypeFactory.createElement(order, null));
        assertEquals(document, XTypeFactory.createDocument(XTypeFactory.createElement(order, null)));

        ArrayList<IParticle> particles = new ArrayList<IParticle>();
        particles.add(new MyParticle(StylesheetBindingTest.element("b", NativeType.NativeString), 1, 1));
        // Mixed content is set by overriding isMixedContent in an anonymous MyType subclass.
        MyType mixedType = new MyType() {
            public boolean isMixedContent() {
                return true;
            }
        };
        mixedType.mModelGroup = new MyModelGroup(particles, 0);
        XType note = XTypeFactory.createElement(new DummyElementForType(MyExpandedName.makeName(StylesheetBindingTest.NS, "note"), mixedType), null);
        assertTrue(note.isMixed());
        // createWithContext builds the type anew for the given context; the copy must still report
        // mixed.
        assertTrue(note.createWithContext(new XTypeContext(null, null)).isMixed());
    }
}
