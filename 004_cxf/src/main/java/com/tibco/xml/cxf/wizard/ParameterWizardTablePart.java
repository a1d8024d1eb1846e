/*
 * Shows the parameters of the function selected in the function table and lets the user add or
 * remove them. createControl registers this part as a selection listener on the function viewer,
 * so each function selection enables or disables Add and Remove and preselects the first
 * parameter. Button presses act on the first selected function, change the CustomFunctions model
 * held as this viewer's input, then refresh and reselect a row. createControl must run before any
 * button press, since the function part reference is stored there.
 */
package com.tibco.xml.cxf.wizard;

import com.tibco.xml.cxf.resources.Messages;

import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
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

public class ParameterWizardTablePart extends StructuredViewerPart implements ISelectionChangedListener {
	private String labelText;
	/**
	 * Set in createControl; its current selection decides which function the buttons change.
	 */
	private FunctionWizardTablePart functionTablePart;
	
	public ParameterWizardTablePart(String labelText) {
		super(new String[] {Messages.CreationWizardPageAddButton_label, Messages.CreationWizardPageRemoveButton_label});
		this.labelText = labelText;
	}

	@Override
	protected StructuredViewer createStructuredViewer(Composite parent, int style,
			FormToolkit toolkit) {
		style |= SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL;
		int borderStyle = toolkit == null ? SWT.BORDER : toolkit.getBorderStyle();
		Table table = new Table(parent, style | borderStyle);
		
		TableViewer tableViewer = new TableViewer(table);
		// Sorted by the same name comparator as the function table.
		tableViewer.setComparator(ListUtil.NAME_COMPARATOR);
		return tableViewer;
	}
	
	@Override
	protected void buttonSelected(Button button, int index) {
		ISelection selection = functionTablePart.getTableViewer().getSelection();
		// An empty selection means no function is chosen, so both buttons are no-ops.
		if (selection.isEmpty() || !(selection instanceof StructuredSelection))
			// nothing selected, can't do anything
			return;
		
		TableViewer tableViewer = this.getTableViewer();
		CustomFunctions functions = (CustomFunctions)this.getTableViewer().getInput();

		// Only the first selected function is used.
		Function selFunction = (Function)((StructuredSelection)selection).getFirstElement();
		
		if (index == 0) {
			// add a new parameter
			Parameter newParameter = functions.addFunctionParameter(selFunction);
			tableViewer.refresh();
			tableViewer.setSelection(new StructuredSelection(newParameter));
			
			// there is at least 1 parameter, can safely enable the remove button
			enableRemoveButton();
		}
		else if (index == 1) {
			int selectionIndex = tableViewer.getTable().getSelectionIndex();
			// With no parameter row selected, Remove does nothing.
			if (selectionIndex == -1)
				return;
			functions.removeParameter(selFunction, (Parameter)tableViewer.getElementAt(selectionIndex));
			tableViewer.refresh();
			
			int itemsRemaining = selFunction.getParameters().size();
			// The selection stays at the same position, clamped to the last parameter: removing
			// index 3 of 4 leaves 3, so index 2 is selected. Removing the only parameter gives -1,
			// so Remove is disabled.
			if (selectionIndex >= itemsRemaining)
				selectionIndex = itemsRemaining - 1;
			if(selectionIndex >= 0){
				Parameter parameter = selFunction.getParameters().get(selectionIndex);
				tableViewer.setSelection(new StructuredSelection(parameter));
				// there is at least 1 parameter, can safely enable the remove button
				enableRemoveButton();
			}
			else
				disableRemoveButton();
			
		}
	}

	// Called when there is a selection change on the function part
	// Update the parameter part to reflect that
	public void selectionChanged(SelectionChangedEvent e) {
		ISelection selection = e.getSelection();
		if (selection.isEmpty())  {
			// selection is empty, disable the parameter buttons
			disableAddButton();
			disableRemoveButton();
		}
		else {
			// refresh the parameter part
			this.getViewer().refresh();
			
			// need to cast to Function
			Function selFunction = (Function)((StructuredSelection)selection).getFirstElement();
			// The rows were rebuilt above for the new function, which lets its first parameter be
			// found and selected below.
			List parameters = selFunction.getParameters();
			
			// Read-only functions get neither button, even when they have parameters.
			if (selFunction.isReadOnly()){
				disableRemoveButton();
				disableAddButton();
			}
			else if (parameters.size() > 0) {
				enableAddButton();
				enableRemoveButton();
				// having at least 1 thing to be selected, by default select the first one
				Parameter defaultSel =  (Parameter)parameters.get(0);
				this.getViewer().setSelection(new StructuredSelection(defaultSel));
			}
			else {
				enableAddButton();
				// by default the remove button is disabled if no selection is made
				disableRemoveButton();
			}						
		}
	}

	public void createControl(Composite parent, FunctionWizardTablePart functionTablePart) {
		this.functionTablePart = functionTablePart;
		// listen to the selection changes on the function TableViewer
		this.functionTablePart.getViewer().addSelectionChangedListener(this);
		// Registering first means later function selections drive this part's buttons; the null
		// toolkit gives the table a plain SWT border.
		createControl(parent, 4, 3, null);
	}

	@Override
	protected Button createButton(Composite parent, String label, int style,
			FormToolkit toolkit) {
		Button button = super.createButton(parent, label, style, toolkit);
		SWTUtil.setButtonDimensionHint(button);
		return button;
	}
	
	@Override
	protected void createMainLabel(Composite parent, int span, FormToolkit toolkit) {
		// A null label text skips the label row entirely.
		if (labelText == null)
			return;
		
		Label label = new Label(parent, SWT.NONE);
		label.setText(labelText);
		GridData gd = new GridData();
		gd.horizontalSpan = span;
		label.setLayoutData(gd);		
	}

	public void disableAddButton() {
		// Index 0 is Add and 1 is Remove, following the labels passed to the constructor.
		this.setButtonEnabled(0, false);
	}
	
	public void enableAddButton() {
		this.setButtonEnabled(0, true);
	}

	public void disableRemoveButton() {
		this.setButtonEnabled(1, false);
	}
	
	public void enableRemoveButton() {
		this.setButtonEnabled(1, true);
	}
	
	public TableViewer getTableViewer() {
        // createStructuredViewer always returns a TableViewer, so this cast holds.
        return (TableViewer) getViewer();
    }
	
}
