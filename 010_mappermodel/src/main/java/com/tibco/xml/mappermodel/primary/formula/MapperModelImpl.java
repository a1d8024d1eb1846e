/*
 * Holds the mapper model for one XPath formula: setModelInput turns the input/output object into a
 * source tree and a target particle term. It then builds a stylesheet whose virtualized "/"
 * template holds the formula in a single virtual element, and builds a tree of TargetNodes over
 * that template. Every report (redoReports, getReturnType, runFixerAnalysis) comes from
 * createReport, which checks the template against the source context and target type and shares
 * one FormulaCache. Coercions are read from stylesheet comments or a space- and comma-separated
 * string on the input; addCoercionList and removeCoercion write them back to both places.
 * setModelInput must run before any method that uses the stylesheet, template binding or target
 * root.
 */
package com.tibco.xml.mappermodel.primary.formula;

import com.tibco.xml.mappermodel.exports.AutoMapOptionsExp;
import com.tibco.xml.mappermodel.leftside.ExprContextTreeNode;
import com.tibco.xml.mappermodel.leftside.PingTreeNode;
import com.tibco.xml.mappermodel.leftside.SourceTreeNode;
import com.tibco.xml.mappermodel.ping.PingSupport;
import com.tibco.xml.mappermodel.primary.IMapperModelForUI;
import com.tibco.xml.mappermodel.primary.ISourceTreeModelForUI;
import com.tibco.xml.mappermodel.primary.NodeMapping;
import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.xmodel.ErrorLevel;
import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.MapBasedNamespaceResolver;
import com.tibco.xml.xmodel.VocalRuntimeException;
import com.tibco.xml.xmodel.XPathErrorInt;
import com.tibco.xml.xmodel.XsltErrorInt;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.FormulaCache;
import com.tibco.xml.xmodel.bind.Import;
import com.tibco.xml.xmodel.bind.ParamBinding;
import com.tibco.xml.xmodel.bind.StylesheetBinding;
import com.tibco.xml.xmodel.bind.TemplateBinding;
import com.tibco.xml.xmodel.bind.TemplateReport;
import com.tibco.xml.xmodel.bind.TemplateReportArguments;
import com.tibco.xml.xmodel.bind.fix.BindingFixerChange;
import com.tibco.xml.xmodel.bind.fix.BindingFixerChangeList;
import com.tibco.xml.xmodel.bind.virt.BindingVirtualizer;
import com.tibco.xml.xmodel.bind.virt.MarkerBinding;
import com.tibco.xml.xmodel.bind.virt.VirtualElementBinding;
import com.tibco.xml.xmodel.mmodel.IGMapperModelInputOutput;
import com.tibco.xml.xmodel.schema.DummyElementForType;
import com.tibco.xml.xmodel.schema.EntityType;
import com.tibco.xml.xmodel.schema.IElement;
import com.tibco.xml.xmodel.schema.IModelGroup;
import com.tibco.xml.xmodel.schema.IParticleTerm;
import com.tibco.xml.xmodel.schema.IQNameResolver;
import com.tibco.xml.xmodel.schema.IWildcard;
import com.tibco.xml.xmodel.schema.ImportListener;
import com.tibco.xml.xmodel.schema.MyAnyType;
import com.tibco.xml.xmodel.schema.MyElement;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.schema.MyModelGroup;
import com.tibco.xml.xmodel.schema.MyParticle;
import com.tibco.xml.xmodel.schema.NativeType;
import com.tibco.xml.xmodel.xpath.Coercion;
import com.tibco.xml.xmodel.xpath.ErrorMessage;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.Parser;
import com.tibco.xml.xmodel.xpath.XPathUtilities;
import com.tibco.xml.xmodel.xpath.expr.Expr;
import com.tibco.xml.xmodel.xpath.type.ElementXType;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Mapper data model for a single XPath formula.
 */
public class MapperModelImpl implements IMapperModelForUI {
    /**
     * Read once when the class loads; only the exact text "true" turns it on, and then doRefresh
     * checks every parent link in both trees before recomputing reports.
     */
    public static final boolean DEBUG = System.getProperty("com.tibco.xml.mapper.debug", "false").equals("true");

    /**
     * The version.
     */
    private XsltVersion version;
    
    /**
     * The target term: a dummy element or a model group,
     * built from the XPath result type name of the model input.
     */
    private IParticleTerm targetParticleTerm;
    
    /**
     * The model input/output of this mapper model.
     */
    private IGMapperModelInputOutput modelInputOutput;
    /**
     * The XType of the target, created from the target particle term.
     */
    private XType targetType;

    
    /** the templateBinding of that stylesheet
     */
    private TemplateBinding templateBinding;

    
    /**
     * The stylesheet which contains the main template
     */
    private StylesheetBinding stylesheet;
    
    /**
     * Created once in the constructor and passed to every createReport call, so it lives across
     * reports and across calls to setModelInput.
     */
    private FormulaCache formulaCache;

  
    /**
     * The root of the target tree, bound to the template binding.
     */
    private TargetNode targetRoot;
    
    /**
     * The source tree data model.
     */
    private SourceTreeModel sourceTreeModel;


    /**
     * Read from the model input in buildTemplate and used both as the template name and as the
     * label of the target root node.
     */
    private String targetTreeRootLabel;

    
    /**
     * Taken from the model input; setModelInput gives it the source root terms and the target term
     * before the source tree is built, and the stylesheet shares it.
     */
    private IQNameResolver qNameResolver;

    /**
     * Default flag, copied into every entry of untypedInputModes when the input gives no array of
     * its own.
     */
    private boolean untypedInputMode;
    /**
     * One flag per source particle term when built here, indexed like the source list.
     */
    private boolean[] untypedInputModes;

    /**
     * Built in buildTemplate from the input's prefix map and used to resolve coercion XPaths; it
     * stays null until setModelInput reaches buildTemplate.
     */
    private INamespaceResolver namespaceResolver;

    /**
     * Starts with XsltVersion.DEFAULT_VERSION.
     */
    public MapperModelImpl() {
    	this(XsltVersion.DEFAULT_VERSION);
    }
    
    /**
     * The source tree model is created once here; setModelInput resets it rather than replacing
     * it, so references handed out earlier stay valid.
     */
    public MapperModelImpl(XsltVersion version) {
    	setVersion(version);
        this.formulaCache = new FormulaCache();
        sourceTreeModel = new SourceTreeModel();
    }

	@Override
	public XsltVersion getVersion() {
		return version;
	}
	
	@Override
	public void setVersion(XsltVersion version) {
		// A null argument falls back to the default version, so the field is never null after this
		// call.
		this.version = version != null ? version
				: XsltVersion.DEFAULT_VERSION;
	}
	
	/**
	 * Update the version 
	 * @see IMapperModelForUI#updateVersion(XsltVersion)
	 */
	@Override
	public void updateVersion(XsltVersion version) {
		// A null argument keeps the current version, or the default if none is set. The new
		// version is pushed into the template binding and the source expression context, and then
		// the reports are recomputed. redoReports uses targetRoot, so this expects a model input
		// to have been set.
		this.version = version != null ? version
				: this.version != null ? this.version
						: XsltVersion.DEFAULT_VERSION;
		if(this.templateBinding != null) {
			this.templateBinding.setVersion(this.version);
		}
		if(this.sourceTreeModel != null) {
			ExprContext ec = this.sourceTreeModel.getContext();
			if(ec != null) {
				ec.setVersion(this.version);
			}
		}
		redoReports();
	}

	
    /**
     * @return false if we discovered that the inputs are not valid.
     */
    public boolean setModelInputInternal(IGMapperModelInputOutput _modelInput) {
    	// Only MissingInputDataException becomes false; other runtime exceptions, such as the one
    	// for an unknown target type name, still propagate.
    	try {
    		setModelInput(_modelInput);
    		return true;
    	} catch (IMapperModelForUI.MissingInputDataException e) {
    		return false;
    	}
    }

	/**
     * Sets the model input/output and builds the source and target trees from it.
     */
    @Override
    public void setModelInput(IGMapperModelInputOutput _modelInput) throws MissingInputDataException {
        // The target root is dropped and the source model reset before the null check. A null
        // input therefore leaves an empty model, while the stylesheet and template binding from
        // the previous input stay in place.
        this.modelInputOutput = _modelInput;
        this.targetRoot = null;
        sourceTreeModel.resetAll();
        if (this.modelInputOutput == null) {
            return;
        }
        
        // Gives the input a back reference to this model before any of its data is read.
        modelInputOutput.setMapperModel(this);
        
        List sourceParticleTerms = this.modelInputOutput.getSourceParticleTerms();
        String targetTypeName = this.modelInputOutput.getXPathResultNativeTypeName();
        
        IParticleTerm sourceParticleTerm = null;
        IElement sourceElementForSourceType = null;
        
        // Three cases, compared without regard to case. "element" gives one dummy element of any
        // type. "element*" wraps such a dummy in a model group with one particle allowed from 1 to
        // Integer.MAX_VALUE times. Any other name must be a native type name, or a
        // VocalRuntimeException is thrown. The dummy element is also kept so that its expanded
        // name can name the virtual element.
        if ("element".equalsIgnoreCase(targetTypeName)) {
            MyAnyType targetElementAnyType = new MyAnyType();
            DummyElementForType dummy = new DummyElementForType(targetElementAnyType);
            sourceElementForSourceType = dummy;
            this.targetParticleTerm = dummy;
        } else if ("element*".equalsIgnoreCase(targetTypeName)) {
            MyAnyType targetElementAnyType = new MyAnyType();
            DummyElementForType dummy = new DummyElementForType(targetElementAnyType);
            sourceElementForSourceType = dummy;
            MyParticle p1 = new MyParticle(dummy, 1, Integer.MAX_VALUE);
            ArrayList l = new ArrayList(1);
            l.add(p1);
            MyModelGroup modelGroup1 = new MyModelGroup(l, 0);
            this.targetParticleTerm = modelGroup1;
        } else {
            NativeType targetNativeType = NativeType.getNativeTypeFromName(targetTypeName);
            if (targetNativeType == null) {
                throw new VocalRuntimeException("unknown target type name");
            }
            DummyElementForType dummy = new DummyElementForType(targetNativeType);
            sourceElementForSourceType = dummy;
            this.targetParticleTerm = dummy;
        }
        
        // Rejects a null or empty source list before any tree is built, so a failed input leaves
        // the freshly reset state in place.
        if ((sourceParticleTerms == null) || (sourceParticleTerms.size() == 0) || (targetParticleTerm == null)) {
            throw new MissingInputDataException();
        }
        
        List sourceRootLabels = this.modelInputOutput.getSourceTreeRootLabels();

        // Without a per-input array, one is built from the single flag; for example, three sources
        // with the flag true give {true, true, true}.
        this.untypedInputMode = this.modelInputOutput.isUntypedInputMode();
        this.untypedInputModes = this.modelInputOutput.getUntypedInputModes();
        if (this.untypedInputModes == null) {
        	int numInputs = sourceParticleTerms.size();
	        this.untypedInputModes = new boolean[numInputs];
	        for (int i = 0; i < numInputs; i++) {
	        	untypedInputModes[i] = this.untypedInputMode;
	        }
        }
        
        // The resolver must know the root terms before processSourceInput, which receives it.
        this.qNameResolver = this.modelInputOutput.getQNameResolver();
        this.qNameResolver.setRootTerms(sourceParticleTerms, targetParticleTerm);

        // The source tree is built before buildTemplate, because buildTemplate rebinds these
        // source nodes to the namespace resolver it creates.
        sourceTreeModel.processSourceInput(
                sourceParticleTerms,
                sourceRootLabels,
                this.qNameResolver,
                this.untypedInputModes,
                this.modelInputOutput.getVariableBindingKinds(),
                null,
                this.modelInputOutput.getVarGroupNames(),
                this.modelInputOutput.getVarGroupVarNames(),
                this.modelInputOutput.getVarGroupParticleTerms(),
                modelInputOutput.getVersion());
        // The cast to MyElement works because the dummy element set in each branch above is passed
        // here; its expanded name becomes the name of the virtual element that holds the formula.
        buildTemplate(sourceRootLabels, ((MyElement) sourceElementForSourceType).getExpandedName(), this.modelInputOutput.getVersion());
        
        /**
         * Use coercions stored in XSLT comments.
         */
        ArrayList<Coercion> coercions = this.stylesheet.makeCoercionListFromXsltComments();
        // if not found in xslt comments then use the coercion string of the model input
        if(coercions == null || coercions.size() == 0) {
        	// The persisted string on the input is the fallback when the stylesheet comments yield
        	// no coercions.
        	String coercionString = modelInputOutput.getCoercion();
        	if (coercionString != null) {
                coercions = parseCoercions(coercionString);
        	}
        }
        
        // Coercions are added after buildTemplate, because only then does namespaceResolver exist
        // to resolve their XPaths.
        if(coercions.size() > 0) {
        	 this.sourceTreeModel.addCoercions(coercions, this.namespaceResolver);
        }
        
        // The target tree is built after the template is virtualized, so its nodes bind to the
        // virtual bindings. The reports come last because redoReports writes them into targetRoot.
        initTargetTree();
        redoReports();
    }

    /**
     * Returns null whatever the flag.
     */
    public String getCurrentXslt(boolean v1_1) {

        return null;
    }

    /**
     * @return the QNameResolver taken from the model input.
     */
    @Override
    public IQNameResolver getQNameResolver() {
        return this.qNameResolver;
    }
    
    /**
     * Set exclude-result-prefixes to xslt.
     * 
     * @param s 
     */
    @Override
    public void setExcludeResultPrefixes(String s) {
      // Writes into the stylesheet, so this needs setModelInput to have run.
      this.stylesheet.setExcludedPrefixes(s);
    }
    
    /**
     * Get exclude-result-prefixes from xslt.
     * 
     */
    @Override
    public String getExcludeResultPrefixes() {
        // An absent value is returned as an empty string instead of null.
        String returnStr = this.stylesheet.getExcludedPrefixes();
        returnStr = (returnStr != null)? returnStr :"";
        return returnStr;
    }
    
   
    /**
     * Not supported by this model; does nothing.
     */
    @Override
    public void addToQNameResolver(String prefix, String namespace,
            int rootIndex, String type) {

    }
    
	/**
     * Adds the list of coercions to the source model and stores them
     * in the stylesheet and the model input.
     * @see IMapperModelForUI#addCoercionList(List) 
     */
	@Override
	public void addCoercionList(List<Coercion> coercions) {
	    // First the source model merges the new coercions. Then the stylesheet takes the source
	    // model's whole list, and that list is serialized onto the input. An empty list serializes
	    // to null, which clears the stored string.
	    sourceTreeModel.addCoercions(coercions, this.namespaceResolver);
	    stylesheet. setCoercionList(sourceTreeModel.getCoercionList());
	    // Save coercions for persistence
	    String coercionString = coercionsToString(stylesheet.getCoercions());
	    modelInputOutput.setCoercion(coercionString);
	}
	
	/**
	 * Converts the coercions to a string of comma separated
	 * coercion properties, which can be stored in the model input.
	 * Coercions list converted to this format:
	 * space separated coercions each item is separated
	 * by a comma:
	 * coercion(1): comma separated: xPath,typeOrElementName,type,occurrence).
	 *   occurrence is optional.
	 * coercion(2)...
	 *
	 * @param coercions
	 * @return string, or null if there are no coercions
	 */
	private String coercionsToString(ArrayList<Coercion> coercions) {
		// Each coercion becomes xPath,typeOrElementName,type, plus ",occurrence" when one is set,
		// followed by a space. For example, xPath "$a/b", name "t" and type 2 with no occurrence
		// give "$a/b,t,2 ". The trailing space is harmless because String.split drops trailing
		// empty strings. Null or empty input returns null.
		if(coercions != null && !coercions.isEmpty()) {
			StringBuffer bufr = new StringBuffer();
			for(Coercion coercion : coercions) {
				bufr.append(coercion.getXPath());
				bufr.append(",");
				bufr.append(coercion.getTypeOrElementName());
				bufr.append(",");
				bufr.append(coercion.getType());
				if(coercion.getOccurrence() != null) {
			    	bufr.append(",");
			    	bufr.append((coercion.getOccurrence()).reduceToPrimitive().toString());
			    }
				bufr.append(" "); // space separation
			}
			return bufr.toString();
		}
		return null;
	}

	/**
	 * Parses the coercions string to a list of coercions.
	 * see {@link MapperModelImpl#coercionsToString}
	 * method for a description of format.
	 * 
	 * @param coercionString
	 * @return ArrayList<Coercion> coercions
	 */
	private ArrayList<Coercion> parseCoercions(String coercionString) {
		// The string is split on single spaces, and each item is split on commas. Items with fewer
		// than three fields are skipped. Items with three or more fields yield a coercion built
		// from the first three, with the third parsed as an int.
		ArrayList<Coercion> coercions = new ArrayList<Coercion>();
		String[] coercionList = coercionString.split(" ");
		// Any exception stops the loop and the coercions built so far are returned; for example,
		// "$a,t,2 $b,u,x" gives one coercion, because parsing "x" throws.
		try {
			if(coercionList.length > 0) {
				for(String oneCoercion : coercionList) {
					// xPath,typeOrElementName,type[,occurrence]:
					String[] coercionArr = oneCoercion.split(",");
					if (coercionArr.length > 3) {
						coercions.add(new Coercion(coercionArr[0], coercionArr[1]
							                                                   , Integer.parseInt(coercionArr[2])));
					} else if (coercionArr.length > 2) {
						coercions.add(new Coercion(coercionArr[0], coercionArr[1]
												                               , Integer.parseInt(coercionArr[2])));
					}
				}
				return coercions;
			}
			
		} catch (Exception ex) {
				// no-op: just return what we have
		}
		
		return coercions;
	}
	
	/**
     * Removes the coercion from the source model
     * @see IMapperModelForUI#removeCoercion(Coercion) 
     */
	@Override
	public void removeCoercion(Coercion coercion) {
		// The same write-back order as addCoercionList: update the source model, copy its list
		// into the stylesheet, then store the serialized form on the input.
		sourceTreeModel.removeCoercion(coercion, this.namespaceResolver);
		// persist change
		stylesheet. setCoercionList(sourceTreeModel.getCoercionList());
		// Save coercions for persistence
		String coercionString = coercionsToString(stylesheet.getCoercions());
		modelInputOutput.setCoercion(coercionString);
	}
	/**
     * Returns the coercions for the XPath of the node.
     * @see IMapperModelForUI#getCoercionForNode(SourceTreeNode) 
     */
	@Override
	public List<Coercion> getCoercionForNode(SourceTreeNode node) {
		// Coercions are looked up by the node's unsubstituted XPath, resolved with this model's
		// namespace resolver, so the key matches the form used when they were added.
		String xPath = node.getUnsubXPath(this.namespaceResolver);
	  return sourceTreeModel.getCoercionForXPath(xPath);
	}
	
	/**
     * Returns the current coercions of the source model.
     */
	public ArrayList<Coercion> currentCoercions() {
		// Returns the source model's list as it is.
		return sourceTreeModel.getCoercionList();
	}
	
	/**
     * Adds the coercions to the source model.
     * @see IMapperModelForUI#processCoercionList
     */
	@Override
	public void processCoercionList(ArrayList<Coercion> coercions) {
       	 // Unlike addCoercionList, this updates only the source model; the stylesheet and the
       	 // string on the input are left unchanged.
       	 this.sourceTreeModel.addCoercions(coercions, this.namespaceResolver);
	}
    
    /**
     * @see IMapperModelForUI#getNamespaceResolver()
     */
    @Override
    public INamespaceResolver getNamespaceResolver() {
    	return this.namespaceResolver;
  }

	/**
     * Get the SourceTreeModel.
     * @return SourceTreeModel
     */
    @Override
    public ISourceTreeModelForUI getSourceTreeDataModel() {
        return this.sourceTreeModel;
    }
    

    /**
     * Builds the stylesheet with its virtualized template, which holds
     * the formula of the model input in a virtual element.
     */
    private void buildTemplate(
    		List<String> sourceRootLabels, 
    		MyExpandedName favouriteExampleGlobal, 
    		XsltVersion version) {
    	
    	// A new stylesheet is created on each call, so any template from an earlier input is
    	// discarded.
    	this.stylesheet = new StylesheetBinding(null, version);
        this.stylesheet.setQNameResolver(this.qNameResolver);
        
        // Convert the prefix to namespace map into a namespace resolver.
        Map prefixToNamespaceMap = this.modelInputOutput.getPrefixToNamespaceMap();
        // The prefix map from the input becomes the namespace resolver shared by the source nodes
        // and the coercion lookups.
        this.namespaceResolver = new MapBasedNamespaceResolver(prefixToNamespaceMap);
       
        // Rebind the source nodes to the namespace resolver.
        this.sourceTreeModel.rebindNamespaces(this.namespaceResolver);
        
        this.targetTreeRootLabel = this.modelInputOutput.getTargetTreeRootLabel();

        // If the stylesheet has no first template, a "/" match template is created, and a root
        // label is required. If a template exists and no label was given, the template's own name
        // becomes the label.
        TemplateBinding tb = this.stylesheet.getTemplate(0);
        if (tb == null) {
        	if (this.targetTreeRootLabel == null) {
        		throw new RuntimeException("TargetTreeRootLabel is null");
        	}
        	tb = new TemplateBinding(
                    null,
                    null,
                    "/",
                    version);
        	
            this.stylesheet.addChild(tb);
        } else {
        	if (this.targetTreeRootLabel == null) {
        		this.targetTreeRootLabel = tb.getTemplateName();
        	}
        }
        // The template name and the target root label always end up the same.
        tb.setTemplateName(this.targetTreeRootLabel);
        // Params are added before virtualization, so the virtualized stylesheet already holds one
        // per source root label.
        this.addMissingParams(sourceRootLabels);
        
        // Virtualize it.
        this.templateBinding = (TemplateBinding) BindingVirtualizer.INSTANCE.virtualize(tb);
        // The virtualized template takes the original's place in the stylesheet, and from here on
        // templateBinding refers to that virtual copy.
        tb.replaceInParentWith(this.templateBinding);
        
        // Get the target type.
        if (targetParticleTerm instanceof IElement) {
        	
            // The target XType depends on the kind of target term: an element, a model group, or a
            // wildcard wrapped in an ElementXType. createReport later checks the formula against
            // this type.
            this.targetType = XTypeFactory.createElement((IElement)targetParticleTerm, null);
        } else if (targetParticleTerm instanceof IModelGroup) {
        	this.targetType = XTypeFactory.createModelGroup(null, (IModelGroup) targetParticleTerm);
        } else  if (targetParticleTerm instanceof IWildcard) {
        	this.targetType = new ElementXType(null, (IWildcard) targetParticleTerm, null);
        }

        // Add the virtual element holding the formula.
        VirtualElementBinding veb = new VirtualElementBinding(null, favouriteExampleGlobal, this.stylesheet.getVersion());
        // The formula from the input goes into a virtual element marked as inline. It is added to
        // the template so that it becomes the first target child, which getFormula2 reads back.
        veb.setFormula(this.modelInputOutput.getXPath());
        veb.setHasInlineFormula(true);
        this.templateBinding.addChild(veb);
    }
    
    
    /**
     * Create the target tree from the template binding.
     */
    private void initTargetTree() {
        // The label is set before the children are built, and the children come from the virtual
        // element added in buildTemplate.
        this.targetRoot = new TargetNode(this.templateBinding, this);     // create a root node
        this.targetRoot.setRootLabel(this.targetTreeRootLabel);          // set its label
        this.targetRoot.buildChildrenBasedOnBinding();                   // then fill its children from the binding
    }
    
    /**
     * Finds the names of the stylesheet's existing params and the index of the last one. Each
     * source root label without a param gets a new ParamBinding inserted just after it, keeping
     * label order. For example, children [param a, template] with labels [a, b, c] become [param
     * a, param b, param c, template]; with no params at all, insertion starts at index 0.
     */
    private void addMissingParams(List<String> sourceRootLabels) {
        // Need a param for each root label.
        List children = this.stylesheet.getChildArrayCopy();
        int paramIndex = -1;

        List paramNames = new ArrayList();

        for (int i = 0; i < children.size(); i++) {
            Binding b = (Binding) children.get(i);
            if (b instanceof ParamBinding) {
                paramNames.add(((ParamBinding) b).getParamName());
                paramIndex = i;
            }
        }
        for (String rl : sourceRootLabels) {
            if (!paramNames.contains(rl)) {
                paramIndex++;
                this.stylesheet.addChildAt(paramIndex, new ParamBinding(null, rl, this.stylesheet.getVersion()));
            }
        }
    }    

    @Override
    public ExprContext getOrigExprContext() {
        // Returns the source model's base context; the renaming helpers below build their renamers
        // from it.
        return sourceTreeModel.getBaseContext();
    }    

    /** 
     * Recomputes the reports and, if variabilityChanged, writes the
     * current formula back to the model input.
     * 
     * @param variabilityChanged
     */
    @Override
    public void doRefresh(boolean variabilityChanged) {
    	// Go through the binding and check parent links
    	if (DEBUG) {
        	// With DEBUG on, any child whose parent link does not point back at its parent throws
        	// a RuntimeException before the reports are recomputed.
        	this.checkTargetChildren(this.targetRoot);
        	this.checkBindingChildren(this.targetRoot.getBinding());
    	}
        // Reports are always recomputed; the formula is written back to the input only when
        // variabilityChanged is true.
        redoReports();
        if (variabilityChanged) {
            modelInputOutput.setXPath(this.getFormula2());
        }
    }

    /**
     * Returns null before any input is set or when the target root has no children. Otherwise it
     * returns the formula of the first child's binding, which is the virtual element built in
     * buildTemplate.
     */
    public String getFormula2() {
        if (this.targetRoot == null) {
            return null;
        }
        if (this.targetRoot.getChildCount() == 0) {
        	return null;
        } else {
        	// Return the text in the VirtualElementBinding child
        	TargetNode tn = this.targetRoot.getChild(0);
        	return tn.getBinding().getFormula();
        }
    }
    
    /**
     * Walks the target tree depth first, checking every child's parent link.
     */
    private void checkTargetChildren(TargetNode n) {
    	for (TargetNode c : n.getChildArray()) {
    		if (c.getParent() != n) {
    			throw new RuntimeException();
    		}
    		this.checkTargetChildren(c);
    	}
    }
    
    /**
     * Walks the binding tree over copies of the child arrays, checking every child's parent link.
     */
    private void checkBindingChildren(Binding n) {
    	List list = n.getChildArrayCopy();
    	for (Object item : list) {
			Binding child = (Binding) item;
			if (child.getParent() != n) {
				throw new RuntimeException();
			}
			checkBindingChildren(child);
		}
    }
    

    
    /**
     * Clears the reports of the target tree and sets newly created ones.
     */
    @Override
    public void redoReports() {
        // remove old reports ready for new ones
    	targetRoot.clearReports();
        // Uses default report arguments. Old reports are cleared first, so nodes do not keep
        // errors from an earlier formula; targetRoot must not be null.
        TemplateReportArguments info = new TemplateReportArguments();
        TemplateReport templateReport = this.createReport(info, true);
        targetRoot.setReports(templateReport);
    }


    /**
     * Returns the root of the source tree.
     */
    public ExprContextTreeNode getSourceContextRoot() {
        return sourceTreeModel.getSourceRoot();
    }
    

    @Override
    public TargetNode getTargetRoot() {
        return this.targetRoot;
    }

    /**
     * Get the TargetNode in this MapperModel that is bound to the given
     * binding or null if there is none.
     * 
     * @param b MUST NOT BE NULL
     * @return TargetNode or null
     */
    @Override
    public TargetNode getTargetForBinding(Binding b) {
        // Searches downward from the target root; returns null when no node is bound to b.
        TargetNode tn = this.targetRoot.findTargetForBinding(b);
        return tn;
    }

    @Override
    public String getRootNamespace() {
        return null;
    }

    @Override
    public void doTheMagicPrefixThing(String prefixString) {
    }
 
    
    
    /**
     * @param args the XPath steps
     * @param nsr namespace resolver
     * @param wildCard 
     * return a SourceTreeNode, or null if a step does not match
     */
    @Override
    public SourceTreeNode getSourceTreeNodeFromXPath(String[] args
            , INamespaceResolver nsr
            , boolean wildCard)
    {
        // An empty step array gives null. Otherwise the steps are matched one at a time, starting
        // at the source root, and the last-step flag is true only for the final one. For example,
        // {"$x", "a"} passes false and then true. Any step that does not match ends the walk with
        // null.
        if(args.length == 0)
            return null;

        SourceTreeNode node = this.sourceTreeModel.getSourceRoot(); // will "/"
        int index = -1;
        int lastIndex = args.length-1;

        for(String arg : args)          // or root else child path element
        {
            node = node.getNodeForXStep(arg, ++index == lastIndex, nsr, wildCard);
            if(node == null)
            {
                return null;                // no matching step
            }
        }
        return node;
    }

    /**
     * @see IMapperModelForUI#sourceNodeHasContent(SourceTreeNode)
     */
    @Override
    public boolean sourceNodeHasContent(SourceTreeNode node)
    {
        // Returns false for any node.
        return false;
    }

    /**
     * @see IMapperModelForUI#targetNodeHasMapping(TargetNode)
     */
    @Override
    public boolean targetNodeHasMapping(TargetNode n) {
        // It has an effective mapping if the binding is not a MarkerBinding.
        return !(n.getBinding() instanceof MarkerBinding);
    }

    /**
     * Return true if the TargetNode has an error.
     * 
     * @param targetnode MUST NOT BE NULL
     * 
     * @return true if this node's have an error
     */
    @Override
    public boolean targetNodeHasError(TargetNode targetnode) 
    {
    	// A node without a report counts as error free; otherwise errors anywhere below the node's
    	// report count.
    	TemplateReport tr = targetnode.getTemplateReport();
    	if(tr != null) {
    		if(!tr.isRecursivelyErrorFree())
    		{
    			return true;
    		}
    	}
        return false;
    }
    
    /**
     * @return true if the report of the target root has errors
     */
    public boolean hasError() {
    	// Expects redoReports to have set a report on the target root.
    	return !this.targetRoot.getTemplateReport().isRecursivelyErrorFree();
    }
    
    public ErrorLevel getErrorLevelForModel(){
    	// Delegates to the target root node.
    	return this.targetRoot.getErrorLevel();
    }
    
    public XType getReturnType(String s, List<String> errorList)
    {

        // Builds a report that checks for moves and renames but suggests no optimizations, and
        // appends every formula error message to errorList. The search below runs only while
        // errorList is empty, so any earlier entries also stop it.
        TemplateReportArguments info = new TemplateReportArguments();
        info.setCheckForMove(true);
        info.setCheckForRename(true);
        info.setSuggestOptimizations(false);
        
        TemplateReport tr = createReport(info, true);
        for (ErrorMessage e : tr.getFormulaErrors().getErrorMessages()) {
        	errorList.add(e.getMessage());
        }

        // From the root report the walk steps to its first child, then along siblings with
        // getNext, until it runs out. An expression matches when its text equals s with all spaces
        // removed on both sides; for example, "a + b" matches "a+b". The first match returns its
        // formula type, and no match gives null.
        while (errorList.isEmpty() && tr != null) {
            Expr expr = tr.getXPathExpression();
            if (expr != null) {
                String exprText = expr.toExactString();
                exprText = exprText.replace(" ", "");

                if (s != null && s.replace(" ", "").equals(exprText))
                {
                    return tr.getFormulaType();
                }
            }
            if (tr.getParent() == null) {
                tr = tr.getChild(0);
            } else {
            	tr = tr.getNext();
            }
        }

        return null;
    }
    
    /**
     * Runs the binding fixer analysis on a new template report and
     * returns the list of changes.
     * 
     */
    @Override
    public BindingFixerChangeList runFixerAnalysis(boolean suggestOptimisations) {
        // The single flag controls both whether the report suggests optimizations and whether the
        // change list includes warnings.
        TemplateReportArguments info = new TemplateReportArguments();
        info.setCheckForMove(true);
        info.setCheckForRename(true);
        info.setSuggestOptimizations(suggestOptimisations);
        
        TemplateReport tr = createReport(info, true);
        // Runs the fixer over a fresh report, so the changes reflect the current formula and
        // coercions.
        BindingFixerChangeList tw = new BindingFixerChangeList(true);
        tw.setIncludeWarnings(suggestOptimisations);
        tw.run(tr);
    	return tw;
    }
    
    public TemplateReport createReport(TemplateReportArguments info, boolean yyy) {
    	// Checks the template against the source expression context, passing the target type in
    	// both type positions, and reuses the shared formula cache.
    	return this.templateBinding.createTemplateReport(null, this.sourceTreeModel.getContext(), this.targetType, targetType, 1, formulaCache, info);
    }
    public XsltErrorInt[] validateXslt(){
        // Returns null.
        return null;
    }
    
    public String[] doPingConvert() {
        return null;
    }
    
    public void addSelfToUsedByMapsInDictionary(Object subdataModel) {
    }
    
    

    public void setMissingIsWarning(boolean b) {
    }

    
    public void setKeepUnusedParams(boolean b) {
    }
 
    @Override
    public boolean getAndResetSourceRefreshForVarChangeFlag() {
        return false;
    }
    
    @Override
    public boolean [] refreshIfInputChanged() throws MissingInputDataException {
    	return null;
    }

    public boolean isXsltUsingPings() {
        return false;
    }

    @Override
    public PingSupport getPingSupport() {
        return null;
    }

    @Override
    public boolean initTargetPings() {
        return false;
    }

    @Override
    public boolean reInitPings() {
        return false;
    }

    @Override
    public PingTreeNode findSourcePing(SourceTreeNode sourceNode) {
        return null;
    }

    @Override
    public TargetNode findTargetPingMarker(TargetNode targetNode) {
        return null;
    }

    @Override
    public String autoMap(IElement targetElement,
            IElement sourceElement, AutoMapOptionsExp am) {

        return null;
    }

    @Override
    public void setXsltFromEditor(String xslt) {
    }

    @Override
    public boolean isTargetTreeEmpty() {
        return false;
    }

    @Override
    public boolean isMissingIsWarning() {
        return false;
    }

    @Override
    public ArrayList<NodeMapping> getNodeMappings() {
        return null;
    }

    @Override
    public ArrayList<SourceTreeNode> getSourceExpandList(ArrayList<TargetNode> aTList) {
        return null;
    }

    @Override
    public ArrayList<TargetNode> getTargetExpandList(ArrayList<SourceTreeNode> sList) {
        return null;
    }

    public String[] getXsltForEachPart(boolean encode) {
        return null;
    }

    public String getXsltUsingPartVars(boolean encode) {
        return null;
    }

    @Override
    public List<String> getVarsThatStartWith(String string) {
        // Compares the names of the top-level source children by case-sensitive prefix. It returns
        // null rather than an empty list when nothing matches.
        List<String> list = null;
        
        SourceTreeNode[] stnArray = this.sourceTreeModel.getSourceChildren();
        for (SourceTreeNode stn : stnArray) {
            String name = stn.getXStepName(false, null);
            if (name.startsWith(string)) {
                if (list == null) {
                    list = new ArrayList<String>();
                }
                list.add(name);
            }
        }
        return list;
    }

    @SuppressWarnings("deprecation")
	public List<XPathErrorInt> getXPathErrors() {
        // Only changes at ERROR level are kept. The result is null both when the fixer finds no
        // errors and when none of them is at ERROR level.
        BindingFixerChangeList fixerList = runFixerAnalysis(false);
        int numChanges = fixerList.getErrorCount();
        if (numChanges == 0) {
            return null;
        }
        List<XPathErrorInt> errorList = null;
        for (int i = 0; i < numChanges; i++) {
            BindingFixerChange binder = fixerList.getChange(i);
            if (binder.getFixerErrorLevel() == ErrorLevel.ERROR) {
                if (errorList == null) {
                    errorList = new ArrayList<XPathErrorInt>();
                }
                XPathErrorInt er = new XPathErrorInt();
                er.mErrorText = binder.getMessage();
                er.mErrorId = binder.getErrorId();
                errorList.add(er);
            }
        }
        return errorList;
    }

    public String fixTypeCastErrors(boolean encode) {
        // Applies only the fixes for type-cast errors and returns the rewritten formula, or null
        // when none could be applied.
        if (!autoFix(false, true)) {
            return null;
        }
        return getFormula2();
    }

    public String fixCopyModeOutOfSync() {
        // Applies only the fixes for copy-mode-out-of-sync errors and returns the rewritten
        // formula, or null when none could be applied.
        if (!autoFix(true, false)) {
            return null;
        }
        return getFormula2();
    }
    
    /**
     * 
     *  If copyModeOnly is true only fix the copyMode out of sync errors.
     *  if typeCastOnly is true, only fix typecast errors.
     *  Otherwise fix all applicable errors.
     * @param copyModeOnly
     * @param typeCastOnly
     * @return true if there were applicable changes, which are then applied
     */
    public boolean autoFix(boolean copyModeOnly, boolean typeCastOnly) {
        // A null list means no change was marked; otherwise the marked changes are applied through
        // a MapperBindingFixer bound to this model.
        BindingFixerChangeList fixerList = getFixerList(copyModeOnly, typeCastOnly);
        if (fixerList == null) {
        	return false;
        }
        MapperBindingFixer fixer = new MapperBindingFixer(this);
        fixerList.applyChanges(fixer);
        return true;
    }

    @Override
    public BindingFixerChangeList getFixerList(boolean copyModeOnly,
			boolean typeCastOnly) {
        // Only changes that can apply are marked with setDoApply(true). The flags filter them
        // further: with both flags true, a change must be both a copy-mode error and a type-cast
        // error. If nothing is marked, null is returned; otherwise the list comes back with its
        // marks, ready for applyChanges.
        BindingFixerChangeList fixerList = runFixerAnalysis(false);
        int errorCount = fixerList.getErrorCount();
        if (errorCount == 0) {
        	return null;
        }
        int count = 0;
        for (int i = 0; i < errorCount; i++) {
            BindingFixerChange change = fixerList.getChange(i);
            boolean canApply = change.canApply();
            if (canApply) {
				if (copyModeOnly && !change.isCopyModeOutOfSync()) {
					continue;
				}
				if (typeCastOnly && !change.isTypeCastError()) {
					continue;
				}
				change.setDoApply(true);
				++count;
			}
        }
        if (count > 0 ) {
        	return fixerList;
        }
        return null;

	}

	public String getXPathUsingPartVars(boolean encode) {
        // Parses the current formula and resolves each path in it to a source node. Wherever that
        // node has a part ancestor, the formula is rewritten around it. Each rewrite works on the
        // output of the previous one, and the result is null unless at least one rewrite happened.
        String formula = getFormula2();
        if (formula == null) {
            return null;
        }
        Expr expr = Parser.parse(formula);
        boolean foundPart = false;
        String[][] paths = XPathUtilities.getPaths(MapperModel.EMPTY_PATH, expr);
        if (paths.length > 0) {
            for (String[] path : paths) {
                SourceTreeNode stn = getSourceTreeNodeFromXPath(path, getNamespaceResolver(), false);
                SourceTreeNode partStn = FormulaRewriter.findPartAncestor(stn);
                if (partStn != null) {
                    formula = FormulaRewriter.rewriteFormula(formula, partStn, stn.isPart(), null, null, getNamespaceResolver(), encode);
                    foundPart = true;
                }
            }
        }

        return foundPart ? formula : null;
    }

    public boolean isENameUsed(MyExpandedName ename, EntityType entityType) {
        // Each rename helper builds a ReferenceRenamer over the current formula and the original
        // expression context. The checking helpers always pass false for force; the renaming ones
        // pass the caller's flag through.
        ReferenceRenamer renamer = new ReferenceRenamer(this, false, getOrigExprContext());
        return renamer.canRenameText(getFormula2(), ename, entityType);
    }

    public boolean isUnqualifiedENameUsed(MyExpandedName ename
                                        , EntityType entityType
                                        , String newNamespaceURI) 
    {
        ReferenceRenamer renamer = new ReferenceRenamer(this, false, getOrigExprContext());
        return renamer.canRenameTextNamespace(getFormula2(), ename, entityType, newNamespaceURI);
    }   

    public boolean isPartNameUsed(MyExpandedName partname, MyExpandedName oldName) {
        ReferenceRenamer renamer = new ReferenceRenamer(this, false, getOrigExprContext());
        return renamer.canRenameTextPart(getFormula2(), partname, oldName);
    }

    public String renameEName(MyExpandedName oldEname, MyExpandedName newEname, boolean force, EntityType entityType) {
        ReferenceRenamer renamer = new ReferenceRenamer(this, force, getOrigExprContext());
        return renamer.renamedText(getFormula2(), oldEname, newEname, entityType);
    }
    
    public String renameUnqualifiedEName(MyExpandedName oldEname
                                       , MyExpandedName newEname
                                       , boolean force
                                       , EntityType entityType
                                       , String newNamespaceURI) 
    {
        ReferenceRenamer renamer = new ReferenceRenamer(this, force, getOrigExprContext());
        return renamer.renameText(getFormula2(), oldEname, newEname, entityType, newNamespaceURI);
    }
    
    public String renamePartName(MyExpandedName actualEname, MyExpandedName newEname, MyExpandedName partName, boolean force) {
        ReferenceRenamer renamer = new ReferenceRenamer(this, force, getOrigExprContext());
        return renamer.renameTextPart(getFormula2(), actualEname, newEname, partName);
    }

    public Iterable<Import> getImports() {
        return this.stylesheet.getImports();
    }

    public void addImportListener(ImportListener importListener) {
    }
    
    /**
     * Returns false for any arguments.
     */
    public boolean isENameUsed(MyExpandedName ename, EntityType entityType, String newNamespaceURI) {
        return false;
    }

    public void setNSRegistry(Map<String, String> prefixToNSMap) {
    }

    public Map<String, String> getNSRegistry() {
        return null;
    }
    
    public boolean  isPrefixDifferent(Map<String, String> modifiedURIToArrayMap) {
    	return false;
    }
    
    public String renamePrefix(Map<String, String> modifiedURIMap) {
    	return null;
    }

    @Override
    public ArrayList<NodeMapping> getNodeMappingsToNode(Object o) {
        return null;
    }
    public String fixExtraParam() {
        return null;
    }

    public String getVersionString() {
        // The XPath 1.0 URN is returned only when the version equals v1_0; every other version,
        // the default included, gets the 2.0 URN.
        String out = "urn:oasis:names:tc:wsbpel:2.0:sublang:xpath2.0";
        if(XsltVersion.v1_0.equals(this.version)) {
        	out = "urn:oasis:names:tc:wsbpel:2.0:sublang:xpath1.0";
        }
        return out;
    }

    public void setRuntimeXslts(String[] newXslts, boolean deleteBackups) {
    }
    
    public String getRootCopyOfSource() {
    	// Returns an empty string.
    	return "";
    }

    @Override
    public List getCoercionList() {
        // Returns the same list as currentCoercions.
        return currentCoercions();
    }
}
