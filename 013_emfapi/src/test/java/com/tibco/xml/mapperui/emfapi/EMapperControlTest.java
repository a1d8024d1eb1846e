/*
 * Drives the EMF mapper control, the XPath builder wrapper and the XPath builder dialog in a live
 * SWT display, against the example loaded once from 011's example folder. startHost opens the
 * display and builds one Input that every test shares, so a test that changes it must reset it
 * before it ends. Each test makes its own shell, spins the display so the trees fill, and reads
 * them back by tree name through rows(). stopHost disposes the display after the last test.
 */
package com.tibco.xml.mapperui.emfapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tibco.xml.mappermodel.emfapi.VariableBindingKind;
import com.tibco.xml.mapperui.MapperExample;
import com.tibco.xml.xmodel.XsltVersion;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Through 013's own classes: the EMF mapper control, the XPath builder wrapper and the
 * XPath builder dialog on the XSD and WSDL of 011's example, read through EMF.
 */
public class EMapperControlTest {

    static Display display;
    static EMapperExample.Input input;

    @BeforeClass
    public static void startHost() throws Exception {
        display = MapperExample.startHost();
        input = new EMapperExample.Input(EMapperExample.load(new File("../011_emfapi/example")));
    }

    @AfterClass
    public static void stopHost() {
        display.dispose();
    }

    static Shell shell() {
        Shell shell = new Shell(display);
        shell.setLayout(new FillLayout());
        shell.setSize(900, 500);
        return shell;
    }

    /**
     * Looks the tree up by its name in the shell and dumps its items one per line, indented two
     * spaces per level, as the expected strings show.
     */
    static String rows(Shell shell, String tree) {
        StringBuilder b = new StringBuilder();
        EMapperExample.dump(MapperExample.tree(shell, tree).getItems(), "", b);
        return b.toString();
    }

    @Test
    public void mapperControlShowsTheMessageAndTheOrder() {
        Shell shell = shell();
        EMapperControlArgs args = new EMapperControlArgs();
        // Five levels are enough to expand the source down to the name and age leaves before the
        // tree is dumped.
        args.setAutoExpandSourceTreeLevel(5);
        IEMapperControl control = EMapperFactory.createMapperControl(shell, args, XsltVersion.v2_0);
        control.setInput(input);
        shell.open();
        // The trees fill only after pending display events run, so each check follows a spin.
        MapperExample.spin(display);
        assertEquals("$customer\n  NewCustomer\n    body\n      customer\n        name\n        age\n    priority\n", rows(shell, "DataSourceTree"));
        assertTrue(rows(shell, "TargetTree"), rows(shell, "TargetTree").startsWith("order\n  order\n    @date?\n    id\n    buyer\n    item+\n"));
        // A null input must empty the target tree rather than keep the previous rows.
        control.setInput(null);
        MapperExample.spin(display);
        assertEquals(0, MapperExample.tree(shell, "TargetTree").getItemCount());
        shell.dispose();
    }

    @Test
    public void dropWithNoHostPrefixesMakesThemAndChecks() throws Exception {
        Shell shell = shell();
        EMapperControlArgs args = new EMapperControlArgs();
        args.setAutoExpandSourceTreeLevel(5);
        args.setAutoExpandTargetTreeLevel(5);
        IEMapperControl control = EMapperFactory.createMapperControl(shell, args, XsltVersion.v2_0);
        control.setInput(input);
        shell.open();
        MapperExample.spin(display);
        // The drop maps the source name leaf onto the target buyer element, and this updates the
        // XSLT held by the shared input.
        MapperExample.dragAndDrop(MapperExample.tree(shell, "DataSourceTree"), "name", MapperExample.tree(shell, "TargetTree"), "buyer");
        MapperExample.spin(display);
        String xslt = input.getXSLT();
        // The generated XSLT must declare its own prefix, ns, for urn:customers and use it on
        // every step in that namespace, while body stays unqualified.
        assertTrue(xslt, xslt.contains("xmlns:ns=\"urn:customers\"") && xslt.contains("select=\"$customer/ns:NewCustomer/body/ns:customer/ns:name\""));
        String errors = MapperExample.errors(MapperExample.tree(shell, "TargetTree").getItems(), "");
        // After the drop buyer reports no error, but id is still unmapped and is flagged as
        // required.
        assertTrue(errors, errors.contains("    buyer: none\n") && errors.contains("    id: This required item must be filled in\n"));
        // Clears the mapping so that later tests on the shared input start without this XSLT.
        input.setXSLT(null);
        shell.dispose();
    }

    @Test
    public void xpathBuilderTakesInputGivenBeforeAndAfterItsControl() {
        Shell shell = shell();
        XPathBuilderWrapper wrapper = new XPathBuilderWrapper(XsltVersion.v2_0);
        // Input arrives before createControl here, so the control must pick up input that was
        // given earlier; the c prefix maps to urn:customers.
        wrapper.setInput("$customer/c:NewCustomer/priority", input.getESourceTerms(), input.getSourceTreeRootLabels(),
            VariableBindingKind.DOCUMENT, false, "int", Map.of("c", "urn:customers"), input.getResourceSet());
        wrapper.createControl(shell);
        shell.open();
        MapperExample.spin(display);
        Tree source = MapperExample.tree(shell, "DataSourceTree");
        assertEquals("$customer", source.getItem(0).getText());
        // The same Tree object is checked again, so it must empty on null input and refill on the
        // next input.
        wrapper.setInputNull();
        MapperExample.spin(display);
        assertEquals(0, source.getItemCount());
        wrapper.setInput("$customer", input.getESourceTerms(), input.getSourceTreeRootLabels(),
            VariableBindingKind.DOCUMENT, false, "string", Map.of(), input.getResourceSet());
        MapperExample.spin(display);
        assertEquals("$customer", source.getItem(0).getText());
        wrapper.dispose();
        shell.dispose();
    }

    @Test
    public void xpathBuilderGivesTheControlTheResourceSetOfInputAfterIt() {
        Shell shell = shell();
        List<ResourceSet> read = new ArrayList<ResourceSet>();
        // Records each read of the resource set, to check when the control asks for it.
        XPathBuilderWrapper wrapper = new XPathBuilderWrapper(XsltVersion.v2_0) {
            @Override
            public ResourceSet getResourceSet() {
                read.add(super.getResourceSet());
                return super.getResourceSet();
            }
        };
        wrapper.createControl(shell);
        wrapper.setInput("$customer", input.getESourceTerms(), input.getSourceTreeRootLabels(),
            VariableBindingKind.DOCUMENT, false, "string", Map.of(), input.getResourceSet());
        // The control exists first, so setInput must lead to exactly one read, and that read must
        // return the input's resource set.
        assertEquals(List.of(input.getResourceSet()), read);
        wrapper.dispose();
        shell.dispose();
    }

    @Test
    public void xpathBuilderDialogOpensOnTheMessage() {
        XPathBuilderDialog dialog = new XPathBuilderDialog("$customer/c:NewCustomer/body/c:customer/c:age", input.getESourceTerms(),
            input.getSourceTreeRootLabels(), VariableBindingKind.DOCUMENT, false, "int", Map.of("c", "urn:customers"),
            input.getResourceSet(), XsltVersion.v2_0);
        // Without blocking, open() returns at once and the test can inspect the dialog's shell.
        dialog.setBlockOnOpen(false);
        dialog.open();
        MapperExample.spin(display);
        assertEquals("XPathBuilderDialog", dialog.getShell().getData("name"));
        assertTrue(rows(dialog.getShell(), "DataSourceTree"), rows(dialog.getShell(), "DataSourceTree").startsWith("$customer\n  NewCustomer\n    body\n"));
        // Opening and showing the tree must leave the starting expression unchanged.
        assertEquals("$customer/c:NewCustomer/body/c:customer/c:age", dialog.getXPath());
        dialog.close();
    }
}
