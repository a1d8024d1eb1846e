/*
 * Adapts one alias mapping to a concrete source tree node (input side) or target node (output
 * side), and rewrites the mapping's stylesheet formulas so they fit the mapper model that uses
 * them. A type-based, non-dummy mapping gets a deep-cloned stylesheet whose root is rebound to the
 * actual element name. Later work reads that clone through getRootBinding and
 * getStylesheetResolver. Formula conversion has two steps: name-test prefixes are requalified from
 * the stylesheet's namespaces into the caller's resolver, then every occurrence of varBasePath is
 * replaced as text by contextPath. Matching nodes, alias paths, the single value-of formula and
 * converted formulas are computed once and cached on the instance.
 */
package com.tibco.xml.mappermodel.ping;

import com.tibco.xml.dictionaryapi.IAliasMapping;
import com.tibco.xml.dictionaryapi.IPing;
import com.tibco.xml.dictionaryapi.IPingAlias;
import com.tibco.xml.dictionaryapi.IPingMeta;
import com.tibco.xml.dictionaryapi.IPingUser;
import com.tibco.xml.dictionaryapi.MyFormula;
import com.tibco.xml.mappermodel.leftside.SourceTreeNode;
import com.tibco.xml.mappermodel.primary.IMapperModelForUI;
import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.xmodel.ErrorLevel;
import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.XmlUtils;
import com.tibco.xml.xmodel.XsltHelper;
import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.DataComponentBinding;
import com.tibco.xml.xmodel.bind.ElementBinding;
import com.tibco.xml.xmodel.bind.TemplateBinding;
import com.tibco.xml.xmodel.bind.FormulaCache;
import com.tibco.xml.xmodel.bind.ParentNamespaceResolver;
import com.tibco.xml.xmodel.bind.StylesheetBinding;
import com.tibco.xml.xmodel.mmodel.IAliasMappingPlus;
import com.tibco.xml.xmodel.schema.IElement;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.schema.MyExpandedPath;
import com.tibco.xml.xmodel.schema.MySmallMap;
import com.tibco.xml.xmodel.schema.MyStack;
import com.tibco.xml.xmodel.xpath.Parser;
import com.tibco.xml.xmodel.xpath.XPathUtilities;
import com.tibco.xml.xmodel.xpath.expr.Expr;
import com.tibco.xml.xmodel.xpath.expr.LocationPathExpr;
import com.tibco.xml.xmodel.xpath.expr.NameTestExpr;
import com.tibco.xml.xmodel.xpath.expr.StepExpr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class AliasMappingPlus implements IAliasMappingPlus {
	/**
	 * Context steps passed to XPathUtilities.getPaths when a formula carries no context.
	 */
	private static final String[] emptyStrings = new String[0];

	private IAliasMapping aliasMapping;
	
	/**
	 * Reported with the ping and alias in addToUsedByMap; it changes only through setUsed.
	 */
	private boolean used;
	/**
	 * Text that replaces varBasePath in converted formulas. For a variable source node it is "$"
	 * plus the variable name, for other source nodes it is the parent's XPath, and the target-side
	 * constructor leaves it unset.
	 */
	private String contextPath;
	private String sourceAliasPath;
	private String dollarVarName;
	/**
	 * Prefix each stored formula starts with. For a variable source node it is the dollar variable
	 * plus "/" plus the qualified actual element name, e.g. "$v/ns:Order"; otherwise it equals
	 * dollarVarName.
	 */
	private String varBasePath;
	/**
	 * Set only by the target-side constructor; an empty path is read as a match at the root.
	 */
	private MyExpandedPath outputSideActualPath;
	private String targetAliasPath;
	/**
	 * Deep copy made by rebindStylesheet, so the renaming and formula replacement done here stay
	 * off the alias mapping's own stylesheet.
	 */
	private StylesheetBinding clonedStylesheet;
	private MyExpandedName elementName;
	/**
	 * Set only on the input side of rebindStylesheet. Formulas are rewritten from inputPathPrefix
	 * to replacementPath, both in the clone and again in resolveFormula.
	 */
	private String inputPathPrefix;
	private String replacementPath;
	private Binding rootBinding;
	/**
	 * Cache for resolveFormula, keyed by ping path; only the source-side constructor allocates it,
	 * and only for input-side mappings.
	 */
	private HashMap<MyExpandedPath,MyFormula> convertedFormulas;
	private String onlyValueOfFormula;
	private FormulaCache formulaCache;
	/**
	 * A non-null value switches the *IfDuplicate getters on and overrides the ping name in
	 * getDisplayName.
	 */
	private MyExpandedName displayName;
	
	private SourceTreeNode sourceNode;
	private ArrayList<SourceTreeNode> matchingSourceNodes;
	private TargetNode targetNode;
	private ArrayList<TargetNode> matchingTargetNodes;
	
	private INamespaceResolver namespaceResolver;

	/**
	 * Source-side constructor. For a variable node "v" whose actual element is ns:Order,
	 * contextPath becomes "$v" and varBasePath becomes the dollar variable followed by
	 * "/ns:Order". For any other node, varBasePath is just the dollar variable and contextPath is
	 * the parent's XPath.
	 */
	public AliasMappingPlus(SourceTreeNode sourceNode, IAliasMapping aliasMapping, MyExpandedName actualType, FormulaCache formulaCache, INamespaceResolver namespaceResolver) {
		this.sourceNode = sourceNode;
		this.aliasMapping = aliasMapping;
		
		dollarVarName = this.aliasMapping.getVarNameWithDollarMark();
		if (sourceNode.isVariableNode()) {
			contextPath = "$" + sourceNode.getVarName();
			String elemName = XmlUtils.getQualifiedName(actualType, this.aliasMapping.getRootBinding());
			varBasePath = dollarVarName + '/' + elemName;
		}
		else {
			// Uses the constructor argument, because the field is only assigned below.
			contextPath = sourceNode.getParent().getXPath(namespaceResolver);
			varBasePath = dollarVarName;
		}

		this.namespaceResolver = namespaceResolver;
		this.formulaCache = formulaCache;
		if (isInputSide()) {
			convertedFormulas = new HashMap<MyExpandedPath,MyFormula>();
		}

		// N.B. rebinding must occur after setting dollarVarName
		if (this.aliasMapping.isType() && ! this.aliasMapping.isDummyMapping()) {
			this.elementName = actualType;
			rebindStylesheet();
		}
	}

	/**
	 * Target-side constructor: takes the namespace resolver from the target node and leaves
	 * contextPath, sourceNode and convertedFormulas null.
	 */
	public AliasMappingPlus(TargetNode targetNode, IAliasMapping aliasMapping, MyExpandedPath outputSideActualPath, MyExpandedName actualType, FormulaCache formulaCache) {
		this.targetNode = targetNode;
		this.aliasMapping = aliasMapping;
		this.outputSideActualPath = outputSideActualPath;
		
		dollarVarName = this.aliasMapping.getVarNameWithDollarMark();
		varBasePath = dollarVarName;
		
		this.formulaCache = formulaCache;
		namespaceResolver = targetNode.getNamespaceResolver();
		
		// N.B. rebinding must occur after setting dollarVarName
		if (this.aliasMapping.isType() && ! this.aliasMapping.isDummyMapping()) {
			this.elementName = actualType;
			rebindStylesheet();
		}
	}

	public boolean isDummyMapping() {
		return aliasMapping.isDummyMapping();
	}

    public SourceTreeNode getMatchingSourceNode() {
        return sourceNode;
    }

    /**
     * Lazily collects the source node plus every source tree node named by a path in any of the
     * alias's ping formulas. The list is built on the first call and returned unchanged
     * afterwards, whatever mapperModel is passed later. Dummy mappings contribute only the source
     * node, and the same node can appear more than once.
     */
    public ArrayList<SourceTreeNode> getMatchingSourceNodes(IMapperModelForUI mapperModel) {
        if (matchingSourceNodes != null) {
            return matchingSourceNodes;
        }
        
        matchingSourceNodes = new ArrayList<SourceTreeNode>();
        matchingSourceNodes.add(sourceNode);

        if (isDummyMapping()) {
            return matchingSourceNodes;
        }
        
        // for each pingPathToFormula map entry
        Iterator formulaItr = aliasMapping.getPingPathToFormulaMap().keySet().iterator();
        while (formulaItr.hasNext()) {
            MyExpandedPath epath = (MyExpandedPath)formulaItr.next();
            // The formula is converted first (prefixes requalified, base path replaced), so the
            // paths extracted below are in the mapper model's terms.
            MyFormula myFormula = resolveFormula(epath, mapperModel.getNamespaceResolver());
            Expr expr = Parser.parse(myFormula.getFormula());
            
            String[] context = emptyStrings;
            if (myFormula.getContext() != null) {
                // A context such as "a/b" is split into steps so relative paths in the formula
                // resolve against it.
                context = myFormula.getContext().split("/");
            }
            String[][] paths = XPathUtilities.getPaths(context, expr);
            if (paths.length <= 0) {
                continue;
            }
            // for each source node in formula
            String[][] copyPaths = paths;
            for (int j =0,lim=copyPaths.length; j<lim; ++j) {
                // Paths that name no source node are skipped.
                SourceTreeNode namedSourceNode = mapperModel.getSourceTreeNodeFromXPath(copyPaths[j], mapperModel.getNamespaceResolver(), false);
                if (namedSourceNode != null) {
                    matchingSourceNodes.add(namedSourceNode);
                }
            }
        }
        
        return matchingSourceNodes;
    }
    
    /**
     * Registers both the ping and its alias with the same used flag and side.
     */
    public void addToUsedByMap(IPingMeta usedByFormulas, IPingUser referencingAliasFormulas) {
        usedByFormulas.addToUsedByMap(referencingAliasFormulas, getPing(), false, used, isInputSide());

        usedByFormulas.addToUsedByMap(referencingAliasFormulas, getAlias(), false, used, isInputSide());
    }
    
    public TargetNode getMatchingTargetNode() {
        return targetNode;
    }
    
    /**
     * Lazily collects the target node plus the target descendants found at each data component
     * binding's path. The root binding itself is not examined, only its descendants, which are
     * walked depth-first through MyStack. Paths with no matching child are skipped, and the list
     * is cached after the first call.
     */
    public ArrayList<TargetNode> getMatchingTargetNodes() {
        if (matchingTargetNodes != null) {
            return matchingTargetNodes;
        }
        
        matchingTargetNodes = new ArrayList<TargetNode>();
        matchingTargetNodes.add(targetNode);

        if (isDummyMapping()) {
            return matchingTargetNodes;
        }

        Binding rootBinding = getRootBinding();
        if (rootBinding == null) {
            return matchingTargetNodes;
        }
        
        MyStack bindingStack = new MyStack();
        bindingStack.push(rootBinding.getChildArray());
        
        while (!bindingStack.isEmpty()) {
            Binding binding = (Binding) bindingStack.pop();
            if (binding.isDataComponent()) {
                MyExpandedPath epath = binding.getPath();
                
                TargetNode targetChild = targetNode.getChildNodeFromPath(epath, 1);
                
                if (targetChild != null) {
                    matchingTargetNodes.add(targetChild);
                } 
            }
            bindingStack.push(binding.getChildArray());
        }
        
        return matchingTargetNodes;
    }
    
    public void setDisplayName(MyExpandedName displayName) {
        this.displayName = displayName;
    }
    
    /**
     * Returns the source node's XPath only once a display name has been set, otherwise null.
     */
    public String getSourceAliasPathIfDuplicate() {
        return hasDisplayName() ? getSourceAliasPath() : null;
    }

    public String getTargetAliasPathIfDuplicate() {
        return hasDisplayName() ? getTargetAliasPath() : null;
    }
    
    private boolean hasDisplayName() {
        return (displayName != null);
    }
    
    private String getSourceAliasPath() {
        if (sourceAliasPath == null) {
            // Computed once, using this alias's namespace resolver.
            sourceAliasPath = sourceNode.getXPath(namespaceResolver);
        }
        return sourceAliasPath;
    }
    
    private String getTargetAliasPath() {
        if (targetAliasPath == null) {
            targetAliasPath = targetNode.getPathString();
        }
        return targetAliasPath;
    }
    
    public MyExpandedName getDisplayName() {
        if (displayName != null) {
            return displayName;
        } else {
            // Falls back to the ping name while no display name is set.
            return getPingName();
        }
    }
    
    public void setUsed(boolean used) {
        this.used = used;
    }
    
	/*
	 * rebind a cloned stylesheet to the actual element name
	 */
	private void rebindStylesheet() {
		//if bound by element-name change root element to target output name
		StylesheetBinding clonedSSB = (StylesheetBinding) aliasMapping.getStylesheet();
		// The copy is kept even when no root node is found below.
		clonedSSB = (StylesheetBinding) clonedSSB.cloneDeep();
		this.clonedStylesheet = clonedSSB;
		TemplateBinding templateEB = XsltHelper.findTemplateNode(clonedStylesheet);
		Binding rootBinding = XsltHelper.findRootNode(templateEB);
		this.rootBinding = rootBinding;
		// Without a root node nothing is rebound, and getRootBinding falls back to the alias
		// mapping's own root binding.
		if (rootBinding == null) {
			return;
		}
		
		if (aliasMapping.isInputSide()) {
			// Example: with dollar variable "$v", declared local name "Item" and actual element
			// {urn:x}Order prefixed "x" in the clone, every "$v/Item" in the tree becomes
			// "$v/x:Order". The prefix is added to the clone if it has none for that namespace.
			inputPathPrefix = buildPath(null, aliasMapping.getElementName().getLocalName());
			ParentNamespaceResolver resolver = ParentNamespaceResolver.createNamespaceResolver(clonedSSB);			
			String prefix = resolver.getOrAddPrefixForNamespaceURI(elementName.getNamespaceURI());
			replacementPath = buildPath(prefix, elementName.getLocalName());
			XsltHelper.doReplaceInAllformulas(rootBinding, inputPathPrefix, replacementPath);
		}
		else if (rootBinding instanceof ElementBinding) {
			// On the output side the root element binding is simply renamed to the actual element.
			ElementBinding elemBinding = (ElementBinding)rootBinding;
			elemBinding.setName(elementName);	
		}
	}
	
	/*
	 * build "$name1/prefix:local" path
	 */
	private String buildPath(String prefix, String local) {
		// A null prefix gives "$v/Item"; prefix "x" gives "$v/x:Item", where "$v" is
		// dollarVarName.
		StringBuilder path = new StringBuilder();
		path.append(dollarVarName).append('/');
		if (prefix != null) {
			path.append(prefix).append(':');
		}
		path.append(local);
		return path.toString();
	}
	
	/*
	 * replace location paths in the formula by the resolved formulas, or by variables for non-simple ones
	 */
	private String replaceLocationPaths(String formula, Expr exp, INamespaceResolver namespace, AliasMappingPlus sideAlias,
			MySmallMap<String,String> replacedLpsAndVariables, MySmallMap<String,String> variableFormulas) {
		// Walks the expression without descending into location paths. Each distinct path text is
		// resolved once, and the result is memoised in replacedLpsAndVariables, which the caller
		// shares across a whole binding tree.
		MyStack expstack = new MyStack(exp);
		while (! expstack.isEmpty()) {
			Expr parsedExp = (Expr) expstack.pop();
			if (parsedExp instanceof LocationPathExpr) {
				String lpExpr = parsedExp.toString();
				String replacementExpression = replacedLpsAndVariables.get(lpExpr);
				if (replacementExpression == null) {
					//get value of reference, then replace with same value with dollarvar from other side
					MyExpandedPath epath = sideAlias.toExpandedPath(lpExpr);
					MyFormula otherFormula = resolveFormula(epath, namespace);
					// An unresolvable path is left as written.
					if (otherFormula == null) { //i.e. resolve names failed
						continue;
					}
					// A simple formula is inlined. Any other is replaced by a variable named after
					// the leaf local name: a path ending in ns:total becomes "$total_var", and its
					// formula is recorded under "total_var" in variableFormulas.
					if (otherFormula.isSimple()) {
						//replace in formula translated location
						replacedLpsAndVariables.put(lpExpr, otherFormula.getFormula());
					}
					else {
						MyExpandedPath path = sideAlias.toExpandedPath(lpExpr);
						MyExpandedName name = path.getLeafName();
						String varname = name.getLocalName()+"_var";
						//replace in formula translated location
						replacedLpsAndVariables.put(lpExpr, "$"+varname);
						variableFormulas.put(varname, otherFormula.getFormula());
					}
				}
			}
			else {
				expstack.push(parsedExp.getChildren());
			}
		}
		// Plain text replacement, applied for every entry in the map, including entries gathered
		// in earlier calls.
		for (String expr : (List<String>) (List) replacedLpsAndVariables.getKeys()) {
			String substitute = replacedLpsAndVariables.get(expr);
			formula = formula.replace(expr, substitute);
		}
		return formula;
	}

	/*
	 * return any formula that is a single value-of
	 */
	public String getOnlyValueOfFormula(INamespaceResolver namespace) {
		// A null from the alias mapping is not cached, so it is fetched again on every call. A
		// non-null result is converted once, using the first namespace passed in.
		if (onlyValueOfFormula == null) {
			String onlyValue = aliasMapping.getOnlyValueOfFormula();
			if (onlyValue == null) {
				return null;
			}
			else {
				onlyValue = qualifyFormula(onlyValue, namespace);
				//NB. replaces the variable base path by the context path
				onlyValueOfFormula = onlyValue.replace(varBasePath, contextPath);
			}
		}
		return onlyValueOfFormula;
	}


	public MyExpandedPath getOutputSideActualPath() {
		return outputSideActualPath;
	}

	/*
	 * where this aliasplus matches to the uberelement
	 */
	public boolean isMatchedToRoot() {
		return outputSideActualPath.isEmpty();
	}


	/**
	 * Copies the other side's root binding and rewrites its formulas through this instance's
	 * resolveFormula. Data component names are requalified into namespace via the other side's
	 * stylesheet. Returns null when the other side has no root binding. The location-path memo
	 * lives for one call, while non-simple paths add entries to variableFormulas.
	 */
	public Binding getConvertedRootBinding(AliasMappingPlus otherSideAlias, INamespaceResolver namespace, MySmallMap<String,String> variableFormulas) {
		//variable reference get replaced by actual formula
		Binding otherBinding = otherSideAlias.getRootBinding();
		if (otherBinding == null) {
			return null;
		}
		Binding clonedBinding = otherBinding.cloneDeep();
		String forEachExpr = null;
		MySmallMap<String,String> replacedLpsAndVariables = new MySmallMap<String,String>();
		MyStack bindingStack = new MyStack(clonedBinding);
		while (! bindingStack.isEmpty()) {
			Binding binding = (Binding) bindingStack.pop();
			if (binding.isDataComponent()) {
				DataComponentBinding dcb = (DataComponentBinding) binding;
				otherSideAlias.qualifyBindingName(dcb, namespace);
				
			}
			//convert expressions
			String formula = binding.getFormula();
			if (formula != null) {//Element and attributes do not have formula
				Expr exp = formulaCache.getParsedFormula(formula).getExpr();
				// An absolute location path is mapped whole; if it cannot be resolved, the
				// binding's formula becomes null.
				if (exp instanceof LocationPathExpr) {
					// Remembered so that later relative step formulas can be made absolute. It
					// holds whichever for-each path was visited last in the depth-first walk.
					if (binding.isForEachBinding()) {
						forEachExpr = binding.getFormula();
					}
					MyExpandedPath epath = otherSideAlias.toExpandedPath(formula);
					MyFormula otherFormula = resolveFormula(epath, namespace);
					String otherFormulaString = (otherFormula != null) ? otherFormula.getFormula() : null;
					binding.setFormula(otherFormulaString); //does replace
				}
				else if (exp instanceof StepExpr) {
					//transform relative xpaths into absolute xpath
					MyExpandedPath fullPath = otherSideAlias.appendExpandedPath(forEachExpr, formula);
					MyFormula otherFormula = resolveFormula(fullPath, namespace);
					String otherFormulaString = (otherFormula != null) ? otherFormula.getFormula() : null;
					binding.setFormula(otherFormulaString); //does replace
				}
				else {
					// Compound expressions keep their shape; only their location paths are
					// replaced.
					formula = replaceLocationPaths(formula, exp, namespace, otherSideAlias, replacedLpsAndVariables, variableFormulas);
					binding.setFormula(formula); //does replace
				}
			}
			ArrayList<Binding> childArray = binding.getChildArray();
			bindingStack.push(childArray);
		}
		return clonedBinding;
	}
	
	/**
	 * Converts the stored formula for a ping path and caches it by path. The type rebinding
	 * rewrite comes first, matching the one made in the clone, then prefix requalification, then
	 * varBasePath is replaced by contextPath. With "$v" and "/root/order", "$v/ns:id" becomes
	 * "/root/order/ns:id". Returns null when the path has no formula. The cache ignores namespace,
	 * so later calls get the first result.
	 */
	private MyFormula resolveFormula(MyExpandedPath path, INamespaceResolver namespace) {
		MyFormula myFormula = convertedFormulas.get(path);
		if (myFormula != null) {
			return myFormula;
		}
		myFormula = aliasMapping.getPingPathToFormulaMap().get(path);
		if (myFormula == null) {
			return null;
		}

		String formula = myFormula.getFormula();
		//there is a $name1 basepath to convert to contextpath
		if (aliasMapping.isType()) {
			formula = formula.replace(inputPathPrefix, replacementPath);
		}
		Expr exp = Parser.parse(formula);
		formula = qualifyNameTests(exp, namespace);

		formula = formula.replace(varBasePath, contextPath);

		String cntxt = myFormula.getContext();
        if (cntxt != null) {
			Expr cntxtExpr = Parser.parse(cntxt);
			cntxt = qualifyNameTests(cntxtExpr, namespace);
			cntxt = cntxt.replace(varBasePath, contextPath);
		}
		
		// Records whether the formula parsed as a single location path.
		boolean isLocationPathExpr = exp instanceof LocationPathExpr;
		MyFormula newFormula = new MyFormula(formula, cntxt, isLocationPathExpr);
		
		convertedFormulas.put(path, newFormula);
		return newFormula;
	}
	
	/*
	 * return a cloned root binding with qualified formulas whose variable base path is replaced
	 */
	public Binding convertFormulasInTree(INamespaceResolver namespace, String contextSiblingPath) {
		// Formulas are rebased on the given sibling path when one is supplied, otherwise on this
		// alias's own context path.
		if (contextSiblingPath == null) {
			contextSiblingPath = contextPath;
		}
		
		Binding rootBinding = getRootBinding();
		if (rootBinding == null) {
			return null;
		}
		// Works on a deep copy, so the stored root binding keeps its formulas.
		Binding clonedBinding = rootBinding.cloneDeep();
		MyStack bindingStack = new MyStack(clonedBinding);
		while (! bindingStack.isEmpty()) {
			Binding binding = (Binding) bindingStack.pop();
			if (binding.isDataComponent()) {
				DataComponentBinding dcb = (DataComponentBinding) binding;
				qualifyBindingName(dcb, namespace);
			}
			//convert expressions
			String formula = binding.getFormula();
			if (formula != null) {
				formula = qualifyFormula(formula, namespace);
				formula = formula.replace(varBasePath, contextSiblingPath);
				binding.setFormula(formula);
			}
			bindingStack.push(binding.getChildArray());
		}
		return clonedBinding;
	}

	/*
	 * converts from stylesheet namespace to mapper model namespace
	 * and adds prefixes to data component bindings avt names
	 */
	private void qualifyBindingName(DataComponentBinding dcb, INamespaceResolver namespace) {
		// The name is resolved with this alias's stylesheet prefixes, then mapped to the caller's
		// prefix for the same namespace. If the caller has none, one is added, preferring the
		// stylesheet's prefix.
		MyExpandedName enameElem = dcb.getDataComponentName(getStylesheetResolver());
		String namespaceURI = enameElem.getNamespaceURI();
		String newPrefix = namespace.getPrefixForNamespaceURI(namespaceURI);
		if (newPrefix == null) {
			//no prefix to be used add a new namespace prefix
			String defaultPrefix = getStylesheetResolver().getPrefixForNamespaceURI(enameElem.getNamespaceURI());
			newPrefix = namespace.getOrAddPrefixForNamespaceURI(enameElem.getNamespaceURI(), defaultPrefix);
		}
		// Literal bindings and unprefixed AVT names keep their names. A prefixed AVT name such as
		// "s:item" becomes "t:item" when namespace uses "t" for that URI.
		if (! dcb.isLiteral()) {
			String avtName = dcb.getAvtName();
			String oldPrefix = XmlUtils.getPrefix(avtName);
			if (oldPrefix != null) {
				String localName = XmlUtils.getLocalName(avtName);
				dcb.setAvtName(newPrefix+':'+localName);
			}
		}
	}

	private String qualifyFormula(String formula, INamespaceResolver namespace) {
		Expr exp = Parser.parse(formula);
		formula = qualifyNameTests(exp, namespace);
		return formula;
	}

	/*
	 * add prefix
	 */
	private String qualifyNameTests(Expr exp, INamespaceResolver namespace) {
		// Rewrites name tests in place and returns the re-serialised expression. Unprefixed names
		// are left alone, and a prefix is kept when both resolvers bind it to the same namespace.
		// Otherwise the caller's prefix for the stylesheet's namespace is used, or a new binding
		// is added that offers the original prefix.
		MyStack expstack = new MyStack(exp);
		while (! expstack.isEmpty()) {
			Expr nextExp = (Expr) expstack.pop();
			if (nextExp instanceof NameTestExpr) {
				String name = nextExp.getExprValue();
				String prefix = XmlUtils.getPrefix(name);
				String local = XmlUtils.getLocalName(name);
				if (prefix == null) {
					continue;
				}
				String actualNS = getStylesheetResolver().getNamespaceURIForPrefix(prefix);
				String expectedNS = namespace.getNamespaceURIForPrefix(prefix);
				//does prefix match expected namespace
				if (actualNS.equals(expectedNS)) {
					continue; //match
				}
				else {
					//prefix does not match expected namespace
					String expectedPrefix = namespace.getPrefixForNamespaceURI(actualNS);
					if (expectedPrefix != null) {
						((NameTestExpr) nextExp).setName(XmlUtils.getQualifiedName(expectedPrefix, local));
					}
					else {
						//expected namespace does not have a prefix, add new prefix/namespace
						String newPrefix = namespace.getOrAddPrefixForNamespaceURI(actualNS, prefix);
						((NameTestExpr) nextExp).setName(XmlUtils.getQualifiedName(newPrefix, local));
					}
				}
			}
			expstack.push(nextExp.getChildren());
		}
		return exp.toString();
	}


	private MyExpandedPath toExpandedPath(String path) {
		String[] paths = path.split("/");
		MyExpandedPath expPath = new MyExpandedPath();
		for (int i = 1; i < paths.length; ++i) { //skip initial empty string
			String subpath = paths[i];
			if (subpath.charAt(0) == '@') {
				subpath = subpath.substring(1);
			}
			MyExpandedName enameElem = XmlUtils.getExpandedName(subpath, getStylesheetResolver());
			expPath.append(enameElem);
		}
		return expPath;
	}

	/*
	 * append the relative formula steps to the expanded base path
	 */
	private MyExpandedPath appendExpandedPath(String base, String formula) {
		// Unlike toExpandedPath, every step of the relative formula is kept, since it has no
		// leading slash.
		MyExpandedPath expBase = toExpandedPath(base);
		String[] paths = formula.split("/");
		for (int i = 0; i < paths.length; ++i) {
			String subpath = paths[i];
			if (subpath.charAt(0) == '@') {
				subpath = subpath.substring(1);
			}
			MyExpandedName enameElem = XmlUtils.getExpandedName(subpath, getStylesheetResolver());
			expBase.append(enameElem);
		}
		return expBase;
	}

	/**
	 * Prefers the rebound clone's root, and falls back to the alias mapping's root when no
	 * rebinding took place or no root node was found.
	 */
	public Binding getRootBinding() {
		if (rootBinding != null) {
			return rootBinding;
		}
		else return (Binding)aliasMapping.getRootBinding();
	}
	
	public MyExpandedName getElementOrTypeOrMessageName() {
		return aliasMapping.getAlias().getElementTypeOrMessageName();
	}

	public String getAliasDisplayName() {
		return aliasMapping.getAliasDisplayName();
	}

	/**
	 * The clone is preferred because rebindStylesheet may have added prefixes to it.
	 */
	private INamespaceResolver getStylesheetResolver() {
		if (clonedStylesheet != null) {
			return clonedStylesheet;
		}
		else return aliasMapping.getStylesheet();
	}


	/**
	 * Simple means the mapping is a single value-of binding.
	 */
	public boolean isSimple() {
		return isOnlyOneValueOfBinding();
	}


	public boolean isOnlyOneValueOfBinding() {
		return aliasMapping.isOnlyOneValueOfBinding();
	}

	public boolean isCanBeOptimized() {
		// Dummy mappings always count as optimizable.
		if (isDummyMapping()) {
			return true;
		}
		return aliasMapping.isCanBeOptimized();
	}
	

	public boolean isCopyOf() {
		return aliasMapping.isCopyOf();
	}

	public IPing getPing() {
		return aliasMapping.getPing();
	}

	@Override
	public MyExpandedName getPingName() {
		return aliasMapping.getPingName();
	}

	public boolean isInputSide() {
		return aliasMapping.isInputSide();
	}

	public String getMappingLabel() {
		return aliasMapping.getMappingLabel();
	}

	public MyExpandedName getPingElementName() {
		return aliasMapping.getPingElementName();
	}


	public IElement getTargetDecl() {
		return aliasMapping.getTargetDecl();
	}

	public IPingAlias getAlias() {
		return aliasMapping.getAlias();
	}

	public ErrorLevel getErrorLevel() {
		// Dummy mappings are reported as warnings, whatever the alias mapping's level.
		if (isDummyMapping()) {
			return ErrorLevel.WARNING;
		}
		else return aliasMapping.getErrorLevel();
	}

	@Override
	public String toString() {
		// Uses the source node's name when there is one, otherwise the target node's, followed by
		// "->" and the ping name.
		String exp1 = sourceNode != null ? sourceNode.getExpandedName().getExpandedForm() : targetNode.getEName().getExpandedForm();
		String exp2 = getPingName().getExpandedForm();
		return (exp1+"->"+exp2);
	}
}
