package com.tibco.xml.mapperui.exports;

import com.tibco.xml.mapperui.qpicker.QNameSelectionDialog;
import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.xmodel.ExtensionHelper;
import com.tibco.xml.xmodel.schema.IQNameResolver;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.schema.QNameContentType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * A Composite class that has two dropdown lists for namespace and local name, as well as
 * a button that launches a dialog to browse for a QName.
 */
public class QNamePickerWidget extends Composite {

	protected Label mNamespaceLabel;

	// Little helper strings
	private static final String NO_NAMESPACE   = UiMessages.QPickerNoNamespace_message;
	private static final String EMPTY_TEXT     = "";
	private static final String [] EMPTY_ITEMS = new String[0];

//	 and the tool icons
	private static final Image BROWSE_ICON     = MapperUIPlugin.getImage("browseIcon");
	private static final Image GOTO_ICON       = MapperUIPlugin.getImage("gotoIcon");
	private static final Image CLEAR_ICON      = MapperUIPlugin.getImage("clearIcon");


	// UI components created in the createWidgets method
	private Combo  namespaceCombo;

	private ToolBar toolBar;

	private Label  localNameLabel;

	private Combo  localNameCombo;

	private FocusTextTracker focusTracker;

	private ToolItem browseItem;

	// The context the picker works in
	private IContainer container;
	private Shell shell;
	private QNameContentType contentType;
	private IQNameResolver resolver;

	// Track whether the display name exists.  If not we will add a red underline in the
	// paint listener of the local name combo
	private boolean localNameExists;

	// keep track of the last namespace and local name selected so that we don't
	// do another operation if the same ones are selected again
	private String lastNamespace;
	private String lastLocalName;

	private String schemaLoc;
	private boolean includeAll;
	private boolean localNameEditable;

	private IFile selectedFile;
	private boolean useOnlyImports;

	private Map<String, Object> wsdlNamespaceMap;
	private Map<String, Object> wsdlMessageMap;

	private Object messageHandle;
	private Object elementTypeForSub;

	public QNamePickerWidget(Composite parent, int style,
							 Shell shell, IQNameResolver resolver, boolean includeAll) {
		this(parent, style, shell, resolver, includeAll, false);
	}

	public QNamePickerWidget(Composite parent, int style,
			 Shell shell, IQNameResolver resolver, boolean includeAll, boolean localNameEditable) {
		super(parent, style);
		this.localNameEditable = localNameEditable;
		// localNameEditable must be stored before createWidgets, which reads it to choose between
		// an editable and a read-only local name combo and to attach the focus tracker.
		createWidgets();
		this.shell = shell;
		// The shell must be assigned before addListeners, because createBrowseButton builds the
		// browse menu on this shell.
		addListeners();

		contentType = QNameContentType.AllElements;
		localNameLabel.setText(getLocalNameLabel(contentType));

		// this.resolver is still null here, so a non-null resolver always passes the unchanged
		// check and fills the namespace combo; a null resolver leaves it empty.
		setQNameResolver(resolver,false);
		this.resolver = resolver;

		this.includeAll = includeAll;
	}

	/**
	 *
	 * @return true if the display name currently exists within the combo
	 */
	public boolean doesLocalNameExist() {
		return localNameExists;
	}

	/**
	 * @return The underlying widget for the namespace Dropdown list
	 */
	public Widget getNamespaceWidget(){
		return namespaceCombo;
	}

	/**
	 * @return The underlying widget for the local name dropdown list
	 */
	public Widget getLocalNameWidget(){
		return localNameCombo;
	}

	/**
	 * @return The underlying widget that launches the browse dialog
	 */
	public Widget getButtonWidget(){
		return browseItem;
	}

	/**
	 * Method which configures whether only imports should be used to populate the
	 * local name combo.  If use only imports is false, another option
	 * allows to include all names as well.
	 *
	 * @param useOnlyImports
	 */
	public void setUseOnlyImports(boolean useOnlyImports){
		this.useOnlyImports = useOnlyImports;
	}

	/**
	 * Set the QNameResolver that should be used to populate the list
	 * @param resolver the QNameResolver that should be used to populate the list
	 * @param force will set the resolver even if it's the same as the current one
	 */
	public void setQNameResolver(final IQNameResolver resolver, final boolean force){
		// An unchanged resolver only reloads the list when forced
		if ((!force) && (this.resolver == resolver)) {
			return;
		}

		this.resolver = resolver;
		loadNamespaceCombo();
	}

	/**
	 * Sets the object handed to the resolver and the browse dialog
	 * when local names are looked up.
	 *
	 * @param schemaToSubOut
	 */
	public void setElementTypeForSub(Object schemaToSubOut){
		elementTypeForSub = schemaToSubOut;
	}

	public void loadNamespaceCombo() {
		namespaceCombo.removeAll();

		// Ping namespaces come from the overridable getPingNamespaceList hook, not the resolver,
		// so this branch runs even without a resolver.
		if (contentType == QNameContentType.Ping) {
			List<String> namespaces = getPingNamespaceList();
			if (namespaces == null) {
				return;
			}
			for (String namespace: namespaces) {
				if (namespace == null) {
					namespaceCombo.add(NO_NAMESPACE);
				} else {
					namespaceCombo.add(namespace);
				}
			}
			return;
		}

		if (resolver == null) {
			return;
		}

		if (contentType == QNameContentType.WsdlMessage) {
			// This map is kept because refreshLocalNames later looks up the selected namespace in
			// it to load WSDL messages.
			wsdlNamespaceMap = resolver.getWsdlNamespaceMap();
			for (String namespace: wsdlNamespaceMap.keySet()) {
				// A null namespace is listed under the NO_NAMESPACE label; getNamespace and
				// refreshLocalNames map that label back to null.
				if (namespace == null) {
					namespaceCombo.add(NO_NAMESPACE);
				} else {
					namespaceCombo.add(namespace);
				}
			}
			return;
		}

		for (String namespace: resolver.getSchemaNamespaceList()) {
			if (namespace == null) {
				namespaceCombo.add(NO_NAMESPACE);
			} else {
				namespaceCombo.add(namespace);
			}
		}
	}

	/**
	 * @return The IContainer that this tab applies to
	 */
	private IContainer getContainer() {
		if (container == null) {
			container = ExtensionHelper.getContainer();
		}
		return container;
	}


	public static String getLocalNameLabel(QNameContentType contentType) {
		String labelText;
		if ((contentType == QNameContentType.ComplexElement) ||
			(contentType == QNameContentType.AllElements)) {
			labelText = UiMessages.QPickerElement_label;
		} else if (contentType == QNameContentType.ModelGroup) {
			labelText = UiMessages.QPickerGroup_label;
		}  else if ((contentType == QNameContentType.SimpleType) ||
				(contentType == QNameContentType.ComplexType)) {
			labelText = UiMessages.QPickerType_label;
		} else if (contentType == QNameContentType.WsdlMessage) {
			labelText = UiMessages.QPickerMessage_label;
		} else if (contentType == QNameContentType.Ping) {
			labelText = UiMessages.QPickerConcept_label;
		} else if (contentType == QNameContentType.Attribute) {
			labelText = UiMessages.QPickerAttribute_label;
		} else {
			labelText = UiMessages.QPickerLocalName_label;
		}
		return labelText;
	}

	/**
	 * @return The selection the namespace dropdown
	 */
	public String getNamespace() {
		String namespace = namespaceCombo.getText();
		// Only the NO_NAMESPACE label becomes null; an empty selection is returned as "".
		if (namespace.equals(NO_NAMESPACE)) {
			namespace = null;
		}
		return namespace;
	}

	/**
	 * @return The selection in the local name dropdown
	 */
	public String getLocalName() {
		return localNameCombo.getText();
	}

	/**
	 * Convenience method that returns an ExpandedName object created from the current
	 * namespace and local name selection.
	 * @return Current selection, or null if no local name is selected.
	 */
	public MyExpandedName getExpandedName(){
		String localName = getLocalName();
		if (localName == null || localName.length() == 0) {
			return null;
		}
		String namespace = getNamespace();
		// An empty namespace is passed on as null, the same as NO_NAMESPACE.
		if (namespace != null && namespace.length() == 0) {
			namespace = null;
		}
		return MyExpandedName.makeName(namespace, localName);
	}

	/**
	 * If a WSDL component was selected, this will return the message handle.
	 * @return The message handle for the current selection, or null if there is none.
	 */
	public Object getMessageHandle() {
		return messageHandle;
	}

	public void setBackground(Color color) {
		super.setBackground(color);
		mNamespaceLabel.setBackground(color);
		namespaceCombo.setBackground(color);
		localNameLabel.setBackground(color);
		localNameCombo.setBackground(color);
		toolBar.setBackground(color);
	}

	public void setForeground(Color color) {
		super.setForeground(color);
		mNamespaceLabel.setForeground(color);
		namespaceCombo.setForeground(color);
		localNameLabel.setForeground(color);
		localNameCombo.setForeground(color);
		toolBar.setForeground(color);
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mNamespaceLabel.setEnabled(enabled);
		namespaceCombo.setEnabled(enabled);
		localNameLabel.setEnabled(enabled);
		localNameCombo.setEnabled(enabled);
		toolBar.setEnabled(enabled);
	}

	private void createWidgets() {
		GridLayout layout;
		GridData gd;

		// Create the main layout
		layout = new GridLayout(3, false);
		layout.marginWidth  = 0;
		layout.marginHeight = 0;

		this.setLayout(layout);
		// if the parent is a parent layout then this manages the control's position
		if (getParent().getLayout() instanceof GridLayout) {
			this.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		}

		// Create the widget for the namespace label
		mNamespaceLabel = new Label(this, SWT.NONE);
		mNamespaceLabel.setText(UiMessages.QPickerNamespace_label);

		// Create the namespace dropdown
		namespaceCombo = new Combo( this, SWT.DROP_DOWN | SWT.READ_ONLY  |
										SWT.BORDER);
		namespaceCombo.setData("name", "qnameNamespace");
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.widthHint = 150;
		namespaceCombo.setLayoutData(gd);

		// Create the tool bar and put the launch dialog tool item in it
		toolBar = new ToolBar(this, SWT.FLAT);

		// Create the local name label
		localNameLabel = new Label(this, SWT.NONE);
		localNameLabel.setText(UiMessages.QPickerLocalName_label);

		// Create the local name dropdown that takes up the remaining horiz space
		if (localNameEditable) {
			localNameCombo = new Combo(this, SWT.DROP_DOWN | SWT.BORDER);
			// setup a focus tracker for when editable is true
			focusTracker = new FocusTextTracker(localNameCombo);
		} else {
			localNameCombo = new Combo( this, SWT.DROP_DOWN | SWT.READ_ONLY  |
											SWT.BORDER);
		}
		localNameCombo.setData("name", "qnameLocalName");
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.widthHint = 150;
		gd.horizontalSpan = 2;
		localNameCombo.setLayoutData(gd);
	}

	private void addListeners() {

		namespaceCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String namespace = namespaceCombo.getText();
				// lastNamespace is kept in step by setComboValue, so choosing the current
				// namespace again does not clear the local name.
				if (namespace.equals(lastNamespace))
					return;

				// Update the local name combo box values
				setComboValue(namespaceCombo, namespace);
				// The namespace combo text must be set first, because refreshLocalNames reads it
				// to choose which names to load.
				refreshLocalNames();
				// Selecting "" puts an empty item at index 0 of the reloaded list.
				setComboValue(localNameCombo, "");

				// The empty local name is not flagged as missing
				localNameExists = true;
				notifyListeners(SWT.Selection, new Event());
			}
		});
		if (localNameEditable) {
			localNameCombo.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent e) {
					// With an editable local name, every key release reports a selection change to
					// this widget's listeners.
					notifyListeners(SWT.Selection, new Event());
				}
			});
		}
		localNameCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Nothing to do if the same local name is selected again
				String localName = localNameCombo.getText();
				if (localName.equals(lastLocalName))
					return;

				// assume that if the local name is not valid then the namespace must also
				// have not been correctly set
				if (!localNameExists) {
					// The reload drops the stale name that setValues added; localName was read
					// beforehand, so setComboValue adds it back if the new list lacks it.
					refreshLocalNames();
					localNameExists = true;
				}

				setComboValue(localNameCombo, localName);
				// setComboValue may have set messageHandle from a WSDL map left over from an
				// earlier content type; this resets it to null for other types.
				messageHandle = (contentType == QNameContentType.WsdlMessage) ? wsdlMessageMap.get(localName) : null;

				notifyListeners(SWT.Selection, new Event());
				if (focusTracker != null) {
					// Recording the selected text keeps the focus tracker from firing
					// qnameSelectedEvent a second time when focus leaves.
					focusTracker.setPreviousText(localName);
				}
				qnameSelectedEvent();
			}
		});

		localNameCombo.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				if (localNameExists) {
					return;
				}
				String localName = localNameCombo.getText();
				// The underline sits 3 pixels below the text height and starts 4 pixels in; for
				// text 60 by 15 pixels the line runs from (4,18) to (64,18).
				Point point = e.gc.textExtent(localName);
				int px = point.x;
				int height = point.y +3;
				e.gc.setForeground(e.gc.getDevice().getSystemColor(SWT.COLOR_RED));
				e.gc.setLineWidth(3);
				e.gc.setLineStyle(SWT.LINE_DASHDOT);
				e.gc.drawLine(4, height, px+4, height);
			}
		});


		// The button drop down has two options
		createBrowseButton();
	}

	private void createBrowseButton() {
		// The menu shown from the arrow of the browse button
		final Menu menu = new Menu(shell, SWT.POP_UP);

		MenuItem miBrowse = new MenuItem(menu, SWT.PUSH);
		miBrowse.setImage(BROWSE_ICON);
		miBrowse.setText(UiMessages.QPickerBrowse_label);
		miBrowse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				showBrowseDialog();
			}
		});

		MenuItem miClear = new MenuItem(menu, SWT.PUSH);
		miClear.setImage(CLEAR_ICON);
		miClear.setText(UiMessages.QPickerClear_label);
		miClear.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				clearSelection();
			}
		});

		// We need a new dropdown item to launch the new dialog
		browseItem = new ToolItem(toolBar, SWT.DROP_DOWN);
		browseItem.setImage(BROWSE_ICON);
		browseItem.setToolTipText(UiMessages.QPickerBrowse_label);
		browseItem.setData("name", "browseButton");
		browseItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// SWT.ARROW means the arrow part of the drop-down item was clicked, so the
				// Browse/Clear menu is shown instead of the dialog.
				if (e.detail == SWT.ARROW) {
					// Display the menu below the drop down item
					Rectangle itemBounds = browseItem.getBounds();
					Point point = new Point(itemBounds.x, itemBounds.y+itemBounds.height);
					// The item bounds are relative to the toolbar, while Menu.setLocation takes
					// display coordinates.
					point = toolBar.toDisplay(point);
					menu.setLocation(point.x, point.y);
					menu.setVisible(true);
				} else {
					// A plain click opens the browse dialog
					showBrowseDialog();
				}
			}
		});

		toolBar.getParent().pack();
	}

	public void setContentType(QNameContentType contentType){
		// Setting the same content type again neither relabels nor reloads the namespaces.
		if (contentType == this.contentType){
			return; // nothing changed
		}
		this.contentType = contentType;
		localNameLabel.setText(getLocalNameLabel(contentType));
		loadNamespaceCombo();
	}

	public void setValues(String namespace, String localName) {
		setValues(namespace, localName, false);
	}

	public void clearValues() {
		setValues(EMPTY_TEXT, EMPTY_TEXT, false);
	}

	public void setValues(String namespace, String localName, boolean keepNewLocalName){
		if (namespace == null) {
			// Both null clears the picker; a local name without a namespace is shown under
			// NO_NAMESPACE.
			if (localName == null) {
				namespace = EMPTY_TEXT;
			} else {
				namespace = NO_NAMESPACE;
			}
		}
		if (localName == null) {
			localName = EMPTY_TEXT;
		}

		// Only have to do this if the initial values should be draw as if they
		// didn't exist at all.  (namespace is valid but localname is not)
		String currentNamespace = namespaceCombo.getText();
		setComboValue(namespaceCombo, namespace);
		// The local names are reloaded only when the namespace changes or the current local name
		// is flagged as missing.
		if ((!currentNamespace.equals(namespace)) || (!localNameExists)) {
			refreshLocalNames();
		}
		// The local name exists only if it was already in the list
		localNameExists = setComboValue(localNameCombo, localName);
		if (namespace.equals(EMPTY_TEXT)){
			// Only if no namespace is selected do we force the local name to exist
			localNameExists = true;
		}
		if (keepNewLocalName) {
			localNameExists = true;
		}
		if (!localNameExists) {
			// Redrawing makes the paint listener draw the red underline for the missing name.
			localNameCombo.redraw();
		}
	}


	private void showBrowseDialog() {
		// Default suffixes apply only when ExtensionHelper supplies none: cdl for Ping, wsdl for
		// WSDL messages, otherwise xsd and wsdl.
		String [] suffixes = ExtensionHelper.getSuffixes();
		if (suffixes == null) {
			if (contentType == QNameContentType.Ping) {
				suffixes = new String[] {"cdl"};
			} else if (contentType == QNameContentType.WsdlMessage) {
				suffixes = new String[] {"wsdl"};
			} else {
				suffixes = new String [] {"xsd", "wsdl"};
			}
		}
		QNameSelectionDialog dialog = QNameSelectionDialog.createDialog(shell, getContainer(), contentType, resolver, suffixes);
		
		if (elementTypeForSub != null) {
			dialog.setElementTypeForSub(elementTypeForSub);
		}

		// Only a return code of 0 takes the dialog's selection; any other result leaves the widget
		// unchanged.
		if (dialog.open() == 0) {

			selectedFile = (IFile)dialog.getSelectedResource();
			schemaLoc = dialog.getSchemaLoc();


			MyExpandedName qname = dialog.getQName();

			messageHandle = (contentType == QNameContentType.WsdlMessage) ? dialog.getMessageHandle() : null;
			String namespace = qname.getNamespaceURI();
			if (namespace == null) {
				namespace = NO_NAMESPACE;
			}
			String localName = qname.getLocalName();

			// If the values returned are the same as those presently selected then do nothing
			if (localNameExists) {
				// The early return comes after selectedFile, schemaLoc and messageHandle have been
				// updated, so only the combos and the notifications are skipped.
				if (namespace.equals(lastNamespace) && localName.equals(lastLocalName)) {
					return;
				}
			}
			// Set the final selection onto the widgets
			setComboValue(namespaceCombo, namespace);

			// We don't know if the display name is OK, but the dialog promises it is
			refreshLocalNames();
			setComboValue(localNameCombo, localName);
			localNameExists = true;

			notifyListeners(SWT.Selection, new Event());
			qnameSelectedEvent();
		}
	}

	public String getSchemaLoc() {
		return schemaLoc;
	}

	public IFile getSchemaFile() {
		return selectedFile;
	}

	@SuppressWarnings("unchecked")
	private void openSchemaInEditor() {
		String namespace = namespaceCombo.getText();

		ArrayList schemaLocations = resolver.getSchemaLocsForNamespace(namespace);

		if (schemaLocations == null || schemaLocations.size() == 0) {
			return;
		}

		IFile file = getContainer().getFile(new Path((String)schemaLocations.get(0)));
		if (!file.exists()) {
			return;
		}
		try {
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			IDE.openEditor(page, file);
		} catch (PartInitException exc) {
			exc.printStackTrace();
		}
	}

	private void clearSelection() {
		// When both combos are already empty, nothing is cleared and no selection event is sent.
		String curNamespace = namespaceCombo.getText();
		String curLocalName = localNameCombo.getText();

		if (curNamespace.length() == 0 && curLocalName.length() == 0) {
			return;
		}
		clearValues();
		notifyListeners(SWT.Selection, new Event());
	}

	private void refreshLocalNames(){
		localNameCombo.removeAll();

		String namespace = namespaceCombo.getText();
		if (namespace.equals(NO_NAMESPACE)) {
			namespace = null;
		} else if (namespace.equals(EMPTY_TEXT)){
			localNameCombo.setItems(EMPTY_ITEMS);
			return;
		}

		if (contentType == QNameContentType.Ping) {
			List<String> pingNames = getPingsInNamespace(namespace);

			if (pingNames == null) {
				return;
			}

			for (String name: pingNames ) {
				localNameCombo.add(name);
			}
			return;
		}


		if (contentType == QNameContentType.WsdlMessage) {
			// Depends on wsdlNamespaceMap from loadNamespaceCombo; an unknown namespace leaves the
			// list empty and keeps the previous wsdlMessageMap.
			Object wsdlId = wsdlNamespaceMap.get(namespace);
			if (wsdlId == null) {
				return;
			}
			wsdlMessageMap = resolver.getWsdlMessageMap(wsdlId);
			for (String messageName: wsdlMessageMap.keySet()) {
				localNameCombo.add(messageName);
			}
			return;
		}

		ArrayList<String> list;
		if (useOnlyImports) {
			// With useOnlyImports set, includeAll is not used.
			list = resolver.getLocalNamesFromImports(namespace, contentType, elementTypeForSub);
		} else {
			list = resolver.getLocalNamesFromNamespace(namespace, includeAll, contentType, elementTypeForSub);
		}

		String [] out = list.toArray(new String[list.size()]);
		localNameCombo.setItems(out);
	}

	/**
	 * This returns null, which lists no Ping namespaces; Ping content appears only when this is
	 * overridden.
	 */
	public List<String> getPingNamespaceList() {
		return null;
	}

	/**
	 * This returns null, which lists no local names; it must be overridden for Ping local names to
	 * appear.
	 */
	public List<String> getPingsInNamespace(String namespace) {
		return null;
	}


	/**
	 * Will ensure that the combo box has all the values, then set the
	 * selected index of the combo object to one that represents the value
	 *
	 * @param combo
	 * @param value
	 * @return true if the value was already in the combo
	 */
	private boolean setComboValue(Combo combo, String value){
		// An editable local name is simply set as text and always counts as existing; the item
		// list and messageHandle are left as they are.
		if (combo == localNameCombo && localNameEditable) {
			// if the combo allows you to enter any local name, just set the text
			lastLocalName = value;
			localNameCombo.setText(value);
			return true;
		}
		// first check to see if we have to add a value
		String [] items = combo.getItems();
		boolean found = false;
		boolean emptyFound = false;
		for (String item: items){
			if (value.equals(item)){
				found = true;
			}
			if (EMPTY_TEXT.equals(item)){
				emptyFound = true;
			}
		}
		// If empty text is in the list and is not what was selected remove it
		if (emptyFound && !value.equals(EMPTY_TEXT)) {
			String [] newItems = new String[items.length-1];
			int current = 0;
			for (String item: items){
				if (!item.equals(EMPTY_TEXT)){
					newItems[current++] = item;
				}
			}
			combo.setItems(newItems);
		}

		if (!found) {
			if (value.equals("")) {
				// An empty value goes first so it sits at the top of the list.
				combo.add(value, 0);
			} else {
				combo.add(value);
			}
		}

		// now with the proper value in the dropdown we can just set it
		combo.setText(value);
		if (wsdlMessageMap != null) {
			messageHandle = wsdlMessageMap.get(value);
		}

		if (combo == namespaceCombo) {
			lastNamespace = value;
		} else {
			lastLocalName = value;
		}
		// found reflects the list before the value was added.
		return found;
	}

	protected void qnameSelectedEvent(){
		// Hook for subclasses
	}



	/**
	 * Calls qnameSelectedEvent when the local name text differs between gaining and losing focus,
	 * which covers names typed into the editable combo.
	 */
	private class FocusTextTracker {
		public Combo combo;
		public String previousText;

		public FocusTextTracker(Combo combo) {
			this.combo = combo;
			this.combo.addFocusListener(new FocusListener() {
				public void focusGained(FocusEvent e) {
					previousText = FocusTextTracker.this.combo.getText();
				}
				public void focusLost(FocusEvent e) {
					if (!previousText.equals(FocusTextTracker.this.combo.getText())) {
						qnameSelectedEvent();
					}
				}
			});
		}

		public void setPreviousText(String newPreviousText) {
			previousText = newPreviousText;
		}
	}
}
