/*
 * Keeps an XSLT stylesheet in step with a tree of source variables and one target tree, so the two
 * sides can be edited as node-to-node mappings. The stylesheet is parsed from the model input or
 * created blank. setModelInput, and later refreshIfInputChanged, build the source model, normalize
 * the stylesheet's prefixes, virtualize its first template into rootTemplate and build the target
 * node tree from it. Reports from createReport drive error flags, variable definitions and the
 * fixer lists, while resetCaches walks the target tree to rebuild the mapping lists and the
 * used-param set. getXslt and the rename helpers serialize a freshly normalized copy of the
 * stylesheet. When pings are enabled they live as extra children of the root template, kept at the
 * same indices in the target root.
 */
package com.tibco.xml.mappermodel.primary.formula;

import com.tibco.xml.dictionaryapi.IPingAlias;
import com.tibco.xml.mappermodel.exports.AutoMapOptionsExp;
import com.tibco.xml.mappermodel.leftside.PingTreeNode;
import com.tibco.xml.mappermodel.leftside.SourceTreeNode;
import com.tibco.xml.mappermodel.leftside.VariableDefinitionTreeNode;
import com.tibco.xml.mappermodel.ping.AliasMappingPlus;
import com.tibco.xml.mappermodel.ping.PingSupport;
import com.tibco.xml.mappermodel.primary.AutoMapHelper;
import com.tibco.xml.mappermodel.primary.IMapperModelForUI;
import com.tibco.xml.mappermodel.primary.ISourceTreeModelForUI;
import com.tibco.xml.mappermodel.primary.NodeMapping;
import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.xmodel.ErrorLevel;
import com.tibco.xml.xmodel.IBinding;
import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.XPathErrorInt;
import com.tibco.xml.xmodel.XmlUtils;
import com.tibco.xml.xmodel.XsltErrorInt;
import com.tibco.xml.xmodel.XsltHelper;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.BindingElementInfo;
import com.tibco.xml.xmodel.bind.BindingUtils;
import com.tibco.xml.xmodel.bind.DataComponentBinding;
import com.tibco.xml.xmodel.bind.FormulaCache;
import com.tibco.xml.xmodel.bind.IPingThingBinding;
import com.tibco.xml.xmodel.bind.Import;
import com.tibco.xml.xmodel.bind.ParamBinding;
import com.tibco.xml.xmodel.bind.ParentNamespaceResolver;
import com.tibco.xml.xmodel.bind.PingMarkerBinding;
import com.tibco.xml.xmodel.bind.PingVirtualBinding;
import com.tibco.xml.xmodel.bind.StylesheetBinding;
import com.tibco.xml.xmodel.bind.TemplateBinding;
import com.tibco.xml.xmodel.bind.TemplateReport;
import com.tibco.xml.xmodel.bind.TemplateReportArguments;
import com.tibco.xml.xmodel.bind.TemplateReportExtendedError;
import com.tibco.xml.xmodel.bind.TemplateReportSupport;
import com.tibco.xml.xmodel.bind.fix.BindingFixerChange;
import com.tibco.xml.xmodel.bind.fix.BindingFixerChangeList;
import com.tibco.xml.xmodel.bind.virt.BindingVirtualizer;
import com.tibco.xml.xmodel.bind.virt.MarkerBinding;
import com.tibco.xml.xmodel.mmodel.IGMapperModelInputOutput;
import com.tibco.xml.xmodel.mmodel.IPingMapperModelInput;
import com.tibco.xml.xmodel.mmodel.PingState;
import com.tibco.xml.xmodel.schema.EntityType;
import com.tibco.xml.xmodel.schema.IAttrGroup;
import com.tibco.xml.xmodel.schema.IAttribute;
import com.tibco.xml.xmodel.schema.IElement;
import com.tibco.xml.xmodel.schema.IModelGroup;
import com.tibco.xml.xmodel.schema.IParticle;
import com.tibco.xml.xmodel.schema.IParticleTerm;
import com.tibco.xml.xmodel.schema.IQNameResolver;
import com.tibco.xml.xmodel.schema.IType;
import com.tibco.xml.xmodel.schema.IWildcard;
import com.tibco.xml.xmodel.schema.ImportListener;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.Coercion;
import com.tibco.xml.xmodel.xpath.CoercionChoiceGroup;
import com.tibco.xml.xmodel.xpath.CoercionSet;
import com.tibco.xml.xmodel.xpath.ErrorMessage;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.TextRange;
import com.tibco.xml.xmodel.xpath.VariableDefinition;
import com.tibco.xml.xmodel.xpath.XPathUtilities;
import com.tibco.xml.xmodel.xpath.expr.Expr;
import com.tibco.xml.xmodel.xpath.type.ElementXType;
import com.tibco.xml.xmodel.xpath.type.SimpleXTypes;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeFactory;
import com.tibco.xml.xmodel.xpath.type.XTypeFactoryCreateSubGroupsImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.InstanceScope;

/**
 * Most methods need setModelInput to have run without throwing, because stylesheet, rootTemplate,
 * targetRoot, typeFactory and qNameResolver stay null until it does.
 */
public class MapperModel implements IMapperModelForUI {

	/**
	 * Used by addNodeMappings when a target's context input has no node path, so
	 * XPathUtilities.getPaths still gets a non-null array.
	 */
	public static final java.lang.String[] EMPTY_PATH = new java.lang.String[0];

	public static final java.lang.String EMPTY_STRING = "";

	/**
	 * Read once when the class loads, and only the exact text "true" turns it on. When on,
	 * applyParamTypes writes a qualified source type onto each stylesheet param, unless untyped
	 * input mode is set.
	 */
	private static final boolean ADD_TYPE_TO_PARAMS = System.getProperty(
			"com.tibco.xml.mapper.addTypeToParams", "false").equals("true");

	/**
	 * Read once when the class loads. When true, doRefresh checks every parent link in the target
	 * and binding trees and throws on the first mismatch.
	 */
	public static final boolean DEBUG = System.getProperty(
			"com.tibco.xml.mapper.debug", "false").equals("true");

	/**
	 * The source tree model.
	 */
	private SourceTreeModel sourceModel;

	/**
	 * Type form of the target particle term
	 */
	private XType rootXType;

	/**
	 * The virtualized root template of the stylesheet
	 */
	private TemplateBinding rootTemplate;

	/**
	 * The stylesheet parsed from the incoming xslt, or created blank
	 */
	private StylesheetBinding stylesheet;

	/**
	 * Normalized copy of the main stylesheet, used for serialization.
	 */
	private StylesheetBinding normalizedStylesheet;

	/**
	 * Shared parse cache for parseFormula, doTheMagicPrefixThing and every report built by
	 * createReport. It is cleared by resetFormulaCacheAndMarkers each time the stylesheet is
	 * rebuilt.
	 */
	private FormulaCache formulaCache;

	/**
	 * Flat list rebuilt by resetCaches. It holds one entry per source path found in each target
	 * formula, plus entries with a null source for formulas without paths and for data components
	 * without a formula.
	 */
	private ArrayList<NodeMapping> nodeMappings;

	/**
	 * cached results for getNodeMappingsToNode()
	 */
	private HashMap<SourceTreeNode, ArrayList<NodeMapping>> sourceMappings;

	/**
	 * Holds the same NodeMapping objects as sourceMappings, indexed by target node instead. Only
	 * mappings whose source path resolved to a node are entered in either map.
	 */
	private HashMap<TargetNode, ArrayList<NodeMapping>> targetMappings;

	/**
	 * The target root, with children that are based on the rootTemplate
	 */
	private TargetNode targetRoot;

	/**
	 * In the PONG2 ping state this is replaced by the input that pingSupport returns, so later
	 * reads in setModelInput use that input.
	 */
	private IGMapperModelInputOutput modelInput;

	/**
	 * When non-null, getInputXslt reads the xslt from it instead of from modelInput, and
	 * stylesheets are parsed with ping parsing turned on.
	 */
	private IPingMapperModelInput pingInput;

	/**
	 * Holds the ghost root element when the input gives a target-tree override, otherwise the ping
	 * combo root declaration in PONG1, otherwise the input's target particle term.
	 */
	private IParticleTerm targetTerm;

	/**
	 * Null when the input gives no xslt or an empty one. getCurrentXslt(false) returns it as
	 * stored; doRefresh and autoFix replace it with a new serialization.
	 */
	private java.lang.String currentXslt;

	/**
	 * Set by setRuntimeXslts and compared in checkRuntimeBinding, which strips whitespace from the
	 * array's elements in place.
	 */
	private java.lang.String[] runtimeXslts;

	private boolean runtimeForEachMode;

	/**
	 * Recomputed on every resetCaches pass. addNodeMappings sets it when any target with a formula
	 * is a ping, or any resolved source node is a ping node.
	 */
	private boolean xsltUsesPings;

	/**
	 * Set by redoReports when new report variables change the source model's variable definitions.
	 * It is read and cleared by getAndResetSourceRefreshForVarChangeFlag.
	 */
	private boolean sourceVarChanged;

	/**
	 * Created once and installed as the global XTypeFactory; later inputs only reset it with the
	 * new resolver. Its input-side flag is switched to false while target types are built, then
	 * back to true.
	 */
	private XTypeFactoryCreateSubGroupsImpl typeFactory;

	private IQNameResolver qNameResolver;

	private boolean untypedInputMode;

	/**
	 * Holds one flag per source particle term. When the input supplies none, every entry copies
	 * untypedInputMode.
	 */
	private boolean[] untypedInputModes;

	/**
	 * Taken from the input or, if that is null, from the first template's name. It becomes the
	 * root template's name and the target root label.
	 */
	private java.lang.String targetRootLabel;

	/**
	 * Set when the target tree is overridden by the model input
	 */
	private java.lang.String targetTreeRootLabel;

	/**
	 * The namespace resolver built from the stylesheet and the nsregistry
	 */
	private INamespaceResolver namespaceResolver;

	/**
	 * Read once by the next refreshIfInputChanged and then cleared, so a later refresh falls back
	 * to the input's xslt.
	 */
	private java.lang.String xsltFromEditor;

	/**
	 * Created lazily by setNSRegistry or collectNamespaces and only ever added to. getNSRegistry
	 * returns a copy with keys and values swapped.
	 */
	private Map<java.lang.String, java.lang.String> nsRegistry;

	/**
	 * Value of xsltUsesPings before the last resetCaches. doRefresh tells pingInput about ping use
	 * only when the two differ.
	 */
	private boolean previousXsltUsesPings;

	/**
	 * Reset to 0 by resetCaches. addNodeMappings raises it to 1 when a ping target takes a new
	 * source alias mapping, and to 2 when a data component target does; 2 is never lowered to 1
	 * within one pass. updatePingUse rebuilds ping markers for 1 and redoes reports for 2.
	 */
	private int pingUseLevel;

	/**
	 * Reset to DISABLED at the start of every setModelInput and only raised when a ping input is
	 * present.
	 */
	private PingState pingState;

	/**
	 * Created only when the ping state is not DISABLED, and set to null when the input has no ping
	 * input.
	 */
	private PingSupport pingSupport;

	private boolean missingIsWarning;

	/**
	 * Names of the params referenced from the target mappings.
	 */
	private Set<java.lang.String> paramSet = new HashSet<java.lang.String>();

	/**
	 * Setting it true discards paramSet, so from then on no referenced param names are collected
	 * and normalized stylesheets get a null param set.
	 */
	private boolean keepUnusedParams;

	/**
	 * Notified by addToQNameResolver after each successful import. A HashSet is used, so a
	 * listener added twice is called once, and null listeners are ignored.
	 */
	private final HashSet<ImportListener> importListeners = new HashSet<ImportListener>();

	/**
	 * Replaced by the parsed stylesheet's own version in initStylesheet, so an explicit setVersion
	 * holds only until the next xslt is parsed.
	 */
	private XsltVersion xsltVersion;

	public MapperModel() {
		// Delegates to the versioned constructor, which creates the empty caches and the source
		// model.
		this(XsltVersion.DEFAULT_VERSION);
	}

	/**
	 * Create with a specific Xslt version
	 */
	public MapperModel(XsltVersion xsltVersion) {
		// Only the caches and the source model are created here; everything tied to an input waits
		// for setModelInput. A null version falls back to DEFAULT_VERSION.
		formulaCache = new FormulaCache();
		nodeMappings = new ArrayList<NodeMapping>();
		sourceMappings = new HashMap<SourceTreeNode, ArrayList<NodeMapping>>();
		targetMappings = new HashMap<TargetNode, ArrayList<NodeMapping>>();
		sourceModel = new SourceTreeModel();
		this.xsltVersion = xsltVersion == null ? XsltVersion.DEFAULT_VERSION
				: xsltVersion;
	}

	@Override
	public XsltVersion getVersion() {
		return xsltVersion;
	}

	@Override
	public void setVersion(XsltVersion xsltVersion) {
		// A null version falls back to DEFAULT_VERSION. The stylesheet is not re-parsed here.
		this.xsltVersion = xsltVersion == null ? XsltVersion.DEFAULT_VERSION
				: xsltVersion;
	}

	/**
	 * @return false if the model input is missing data.
	 */
	public boolean setModelInputInternal(IGMapperModelInputOutput modelInput) {
		// Turns MissingInputDataException into false. By the time it is thrown, the mappings,
		// caches, target root and source model have already been cleared, so the model is left
		// empty rather than holding the previous input.
		try {
			setModelInput(modelInput);
		} catch (MissingInputDataException ex) {
			return false;
		}
		return true;
	}

	@Override
	public void setModelInput(IGMapperModelInputOutput modelInput)
			throws MissingInputDataException {
		// All per-input state is reset before anything else, so a null input leaves a model with
		// no target root and no xslt.
		this.modelInput = modelInput;
		nodeMappings.clear();
		sourceMappings.clear();
		targetMappings.clear();
		currentXslt = null;
		targetRoot = null;
		sourceModel.resetAll();
		targetTreeRootLabel = null;
		pingState = PingState.DISABLED;

		if (this.modelInput == null) {
			return;
		}
		// Each input is linked back to this model before any of its data is read.
		this.modelInput.setMapperModel(this);

		pingInput = this.modelInput.getPingInput();
		if (pingInput != null) {
			pingInput.setMapperModel(this);
			pingState = pingInput.getPingState();
			// pingSupport is needed below by both the PONG1 branch, for the combo root, and the
			// PONG2 branch, for the replacement input.
			if (pingState != PingState.DISABLED) {
				pingSupport = new PingSupport(pingInput);
			}
			if (pingState == PingState.PONG2) {
				this.modelInput = pingSupport.getInputForPong2();
			}
		} else {
			pingSupport = null;
		}

		List sourceParticleTerms = this.modelInput.getSourceParticleTerms();
		IElement ghostRoot = this.modelInput.getTargetTreeInfoTextOverride();
		// A ghost root replaces the target term and remembers its local name. That makes
		// isTargetTreeEmpty return true, makes redoReports mark the root reports error-free, and
		// skips reading the input xslt, so a blank stylesheet is built.
		if (ghostRoot != null) {
			targetTerm = ghostRoot;
			targetTreeRootLabel = ghostRoot.getLocalName();
		} else {
			if (pingState == PingState.PONG1) {
				targetTerm = pingSupport.getComboRootDecl();
			} else {
				targetTerm = this.modelInput.getTargetParticleTerm();
			}
		}

		// The check runs after the ping setup but before the stylesheet and target tree are
		// touched. An input with no source terms, or with no target term, leaves the cleared state
		// from above.
		if ((sourceParticleTerms == null) || (sourceParticleTerms.size() == 0)
				|| (targetTerm == null)) {
			throw new MissingInputDataException();
		}

		currentXslt = ghostRoot == null ? getInputXslt() : null;
		// An empty xslt is treated the same as no xslt, which leads initStylesheet to create a
		// blank stylesheet.
		if ((currentXslt != null) && (currentXslt.length() == 0)) {
			currentXslt = null;
		}

		untypedInputMode = this.modelInput.isUntypedInputMode();
		untypedInputModes = this.modelInput.getUntypedInputModes();
		// For example, three source terms with untyped mode true and no per-term modes give {true,
		// true, true}.
		if (untypedInputModes == null) {
			int len = sourceParticleTerms.size();
			untypedInputModes = new boolean[len];
			for (int i = 0; i < len; i++) {
				untypedInputModes[i] = untypedInputMode;
			}
		}
		qNameResolver = this.modelInput.getQNameResolver();
		qNameResolver.setRootTerms(sourceParticleTerms, targetTerm);
		// The first input creates the factory and makes it the global one; later inputs reuse it
		// with the new resolver.
		if (typeFactory == null) {
			typeFactory = new XTypeFactoryCreateSubGroupsImpl(qNameResolver);
			XTypeFactory.setFactory(typeFactory);
		} else {
			typeFactory.reset(qNameResolver);
		}

		List sourceTreeRootLabels = this.modelInput.getSourceTreeRootLabels();
		// The source model receives pingSupport only in the ENABLED state, so in PONG states the
		// source tree is built without pings.
		sourceModel.processSourceInput(sourceParticleTerms, sourceTreeRootLabels,
				qNameResolver, untypedInputModes,
				this.modelInput.getVariableBindingKinds(),
				(pingState == PingState.ENABLED) ? pingSupport : null,
				this.modelInput.getVarGroupNames(),
				this.modelInput.getVarGroupVarNames(),
				this.modelInput.getVarGroupParticleTerms(), xsltVersion);

		// This must follow processSourceInput, because initStylesheet rebinds the source model's
		// namespaces and uses the source labels as the stylesheet params.
		initStylesheet(sourceTreeRootLabels);

		ArrayList list = stylesheet.makeCoercionListFromXsltComments();
		// Each namespace that a coercion in the xslt comments refers to is marked as hit before
		// removeUnusedPrefixes runs, so the prefix for that namespace is kept.
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			Coercion coercion = (Coercion) iter.next();
			if (coercion.getNamespace() != null) {
				stylesheet.hitSpecificNamespace(coercion.getNamespace());
			}
		}
		stylesheet.removeUnusedPrefixes(qNameResolver);
		if (list.size() > 0) {
			sourceModel.setCoercions(list, namespaceResolver);
		}

		// Markers for missing items are inserted into the bindings before the target tree is
		// built, so they appear as target nodes. Reports need that tree, and the ping set-up and
		// mapping caches need both.
		resetFormulaCacheAndMarkers();
		rebuildTargetTree();

		redoReports();

		if (pingState == PingState.ENABLED) {
			initTargetPings();
		}
		// resetCaches runs after initTargetPings so that ping nodes added there are included in
		// the mappings and in xsltUsesPings, which isPingActive reads just below.
		resetCaches();
		updatePingUse();
		if (isPingActive()) {
			normalizeStylesheet();
			pingSupport.checkForErrorsAfterPingExpansion(normalizedStylesheet,
					targetRoot);
		}
	}

	/**
	 * Set the registry from a prefix-to-namespace map; it is stored as
	 * namespace-to-prefix.
	 */
	public void setNSRegistry(Map<java.lang.String, java.lang.String> nsPrefixToNamespace) {
		// The registry is created even when the map is null or empty, and it is never cleared, so
		// entries from earlier inputs stay. For example, prefix "ns1" for namespace "urn:x" is
		// stored as "urn:x" to "ns1"; entries with a null namespace are skipped.
		if (nsRegistry == null) {
			nsRegistry = new HashMap<java.lang.String, java.lang.String>();
		}
		if ((nsPrefixToNamespace == null) || (nsPrefixToNamespace.size() == 0)) {
			return;
		}
		for (Map.Entry<java.lang.String, java.lang.String> e : nsPrefixToNamespace
				.entrySet()) {
			if (e.getValue() != null) {
				nsRegistry.put(e.getValue(), e.getKey());
			}
		}
	}

	/**
	 * If true, then the missing-formula errors will be set to 'WARNING' level in
	 * the fixer.
	 */
	@Override
	public boolean isMissingIsWarning() {
		return missingIsWarning;
	}

	/**
	 * @param missingIsWarning
	 *          If true, then the missing-formula errors will be set to 'WARNING'
	 *          level in the fixer.
	 */
	public void setMissingIsWarning(boolean missingIsWarning) {
		this.missingIsWarning = missingIsWarning;
	}

	public void setKeepUnusedParams(boolean keepUnusedParams) {
		// Only the true case changes paramSet. Setting false afterwards does not recreate the set.
		this.keepUnusedParams = keepUnusedParams;
		if (this.keepUnusedParams) {
			paramSet = null;
		}
	}

	public void addSelfToUsedByMapsInDictionary(java.lang.Object dictionary) {
		// Does nothing unless the ping state is ENABLED, which guarantees pingSupport exists.
		if (pingState != PingState.ENABLED) {
			return;
		}
		pingSupport.addToUsedByMapsInDictionary(dictionary);
	}

	/**
	 * Return the current xslt.
	 * 
	 * @param restitch
	 *          If true, the xslt is rebuilt from the binding structure.
	 */
	public java.lang.String getCurrentXslt(boolean restitch) {
		// Returns null when no input has been set. With restitch true the stylesheet is normalized
		// and serialized again through getXslt; otherwise the last stored xslt is returned, which
		// can be null.
		if (modelInput == null) {
			return null;
		} else if (restitch) {
			return getXslt(restitch);
		} else {
			return currentXslt;
		}
	}

	public boolean isXsltUsingPings() {
		return xsltUsesPings;
	}

	public java.lang.String[] doPingConvert() {
		// With pings in use, conversion works on the last normalized stylesheet. Without them,
		// both entries of the result are the current xslt.
		if (xsltUsesPings) {
			return pingSupport.doPingConvert(normalizedStylesheet);
		}
		java.lang.String[] ret = new java.lang.String[2];
		ret[0] = currentXslt;
		ret[1] = currentXslt;
		return ret;
	}

	public Iterable<Import> getImports() {
		// Needs a stylesheet, so it only works after setModelInput has succeeded.
		return stylesheet.getImports();
	}

	public void addImportListener(ImportListener l) {
		// Null listeners are ignored, so addToQNameResolver never calls a null one.
		if (l != null) {
			importListeners.add(l);
		}
	}

	/**
	 * @param tab
	 *          If true, then formula(s) will be indented with tabs.
	 * @return An array of Strings, one per part of a for-each
	 */
	public java.lang.String[] getXsltForEachPart(boolean tab) {
		// Normalizes only if no normalized copy exists yet. Otherwise the output reflects the
		// stylesheet as of the last normalization.
		FormulaRewriter fr = new FormulaRewriter(this, tab);
		if (normalizedStylesheet == null) {
			normalizeStylesheet();
		}
		java.lang.String[] xslts = fr.serializeEachChild(normalizedStylesheet);
		return xslts;
	}

	/**
	 * @param tab
	 *          If true, then formula(s) will be indented with tabs.
	 */
	public java.lang.String getXsltUsingPartVars(boolean tab) {
		// Like getXsltForEachPart, this reuses an existing normalized copy and produces one
		// rewritten xslt instead of one per part.
		FormulaRewriter fr = new FormulaRewriter(this, tab);
		if (normalizedStylesheet == null) {
			normalizeStylesheet();
		}

		java.lang.String xslt = fr.serializeRewritten(normalizedStylesheet);
		return xslt;
	}

	public boolean isENameUsed(MyExpandedName key, EntityType type) {
		return isENameUsed(key, type, null);
	}

	/**
	 * Params are first synced with the current source labels and the stylesheet is normalized
	 * again, so the check sees the current params. The resolver and locName are passed to the
	 * renamer to limit the match.
	 */
	public boolean isENameUsed(MyExpandedName key,
			EntityType type, java.lang.String locName) {
		ReferenceRenamer rp = new ReferenceRenamer(this, false, getOrigExprContext());
		if (normalizedStylesheet == null) {
			normalizeStylesheet();
		}
		syncParams(new ArrayList(sourceModel.getSourceLabels()));
		normalizeStylesheet();
		boolean canRename = rp.canRenameWithResolverAndNamespace(normalizedStylesheet,
				key, type, null, qNameResolver, locName);
		return canRename;
	}

	/**
	 * The renamed xslt is returned to the caller; this method does not assign currentXslt or tell
	 * the input.
	 */
	public java.lang.String renameEName(MyExpandedName tnsFuncName, MyExpandedName newFuncName,
			boolean useNS, EntityType type) {
		ReferenceRenamer rp = new ReferenceRenamer(this, useNS, getOrigExprContext());
		if (normalizedStylesheet == null) {
			normalizeStylesheet();
		}
		syncParams(new ArrayList(sourceModel.getSourceLabels()));
		normalizeStylesheet();
		java.lang.String xslt = rp.renamedBinding(normalizedStylesheet, tnsFuncName, newFuncName,
				type);
		return xslt;
	}

	public java.lang.String renameUnqualifiedEName(MyExpandedName oldName, MyExpandedName newName,
			boolean useNS, EntityType type, java.lang.String locName) {
		// Same set-up as renameEName: params are synced and a normalized copy is rebuilt before
		// the renamer runs. locName is passed through for the rename.
		ReferenceRenamer rp = new ReferenceRenamer(this, useNS, getOrigExprContext());
		if (normalizedStylesheet == null) {
			normalizeStylesheet();
		}
		syncParams(new ArrayList(sourceModel.getSourceLabels()));
		normalizeStylesheet();
		java.lang.String xslt = rp.renameBinding(normalizedStylesheet, oldName, newName, type,
				locName);
		return xslt;
	}

	public boolean isUnqualifiedENameUsed(MyExpandedName oldName,
			EntityType type, java.lang.String locName) {
		// Same set-up as the other rename checks, but with the renamer's namespace flag set to
		// false.
		ReferenceRenamer rp = new ReferenceRenamer(this, false, getOrigExprContext());
		if (normalizedStylesheet == null) {
			normalizeStylesheet();
		}
		syncParams(new ArrayList(sourceModel.getSourceLabels()));
		normalizeStylesheet();
		boolean canRename = rp.canRename(normalizedStylesheet, oldName, type, locName);
		return canRename;
	}

	public boolean isPartNameUsed(MyExpandedName oldName, MyExpandedName newName) {
		// Compares the old and new part names against a freshly normalized stylesheet whose params
		// match the source labels.
		ReferenceRenamer rp = new ReferenceRenamer(this, false, getOrigExprContext());
		if (normalizedStylesheet == null) {
			normalizeStylesheet();
		}
		syncParams(new ArrayList(sourceModel.getSourceLabels()));
		normalizeStylesheet();
		boolean canRename = rp.canRenamePart(normalizedStylesheet, oldName, newName);
		return canRename;
	}

	public java.lang.String renamePartName(MyExpandedName oldPartName, MyExpandedName oldFunctionName,
			MyExpandedName newName, boolean b) {
		// The flag b is the renamer's namespace-use flag; the renamed xslt is returned, not
		// stored.
		ReferenceRenamer rp = new ReferenceRenamer(this, b, getOrigExprContext());
		if (normalizedStylesheet == null) {
			normalizeStylesheet();
		}
		syncParams(new ArrayList(sourceModel.getSourceLabels()));
		normalizeStylesheet();
		java.lang.String xslt = rp.renameBindingPart(normalizedStylesheet, oldPartName,
				oldFunctionName, newName);
		return xslt;
	}

	public boolean isPrefixDifferent(Map<java.lang.String, java.lang.String> prefix2Ns) {
		// The normalized stylesheet's declarations are merged into nsRegistry first. The method
		// then looks up each registry value in prefix2Ns and returns true on the first result that
		// is non-null and differs from the registry key. It returns false when either map is null
		// or nothing differs.
		if (normalizedStylesheet == null) {
			normalizeStylesheet();
		}
		syncParams(new ArrayList(sourceModel.getSourceLabels()));
		normalizeStylesheet();
		collectNamespaces(normalizedStylesheet.getElementInfo());
		if ((nsRegistry == null) || (prefix2Ns == null)) {
			return false;
		}
		for (Map.Entry<java.lang.String, java.lang.String> e : nsRegistry.entrySet()) {
			java.lang.String ns = prefix2Ns.get(e.getValue());
			java.lang.String prefix = e.getKey();
			if ((ns != null) && !prefix.equals(ns)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Rename the prefixes of a copy of the stylesheet with the given map and
	 * return the resulting xslt.
	 */
	public java.lang.String renamePrefix(Map<java.lang.String, java.lang.String> prefix2Ns) {
		// The prefixes are renamed on a deep clone, so the model's own stylesheet and its
		// normalized copy keep their prefixes. The clone is then normalized against prefix2Ns, and
		// the renamer's coercions are carried over when present.
		if (normalizedStylesheet == null) {
			normalizeStylesheet();
		}

		StylesheetBinding st = (StylesheetBinding) normalizedStylesheet
				.cloneDeep();
		st.setCoercionList(sourceModel.getCoercionList());
		st.setQNameResolver(qNameResolver);
		st.setParamSet(paramSet);
		FormulaNamespaceRewriter rp = new FormulaNamespaceRewriter(this, true, st, getOrigExprContext(),
				prefix2Ns);
		StylesheetBinding renamedSt = rp.updateStylesheet(st);

		StylesheetBinding newSt = (StylesheetBinding) BindingVirtualizer.normalizeWithNSRegistry(
				renamedSt, null, prefix2Ns);
		newSt.setParamSet(paramSet);

		java.lang.String xslt = null;
		if (newSt != null) {
			ArrayList coercions = (ArrayList) renamedSt.getCoercions();
			if (coercions != null) {
				newSt.setCoercionList(coercions);
			}
			xslt = newSt.toString();
		}
		return xslt;
	}

	@Override
	public boolean reInitPings() {
		if (pingState == PingState.DISABLED) {
			return false;
		}
		if (!pingSupport.hasDictionary()) {
			return false;
		}

		boolean changes = refreshPingVariables();
		if (initTargetPings()) {
			changes = true;
		}

		if (!changes && isPingActive()) {
			pingSupport.checkForErrorsAfterPingExpansion(normalizedStylesheet,
					targetRoot);
		}
		return changes;
	}

	private boolean refreshPingVariables() {
		// Every direct child of the source root is cast to VariableDefinitionTreeNode. All of them
		// are re-initialized even after one reports a change.
		if ((pingSupport == null) || !pingSupport.hasDictionary()) {
			return false;
		}
		boolean changes = false;
		for (SourceTreeNode varNode : sourceModel.getSourceRoot().getChildArray()) {
			VariableDefinitionTreeNode source = (VariableDefinitionTreeNode) varNode;
			boolean b = source.initPings();
			if (b) {
				changes = true;
			}
		}
		return changes;
	}

	private int findPingInsertIndex() {
		// Returns the index of the first ping child of the root template, or the child count when
		// there is none. For example, children [template item, template item, ping] give 2.
		int index = 0;
		for (IBinding binding : (ArrayList<IBinding>) (ArrayList) rootTemplate.getChildArray()) {
			if (binding.isPingStuff()) {
				return index;
			}
			index++;
		}
		return rootTemplate.getChildCount();
	}

	@Override
	public boolean initTargetPings() {
		if ((pingSupport == null) || !pingSupport.hasDictionary()) {
			return false;
		}
		if (pingState == PingState.DISABLED) {
			return false;
		}

		ArrayList<AliasMappingPlus> pings = new ArrayList<AliasMappingPlus>();
		pingSupport.getApplicableOutputPings(targetRoot, pings, true);

		boolean changes = false;
		// The index starts one before the first ping slot because the loop increments it before
		// use. For example, a first ping at 2 gives 1 here, and the first ping handled goes into
		// slot 2.
		int pingInsertIndex = findPingInsertIndex() - 1;
		// The loop also runs with no applicable pings when the root template has more than one
		// child, so the cleanup after the loop can remove old markers.
		if ((pings.size() > 0) || (rootTemplate.getChildCount() > 1)) {
			IPingThingBinding targetBinding;
			IPingAlias mappedTarget;
			IPingAlias cachedTarget;
			int targetBindingIndex;
			for (AliasMappingPlus newPing : pings) {
				pingInsertIndex++;
				MyExpandedName pingName = newPing.getDisplayName();
				// Past the last child, a new marker binding and its target node are appended at
				// the same index in both trees, which keeps binding child i and target child i
				// paired.
				if (pingInsertIndex >= rootTemplate.getChildCount()) {
					PingMarkerBinding virtualMarker = new PingMarkerBinding(pingName,
							newPing);
					rootTemplate.addChildAt(pingInsertIndex, virtualMarker);
					targetRoot.addChild(pingInsertIndex,
							new TargetNode(virtualMarker, this));
					changes = true;
					continue;
				}

				targetBinding = (IPingThingBinding) targetRoot
						.getChild(pingInsertIndex).getBinding();

				// compare the alias of the earlier mapping with the new one
				AliasMappingPlus targetMap = (AliasMappingPlus) targetBinding
						.getTargetAliasMappingPlus();
				cachedTarget = (targetMap == null ? null : targetMap.getAlias());
				mappedTarget = newPing.getAlias();
				if (targetBinding instanceof PingVirtualBinding) {
					PingVirtualBinding pvb = (PingVirtualBinding) targetBinding;
					pvb.setNotApplicable(false);
				}

				// Aliases are compared by identity. The same alias only refreshes the stored
				// mapping, and counts as a change only when the error level differs.
				if (cachedTarget == mappedTarget) {
					if (newPing.getErrorLevel() != targetBinding.getErrorLevel()) {
						changes = true;
					}
					targetBinding.setTargetAliasMappingPlus(newPing);
					continue;
				}

				changes = true;

				// find the existing binding for this ping or insert a new one
				targetBindingIndex = findTargetIndex(pingName, pingInsertIndex);
				if (targetBindingIndex >= 0) {
					IPingThingBinding existingPing = (IPingThingBinding) rootTemplate
							.getChild(targetBindingIndex);
					existingPing.setTargetAliasMappingPlus(newPing);
					if (existingPing instanceof PingVirtualBinding) {
						PingVirtualBinding pvb = (PingVirtualBinding) existingPing;
						pvb.setNotApplicable(false);
					}
					if (targetBindingIndex == pingInsertIndex) {
						continue;
					}

					// move into place
					Binding rem = rootTemplate.removeChildAt(targetBindingIndex);
					rootTemplate.addChildAt(pingInsertIndex, rem);
					TargetNode remt = targetRoot
							.removeChildAt(targetBindingIndex);
					targetRoot.addChild(pingInsertIndex, remt);
				} else {
					PingMarkerBinding virtualMarker = new PingMarkerBinding(pingName,
							newPing);
					rootTemplate.addChildAt(pingInsertIndex, virtualMarker);
					targetRoot.addChild(pingInsertIndex,
							new TargetNode(virtualMarker, this));
				}
			}

			// remove markers and deactivate virtual pings past the applicable ones
			int nukeEnd = pingInsertIndex + 1;
			for (int i = rootTemplate.getChildCount() - 1; i >= nukeEnd; i--) {
				Binding binding = rootTemplate.getChild(i);
				if (binding instanceof PingMarkerBinding) {
					targetRoot.removeChild(i);
					rootTemplate.removeChildAt(i);
					changes = true;
				} else if ((java.lang.Object) binding instanceof PingVirtualBinding) {
					PingVirtualBinding pvb = (PingVirtualBinding) (java.lang.Object) binding;
					pvb.setNotApplicable(true);
					pvb.setTargetAliasMappingPlus(null);
					changes = true;
				}
			}
		}
		if (changes) {
			// Ping reports are rebuilt so they match the new child order.
			rebuildPingMarkers();
		}
		return changes;
	}

	private int findTargetIndex(MyExpandedName ename, int from) {
		// Compares expanded names from index from onward, and returns -1 when none match.
		int size = targetRoot.getChildCount();
		for (int i = from; i < size; i++) {
			TargetNode curr = targetRoot.getChild(i);
			if (curr.getEName().equals(ename)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public PingSupport getPingSupport() {
		return pingSupport;
	}

	@Override
	public PingTreeNode findSourcePing(SourceTreeNode node) {
		// walk up to the nearest variable node
		SourceTreeNode varNode = node;
		// The node must lie under a variable node: the walk follows parents until isVariableNode
		// is true. Only that variable's direct children are searched, for a ping whose matching
		// source node is this exact node.
		while (!varNode.isVariableNode()) {
			varNode = varNode.getParent();
		}
		// look through the variable's children for a ping that maps to node
		for (SourceTreeNode testing : varNode.getChildArray()) {
			if (testing.isPingNode()) {
				PingTreeNode ping = (PingTreeNode) testing;
				if (ping.getAliasMappingPlus().getMatchingSourceNode() == node) {
					return ping;
				}
			}
		}
		return null;
	}

	@Override
	public TargetNode findTargetPingMarker(TargetNode node) {
		// Only direct children of the target root that are ping markers are checked, comparing the
		// matching target node by identity. Returns null when none match.
		for (TargetNode child : targetRoot.getChildArray()) {
			if (child.isPingMarker()) {
				if (node == ((AliasMappingPlus) ((IPingThingBinding) child
						.getBinding()).getTargetAliasMappingPlus()).getMatchingTargetNode()) {
					return child;
				}
			}
		}
		return null;
	}

	@Override
	public boolean isTargetTreeEmpty() {
		// True only while a ghost root from the input's target-tree override is in effect.
		if (targetTreeRootLabel != null) {
			return true;
		}
		return false;
	}

	@Override
	public IQNameResolver getQNameResolver() {
		return this.qNameResolver;
	}

	@Override
	public void setExcludeResultPrefixes(java.lang.String prefixes) {
		// Writes to the editable stylesheet, so the change shows in the next normalized or
		// serialized output.
		stylesheet.setExcludedPrefixes(prefixes);
	}

	@Override
	public java.lang.String getExcludeResultPrefixes() {
		java.lang.String ret = stylesheet.getExcludedPrefixes();
		// A missing value is reported as an empty string instead of null.
		return (ret != null) ? ret : "";
	}

	/**
	 * The xslt set here is taken on the next call to refreshIfInputChanged().
	 */
	@Override
	public void setXsltFromEditor(java.lang.String xslt) {
		// The stored xslt is used once and then cleared.
		this.xsltFromEditor = xslt;
	}

	@Override
	public java.lang.String autoMap(IElement source, IElement target,
			AutoMapOptionsExp options) {
		// Both elements are matched to tree nodes by identity term; a null element, or one with no
		// matching node, gives null. The result is a recompiled xslt, but currentXslt is not
		// updated here.
		if ((source == null) || (target == null)) {
			return null;
		}

		TargetNode targetNode = targetRoot
				.findTargetWithIdentity(target.getIdentityTerm());
		SourceTreeNode sourceNode = sourceModel.getSourceRoot()
				.findSourceWithIdentity(source.getIdentityTerm());
		if ((targetNode == null) || (sourceNode == null)) {
			return null;
		}

		AutoMapHelper.doAutoMap(this, sourceNode, targetNode, options);

		if (options.getDoAutoType()) {
			SurroundWithFnFixer f = new SurroundWithFnFixer(this);
			f.applySurroundFixes();
		}

		return getXslt(true);
	}

	public boolean autoFix(boolean doCopyMode, boolean doType) {
		// Returns false when getFixerList finds nothing to apply. Otherwise the flagged changes
		// are applied through MapperBindingFixer and currentXslt is serialized again without
		// recompiling.
		BindingFixerChangeList cl = getFixerList(doCopyMode, doType);
		if (cl == null) {
			return false;
		}
		MapperBindingFixer b = new MapperBindingFixer(this);
		cl.applyChanges(b);

		currentXslt = getXslt(false);
		return true;
	}

	@Override
	public BindingFixerChangeList getFixerList(boolean doCopyMode, boolean doType) {
		// Only changes that can be applied and pass both filters are flagged. For example,
		// doCopyMode true and doType false keep just the applicable copy-mode-out-of-sync changes.
		// Null is returned when there are no errors or none are kept.
		BindingFixerChangeList cl = runFixerAnalysis(false);

		int errCount = cl.getErrorCount();
		if (errCount == 0) {
			return null;
		}

		int countKept = 0;
		BindingFixerChange change;
		for (int i = 0; i < errCount; i++) {
			change = cl.getChange(i);
			if (!change.canApply()) {
				continue;
			}
			if (doCopyMode && !change.isCopyModeOutOfSync()) {
				continue;
			}
			if (doType && !change.isTypeCastError()) {
				continue;
			}
			change.setDoApply(true);
			countKept++;
		}

		if (countKept == 0) {
			return null;
		}

		return cl;
	}

	/**
	 * @return The fixed-up xslt, or null if no fixes were applied.
	 */
	public java.lang.String fixTypeCastErrors(boolean unused) {
		// The parameter named unused is passed to getXslt as its doRecompile flag. Returns null
		// when autoFix found nothing to apply.
		boolean didFixes = autoFix(false, true);
		if (!didFixes) {
			return null;
		}

		java.lang.String ret = getXslt(unused);
		return ret;
	}

	/**
	 * @return The fixed-up xslt, or null if no fixes were applied.
	 */
	public java.lang.String fixCopyModeOutOfSync() {
		// Null before a root template exists; otherwise the copy-mode changes are applied and a
		// recompiled xslt is returned.
		if (rootTemplate == null) {
			return null;
		}

		boolean didFixes = autoFix(true, false);
		if (!didFixes) {
			return null;
		}

		java.lang.String ret = getXslt(true);
		return ret;
	}

	@Override
	public void addToQNameResolver(java.lang.String ns, java.lang.String path, int wsdlKindOrdinal,
			java.lang.String bpelPartPath) {
		int type;
		// Maps the kind ordinal to a resolver type: 0 gives 0, 2 gives 3, 3 gives 4, and any other
		// value, including 1, gives 1.
		if (wsdlKindOrdinal == 0) {
			type = 0;
		} else if (wsdlKindOrdinal == 2) {
			type = 3;
		} else if (wsdlKindOrdinal == 3) {
			type = 4;
		} else {
			type = 1;
		}

		// The part path is resolved as a workspace file. Paths ending in ".wsdl" are imported as a
		// WSDL and the kind is then ignored; all other paths are imported as schemas.
		IFile bpelPartFile = ResourcesPlugin.getWorkspace().getRoot().getFile(
				new Path(bpelPartPath));
		boolean addSuccessful = false;

		if (bpelPartPath.endsWith(".wsdl")) {
			addSuccessful = qNameResolver.addImportedWsdl(ns, bpelPartFile);
		} else {
			addSuccessful = qNameResolver.addImportedSchema(ns, path, type,
					bpelPartFile);
		}
		// Listeners hear about the import only when the resolver reports it was added.
		if (addSuccessful) {
			java.lang.String bpelPartLocation = qNameResolver.getLocationForFile(bpelPartFile);
			for (ImportListener l : importListeners) {
				l.importAdded(ns, (bpelPartFile == null) ? null : bpelPartLocation);
			}
		}
	}

	@Override
	public void addCoercionList(List<Coercion> coercionList) {
		// The list is copied before it is handed to the source model.
		sourceModel.setCoercions(new ArrayList<Coercion>(coercionList), namespaceResolver);
	}

	@Override
	public void removeCoercion(Coercion coerce) {
		sourceModel.removeCoercion(coerce, namespaceResolver);
	}

	@Override
	public List<Coercion> getCoercionForNode(SourceTreeNode sourceNode) {
		// Coercions are keyed by the node's unsubstituted XPath under the current namespace
		// resolver, so a prefix change alters the key.
		java.lang.String xpath = sourceNode.getUnsubXPath(namespaceResolver);
		return sourceModel.getCoercionForXPath(xpath);
	}

	public ArrayList<Coercion> getCoercions() {
		return sourceModel.getCoercionList();
	}

	@Override
	public void processCoercionList(ArrayList<Coercion> list) {
		sourceModel.setCoercions(list, namespaceResolver);
	}

	@Override
	public INamespaceResolver getNamespaceResolver() {
		return namespaceResolver;
	}

	@Override
	public ISourceTreeModelForUI getSourceTreeDataModel() {
		return sourceModel;
	}

	/**
	 * @return A vector of two booleans. If [0] is true, then the source tree
	 *         changed, If [1] is true then the target tree changed.
	 */
	@Override
	public boolean[] refreshIfInputChanged() throws MissingInputDataException {
		// Compares the input against what the model was built from and rebuilds only what differs:
		// the source tree, the whole stylesheet and target tree, or a source rebind against the
		// existing target. It throws MissingInputDataException under the same conditions as
		// setModelInput.
		List sourceParticleTerms = modelInput.getSourceParticleTerms();
		IElement ghostRoot = modelInput.getTargetTreeInfoTextOverride();
		IParticleTerm newTargetTerm;
		// A ghost root with the same local name as before keeps the current target term, so only a
		// new label counts as a new term. Without a ghost root the override label is cleared.
		if (ghostRoot != null) {
			if (ghostRoot.getLocalName().equals(targetTreeRootLabel)) {
				newTargetTerm = targetTerm;
			} else {
				newTargetTerm = ghostRoot;
				targetTreeRootLabel = ghostRoot.getLocalName();
			}
		} else {
			newTargetTerm = modelInput.getTargetParticleTerm();
			targetTreeRootLabel = null;
		}

		if ((sourceParticleTerms == null) || (sourceParticleTerms.size() == 0)
				|| (newTargetTerm == null)) {
			throw new MissingInputDataException();
		}

		List sourceTreeRootLabels = modelInput.getSourceTreeRootLabels();

		java.lang.String xslt = ghostRoot == null ? getInputXslt() : null;
		if ((xslt != null) && (xslt.length() == 0)) {
			xslt = null;
		}

		// an xslt set from the editor takes precedence
		boolean takeXslt = false;
		// An xslt set from the editor replaces the input's xslt and is consumed. takeXslt makes
		// the method write the regenerated xslt back to the input at the end.
		if (xsltFromEditor != null) {
			takeXslt = true;
			xslt = xsltFromEditor;
			xsltFromEditor = null;
		}

		untypedInputMode = modelInput.isUntypedInputMode();
		boolean[] uio = modelInput.getUntypedInputModes();
		if (uio == null) {
			int len = sourceParticleTerms.size();
			uio = new boolean[len];
			for (int i = 0; i < len; i++) {
				uio[i] = untypedInputMode;
			}
		}
		// The new modes are compared with the stored ones before they are overwritten.
		boolean changedModes = untypedModesChanged(uio);
		untypedInputModes = uio;

		// particlesChanged returns true when the terms are the same or equivalent, hence the
		// negation. Changed untyped modes, or source labels that differ from the model's, also
		// count as changed sources.
		boolean changedSources = changedModes || !particlesChanged(sourceParticleTerms);
		if (!changedSources && (sourceTreeRootLabels != null)) {
			changedSources = !sourceTreeRootLabels.equals(sourceModel.getSourceLabels());
		}
		if (changedSources) {
			sourceModel.resetAll();
			sourceModel.processSourceInput(sourceParticleTerms, sourceTreeRootLabels,
					qNameResolver, untypedInputModes,
					modelInput.getVariableBindingKinds(), pingSupport,
					modelInput.getVarGroupNames(), modelInput.getVarGroupVarNames(),
					modelInput.getVarGroupParticleTerms(), xsltVersion);
		}

		// The target counts as changed by default. Only when the new target term is the same or
		// equivalent does the xslt decide. For example, stored xslt "x" and new xslt "x" give
		// false, while a null stored xslt with a non-null new one gives true.
		boolean changedTarget = true;
		if (isTargetTermChanged(newTargetTerm)) {
			if (currentXslt == null) {
				changedTarget = xslt != null;
			} else {
				changedTarget = !((currentXslt.length() > 0)
						&& currentXslt.equals(xslt));
			}
		}

		// A change in untyped modes also forces a full target rebuild.
		changedTarget |= changedModes;
		if (changedTarget) {
			currentXslt = xslt;

			targetTerm = newTargetTerm;
			qNameResolver.setRootTerms(sourceParticleTerms, targetTerm);

			// taken before the stylesheet is rebuilt, to detect changed imports
			ArrayList importedFiles = getImportedSchemaLocations();

			initStylesheet(sourceTreeRootLabels);
			// Changed coercions or imports mark the sources as changed too, even though the target
			// rebuild already ran.
			changedSources |= importsChanged(importedFiles);
			resetFormulaCacheAndMarkers();
			rebuildTargetTree();
			redoReports();
			if (pingState == PingState.ENABLED) {
				initTargetPings();
			}
			resetCaches();
			updatePingUse();
		}

		// Variables declared in the new reports can change the source tree, and redoReports may
		// already have raised the var-change flag.
		changedSources |= checkVariableChanges();
		if (getAndResetSourceRefreshForVarChangeFlag()) {
			changedSources = true;
		}

		// only the source changed: rebind it against the existing target
		if (changedSources && !changedTarget) {
			// With only the source changed, the existing stylesheet and target tree stay; the
			// source is rebound to the current resolver and the reports and caches are rebuilt.
			sourceModel.rebindNamespaces(namespaceResolver);
			sourceModel.refresh(namespaceResolver);

			redoReports();
			resetCaches();
			updatePingUse();
			qNameResolver.setRootTerms(sourceParticleTerms, targetTerm);
		}

		if (takeXslt) {
			// The editor's xslt is normalized, recompiled and pushed back to the input together
			// with the namespace map and the root copy setting.
			currentXslt = getXslt(true);
			modelInput.setXSLT(currentXslt);
			modelInput.setNamespaceToPrefixMap(getNSRegistry());
			if (rootTemplate != null) {
				modelInput.setRootCopyOfSource(rootTemplate.getRootCopyOfSource());
			}
		}

		// After any change while pings are in use, the stylesheet is normalized again before the
		// ping error check, so the check sees the current bindings.
		if ((changedSources || changedTarget) && isPingActive()) {
			normalizeStylesheet();
			pingSupport.checkForErrorsAfterPingExpansion(normalizedStylesheet,
					targetRoot);
		}

		// Index 0 reports source changes and index 1 target changes.
		boolean[] changed = { changedSources, changedTarget };
		return changed;
	}

	private void updatePingUse() {
		// Only in the ENABLED state. Level 1 needs only the ping reports rebuilt; level 2 needs
		// all reports rebuilt.
		if (pingState == PingState.ENABLED) {
			pingInput.setPingUse(xsltUsesPings);
			if (pingUseLevel == 1) {
				rebuildPingMarkers();
			} else if (pingUseLevel == 2) {
				redoReports();
			}
		}
	}

	private ArrayList<java.lang.String> getImportedSchemaLocations() {
		// Returns null, not an empty list, when no namespaces are imported; importsChanged relies
		// on that to tell no imports apart from an empty location list.
		Set importedNamespaces = qNameResolver.getImportedNamespaces();
		if (importedNamespaces.size() == 0) {
			return null;
		}

		ArrayList ret = new ArrayList();
		java.lang.String namespace;
		ArrayList list;
		for (Iterator iter = importedNamespaces.iterator(); iter.hasNext();) {
			namespace = (java.lang.String) iter.next();
			list = qNameResolver.getSchemaLocsForNamespace(namespace);
			if (list != null) {
				ret.addAll(list);
			}
		}
		return ret;
	}

	private boolean untypedModesChanged(boolean[] uio) {
		// A different length counts as a change. Relies on untypedInputModes having been set by
		// setModelInput.
		if (uio.length != untypedInputModes.length) {
			return true;
		}
		for (int i = 0; i < uio.length; i++) {
			if (uio[i] != untypedInputModes[i]) {
				return true;
			}
		}
		return false;
	}

	private boolean checkVariableChanges() {
		// Reports may declare variables; when these change the source model's definitions, the
		// mapping caches are rebuilt.
		boolean varsChanged = false;
		ArrayList varList = targetRoot.getTemplateReport().getVariables();
		varsChanged = sourceModel.setVariableDefinitions(varList);
		if (varsChanged) {
			resetCaches();
		}
		return varsChanged;
	}

	/**
	 * @return true if the new target term is the same as or equivalent to the
	 *         current one.
	 */
	private boolean isTargetTermChanged(IParticleTerm newTargetParticleTerm) {
		// Returns true when the terms are identical or structurally equivalent. Any exception,
		// including a ClassCastException when either term is not an IElement, gives false, which
		// the caller treats as a new target.
		if (targetTerm == newTargetParticleTerm) {
			return true;
		}
		try {
			return elementsEquivalent((IElement) newTargetParticleTerm,
					(IElement) targetTerm, 0);
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * @return true if the source particle terms are the same as or equivalent to
	 *         the current ones.
	 */
	private boolean particlesChanged(List<IParticleTerm> sourceParticleTerms) {
		// Returns true for equal lists or for pairwise equivalent elements, and false when the
		// sizes differ. Any exception, such as a non-element term, gives false.
		List prevSourceParticleTerms = sourceModel.getParticleTerms();
		if (sourceParticleTerms.equals(prevSourceParticleTerms)) {
			return true;
		}
		if (sourceParticleTerms.size() != prevSourceParticleTerms.size()) {
			return false;
		}
		try {
			for (int i = 0, l = sourceParticleTerms.size(); i < l; i++) {
				if (sourceParticleTerms.get(i)
						.equals(prevSourceParticleTerms.get(i)) == false) {
					if (!elementsEquivalent((IElement) sourceParticleTerms.get(i),
							(IElement) prevSourceParticleTerms.get(i), 0)) {
						return false;
					}
				}
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	private boolean elementsEquivalent(IElement e1, IElement e2, int depth) {
		// Compares local names, attribute particles and content particles, but stops at depth 6
		// and returns true there, so differences below six nested content levels are ignored.
		// Depth grows only when descending into a content model; attribute groups are compared at
		// the current depth.
		if (depth >= 6) {
			return true;
		}
		if (e1.getLocalName().equals(e2.getLocalName()) == false) {
			return false;
		}
		IType type1 = e1.getType();
		IType type2 = e2.getType();
		// Two elements without a type are equivalent; exactly one missing type makes them differ.
		if (type1 == null) {
			return (type2 == null);
		}
		if (type2 == null) {
			return false;
		}
		IAttrGroup attrgroup1 = type1.getAttributeModel();
		IAttrGroup attrgroup2 = type2.getAttributeModel();
		if (attrgroup1 == null) {
			if (attrgroup2 != null) {
				return false;
			}
		} else {
			if (attrgroup2 == null) {
				return false;
			}
			if (particlesEquivalent(attrgroup1.getParticles(),
					attrgroup2.getParticles(), depth) == false) {
				return false;
			}
		}
		IModelGroup mgroup1 = type1.getContentModel();
		IModelGroup mgroup2 = type2.getContentModel();
		if (mgroup1 == null) {
			return (mgroup2 == null);
		}
		if (mgroup2 == null) {
			return false;
		}
		ArrayList a = mgroup1.getParticles();
		ArrayList b = mgroup2.getParticles();
		depth++;
		if (particlesEquivalent(a, b, depth) == false) {
			return false;
		}
		depth--;
		return true;
	}

	private boolean particlesEquivalent(ArrayList<IParticle> p1, ArrayList<IParticle> p2, int depth) {
		// Particles are compared by position, so the same particles in another order differ.
		// Nested model groups stay at the same depth. Any two wildcards match, attributes match on
		// local name only, and a mismatch of kinds gives false.
		if (p1.size() != p2.size()) {
			return false;
		}
		for (int i = 0; i < p1.size(); i++) {
			IParticleTerm t1 = p1.get(i).getTerm();
			IParticleTerm t2 = p2.get(i).getTerm();
			if ((t1 instanceof IElement) && (t2 instanceof IElement)) {
				if (!elementsEquivalent((IElement) t1, (IElement) t2, depth)) {
					return false;
				}
			} else if ((t1 instanceof IModelGroup) && (t2 instanceof IModelGroup)) {
				if (!particlesEquivalent(((IModelGroup) t1).getParticles(),
						((IModelGroup) t2).getParticles(), depth)) {
					return false;
				}
			} else if ((t1 instanceof IWildcard) && (t2 instanceof IWildcard)) {
			} else if ((t1 instanceof IAttribute) && (t2 instanceof IAttribute)) {
				if (!((IAttribute) t1).getLocalName()
						.equals(((IAttribute) t2).getLocalName())) {
					return false;
				}
			} else {
				return false;
			}
		}
		return true;
	}

	private boolean importsChanged(ArrayList<java.lang.String> oldLocations) {
		// Coercions from the xslt comments are compared first; the schema locations are compared
		// only when the coercions are equal. No locations before and after count as unchanged. On
		// any change the source model takes the new coercions.
		boolean importsChanged = false;
		ArrayList coercions = stylesheet.makeCoercionListFromXsltComments();
		importsChanged = !sourceModel.coercionsEqual(coercions);
		if (!importsChanged) {
			ArrayList locations = getImportedSchemaLocations();
			if (locations == null) {
				importsChanged = oldLocations != null;
			} else {
				importsChanged = !locations.equals(oldLocations);
			}
		}
		if (importsChanged) {
			sourceModel.setCoercions(coercions, namespaceResolver);
		}
		return importsChanged;
	}

	/**
	 * Returns the list of cxf names found in the stylesheet.
	 */
	public static List<java.lang.String> findCxfNames(java.lang.String _xslt) {
		// Parses the xslt on its own with ping parsing off, leaving this model's state alone.
		StylesheetBinding st = XsltHelper.parseStylesheet(_xslt, false);
		List cxfLessons = new ArrayList();
		st.lookingForCXF(cxfLessons, st);
		return cxfLessons;
	}

	/**
	 * Build the stylesheet from the current xslt (or a blank one), rename its
	 * prefixes with the registry, and install the virtualized root template.
	 */
	private void initStylesheet(List<java.lang.String> params) {
		// Reloaded from the input on every rebuild, adding to the earlier entries.
		setNSRegistry(modelInput.getPrefixToNamespaceMap());

		Map nameMap = this.nsRegistry;

		if (currentXslt != null) {
			// The parsed stylesheet's version replaces the model's version, so later bindings use
			// the version the xslt declares.
			stylesheet = XsltHelper.parseStylesheet(currentXslt, pingInput != null);
			xsltVersion = stylesheet.getVersion();

			stylesheet.updateQNameResolver(qNameResolver);
			stylesheet.bubblePrefixes();
			stylesheet.hitAllNecessaryNamespace();
		}

		// if there's no xslt at all, create a blank one
		else {
			stylesheet = new StylesheetBinding(null, xsltVersion);
		}

		// rename the prefixes
		if ((nameMap != null) && !nameMap.isEmpty()) {
			ArrayList coercions = sourceModel.getCoercionList();
			if ((coercions == null) || coercions.isEmpty()) {
				coercions = stylesheet.makeCoercionListFromXsltComments();
			}
			StylesheetBinding cstyle = (StylesheetBinding) BindingVirtualizer
					.normalize(stylesheet.cloneDeep(), null);
			cstyle.setCoercionList(coercions);
			cstyle.setQNameResolver(qNameResolver);
			cstyle.setParamSet(paramSet);
			FormulaNamespaceRewriter rp = new FormulaNamespaceRewriter(this, true, cstyle, getOrigExprContext(),
					modelInput.getPrefixToNamespaceMap());
			cstyle = rp.updateStylesheet(cstyle);
			cstyle = (StylesheetBinding) BindingVirtualizer.normalizeWithNSRegistry(
					cstyle, null, modelInput.getPrefixToNamespaceMap());

			if (cstyle != null) {
				stylesheet = cstyle;
				stylesheet.bubblePrefixes();
				stylesheet.hitAllNecessaryNamespace();
			}
		}
		stylesheet.setQNameResolver(qNameResolver);

		// The resolver is built only after the final stylesheet is chosen, and the source model is
		// rebound to it.
		namespaceResolver = ParentNamespaceResolver.createNamespaceResolver(stylesheet,
				nameMap);
		sourceModel.rebindNamespaces(namespaceResolver);
		targetRootLabel = modelInput.getTargetTreeRootLabel();

		// With no first template, a "/" template is created and the target root label is required.
		// Otherwise the template's name supplies a missing label.
		TemplateBinding tb = stylesheet.getTemplate(0);
		if (tb == null) {
			if (targetRootLabel == null) {
				throw new RuntimeException("TargetTreeRootLabel is null");
			}

			tb = new TemplateBinding(null, null, "/", xsltVersion);
			stylesheet.addChild(tb);
		} else if (targetRootLabel == null) {
			targetRootLabel = tb.getTemplateName();
		}

		tb.setTemplateName(targetRootLabel);

		// rename and / or reorder the params
		syncParams(params);

		// link the template into the virtualization system
		rootTemplate = (TemplateBinding) BindingVirtualizer.INSTANCE.virtualize(tb);
		tb.replaceInParentWith(rootTemplate);

		// The root type follows the kind of the target term; any other kind leaves the previous
		// rootXType.
		if (targetTerm instanceof IElement) {
			rootXType = XTypeFactory.createElement((IElement) targetTerm, null);
		} else if (targetTerm instanceof IModelGroup) {
			rootXType = XTypeFactory.createModelGroup(null, (IModelGroup) targetTerm);
		} else if (targetTerm instanceof IWildcard) {
			rootXType = new ElementXType(null, (IWildcard) targetTerm, null);
		}
	}

	private void resetFormulaCacheAndMarkers() {
		// A report that records missing items is built only so BindingUtils can insert markers for
		// them into the bindings. This runs before rebuildTargetTree so the markers become target
		// nodes.
		formulaCache.clear();
		TemplateReportArguments arguments = new TemplateReportArguments();
		arguments.setRecordingMissing(true);
		TemplateReport tc = createReport(arguments, false);
		BindingUtils.insertMarkers(tc);
	}

	private void rebuildTargetTree() {
		// Target types are built with the factory's input side off and switched back on
		// afterwards.
		targetRoot = new TargetNode(rootTemplate, this);
		targetRoot.setRootLabel(targetRootLabel);

		typeFactory.setInputSide(false);
		targetRoot.buildChildrenBasedOnBinding();
		typeFactory.setInputSide(true);
	}

	private void syncParams(List<java.lang.String> labels) {
		// remove any missing params
		boolean missing = false;

		// Params whose names are not in labels are removed, walking backwards so indices stay
		// valid. A single label "USE_PARAM" is the exception: the param is kept and the variable
		// definition named USE_PARAM takes the param's name.
		ArrayList childArray = stylesheet.getChildArrayCopy();
		int i = childArray.size() - 1;
		for (; i >= 0; i--) {
			Binding b = (Binding) childArray.get(i);
			if (b instanceof ParamBinding) {
				java.lang.String s = ((ParamBinding) b).getParamName();
				if (!labels.contains(s)) {
					if ((labels.size() == 1) && labels.get(0).equals("USE_PARAM")) {
						VariableDefinition vdef = sourceModel
								.getContext().getVariables().getVariable("USE_PARAM");
						if (vdef != null) {
							vdef.changeNameInternal(s);
						}
						continue;
					}
					missing = true;
					stylesheet.removeChildAt(i);
				}
			}
		}

		if (missing) {
			childArray = stylesheet.getChildArrayCopy();
		}
		// The last param index is found so missing labels go right after it, or at the front when
		// there are no params. For example, children [param a, param b, template] and labels [b,
		// c] become [param b, param c, template].
		i = -1;
		ArrayList<java.lang.String> stylesheetParams = new ArrayList<java.lang.String>();
		for (int j = 0; j < childArray.size(); j++) {
			Binding b = (Binding) childArray.get(j);
			if (b instanceof ParamBinding) {
				stylesheetParams.add(((ParamBinding) b).getParamName());
				i = j;
			}
		}

		// add any missing params after the last existing one
		for (java.lang.String label : labels) {
			if (!stylesheetParams.contains(label)) {
				stylesheet.addChildAt(++i, new ParamBinding(null, label, xsltVersion));
			}
		}
	}

	@Override
	public ExprContext getOrigExprContext() {
		// The source model's base context, before any coercion is applied; createReport applies
		// coercions on top of it.
		return sourceModel.getBaseContext();
	}

	@Override
	public void doRefresh(boolean doRemember) {
		// consistency checks of the parent links
		if (DEBUG) {
			// The parent links are checked only when DEBUG is on, and a bad link throws.
			checkTargetParents(targetRoot);
			checkBindingParents(targetRoot.getBinding());
		}

		// Reports come before caches because resetCaches reads report-built formulas, and before
		// getXslt so the serialized output includes any markers. doRemember also stores the xslt,
		// namespace map and root copy setting on the input.
		redoReports();
		resetCaches();
		updatePingUse();
		currentXslt = getXslt(false);
		if (doRemember) {
			modelInput.setXSLT(currentXslt);
			modelInput.setNamespaceToPrefixMap(getNSRegistry());
			if (rootTemplate != null) {
				modelInput.setRootCopyOfSource(rootTemplate.getRootCopyOfSource());
			}
		}

		if (isPingActive()) {
			pingSupport.checkForErrorsAfterPingExpansion(normalizedStylesheet,
					targetRoot);
		}
		// Ping use is reported to the input only when it changed across this refresh's
		// resetCaches.
		if ((xsltUsesPings != previousXsltUsesPings) && (pingInput != null)) {
			pingInput.setPingUse(xsltUsesPings);
		}
	}

	private void checkTargetParents(TargetNode n) {
		// Recursive; throws a plain RuntimeException at the first child whose parent is not n.
		for (TargetNode child : n.getChildArray()) {
			if (child.getParent() != n) {
				throw new RuntimeException();
			}
			checkTargetParents(child);
		}
	}

	private void checkBindingParents(Binding b) {
		// Walks a copy of each child list and throws at the first child whose parent is not b.
		for (Binding child : (ArrayList<Binding>) (ArrayList) b.getChildArrayCopy()) {
			if (child.getParent() != b) {
				throw new RuntimeException();
			}
			checkBindingParents(child);
		}
	}

	@Override
	public void redoReports() {
		// Old reports are cleared before the new ones are attached. With a ghost root, the root
		// report and its first child are forced error-free.
		targetRoot.clearReports();
		TemplateReportArguments arguments = new TemplateReportArguments();
		typeFactory.setInputSide(false);
		TemplateReport treport = createReport(arguments, true);
		if (targetTreeRootLabel != null) {
			treport.setIsRecursivelyErrorFree(true);
			treport.getChild(0).setIsRecursivelyErrorFree(true);
		}
		typeFactory.setInputSide(true);
		targetRoot.setReports(treport);

		// Variables found while building reports can redefine the source variables; the flag tells
		// the next refresh to rebuild the source side.
		ArrayList varList = targetRoot.getTemplateReport().getVariables();
		if (sourceModel.setVariableDefinitions(varList)) {
			sourceVarChanged = true;
		}
	}

	public void rebuildPingMarkers() {
		// Old ping reports are dropped from the root's children and rebuilt. Each ping target
		// child i then takes report child i, which relies on both lists being index-aligned.
		TemplateReport root = targetRoot.getTemplateReport();
		ArrayList<TemplateReport> reports = root.getChildren();
		for (int i = reports.size() - 1; i >= 0; i--) {
			if (reports.get(i).getBinding().isPingStuff()) {
				reports.remove(i);
			}
		}
		initPingReports(root);

		ArrayList<TargetNode> targets = targetRoot.getChildArray();
		TargetNode target;
		for (int i = 0; i < targets.size(); i++) {
			target = targets.get(i);
			if (!target.isPingStuff()) {
				continue;
			}
			target.setReports(reports.get(i));
		}
	}

	@Override
	public boolean getAndResetSourceRefreshForVarChangeFlag() {
		boolean ret = sourceVarChanged;
		sourceVarChanged = false;
		return ret;
	}

	public SourceTreeNode[] getSourceRootChildren() {
		return sourceModel.getSourceChildren();
	}

	/**
	 * Returns the names of the source variables that start with 'prefix', or
	 * null if there are none.
	 */
	@Override
	public List<java.lang.String> getVarsThatStartWith(java.lang.String prefix) {
		// Returns null, not an empty list, when no source variable matches. The match is
		// case-sensitive on the step name.
		List<java.lang.String> ret = null;
		for (SourceTreeNode sourceTreeNode : getSourceRootChildren()) {
			java.lang.String n = sourceTreeNode.getXStepName(false, null);
			if (n.startsWith(prefix)) {
				if (ret == null) {
					ret = new ArrayList<java.lang.String>();
				}
				ret.add(n);
			}
		}
		return ret;
	}

	@Override
	public TargetNode getTargetRoot() {
		return targetRoot;
	}

	@Override
	public TargetNode getTargetForBinding(Binding sourceBinding) {
		// While pings are in use, a binding that is not a virtual ping is looked up through
		// pingSupport. The result is resolved again by identity in this model's tree, and null is
		// returned when there is no match.
		if (isPingActive() && !((java.lang.Object) sourceBinding instanceof PingVirtualBinding)) {
			TargetNode target = pingSupport.getTargetForBinding(sourceBinding);
			if (target != null) {
				return targetRoot.findTargetWithIdentity(target.getIdentityTerm());
			}
			return null;
		}
		return targetRoot.findTargetForBinding(sourceBinding);
	}

	public java.lang.String getXslt(boolean doRecompile) {
		// Imported namespaces are dropped when they have no coercions and no substitutions to
		// support them. Stylesheet namespaces are merged into the registry before serialization.
		normalizeStylesheet();

		if ((qNameResolver.getImportedNamespaces().size() > 0)
				&& (sourceModel.getCoercionList().size() == 0) && (targetRoot.isAnySubstitution() == false)) {
			qNameResolver.clearImportedNamespaces();
		}

		collectNamespaces(normalizedStylesheet.getElementInfo());
		java.lang.String data = normalizedStylesheet.serializeWithIndentOption(doRecompile);
		return data;
	}

	private void normalizeStylesheet() {
		// Param types are set first so the normalized copy carries them. The copy is rebuilt from
		// the editable stylesheet on every call and gets the current coercions, resolver and param
		// set.
		applyParamTypes();

		normalizedStylesheet = (StylesheetBinding) BindingVirtualizer.normalize(
				stylesheet, null);
		normalizedStylesheet.setCoercionList(sourceModel.getCoercionList());
		normalizedStylesheet.setQNameResolver(qNameResolver);
		normalizedStylesheet.setParamSet(paramSet);
	}

	/**
	 * Add the namespace declarations of the element info into the nsregistry,
	 * skipping 'xsl' and any prefix or namespace already registered.
	 */
	private void collectNamespaces(BindingElementInfo ei) {
		// A declaration is skipped for the xsl prefix, or when its prefix is already a key or its
		// namespace already a value, so the first entry seen wins.
		if (ei == null) {
			return;
		}

		if (nsRegistry == null) {
			nsRegistry = new HashMap<java.lang.String, java.lang.String>();
		}

		ArrayList<BindingElementInfo.NamespaceDeclaration> nsDecl = ei
				.getNamespaceDeclarations();
		if (nsDecl != null) {
			for (BindingElementInfo.NamespaceDeclaration declaration : nsDecl) {
				if (declaration.getPrefix().equals("xsl")) {
					continue;
				}

				if (nsRegistry.containsKey(declaration.getPrefix())
						|| nsRegistry.containsValue(declaration.getNamespace())) {
					continue;
				}
				nsRegistry.put(declaration.getPrefix(), declaration.getNamespace());
			}
		}
	}

	/**
	 * @return A "NS to Prefix" map.
	 */
	public Map<java.lang.String, java.lang.String> getNSRegistry() {
		// Keys and values are swapped; when two entries share a value, only the first one met
		// survives, and HashMap iteration order decides which one that is.
		Map<java.lang.String, java.lang.String> ret = new HashMap<java.lang.String, java.lang.String>();
		if (normalizedStylesheet != null) {
			collectNamespaces(normalizedStylesheet.getElementInfo());
		}
		if ((nsRegistry == null) || (nsRegistry.size() == 0)) {
			return ret;
		}
		for (Map.Entry<java.lang.String, java.lang.String> e : nsRegistry.entrySet()) {
			if (!ret.containsKey(e.getValue())) {
				ret.put(e.getValue(), e.getKey());
			}
		}
		return ret;
	}

	/**
	 * Set the type of each stylesheet param, or clear it when types are not
	 * added.
	 */
	private void applyParamTypes() {
		// Types are set only when ADD_TYPE_TO_PARAMS is on and untyped input mode is off;
		// otherwise every param's type is cleared.
		if (stylesheet == null) {
			return;
		}

		for (Binding binding : (ArrayList<Binding>) (ArrayList) stylesheet.getChildArrayCopy()) {
			if (!(binding instanceof ParamBinding)) {
				continue;
			}
			ParamBinding pb = (ParamBinding) binding;
			if (untypedInputMode || !ADD_TYPE_TO_PARAMS) {
				pb.setType(null);
			} else {
				java.lang.String type = getQualifiedParamType(pb.getParamName());
				((ParamBinding) binding).setType(type);
			}
		}
	}

	private java.lang.String getQualifiedParamType(java.lang.String paramName) {
		// Source labels and particle terms are parallel lists, and the matching term is cast to
		// IElement. Returns null when no label matches or the element's namespace has no prefix in
		// the resolver.
		List labels = sourceModel.getSourceLabels();
		List types = sourceModel.getParticleTerms();
		for (int i = 0; i < labels.size(); i++) {
			if (paramName.equals(labels.get(i))) {
				MyExpandedName en = ((IElement) types.get(i)).getExpandedName();
				if (namespaceResolver.getPrefixForNamespaceURI(en.getNamespaceURI()) == null) {
					// no prefix, no param type
					return null;
				}
				java.lang.String type = XmlUtils.getQualifiedName(en, namespaceResolver);
				return type;
			}
		}
		return null;
	}

	public java.lang.String getInputXslt() {
		// Reads from the ping input when one exists, even when the ping state is DISABLED.
		return (pingInput != null) ? pingInput.getXSLT() : modelInput.getXSLT();
	}

	private void resetCaches() {
		// The caches, the param set and the ping flags are cleared before the tree walk refills
		// them. The previous ping flag is saved first so doRefresh can detect a change.
		nodeMappings.clear();
		sourceMappings.clear();
		targetMappings.clear();
		if (paramSet != null) {
			paramSet.clear();
		}

		previousXsltUsesPings = xsltUsesPings;
		xsltUsesPings = false;
		pingUseLevel = 0;
		collectTargetMappings(targetRoot);
	}

	private void collectTargetMappings(TargetNode targetNode) {
		// Children of marker nodes are skipped; a marker node itself adds nothing.
		addNodeMappings(targetNode);
		if (!(targetNode.getBinding() instanceof MarkerBinding)) {
			for (TargetNode child : targetNode.getChildArray()) {
				collectTargetMappings(child);
			}
		}
	}

	/**
	 * @return the namespace of the target root's first child.
	 */
	@Override
	public java.lang.String getRootNamespace() {
		// Uses the first child of the target root; for a marker it takes the marker type's name.
		// Returns null when there are no children or no name.
		if ((targetRoot == null) || (targetRoot.getChildCount() == 0)) {
			return null;
		}

		MyExpandedName n;
		TargetNode c = targetRoot.getChild(0);
		if (c.isMarker()) {
			n = ((MarkerBinding) c.getBinding()).getMarkerType().getName();
		} else {
			n = c.getBinding().getName();
		}
		return (n == null) ? null : n.getNamespaceURI();
	}

	private void addNodeMappings(TargetNode targetNode) {
		// Markers add no mappings. A target without a formula gets a null-source mapping only if
		// it is a data component.
		if (targetNode.isMarker()) {
			return;
		}

		Expr expr = targetNode.getExpr();
		if (expr == null) {
			if (targetNode.isDataComponent()) {
				nodeMappings.add(new NodeMapping(null, targetNode));
			}
		} else {
			if (targetNode.isPing()) {
				xsltUsesPings = true;
			}
			INamespaceResolver nsResolver = targetNode.getNamespaceResolver();

			// Source paths are resolved relative to the node path of the target's context input.
			java.lang.String[] path = targetNode.getContext().getInput()
					.getNodePath(nsResolver);
			if (path == null) {
				path = EMPTY_PATH;
			}
			java.lang.String[][] pathList = XPathUtilities.getPaths(path, expr);
			// A formula with no source paths still gets a null-source mapping, so the target stays
			// listed.
			if (pathList.length == 0) {
				nodeMappings.add(new NodeMapping(null, targetNode));
			} else {
				for (java.lang.String[] paths : pathList) {
					if (paths.length != 0) {
						// A path starting with a variable reference records the param name; for
						// example "$order" adds "order".
						if ((paramSet != null) && paths[0].startsWith("$")) {
							paramSet.add(paths[0].substring(1));
						}

						SourceTreeNode source = getSourceTreeNodeFromXPath(paths, nsResolver, false);
						if ((source != null) && source.isPingNode()) {
							xsltUsesPings = true;
							PingTreeNode ptn = (PingTreeNode) source;
							AliasMappingPlus aliasMapping = ptn.getAliasMappingPlus();
							if (targetNode.isPing()) {
								PingVirtualBinding pvb = (PingVirtualBinding) (java.lang.Object) targetNode
										.getBinding();
								if (pvb.setSourceAliasMappingPlus(aliasMapping)) {
									// A ping target that takes a new source alias raises the level
									// to 1, unless a data component has already raised it to 2.
									if (pingUseLevel != 2) {
										pingUseLevel = 1;
									}
								}
							} else if ((paths.length == 1) && targetNode.getBinding().isDataComponent()) {
								// a single source path is treated as a simple copy
								DataComponentBinding dcb = (DataComponentBinding) (java.lang.Object) targetNode
										.getBinding();
								// A data component mapped from exactly one source path takes the
								// ping source's alias; a change sets level 2 and forces full
								// reports.
								if (dcb.setSourceAliasMappingPlus(aliasMapping)) {
									pingUseLevel = 2;
								}
							}
						}

						NodeMapping mapping = new NodeMapping(source, targetNode);
						nodeMappings.add(mapping);

						// link the mapping from both ends
						if ((source != null) && (targetNode != null)) {
							ArrayList list = sourceMappings.get(source);
							if (list == null) {
								list = new ArrayList();
								sourceMappings.put(source, list);
							}
							list.add(mapping);

							list = targetMappings.get(targetNode);
							if (list == null) {
								list = new ArrayList();
								targetMappings.put(targetNode, list);
							}
							list.add(mapping);
						}
					}
				}
			}
		}
	}

	@Override
	public void doTheMagicPrefixThing(java.lang.String text) {
		// Each source path of the formula is resolved from the source root with
		// giveSourceElementItsPrefix set to true; the nodes found are not kept.
		java.lang.String[][] pathList = XPathUtilities
				.getPaths(null, formulaCache.getParsedFormula(text).getExpr());
		for (java.lang.String[] intwPath : pathList) {
			getSourceTreeNodeFromXPath(intwPath, namespaceResolver, true);
		}
	}

	/**
	 * Parse the XPath with a cache
	 */
	public Expr parseFormula(java.lang.String formula) {
		// Repeated parses of the same text come from formulaCache until it is cleared.
		return formulaCache.getParsedFormula(formula).getExpr();
	}

	@Override
	public SourceTreeNode getSourceTreeNodeFromXPath(java.lang.String[] intwPath,
			INamespaceResolver resolver, boolean giveSourceElementItsPrefix) {
		// Resolution always starts at the source root, so paths must be absolute relative to it.
		SourceTreeNode elem = sourceModel.getSourceRoot();
		return findSourceNode(elem, intwPath, resolver, giveSourceElementItsPrefix);
	}

	/**
	 * Walk the steps of the path down from elem. A "*" step searches the
	 * children recursively, and the step after it is then skipped.
	 */
	public SourceTreeNode findSourceNode(SourceTreeNode elem, java.lang.String[] intwPath, INamespaceResolver resolver,
			boolean giveSourceElementItsPrefix) {
		// An empty path gives null, and so does any step that resolves to nothing. A "*" step that
		// is neither last nor second to last searches the current node's subtree for the step
		// after it and then skips that step. For example, ["a", "*", "b", "c"] finds a, then b
		// anywhere under a, then c directly below it. Only the final step is passed as the last
		// one.
		if (intwPath.length == 0) {
			return null;
		}

		int index = -1;
		int len = intwPath.length - 1;
		boolean increment = false;

		for (java.lang.String step : intwPath) {
			if (increment == false) {
				if ("*".equals(step) && (index + 1) < len) {
					java.lang.String nextStep = intwPath[index + 2];
					// Every child is tried, so when several match, the last match wins.
					for (SourceTreeNode child2 : elem.getChildArray()) {
						SourceTreeNode child = findSourceNodeRecursive(child2, nextStep, (index + 2) == len, resolver,
								giveSourceElementItsPrefix);
						if (child != null) {
							elem = child;
							increment = true;
						}
					}
					if (increment == false) {
						return null;
					}
					index += 2;
				} else {
					elem = elem.getNodeForXStep(step, ++index == len, resolver,
							giveSourceElementItsPrefix);
				}
			} else {
				increment = false;
			}
			if (elem == null) {
				return null;
			}
		}
		return elem;
	}

	private SourceTreeNode findSourceNodeRecursive(SourceTreeNode elem, java.lang.String step, boolean isLast,
			INamespaceResolver resolver, boolean giveSourceElementItsPrefix) {
		SourceTreeNode[] children = elem.getChildArray();
		// Null when elem has no child array. Otherwise children are visited in order and the first
		// non-null match is returned.
		if (children == null) {
			return null;
		}

		SourceTreeNode child;
		SourceTreeNode match;
		for (SourceTreeNode child2 : children) {
			child = child2;
			match = elem.getNodeForXStep(step, false, resolver, giveSourceElementItsPrefix);
			if (match == null) {
				match = findSourceNodeRecursive(child, step, isLast, resolver,
						giveSourceElementItsPrefix);
			}
			if (match != null) {
				return match;
			}
		}
		return null;
	}

	/**
	 * @return true if some node mapping starts at the given source node.
	 */
	@Override
	public boolean sourceNodeHasContent(SourceTreeNode sourceTreeNode) {
		// Compares by identity across all mappings, so the cost grows with the number of mappings.
		for (NodeMapping element : nodeMappings) {
			if (element.mSourceTreeNode == sourceTreeNode) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean targetNodeHasMapping(TargetNode targetTreeNode) {
		// Any target whose binding is not a marker counts as mapped.
		return !(targetTreeNode.getBinding() instanceof MarkerBinding);
	}

	@Override
	public boolean targetNodeHasError(TargetNode targetTreeNode) {
		// A node without a report is treated as error-free.
		TemplateReport rs = targetTreeNode.getTemplateReport();
		if ((rs != null) && (rs.isRecursivelyErrorFree() == false)) {
			return true;
		}
		return false;
	}

	public boolean hasError() {
		// Reads the root report, so it needs the reports built by redoReports.
		return !targetRoot.getTemplateReport().isRecursivelyErrorFree();
	}

	public ErrorLevel getErrorLevelForModel() {
		return targetRoot.getErrorLevel();
	}

	@Override
	public ArrayList<NodeMapping> getNodeMappings() {
		return nodeMappings;
	}

	@Override
	public ArrayList<SourceTreeNode> getSourceExpandList(ArrayList<TargetNode> targetSelections) {
		// For each mapping whose target is selected, the source's parent and its ancestors are
		// added. The walk stops early once the parent is already listed, because its ancestors
		// were added with it.
		ArrayList<SourceTreeNode> expandList = new ArrayList<SourceTreeNode>();
		for (NodeMapping map : nodeMappings) {
			SourceTreeNode ns = map.mSourceTreeNode;
			if (ns == null) {
				continue;
			}

			// take the parent, then walk up till the root
			if (targetSelections.contains(map.mRightTreeNode)) {
				ns = map.mSourceTreeNode.getParent();
				if (expandList.contains(ns) == false) {
					expandList.add(ns);
				} else {
					continue;
				}

				ns = ns.getParent();
				while ((ns != null) && (expandList.contains(ns) == false)) {
					expandList.add(ns);
					ns = ns.getParent();
				}
			}
		}
		return expandList;
	}

	@Override
	public ArrayList<TargetNode> getTargetExpandList(ArrayList<SourceTreeNode> sourceSelections) {
		// Same walk on the target side, starting from the mapped target's parent.
		ArrayList<TargetNode> expandList = new ArrayList<TargetNode>();
		for (NodeMapping map : nodeMappings) {
			if (sourceSelections.contains(map.mSourceTreeNode)) {
				TargetNode nt = map.mRightTreeNode.getParent();

				if (expandList.contains(nt) == false) {
					expandList.add(nt);
				} else {
					continue;
				}

				nt = nt.getParent();
				while ((nt != null) && (expandList.contains(nt) == false)) {
					expandList.add(nt);
					nt = nt.getParent();
				}
			}
		}
		return expandList;
	}

	public XType getExpectedTypeForNode(TargetNode n) {
		TemplateReport report = n.getTemplateReport();
		return expectedTypeOf(report);
	}

	private XType expectedTypeOf(TemplateReport report) {
		// Follows the chain of next reports until one has an expected type, and returns EMPTY when
		// the chain ends without one.
		XType x = report.getExpectedType();
		if (x == null) {
			TemplateReport next = report.getNext();
			if (next == null) {
				return SimpleXTypes.EMPTY;
			}
			return expectedTypeOf(next);
		}
		return x;
	}

	@Override
	public BindingFixerChangeList runFixerAnalysis(boolean forOptimize) {
		// While pings are in use, the ping support's change list is used and errors from the ping
		// children's reports are added. Otherwise a full report is built with move and rename
		// checks. Missing items are recorded except in the PONG1 state, and warnings are included
		// only when forOptimize is set.
		if (isPingActive()) {
			BindingFixerChangeList changes = pingSupport
					.getPingBindingFixerChangeList(normalizedStylesheet);
			for (TargetNode target : targetRoot.getChildArray()) {
				if (!target.isPing()) {
					continue;
				}
				changes.addErrors(target.getTemplateReport());
			}
			return changes;
		}
		TemplateReportArguments arguments = new TemplateReportArguments();
		arguments.setCheckForMove(true);
		arguments.setCheckForRename(true);
		if ((pingInput == null) || (pingInput.getPingState() != PingState.PONG1)) {
			arguments.setRecordingMissing(true);
		}
		arguments.setSuggestOptimizations(forOptimize);
		TemplateReport treport = createReport(arguments, true);

		BindingFixerChangeList cl = new BindingFixerChangeList(true);
		cl.setIncludeWarnings(forOptimize);
		cl.setMissingIsWarning(missingIsWarning);
		cl.run(treport);
		return cl;
	}

	private boolean isPingActive() {
		// Both conditions matter: pings enabled for this input, and the current formulas actually
		// using them.
		return (pingState == PingState.ENABLED) && xsltUsesPings;
	}

	public TemplateReport createReport(TemplateReportArguments arguments, boolean includeCoercions) {
		// The source context takes the root template's version before reporting. When
		// includeCoercions is set, coercions are applied in comparator order; each one is checked,
		// its errors are added to the root report, and its result becomes the context for the
		// next. Empty coercion lists are removed from the coercion set's map.
		ExprContext ctx = sourceModel.getContext();

		XsltVersion ver = rootTemplate.getVersion();
		if (ver != ctx.getVersion()) {
			ctx.setVersion(ver);
		}
		TemplateReport report = rootTemplate.createTemplateReport(null, ctx,
				rootXType, rootXType, 1, formulaCache, arguments);
		initPingReports(report);

		if (includeCoercions) {
			// check the coercions in order, applying each one to the context
			ExprContext origCtx = getOrigExprContext();

			CoercionSet cs = sourceModel.getCoercionSet();
			HashMap<java.lang.String, List> coercions = cs.getCoercionMap();
			SortedSet<java.lang.String> coercionKeys = new TreeSet<java.lang.String>(CoercionSet.C_COERCION_COMPARATOR);
			coercionKeys.addAll(cs.getCoercionMap().keySet());
			java.lang.String key = null;
			for (java.lang.String n : coercionKeys) {
				if (n.equals(key)) {
					continue;
				}
				key = n;
				List list = coercions.get(key);
				if (list.isEmpty()) {
					coercions.remove(key);
					continue;
				}
				Coercion choice = CoercionSet.createCoercionChoices(origCtx, n, list);
				if ((java.lang.Object) choice instanceof CoercionChoiceGroup) {
					List errors = ((CoercionChoiceGroup) (java.lang.Object) choice).checkGroupApplyTo(
							ctx, new TextRange(0, 0));
					for (int i = 0; i < errors.size(); i++) {
						report.addExtendedError((TemplateReportExtendedError) errors.get(i));
						report.setIsRecursivelyErrorFree(false);
					}
				} else {
					Coercion.CoercionExtendedError error = choice
							.checkApplyTo(origCtx);
					if (error != null) {
						report.addExtendedError(error);
						report.setIsRecursivelyErrorFree(false);
					}
				}
				origCtx = choice.applyTo(origCtx);
			}
		}
		return report;
	}

	public void initPingReports(TemplateReport report) {
		// Each ping child of the root template gets a report under the given report, built in the
		// source context with its error-free flag set.
		for (Binding child : (ArrayList<Binding>) (ArrayList) rootTemplate.getChildArray()) {
			if (child.isPingStuff()) {
				TemplateReport ping = ((IPingThingBinding) child)
						.createTemplateReportForPing(report, sourceModel.getContext(),
								formulaCache);
				TemplateReportSupport.initIsRecursivelyErrorFree(ping);
			}
		}
	}

	/**
	 * Collect the fixer errors and the extra checks into one array, or null if
	 * there are none.
	 */
	public XsltErrorInt[] validateXslt() {
		// Fixer changes come first in the array, then the extra checks. Root copy setting on the
		// input is updated as part of the call. Returns null when both are empty.
		BindingFixerChangeList cl = runFixerAnalysis(true);
		ArrayList<XsltErrorInt> templateErrors = collectErrors();

		if (rootTemplate != null) {
			modelInput.setRootCopyOfSource(rootTemplate.getRootCopyOfSource());
		}

		int errCount = cl.getErrorCount() + templateErrors.size();
		if (errCount == 0) {
			return null;
		}

		XsltErrorInt[] ret = new XsltErrorInt[errCount];
		BindingFixerChange change;
		XsltErrorInt errorOut;
		int i = 0;
		for (Iterator iter = cl.getChanges().iterator(); iter.hasNext();) {
			change = (BindingFixerChange) iter.next();
			errorOut = new XsltErrorInt();
			errorOut.setErrorText(change.getMessage());
			errorOut.setErrorId(change.getErrorId());
			errorOut.setPath(change.getTemplateReport().getBinding().getPath());
			errorOut.setErrorLevel(change.getFixerErrorLevel());
			ret[i++] = errorOut;
		}

		for (int j = 0; j < templateErrors.size(); j++) {
			ret[i + j] = templateErrors.get(j);
		}

		return ret;
	}

	private ArrayList<XsltErrorInt> collectErrors() {
		// At most two entries: one for extra params and one for runtime binding.
		ArrayList<XsltErrorInt> errors = new ArrayList<XsltErrorInt>();
		XsltErrorInt extraParamError = checkExtraParams();
		if (extraParamError != null) {
			errors.add(extraParamError);
		}
		XsltErrorInt runtimeBindingError = checkRuntimeBinding();
		if (runtimeBindingError != null) {
			errors.add(runtimeBindingError);
		}
		return errors;
	}

	private XsltErrorInt checkExtraParams() {
		// Reports and caches are rebuilt first so paramSet reflects the current formulas. The
		// labels kept are those that are also referenced, and the parsed current xslt is tested
		// against them. A hit gives error id 1 at ERROR level with no path.
		List childParam = modelInput.getSourceTreeRootLabels();

		StylesheetBinding stylesheet = XsltHelper.parseStylesheet(currentXslt,
				pingInput != null);
		redoReports();
		resetCaches();
		updatePingUse();

		if ((stylesheet != null) && (paramSet != null) && (childParam != null)) {
			Set<java.lang.String> allParam = new HashSet<java.lang.String>(childParam);
			allParam.retainAll(paramSet);
			if (stylesheet.checkNotExistInThisParamSet(allParam)) {
				XsltErrorInt errorOut = new XsltErrorInt();
				errorOut.setErrorText(this.targetRoot.getTemplateReport()
						.getExtraParamErrorMessage());
				errorOut.setErrorId(1);
				errorOut.setPath(null);
				errorOut.setErrorLevel(ErrorLevel.ERROR);
				return errorOut;
			}
		}

		return null;
	}

	private XsltErrorInt checkRuntimeBinding() {
		// check if the runtime xslts are in sync with the current mapping
		boolean isTurnOnRuntimeChecking = InstanceScope.INSTANCE
				.getNode("com.tibco.xml.mapperui.preferences") //$NON-NLS-1$
				.getBoolean("runtimeBindingOption", false); //$NON-NLS-1$
		if (!isTurnOnRuntimeChecking) {
			return null;
		}

		boolean unSymc = true;
		java.lang.String xsltString;
		Set<java.lang.String> mappingXslts = new HashSet<java.lang.String>();
		Set<java.lang.String> foreachXslts = new HashSet<java.lang.String>();

		java.lang.String[] rtXslts = runtimeXslts;

		// With no runtime xslts no error is raised. In single mode, the rewritten xslt is compared
		// with the first runtime xslt. In for-each mode, the set of stripped parts is compared
		// with the set of non-empty runtime xslts, with the whole rewritten or current xslt used
		// when there are no parts.
		if ((rtXslts != null) && (rtXslts.length != 0)) {
			for (int i = 0; i < rtXslts.length; i++) {
				rtXslts[i] = rtXslts[i].replaceAll("(\\r|\\n|\\t| )", ""); //$NON-NLS-1$ //$NON-NLS-2$
				if (!rtXslts[i].isEmpty()) {
					mappingXslts.add(rtXslts[i]);
				}
			}

			if (!runtimeForEachMode) {
				xsltString = getXsltUsingPartVars(false);
				if (xsltString == null) {
					unSymc = false;
				} else {
					xsltString = xsltString.replaceAll("(\\r|\\n|\\t| )", ""); //$NON-NLS-1$ //$NON-NLS-2$
					unSymc = !xsltString.equals(rtXslts[0]);
				}
			} else {
				java.lang.String[] elements = getXsltForEachPart(false);
				if ((elements == null) || (elements.length == 0)) {
					xsltString = getXsltUsingPartVars(false);
					if ((xsltString == null) || "".equals(xsltString)) { //$NON-NLS-1$
						if (mappingXslts.isEmpty()) {
							unSymc = false;
						} else {
							xsltString = getCurrentXslt(false);
							unSymc = !xsltString.replaceAll(
									"(\\r|\\n|\\t| )", "").equals(rtXslts[0]); //$NON-NLS-1$ //$NON-NLS-2$
						}
					} else {
						elements = new java.lang.String[1];
						elements[0] = xsltString;
					}
				}
				if (unSymc) {
					for (int i = 0; i < elements.length; i++) {
						elements[i] = elements[i].replaceAll("(\\r|\\n|\\t| )", ""); //$NON-NLS-1$ //$NON-NLS-2$
						foreachXslts.add(elements[i]);
					}
					// compare the two sets
					unSymc = !foreachXslts.equals(mappingXslts);
				}
			}

			if (unSymc) {
				XsltErrorInt errorOut = new XsltErrorInt();
				errorOut.setErrorText(this.targetRoot.getTemplateReport()
						.getUnSyncRtBindingErrorMessage());
				errorOut.setErrorId(1);
				errorOut.setPath(null);
				if (isTurnOnRuntimeChecking) {
					errorOut.setErrorLevel(ErrorLevel.ERROR);
				} else {
					errorOut.setErrorLevel(ErrorLevel.WARNING);
				}
				return errorOut;
			}
		}
		return null;
	}

	/**
	 * @return always null.
	 */
	public java.lang.String getXPathUsingPartVars(boolean withPartVars) {
		// Always returns null, whatever the flag.
		return null;
	}

	public List<XPathErrorInt> getXPathErrors() {
		// Always returns null.
		return null;
	}

	/**
	 * Adds the formula errors of the report to 'errors'. If there are none, walks
	 * the report tree for the expression matching 'formula' and returns its type.
	 */
	public XType getReturnType(java.lang.String formula, List<java.lang.String> errors) {
		// Any formula error in the full report is copied into errors and ends the search with
		// null. Otherwise the walk goes from the root to its first child, then along the next
		// chain, and returns the type of the first expression whose exact text equals formula.
		TemplateReportArguments args = new TemplateReportArguments();
		args.setCheckForMove(true);
		args.setCheckForRename(true);
		args.setSuggestOptimizations(false);
		TemplateReport report = createReport(args, true);
		TemplateReport tr = report;
		for (ErrorMessage message : report.getFormulaErrors().getErrorMessages()) {
			errors.add(message.getMessage());
		}

		while (errors.isEmpty() && (tr != null)) {
			Expr o = tr.getXPathExpression();
			if (o != null) {
				java.lang.String text = o.toExactString();
				if ((formula != null) && formula.equals(text)) {
					XType xtype = tr.getFormulaType();
					return xtype;
				}
			}
			// the root goes to its first child, the others to their next report
			if (tr.getParent() == null) {
				tr = tr.getChild(0);
			} else {
				tr = tr.getNext();
			}
		}
		return null;
	}

	@Override
	public ArrayList<NodeMapping> getNodeMappingsToNode(java.lang.Object node) {
		// Returns the live cached list for a source or target node. Null is returned for null, for
		// other object types and for nodes without resolved mappings.
		if (node == null) {
			return null;
		}

		ArrayList<NodeMapping> ret = null;

		if (node instanceof SourceTreeNode) {
			if (sourceMappings != null) {
				ret = sourceMappings.get(node);
			}
		} else if (node instanceof TargetNode) {
			if (targetMappings != null) {
				ret = targetMappings.get(node);
			}
		}

		return ret;
	}

	/**
	 * Rebuild the reports and caches and return the regenerated xslt.
	 */
	public java.lang.String fixExtraParam() {
		// Reports and caches are rebuilt so paramSet matches the current formulas, then the xslt
		// is serialized without recompiling; currentXslt is not updated.
		redoReports();
		resetCaches();
		updatePingUse();
		java.lang.String ret = getXslt(false);
		return ret;
	}

	@Override
	public void updateVersion(XsltVersion version) {
		// Same as setVersion; the version is replaced again the next time an xslt is parsed.
		setVersion(version);
	}

	public java.lang.String getVersionString() {
		// Always returns null.
		return null;
	}

	public void setRuntimeXslts(java.lang.String[] xslts, boolean isReg) {
		// The array is stored as given; checkRuntimeBinding later strips whitespace from its
		// elements in place.
		this.runtimeXslts = xslts;
		runtimeForEachMode = isReg;
	}

	public java.lang.String getRootCopyOfSource() {
		// Empty string before a root template exists.
		java.lang.String ret = ""; //$NON-NLS-1$
		if (rootTemplate != null) {
			ret = rootTemplate.getRootCopyOfSource();
		}
		return ret;
	}

	@Override
	public List getCoercionList() {
		return getCoercions();
	}

}
