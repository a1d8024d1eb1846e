/*
 * Implements the mapper model's input/output interface by forwarding nearly every call to one
 * wrapped EMapperModelInputOutputAdapter. Where the adapter supplies EMF objects (XSD element
 * declarations, WSDL messages and parts, model groups, wildcards), they are wrapped as
 * IParticleTerm values before being returned. Source and target terms are resolved in the same
 * priority order: XSD terms first, then generic EObjects, then the adapter's internal terms.
 * Besides the adapter, the only state is a ping input that is created lazily and then kept.
 */
package com.tibco.xml.mappermodel.emfapi;

import com.tibco.xml.dictionaryapi.DictionaryFactory;
import com.tibco.xml.mappermodel.emfapi.super_.MessageElement;
import com.tibco.xml.mappermodel.emfapi.super_.XsdQNameResolver;
import com.tibco.xml.mappermodel.emfapi.super_.PartElement;
import com.tibco.xml.mappermodel.emfapi.super_.XsdElement;
import com.tibco.xml.mappermodel.emfapi.super_.XsdModelGroup;
import com.tibco.xml.mappermodel.emfapi.super_.XsdWildcard;
import com.tibco.xml.mappermodel.exports.MapperFactory;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.mmodel.IGMapperModelInputOutput;
import com.tibco.xml.xmodel.mmodel.IMapperModel;
import com.tibco.xml.xmodel.mmodel.IPingMapperModelInput;
import com.tibco.xml.xmodel.mmodel.VariableBindingKindImpl;
import com.tibco.xml.xmodel.schema.IElement;
import com.tibco.xml.xmodel.schema.IParticleTerm;
import com.tibco.xml.xmodel.schema.IQNameResolver;
import com.tibco.xml.xmodel.schema.MyInfoElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.wst.wsdl.Message;
import org.eclipse.wst.wsdl.Part;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDTerm;
import org.eclipse.xsd.XSDWildcard;

/**
 * Proxy implementation of IGMapperModelInputOutput that forwards requests onto the
 * wrapped EMapperModelInputOutputAdapter.
 */
public class EMapperModelInputOutputProxy implements IGMapperModelInputOutput {

	/**
	 * Set once in the constructor and dereferenced by almost every method, so a null adapter makes
	 * those calls fail.
	 */
	private EMapperModelInputOutputAdapter adapter;
	private IPingMapperModelInput pingInput;

	public EMapperModelInputOutputProxy(EMapperModelInputOutputAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Returns null unless the adapter enables pings and a dictionary exists; only then is the ping
	 * input created, once, and cached for later calls.
	 */
	public IPingMapperModelInput getPingInput(){
		if (!adapter.isPingEnabled()){
			return null;
		}
		if(!DictionaryFactory.hasDictionary()){
			return null;
		}
		if (pingInput==null){
			pingInput = MapperFactory.createPingMapperModelInput(this);
		}
		return pingInput;
	}

	public void setMapperModel(IMapperModel iMapperModel) {
		adapter.setMapperModel(iMapperModel);
	}

	@Override
	public final IQNameResolver getQNameResolver() {
		// Builds a new resolver on every call from the adapter's resource set, part-qualification
		// flag and base URI, so later changes to the adapter take effect on the next call.
		XsdQNameResolver result = new XsdQNameResolver(adapter.getResourceSet(), adapter.isPartQualified(), adapter.getBaseURIForImportLocations());
		// The backup resource set is attached only when the adapter supplies one; the base adapter
		// returns null here.
		if (adapter.getBackupResourceSet() != null) {
			result.setBackupResourceSet(adapter.getBackupResourceSet());
		}
		return result;
	}

	@Override
	public List<IParticleTerm> getSourceParticleTerms() { 	
		// The first non-null list wins, so an empty XSD term list is returned as an empty result
		// without consulting the other two sources.
		List<XSDTerm> xterms = adapter.getSourceXSDTerms();
		if (xterms != null) {
			List<IParticleTerm> result = new ArrayList<IParticleTerm>();
			for (XSDTerm t: xterms) {
					result.add( createParticleTerm(t, true));
			}
			return result;
		}
		
		List<? extends EObject> eterms = adapter.getESourceTerms();
		if (eterms != null) {
			List<IParticleTerm> result = new ArrayList<IParticleTerm>();
			for (EObject t: eterms) {
				result.add( createParticleTerm(t, true));
			}
			return result;
		}
		
		// Null when the adapter supplies none of the three lists, which is what the base adapter
		// does.
		return adapter.getInternalSourceTerms();
	}

	@Override
	public List<String> getSourceTreeRootLabels() {        
		return adapter.getSourceTreeRootLabels();
	}

	public List<String> getVarGroupNames() {
		return adapter.getVarGroupNames();
	}
    
	public List<List<String>> getVarGroupVarNames() {
		return adapter.getVarGroupVarNames();
	}
    
	public List<List<IParticleTerm>> getVarGroupParticleTerms() {
    	// Null when the adapter has no group terms; otherwise the nested structure is kept, with
    	// one inner list per group, each entry wrapped as a source term.
    	List<List<? extends EObject>> vgts = adapter.getVarGroupTerms();
    	if (vgts == null) return null;
		List<List<IParticleTerm>> result = new ArrayList<List<IParticleTerm>>();
		for (List<? extends EObject> l: vgts) {
			List<IParticleTerm> list = new ArrayList<IParticleTerm>();
			result.add(list);
			for (EObject eo: l) {
				list.add(createParticleTerm(eo, true));
			}
		}
		return result;
    }
    
	@Override
	public IParticleTerm getTargetParticleTerm() {
		// Same priority as the source terms, but terms are wrapped with isSource false, which only
		// affects WSDL parts.
		XSDTerm xt = adapter.getTargetXSDTerm();
		if (xt != null) {
			return createParticleTerm(xt, false);
		}
		
		EObject et = adapter.getETargetTerm();
		if (et != null) {
			return createParticleTerm(et, false);
		}
		
		return adapter.getInternalTargetTerm();
	}

	/** Info element built from the adapter's target tree info text override, or null if there is none. */
	@Override
	public IElement getTargetTreeInfoTextOverride() {
		String text = adapter.getTargetTreeInfoTextOverride();
		if (text == null) {
			return null;
		}
		return new MyInfoElement(text);
	}
	
	@Override
	public String getTargetTreeRootLabel() {
		return adapter.getTargetTreeRootLabel();
	}

	@Override
	public String getXSLT() {
		return adapter.getXSLT();
	}

	/**
	 * @return the XSLT version supplied by the adapter
	 */
	@Override
	public XsltVersion getVersion() {
		return adapter.getVersion();
	}

	@Override
	public boolean isUntypedInputMode() {
		return adapter.isUntypedInputMode();
	}

	@Override
	public boolean[] getUntypedInputModes() {
		return adapter.getUntypedInputModes();
	}

	@Override
	public void setXSLT(String xslt) {
		adapter.setXSLT(xslt);
	}

	@Override
	public void setNamespaceToPrefixMap(Map<String, String> namespaceToPrefixMap) {
		adapter.setNamespaceToPrefixMap(namespaceToPrefixMap);
	}

	public void setNSRegistry(Map<String, String> namespaceToPrefixMap) {
		adapter.setNSRegistry(namespaceToPrefixMap);
	}

	/**
	 * Wraps one EMF object by type check; message and part wrappers take the adapter's
	 * part-qualification flag, and only parts receive isSource. A null or unrecognized object
	 * fails every check and throws.
	 */
	private IParticleTerm createParticleTerm(EObject t, boolean isSource) {
		if (t instanceof XSDElementDeclaration) {
			return new XsdElement((XSDElementDeclaration) t);
		}
		if (t instanceof Message) {
			return new MessageElement((Message) t, adapter.isPartQualified());
		}
		if (t instanceof Part) {
			return new PartElement((Part) t, adapter.isPartQualified(), isSource);
		}
		if (t instanceof XSDModelGroup) {
			return new XsdModelGroup((XSDModelGroup) t);
		}
		if (t instanceof XSDWildcard) {
			return new XsdWildcard((XSDWildcard) t);
		}
		throw new RuntimeException("unrecognized type in sourceTerm list. typically looking for XSDElementDeclaration or Message");
	}

	public Map<String, String> getPrefixToNamespaceMap() {
		return adapter.getPrefixToNamespaceMap();
	}

	@Override
	public String getXPath(){
		return adapter.getXPath();
	}

	@Override
	public void setXPath(String xpath) {
		adapter.setXPath(xpath);
	}

	public void setRootCopyOfSource(String rootCopy) {
		adapter.setRootCopyOfSource(rootCopy);
	}

	public String getXPathCoercionInfo() {
		return adapter.getXPathCoercionInfo();
	}

	@Override
	public String getXPathResultNativeTypeName() {
		return adapter.getXPathResultNativeTypeName();
	}

    // For a MIXED binding kind, each of the adapter's binding kinds is converted.
    @Override
	public VariableBindingKindImpl[] getVariableBindingKinds() {
    	VariableBindingKindImpl t = adapter.getVariableBindingKind().getImplValue();
    	if (t == VariableBindingKindImpl.MIXED) {
    		// Only reached for MIXED; the adapter's array must be non-null, and each entry is
    		// converted in order, so the result has the same length.
    		VariableBindingKind[] ks = adapter.getVariableBindingKinds();
    		VariableBindingKindImpl[] impls = new VariableBindingKindImpl[ks.length];
    		for (int i = 0; i < ks.length; i++) {
    			impls[i] = ks[i].getImplValue();
    		}
    		return impls;
    	}
		// Any other kind gives a one-element array; for example, an adapter that does not override
		// the binding kind yields just the DOCUMENT value.
		return new VariableBindingKindImpl[] {t};
    }

	@Override
	public String getCoercion() {
		// Reads through getXPathCoercionInfo while setCoercion writes through
		// setXPathCoercionString; the base adapter ignores the write and returns null here, so a
		// value only round-trips if a subclass overrides both.
		return adapter.getXPathCoercionInfo();
	}

	@Override
	public void setCoercion(String coercion) {
		adapter.setXPathCoercionString(coercion);
	}

}
