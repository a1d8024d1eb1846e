package com.tibco.xml.mapperui.emfapi;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Base class for any files that subclasses Dialog.
 * Handles OK-button enablement, Forms toolkit creation and disposal, and calls
 * abstract <code>doCreateControls</code> for subclass to add controls.
 */
public abstract class MyDialog extends Dialog
{

    /**
     * mToolkit is the Forms toolkit for this dialog.
     */
    protected FormToolkit mToolkit;
    /**
     * When this is false, the OK button starts disabled. Only subclass code can enable it later.
     */
    private boolean okEnabled;

    /**
     * Constructor for MyDialog.
     * @param parentShell
     * @param okEnabled
     */
    public MyDialog(Shell parentShell, boolean okEnabled)
    {
        super(parentShell);
        this.okEnabled = okEnabled;
    }

    /**
     * createDialogArea.
     * @param parent
     * @return
     */
    protected Control createDialogArea(Composite parent)
    {

        // page group
        Composite client = new Composite(parent, SWT.NONE);
        // A new toolkit is made for each dialog area. The dispose listener below ties its lifetime
        // to the shell.
        mToolkit = new FormToolkit(PlatformUI.getWorkbench().getDisplay());
        mToolkit.setBackground(parent.getBackground());
        GridLayoutFactory.fillDefaults().numColumns(2).margins(10, 10).applyTo(client);
        // A hint of 500 sets the preferred width. The -1 height hint (SWT.DEFAULT) leaves the
        // height to the computed size.
        GridDataFactory.fillDefaults().grab(true, true).hint(500, -1).applyTo(client);
        applyDialogFont(client);

        Shell shell = getShell();
        if (shell != null)
        {
            // Subclasses may overwrite this "name" data, because doCreateControls runs afterwards.
            shell.setData("name", "MyDialog");//$NON-NLS-1$//$NON-NLS-2$
            shell.addDisposeListener(new DisposeListener()
            {
                public void widgetDisposed(DisposeEvent event)
                {
                    // The null check and reset stop a second dispose of the toolkit.
                    if (mToolkit != null)
                    {
                        mToolkit.dispose();
                        mToolkit = null;
                    }
                }
            });
        }
        // This runs after the layout and toolkit exist, so subclasses may use mToolkit and the
        // two-column grid.
        doCreateControls(client);
        return client;
    }

    /**
     * Creates the dialog's controls in the given composite.
     * @param parent
     */
    protected abstract void doCreateControls(Composite parent);

    /**
     * createButtonsForButtonBar.
     * @param parent
     */
    protected void createButtonsForButtonBar(Composite parent)
    {
        super.createButtonsForButtonBar(parent);
        // This must follow super.createButtonsForButtonBar, because the OK button exists only
        // after that call.
        if (!okEnabled) {
            getButton(IDialogConstants.OK_ID).setEnabled(false);
        }
    }

}
