package com.tibco.xml.mapperui.tabs;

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
 * Specialized dialog with a few common settings.
 *
 */
public abstract class MyDialog extends Dialog {
    protected FormToolkit mToolkit;
    private boolean okEnabled;

    /**
     * Create a dialog.
     * 
     * @param parentShell Parent shell handle
     * @param okEnabled Ok button active state
     */
    public MyDialog(Shell parentShell, boolean okEnabled) {
        super(parentShell);
        this.okEnabled = okEnabled;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        // One FormToolkit is created per dialog area. It is disposed together with the shell
        // below, so it is not leaked once the dialog closes.
        mToolkit = new FormToolkit(PlatformUI.getWorkbench().getDisplay());
        mToolkit.setBackground(parent.getBackground());
        // create a 2 column grid layout
        GridLayoutFactory.fillDefaults().numColumns(2).margins(10, 10).applyTo(composite);
        // set a grid data that will grab horizontal and vertical space
        GridDataFactory.fillDefaults().grab(true, true).hint(500, SWT.DEFAULT).applyTo(composite);
        applyDialogFont(composite);
        Shell shell = this.getShell();
        // The dispose hook is installed only when a shell already exists at this point.
        if (shell != null) {
            shell.setData("name", "MyDialog"); //$NON-NLS-1$ //$NON-NLS-2$
            shell.addDisposeListener(new DisposeListener() {
                @Override
                public void widgetDisposed(DisposeEvent e) {
                    if (mToolkit != null) {
                        mToolkit.dispose();
                        mToolkit = null;
                    }
                }
            });
        }
        // Subclasses fill a two-column grid that already has its margins and dialog font applied.
        doCreateControls(composite);
        return composite;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);
        // The OK button exists only after super creates the buttons, which is why this check must
        // come after that call.
        if (!okEnabled) {
            getButton(IDialogConstants.OK_ID).setEnabled(false);
        }
    }

    /**
     * Creates any content controls required.
     * 
     * @param parent The parent composite in which to create the controls.
     */
    protected abstract void doCreateControls(Composite parent);
}
