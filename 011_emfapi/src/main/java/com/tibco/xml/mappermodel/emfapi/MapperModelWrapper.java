/*
 * Supplies the mapper model with EMF input and exposes some of its repair operations. A caller
 * passes source labels and terms, a target term, the XSLT text and a resource set to setInput.
 * These are kept in fields and returned by the getters, and the wrapped model is then pointed at a
 * proxy over this object. The fix methods delegate to that model and return its result unchanged.
 */
package com.tibco.xml.mappermodel.emfapi;

import com.tibco.xml.mappermodel.exports.MapperFactory;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.mmodel.IMapperModel;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Helper class to expose the MapperModel APIs to EMF users of the mapper.
 */
public class MapperModelWrapper extends EMapperModelInputOutputAdapter {
	
    /**
     * Field initializers run after the superclass constructor, so getVersion() is called only once
     * super(version) has returned.
     */
    private IMapperModel mapperModel = MapperFactory.createMapperModel(this.getVersion());
    
    private List<String> sourceTreeRootLabels;
    private List<? extends EObject> eSourceTerms;
    private EObject eTargetTerm;
    private String xslt;
    private ResourceSet resourceSet;
    private VariableBindingKind variableBindingKind;
    
	public MapperModelWrapper() {
		this(XsltVersion.DEFAULT_VERSION);
	}
	
	public MapperModelWrapper(XsltVersion version) {
		super(version);
	}
	
    public void setInput(List<String> sourceTreeRootLabels,
            List<? extends EObject> eSourceTerms, 
            VariableBindingKind variableBindingKind,
            EObject eTargetTerm, String xslt, ResourceSet resourceSet) 
    {
    	// Uses no runtime XSLTs and leaves remapMandatoryChoiceElements off.
    	setInput(sourceTreeRootLabels, eSourceTerms, variableBindingKind, eTargetTerm, xslt, null, false, resourceSet); 
    }

    public void setInput(List<String> sourceTreeRootLabels,
	                     List<? extends EObject> eSourceTerms, 
                         VariableBindingKind variableBindingKind,
	                     EObject eTargetTerm, String xslt, String[] runtimeXslts,
                         boolean remapMandatoryChoiceElements, ResourceSet resourceSet) 
    {
        // Fields are assigned before the proxy is handed to the model, so anything read through
        // this object afterwards sees the new input.
        this.sourceTreeRootLabels = sourceTreeRootLabels;
        this.eSourceTerms = eSourceTerms;
        this.eTargetTerm = eTargetTerm;
        this.xslt = xslt;
        this.resourceSet = resourceSet;
        this.variableBindingKind = variableBindingKind;
        mapperModel.setModelInputInternal(new EMapperModelInputOutputProxy(this));
        mapperModel.setRuntimeXslts(runtimeXslts, remapMandatoryChoiceElements);
    }

    public String[] doPingConvert() {
        return super.doPingConvert();
    }

    /**
     * Always true for this class.
     */
    public boolean isPingEnabled() {
        return true;
    }
    
    
    
    public List<String> getSourceTreeRootLabels() {
		return sourceTreeRootLabels;
	}

	public List<? extends EObject> getESourceTerms() {
		return eSourceTerms;
	}
    /**
     * Always null; no target root label is kept.
     */
    public String getTargetTreeRootLabel() {
		return null;
	}

	public EObject getETargetTerm() {
		return eTargetTerm;
	}

	public String getXSLT() {
		return xslt;
	}
    
    public ResourceSet getResourceSet() {
        return resourceSet;
    }
    
    public VariableBindingKind getVariableBindingKind() {
        return variableBindingKind;
    }
    
    public String fixTypeCastErrors(boolean resetInvalidPathCastExpr) {
    	return mapperModel.fixTypeCastErrors(resetInvalidPathCastExpr);
    }

    public String fixCopyModeOutOfSync() {
    	return mapperModel.fixCopyModeOutOfSync();
    }

    public String fixToRemoveExtraParam() {
    	return mapperModel.fixExtraParam();
    }
}
