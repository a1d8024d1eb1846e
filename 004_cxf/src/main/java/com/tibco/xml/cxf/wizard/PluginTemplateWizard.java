/*
 * Wizard for a new plug-in that sets its own window title after the base initialisation and offers
 * exactly one template section, TemplateForCXF.
 */
package com.tibco.xml.cxf.wizard;

import com.tibco.xml.cxf.resources.Messages;

import org.eclipse.pde.ui.IFieldData;
import org.eclipse.pde.ui.templates.ITemplateSection;
import org.eclipse.pde.ui.templates.NewPluginTemplateWizard;

public class PluginTemplateWizard extends NewPluginTemplateWizard {

	@Override
	public void init(IFieldData data) {
		super.init(data);
		setWindowTitle(Messages.PluginTemplateWizardTitle_label);
	}

	@Override
	public ITemplateSection[] createTemplateSections() {
		return new ITemplateSection[] {new TemplateForCXF()};
	}
	
}
