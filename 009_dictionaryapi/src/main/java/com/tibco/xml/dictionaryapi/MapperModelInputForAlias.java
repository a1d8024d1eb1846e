/*
 * Adapts one alias mapping into the input the mapper model reads: the source tree is the mapping's
 * source declaration under one variable name, the target is its target declaration, and the XSLT
 * and stylesheet version come from the mapping. The mapper hands its model back through
 * setMapperModel, which has to happen before getModelErrorLevel is called, since that method reads
 * the stored model. Most other getters return null, false or a fixed value, and the setters for
 * XSLT, XPath, namespaces, root copy and coercion do nothing.
 */
package com.tibco.xml.dictionaryapi;

import com.tibco.xml.xmodel.ErrorLevel;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.mmodel.IGMapperModelInputOutput;
import com.tibco.xml.xmodel.mmodel.IMapperModel;
import com.tibco.xml.xmodel.mmodel.IPingMapperModelInput;
import com.tibco.xml.xmodel.mmodel.VariableBindingKindImpl;
import com.tibco.xml.xmodel.schema.IElement;
import com.tibco.xml.xmodel.schema.IParticleTerm;
import com.tibco.xml.xmodel.schema.IQNameResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * MapperModel input for an ping alias mapping.
 * 
 * <br><br> - contains info for opening the mapper 
 * <br>
 */
public class MapperModelInputForAlias implements IGMapperModelInputOutput {

    /**
     * Null until setMapperModel is called; only getModelErrorLevel reads it.
     */
    protected IMapperModel mMapperModel;
    /**
     * Set in the constructor; the mapping-backed getters read from it.
     */
    protected IAliasMapping mAliasMapping;
    
    public MapperModelInputForAlias( IAliasMapping aliasMapping) {
        mAliasMapping = aliasMapping;
    }

    @Override
    public IPingMapperModelInput getPingInput() {
        return null;
    }

    @Override
    public void setMapperModel(IMapperModel mMapperModel) {
        this.mMapperModel = mMapperModel;
    }

    protected ErrorLevel getModelErrorLevel() {
        return mMapperModel.getErrorLevelForModel();
    }

    @Override
    public List<IParticleTerm> getSourceParticleTerms() {
        ArrayList<IParticleTerm> arrSrc = new ArrayList<IParticleTerm>();
        IElement srcDecl = mAliasMapping.getSourceDecl();
        // A missing source declaration gives null rather than an empty list, so callers can tell
        // absent source terms from zero terms.
        if (null == srcDecl) {
            return null;
        }
        arrSrc.add(srcDecl);
        return arrSrc;
    }

    @Override
    public IParticleTerm getTargetParticleTerm() {
        return mAliasMapping.getTargetDecl();
    }

    @Override
    public String getXSLT() {
        return mAliasMapping.getXslt();
    }

    @Override
    public String getTargetTreeRootLabel() {
        return null;
    }

    @Override
    public List<String> getSourceTreeRootLabels() {
        List<String> sourceRootLabels = new ArrayList<String>();
        String varNameWithoutDollar = mAliasMapping.getVarName();
        // Without a variable name the single root label falls back to USE_PARAM, so the list
        // always holds exactly one label.
        if (null == varNameWithoutDollar) {
            varNameWithoutDollar = "USE_PARAM";
        }
        sourceRootLabels.add(varNameWithoutDollar);
        return sourceRootLabels;
    }

    @Override
    public List<String> getVarGroupNames() {
        return null;
    }

    @Override
    public List<List<String>> getVarGroupVarNames() {
        return null;
    }

    @Override
    public List<List<IParticleTerm>> getVarGroupParticleTerms() {
        return null;
    }

    @Override
    public IQNameResolver getQNameResolver() {
        // Requires DictionaryFactory.hasDictionary() to be true, since the resolver comes from the
        // dictionary itself.
        return DictionaryFactory.getDictionary().getInitialQNameResolver();
    }

    @Override
    public boolean isUntypedInputMode() {
        return false;
    }

    @Override
    public boolean[] getUntypedInputModes() {
        return null;
    }

    @Override
    public IElement getTargetTreeInfoTextOverride() {
        return null;
    }

    /**
     * Does nothing: the XSLT is read from the alias mapping, not stored here.
     */
    @Override
    public void setXSLT(String xslt) {
    }

    @Override
    public Map<String, String> getPrefixToNamespaceMap() {
        return null;
    }

    @Override
    public String getXPath() {
        return null;
    }

    @Override
    public void setXPath(String xpath) {
        // Not used for Pings
    }
    
    @Override
    public XsltVersion getVersion() {
        // The version of the alias mapping's stylesheet, the default one when it has none.
        return mAliasMapping.getStylesheet() == null ? XsltVersion.DEFAULT_VERSION : mAliasMapping.getStylesheet().getVersion();
    }

    @Override
    public void setNamespaceToPrefixMap(Map<String, String> namespaceToPrefixMap) {
        // Not used for Pings
    }

    @Override
    public void setRootCopyOfSource(String rootCopyOfSource) {
        // Not used for Pings
    }

    @Override
    public String getCoercion() {
        return null;
    }

    @Override
    public void setCoercion(String coercion) {
        // Not used for Pings
    }

    @Override
    public String getXPathResultNativeTypeName() {
        return null;
    }
    
    @Override
    public VariableBindingKindImpl[] getVariableBindingKinds() {
        // Binds the one source variable to a document, matching the single root label from
        // getSourceTreeRootLabels.
        return new VariableBindingKindImpl[] {VariableBindingKindImpl.DOCUMENT};
    }
    
}
