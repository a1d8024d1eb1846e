/*
 * Builds the function list of the wizard page: a sorted, scrollable table with Add and Remove
 * buttons, whose input is a CustomFunctions model. Button index 0 adds a function and index 1
 * removes the selected one. After either change the table is refreshed, a row is reselected and
 * the linked parameter table is refreshed as well. A selection listener keeps Remove disabled for
 * read-only functions. Callers must pass the parameter viewer through setParameterTableViewer
 * before any button is pressed, and must build the widgets with createControl, which starts with
 * Remove disabled.
 */
package com.tibco.xml.cxf.wizard;

import com.tibco.xml.cxf.resources.Messages;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.pde.internal.ui.parts.StructuredViewerPart;
import org.eclipse.pde.internal.ui.util.SWTUtil;
import org.eclipse.pde.internal.ui.wizards.ListUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class FunctionWizardTablePart extends StructuredViewerPart {
	private String labelText;
	
	/**
	 * Viewer of the linked parameter table; it is refreshed after every add or remove so it
	 * reflects the changed function list.
	 */
	private TableViewer parameterTableViewer;
	
	public FunctionWizardTablePart(String labelText) {
		// The label order fixes the button indices used below: 0 is Add, 1 is Remove.
		super(new String[] {Messages.CreationWizardPageAddButton_label, Messages.CreationWizardPageRemoveButton_label});
		this.labelText = labelText;
	}
	
	
	public void setParameterTableViewer(TableViewer parameterTableViewer) {
		this.parameterTableViewer = parameterTableViewer;
	}

	@Override
	protected StructuredViewer createStructuredViewer(Composite parent,
			int style, FormToolkit toolkit) {
		style |= SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL;
		// With no toolkit, as createControl passes, the table gets a plain SWT border.
		int borderStyle = toolkit == null ? SWT.BORDER : toolkit.getBorderStyle();
		Table table = new Table(parent, style | borderStyle);
		
		TableViewer tableViewer = new TableViewer(table);
		tableViewer.setComparator(ListUtil.NAME_COMPARATOR);
		// if the selection changes, enable the remove button only for editable functions
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent e) {
				// Only the first selected element counts; an empty selection gives null, which
				// leaves the Remove button as it was.
				Object obj = ((IStructuredSelection)e.getSelection()).getFirstElement();
				Function selFunction = (Function) obj;
				// check if the selection is null - possible error
				if (selFunction != null){
					if (selFunction.isReadOnly()) {
						// read only functions can't be removed
						setButtonEnabled(1, false);
					}
					else {
						setButtonEnabled(1, true);
					}
				}
			}
		});
		
		return tableViewer;
	}
	
	@Override
	protected void buttonSelected(Button button, int index) {
		TableViewer tableViewer = getTableViewer();
		// The viewer input must be a CustomFunctions; add and remove change that model directly
		// and the viewer is then refreshed from it.
		CustomFunctions functions = (CustomFunctions) tableViewer.getInput();
		
		if (index == 0) {
			// add a new function
			Function function = functions.addFunction();
			tableViewer.refresh();
			// Selecting the new function fires the selection listener above, so Remove is enabled
			// unless the new function is read-only.
			tableViewer.setSelection(new StructuredSelection(function));
			
			// refresh the parameter table
			parameterTableViewer.refresh();
		}
		else if (index == 1) {
			int selectionIndex = tableViewer.getTable().getSelectionIndex();
			// No row is selected, so Remove does nothing.
			if (selectionIndex == -1)
				return;
			functions.removeFunction((Function)tableViewer.getElementAt(selectionIndex));
			tableViewer.refresh();
			
			int itemsRemaining = functions.getFunctionList().size();
			// Keeps the same position but clamps it to the last remaining item: removing index 2
			// of 3 functions leaves 2, so index 1 is selected. Removing the only function gives -1
			// and nothing is selected.
			if (selectionIndex >= itemsRemaining)
				selectionIndex = itemsRemaining - 1;
			if(selectionIndex >= 0){
				Function function = functions.getFunctionList().get(selectionIndex);
				tableViewer.setSelection(new StructuredSelection(function));
			}
			
			// refresh the parameter table
			parameterTableViewer.refresh();
		}

	}
	
	@Override
	protected void createMainLabel(Composite parent, int span, FormToolkit toolkit) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(labelText);
		GridData gd = new GridData();
		gd.horizontalSpan = span;
		label.setLayoutData(gd);
		
	}
	
	@Override
	protected Button createButton(Composite parent, String label, int style,
			FormToolkit toolkit) {
		Button button = super.createButton(parent, label, style, toolkit);
		SWTUtil.setButtonDimensionHint(button);
		return button;
	}
	
	public void createControl(Composite parent) {
		createControl(parent, 4, 3, null);
		// disable the remove button because there's no initial selection
		setButtonEnabled(1, false); 
	}	
	
	public TableViewer getTableViewer() {
        // createStructuredViewer always returns a TableViewer, so the cast from the base part's
        // viewer holds.
        return (TableViewer) getViewer();
    }
}
