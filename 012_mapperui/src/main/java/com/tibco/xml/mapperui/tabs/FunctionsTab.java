package com.tibco.xml.mapperui.tabs;

import com.tibco.xml.mappermodel.func.FunctionOrConstantCategory;
import com.tibco.xml.mappermodel.func.FunctionOrConstantEntry;
import com.tibco.xml.mappermodel.func.FunctionOrConstantExample;
import com.tibco.xml.mapperui.dnd.LocalMapperTransfer;
import com.tibco.xml.mapperui.dnd.SourceTreeDragListener;
import com.tibco.xml.mapperui.provider.FunctionsContentProvider;
import com.tibco.xml.mapperui.provider.FunctionsLabelProvider;
import com.tibco.xml.mapperui.resources.UiMessages;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Function panel found within the tab folders left side.
 */
public class FunctionsTab extends LeftPanel {

    /**
     * The page is assembled as htmlBodyStart, then the item's content, then htmlBodyEnd. Every
     * page built by buildItemHelp starts and ends with these two strings.
     */
    private static String htmlBodyStart = new String("<html><body style='overflow:auto;'>"); //$NON-NLS-1$
    private static String htmlBodyEnd = new String("</html>"); //$NON-NLS-1$

    private Tree functionsTree;
    private Browser helpBrowser;
    /**
     * Stays true until the first setTabActive call, so the tree gets its input only once, and only
     * when the tab is first shown.
     */
    private boolean needsInitialInput = true;
    private Object selectedItem;

    public FunctionsTab(IOperationContext oContext) {
        super(oContext);
    }

    /**
     * Set initial input (lazy loading)
     */
    @Override
    public void setTabActive() {
        if (needsInitialInput) {
            // Any non-null input will do here. FunctionsContentProvider decides what the tree
            // shows, and the tree stays empty until this runs.
            mTreeViewer.setInput("default"); //$NON-NLS-1$
            needsInitialInput = false;
        }
    }

    public void createWidgets(CTabFolder parent) {

        SashForm composite = new SashForm(parent, SWT.VERTICAL);
        GridLayoutFactory.fillDefaults().applyTo(composite);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);

        // Create the tree
        functionsTree = new Tree(composite, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
        functionsTree.setData("name", "FunctionsTree"); //$NON-NLS-1$ //$NON-NLS-2$
        GridData gdata = new GridData(SWT.FILL, SWT.FILL, true, true);
        functionsTree.setLayoutData(gdata);

        // Create the help browser
        try {
            // Creating a Browser can throw when no browser engine is available. The failure is
            // caught so the tab still works, just without help text.
            helpBrowser = new Browser(composite, SWT.NONE);
            helpBrowser.setData("name", "functionHelp"); //$NON-NLS-1$ //$NON-NLS-2$
            GridDataFactory.fillDefaults().grab(true, true).applyTo(helpBrowser);
        } catch (Throwable th) {
            // The placeholder keeps the sash at exactly two children. setWeights below passes two
            // weights, and SashForm rejects an array whose length differs from its child count.
            // helpBrowser stays null in this case.
            Composite trivialPlaceHolder = new Composite(composite, SWT.NONE);
        }

        // Create this tabs tab item.
        mTabItem = new CTabItem(parent, SWT.NONE);
        mTabItem.setData("name", "FunctionsTabItem"); //$NON-NLS-1$ //$NON-NLS-2$
        mTabItem.setText(UiMessages.FunctionsTab_Functions_label);
        mTabItem.setControl(composite);

        // This gives the tree about two thirds of the height and the help pane one third. It must
        // come after both sash children exist.
        composite.setWeights(new int[] {
                66, 33
        });

        functionsTree.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {

                TreeItem[] selections = functionsTree.getSelection();
                if (selections.length == 0)
                    return;

                // Help only for one item
                TreeItem item = selections[0];

                // Reselecting the item already shown skips rebuilding and reloading the same HTML.
                if (item == selectedItem)
                    return;

                selectedItem = item;

                // Update html content
                if (helpBrowser != null) {
                    // helpBrowser is null when the Browser could not be created; the selection is
                    // still tracked in that case.
                    helpBrowser.setText(buildItemHelp(item));
                }
            }
        });
    }

    /**
     * Must run after createWidgets, because the viewer wraps the functionsTree built there.
     */
    public void createViewers() {

        // Create the viewer
        mTreeViewer = new TreeViewer(functionsTree);
        mTreeViewer.setData("name", "FunctionsTreeViewer"); //$NON-NLS-1$ //$NON-NLS-2$
        // Only the top level is expanded when input is set, so categories appear but start
        // collapsed.
        mTreeViewer.setAutoExpandLevel(1);

        // Install the drag adapter
        Transfer[] transfers = new Transfer[] {
            LocalMapperTransfer.getInstance()
        };
        SourceTreeDragListener listener = new SourceTreeDragListener(mTreeViewer, mOpContext);
        // Entries can only be dragged as a link, carried by the mapper's local transfer type.
        mTreeViewer.addDragSupport(DND.DROP_LINK, transfers, listener);
    }

    public void installProviders() {

        // Set content provider
        mTreeViewer.setContentProvider(new FunctionsContentProvider());

        // Set label provider
        mTreeViewer.setLabelProvider(new FunctionsLabelProvider());
    }

    /**
     * Input is deliberately not set here; setTabActive supplies it on first activation.
     */
    public void installDefaultInputs() {
        //nothing here, deferred until setTabActive
    }

    public void postInit() {
        // nothing here
    }

    /**
     * Builds help text for a function entry.
     * 
     * @param item The help text tree item Object that is the selected.
     * @return HTML content for a help browser
     */
    private String buildItemHelp(TreeItem item) {

        StringBuffer buf = new StringBuffer(htmlBodyStart);

        // Category or a function?
        // Category is just a description and nothing else.
        if (item.getData() instanceof FunctionOrConstantCategory) {
            FunctionOrConstantCategory cat = (FunctionOrConstantCategory)item.getData();

            buf.append(cat.getDescription());
            buf.append(htmlBodyEnd);
            return buf.toString();
        }
        // Entry item
        FunctionOrConstantEntry entry = ((FunctionOrConstantEntry)item.getData());

        if (!entry.isHelpTextEmpty())
            buf.append(entry.getHelpText());

        // Template ?
        String drag = entry.getDragString();
        if (drag != null) {

            // The blank-line separator is added only when help text comes before the template.
            if (!entry.isHelpTextEmpty())
                buf.append("<br/><br/>"); //$NON-NLS-1$

            buf.append("<span style='font-weight:bold'>").append(UiMessages.FunctionsTab_Template_message).append("</span>"); //$NON-NLS-1$ //$NON-NLS-2$
            buf.append("<br/>"); //$NON-NLS-1$
            // Placeholder wrapping is applied to every entry except constructors.
            buf.append(formatTemplate(drag, !entry.isConstructor()));
        }

        // Return type
        if (entry.getReturnTypeString() != null) {

            buf.append("<br/>"); //$NON-NLS-1$

            buf.append("<span style='font-weight:bold'>").append(UiMessages.FunctionsTab_ReturnType_message).append( //$NON-NLS-1$
                    "</span>"); //$NON-NLS-1$
            buf.append("<br/>"); //$NON-NLS-1$
            buf.append("<code>").append(entry.getReturnTypeString()).append( //$NON-NLS-1$
                    "</code>"); //$NON-NLS-1$
        }

        // Add function example information, if available.
        if (entry.getExamples() != null) {
            FunctionOrConstantExample examples[] = entry.getExamples();
            for (int i = 0, ii = examples.length; i < ii; i++) {
                buf.append(buildExampleHelp(examples[i]));
            }
        }

        buf.append(htmlBodyEnd);
        return buf.toString();
    }

    /**
     * Renders a template as code. The text before the first '(' becomes the function name in blue.
     * For example, "concat(<<a>>, <<b>>)" gives a blue "concat", then "(<nobr><<a>></nobr>,
     * <nobr><<b>></nobr>)" when eliminateSpaces is set.
     */
    private String formatTemplate(String template, boolean eliminateSpaces) {

        // divide fn name and args
        int startIndex = template.indexOf('(');
        StringBuffer buf = new StringBuffer();
        if (startIndex != -1) {
            // Make fn name different color
            buf.append("<code style='color:blue'>").append( //$NON-NLS-1$
                    template.substring(0, startIndex)).append("</code>"); //$NON-NLS-1$
            buf.append("<code>"); //$NON-NLS-1$
        } else {
            buf.append("<code>"); //$NON-NLS-1$
            // With no '(' there is no name part, and -1 becomes 0, so the whole template is copied
            // from its start.
            startIndex++;
        }

        // Keep each <<...>> placeholder from being broken across lines
        if (eliminateSpaces) {
            int iii = 0;
            int ii = template.indexOf("<<", startIndex); //$NON-NLS-1$
            while (ii != -1) {
                buf.append(template.substring(startIndex, ii));
                buf.append("<nobr>"); //$NON-NLS-1$
                iii = template.indexOf(">>", ii); //$NON-NLS-1$
                buf.append(template.substring(ii, iii + 2));
                buf.append("</nobr>"); //$NON-NLS-1$
                // Scanning resumes right after the closing ">>", so text between placeholders is
                // copied unchanged.
                startIndex = iii + 2;
                ii = template.indexOf("<<", startIndex); //$NON-NLS-1$
            }
        }

        // This copies whatever follows the last placeholder, or the whole argument part when
        // eliminateSpaces is false.
        buf.append(template.substring(startIndex));
        buf.append("</code>"); //$NON-NLS-1$
        return buf.toString();
    }

    /**
     * Format function example info into a string.
     * 
     * @param ex Example data
     * @return Formatted string
     */
    private String buildExampleHelp(FunctionOrConstantExample ex) {

        StringBuffer buf = new StringBuffer();
        // Example code
        buf.append("<br/><br/>"); //$NON-NLS-1$
        buf.append("<span style='font-weight:bold;'>").append(UiMessages.FunctionsTab_Example_message).append("</span>"); //$NON-NLS-1$ //$NON-NLS-2$
        buf.append("<br/>"); //$NON-NLS-1$
        // Example input is formatted without placeholder wrapping. The result section is added
        // only when mResult is non-null.
        buf.append(formatTemplate(ex.mInput, false)).append("<br/>"); //$NON-NLS-1$
        // Return code
        if (ex.mResult != null) {
            buf.append("<span style='font-weight:bold'>").append(UiMessages.FunctionsTab_Returns_message).append("</span>"); //$NON-NLS-1$ //$NON-NLS-2$
            buf.append("<br/>"); //$NON-NLS-1$
            buf.append("<code>").append(ex.mResult).append("</code>"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return buf.toString();
    }

    public void setFocus() {
        functionsTree.setFocus();
    }
}
