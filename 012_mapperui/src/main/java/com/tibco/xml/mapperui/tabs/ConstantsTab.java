/*
 * Provides the left-panel tab that shows constants as a tree, from which items can be dragged.
 * Setup runs in dependent steps: createWidgets builds the tree and tab item, and createViewers
 * wraps that tree in a TreeViewer with drag support. Then installProviders attaches the content
 * and label providers, and postInit adds hover text. The viewer's input is not set until
 * setTabActive is first called, so the tree is filled only when the tab is first activated.
 */
package com.tibco.xml.mapperui.tabs;

import com.tibco.xml.mappermodel.func.FunctionOrConstantCategory;
import com.tibco.xml.mappermodel.func.FunctionOrConstantEntry;
import com.tibco.xml.mapperui.dnd.LocalMapperTransfer;
import com.tibco.xml.mapperui.dnd.SourceTreeDragListener;
import com.tibco.xml.mapperui.provider.ConstantsContentProvider;
import com.tibco.xml.mapperui.provider.ConstantsLabelProvider;
import com.tibco.xml.mapperui.resources.UiMessages;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class ConstantsTab extends LeftPanel {
    /**
     * Stays true until the first activation, so the input is set only once and later activations
     * leave the tree as it is.
     */
    private boolean inputPending = true;

    /**
     * With level 1, the top-level items appear without being expanded.
     */
    private static final int AUTO_EXPAND_LEVEL = 1;

    private Tree constantsTree;

    public ConstantsTab(IOperationContext opContext) {
        super(opContext);
    }

    @Override
    public void setTabActive() {
    		if (inputPending) {
    			 // Note: put in some objects if you want to make root elements
	            this.mTreeViewer.setInput("default");
	            inputPending = false;
    		}
    }
    
    public void createWidgets(CTabFolder tabFolder) {
        constantsTree = new Tree(tabFolder, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
        constantsTree.setData("name", "ConstantsTree");
        constantsTree.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

        mTabItem = new CTabItem(tabFolder, SWT.NONE);
        mTabItem.setData("name", "ConstantsTabItem");
        mTabItem.setControl(constantsTree);
        mTabItem.setText(UiMessages.ConstantsTab_Constants_label);
    }

    public void createViewers() {
        mTreeViewer = new TreeViewer(constantsTree);
        mTreeViewer.setData("name", "ConstantsTreeViewer");
        mTreeViewer.setAutoExpandLevel(AUTO_EXPAND_LEVEL);

        Transfer[] dragTypes = new Transfer[] { LocalMapperTransfer.getInstance() };
        SourceTreeDragListener listener = new SourceTreeDragListener(mTreeViewer, mOpContext);
        // Drags offer only the link operation and carry their data through LocalMapperTransfer.
        mTreeViewer.addDragSupport(DND.DROP_LINK, dragTypes, listener);
    }

    public void installProviders() {
        mTreeViewer.setContentProvider(new ConstantsContentProvider());
        mTreeViewer.setLabelProvider(new ConstantsLabelProvider(mTreeViewer));
    }

    public void installDefaultInputs() {
        // nothing
    }

    public void postInit() {
        installHoverInfo();
    }

    private void installHoverInfo() {
        new TreeHoverInfoDisplayer(constantsTree) {
            @Override
            public String getInfoForItem(TreeItem item) {
                String desc;
                // Tree data is expected to be either an entry, shown with its help text, or a
                // category, shown with its description. Any other data type fails the cast in the
                // else branch.
                if (item.getData() instanceof FunctionOrConstantEntry) {
                    desc = ((FunctionOrConstantEntry) item.getData()).getHelpText();
                } else {
                    desc = ((FunctionOrConstantCategory) item.getData()).getDescription();
                }
                return desc;
            }
        };
    }
}
