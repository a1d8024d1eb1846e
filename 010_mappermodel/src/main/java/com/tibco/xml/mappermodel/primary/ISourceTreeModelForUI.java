/*
 * Exposes the source side of the model to the UI. processSourceInput loads input particle terms
 * along with separate lists of variable names, namespaces, types and kinds, plus the XSLT version.
 * getSourceRoot returns the resulting tree, and getCoercionForXPath looks up coercions by
 * navigation XPath.
 */
package com.tibco.xml.mappermodel.primary;

import com.tibco.xml.mappermodel.leftside.ExprContextTreeNode;
import com.tibco.xml.mappermodel.ping.PingSupport;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.mmodel.VariableBindingKindImpl;
import com.tibco.xml.xmodel.schema.IParticleTerm;
import com.tibco.xml.xmodel.schema.IQNameResolver;
import com.tibco.xml.xmodel.xpath.Coercion;

import java.util.List;

/**
 *	This is the part of the source-side of the model that the model exposes to the UI.
 */
public interface ISourceTreeModelForUI {

	void processSourceInput(List<IParticleTerm> inputParticleTerms, List<String> schemaNamespace, IQNameResolver pQNameResolverChain, boolean[] pRetainSubTypeNavigation, VariableBindingKindImpl[] pVariableKinds, PingSupport pPingSupport_ForVariableInsertingSake, List<String> pVariableNameList, List<List<String>> pVariableNamespaceArray, List<List<IParticleTerm>> pVariableTypeArray, XsltVersion pXsltVersion);

	ExprContextTreeNode getSourceRoot();

	List<Coercion> getCoercionForXPath(String pNavigationXPath);
}
