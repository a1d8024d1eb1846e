/*
 * Checks that virtualizing a parsed stylesheet turns the order's mapped children into virtual
 * element bindings with copy modes, and that normalizing gives back the same XSLT. The shared
 * stylesheet is first edited so only buyer is guarded by a test, then indented serializations of
 * the plain parse and the round trip are compared.
 */
package com.tibco.xml.xmodel;

import static org.junit.Assert.assertEquals;

import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.StylesheetBinding;
import com.tibco.xml.xmodel.bind.virt.BindingVirtualizer;
import com.tibco.xml.xmodel.bind.virt.VirtualDataComponentCopyMode;
import com.tibco.xml.xmodel.bind.virt.VirtualElementBinding;

import org.junit.Test;

/**
 * The mapper's view of a stylesheet: virtual bindings for the patterns it shows as one node,
 * written back as the XSLT they stand for. (Checking virtual bindings reads an Eclipse instance
 * preference, so it runs only in the host.)
 */
public class BindingVirtualizerTest {

    @Test
    public void virtualizeAndNormalize() {
        // After the replace, buyer's value-of sits inside an xsl:if testing the same path it
        // reads, while id's does not; the assertions below expect these two shapes to get
        // different copy modes.
        String xslt = StylesheetBindingTest.XSLT.replace("<o:buyer><xsl:value-of select=\"$in/o:name\"/></o:buyer>",
            "<xsl:if test=\"$in/o:name\"><o:buyer><xsl:value-of select=\"$in/o:name\"/></o:buyer></xsl:if>");
        StylesheetBinding plain = XsltHelper.parseStylesheet(xslt, false);
        StylesheetBinding virtual = (StylesheetBinding) BindingVirtualizer.INSTANCE.virtualize(plain);

        // Children are found by position: id is child 0 and buyer child 1 of the order element
        // under the template.
        Binding order = XsltHelper.findRootNode(XsltHelper.findTemplateNode(virtual));
        VirtualElementBinding id = (VirtualElementBinding) order.getChild(0);
        VirtualElementBinding buyer = (VirtualElementBinding) order.getChild(1);
        assertEquals("$in/o:name", id.getFormula());
        assertEquals(VirtualDataComponentCopyMode.REQUIRED_TO_REQUIRED, id.getCopyMode());
        assertEquals(VirtualDataComponentCopyMode.OPTIONAL_TO_OPTIONAL, buyer.getCopyMode());

        // Normalizing with a null second argument must reproduce the unvirtualized text exactly,
        // so virtualization may lose nothing the serializer writes.
        assertEquals(plain.serializeWithIndentOption(true),
            BindingVirtualizer.normalize(virtual, null).serializeWithIndentOption(true));
    }
}
