package com.tibco.xml.xmodel.bind.virt;

import com.tibco.xml.xmodel.ErrorLevel;
import com.tibco.xml.xmodel.XsltSerializer;
import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.TemplateReport;
import com.tibco.xml.xmodel.bind.TemplateReportExtendedError;
import com.tibco.xml.xmodel.bind.TibExtension;
import com.tibco.xml.xmodel.bind.fix.IOperationCallback;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.type.XType;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.xml.sax.SAXException;

public class VirtualDataComponentSupport {

	/**
	 * Determine, from the computed, formula and expected types, the correct copy mode to use.
	 */
	public static VirtualDataComponentCopyMode getCopyModeBasedOnMetaData(XType computedType, XType formulaType, XType expectedType) {
		// The preference is read on every call and counts as false when unset, so the same types
		// can yield different modes once it changes.
		IEclipsePreferences node = InstanceScope.INSTANCE.getNode("com.tibco.xml.mapperui.preferences");
		boolean noEmptyOption = node.getBoolean("noEmptyOption", false);
		
		// This is the result whenever any of the three types is null.
		VirtualDataComponentCopyMode copyMode = VirtualDataComponentCopyMode.REQUIRED_TO_REQUIRED;
		if (expectedType != null && formulaType != null && computedType != null) {
			boolean formulaIsOptional = formulaType.quantifier().getMinOccurs() == 0;
			// Target optionality is read from expectedType's min occurs, while nillability below
			// is read from computedType.
			boolean computedTypeIsOptional = expectedType.quantifier().getMinOccurs() == 0;
			if (formulaIsOptional && computedTypeIsOptional) {
				copyMode = VirtualDataComponentCopyMode.OPTIONAL_TO_OPTIONAL;
			}

			boolean computedTypeIsNillable = computedType.isNillable();
			boolean formulaIsNillable = formulaType.isNillable();
			// The nillable checks run after the optional check and overwrite its result. For
			// example, both sides optional and both nillable gives OPTIONALNIL_TO_OPTIONALNIL, not
			// OPTIONAL_TO_OPTIONAL.
			if (computedTypeIsNillable && formulaIsNillable) {
				if (formulaIsOptional && computedTypeIsOptional) {
					copyMode = VirtualDataComponentCopyMode.OPTIONALNIL_TO_OPTIONALNIL;
				}
				else {
					copyMode = VirtualDataComponentCopyMode.NIL_TO_NIL;
				}
			}
			else if (formulaIsOptional && computedTypeIsNillable) {
				if (computedTypeIsOptional) {
					copyMode = VirtualDataComponentCopyMode.OPTIONAL_TO_OPTIONALNIL;
				}
				else {
					copyMode = VirtualDataComponentCopyMode.OPTIONAL_TO_NIL;
				}
			}
			else if (formulaIsNillable && computedTypeIsOptional) {
				// An optional, nillable formula maps to OPTIONALNIL_TO_OPTIONAL only when the
				// noEmptyOption preference is set. Otherwise it falls to NIL_TO_OPTIONAL.
				if (formulaIsOptional && noEmptyOption) {
					copyMode = VirtualDataComponentCopyMode.OPTIONALNIL_TO_OPTIONAL;
				}
				else {
					copyMode = VirtualDataComponentCopyMode.NIL_TO_OPTIONAL;	
				}
			}
		}
		return copyMode;
	}

	/**
	 * Extended error for a virtual data component binding
	 */
	public static abstract class VDCExtendedError extends TemplateReportExtendedError {
		private final MyExpandedName name;
		
		public VDCExtendedError(MyExpandedName name) {
			this.name = name;
		}

		@Override
		public final boolean canFix(TemplateReport report) {
			return true;
		}

		@Override
		public final void formatFragmentForTR(XsltSerializer serializer) throws SAXException {
			// The fragment is an empty element named after this error.
			serializer.startElement(name);
			serializer.endElement(name);
		}
	}
	
	/**
	 * Indicates that the copy mode of a VDC is different from the copy mode that will be selected if we rebuild the metadata
	 */
	public static class CopyModeOutOfSync extends VDCExtendedError {
		private String message = Messages.EFXsltOutOfSync;

		public CopyModeOutOfSync(MyExpandedName name) {
			super(name);
		}
		
		@Override
		public boolean isCopyModeOutOfSync() {
			return true;
		}

		@Override
		public ErrorLevel getExtendedErrorLevel() {
			return ErrorLevel.ERROR;
		}

		@Override
		public String formatMessage(TemplateReport report) {
			return message;
		}
		
		@Override
		public void fix(TemplateReport report, IOperationCallback callback) {
			Binding existingBinding = report.getBinding();
			// The fix edits a shallow clone and hands both bindings to the callback, so the
			// report's binding is not changed here.
			Binding cloneBinding = existingBinding.cloneShallow();
			VirtualDataComponentCopyMode expectedCopyMode = getCopyModeBasedOnMetaData(report.getComputedType(), report.getFormulaType(), report.getExpectedType());
			// This assumes the reported binding is a VirtualDataComponentBinding; any other type
			// throws ClassCastException.
			VirtualDataComponentBinding vdcb = (VirtualDataComponentBinding)cloneBinding;
			vdcb.setCopyMode(expectedCopyMode);
			callback.fixReplaceBinding(existingBinding, cloneBinding);
		}
	}
	
	public static class TurnOffExplicitNill extends VDCExtendedError {
		/**
		 * This is a shared singleton. It holds only its element name, and fix reads everything
		 * else from the report.
		 */
		public static final TurnOffExplicitNill INSTANCE = new TurnOffExplicitNill();
		
		private TurnOffExplicitNill() {
			super(TibExtension.makeName("turn-off-nillable"));
		}

		@Override
		public void fix(TemplateReport report, IOperationCallback callback) {
			Binding existingBinding = report.getBinding();
			Binding cloneBinding = existingBinding.cloneShallow();
			((VirtualElementBinding)cloneBinding).setExplicitNil(false);
			callback.fixReplaceBinding(existingBinding, cloneBinding);
		}

		@Override
		public ErrorLevel getExtendedErrorLevel() {
			return ErrorLevel.ERROR;
		}

		@Override
		public String formatMessage(TemplateReport report) {
			return Messages.EFNotAllowedNil_message;
		}
	}

	public static class UpdateNillable extends VDCExtendedError {
		/**
		 * This is a shared singleton. It holds only its element name, and fix reads everything
		 * else from the report.
		 */
		public static final UpdateNillable INSTANCE = new UpdateNillable();
		
		private UpdateNillable() {
			super(TibExtension.makeName("update-nillable"));
		}

		@Override
		public void fix(TemplateReport report, IOperationCallback callback) {
			// Unlike the other fixes, this one changes the report's binding in place rather than
			// replacing a clone.
			VirtualElementBinding existingBinding = (VirtualElementBinding)report.getBinding();
			
			//turn on explicit nil
			existingBinding.setExplicitNil(true);
			
			//remove bad binding for xsi:nillable
			int index = findIndexOfNonstandardXsiNil(report);
			// A result of -1 means no xsi:nil attribute matched, so only the explicit-nil flag
			// changes.
			if (index >= 0) {
				callback.fixRemoveChildNode(existingBinding, existingBinding.getChild(index));
			}
		}

		@Override
		public ErrorLevel getExtendedErrorLevel() {
			return ErrorLevel.WARNING;
		}

		@Override
		public String formatMessage(TemplateReport report) {
			return Messages.EFSimplifyToNil_message;
		}
	}
		
	/**
	 * This validates that the copy mode of a VDC is consistent with the metadata.
	 */
	public static void checkForXsltOutOfSyncWithSchema(TemplateReport report, VirtualDataComponentCopyMode copyMode) {
		if (report.getOutputContextError() != null) {
			//cannot validate broken bindings
			return;
		}
		if (report.getExpectedType() == null) {
			//cannot validate anything not found in the schema
			return;
		}
		if (report.getFormulaErrors().getCount() > 0) {
			//cannot tell what the copy mode should be based on metadata
			return;
		}

		VirtualDataComponentCopyMode expectedCopyMode = getCopyModeBasedOnMetaData(report.getComputedType(), report.getFormulaType(), report.getExpectedType());
		boolean isOutOfSync = copyMode != expectedCopyMode;
		
		// A binding left at OPTIONAL_TO_OPTIONAL where OPTIONAL_TO_OPTIONALNIL is expected is
		// tolerated and not reported.
		if (isOutOfSync && !(expectedCopyMode == VirtualDataComponentCopyMode.OPTIONAL_TO_OPTIONALNIL && copyMode == VirtualDataComponentCopyMode.OPTIONAL_TO_OPTIONAL)) {
			report.addExtendedError(new CopyModeOutOfSync(TibExtension.makeName("copy-mode-out-of-sync")));
		}
	}
	
	/**
	 * Determines if the nillable attribute in xsi is misused. This will perform a scan of the formula of the xsi:nillable
	 * attribute because this is not a valid binding for nillable.
	 * @param report Report on VirtualElementBinding compliant bindings
	 * @return the index of the xsi:nillable attribute or -1 if it doesn't exist
	 */
	public static int findIndexOfNonstandardXsiNil(TemplateReport report) {
		VirtualElementBinding existingBinding = (VirtualElementBinding)report.getBinding();
		if (!existingBinding.isLiteral() ) {
			return -1; //does not apply to non-literal elements
		}
		
		// Only the first matching attribute's index is returned.
		for (int i=0; i<existingBinding.getChildCount(); ++i) {
			Binding binding = existingBinding.getChild(i);
			if (binding instanceof VirtualAttributeBinding) {
				VirtualAttributeBinding attrBinding = (VirtualAttributeBinding)binding;
				if (attrBinding.isLiteral()) {
					continue;
				}
				if (!attrBinding.isNil()) {
					continue; //does not apply to non-nil attributes
				}
				if (!attrBinding.getHasInlineFormula()) {
					continue; //does not apply to attributes without formulas
				}
				if (attrBinding.getCopyMode() != VirtualDataComponentCopyMode.REQUIRED_TO_REQUIRED) {
					continue;
				}
				
				String formula = attrBinding.getFormula();
				// A null formula becomes empty and matches none of the accepted values.
				if (formula == null) formula = "";
				formula = formula.trim();
				// Text formulas match only the exact word true after trimming, so " true " matches
				// but "True" does not. XPath formulas match true(), 'true' or "true".
				if (attrBinding.getInlineIsText()) {
					if (formula.equals("true")) {
						return i;
					}
					//else this is text, but not true, so it doesn't abide by the older rules, so we can 
					//safely ignore it
				} 
				else {
					if (formula.equals("true()") || formula.equals("'true'") || formula.equals("\"true\"")) {
						//valid old rules - report it
						return i;
					}
					//else this is an xpath, but not equal to true, so it doesn't abide by the older rules, so we can
					//safely ignore it
				}
			}
		}
		//nillable attribute does not exist
		return -1;
	}
}
