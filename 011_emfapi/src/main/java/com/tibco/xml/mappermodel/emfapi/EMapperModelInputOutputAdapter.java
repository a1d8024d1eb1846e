package com.tibco.xml.mappermodel.emfapi;

import com.tibco.xml.mappermodel.exports.MapperFactory;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.bind.Import;
import com.tibco.xml.xmodel.mmodel.IMapperModel;
import com.tibco.xml.xmodel.schema.EntityType;
import com.tibco.xml.xmodel.schema.IParticleTerm;
import com.tibco.xml.xmodel.schema.ImportListener;
import com.tibco.xml.xmodel.schema.MyExpandedName;

import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.xsd.XSDTerm;

/**
 * This class serves as the interface between classes implementing IMapperModel on Eclipse
 * and Eclipse classes implementing editors.
 * 
 * This class must be extended by the actual Eclipse classes in order to adapt the specific
 * editors' inputs.
 */
public abstract class EMapperModelInputOutputAdapter {

    /**
     * Null until setMapperModel or addSelfToUsedByMapsInDictionary runs. The delegating methods
     * below dereference it without a check, so they throw NullPointerException while it is unset.
     */
    private IMapperModel mapperModel;
    /**
     * Null until a non-null URI is passed to setBaseURIForImportLocations. Subclasses may also
     * assign it directly.
     */
    protected URI mBaseURI;
    
    private final XsltVersion version;
    /**
     * Returned by getPrefixToNamespaceMap only when non-empty.
     */
    private Map<String, String> nsRegistry;

    public abstract ResourceSet getResourceSet();

    /**
     * Uses XsltVersion.DEFAULT_VERSION. The version is final and is also the one used when
     * addSelfToUsedByMapsInDictionary creates a model.
     */
    public EMapperModelInputOutputAdapter() {
        this(XsltVersion.DEFAULT_VERSION);
    }
    
    public EMapperModelInputOutputAdapter(XsltVersion version) {
		this.version = version;
	}

    /**
     * Returns a resource set that gives access to more files than the one used
     * by <code>getResourceSet()</code>.
     */
    @SuppressWarnings("static-method")
	public ResourceSet getGlobalResourceSet() {
    	return null;
    }

    /**
     * Allows the caller to set a backup resource set.
     * 
     * @param resourceSet
     */
    public void setBackupResourceSet(ResourceSet resourceSet) {
    }

    /**
     * optional backup resource set.
     * @see #setBackupResourceSet(ResourceSet)
     */
    public ResourceSet getBackupResourceSet() {
        // The proxy adds a backup set to its resolver only when this returns non-null, so
        // subclasses must override this getter, not just the setter.
        return null;
    }

    public abstract List<String> getSourceTreeRootLabels();

    /**
     * The proxy checks getSourceXSDTerms first, then getESourceTerms, then getInternalSourceTerms.
     * The first non-null result wins, even an empty list.
     */
    @SuppressWarnings("static-method")
	public List<XSDTerm> getSourceXSDTerms() {
    	return null;
    }
    
    @SuppressWarnings("static-method")
	public List<? extends EObject> getESourceTerms() {
    	return null;
    }
    
    /**
     * return a list of IParticleTerm instead of XSDTerm.  If this method
     * returns a non-null list, then {@link #getSourceXSDTerms()} should *not be implemented.
     */    
    @SuppressWarnings("static-method")
	public List<IParticleTerm> getInternalSourceTerms() {
        return null;
    }

    public abstract String getTargetTreeRootLabel();

    @SuppressWarnings("static-method")
	public XSDTerm getTargetXSDTerm() {
        return null;
    }

    @SuppressWarnings("static-method")
	public EObject getETargetTerm() {
        return null;
    }

    /**
     * return an IParticleTerm instead of XSDTerm.  If this method
     * returns a non-null value, then {@link #getTargetXSDTerm()} should *not be implemented.
     */
    @SuppressWarnings("static-method")
	public IParticleTerm getInternalTargetTerm() {
        return null;
    }

    public abstract String getXSLT();

    public void setXSLT(@SuppressWarnings("unused")
    String xslt) {
    }

    public void setXPathCoercionString(@SuppressWarnings("unused")
    String coercion) {
    }

    public void setNamespaceToPrefixMap(@SuppressWarnings("unused") Map<String, String> namespaceToPrefixMap) {
    }

    public void setRootCopyOfSource(@SuppressWarnings("unused") String rootNodeExpr) {
    }

    /**
     * Sets the namespace registry used for the xslt prefix declarations.
     * @param namespaceToPrefixMap null means use the registry of the mapper model, if one is set.
     */
    public void setNSRegistry(Map<String, String> namespaceToPrefixMap) {
    	// A null map falls back to the model's registry only when a model is set. Otherwise null
    	// is stored and getPrefixToNamespaceMap returns null.
    	if (namespaceToPrefixMap == null && mapperModel != null) {
    		namespaceToPrefixMap = mapperModel.getNSRegistry();
    	}
        this.nsRegistry = namespaceToPrefixMap;
    }

    /**
     * Sets the namespace registry and passes it on to the mapper model, if one is set.
     */
    public void setXSLTPrefixToNamespaceMap(Map<String, String> prefixToNamespaceMap) {
        // Unlike setNSRegistry, a null map is stored as is and also passed on to the model.
        this.nsRegistry = prefixToNamespaceMap;
        if (mapperModel != null) {
            mapperModel.setNSRegistry(prefixToNamespaceMap);
        }
    }

    @SuppressWarnings("static-method")
	public String getVersionStringFromModel() {
        // Requires a mapper model to be set.
        return mapperModel.getVersionString();
    }

    public XsltVersion getVersion() {
        return version;
    }

	/**
	 * Eclipse implementations will need an absolute URI to locate schemas in
	 * the workspace and for making backup files.
	 *
	 * @return null if no BaseURI can be located
	 */
	public URI getBaseURIForImportLocations() {
		return mBaseURI;
	}

	/**
	 * A null URI leaves the current base URI unchanged, so the base URI cannot be cleared here.
	 */
	public void setBaseURIForImportLocations(URI uri) {
		/* Set mBaseURIForImportLocations to be a URI relative to the actual file system instead of Eclipse metamodel.
		 * This is so that imports are generated with a path appropriate to the filesystem.
		 */
		if (uri != null) {
			// A platform URI is turned into a file URI of the file's real location. For example,
			// platform:/resource/proj/a.map at file:/ws/proj/a.map becomes the file URI for
			// /ws/proj/a.map.
			if (uri.isPlatform()) {
				IFile aMappingFile = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(uri.toPlatformString(false)));
				if (aMappingFile != null) {
					java.net.URI uri2 = aMappingFile.getLocationURI();
					if (uri2 != null) {
						mBaseURI = URI.createFileURI(uri2.getSchemeSpecificPart());
					} else {
						// The location can be null when it cannot be determined, and then the
						// platform URI is kept.
						mBaseURI = uri;
					}
				} else {
					mBaseURI = uri;
				}
			} else {
				mBaseURI = uri;
			}
		}
	 }

	/**
	 * If this method returns non-null, then the target tree view should display
	 * the returned string instead of the default info text.
	 */
    @SuppressWarnings("static-method")
	public String getTargetTreeInfoTextOverride() {
		return null;
	}

	@SuppressWarnings("static-method")
	public boolean isUntypedInputMode() {
		return false;
	}
	
	@SuppressWarnings("static-method")
	public boolean[] getUntypedInputModes() {
		return null;
	}
	
	@SuppressWarnings("static-method")
	public boolean isPingEnabled() {
		return false;
	}

	public void setMapperModel(IMapperModel model) {
		mapperModel = model;
	}

	public boolean isXsltUsingPings() {
		return mapperModel.isXsltUsingPings();

	}

	public String[] doPingConvert() {
		return mapperModel.doPingConvert();
	}

	public String getCurrentXslt(boolean isIndentOn) {
		return mapperModel.getCurrentXslt(isIndentOn);
	}

	public Iterable<Import> getImports() {
		return mapperModel.getImports();
	}

	public void addImportListener(ImportListener importListener) {
		mapperModel.addImportListener(importListener);
	}

	public String[] getXsltForEachPart() {
		return mapperModel.getXsltForEachPart(false);
	}

	public String[] getXsltForEachPartWithIndent() {
		return mapperModel.getXsltForEachPart(true);
	}

	public String getXsltUsingPartVars() {
		return mapperModel.getXsltUsingPartVars(false);
	}

	public String getXsltUsingPartVarsWithIndent() {
		return mapperModel.getXsltUsingPartVars(true);
	}

	public String getXPathUsingPartVars() {
		return mapperModel.getXPathUsingPartVars(false);
	}

	public String getXPathWithNoVar() {
		return mapperModel.getXPathUsingPartVars(true);
	}

	public boolean isENameUsed(MyExpandedName oldName) {
		// ANY_ENAME checks the name regardless of entity type.
		return mapperModel.isENameUsed(oldName, EntityType.ANY_ENAME);
	}

	public String renameEName(MyExpandedName oldName, MyExpandedName newName) {
		return mapperModel.renameEName(oldName, newName, false, EntityType.ANY_ENAME);
	}

	public String renameENameWithIndent(MyExpandedName oldName, MyExpandedName newName) {
		return mapperModel.renameEName(oldName, newName, true, EntityType.ANY_ENAME);
	}

	public boolean isVarUsed(String name) {
		// Any NullPointerException, including one thrown because no mapper model is set, is
		// printed and the result is false.
		boolean enameUsed = false;
		try {
			MyExpandedName exp = MyExpandedName.makeName(name);
			enameUsed = mapperModel.isENameUsed(exp, EntityType.VARIABLE);
		} catch (NullPointerException e) {
			e.printStackTrace();	}
		return enameUsed;
	}

	public String renameVar(String oldName, String newName) {
		// Unlike isVarUsed, this throws when no mapper model is set.
		return mapperModel.renameEName(MyExpandedName.makeName(oldName), MyExpandedName.makeName(newName), false, EntityType.VARIABLE);
	}
	public String renameVarWithIndent(String oldName, String newName) {
		return mapperModel.renameEName(MyExpandedName.makeName(oldName), MyExpandedName.makeName(newName), true, EntityType.VARIABLE);
	}

	public boolean isENameUsed(MyExpandedName name, EntityType varType) {
		return mapperModel.isENameUsed(name, varType);
	}

	public boolean isENameUsed(MyExpandedName name, EntityType type,
			String ns) {
		return mapperModel.isENameUsed(name, type, ns);
	}

	public boolean isUnqualfiedENameUsed(MyExpandedName oldName,
			EntityType aType, String namespace) {
		return mapperModel.isUnqualifiedENameUsed(oldName, aType, namespace);
	}

	public boolean isPartNameUsed(MyExpandedName oldPartName, MyExpandedName oldVarName) {
		return mapperModel.isPartNameUsed(oldPartName, oldVarName);
	}

	public String renameEName(MyExpandedName oldName, MyExpandedName newName, EntityType type) {
		return mapperModel.renameEName(oldName, newName, false, type);
	}

	public String renameUnqualifiedEName(MyExpandedName oldName,
			MyExpandedName newName, EntityType varType, String aNamespace) {
		return mapperModel.renameUnqualifiedEName(oldName, newName, false, varType, aNamespace);
	}

	public String renameENameWithIndent(MyExpandedName oldName,
			MyExpandedName newName, EntityType type) {
		return mapperModel.renameEName(oldName, newName, true, type);
	}

	public String renameUnqualifiedENameWithIndent(MyExpandedName oldName,
			MyExpandedName newName, EntityType varType, String aNamespace) {
		return mapperModel.renameUnqualifiedEName(oldName, newName, true, varType, aNamespace);
	}

	public String renamePartName(MyExpandedName partName, MyExpandedName oldName,
			MyExpandedName newName) {
		return mapperModel.renamePartName(partName, oldName, newName, false);
	}

	public String renamePartNameWithIndent(MyExpandedName partName, MyExpandedName oldName,
			MyExpandedName newName) {
		return mapperModel.renamePartName(partName, oldName, newName, true);
	}

	public boolean isPrefixDifferent(Map<String, String> aMap) {
		return mapperModel.isPrefixDifferent(aMap);
	}

	public String renamePrefix(Map<String, String> aMap) {
		return mapperModel.renamePrefix(aMap);
	}

	/**
	 * Add self to the mapping dictionary's list of fxs that use that element or attribute by adding an entry to the 'Used by:' list in the Dictionary tree.
	 * 
	 * @param aConfig The object to add the fx to.
	 */
	public void addSelfToUsedByMapsInDictionary(Object aConfig) {
		// The model is created lazily with this adapter's XSLT version.
		if( mapperModel==null ){
			mapperModel = MapperFactory.createMapperModel(version);
		}
		// Every call attaches a fresh proxy of this adapter as the model's input, replacing the
		// previous one.
		mapperModel.setModelInputInternal(new EMapperModelInputOutputProxy(this));
		mapperModel.addSelfToUsedByMapsInDictionary(aConfig);
		
	}

	/**
	 * @return true if variables have qualified parts names. Should return true for RPC 
	 * and doc/literal bare modes but false for document based modes
	 */
	@SuppressWarnings("static-method")
	public boolean isPartQualified() {
		return false;
	}

	/**
	 * Prefixes used in the XSLT
	 * @return null if no prefixes are registered
	 */
	public Map<String, String> getPrefixToNamespaceMap() {
		// An empty registry is reported as null, the same as no registry.
		if (nsRegistry != null && !nsRegistry.isEmpty()) {
			return nsRegistry;
		} else {
			return null;
		}
	}

	@SuppressWarnings("static-method")
	public String getXPath() {
		return null;
	}

	@SuppressWarnings("static-method")
	public void setXPath(@SuppressWarnings("unused") String xpath) {
	}

	@SuppressWarnings("static-method")
	public String getXPathResultNativeTypeName() {
		return null;
	}

    /**
     * @return VariableBindingKind.DOCUMENT, if somebody didn't override this
     */
    @SuppressWarnings("static-method")
	public VariableBindingKind getVariableBindingKind() {
    	// If this returns MIXED, override getVariableBindingKinds too. The proxy reads that array
    	// only for MIXED.
    	return VariableBindingKind.DOCUMENT;
    }
    
    /**
     * @return VariableBindingKind.DOCUMENT, if somebody didn't override this
     */
    @SuppressWarnings("static-method")
	public VariableBindingKind[] getVariableBindingKinds() {
    	// The proxy ignores this array unless getVariableBindingKind returns MIXED.
    	return new VariableBindingKind[] {VariableBindingKind.DOCUMENT};
    }
	
    
    @SuppressWarnings("static-method")
	public List<String> getVarGroupNames() {
    	return null;
    }
    
    @SuppressWarnings("static-method")
	public List<List<String>> getVarGroupVarNames() {
    	return null;
    }
    
    @SuppressWarnings("static-method")
	public List<List<? extends EObject>> getVarGroupTerms() {
    	return null;
    }
    
    @SuppressWarnings("static-method")
	public String getXPathCoercionInfo() {
    	return null;
    }

	public String getRootCopyOfSource() {
		return mapperModel.getRootCopyOfSource();
	}


}
