package com.tibco.xml.mapperui.tabs;

import com.tibco.xml.mappermodel.func.FunctionOrConstantCategory;
import com.tibco.xml.mappermodel.func.FunctionOrConstantEntry;
import com.tibco.xml.mapperui.resources.UiMessages;

import org.eclipse.core.text.StringMatcher;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Manages the left side user interface which has filter,tree view, and tab adapter functions.
 */
public class LeftSide {

    /**
     * The header holder's height hint is set to this value, so the label header and the filter bar
     * occupy the same height.
     */
    protected static final int HEADER_HEIGHT = 23;

    protected static final Font HEADER_FONT = JFaceResources.getFontRegistry().get(JFaceResources.DEFAULT_FONT);

    private Composite leftPane;

    protected DataSourceTab mDataSourceTab;
    
    private ConstantsTab constantsTab;
    
    private FunctionsTab functionsTab;

    private LeftPanel activePanel;

    private Composite headerHolder;
    private StackLayout headerLayout;
    private Composite headerArea;
    private Label headerLabel;
    private String sourceHeaderText;

    private Composite filterComposite;
    private Label filterLabel;
    private Text filterField;

    private TreeViewer filteredViewer;
    private ViewerFilter treeFilter;
    private StringMatcher filterMatcher;
    private String lastFilterText;
    private TimeOutTimer filterTimer;

    /**
     * @return True if the source tab panel is active.
     */
    protected boolean isDataTabActive() {
        return activePanel instanceof DataSourceTab;
    }

    /**
     * Set header text for the data tab.
     * 
     * @param header Text string.
     */
    protected void setSourceHeader(String header) {
        // A header equal to this marker string is ignored. The label is also left untouched when
        // the text has not changed.
        if (!header.equals("XXXXX")) { //$NON-NLS-1$
            if (!header.equals(sourceHeaderText)) {
                sourceHeaderText = header;
                headerLabel.setText(sourceHeaderText);
            }
        }
    }

    /**
     * Initialize the left side tab panels.
     * 
     * @param composite Parent container.
     * @param style Style of container as per SWT requirements.
     * @param oContext operation context.
     * @param sourceHeader the name of the source (data tab).
     * @return The tab folder holding the left side tabs.
     */
    protected CTabFolder initLeftSide(Composite composite, int style, IOperationContext oContext, String sourceHeader) {

        // Defaults to "" because createHeaderArea passes this straight to Label.setText, and SWT
        // rejects null there.
        sourceHeaderText = (sourceHeader != null) ? sourceHeader : ""; //$NON-NLS-1$

        // Create the left panels
        mDataSourceTab = new DataSourceTab(oContext);
        constantsTab = new ConstantsTab(oContext);
        functionsTab = new FunctionsTab(oContext);
        
        // top level layout container
        leftPane = new Composite(composite, SWT.NONE);
        leftPane.setData("name", "leftPane"); //$NON-NLS-1$ //$NON-NLS-2$
        GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(leftPane);
        GridDataFactory.fillDefaults().applyTo(leftPane);

        // header and filter
        createHeaderArea(leftPane);

        // tabs
        int tabStyle = style | SWT.BORDER;
        // The tab folder is created after the header area, so in the grid layout it sits below the
        // header.
        CTabFolder tabFolder = new CTabFolder(leftPane, tabStyle);
        tabFolder.setData("name", "leftTabFolder"); //$NON-NLS-1$ //$NON-NLS-2$
        GridDataFactory.fillDefaults().grab(true, true).applyTo(tabFolder);

        // Track which tab becomes active
        tabFolder.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // e.item is the CTabItem that was clicked; items that belong to none of the three
                // panels are ignored.
                setActiveLeftSideTabPanel((CTabItem)e.item);
            }
        });

        // Create the tab widgets
        mDataSourceTab.createWidgets(tabFolder);
        functionsTab.createWidgets(tabFolder);
        constantsTab.createWidgets(tabFolder);
        // A programmatic setSelection sends no selection event, so setActiveLeftSideTabPanel does
        // not run for this initial tab.
        tabFolder.setSelection(mDataSourceTab.getTabItem());

        // Create the viewers
        mDataSourceTab.createViewers();
        functionsTab.createViewers();
        constantsTab.createViewers();

        // Content and label providers
        mDataSourceTab.installProviders();
        functionsTab.installProviders();
        constantsTab.installProviders();

        // Input
        mDataSourceTab.installDefaultInputs();
        functionsTab.installDefaultInputs();
        constantsTab.installDefaultInputs();

        // Post init
        mDataSourceTab.postInit();
        functionsTab.postInit();
        constantsTab.postInit();
        
        return tabFolder;
    }

    /**
     * Set active tab panels.
     * 
     * @param tabItem Tab panel clicked within the tab container.
     */
    protected void setActiveLeftSideTabPanel(CTabItem tabItem) {

        TabPanel tabPanel = null;

        if (mDataSourceTab.getTabItem() == tabItem) {
            tabPanel = mDataSourceTab;
        } else if (constantsTab.getTabItem() == tabItem) {
            tabPanel = constantsTab;
        } else if (functionsTab.getTabItem() == tabItem) {
            tabPanel = functionsTab;
        } else {
            return;
        }

        activePanel = (LeftPanel)tabPanel;
        
        // This runs before activePanel's viewer is picked up by applyFilter, so the filter is
        // removed from the viewer it was added to, the one from the previous tab.
        clearFilter();

        // The data and constants tabs show the label header; the functions tab shows the filter
        // bar instead.
        if (activePanel instanceof DataSourceTab || activePanel instanceof ConstantsTab) {
            headerLayout.topControl = headerArea;
        } else {
            headerLayout.topControl = filterComposite;
        }
        // A StackLayout only shows a new topControl after layout() is called.
        headerHolder.layout();

        tabPanel.setTabActive();
    }

    /**
     * Apply filter to the panel viewers.
     */
    private void applyFilter() {
        // The viewer is re-read on each call, so the filter is added to whichever panel is active.
        filteredViewer = activePanel.getTreeViewer();

        String filterText = filterField.getText();
        // An unchanged text is skipped, so a key release that edits nothing (a Shift, say) does
        // not refresh. clearFilter resets lastFilterText to null so the next call always proceeds.
        if (filterText.equals(lastFilterText))
            return;

        lastFilterText = filterText;

        if (filterText.length() > 0) {
            boolean hasLiteral = false;
            for (int ii = 0; ii < filterText.length(); ii++) {
                char c = filterText.charAt(ii);
                if (c != '?') {
                    hasLiteral = true;
                    break;
                }
            }
            // Append a trailing wildcard unless the filter consists only of '?'s
            String tail = hasLiteral ? "*" : ""; //$NON-NLS-1$ //$NON-NLS-2$
            filterMatcher = new StringMatcher(filterText + tail, true, false);
            // The filter is added once and later filter changes only refresh, because select reads
            // the current filterMatcher.
            if (treeFilter == null) {
                treeFilter = new ViewerFilter() {
                    @Override
                    public boolean select(Viewer viewer, Object parentElement, Object element) {
                        // A category stays visible when any of its entries matches, even if its
                        // own label does not match.
                        if (element instanceof FunctionOrConstantCategory) {
                            FunctionOrConstantEntry children[] = ((FunctionOrConstantCategory)element).getEntryArray();
                            for (int i = 0; i < children.length; i++) {
                                FunctionOrConstantEntry child = children[i];
                                if (filterMatcher.match(child.getDisplayLabel())) {
                                    return true;
                                }
                            }
                            return false;
                        }
                        // Every element that is not a category is treated as a
                        // FunctionOrConstantEntry.
                        return filterMatcher.match(((FunctionOrConstantEntry)element).getDisplayLabel());
                    }
                };
                filteredViewer.addFilter(treeFilter);
            } else {
                filteredViewer.refresh();
            }
            // Expand the tree so the matches are visible
            if (!filterText.equals("*")) { //$NON-NLS-1$
                filteredViewer.expandAll();
            }
        } else {
            if (treeFilter != null) {
                clearFilter();
            }
        }
    }

    /**
     * Reset filter.
     */
    private void clearFilter() {
        filterField.setText(""); //$NON-NLS-1$
        lastFilterText = null;
        if (treeFilter != null) {
            filteredViewer.removeFilter(treeFilter);
            treeFilter = null;
            // Collapsing undoes the expandAll done while the filter was active.
            filteredViewer.collapseAll();
        }
    }

    /**
     * Create widgets for the left header area. The header also contains the filter elements.
     * 
     * @param container Parent composite.
     */
    private void createHeaderArea(Composite container) {

        headerHolder = new Composite(container, SWT.NONE);
        headerLayout = new StackLayout();
        headerHolder.setLayout(headerLayout);

        // The holder grabs width but not height, so the tab folder below gets all the remaining
        // vertical space.
        GridDataFactory.fillDefaults().hint(SWT.DEFAULT, HEADER_HEIGHT).grab(true, false).applyTo(headerHolder);

        // Header for 'Data' tab
        headerArea = new Composite(headerHolder, SWT.NONE);
        GridLayoutFactory.fillDefaults().margins(10, 0).applyTo(headerArea);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(headerArea);

        headerLabel = new Label(headerArea, SWT.LEFT);
        headerLabel.setData("name", "headerLabel"); //$NON-NLS-1$ //$NON-NLS-2$
        headerLabel.setText(sourceHeaderText);
        headerLabel.setFont(HEADER_FONT);
        GridDataFactory.fillDefaults().grab(true, true).align(SWT.FILL, SWT.CENTER).applyTo(headerLabel);

        // Header for 'Filter Tree' bar
        filterComposite = new Composite(headerHolder, SWT.NONE);
        GridLayoutFactory.fillDefaults().numColumns(2).margins(10, 0).applyTo(filterComposite);
        GridDataFactory.fillDefaults().applyTo(filterComposite);

        // filter label
        filterLabel = new Label(filterComposite, SWT.RIGHT);
        filterLabel.setText(UiMessages.Filter_label);

        filterField = new Text(filterComposite, SWT.BORDER | SWT.SINGLE);
        filterField.setData("name", "filterField"); //$NON-NLS-1$ //$NON-NLS-2$
        GridDataFactory.fillDefaults().grab(true, true).align(SWT.FILL, SWT.CENTER).applyTo(filterField);

        filterField.addKeyListener(new KeyListener() {

            @Override
            public void keyPressed(KeyEvent ke) {

            }

            @Override
            public void keyReleased(KeyEvent ke) {

                // Rapid typing shouldn't lead to all the work of a refresh,
                // that's why we have a timer
                if (ke.keyCode == SWT.ARROW_DOWN) {
                    functionsTab.setFocus();
                } else {
                    if (filterTimer == null) {
                        // The timer is created lazily once and reused. Restarting it on every key
                        // release means applyFilter runs only after typing pauses for the timer's
                        // period.
                        filterTimer = new TimeOutTimer(500) {
                            @Override
                            public void doThis() {
                                applyFilter();
                            }
                        };
                    }
                    filterTimer.startOrRestart();
                }
            }
        });
    }
}
