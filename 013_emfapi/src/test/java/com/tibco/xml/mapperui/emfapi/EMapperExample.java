/*
 * Runs the EMF mapper by hand and prints what it shows. load reads the example schema and WSDL
 * into a resource set, and Input adapts them as the control's source message and target element.
 * run opens the mapper control, drags name onto buyer, and prints the trees, the XSLT and the
 * errors; it then opens the XPath builder dialog. main wraps run so the host is stopped even when
 * run throws. Input keeps the XSLT the control writes, and dump prints only expanded tree rows.
 */
package com.tibco.xml.mapperui.emfapi;

import com.tibco.xml.mappermodel.emfapi.ResourceSetHelper;
import com.tibco.xml.mapperui.MapperExample;
import com.tibco.xml.xmodel.XsltVersion;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.plugin.EcorePlugin;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wst.wsdl.Definition;
import org.eclipse.wst.wsdl.util.WSDLResourceImpl;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.util.XSDResourceFactoryImpl;

/**
 * The EMF mapper's example: does Eclipse's part, as 012's MapperExample does (run it under Xvfb), reads
 * the example XSD and WSDL of 011 (args[0], by default 011_emfapi/example) through EMF and opens
 * the EMF mapper control on them in a shell, then the XPath builder dialog on the WSDL message.
 * Output: the mapper's trees, the XSLT and each target's error text after a drop of name on
 * buyer, then the dialog's XPath and source tree. The framework is stopped at the end.
 */
public class EMapperExample {

    public static void main(String[] args) throws Exception {
        Display display = MapperExample.startHost();
        try {
            run(display, args);
        } finally {
            MapperExample.stopHost();
        }
    }

    static void run(Display display, String[] args) throws Exception {
        // args[0] overrides the example directory; the default is resolved against the working
        // directory.
        Input input = new Input(load(new File(args.length > 0 ? args[0] : "011_emfapi/example")));
        Shell shell = new Shell(display);
        shell.setText("EMF mapper");
        shell.setLayout(new FillLayout());
        shell.setSize(1100, 500);
        EMapperControlArgs controlArgs = new EMapperControlArgs();
        controlArgs.setAutoExpandSourceTreeLevel(5);
        controlArgs.setAutoExpandTargetTreeLevel(5);
        // Both trees are expanded five levels deep so the name and buyer rows exist for the drag
        // below.
        IEMapperControl control = EMapperFactory.createMapperControl(shell, controlArgs, XsltVersion.v2_0);
        control.setInput(input);
        shell.open();
        MapperExample.spin(display);
        System.out.println("== EMF mapper control\n" + MapperExample.dump(shell));
        MapperExample.dragAndDrop(MapperExample.tree(shell, "DataSourceTree"), "name", MapperExample.tree(shell, "TargetTree"), "buyer");
        MapperExample.spin(display);
        // input.xslt is read directly; it holds whatever the control stored through setXSLT after
        // the drop, or null if nothing was stored.
        System.out.println("== name dropped on buyer\nXSLT:\n" + input.xslt + "\n== errors\n"
            + MapperExample.errors(MapperExample.tree(shell, "TargetTree").getItems(), ""));

        // The c prefix binds urn:customers for the initial expression; the dialog gets the same
        // source terms and resource set as the mapper.
        XPathBuilderDialog dialog = new XPathBuilderDialog("$customer/c:NewCustomer/body/c:customer/c:age", input.getESourceTerms(),
            input.getSourceTreeRootLabels(), input.getVariableBindingKind(), false, "int", Map.of("c", "urn:customers"),
            input.getResourceSet(), XsltVersion.v2_0);
        // Without this, open would wait in the dialog's own event loop and nothing below would run
        // until it closed.
        dialog.setBlockOnOpen(false);
        dialog.open();
        MapperExample.spin(display);
        StringBuilder rows = new StringBuilder();
        // Rows start with two spaces of indent so they sit under the DataSourceTree heading.
        dump(MapperExample.tree(dialog.getShell(), "DataSourceTree").getItems(), "  ", rows);
        System.out.println("== XPath builder dialog: " + dialog.getXPath() + "\nDataSourceTree:\n" + rows);
        dialog.close();
        // The dialog is closed first, then the mapper shell and the display are disposed; main
        // still stops the host afterwards.
        shell.dispose();
        display.dispose();
    }

    /** The tree's shown rows, one a line, indented by depth. */
    static void dump(TreeItem[] items, String indent, StringBuilder b) {
        // A collapsed item is written but its children are skipped, so the output follows what is
        // expanded, not the whole model; children get two more spaces than their parent, and the
        // builder is appended to, never reset.
        for (TreeItem item : items) {
            b.append(indent).append(item.getText()).append('\n');
            if (item.getExpanded()) {
                dump(item.getItems(), indent + "  ", b);
            }
        }
    }

    /**
     * The host's part: the workspace project "example" in dir and the resource factories that
     * Eclipse registers; the mapper's resource set helper then reads the schema and the WSDL.
     */
    public static ResourceSet load(File dir) {
        // Maps the project name example to the directory, so platform resource URIs under
        // /example/ resolve to files there; the trailing slash makes it a folder URI.
        EcorePlugin.getPlatformResourceMap().put("example", URI.createFileURI(dir.getAbsolutePath() + "/"));
        ResourceSet resourceSet = new ResourceSetImpl();
        Map<String, Object> factories = resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap();
        factories.put("xsd", new XSDResourceFactoryImpl());
        // The constructor of WSDLResourceImpl that takes a URI serves as the factory's
        // createResource method.
        factories.put("wsdl", (Resource.Factory) WSDLResourceImpl::new);
        ResourceSetHelper helper = new ResourceSetHelper(resourceSet);
        // Loaded here with true; Input's wsdl and xsd later ask the helper again with false.
        helper.getOrLoadXSDSchema("/example/orders.xsd", true);
        helper.getOrLoadWsdl("/example/customers.wsdl", true);
        return resourceSet;
    }

    /** The editor's input and output: the WSDL message NewCustomer in, the schema's order out. */
    public static class Input extends EMapperInputOutputAdapter {
        /**
         * The set that load filled; Input reads the WSDL and the schema out of it each time they
         * are asked for.
         */
        private final ResourceSet resourceSet;
        /**
         * Null until the control stores a mapping through setXSLT.
         */
        private String xslt;

        public Input(ResourceSet resourceSet) {
            super(XsltVersion.v2_0);
            this.resourceSet = resourceSet;
        }

        public ResourceSet getResourceSet() { return resourceSet; }
        /**
         * Only the WSDL's first message is the source; a WSDL with no messages makes get(0) throw.
         */
        public List<? extends EObject> getESourceTerms() { return List.of(wsdl().getEMessages().get(0)); }
        public List<String> getSourceTreeRootLabels() { return List.of("customer"); }
        /**
         * Looks up the order element declaration in the schema on every call.
         */
        public EObject getETargetTerm() { return xsd().resolveElementDeclaration("order"); }
        public String getTargetTreeRootLabel() { return "order"; }
        public Image getTargetTreeRootImage() { return null; }
        public String getXSLT() { return xslt; }
        public void setXSLT(String xslt) { this.xslt = xslt; }
        public String getSourceTreeHeader() { return "NewCustomer message"; }
        public String getTargetTreeHeader() { return "order"; }

        /**
         * A new helper over the same set, asked with false rather than load's true.
         */
        Definition wsdl() {
            return new ResourceSetHelper(resourceSet).getOrLoadWsdl("/example/customers.wsdl", false);
        }

        XSDSchema xsd() {
            // Takes the first schema in the list the helper returns.
            return new ResourceSetHelper(resourceSet).getOrLoadXSDSchema("/example/orders.xsd", false).get(0);
        }
    }
}
