/*
 * Hosts the drop wizard. It starts with one page and adds later pages lazily as the user moves
 * forward, with no way back. On finish it collects the single operation produced across all added
 * pages and runs it through the operation context.
 */
package com.tibco.xml.mapperui.wizards;

import com.tibco.xml.mapperui.ops.BaseOperation;
import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.VocalRuntimeException;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;

public class WizardDude extends Wizard {
    /**
     * The container is saved on the first createPageControls call. Pages added later in
     * getNextPage build their controls into it, so that call must come first.
     */
    private Composite pageComposite;
    private BaseWizardPage firstPage;
    private IOperationContext operationContext;
    
    public WizardDude(BaseWizardPage firstPage, IOperationContext operationContext) {
        super();
        addPage(firstPage);
        this.firstPage = firstPage;
        this.operationContext = operationContext;
    }

    public void createPageControls(Composite pageContainer) {
        if (pageComposite == null) {
            pageComposite = pageContainer;
        }
        super.createPageControls(pageContainer);
        getContainer().getShell().setData("name", "MrWizardDude");
        setWindowTitle(UiMessages.WizardShellTitle_title);
    }
    
    public boolean needsPreviousAndNextButtons() {
        BaseWizardPage page = getCurrentPage2();
        if (page != null) {
            return page.needNextPrevButtons();
        }
        return firstPage.needNextPrevButtons();
    }
    
    public IWizardPage getNextPage(IWizardPage page2) {
        IWizardPage result = page2.getNextPage();
        
        // A page is added and its control created only when no page of that name is registered
        // yet, so a name already seen reuses the existing page.
        if (getPage(result.getName()) == null) {
            addPage(result);
            result.createControl(pageComposite);
        }

        return result;
    }
    
    public IWizardPage getPreviousPage(IWizardPage page2) {
        // This always returns null, so the wizard never offers a previous page.
        return null;
    }
    
    private BaseWizardPage getCurrentPage2() {
        return (BaseWizardPage) getContainer().getCurrentPage();
    }
    
    public boolean canFinish() {
        return getCurrentPage2().isPageComplete();
    }

    public boolean performFinish() {
        BaseOperation op = null;
        
        // there will be only one operation in the visited pages
        
        for (IWizardPage page : getPages()) {
            BaseOperation thisOp = ((BaseWizardPage) page).finish();
            if (thisOp == null) {
                continue;
            }
            // Exactly one page may return an operation. A second non-null result throws here, and
            // none at all throws below; pages returning null, op, null simply run op.
            if (op != null) {
                throw new VocalRuntimeException();
            }
            op = thisOp;
        }
        
        if (op == null) {
            throw new VocalRuntimeException();
        }
        
        operationContext.doOperation(op);
                
        return true;
    }
}
