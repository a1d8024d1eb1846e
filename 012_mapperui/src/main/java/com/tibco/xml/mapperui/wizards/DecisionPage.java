/*
 * Shows a group of radio buttons, one per choice handler added by subclasses, and lets the
 * selected choice drive the wizard. The selected index starts at 0, matching the first radio
 * button, and each radio click updates it. Completion, flipping and finishing are all delegated to
 * the selected handler. A handler that can finish makes Finish possible, and one that cannot
 * supplies the next page through getNextPageForChoice. A page with no choices reports itself as
 * not valid to display.
 */
package com.tibco.xml.mapperui.wizards;

import com.tibco.xml.mapperui.ops.BaseOperation;
import com.tibco.xml.mapperui.tabs.IOperationContext;

import java.util.ArrayList;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class DecisionPage extends BaseWizardPage {



	public DecisionPage(IOperationContext opContext, String pageName, String title, ImageDescriptor titleImage) {
		super(opContext, pageName, title, titleImage);


		// Subclass constructors add choices after this returns, before createControl builds the
		// radio buttons from the list.
		m_choices = new ArrayList<BaseChoiceHandler>();

		setSelection(0);
	}

	
	public void addChoice(BaseChoiceHandler choiceHandler) {
		m_choices.add(choiceHandler);
	}

	public boolean isPageComplete() {
		// With no choices there is nothing to select, so the page counts as complete.
		if (m_choices.size() == 0) {
			return true;
		}
		return m_choices.get(selectedIndex).canChoiceFinish();
	}

	
	@Override
	public boolean isValidToDisplay() {
		if (m_choices.size() > 0) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean canFlipToNextPage() {
		// if canChoiceFinish then it is never flipped to;
		return !m_choices.get(selectedIndex).canChoiceFinish();
	}

	public BaseOperation finish() {
		return m_choices.get(selectedIndex).doFinish();
	}

	/**
	 * Only display the 'Next' button if we have something to flip to.
	 */
	@Override
	public boolean needNextPrevButtons() {
		// Example: choices that can finish plus one AutoMapChoice give true, because the
		// AutoMapChoice cannot finish.
		for (BaseChoiceHandler choiceHandler : m_choices) {
			if (choiceHandler.canChoiceFinish()) {
				continue;
			}
			return true;
		}
		return false;
	}

	@Override
	public IWizardPage getNextPage() {
		BaseChoiceHandler choiceHandler = m_choices.get(selectedIndex);
		// The handler may create its page here; the page is registered with the wizard only if it
		// is not already among the wizard's pages, compared by identity.
		BaseWizardPage newNextPage = choiceHandler.getNextPageForChoice((WizardDude)this.getWizard());
		if (newNextPage == null) {
			// No more pages for this one.
			return null;
		} else {
			for (IWizardPage iWizardPage : getWizardDude().getPages()) {
				if (iWizardPage == newNextPage) {
					return newNextPage;
				}
			}
			getWizardDude().addPage(newNextPage);
			return newNextPage;
		}
	}
	
	protected ArrayList<BaseChoiceHandler> m_choices;

	private int selectedIndex = 0;
	private Composite radioBoxGroup;
	private Button[] radioButtons;



	/**
	 * Only the index changes; the radio buttons shown are not updated.
	 */
	public void setSelection(int i) {
		selectedIndex = i;
	}


	public void createControl(Composite parent) {

		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.horizontalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginRight = 0;
		layout.marginLeft = 0;
		layout.marginBottom = 0;
		layout.marginTop = 0;
		container.setLayout(layout);

		Composite headerComp = buildHeaderComposite(container);

		addRadioBox(headerComp);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		setControl(container);
		setPageComplete(false);
	}

	private void addRadioBox(Composite container) {
		getRadioBoxControl(container);
		
	}

	/**
	 * Build the composite above the radios. By default this is the given container.
	 * @return the composite
	 */
	public Composite buildHeaderComposite(Composite container) {
		return container;
	}

	public Composite getRadioBoxControl(Composite container) {
		if (radioBoxGroup == null) {
			// radioBoxGroup is null if it hasn't been initialized or
			// has been closed.
			
				Font font = container.getFont();

	
				// The group is built once and reused; after disposal the listener below clears it
				// so a later call builds it again.
				Group radioComp = new Group(container, SWT.NULL);
				radioComp.setFont(font);
				radioBoxGroup = radioComp;
				GridLayout radioLayout = new GridLayout();
				radioLayout.horizontalSpacing = 8;
				radioLayout.numColumns = 1;
				radioBoxGroup.setLayout(radioLayout);
	
				// Add option buttons in button grid
				radioButtons = new Button[m_choices.size()];

				
				for (int j = 0; j < m_choices.size(); j++) {
					BaseChoiceHandler choiceHandler =  m_choices.get(j);
					
					Button radioButton = new Button(radioBoxGroup, SWT.RADIO | SWT.LEFT);
					radioButton.setData("name", choiceHandler.getName());
					radioButtons[j] = radioButton;

					String text = choiceHandler.getChoiceText();
					radioButton.setText(text);
					radioButton.setFont(font);
					// The stored index lets the shared listener code map the clicked button back
					// to its choice position.
					radioButton.setData("index", new Integer(j));
			
					radioButton.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							Integer i = (Integer) ((Button) e.getSource()).getData("index");
							
							selectedIndex = i;
							// The flag is ignored by the overridden isPageComplete; the call makes
							// the wizard refresh its buttons for the new choice when this page is
							// current.
							setPageComplete(false);
						}
					});
	
					choiceHandler.addExtraControl(radioBoxGroup);
			}
	
			// register a listener for the close event, when the group is disposed
			// we have to zero out the reference to the button combo group
			radioBoxGroup.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					radioBoxGroup = null;
					radioButtons = null;
				}
			});
	
			GridData data = new GridData(GridData.FILL_HORIZONTAL);
			radioBoxGroup.setLayoutData(data);
			
			if (radioButtons.length > 0) {
				// Selecting the first button keeps the display in step with the default index of
				// 0.
				radioButtons[0].setSelection(true);
			}

		}
		return radioBoxGroup;
	}
}
