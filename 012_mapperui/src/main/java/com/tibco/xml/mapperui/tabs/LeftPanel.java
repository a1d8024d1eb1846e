package com.tibco.xml.mapperui.tabs;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * Abstract super class for LeftSide panels found within the tab folders left side.
 */
public abstract class LeftPanel extends TabPanel {

    /**
     * Tree viewer associated with this panel.
     */
    protected TreeViewer mTreeViewer;

    /**
     * mTreeViewer stays null until the subclass's createViewers assigns it.
     */
    public LeftPanel(IOperationContext oContext) {
        super(oContext);
    }

    /**
     * @return Associated tree viewer panel with this tab.
     */
    public TreeViewer getTreeViewer() {
        return mTreeViewer;
    }
}
