/*
 * Builds an Eclipse workbench preference page with five check boxes, each tied to one boolean key
 * in the instance-scope preference node named by prefNodeName. createContents creates the boxes
 * and then loads their states from the node; performOk writes the box states back and flushes,
 * performCancel reloads the stored values into the boxes, and performDefaults writes false for
 * every key, flushes at once and clears the boxes. A key that was never stored reads as false, so
 * false is the default everywhere. Flush failures are printed and swallowed, so none of these
 * methods throws on a storage error.
 */
package com.tibco.xml.xmodel.preferences;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class MapperPreferencePage extends PreferencePage implements IWorkbenchPreferencePage{
	
	/**
	 * Preference node used by every read and write on this page; code reading these settings
	 * elsewhere must use the same node name and the key constants below.
	 */
	public final static String prefNodeName = "com.tibco.xml.mapperui.preferences";
	/**
	 * Keys under that node, one per check box; each value is stored as a boolean.
	 */
	public final static String drawLineOption = "mapperDrawBindingLineOption";
	public final static String ifExprOption = "ifExprAsRequiredOption";
	public final static String postMigrationOption = "postMigrationOption";
	public final static String runtimeBindingOption = "runtimeBindingOption";
    public final static String noEmptyElementOption = "noEmptyOption";
    /**
     * Check-box texts, shown top to bottom in the order createButtons creates the boxes.
     */
    private final static String drawLineLabel = "Show mapping for selected element only";
	private final static String ifExprLabel = "Treat if-statement as required element";
	private final static String postMigrationLabel = "Check potential type mismatch post migration";
	private final static String runtimeBindingLabel = "Check unsynchronized runtime binding";
    private final static String noEmptyElementLabel = "Avoid generating empty element for optional-nil element mapping to optional element";
	/**
	 * Assigned only in createButtons, so they are null until createContents has run.
	 */
	private	Button drawLineButton;
	private	Button ifExprButton;
	private Button postMigrationButton;
	private Button runtimeBindingButton;
    private Button noEmptyElementButton;
            
	public MapperPreferencePage(){
		super();
		
	}
	
	public void init(IWorkbench workbench) {
		// Flushes the node when the workbench initializes the page; an exception is only printed.
		IEclipsePreferences node = InstanceScope.INSTANCE.getNode(prefNodeName);
		try {
			node.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected Control createContents(Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new GridLayout());
		panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		// The buttons must exist before initSelections runs, because it calls setSelection on each
		// one.
		createButtons(panel);
		initSelections();
		return panel;
	}
	
	/**
	 * creates the buttons for this preference page
	 * @param parent the parent of all the buttons
	 */
	private void createButtons(Composite parent){
		// Inner single-column panel, so the boxes stack vertically and each fills the width.
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout (new GridLayout(1, false));
		panel.setLayoutData(new GridData(GridData.FILL_BOTH));
			
		drawLineButton = new Button(panel,SWT.CHECK);
		drawLineButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL) );
		drawLineButton.setText(drawLineLabel);
		
		ifExprButton = new Button(panel,SWT.CHECK);
		ifExprButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL) );
		ifExprButton.setText(ifExprLabel);
		
		postMigrationButton = new Button(panel,SWT.CHECK);
		postMigrationButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL) );
		postMigrationButton.setText(postMigrationLabel);
		
		runtimeBindingButton = new Button(panel,SWT.CHECK);
		runtimeBindingButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL) );
		runtimeBindingButton.setText(runtimeBindingLabel);
        
        noEmptyElementButton = new Button(panel,SWT.CHECK);
        noEmptyElementButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL) );
        noEmptyElementButton.setText(noEmptyElementLabel);
	}
	
	/**
	 * sets the button selections based on the current configuration
	 */
	private void initSelections(){
		// Each branch copies the stored boolean to its box; getBoolean returns the supplied false
		// when the key is absent.
		IEclipsePreferences node = InstanceScope.INSTANCE.getNode(prefNodeName);
		if(node.getBoolean(drawLineOption, false)){
			drawLineButton.setSelection(true);
		}else{
			drawLineButton.setSelection(false);
		}
		
		if(node.getBoolean(ifExprOption, false)){
			ifExprButton.setSelection(true);
		}else{
			ifExprButton.setSelection(false);
		}
		
		if(node.getBoolean(postMigrationOption, false)){
			postMigrationButton.setSelection(true);
		}else{
			postMigrationButton.setSelection(false);
		}
		
		if(node.getBoolean(runtimeBindingOption, false)){
			runtimeBindingButton.setSelection(true);
		}else{
			runtimeBindingButton.setSelection(false);
		}
		
        if(node.getBoolean(noEmptyElementOption, false)){
            noEmptyElementButton.setSelection(true);
        }else{
            noEmptyElementButton.setSelection(false);
        }
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#performCancel()
	 */
	public boolean performCancel() {
		// Discards toggles made since the last save by re-reading the stored values, as
		// initSelections does, before the superclass handles the cancel.
		IEclipsePreferences node = InstanceScope.INSTANCE.getNode(prefNodeName);
		if(node.getBoolean(drawLineOption, false)){
			drawLineButton.setSelection(true);
		}else{
			drawLineButton.setSelection(false);
		}
		
		if(node.getBoolean(ifExprOption, false)){
			ifExprButton.setSelection(true);
		}else{
			ifExprButton.setSelection(false);
		}
		
		if(node.getBoolean(postMigrationOption, false)){
			postMigrationButton.setSelection(true);
		}else{
			postMigrationButton.setSelection(false);
		}
		if(node.getBoolean(runtimeBindingOption, false)){
			runtimeBindingButton.setSelection(true);
		}else{
			runtimeBindingButton.setSelection(false);
		}
        if(node.getBoolean(noEmptyElementOption, false)){
            noEmptyElementButton.setSelection(true);
        }else{
            noEmptyElementButton.setSelection(false);
        }
		return super.performCancel();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#performOk()
	 */
	public boolean performOk() {
		// Copies each box state into its key; for example, a checked drawLineButton stores true
		// under mapperDrawBindingLineOption.
		IEclipsePreferences node = InstanceScope.INSTANCE.getNode(prefNodeName);
		if(drawLineButton.getSelection()){
			node.putBoolean(drawLineOption, true);
		}else{
			node.putBoolean(drawLineOption, false);
		}
			
		if(ifExprButton.getSelection()){
			node.putBoolean(ifExprOption, true);
		}else{
			node.putBoolean(ifExprOption, false);
		}
			
		if(postMigrationButton.getSelection()){
			node.putBoolean(postMigrationOption, true);
		}else{
			node.putBoolean(postMigrationOption, false);
		}
		
		if(runtimeBindingButton.getSelection()){
			node.putBoolean(runtimeBindingOption, true);
		}else{
			node.putBoolean(runtimeBindingOption, false);
		}
        if(noEmptyElementButton.getSelection()){
            node.putBoolean(noEmptyElementOption, true);
        }else{
            node.putBoolean(noEmptyElementOption, false);
        }
		// The put calls are written to the backing store only on flush; if it fails the trace is
		// printed and performOk still returns the superclass result.
		try {
			node.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return super.performOk();
	}
	
	
	protected void performDefaults() {
		// Writes false for all five keys and flushes immediately, so the defaults are stored even
		// if the user then presses Cancel, after which performCancel reloads those same false
		// values.
		IEclipsePreferences node = InstanceScope.INSTANCE.getNode(prefNodeName);
		node.putBoolean(drawLineOption, false);
		node.putBoolean(ifExprOption, false);
		node.putBoolean(postMigrationOption, false);
		node.putBoolean(runtimeBindingOption, false);
        node.putBoolean(noEmptyElementOption, false);
		
		try {
			node.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Clears the boxes to match what was just stored.
		drawLineButton.setSelection(false);
		ifExprButton.setSelection(false);
		postMigrationButton.setSelection(false);
		runtimeBindingButton.setSelection(false);
        noEmptyElementButton.setSelection(false);
		
		super.performDefaults();
	}

}
