/*
 * Shows the changes proposed by the mapper model's fixer analysis and lets the user tick which
 * ones to apply. The constructor runs runFixerAnalysis(true) and keeps the change list, and
 * createDialogArea builds a vertical toolbar beside a three-column table for the fix checkbox, the
 * severity colour and the details. loadRows wraps each change in a RepairRow whose applicable flag
 * comes from canApply, and only applicable rows can be ticked. Selecting a row moves the operation
 * context to the target node of that change's binding. On OK, every change gets doApply set to
 * applicable and selected, and if none is set, getChangeList returns null from then on.
 */
package com.tibco.xml.mapperui.repair;

import com.tibco.xml.mappermodel.primary.IMapperModelForUI;
import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.exports.MapperUIPlugin;
import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.ErrorLevel;
import com.tibco.xml.xmodel.VocalRuntimeException;
import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.fix.BindingFixerChange;
import com.tibco.xml.xmodel.bind.fix.BindingFixerChangeList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.PlatformUI;

public class RepairDialog extends Dialog {
    // row data 
    private class RepairRow {
        /**
         * True when the user has ticked the row; it only counts together with applicable.
         */
        public boolean selected;
        /**
         * Result of change.canApply(), which controls whether the row can be ticked and whether it
         * shows a checkbox.
         */
        public boolean applicable;
        public BindingFixerChange change;
    }
    
    /**
     * Column 0 shows a checkbox image, column 1 only a background colour, and column 2 the change
     * message.
     */
    private class RowLabelProvider extends LabelProvider implements 
            ITableLabelProvider, 
            ITableColorProvider {
        
        /**
         * Returning false means property updates never relabel a row, so the code calls refresh()
         * after each change instead.
         */
        public boolean isLabelProperty(Object element,
                String property) {
            return false;
        }

        public Image getColumnImage(Object element,
                int columnIndex) {
            RepairRow row = (RepairRow)element;

            // Rows that can't be applied, and every row in a read-only context, show no checkbox
            // image.
            if (columnIndex != 0 || row.applicable == false || context.isReadOnly()) {
                return null;
            } else {
                return MapperUIPlugin.getImage(row.selected ? "checked" : "unchecked");
            }
        }

        public String getColumnText(Object element,
                int columnIndex) {
            if (columnIndex != 2) {
                return null;
            } else {
                RepairRow row = (RepairRow)element;
                return row.change.getMessage();
            }
        }

        /**
         * Severity is shown only as colour: yellow for WARNING, green for OPT and red for any
         * other level.
         */
        public Color getBackground(Object element,
                int columnIndex) {
            if (columnIndex != 1) {
                return null;
            } else {
                BindingFixerChange change = ((RepairRow)element).change;
                if (change.getFixerErrorLevel() == ErrorLevel.WARNING) {
                    return warningColor;
                } else if (change.getFixerErrorLevel() == ErrorLevel.OPT) {
                    return optColor;
                } else {
                    return defaultColor;
                }
            }
        }

        public Color getForeground(Object element, int columnIndex) {
            return null;
        }
    }

    /**
     * Property names are the column titles given to setColumnProperties, so columnTitles[0]
     * identifies the fix column.
     */
    private class RowCellModifier implements ICellModifier {
        public boolean canModify(Object element, String property) {
            if (property.equals(columnTitles[0])) {
                return ((RepairRow)element).applicable;
            } else {
                return false;
            }
        }

        public Object getValue(Object element, String property) {
            if (property.equals(columnTitles[0])) {
                RepairRow row = (RepairRow)element;
                return new Boolean(row.selected);
            } else {
                return null;
            }
        }

        public void modify(Object element, String property,
                Object value) {
            if (property.equals(columnTitles[0])) {
                // JFace passes the TableItem here, not the row, so the row is read from the item's
                // data.
                TableItem item = (TableItem)element;
                RepairRow row = (RepairRow)item.getData();
                row.selected = ((Boolean)value).booleanValue();
                // Refreshing redraws the checked or unchecked image for the new value.
                repairViewer.refresh();
            }
        }
    }

    /**
     * Holds whatever list is set as the viewer input and returns it as an array.
     */
    private class RowContentProvider implements IStructuredContentProvider {
        private List rows;

        public Object[] getElements(Object inputElement) {
            return rows.toArray();
        }

        public void dispose() {
        }

        public void inputChanged(Viewer viewer, Object oldInput,
                Object newInput) {
            rows = (List)newInput;
        }
        
    }
    
    /**
     * System colours are fetched from the workbench display when the class loads, so a workbench
     * must be running by then; system colours are not disposed.
     */
    private static final Color defaultColor = 
        PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_RED);
    private static final Color optColor = 
        PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_GREEN);
    private static final Color warningColor = 
        PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_YELLOW);
    
    /**
     * The titles are also the column properties, and their order must match column indices 0 to 2
     * used by the providers.
     */
    private static final String[] columnTitles = {
        UiMessages.RepairDlgFix_label,
        UiMessages.RepairDlgSeverity_label,
        UiMessages.RepairDlgDetails_label};

    private IOperationContext context;
    private IMapperModelForUI mapperModel;
    private BindingFixerChangeList changeList;
    private List<RepairRow> rows;
    private Table repairTable;
    private TableViewer repairViewer;


    /**
     * The analysis runs when the dialog is built. A RuntimeException is passed to
     * VocalRuntimeException.handleException, and changeList stays null.
     */
    public RepairDialog(Shell parentShell,
            IOperationContext context) {
        super(parentShell);
        this.context = context;
        mapperModel = context.getModel();
        setShellStyle(getShellStyle() | SWT.RESIZE);
        try {
            changeList = mapperModel.runFixerAnalysis(true);
        } catch (RuntimeException ex) {
            VocalRuntimeException.handleException(ex);
        }
    }

    /**
     * After OK, this returns null if no row was both applicable and ticked; otherwise it returns
     * the list with each change's doApply flag set.
     */
    public BindingFixerChangeList getChangeList() {
        return changeList;
    }

    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite)super.createDialogArea(parent);
        Composite tableArea = new Composite(composite, SWT.NONE);
        // Two columns, with the toolbar on the left and the table filling the rest.
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(tableArea);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(tableArea);
        
        createToolBar(tableArea);
        createTable(tableArea);
        // The viewer wraps the table built just before, so createTable has to come first.
        repairViewer = new TableViewer(repairTable);
        repairViewer.setUseHashlookup(true);
        repairViewer.setColumnProperties(columnTitles);
        
        // Only the fix column has an editor, a checkbox; the other two columns are read-only.
        CellEditor editors[] = new CellEditor[columnTitles.length];
        editors[0] = new CheckboxCellEditor(repairTable);
        editors[1] = null;//This is not editable
        editors[2] = null;
        
        repairViewer.setCellEditors(editors);
        repairViewer.setCellModifier(new RowCellModifier());
        repairViewer.setContentProvider(new RowContentProvider());
        repairViewer.setLabelProvider(new RowLabelProvider());
        repairViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
         		// The table index is used directly into rows, which assumes the table shows rows
         		// in list order with no sorting or filtering.
         		int selectionIndex = repairTable.getSelectionIndex();
        		Binding b = rows.get(selectionIndex).change.getTemplateReport().getBinding();
        		TargetNode targetNode = mapperModel.getTargetForBinding(b);
        		// If the binding has no target node, the context is left unchanged.
        		if (targetNode == null) {
        			return;
        		} 
            	context.setTargetNode(targetNode, false);
            }
        });
        
        getShell().setText(UiMessages.RepairDlgCheckAndRepair_title);
        getShell().setData("name", "RepairDialog");
        
        // Rows are loaded only after the providers are in place, so setInput can render them.
        loadRows();
        repairTable.setFocus();
        
        return composite;
    }
    
    private void createToolBar(Composite parent) {
        Action selectAllAction = new Action() {
            // Ticks only applicable rows: applicable flags [true, false] give selected [true,
            // false].
            public void run() {
                List rowList = (List)repairViewer.getInput();
                int numRows = rowList.size();
                for (int i = 0; i < numRows; ++i) {
                    RepairRow row = (RepairRow)rowList.get(i);
                    row.selected = row.applicable;
                }
                repairViewer.refresh();
            }
        };
        selectAllAction.setImageDescriptor(MapperUIPlugin.getImageDescriptor("selectall"));
        selectAllAction.setToolTipText(UiMessages.RepairDlgSelectAllErrors_tooltip);
        selectAllAction.setId("SelectAllAction");
        
        Action deSelectAllAction = new Action() {
            public void run() {
                List rowList = (List)repairViewer.getInput();
                int numRows = rowList.size();
                for (int i = 0; i < numRows; ++i) {
                    RepairRow row = (RepairRow)rowList.get(i);
                    row.selected = false;
                }
                repairViewer.refresh();
            }
        };
        deSelectAllAction.setImageDescriptor(MapperUIPlugin.getImageDescriptor("deselectall"));
        deSelectAllAction.setToolTipText(UiMessages.RepairDlgDeselectErrors_tooltip);
        deSelectAllAction.setId("DeselectAllAction");
        
        // Flat vertical toolbar holding the select-all and deselect-all actions.
        ToolBarManager manager = new ToolBarManager(SWT.FLAT | SWT.VERTICAL);
        ToolBar toolBar = manager.createControl(parent);
        toolBar.setData("name", "repairToolbar");
        GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.BEGINNING).applyTo(toolBar);
    
        manager.add(selectAllAction);
        manager.add(deSelectAllAction);
        manager.update(true);
                    
    }
    
    private void createTable(Composite parent) {
        repairTable = new Table(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER
                | SWT.HIDE_SELECTION | SWT.FULL_SELECTION);
        repairTable.setData("name", "repairTable");
        GridLayoutFactory.fillDefaults().applyTo(repairTable);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(repairTable);
        repairTable.setLinesVisible(true);
        repairTable.setHeaderVisible(true);
        
        // Column indices here must match those checked in RowLabelProvider and RowCellModifier.
        TableColumn tc0 = new TableColumn(repairTable, SWT.CENTER, 0);
        tc0.setText(columnTitles[0]);
        tc0.setWidth(40);

        TableColumn tc1 = new TableColumn(repairTable, SWT.CENTER, 1);
        tc1.setText(columnTitles[1]);
        tc1.setWidth(80);

        TableColumn tc2 = new TableColumn(repairTable, SWT.LEFT, 2);
        tc2.setText(columnTitles[2]);
        tc2.setWidth(600);    

        repairTable.setHeaderVisible(true);
    }
    
    /**
     * Builds one unticked row per change, in change-list order, which the selection listener's
     * index lookup relies on.
     */
    private void loadRows() {
        int numRows = changeList.size();
        rows = new ArrayList<RepairRow>(numRows);
        for (int i = 0; i < numRows; ++i) {
            RepairRow row = new RepairRow();
            row.change = changeList.getChange(i);
            row.applicable = row.change.canApply();
            row.selected = false;
            rows.add(row);
        }
        repairViewer.setInput(rows);
    }

    /**
     * Every row's doApply is written, false included. For example, rows (applicable, selected) =
     * (true, true), (false, true), (true, false) give doApply true, false, false, and needsRefresh
     * becomes true.
     */
    protected void okPressed() {
        boolean needsRefresh = false;
        for (Iterator iter = rows.iterator(); iter.hasNext();) {
            RepairRow row = (RepairRow)iter.next();
            boolean doApply = row.applicable && row.selected;
            if (doApply) {
                needsRefresh = true;
            }

            row.change.setDoApply(doApply);
        }
        
        // When nothing is to be applied, the list is dropped so getChangeList returns null.
        if (!needsRefresh) {
            changeList = null;
        }
        super.okPressed();
    }
}
