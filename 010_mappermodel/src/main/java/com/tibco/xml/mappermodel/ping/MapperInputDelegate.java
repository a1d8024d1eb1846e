/*
 * Lets a subclass stand in for another mapper model input/output: it forwards reads to a wrapped
 * instance, and the subclass overrides only what it needs. Every getter, and also setXPath, passes
 * straight to the delegate. setMapperModel and setXSLT do nothing, so a mapper model or XSLT set
 * on this wrapper does not reach the delegate unless a subclass overrides them. The class is
 * abstract but declares no abstract methods.
 */
package com.tibco.xml.mappermodel.ping;

import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.mmodel.IGMapperModelInputOutput;
import com.tibco.xml.xmodel.mmodel.IMapperModel;
import com.tibco.xml.xmodel.mmodel.IPingMapperModelInput;
import com.tibco.xml.xmodel.mmodel.VariableBindingKindImpl;
import com.tibco.xml.xmodel.schema.IElement;
import com.tibco.xml.xmodel.schema.IParticleTerm;
import com.tibco.xml.xmodel.schema.IQNameResolver;

import java.util.List;
import java.util.Map;

public abstract class MapperInputDelegate implements IGMapperModelInputOutput {
	
    /**
     * The wrapped input/output that answers every getter.
     */
    private IGMapperModelInputOutput delegate;
    
    
    public MapperInputDelegate (IGMapperModelInputOutput delegate) {
        this.delegate = delegate;
    }

    /**
     * Not forwarded; the delegate keeps whatever mapper model it already has.
     */
    @Override
    public void setMapperModel (IMapperModel mapperModel) {} 
    
    /**
     * Override if you want to support setting of XSLT
     * @param xslt
     */
    @Override
    public void setXSLT(String xslt) {}
    
    /**
     * Returns the delegate's XSLT, which setXSLT on this class leaves unchanged.
     */
    @Override
    public String getXSLT() {
        return delegate.getXSLT();
    }

    @Override
    public XsltVersion getVersion() {
        return delegate.getVersion();
    }

    @Override
    public IPingMapperModelInput getPingInput() {
        return delegate.getPingInput();
    }

    @Override
    public IQNameResolver getQNameResolver() {
        return delegate.getQNameResolver();
    }

    @Override
    public List<IParticleTerm> getSourceParticleTerms() {
        return delegate.getSourceParticleTerms();
    }

    @Override
    public List<String> getSourceTreeRootLabels() {
        return delegate.getSourceTreeRootLabels();
    }

    @Override
    public IParticleTerm getTargetParticleTerm() {
        return delegate.getTargetParticleTerm();
    }

    @Override
    public IElement getTargetTreeInfoTextOverride() {
        return delegate.getTargetTreeInfoTextOverride();
    }

    @Override
    public String getTargetTreeRootLabel() {
        return delegate.getTargetTreeRootLabel();
    }

    @Override
    public boolean[] getUntypedInputModes() {
        return delegate.getUntypedInputModes();
    }

    @Override
    public boolean isUntypedInputMode() {
        return delegate.isUntypedInputMode();
    }

    @Override
    public Map<String,String> getPrefixToNamespaceMap() {
        return delegate.getPrefixToNamespaceMap();
    }

    @Override
    public String getXPath() {
        return delegate.getXPath();
    }

    /**
     * XPath is the only value written through to the delegate, so getXPath reflects the last
     * setXPath.
     */
    @Override
    public void setXPath(String xpath) {
    	delegate.setXPath(xpath);
    }

    @Override
    public String getXPathResultNativeTypeName() {
        return delegate.getXPathResultNativeTypeName();
    }

    @Override
    public VariableBindingKindImpl[] getVariableBindingKinds() {
        return delegate.getVariableBindingKinds();
    }

    @Override
    public List<String> getVarGroupNames() {
        return delegate.getVarGroupNames();
    }

    @Override
    public List<List<String>> getVarGroupVarNames() {
        return delegate.getVarGroupVarNames();
    }

    @Override
    public List<List<IParticleTerm>> getVarGroupParticleTerms() {
        return delegate.getVarGroupParticleTerms();
    }
}
