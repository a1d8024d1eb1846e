/*
 * Runs the real mapper control in a shell while MapperExample plays the host, and checks it end to
 * end. The tests cover the trees it builds from two small schemas, the stylesheet text it writes
 * into the Input after an XPath operation or a simulated drag and drop, and the drag listeners.
 * They also cover the coercions dialog, content assist, the sort editor, toolbar enablement,
 * TimeOutTimer and the preference page. Most tests share one control and one Input built in open,
 * so they assert with contains on input.xslt. Tests that need their own stylesheet get a separate
 * shell from openOn.
 */
package com.tibco.xml.mapperui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tibco.xml.mapperui.coercions.CoercionsDialog;
import com.tibco.xml.mapperui.dnd.XPathViewerWithDnd;
import com.tibco.xml.mapperui.exports.IMapperControl;
import com.tibco.xml.mapperui.exports.MapperUserMode;
import com.tibco.xml.mapperui.ops.SetXPathOperation;
import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.mapperui.tabs.TimeOutTimer;
import com.tibco.xml.xmodel.preferences.MapperPreferencePage;
import com.tibco.xml.xmodel.xpath.Coercion;
import com.tibco.xml.xmodel.xpath.type.XOccurrence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The mapper control opens on two schemas with its source and target trees, takes an
 * XPath formula and a drag and drop from source to target, and shows its preference page. Needs
 * a display (Xvfb in .ci/run); MapperExample does the host's part.
 */
public class MapperControlTest {
    static Display display;
    static Shell shell;
    /**
     * Shared by every test and never reset between them, so input.xslt holds everything the
     * earlier tests added.
     */
    static MapperExample.Input input;
    static IMapperControl control;

    @BeforeClass
    public static void open() throws Exception {
        // Assume marks the class as skipped, not failed, when no DISPLAY variable is set, because
        // the SWT widgets need one.
        Assume.assumeTrue("needs a display", System.getenv("DISPLAY") != null);
        display = MapperExample.startHost();
        shell = new Shell(display);
        shell.setLayout(new FillLayout());
        shell.setSize(1000, 500);
        input = new MapperExample.Input();
        control = MapperExample.openMapper(shell, input);
        shell.open();
        // Lets the queued UI events run, so the trees have their items before any test reads them.
        MapperExample.spin(display);
    }

    @AfterClass
    public static void close() {
        // The Assume in open, or a failure in startHost, can leave shell unset.
        if (shell != null) {
            shell.dispose();
        }
    }

    @Test
    public void opensWithSourceAndTargetTrees() {
        String trees = MapperExample.dump(shell);
        // (?s) lets .* cross newlines. The source rows must match exactly, two spaces of indent
        // per level, while id and buyer are followed by .* because dump may append " = xpath" to a
        // target row.
        assertTrue(trees, trees.matches("(?s)DataSourceTree:\n  \\$customer\n    customer\n      name\n      age\n.*TargetTree:\n  order\n.*      id.*\n      buyer.*"));
    }

    @Test
    public void xpathFormulaGoesIntoTheStylesheet() {
        IOperationContext context = (IOperationContext) control;
        // Makes the id row the current target node, which the operation below acts on.
        MapperExample.select(context, MapperExample.tree(shell, "TargetTree"), "id");
        // The assertions follow with no spin, so the stylesheet must already be written into input
        // when doOperation returns.
        context.doOperation(new SetXPathOperation(context, "$customer/c:customer/c:age"));
        // the host's prefixes name the output and are declared for the formula
        assertTrue(input.xslt, input.xslt.contains("<o:id><xsl:value-of select=\"$customer/c:customer/c:age\"/></o:id>"));
        assertTrue(input.xslt, input.xslt.contains("xmlns:c=\"urn:customers\""));
        // The current target is still id, now with the formula and no error text.
        assertEquals("$customer/c:customer/c:age", context.getTargetNode().getXPathExpression());
        assertNull(context.getTargetNode().getErrorText());
    }

    @Test
    public void dropOfSourceOnTargetMapsIt() throws Exception {
        // Calls the listeners directly rather than moving a mouse. The row names are matched by
        // prefix.
        MapperExample.dragAndDrop(MapperExample.tree(shell, "DataSourceTree"), "name", MapperExample.tree(shell, "TargetTree"), "buyer");
        assertTrue(input.xslt, input.xslt.contains("<o:buyer><xsl:value-of select=\"$customer/c:customer/c:name\"/></o:buyer>"));
        // errors walks every target row. "buyer: none" means the new mapping left buyer without
        // error text.
        String errors = MapperExample.errors(MapperExample.tree(shell, "TargetTree").getItems(), "");
        assertTrue(errors, errors.contains("buyer: none\n"));
    }

    @Test
    public void dragFromTargetTreeWithNothingSelectedIsRefused() throws Exception {
        Tree target = MapperExample.tree(shell, "TargetTree");
        // With nothing selected in the target tree, every drag listener must veto the drag.
        target.deselectAll();
        DragSource dragSource = (DragSource) target.getData(DND.DRAG_SOURCE_KEY);
        // Each listener gets its own fresh event, so each listener's doit is checked on its own
        // and one veto cannot hide another listener's consent.
        for (DragSourceListener l : dragSource.getDragListeners()) {
            DragSourceEvent e = MapperExample.typed(DragSourceEvent.class, MapperExample.dndEvent(dragSource, null));
            l.dragStart(e);
            assertFalse(e.doit);
        }
    }

    @Test
    public void coercionsDialogKeepsEachCoercionsCardinalityAndCanClearThemAll() {
        // Two coercions of the same variable and name that differ only in occurrence: plain gets
        // none, optional gets OPTIONAL.
        Coercion plain = new Coercion("$customer", "customer", 1), optional = new Coercion("$customer", "customer", 1, XOccurrence.OPTIONAL);
        CoercionsDialog dialog = openCoercions(plain, optional);
        Table table = (Table) find(dialog.getShell(), c -> "coercionNameTable".equals(c.getData("name")));
        // Selecting a row in code sends no event, so Selection is fired by hand to run the
        // dialog's selection listener as a click would.
        table.select(0);
        table.notifyListeners(SWT.Selection, new Event());
        click(button(dialog.getShell(), IDialogConstants.OK_LABEL));
        // After OK each coercion keeps its own cardinality. Selecting plain's row did not copy
        // OPTIONAL onto it, and optional kept its value.
        assertNull(plain.getOccurrence());
        assertEquals(XOccurrence.OPTIONAL, optional.getOccurrence());

        // Second part: reopen on one coercion and press the tool button whose tooltip says it
        // removes all. OK must stay enabled so that an empty set can be confirmed.
        dialog = openCoercions(plain);
        click((Button) find(dialog.getShell(), c -> "Remove all coercions.".equals(c.getToolTipText())));
        assertTrue(button(dialog.getShell(), IDialogConstants.OK_LABEL).isEnabled());
        dialog.close();
    }

    static CoercionsDialog openCoercions(Coercion... coercions) {
        // Opens without blocking, so the test can drive the widgets after open returns. The caller
        // closes the dialog, by OK or by close.
        CoercionsDialog dialog = new CoercionsDialog(shell, "Coercions", "$customer", 0, input.getQNameResolver(),
            ((IOperationContext) control).getResolverForXPath(), true);
        // List.of gives an immutable list, so the dialog is handed a new ArrayList that it can
        // change.
        dialog.initValues(new ArrayList<Coercion>(List.of(coercions)));
        dialog.setBlockOnOpen(false);
        dialog.open();
        return dialog;
    }

    static void click(Button b) {
        // notifyListeners runs only the listeners. It moves no mouse and does not change the
        // button's own selection state.
        b.notifyListeners(SWT.Selection, new Event());
    }

    /**
     * Depth-first search that tests a parent before its children and returns the first match, or
     * null when nothing matches.
     */
    static Control find(Control control, Predicate<Control> test) {
        if (test.test(control)) {
            return control;
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                Control c = find(child, test);
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    @Test
    public void functionProposedAfterAnOpenParenthesisComesWithItsArguments() {
        // The anonymous subclass can read the inherited fContentAssistant field, so the test can
        // ask its processor for proposals without opening the popup.
        var viewer = new XPathViewerWithDnd(shell, (IOperationContext) control, new Transfer[0]) {
            IContentAssistProcessor processor() {
                return ((ContentAssistant) fContentAssistant).getContentAssistProcessor(IDocument.DEFAULT_CONTENT_TYPE);
            }
        };
        try {
            viewer.setText("concat(");
            // Offset 7 is the end of "concat(", which has seven characters.
            for (ICompletionProposal p : viewer.processor().computeCompletionProposals(viewer, 7)) {
                if (p.getDisplayString().equals("upper-case")) {
                    p.apply(viewer.getDocument());
                    // Applying the proposal appends the function name, an opening parenthesis and
                    // a placeholder for its argument.
                    assertEquals("concat(upper-case(<< string >>)", viewer.getText());
                    // 18 = 7 for "concat(" + 11 for "upper-case(", so the selection starts at the
                    // placeholder's first '<'.
                    assertEquals(18, p.getSelection(viewer.getDocument()).x);
                    return;
                }
            }
            fail("no upper-case proposal");
        } finally {
            // Disposed in finally because the viewer sits in the shared shell and would otherwise
            // remain for later tests.
            viewer.getControl().dispose();
        }
    }

    @Test
    public void preferencePageStoresItsOptions() throws Exception {
        PreferenceDialog dialog = MapperExample.openPreferences(shell);
        // Finds the checkbox by its exact label. Setting its selection in code fires no event, and
        // performOk then stores the page's values without the OK button.
        Button drawLine = button(dialog.getShell(), "Show mapping for selected element only");
        drawLine.setSelection(true);
        ((MapperPreferencePage) dialog.getSelectedPage()).performOk();
        dialog.close();
        assertTrue(InstanceScope.INSTANCE.getNode(MapperPreferencePage.prefNodeName).getBoolean(MapperPreferencePage.drawLineOption, false));
        // Sets the option back to false so that the stored preference does not carry into later
        // tests.
        InstanceScope.INSTANCE.getNode(MapperPreferencePage.prefNodeName).putBoolean(MapperPreferencePage.drawLineOption, false);
    }

    @Test
    public void sortCaseOrderIsStoredAsItsKeyword() {
        // A fresh Input and shell, so this stylesheet leaves the shared control untouched.
        MapperExample.Input sortInput = new MapperExample.Input();
        IOperationContext context = openOn(sortInput, "<xsl:for-each select=\"$customer/c:customer\"><xsl:sort select=\"c:name\"/>"
            + "<o:buyer><xsl:value-of select=\"c:name\"/></o:buyer></xsl:for-each>");
        Shell sortShell = context.getTargetTreeViewer().getTree().getShell();
        // Selects the first target row whose text starts with "sort", which brings up its editor
        // among the shell's widgets.
        MapperExample.select(context, MapperExample.tree(sortShell, "TargetTree"), "sort");
        // The combo is the one whose items include "Upper-First". The assertion below expects
        // index 1 to be written as upper-first.
        Combo caseOrder = combo(sortShell, "Upper-First");
        caseOrder.select(1);
        caseOrder.notifyListeners(SWT.Selection, new Event());
        // The written text lives in sortInput, which outlives the disposed widgets, so it can
        // still be read after dispose.
        sortShell.dispose();
        assertTrue(sortInput.xslt, sortInput.xslt.contains("case-order=\"upper-first\""));
    }

    @Test
    public void targetActionsAreDisabledOnceTheSelectionEmpties() {
        IOperationContext context = openOn(new MapperExample.Input(), "<o:buyer><xsl:value-of select=\"$customer/c:customer/c:name\"/></o:buyer>");
        TreeViewer viewer = context.getTargetTreeViewer();
        Shell actionShell = viewer.getTree().getShell();
        viewer.setSelection(new StructuredSelection(MapperExample.find(viewer.getTree().getItems(), "buyer").getData()));
        // The tool item is found by its tooltip text. It is enabled while buyer, which has a
        // mapping, is selected.
        ToolItem removeMapping = toolItem(actionShell, UiMessages.TargetRemoveMapping_tooltip);
        assertTrue(removeMapping.isEnabled());
        viewer.setSelection(StructuredSelection.EMPTY);
        // Read before dispose, because asking a disposed ToolItem throws. The assertion comes
        // after dispose so that a failure still frees the shell.
        boolean enabled = removeMapping.isEnabled();
        actionShell.dispose();
        assertFalse(enabled);
    }

    @Test
    public void timerRestartedFromItsOwnRunRunsAgain() {
        // A one-element array, so the anonymous timer can change the count.
        final int[] runs = { 0 };
        new TimeOutTimer(50) {
            public void doThis() {
                // The first run restarts the timer from inside doThis. The test expects exactly
                // one more run.
                if (++runs[0] == 1) {
                    startOrRestart();
                }
            }
        }.startOrRestart();
        // Waits by spinning the display for at most 3 seconds and stops as soon as the second run
        // is counted.
        for (long end = System.currentTimeMillis() + 3000; runs[0] < 2 && System.currentTimeMillis() < end;) {
            MapperExample.spin(display);
        }
        assertEquals(2, runs[0]);
    }

    /** A mapper in a new shell on a stylesheet whose template holds order's content as given. */
    static IOperationContext openOn(MapperExample.Input input, String orderContent) {
        Shell shell = new Shell(display);
        shell.setLayout(new FillLayout());
        shell.setSize(1000, 500);
        // Declares the xsl, o and c prefixes with the same namespaces as Input's prefix map, plus
        // a customer parameter for $customer, and puts orderContent inside o:order.
        input.xslt = "<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" xmlns:o=\"urn:orders\" xmlns:c=\"urn:customers\" version=\"2.0\">"
            + "<xsl:param name=\"customer\"/><xsl:template match=\"/\"><o:order>" + orderContent + "</o:order></xsl:template></xsl:stylesheet>";
        IOperationContext context = (IOperationContext) MapperExample.openMapper(shell, input);
        shell.open();
        // expandAll creates the rows below order as tree items before the tests look them up.
        context.getTargetTreeViewer().expandAll();
        return context;
    }

    @Test
    public void userModesNest() {
        assertFalse(MapperUserMode.NORMAL.isAdvanced());
        assertTrue(MapperUserMode.SUPPORT.isAdvanced() && MapperUserMode.SUPPORT.isSupport());
        assertFalse(MapperUserMode.ADVANCED.isSupport());
    }

    static Combo combo(Control control, String item) {
        // Matches the first Combo whose item list contains the text, whatever item is selected.
        return (Combo) find(control, c -> c instanceof Combo && ((Combo) c).indexOf(item) >= 0);
    }

    static ToolItem toolItem(Control control, String toolTip) {
        Predicate<ToolItem> tip = item -> toolTip.equals(item.getToolTipText());
        ToolBar bar = (ToolBar) find(control, c -> c instanceof ToolBar && Arrays.stream(((ToolBar) c).getItems()).anyMatch(tip));
        // Finds the toolbar that holds a matching item, then returns that item, or null when no
        // toolbar has one.
        return bar == null ? null : Arrays.stream(bar.getItems()).filter(tip).findFirst().get();
    }

    static Button button(Control control, String text) {
        // Matches a Button by its exact text, so checkboxes and push buttons are both found.
        return (Button) find(control, c -> c instanceof Button && text.equals(((Button) c).getText()));
    }
}
