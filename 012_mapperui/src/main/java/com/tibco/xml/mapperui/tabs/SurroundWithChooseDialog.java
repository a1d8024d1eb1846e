/*
 * Shows a two-column form asking how many when conditions to create and whether to add an
 * otherwise, and returns both answers through public fields. A caller may set the fields before
 * opening the dialog to change the starting values, because createDialogArea copies them into the
 * widgets. okPressed reads the widgets back into the same fields and clamps the count, so after
 * Cancel the fields keep whatever they held before.
 */
package com.tibco.xml.mapperui.tabs;

import com.tibco.xml.mapperui.resources.UiMessages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the number of when conditions and whether to include an otherwise.
 */
class SurroundWithChooseDialog extends Dialog {
    public int mWhenCount = 2;
    
    public boolean mIncludeOtherwise = true;

    private Text whenCountText;
    
    private Button otherwiseButton;

    /**
     * @param parentShell
     */
    public SurroundWithChooseDialog(Shell parentShell) {
        super(parentShell);
    }
    
    @Override
    protected Control createDialogArea(Composite parent) {
        Composite pane = (Composite) super.createDialogArea(parent);
        
        final GridLayout layout = (GridLayout) pane.getLayout(); 
        layout.numColumns = 2;
        
        final Label whenCountLabel = new Label(pane, SWT.RIGHT);
        whenCountLabel.setText(UiMessages.ChooseDlgWhenConditions_label);
        whenCountText = new Text(pane, SWT.RIGHT | SWT.BORDER);
        whenCountText.setData("name", "WhenCount");
        // Three characters fit the largest accepted count, 50, though values up to 999 can be
        // typed and are clamped in okPressed.
        whenCountText.setTextLimit(3);
        GridData data = new GridData(GridData.FILL_BOTH);
        data.minimumWidth = 40;
        whenCountText.setLayoutData(data);
        final Label includeOtherwiseLabel = new Label(pane, SWT.RIGHT);
        includeOtherwiseLabel.setText(UiMessages.ChooseDlgChooseOtherwise_label);
        otherwiseButton = new Button(pane, SWT.CHECK);
        otherwiseButton.setData("name", "IncludeOtherwise");
        
        whenCountText.setText(Integer.toString(mWhenCount));
        otherwiseButton.setSelection(mIncludeOtherwise);
        
        Shell shell = getShell();
        shell.setData("name", "SurroundWithChooseDialog");
        shell.setText(UiMessages.ChooseDlg_title);
        return pane;
    }

    protected void okPressed() {
    	mIncludeOtherwise = otherwiseButton.getSelection();
    	try {
    		// For example "0" becomes 1, "75" becomes 50, and empty or non-numeric text such as
    		// "abc" falls back to 2; super.okPressed must come last because it closes the dialog
    		// and disposes the widgets read here.
    		mWhenCount = Integer.parseInt(whenCountText.getText());
    		if (mWhenCount < 1) {
    			mWhenCount = 1;
    		} else if (mWhenCount > 50) {
    			mWhenCount = 50;
    		}
    	} catch (NumberFormatException e) {
    		mWhenCount = 2;
    	}
    	super.okPressed();
    }
}
