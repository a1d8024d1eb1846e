/*
 * Shows the mapper model's current XSLT in an XML source viewer, reloading it from the model each
 * time the tab becomes active. When editing is enabled, a Parse button sends the edited text back:
 * it is parsed as a stylesheet, then stored in the model together with the parsed version, and the
 * context is refreshed. When editing is disabled, the viewer is read-only and has no button.
 * createWidgets must run before doRefresh, since doRefresh reads the viewer's document.
 */
package com.tibco.xml.mapperui.tabs;

import com.tibco.xml.dictionaryapi.DictionaryFactory;
import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.xmodel.XsltHelper;
import com.tibco.xml.xmodel.bind.StylesheetBinding;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class XsltTab extends TabPanel {
    
    /**
     * Read once when the class loads; the default is "true", and only the exact value "true"
     * enables editing.
     */
    public static final boolean XSLT_EDIT = System.getProperty("com.tibco.xml.mapper.xslt.edit", "true").equals("true"); //$NON-NLS-1$ //$NON-NLS-2$
    
    private XMLSourceViewer xsltViewer;//XSLT viewer
    
    public XsltTab(IOperationContext currentOpContext) {
        super(currentOpContext);
    }
    
    @Override
    public void setTabActive() {
        doRefresh();
    }
        
    public void createWidgets(CTabFolder parent)
    {
        mTabItem = new CTabItem(parent, SWT.NONE);
        mTabItem.setData("name", "XsltTabItem"); //$NON-NLS-1$ //$NON-NLS-2$
        mTabItem.setText(UiMessages.XsltTabXsltSource_label);
        // The editable layout puts the Parse button above the viewer inside a composite; the
        // read-only layout uses the bare text widget as the tab's control.
        if (XSLT_EDIT) {
            Composite composite = new Composite(parent, SWT.NONE);
            GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(composite);
            GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
            Button parse = new Button(composite, SWT.NONE);
            parse.setText("Parse"); //$NON-NLS-1$
            parse.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    parseXslt();
                }
            });
            xsltViewer = new XMLSourceViewer(composite);
            xsltViewer.setEditable(true);
            mTabItem.setControl(composite);
        }
        else {
            xsltViewer = new XMLSourceViewer(parent);
            xsltViewer.setEditable(false);
            mTabItem.setControl(xsltViewer.getTextWidget());
        }
        xsltViewer.setData("name", "xsltTextViewer"); //$NON-NLS-1$ //$NON-NLS-2$
        final StyledText styledText =  xsltViewer.getTextWidget();
        styledText.setData("name", "xsltStyledText"); //$NON-NLS-1$ //$NON-NLS-2$
        GridDataFactory.fillDefaults().grab(true, true).applyTo(styledText);
        
        styledText.addKeyListener(new KeyAdapter(){
            
            public void keyPressed(KeyEvent e)
            {
                // a Control, a=1 => ctrl+a
                if((int)e.character == 1)
                {
                    styledText.selectAll();
                }
            }});
    }
    
    /**
     * Parsing comes before any model change, so text that fails to parse leaves the model
     * untouched. Any exception in the try block, including one from the model updates or the
     * refresh, shows its localized message in a resizable error dialog.
     */
    private void parseXslt() {
        String xslt = xsltViewer.getText();
        try {
            StylesheetBinding sb = XsltHelper.parseStylesheet(xslt, DictionaryFactory.hasDictionary());
            mMapperModel.setXsltFromEditor(xslt);
            // The model version follows the version parsed from the stylesheet text, not the
            // version buttons of the statement tab.
            mMapperModel.setVersion(sb.getVersion());
            mOpContext.refreshIfInputChangedInternal();
        }
        catch (Exception e) {
            String message = e.getLocalizedMessage();
            MessageDialog d = new MessageDialog(null, "Parse Error", null, message, MessageDialog.ERROR,  //$NON-NLS-1$
                new String[]{IDialogConstants.OK_LABEL}, 0) {
                {
                    setShellStyle(getShellStyle() | SWT.RESIZE);
                }
            };
            d.open();
        }
    }

    public void doRefresh() {
        IDocument doc = xsltViewer.getDocument();
        String xslt = mMapperModel.getCurrentXslt(true);
        // A null XSLT from the model is shown as an empty document.
        doc.set(xslt != null ? xslt : ""); //$NON-NLS-1$
    }
}
