/*
 * Declares the operations the UI calls on the mapper model, extending IMapperModel. They cover
 * namespace and QName resolvers, the target tree, node mappings, coercions, input loading and
 * refresh, pings, binding-fixer analysis, prefix handling, XSLT version and text, and
 * auto-mapping. setModelInput and refreshIfInputChanged signal missing input with the nested
 * checked exception, which callers must handle.
 */
package com.tibco.xml.mappermodel.primary;

import com.tibco.xml.mappermodel.exports.AutoMapOptionsExp;
import com.tibco.xml.mappermodel.leftside.PingTreeNode;
import com.tibco.xml.mappermodel.leftside.SourceTreeNode;
import com.tibco.xml.mappermodel.ping.PingSupport;
import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.fix.BindingFixerChangeList;
import com.tibco.xml.xmodel.mmodel.IGMapperModelInputOutput;
import com.tibco.xml.xmodel.mmodel.IMapperModel;
import com.tibco.xml.xmodel.schema.IElement;
import com.tibco.xml.xmodel.schema.IQNameResolver;
import com.tibco.xml.xmodel.xpath.Coercion;
import com.tibco.xml.xmodel.xpath.ExprContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Interfaces presented by the model component offered to the UI as an API.
 */
public interface IMapperModelForUI extends IMapperModel {

	@Override
	INamespaceResolver getNamespaceResolver();

	IQNameResolver getQNameResolver();

	TargetNode getTargetRoot();

	ArrayList<NodeMapping> getNodeMappings();
	/**
	 * Takes a plain Object, so any tree node can be passed without a cast.
	 */
	ArrayList<NodeMapping> getNodeMappingsToNode(Object pTreeNode);

	String getRootNamespace();

	TargetNode getTargetForBinding(Binding pBinding);

	ISourceTreeModelForUI getSourceTreeDataModel();

	ExprContext getOrigExprContext();

	String getExcludeResultPrefixes();

	void setExcludeResultPrefixes(String pExcludeResultPrefixes);

	XsltVersion getVersion();

	void setVersion(XsltVersion pVersion);

	boolean getAndResetSourceRefreshForVarChangeFlag();

	boolean isTargetTreeEmpty();

	boolean targetNodeHasMapping(TargetNode pTargetNode);

	boolean targetNodeHasError(TargetNode pTargetNode);

	boolean sourceNodeHasContent(SourceTreeNode pSourceTreeNode);

	/**
	 *	Consider the array pTargetNodeList (e.g. the result of the expandAll action on the target tree
	 * control), and pick the nodes that ought to be expanded on the source side.
	 */
	ArrayList<SourceTreeNode> getSourceExpandList(ArrayList<TargetNode> pTargetNodeList);

	/**
	 * Works in the direction opposite to getSourceExpandList, from a partial source tree to target
	 * nodes.
	 */
	ArrayList<TargetNode> getTargetExpandList(ArrayList<SourceTreeNode> pPartialSourceTree);

	void processCoercionList(ArrayList<Coercion> pCoercionList);

	// Coercion stuff.

	List<Coercion> getCoercionList();

	/**
	 * Coercions can be added as a whole list, removed one at a time, or looked up for a single
	 * source node.
	 */
	void addCoercionList(List<Coercion> pCoercionList);

	void removeCoercion(Coercion pCoercion);

	List<Coercion> getCoercionForNode(SourceTreeNode pNode);

	void setModelInput(IGMapperModelInputOutput pInput) throws MissingInputDataException;

	boolean[] refreshIfInputChanged() throws MissingInputDataException;

	void updateVersion(XsltVersion pVersion);

	PingSupport getPingSupport();

	boolean reInitPings();

	boolean initTargetPings();

	PingTreeNode findSourcePing(SourceTreeNode pSourceTreeNode);

	TargetNode findTargetPingMarker(TargetNode pTargetNode);

	SourceTreeNode getSourceTreeNodeFromXPath(String[] pXPathSubSteps, INamespaceResolver pNsr, boolean pIsPreferedNodeALeaf);

	/**
	 * Both fixer calls return a BindingFixerChangeList and take a flag that decides whether the
	 * changes are applied.
	 */
	BindingFixerChangeList runFixerAnalysis(boolean pApplyChanges);

	BindingFixerChangeList getFixerList(boolean pFetchOutput, boolean pApplyChanges);

	void redoReports();

	void doTheMagicPrefixThing(String pNoNamespacePrefix);

	void addToQNameResolver(String pSourcePrefix, String pNoNamespacePrefix, int pChoice, String pNewPrefix);

	void doRefresh(boolean mustDoCheckingMessage);

	String autoMap(IElement pSchemaElementSrc, IElement pSchemaElementTarget, AutoMapOptionsExp options);

	void setXsltFromEditor(String pEditorText);

	List<String> getVarsThatStartWith(String pSimpleTail);

	/**
	 * Has no fields or constructors of its own, so only its type tells the caller what failed.
	 */
	public static class MissingInputDataException extends Exception {
	}

}
