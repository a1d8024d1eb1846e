package com.tibco.xml.mappermodel.emfapi;

import com.tibco.xml.mappermodel.exports.MapperFactory;
import com.tibco.xml.xmodel.XPathErrorInt;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.mmodel.IMapperModel;
import com.tibco.xml.xmodel.xpath.type.XType;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Wrapper around an XPath builder mapper model that allows it to be used with EMF
 * presentation layer code.
 */
public class XPathBuilderModelWrapper extends EMapperModelInputOutputAdapter {

	private List<? extends EObject>  eSourceTerms;

	private List<String> sourceTreeRootLabels;

	private String xPath;

	private String coercionInfo;

	private String xPathResultNativeTypeName;

	private Map<String, String> prefixToNamespaceMap;

	private VariableBindingKind variableBindingKind;

	private boolean untypedInputMode;

	private IMapperModel mapperModel;

	/**
	 * Constructor for XPathBuilderModelWrapper.
	 */
	public XPathBuilderModelWrapper() {
		// Uses the default XSLT version. The XSLT version of a wrapper cannot change after
		// construction, because the mapper model is created only once.
		this(XsltVersion.DEFAULT_VERSION);
	}

	public XPathBuilderModelWrapper(XsltVersion xsltVersion) {
		super(xsltVersion);
		mapperModel = MapperFactory.createXPathBuilderModel(xsltVersion);
	}

	/**
	 * @param types
	 *            List of String (class names) of native type of function arguments.
	 * @return XType of expression.
	 */
	public XType computeResultType( List<String> types) {
		// Evaluates the XPath most recently set by setInput or setXPath. Before either has been
		// called, that XPath is null.
		return mapperModel.getReturnType( xPath, types);
	}

	/**
	 *
	 * @param xPath
	 * @param eSourceTerms
	 * @param sourceTreeRootLabels
	 * @param scope
	 * @param untypedInputMode
	 * @param xPathResultNativeTypeName
	 * @param prefixToNamespaceMap
	 *            Map<String prefix,String namespace>
	 */
	public void setInput(	String xPath,
			List<? extends EObject> eSourceTerms,
			List<String> sourceTreeRootLabels,
			VariableBindingKind scope,
			boolean untypedInputMode,
			String xPathResultNativeTypeName,
			Map<String, String> prefixToNamespaceMap) {
		// All fields are assigned before the proxy is installed, so anything the model reads back
		// through this wrapper's getters sees the new input. This overload leaves coercionInfo at
		// its previous value.
		this.xPath = xPath;
		this.eSourceTerms = eSourceTerms;
		this.xPathResultNativeTypeName = xPathResultNativeTypeName;
		this.prefixToNamespaceMap = prefixToNamespaceMap;
		this.variableBindingKind = scope;
		this.sourceTreeRootLabels = sourceTreeRootLabels;
		this.untypedInputMode = untypedInputMode;
		mapperModel.setModelInputInternal(new EMapperModelInputOutputProxy(this));
	}

	/**
	 *
	 * @param xPath
	 * @param coercionInfo
	 * @param eSourceTerms
	 * @param sourceTreeRootLabels
	 * @param scope
	 * @param untypedInputMode
	 * @param xPathResultNativeTypeName
	 * @param prefixToNamespaceMap
	 *            Map<String prefix,String namespace>
	 */
	public void setInput(	String xPath,
			String coerceionInfo,
			List<? extends EObject> eSourceTerms,
			List<String> sourceTreeRootLabels,
			VariableBindingKind scope,
			boolean untypedInputMode,
			String xPathResultNativeTypeName,
			Map<String, String> prefixToNamespaceMap) {
		// Same as the other overload, but this one also replaces coercionInfo, including with
		// null.
		this.xPath = xPath;
		this.coercionInfo = coerceionInfo;
		this.eSourceTerms = eSourceTerms;
		this.xPathResultNativeTypeName = xPathResultNativeTypeName;
		this.prefixToNamespaceMap = prefixToNamespaceMap;
		this.variableBindingKind = scope;
		this.sourceTreeRootLabels = sourceTreeRootLabels;
		this.untypedInputMode = untypedInputMode;
		mapperModel.setModelInputInternal(new EMapperModelInputOutputProxy(this));
	}
	
	/**
	 * @return EXPathError[] or <code>null</code> if there are none.
	 */
	public EXPathError[] getXPathErrors() {
		// A null list is passed through as null. An empty list gives an empty array, not null.
		List errorList = mapperModel.getXPathErrors();
		if (errorList == null) {
			return null;
		}

		// Convert to EXPathError[].
		EXPathError[] errors = new EXPathError[errorList.size()];
		int j = 0;
		Iterator it = errorList.iterator();
		while (it.hasNext()) {
			// Every entry must be an XPathErrorInt, or the cast throws ClassCastException.
			XPathErrorInt error = (XPathErrorInt) it.next();

			// Each call builds new EXPathError copies, so changing the returned array does not
			// affect the model's error list.
			EXPathError eXPathError = errors[j++] = new EXPathError();
			eXPathError.mStartPos = error.mStartPos;
			eXPathError.mEndPos = error.mEndPos;
			eXPathError.mErrorText = error.mErrorText;
			eXPathError.mErrorId = error.mErrorId;
			eXPathError.mFixedExpr = error.mFixedExpr;
		}

		return errors;
	}

	@Override
	public VariableBindingKind getVariableBindingKind() {
		return variableBindingKind;
	}

	@Override
	public List< ? extends EObject> getESourceTerms() {
		return eSourceTerms;
	}

	@Override
	public EObject getETargetTerm() {
		// XPathBuilderModel has no output XPath.
		return null;
	}

	@Override
	public String getXPath() {
		return xPath;
	}

	@Override
	public void setXPath(String string) {
		xPath = string;
	}

	@Override
	public String getXPathResultNativeTypeName() {
		return xPathResultNativeTypeName;
	}

	@Override
	public Map<String, String> getPrefixToNamespaceMap() {
		return prefixToNamespaceMap;
	}

	/**
	 * XPath builder has no XSLT.
	 */
	@Override
	public void setXSLT(String aXSLT) {
		// nothing to do
	}

	/**
	 * XPath builder has no XSLT.
	 */
	@Override
	public String getXSLT() {
		return null;
	}
	
	@Override
	public void setXPathCoercionString(String coercionString) {
		this.coercionInfo = coercionString;
	}

	/**
	 * @return String the coercionInfo in String format or null if none. 
	 */
	@Override
	public String getXPathCoercionInfo() {
		return coercionInfo;
	}
	

	/**
	 * XPath builder has no output XPath so no target tree root label. Return
	 * some dummy name which shouldn't be used.
	 */
	@Override
	public String getTargetTreeRootLabel() {
		// XPathBuilderModel has no output XPath. Return some hopefully
		// unreferenced target tree root label name. Kind of a hack.
		return "root";

	}

	@Override
	public List<String> getSourceTreeRootLabels() {
		return sourceTreeRootLabels;
	}

	/**
	 * Not yet implemented.
	 * 
	 * @return ResourceSet
	 */
	@Override
	public ResourceSet getResourceSet() {
		return null;
	}

	@Override
	public boolean isUntypedInputMode() {
		return untypedInputMode;
	}

	public String fixTypeCastErrors() {
		return mapperModel.fixTypeCastErrors(false);
	}
}
