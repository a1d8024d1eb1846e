package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlResolver;
import com.tibco.xml.transform.model.TmFunction;
import com.tibco.xml.transform.model.TmLiteralResultElement;
import com.tibco.xml.transform.model.TmModule;
import com.tibco.xml.transform.model.TmModuleRef;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmTopLevelElementIterator;
import com.tibco.xml.transform.model.TmTransform;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Root of one stylesheet document. It holds at most one TmTransform and at most one
 * TmLiteralResultElement. When both are present, the transform is the one used for version lookup
 * and for children.
 */
public final class StylesheetModule extends AbstractTmNode implements TmModule {

	private final String systemId;
	private TmTransform transform;
	private TmLiteralResultElement lre;
	/** True if this module was brought into another, due to an xsl:include. */
	private boolean wasIncluded = false;
	/**
	 * The precedence of this module, for xsl:import. Starts at 0. After each
	 * imported module it becomes that module's precedence plus 1; after each
	 * included module it becomes that module's precedence. Included stylesheets
	 * share the including module's precedence.
	 */
	private int precedence = 0;
	private TmModuleRef parentTmModuleRef = null;
	private XmlNodeTest loadConfig = null;

	private final HashMap outputProperties = new HashMap();
	
	/**
	 * A module is not itself an element, so it has no XML name.
	 */
	public ExpandedName getXmlName() {
		return null;
	}

	public StylesheetModule(String systemId) {
		this.systemId = systemId;
	}
	
    /**
	 * @return the transform
	 */
	public TmTransform getTransform() {
		return transform;
	}

	/**
	 * @param transform the transform to set
	 */
	public void setTransform(TmTransform transform) {
		this.transform = transform;
	}

	public TmLiteralResultElement getLRE() {
		return lre;
	}
	
	/**
	 * @param lre the lre to set
	 */
	public void setLRE(TmLiteralResultElement lre) {
		this.lre = lre;
	}

	/**
	 * Reads the version from the transform if there is one, otherwise from the literal result
	 * element. Throws if neither has been set. setTmVersion follows the same order.
	 */
	public BigDecimal getTmVersion() {
		if(transform!=null){
			return transform.getTmVersion();
		}
		else if(lre!=null){
           return lre.getTmVersion();			
		}
		throw new RuntimeException();
	}
	
	/**
	 * @param tmVersion the tmVersion to set
	 */
	public void setTmVersion(BigDecimal tmVersion) {
		if(transform!=null){
			transform.setTmVersion(tmVersion);
		}
		else if(lre!=null){
	           lre.setTmVersion(tmVersion);			
			}else{
				throw new RuntimeException();
			}
	}
	
	
    /**
	 * @return the outputProperties
	 */
	public Map getOutputProperties() {
		// The map is filled once, on the first call: defaults first, then the transform's
		// properties, which override them. After that the map is never empty, so later changes to
		// the transform are not picked up. Callers get the live map, not a copy.
		if (outputProperties.isEmpty()) {
			//add the default props
			this.outputProperties.put("encoding", "utf-8");
			this.outputProperties.put("indent", Boolean.FALSE);
			this.outputProperties.put("omit-xml-declaration", Boolean.FALSE);
			//now add the props from this module
			if (transform != null) {
				this.outputProperties.putAll(transform.getOutputProperties());
			}
		}
		return outputProperties;
	}

	/**
	 * Only the first transform and the first literal result element are kept; later ones are
	 * ignored without error. Functions are accepted and dropped. Any other node type throws.
	 */
	public void addChild (TmNode child) {
		if(child instanceof TmTransform){
			if(transform==null){
			    transform = (TmTransform) child;
			}
		}else if(child instanceof TmLiteralResultElement){
			if(lre==null){
			    this.lre =(TmLiteralResultElement) child;
			}
		}else if(child instanceof TmFunction){
			//functions are accepted but not kept here
		} else {
			throw new RuntimeException();
		}
	}
	
	public boolean hasChildren () {
		if (transform != null) {
			return true;
		}
		if (lre != null) {
			return true;
		}
		return false;
	}

	public TmNode[] getChildren () {
		if (transform != null) {
			return new TmNode[] {transform};
		}
		if (lre != null) {
			return new TmNode[] {lre};
		}
		return EMPTY_CHILDREN;
	}

	/**
	 * Merges the top-level elements of each imported or included module into this transform, in
	 * reference order, and updates precedence after each one. Does nothing when this module has no
	 * transform.
	 */
	public void expandModuleRefs(XmlResolver xmlResolver) throws IOException, SAXException {
		//Expand module refs
		if (transform == null) {
			return;
		}
		TmModuleRef[] moduleRefs = transform.getModuleReferences();
		for (int r = 0; r < moduleRefs.length; r++) {
			final TmModuleRef ref = moduleRefs[r];
			boolean isImport = ref.isImport();

			// The precedence passed here is the value before this reference updates it.
			TmModule tmModule = ref.getReferencedTmModule(precedence, xmlResolver);
			if (tmModule == null) {
				// A null module stops expansion, so the remaining references are not processed.
				return;
			}
			//Imports and includes are handled in a different way.
			//precedence increases by one (import ref), or does not increase at all (include ref).
			if (ref.isImport()) {
				// Example: an imported module at precedence 0 leaves this module at 1, and the
				// next reference is resolved with 1.
				this.precedence = tmModule.getPrecedence() + 1;
			} else {
				// This must be read before setWasIncluded below. Once flagged, the included
				// module's getPrecedence delegates to its parent reference instead of returning
				// its own field.
				this.precedence = tmModule.getPrecedence();
				final TmModule includedModule = tmModule;
				includedModule.setWasIncluded(true);
			}

			TmTransform importedTransform = tmModule.getTransform();
			// Precedence has already been updated by the time this throws.
			if (importedTransform == null) {
				//the imported/included item is not a transform
				throw new UnsupportedOperationException();
			}
			final TmTopLevelElementIterator it = importedTransform.getTopLevelElementList().iterator();
			while (it.hasNext()) {
				transform.addChild(it.next());
			}
		}
	}

	public XmlNodeTest getLoadConfig() {
		return loadConfig;
	}

	/**
	 * @return the parentTmModuleRef
	 */
	public TmModuleRef getParentTmModuleRef() {
		return parentTmModuleRef;
	}

	/**
	 * @param parentTmModuleRef the parentTmModuleRef to set
	 */
	public void setParentTmModuleRef(TmModuleRef parentTmModuleRef) {
		this.parentTmModuleRef = parentTmModuleRef;
	}
	
	public void setPrecedence(int precedence) {
		this.precedence = precedence;
	}

	public int getPrecedence() {
		// Requires parentTmModuleRef to be set whenever wasIncluded is true.
		if (this.wasIncluded) {
			//this module was included, so its precedence is the
			//precedence of the including module associated with
			//the parentTMModuleRef.
			return this.parentTmModuleRef.getContainingTmModule().getPrecedence();
		}
		return precedence;
	}
	
	public void setWasIncluded(boolean wasIncluded) {
		this.wasIncluded = wasIncluded;
	}
	
	public boolean getWasIncluded() {
		return wasIncluded;
	}

	public String getSystemId() {
		return systemId;
	}
	

}
