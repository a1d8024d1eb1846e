/*
 * Runs the mapper plug-in without a full workbench. startHost prepares enough of the workbench,
 * OSGi and platform internals for the plug-in to load, and openMapper creates the control on the
 * two-schema Input. The remaining helpers drive the control and read it back through its SWT
 * widgets. main follows a fixed script: open, set an XPath on id, drag name onto buyer, print the
 * trees, XSLT and errors, take screenshots, and show the preference page. MapperControlTest uses
 * the same helpers. startHost must run before any of them, and the static framework is the only
 * state they share.
 */
package com.tibco.xml.mapperui;

import com.tibco.xml.mapperui.exports.IGMapperInputOutput;
import com.tibco.xml.mapperui.exports.IMapperControl;
import com.tibco.xml.mapperui.exports.MapperControlArgsExp;
import com.tibco.xml.mapperui.exports.MapperUIFactory;
import com.tibco.xml.mapperui.exports.MapperUIPlugin;
import com.tibco.xml.mapperui.ops.SetXPathOperation;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.mmodel.IMapperModel;
import com.tibco.xml.xmodel.mmodel.IPingMapperModelInput;
import com.tibco.xml.xmodel.mmodel.VariableBindingKindImpl;
import com.tibco.xml.xmodel.preferences.MapperPreferencePage;
import com.tibco.xml.xmodel.schema.DummyElementForType;
import com.tibco.xml.xmodel.schema.IElement;
import com.tibco.xml.xmodel.schema.IParticle;
import com.tibco.xml.xmodel.schema.IParticleTerm;
import com.tibco.xml.xmodel.schema.IQNameResolver;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.schema.MyModelGroup;
import com.tibco.xml.xmodel.schema.MyParticle;
import com.tibco.xml.xmodel.schema.MyType;
import com.tibco.xml.xmodel.schema.NativeType;

import java.io.File;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.eclipse.core.internal.runtime.DataArea;
import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.core.internal.runtime.MetaDataKeeper;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * The mapper's example: does the part of Eclipse, the host of the mapper plug-in, and sets the
 * mapper control going in a shell (run it under Xvfb). The host's part here is a stand-in:
 * a workbench object that holds only the display (made without its constructor, which needs the
 * whole e4 application), an embedded OSGi framework where the plug-in is a bundle of its icons
 * alone, so Platform.getBundle finds it, the plug-in object, and the input and output that a
 * host hands to the control: two small schemas and a name resolver over them.
 * Output: the trees' contents after each step, each target's error text, and a screenshot of the
 * shell in args[0]. The framework is stopped at the end, so the program ends.
 */
public class MapperExample {
    /**
     * IN is the source schema's namespace and OUT the target's. Input's prefix map binds c and o
     * to them, the prefixes used in the XPaths and stylesheets.
     */
    static final String IN = "urn:customers", OUT = "urn:orders";

    /**
     * Set by startHost and read by stopHost. It stays null until the host has started.
     */
    static Framework framework;

    public static void main(String[] args) throws Exception {
        Display display = startHost();
        // The finally block stops the framework even when run throws, so a failed script still
        // lets the program end.
        try {
            run(display, args);
        } finally {
            stopHost();
        }
    }

    /**
     * The script runs on the display's thread. Each step spins the display before dumping, so the
     * widgets show the step's result.
     */
    static void run(Display display, String[] args) throws Exception {
        Shell shell = new Shell(display);
        shell.setText("Mapper");
        shell.setLayout(new FillLayout());
        shell.setSize(1100, 500);
        Input input = new Input();
        IMapperControl control = openMapper(shell, input);
        shell.open();
        // Lets the queued UI events run, so the trees are filled before dump reads them.
        spin(display);
        System.out.println("== opened\n" + dump(shell));
        IOperationContext context = (IOperationContext) control;
        // Makes id the current target node, and the operation then gives it a formula over the
        // source's age.
        select(context, tree(shell, "TargetTree"), "id");
        context.doOperation(new SetXPathOperation(context, "$customer/c:customer/c:age"));
        spin(display);
        System.out.println("== XPath of id set\n" + dump(shell) + "XSLT:\n" + input.xslt);
        dragAndDrop(tree(shell, "DataSourceTree"), "name", tree(shell, "TargetTree"), "buyer");
        spin(display);
        System.out.println("== name dropped on buyer\n" + dump(shell) + "XSLT:\n" + input.xslt);
        System.out.println("== errors\n" + errors(tree(shell, "TargetTree").getItems(), ""));
        // args[0] and args[1] name the two screenshot files. Fixed defaults are used when they are
        // absent.
        screenshot(shell, args.length > 0 ? args[0] : "/tmp/mapper.png");
        PreferenceDialog dialog = openPreferences(shell);
        System.out.println("== preference page\n" + MapperExample.texts(dialog.getShell()));
        screenshot(dialog.getShell(), args.length > 1 ? args[1] : "/tmp/mapper-preferences.png");
        dialog.close();
        // The display is disposed here. stopHost then runs in main's finally block.
        shell.dispose();
        display.dispose();
    }

    // ---------------------------------------------------------------- the host's part

    /** The workbench and platform stand-ins, and the plug-in, on a new display. */
    public static Display startHost() throws Exception {
        // Display.getDefault creates the display on this thread when there is none, which makes
        // this thread the UI thread for everything that follows.
        Display display = Display.getDefault();
        // allocateInstance builds the object with every field at its default value. Only instance
        // and display are filled in below, so any other Workbench field the plug-in reads stays
        // null.
        Class<?> workbench = Class.forName("org.eclipse.ui.internal.Workbench");
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        Object instance = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, workbench);
        // privateLookupIn gives access to Workbench's private fields. It works here because
        // classpath classes live in the unnamed module, which opens every package.
        MethodHandles.Lookup lookup = MethodHandles.privateLookupIn(workbench, MethodHandles.lookup());
        // Sets the static instance field to the new object, then gives that object the display.
        lookup.findStaticVarHandle(workbench, "instance", workbench).set(instance);
        lookup.findVarHandle(workbench, "display", Display.class).set(instance, display);

        // Everything the host writes goes under one fresh temporary directory: both bundles, the
        // OSGi storage and the workspace area.
        File storage = Files.createTempDirectory("mapper-host").toFile();
        File bundle = new File(storage, "plugin");
        new File(bundle, "META-INF").mkdirs();
        // A minimal manifest with the plug-in's ID and no imports or classes, because only files
        // are served from this bundle.
        Files.writeString(new File(bundle, "META-INF/MANIFEST.MF").toPath(), "Manifest-Version: 1.0\nBundle-ManifestVersion: 2\n"
            + "Bundle-SymbolicName: " + MapperUIPlugin.MAPPER_PLUGIN_ID + "\nBundle-Version: 1.0.0\n");
        // the files the plug-in looks up in its bundle: its icons, from its jar or classes folder
        java.nio.file.Path code = java.nio.file.Path.of(MapperUIPlugin.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // When the plug-in comes from a jar, a zip file system over the jar gives a Path to its
        // root. A classes folder is used as it is.
        java.nio.file.Path icons = (Files.isDirectory(code) ? code : java.nio.file.FileSystems.newFileSystem(code).getPath("/")).resolve("icons");
        new File(bundle, "icons").mkdirs();
        // The method reference turns the Files.list stream into an Iterable for the loop. Only the
        // direct entries of icons are copied.
        for (java.nio.file.Path icon : (Iterable<java.nio.file.Path>) Files.list(icons)::iterator) {
            Files.copy(icon, new File(bundle, "icons/" + icon.getFileName()).toPath());
        }
        // the workbench's error and warning overlays that the mapper decorates its icons with, where its bundle
        // org.eclipse.ui holds them; JFace's field assist holds the same images
        File ui = new File(storage, "ui");
        // A second bundle with the symbolic name org.eclipse.ui, holding only the two overlay
        // images under icons/full/ovr16.
        new File(ui, "META-INF").mkdirs();
        new File(ui, "icons/full/ovr16").mkdirs();
        Files.writeString(new File(ui, "META-INF/MANIFEST.MF").toPath(), "Manifest-Version: 1.0\nBundle-ManifestVersion: 2\n"
            + "Bundle-SymbolicName: org.eclipse.ui\nBundle-Version: 1.0.0\n");
        // The file names differ: JFace's warn_ovr.png is saved as warning_ovr.png, while
        // error_ovr.png keeps its name.
        Files.copy(FieldDecorationRegistry.class.getResourceAsStream("images/error_ovr.png"), new File(ui, "icons/full/ovr16/error_ovr.png").toPath());
        Files.copy(FieldDecorationRegistry.class.getResourceAsStream("images/warn_ovr.png"), new File(ui, "icons/full/ovr16/warning_ovr.png").toPath());

        // FRAMEWORK_STORAGE keeps the framework's cache in the temporary directory.
        // osgi.instance.area points the instance location at the workspace folder.
        Map<String, String> config = new HashMap<String, String>();
        config.put(Constants.FRAMEWORK_STORAGE, new File(storage, "osgi").getPath());
        config.put("osgi.instance.area", new File(storage, "workspace").toURI().toString());
        // Equinox builds the framework from this configuration. Starting it makes the system
        // bundle's context available.
        framework = new org.eclipse.osgi.launch.EquinoxFactory().newFramework(config);
        framework.start();
        BundleContext bundleContext = framework.getBundleContext();
        // "reference:" installs each bundle in place from its directory instead of copying it into
        // storage. Both bundles are started at once.
        bundleContext.installBundle("reference:" + bundle.toURI()).start();
        bundleContext.installBundle("reference:" + ui.toURI()).start();
        // The preferences activator is started by hand against this framework's context, because
        // the preferences code is on the classpath and is not installed as a bundle.
        new org.eclipse.core.internal.preferences.Activator().start(bundleContext);
        // DataArea's private location and initialized flag are set directly, pointing the metadata
        // area at the same workspace folder as osgi.instance.area.
        DataArea area = MetaDataKeeper.getMetaArea();
        lookup = MethodHandles.privateLookupIn(DataArea.class, MethodHandles.lookup());
        lookup.findVarHandle(DataArea.class, "location", IPath.class).set(area, IPath.fromFile(new File(storage, "workspace")));
        lookup.findVarHandle(DataArea.class, "initialized", boolean.class).set(area, true);
        // InternalPlatform gets the framework's context and the system bundle's FrameworkWiring,
        // bundle 0, and is marked initialized, so platform lookups of bundles go through this
        // framework.
        InternalPlatform platform = InternalPlatform.getDefault();
        lookup = MethodHandles.privateLookupIn(InternalPlatform.class, MethodHandles.lookup());
        lookup.findVarHandle(InternalPlatform.class, "context", BundleContext.class).set(platform, bundleContext);
        lookup.findVarHandle(InternalPlatform.class, "fwkWiring", FrameworkWiring.class).set(platform,
            bundleContext.getBundle(0).adapt(FrameworkWiring.class));
        lookup.findVarHandle(InternalPlatform.class, "initialized", boolean.class).set(platform, true);
        // Both plug-in objects are constructed only after the display, bundles and platform state
        // above are in place. Their start methods are never called here.
        new org.eclipse.ui.internal.WorkbenchPlugin();
        new MapperUIPlugin();
        return display;
    }

    /** Stops the framework that startHost started, so that the program can end. */
    public static void stopHost() throws Exception {
        // framework is null when startHost was never called or failed before it created the
        // framework.
        if (framework != null) {
            framework.stop();
            // Waits up to 10 seconds for the framework to stop. The returned event is not
            // examined.
            framework.waitForStop(10000);
        }
    }

    /** The control on the two schemas, as a host creates it. */
    public static IMapperControl openMapper(Composite parent, Input input) {
        // Uses default MapperControlArgsExp and XSLT 2.0, which matches Input.getVersion. No tree
        // state is passed.
        IMapperControl control = MapperUIFactory.createMapperControl(parent, new MapperControlArgsExp(), XsltVersion.v2_0);
        control.setInputGeneric(input);
        return control;
    }

    /**
     * With a simple type the element is a leaf and any children are ignored. Otherwise it gets a
     * new MyType whose model group holds one MyParticle for each child, in order.
     */
    static IElement element(String ns, String name, NativeType simpleType, IElement... children) {
        if (simpleType != null) {
            return new DummyElementForType(MyExpandedName.makeName(ns, name), simpleType);
        }
        ArrayList<IParticle> particles = new ArrayList<IParticle>();
        for (IElement child : children) {
            particles.add(new MyParticle(child, 1, 1));
        }
        MyType type = new MyType();
        type.mModelGroup = new MyModelGroup(particles, 0);
        return new DummyElementForType(MyExpandedName.makeName(ns, name), type);
    }

    /** The host's input and output: $customer(name, age) in, order(id, buyer) out. */
    public static class Input implements IGMapperInputOutput {
        /**
         * customer has name (string) and age (integer). order has id (integer) and buyer (string).
         * The scripted steps map age to id and name to buyer.
         */
        final IElement customer = element(IN, "customer", null, element(IN, "name", NativeType.NativeString),
            element(IN, "age", NativeType.NativeInteger));
        final IElement order = element(OUT, "order", null, element(OUT, "id", NativeType.NativeInteger),
            element(OUT, "buyer", NativeType.NativeString));
        /**
         * The control writes these and the tests read them. xslt starts null, so the control
         * begins without a stylesheet unless openOn fills it first.
         */
        String xslt, xpath, coercion;
        /**
         * A HashMap copy, because Map.of returns an immutable map.
         */
        final Map<String, String> prefixes = new HashMap<String, String>(Map.of("c", IN, "o", OUT));

        /**
         * Each source list has one entry for the one source root. The tree shows it as $customer
         * above its customer element, as the test's regex expects.
         */
        public List<IParticleTerm> getSourceParticleTerms() { return List.of((IParticleTerm) customer); }
        public List<String> getSourceTreeRootLabels() { return List.of("customer"); }
        public boolean isUntypedInputMode() { return false; }
        /**
         * Null for the parts this host leaves out: untyped modes, variable groups, the info
         * override, ping input and the root image.
         */
        public boolean[] getUntypedInputModes() { return null; }
        public VariableBindingKindImpl[] getVariableBindingKinds() { return new VariableBindingKindImpl[] { VariableBindingKindImpl.DOCUMENT }; }
        public List<String> getVarGroupNames() { return null; }
        public List<List<String>> getVarGroupVarNames() { return null; }
        public List<List<IParticleTerm>> getVarGroupParticleTerms() { return null; }
        public IParticleTerm getTargetParticleTerm() { return order; }
        public String getTargetTreeRootLabel() { return "order"; }
        public IElement getTargetTreeInfoTextOverride() { return null; }
        public String getXSLT() { return xslt; }
        public void setXSLT(String xslt) { this.xslt = xslt; }
        public XsltVersion getVersion() { return XsltVersion.v2_0; }
        /**
         * Setters the control calls with derived data are ignored. Only xslt, xpath and coercion
         * are kept.
         */
        public void setNamespaceToPrefixMap(Map<String, String> map) { }
        public void setRootCopyOfSource(String rootCopyOfSource) { }
        public IPingMapperModelInput getPingInput() { return null; }
        public void setMapperModel(IMapperModel mapperModel) { }
        public Map<String, String> getPrefixToNamespaceMap() { return prefixes; }
        public String getXPath() { return xpath; }
        public String getCoercion() { return coercion; }
        public void setXPath(String xpath) { this.xpath = xpath; }
        public void setCoercion(String coercion) { this.coercion = coercion; }
        public String getXPathResultNativeTypeName() { return null; }
        public String getSourceTreeHeader() { return "Input"; }
        public String getTargetTreeHeader() { return "Output"; }
        public Image getTargetTreeRootImage() { return null; }

        /** Finds the two schemas' top elements by name; the schemas import nothing. */
        public IQNameResolver getQNameResolver() {
            return (IQNameResolver) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IQNameResolver.class },
                (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (method.getName().equals("getElement")) {
                        for (IElement e : List.of(customer, order)) {
                            // args[0] is compared with each top element's expanded name. A name
                            // matching neither element returns null.
                            if (e.getExpandedName().equals(args[0])) {
                                return e;
                            }
                        }
                        return null;
                    }
                    // getInitialQNameResolver returns the proxy itself.
                    if (method.getName().equals("getInitialQNameResolver")) return proxy;
                    // A Proxy also routes Object's hashCode and equals through this handler, so
                    // both answer by identity instead of falling through to 0 and false.
                    if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
                    if (method.getName().equals("equals")) return proxy == args[0];
                    // Any other method gets a default chosen by its return type: false, 0, or a
                    // new empty ArrayList, HashMap or HashSet when the declared type accepts that
                    // class, otherwise null. A method declared to return Object therefore gets an
                    // empty ArrayList.
                    if (type == boolean.class) return false;
                    if (type == int.class) return 0;
                    if (type.isAssignableFrom(ArrayList.class)) return new ArrayList<Object>();
                    if (type.isAssignableFrom(HashMap.class)) return new HashMap<Object, Object>();
                    if (type.isAssignableFrom(HashSet.class)) return new HashSet<Object>();
                    return null;
                });
        }
    }

    /** MapperPreferencePage in a preference dialog, as the workbench's Preferences window shows it. */
    public static PreferenceDialog openPreferences(Shell shell) {
        // A one-node PreferenceManager, so the dialog opens straight on the mapper page. Opening
        // without blocking lets the caller read and press widgets before closing the dialog.
        PreferenceManager manager = new PreferenceManager();
        MapperPreferencePage page = new MapperPreferencePage();
        page.setTitle("Mapper");
        manager.addToRoot(new PreferenceNode("mapper", page));
        PreferenceDialog dialog = new PreferenceDialog(shell, manager);
        dialog.setBlockOnOpen(false);
        dialog.open();
        spin(shell.getDisplay());
        return dialog;
    }

    /**
     * A drag of the named source item onto the named target item, through the listeners that the
     * trees' drag source and drop target hold, as SWT calls them for a mouse drag.
     */
    public static void dragAndDrop(Tree source, String sourceItem, Tree target, String targetItem) throws Exception {
        // Both items are found by text prefix, expanding rows along the way. Nothing checks for a
        // missing item.
        TreeItem from = find(source.getItems(), sourceItem), to = find(target.getItems(), targetItem);
        source.setSelection(from);
        // setSelection sends no event, so Selection is fired by hand and the mapper sees the new
        // selection before the drag starts.
        source.notifyListeners(org.eclipse.swt.SWT.Selection, selectionEvent(source, from));
        DragSource dragSource = (DragSource) source.getData(DND.DRAG_SOURCE_KEY);
        // dragStart works from the tree's selection, as the refusal test shows, so its event
        // carries no item.
        Event start = dndEvent(dragSource, null);
        for (DragSourceListener l : dragSource.getDragListeners()) {
            l.dragStart(typed(DragSourceEvent.class, start));
        }
        DropTarget dropTarget = (DropTarget) target.getData(DND.DROP_TARGET_KEY);
        // One event shared by all drop listeners, but each listener gets its own typed copy and
        // receives enter, then over, then drop.
        Event over = dndEvent(dropTarget, to);
        for (DropTargetListener l : dropTarget.getDropListeners()) {
            DropTargetEvent e = typed(DropTargetEvent.class, over);
            l.dragEnter(e);
            l.dragOver(e);
            // dragOver can refuse by setting detail to DROP_NONE, and drop is then skipped for
            // that listener.
            if (e.detail != DND.DROP_NONE) {
                l.drop(e);
            }
        }
        // dragFinished is always sent, whether or not a drop happened, each time with a fresh
        // event.
        for (DragSourceListener l : dragSource.getDragListeners()) {
            l.dragFinished(typed(DragSourceEvent.class, dndEvent(dragSource, null)));
        }
    }

    static Event selectionEvent(Widget widget, TreeItem item) {
        Event e = new Event();
        e.widget = widget;
        e.item = item;
        return e;
    }

    /** SWT's DND event, which its typed events are made from; it is not public. */
    static Event dndEvent(Widget widget, TreeItem item) throws Exception {
        // The non-public constructor is reached by reflection with setAccessible.
        Constructor<?> c = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor();
        c.setAccessible(true);
        Event e = (Event) c.newInstance();
        e.widget = widget;
        e.display = widget.getDisplay();
        e.item = item;
        // doit true and detail DROP_LINK start the event as a permitted link drop. Listeners may
        // change either value.
        e.doit = true;
        e.detail = DND.DROP_LINK;
        if (item != null) {
            // The point is 2 pixels into the row and at half its height, converted to display
            // coordinates. For bounds x=20, y=40, height=18 that is (22, 49) before conversion.
            Rectangle bounds = item.getBounds();
            org.eclipse.swt.graphics.Point p = item.getParent().toDisplay(bounds.x + 2, bounds.y + bounds.height / 2);
            e.x = p.x;
            e.y = p.y;
        }
        Class<?> dnd = e.getClass();
        // The data type is the first type LocalMapperTransfer supports, and the allowed operations
        // are link and copy.
        Object type = com.tibco.xml.mapperui.dnd.LocalMapperTransfer.getInstance().getSupportedTypes()[0];
        Field dataType = dnd.getDeclaredField("dataType"), operations = dnd.getDeclaredField("operations");
        dataType.setAccessible(true);
        operations.setAccessible(true);
        dataType.set(e, type);
        operations.setInt(e, DND.DROP_LINK | DND.DROP_COPY);
        // Read when the event is built, so the event made before dragStart cannot carry anything
        // dragStart stores in the transfer.
        e.data = com.tibco.xml.mapperui.dnd.LocalMapperTransfer.getInstance().getObjectBeingTransferred();
        return e;
    }

    /** The typed event that SWT makes from a DND event. */
    static <T> T typed(Class<T> type, Event e) throws Exception {
        // Uses the typed class's public constructor that takes the DND event. Each call builds a
        // new object from e's fields, so one listener's changes do not reach the next listener.
        return type.getConstructor(e.getClass()).newInstance(e);
    }

    // ---------------------------------------------------------------- looking at the result

    public static void spin(Display display) {
        // Fifty rounds, each draining every queued event and then sleeping 10 ms, so about half a
        // second plus handling time. An interrupt ends the wait early.
        for (int i = 0; i < 50; i++) {
            while (display.readAndDispatch()) {
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The widget named so by the mapper (setData("name", ...)) under control. */
    public static Tree tree(Control control, String name) {
        // Returns null when no Tree under control has that name. The first match in depth-first
        // order wins.
        if (control instanceof Tree && name.equals(control.getData("name"))) {
            return (Tree) control;
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                Tree t = tree(child, name);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Expands each row it passes so that its children exist for the search. The match is by prefix
     * and the first row in depth-first order wins, so "id" would also match a row starting with
     * "identity".
     */
    static TreeItem find(TreeItem[] items, String text) {
        for (TreeItem item : items) {
            item.setExpanded(true);
            if (item.getText().startsWith(text)) {
                return item;
            }
            TreeItem found = find(item.getItems(), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void select(IOperationContext context, Tree tree, String text) {
        TreeItem item = find(tree.getItems(), text);
        // Sets the current target through setTargetNode, with includeBindings false, rather than
        // by selecting the SWT row.
        context.setTargetNode((com.tibco.xml.mappermodel.primary.TargetNode) item.getData(), false);
    }

    /** Both trees' rows, one a line, indented by depth; the target's XPath column after " = ". */
    public static String dump(Control root) {
        StringBuilder b = new StringBuilder();
        for (String name : new String[] { "DataSourceTree", "TargetTree" }) {
            b.append(name).append(":\n");
            dump(tree(root, name).getItems(), "  ", b);
        }
        return b.toString();
    }

    static void dump(TreeItem[] items, String indent, StringBuilder b) {
        for (TreeItem item : items) {
            item.setExpanded(true);
            // A single-column tree gets no suffix. On the target tree, a row id with the formula
            // set prints as "id = $customer/c:customer/c:age".
            String xpath = item.getParent().getColumnCount() > 1 ? item.getText(1) : "";
            b.append(indent).append(item.getText()).append(xpath.isEmpty() ? "" : " = " + xpath).append('\n');
            dump(item.getItems(), indent + "  ", b);
        }
    }

    /** Each target row with its error text ("none" when it has none), indented by depth. */
    public static String errors(TreeItem[] items, String indent) {
        StringBuilder b = new StringBuilder();
        for (TreeItem item : items) {
            // Treats every row's data as a TargetNode, so it is meant only for the target tree.
            // Unlike dump it expands nothing, so only rows already created are listed.
            String error = ((com.tibco.xml.mappermodel.primary.TargetNode) item.getData()).getErrorText();
            b.append(indent).append(item.getText()).append(": ").append(error == null ? "none" : error).append('\n');
            b.append(errors(item.getItems(), indent + "  "));
        }
        return b.toString();
    }

    /** The texts of the buttons and labels under control, one a line. */
    public static String texts(Control control) {
        StringBuilder b = new StringBuilder();
        // Only Button texts are appended, in depth-first order, and checkboxes are included.
        if (control instanceof org.eclipse.swt.widgets.Button) {
            b.append(((org.eclipse.swt.widgets.Button) control).getText()).append('\n');
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                b.append(texts(child));
            }
        }
        return b.toString();
    }

    /**
     * Spins first so the shell is painted. It then copies the screen area under the shell's bounds
     * from a display GC, so anything overlapping the shell appears in the PNG. The image is
     * disposed after saving.
     */
    static void screenshot(Shell shell, String file) {
        Display display = shell.getDisplay();
        spin(display);
        Rectangle r = shell.getBounds();
        GC gc = new GC(display);
        Image image = new Image(display, r.width, r.height);
        gc.copyArea(image, r.x, r.y);
        gc.dispose();
        ImageLoader loader = new ImageLoader();
        loader.data = new ImageData[] { image.getImageData() };
        loader.save(file, org.eclipse.swt.SWT.IMAGE_PNG);
        image.dispose();
        System.out.println("screenshot: " + file + " " + Arrays.asList(r.width, r.height));
    }
}
