/*
 * A dialog that lets the user pick a QName by first finding a resource. Text typed in the filter
 * field becomes a case-insensitive regular expression, a ContainerResourceGatherer runs
 * synchronously under a busy cursor, and the matching resource groups fill the upper table.
 * Picking a group fills the lower table with the folders holding same-named resources, and picking
 * one of those passes its resource to a TnsContentSelector. The public getters read the namespace,
 * selected resource and message handle from that selector. OK is enabled only while a non-empty
 * result is set.
 */
package com.tibco.xml.mapperui.qpicker;

import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.xmodel.schema.IQNameResolver;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.schema.QNameContentType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * The QPicker dialog. 
 */
public class QNameSelectionDialog extends SelectionDialog {
	/**
	 * Regex built from the filter text by the last applyFilter call.
	 */
	private String filterRegex;

	private Text filterText;

	/**
	 * The table of resources that match the filter.
	 */
	private TableViewer resourceViewer;

	/**
	 * The table of containers holding the resources of the group selected in
	 * {@link #resourceViewer}.
	 */
	private TableViewer containerViewer;

	/**
	 * run to find matching files and report their matches to us.
	 */
	private ContainerResourceGatherer gatherer;

	/**
	 * list of resources that match the filter.
	 */
	private List<ResourceDescriptorGroup> groups;

	/**
	 * Supplies the lower content viewer and the chosen resource; it is linked back to this dialog
	 * in the constructor and closed together with it.
	 */
	private TnsContentSelector contentSelector;

	/**
	 * Search root; it also decides whether getSchemaLoc returns a project-relative path or a full
	 * one.
	 */
	private IContainer container;
	
	/**
	 * Last value passed to setElementTypeForSub.
	 */
	private Object elementType;

	/**
	 * The gatherer is limited to files and to the given extensions, where null means no extension
	 * filter. No project context is set on it here, so no referenced projects are added to the
	 * search.
	 */
	public static QNameSelectionDialog createDialog(
		Shell shell,
		IContainer container,
		QNameContentType qNameContentType,
		IQNameResolver specifiedTnsResolver,
		String[] fileExtensions) {
		ContainerResourceGatherer gatherer = new ContainerResourceGatherer(container,IResource.FILE);
		gatherer.setAllowedFileExtensions(fileExtensions);
		TnsContentSelector contentViewer = new TnsContentSelector(
			container,
			qNameContentType,
			specifiedTnsResolver);
		QNameSelectionDialog dialog = new QNameSelectionDialog(shell,contentViewer, gatherer,container);
		return dialog;
	}

	/**
	 * 
	 * @param type the resolved element or type.
	 */
	public void setElementTypeForSub(Object type) {  
		this.elementType = type;
		if (contentSelector!=null) {
			contentSelector.setElementXTypeForSubstitution(type);
		}
	}

	private QNameSelectionDialog(Shell shell, TnsContentSelector contentSelector, ContainerResourceGatherer gatherer, IContainer container) {
		// RESIZE is added so the two tables, laid out with FILL_BOTH, can grow with the shell.
		super(shell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.gatherer = gatherer;
		setHelpAvailable(false);
		this.contentSelector = contentSelector;
		contentSelector.setDialog(this);
		this.container = container;
	}

	/**
	 * Builds the QName from the first result. A result of the form
	 * "{namespace}local" carries its own namespace; otherwise the namespace
	 * of the content selector is used.
	 */
	public MyExpandedName getQName() {
		// Only the first result is used. Examples: "{urn:a}Item" gives namespace "urn:a" and local
		// name "Item"; "{}Item" gives an empty namespace; "{Item" has no closing brace, so the
		// namespace is empty and the local name keeps the brace.
		Object[] results = getResult();
		if (results.length==0) {
			return null;
		}
		String localName = (String)results[0];
		//use default name(space) whenever possible.
		String ns = contentSelector.getNamespace();
		if (localName.startsWith("{")) {//$NON-NLS-1$
			int index = localName.lastIndexOf("}");//$NON-NLS-1$
			if (index > 0) {
				ns = localName.substring(1, index);
				localName = localName.substring(index + 1);
			} else {
				ns = "";//$NON-NLS-1$
			}
		}
		return MyExpandedName.makeName(ns, localName);		
	}

	public Object getMessageHandle() {
		return contentSelector.getMessageHandle();
	}

	public IResource getSelectedResource() {
		return contentSelector.getSelectedResource();
	}
	
	public String getSchemaLoc() {
		// Example: for /P/schemas/a.xsd this yields "schemas/a.xsd" when the container is a
		// project, and "/P/schemas/a.xsd" otherwise.
		if (container instanceof IProject) { //already relative
			return getSelectedResource().getProjectRelativePath().toString();
		}
		return getSelectedResource().getFullPath().toString();
	}
	
	private void createContentViewer(Composite parent2) {
		contentSelector.addContentViewer(parent2);
	}

	/**
	 * Whether selecting a container sets the dialog result directly.
	 */
	private boolean shouldReturnResult() {
		// Because this returns false, selectParent only notifies the content selector and does not
		// set the dialog result itself.
		return false;
	}

	private void notifySelectionChanged(List<Object> result2) {
		contentSelector.selectionChanged(result2);
	}

	public boolean close() {
		boolean ret = super.close();
		// The content selector is closed whatever super.close returned.
		contentSelector.close();
		return ret;
	}

	public void doOkPressed() {
		okPressed();
	}

	protected void cancelPressed() {
		// The result is cleared before cancelling, so a cancelled dialog reports no selection.
		setResult(null);
		super.cancelPressed();
	}

	public void create() {
		super.create();
		filterText.setFocus();
		// Done after super.create because the buttons exist only at this point; setResult calls
		// made while building the dialog area found no button.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
	}

	private void initSearch() {
		resetSearchText();
	}
	
	private void resetSearchText() {
		filterText.setText(gatherer.getDefaultSearchTerm());
		filterText.selectAll();
		filterText.setFocus();
	}

	protected Control createDialogArea(Composite parent) {				
		Composite parent2 = (Composite) super.createDialogArea(parent);
		getShell().setData("name", "QNameSelectionDialog");
		createSearchField(parent2);
		createGroupTable(parent2);
		createContainerTable(parent2);
		createContentViewer(parent2);		
		applyDialogFont(parent2);
		// Must come last: setting the text fires the modify listener, so applyFilter runs here
		// against the tables and the groups list created above.
		initSearch();
		return parent2;
	}
	
	private void createContainerTable(Composite parent2) {
		Label label = new Label(parent2,SWT.NONE);
		label.setText(UiMessages.QPickerInContainer_label);
		GridData gridData2 = new GridData(GridData.FILL_HORIZONTAL);
		label.setLayoutData(gridData2);
		containerViewer = new TableViewer(parent2,SWT.SINGLE|SWT.V_SCROLL|SWT.BORDER);
		containerViewer.setContentProvider(createParentContentProvider());
		containerViewer.setLabelProvider(gatherer.getDescriptorParentLabelProvider());
		// Starts empty; selectGroup later sets a ResourceDescriptorGroup as its input.
		containerViewer.setInput(null);	
		Table tableControl2 = containerViewer.getTable();
		GridData gridData = new GridData(GridData.FILL_BOTH);
		// Preferred height of four rows; the resource table above asks for twelve.
		gridData.heightHint=4*tableControl2.getItemHeight();
		tableControl2.setLayoutData(gridData);
		tableControl2.setData("name","containerNameTable");
		tableControl2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleTableSelection(e);
			}
		});	
	}

	
	private IStructuredContentProvider createParentContentProvider() {
		return new IStructuredContentProvider() {
			public Object[] getElements(Object inputElement) {
				Object[] ret = null;
				if (inputElement != null) {
					ResourceDescriptorGroup rdg = (ResourceDescriptorGroup) inputElement;
					List<ResourceDescriptorParent> parents = rdg.getParents();
					// getParents builds a new list on each call, so sorting here by parent path
					// leaves the group's descriptors in their order. A null input returns null.
					Collections.sort(parents);
					ret = parents.toArray(new ResourceDescriptorParent[parents.size()]);
				} 
				return ret;
			}

			public void dispose() {
			}

			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			}

		};
	}


	/**
	 * @see org.eclipse.ui.dialogs.SelectionDialog#setResult(List)	
	 */
	public void setResult(List newResult) {
		super.setResult(newResult);
		// Null or empty results disable OK. The button is still null while the dialog area is
		// built, because applyFilter calls this before the button bar exists.
		boolean enabled = newResult!=null && newResult.size()>0;
		
		Button button = getButton(IDialogConstants.OK_ID);
		if (button!=null && !button.isDisposed()) {
			button.setEnabled(enabled);
		}
	}

	private void createGroupTable(Composite parent2) {
		Label label = new Label(parent2,SWT.NONE);
		label.setText(UiMessages.QPickerMatchingResources_label);
		GridData gridData2 = new GridData(GridData.FILL_HORIZONTAL);
		label.setLayoutData(gridData2);

		groups = new ArrayList<ResourceDescriptorGroup>();
		resourceViewer = new TableViewer(parent2,SWT.SINGLE|SWT.V_SCROLL|SWT.BORDER);
		resourceViewer.setContentProvider(createGroupContentProvider());
		resourceViewer.setLabelProvider(gatherer.getDescriptorGroupLabelProvider());
		// The viewer keeps this same list object; applyFilter changes it in place and refreshes,
		// so the input is never reassigned.
		resourceViewer.setInput(groups);	
		Table tableControl = resourceViewer.getTable();
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.heightHint=12*tableControl.getItemHeight();
		tableControl.setLayoutData(gridData);
		tableControl.setData("name","resourceNameTable");
		tableControl.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleTableSelection(e);
			}
		});	
	}


	private IStructuredContentProvider createGroupContentProvider() {
		return new IStructuredContentProvider() {
			public Object[] getElements(Object inputElement) {
				Object[] ret = null;
				if (inputElement != null) {
					List<?> list = (List<?>) inputElement;
					ret = list.toArray(new Object[list.size()]);
				} 
				return ret;
			}

			public void dispose() {
			}

			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			}

		};
	}

	private void createSearchField(Composite parent2) {
		Label label = new Label(parent2,SWT.NONE);
		label.setText(UiMessages.QPickerSelectAResource_label);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		label.setLayoutData(gridData);

		Composite parent3 = new Composite(parent2, SWT.NONE);
		parent3.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginHeight=0;
		gridLayout.marginWidth=0;
		parent3.setLayout(gridLayout);
	
		filterText = new Text(parent3,SWT.SINGLE|SWT.BORDER);
		GridData gridData3 = new GridData(SWT.FILL,SWT.FILL,true,false);
		filterText.setLayoutData(gridData3);
		filterText.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {		
				// The down arrow moves focus from the field into the resource table, letting
				// keyboard navigation continue there.
				if (e.keyCode==SWT.ARROW_DOWN) {
					resourceViewer.getTable().setFocus();
				}
			}			
		});
		filterText.addModifyListener(new ModifyListener() {			
			// Each edit reruns the whole search synchronously; a RuntimeException, such as one
			// from compiling an invalid pattern, is printed instead of reaching SWT.
			public void modifyText(ModifyEvent e) {
				try {
					applyFilter();
				} catch (RuntimeException e1) {
					e1.printStackTrace();
				}
			}
		});	
	}
	
	/**
	 * Turns the filter text into a case-insensitive pattern and re-runs the search.
	 */
	private void applyFilter() {
		// prepare, called below, clears the abort flag again before the new run.
		gatherer.abort();//kill any running search.
		String filterText2 = filterText.getText().trim();
		//specially if last encoded char is <
		if (filterText2.endsWith("<")){
			filterText2 = filterText2.substring(0, filterText2.length()-1);
		}else if (!"".equals(filterText2) && !filterText2.endsWith("*")) {
			filterText2 += "*";
		}
		// Dots are escaped first and only then are * and ? mapped to ".*" and ".?" (zero or one
		// character); the other order would escape the dots just inserted.
		String filter = filterText2.replaceAll("\\.","\\\\.");
		filter = filter.replaceAll("\\*",".*");
		filter = filter.replaceAll("\\?",".?");
		// Old results are cleared and the result set to null before searching, so OK is disabled
		// until a new selection is made.
		containerViewer.setInput(null);
		groups.clear();
		setResult(null);
		filterRegex = filter;
		Pattern filterPattern = Pattern.compile(filterRegex,Pattern.CASE_INSENSITIVE);

		gatherer.prepare(filterPattern);
		// showWhile runs the gatherer on the UI thread and returns only when it has finished.
		BusyIndicator.showWhile(this.getShell().getDisplay(),gatherer);
		// Results are copied only from a run that was not aborted; otherwise the groups list stays
		// empty.
		if (!gatherer.aborted()) {
			List<ResourceDescriptorGroup> results = gatherer.getResults();
			groups.addAll(results);
		}
		resourceViewer.refresh();
		containerViewer.refresh();
	}

	/**
	 * @param e the selection event.
	 */
	private void handleTableSelection(SelectionEvent e) {
		Object source = e.getSource();
		// Both tables share this listener; the event source tells which kind of row e.item holds.
		if (source==containerViewer.getTable()) {
			selectParent((ResourceDescriptorParent)e.item.getData());
		} else if (source==resourceViewer.getTable()) {
			selectGroup((ResourceDescriptorGroup)e.item.getData());
		}
	}

	private void selectParent(ResourceDescriptorParent rdp) {		
		//gather results
		List<Object> result2 = toResultList(rdp);		
		notifySelectionChanged(result2);
		//don't always force setting result here.
		if (shouldReturnResult()) {
			setResult(result2);
		}
	}

	private List<Object> toResultList(ResourceDescriptorParent rdp) {
		List<Object> ret = new ArrayList<Object>();
		// A null parent gives an empty list, which the content selector receives as no selection.
		if (rdp!=null) {
			ret.add(rdp.getTarget());
		}
		return ret;
	}

	private void selectGroup(ResourceDescriptorGroup rdg) {
		containerViewer.setInput(rdg);
		// Refresh the container table
		containerViewer.refresh();
		//leave previous selection empty if we have more than one match.
		if (rdg !=null && rdg.getParents().size()==1) {
			Table ct = containerViewer.getTable();
			ct.setFocus();
			ct.select(0);			
			selectParent(rdg.getParents().get(0));
		} else {
			selectParent(null);
		}
	}
}
