/*
 * Combines a text field and a browse button so the user can name a workspace file, keeping
 * resourceFile and mExists in step with the field. Typing resolves the text as a path from the
 * workspace root. Browsing opens a filtered resource dialog and writes the chosen file's full path
 * into the field. Each typed change ends in valueChanged, an empty hook that subclasses override
 * to react, as the ping dialog does to revalidate.
 */
package com.tibco.xml.mapperui.ping;

import com.tibco.xml.mapperui.exports.MapperUIPlugin;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.dialogs.FilteredResourcesSelectionDialog;

/**
 * A Text field and browse button combination for user to select or enter a resource
 */
class ResourceFilePicker extends Composite {

	/**
	 * True only when the current text resolves to an existing file; it starts false, so an
	 * untouched picker counts as missing.
	 */
	protected boolean mExists;
	private Text resourceNameText;
	private IFile resourceFile;
	private IContainer container;

	public ResourceFilePicker(Composite parent, IContainer container, final String title, final String header, final String filePattern) {
		super(parent, 0);
		
		this.container = container;
		
		// build UI
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(this);
		
		resourceNameText = new Text(this, SWT.LEFT | SWT.BORDER);
		resourceNameText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// The text is read as a workspace-root path, e.g. /proj/a.xsd; any exception while
				// resolving it leaves resourceFile null and mExists false.
				String fileName = resourceNameText.getText();
				IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
				Path rootRelativePath = new Path(fileName);
				try {
					resourceFile = workspaceRoot.getFile(rootRelativePath);
					mExists = resourceFile.exists();
				} catch (Exception exc) {
					resourceFile = null;
					mExists = false;
				}
				// Called after both fields are updated, so an override sees the new state.
				valueChanged();
			}});
		GridDataFactory.swtDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(resourceNameText);

		Button browseBtn = new Button(this, SWT.PUSH);
		browseBtn.setImage(MapperUIPlugin.getImage("browseIcon"));
		browseBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				openResourceDialog(title, header, filePattern);
			}});
		// The button's height hint is the text field's natural height plus 2 pixels, so the two
		// line up.
		Point pt = resourceNameText.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		GridDataFactory.fillDefaults().hint(SWT.DEFAULT, pt.y + 2).align(SWT.CENTER, SWT.CENTER).applyTo(browseBtn);
	}


	public Widget getResourceNameTextWidget() {
		return resourceNameText;
	}


	private void openResourceDialog(String title, String header, String filePattern) {
		// Single selection of files only, limited to the container given to the constructor.
		FilteredResourcesSelectionDialog exDialog = new FilteredResourcesSelectionDialog(getShell(), false, container, IResource.FILE);
		exDialog.setInitialPattern(filePattern);
		exDialog.setTitle(title);
		exDialog.setMessage(header);
		exDialog.open();
				
		Object[] result = exDialog.getResult();
		// On cancel or an empty result the state is left unchanged; otherwise setting the text
		// also runs the modify listener, which resolves the full path again.
		if (result != null && result.length != 0 && result[0] instanceof IFile) {
			resourceFile = (IFile)result[0];
			mExists = resourceFile.exists();
			resourceNameText.setText(resourceFile.getFullPath().toString());
		}
	}
	
	public IFile getResourceFile() {
		return resourceFile;
	}

	public boolean getExists() {
		return mExists;
	}

    /**
     * The text field is enabled and disabled along with the composite.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        resourceNameText.setEnabled(enabled);
    }
    
	/**
	 * Empty hook that subclasses override to learn of a change.
	 */
	public void valueChanged() {}

}
