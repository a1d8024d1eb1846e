/*
 * Turns mapper stylesheets that contain ping bindings, which pair a source and a target dictionary
 * alias mapping, into plain XSLT, and answers dictionary questions for the mapper UI.
 * collectInputPings and collectOutputPings look up alias mappings for source and target tree
 * nodes, give duplicate ping names indexed display names, and keep the output-side ones in
 * aliasMappings for tooltips and usage recording. doPingConvert builds either one single-root
 * stylesheet or a combo-root pair, then loads the result into a private MapperModel through
 * setXslt and applies selected fixer changes to it. getTargetForBinding,
 * getPingBindingFixerChangeList and the error checks all use that private model, so doPingConvert
 * (or a method that calls it) must run before them. buildXsltAliasMappings separately produces a
 * pair of stylesheets that translate between an alias param and a concept form of the output tree.
 */
package com.tibco.xml.mappermodel.ping;

import com.tibco.xml.dictionaryapi.DictionaryFactory;
import com.tibco.xml.dictionaryapi.IAliasMapping;
import com.tibco.xml.dictionaryapi.IPingMeta;
import com.tibco.xml.dictionaryapi.IPingUser;
import com.tibco.xml.dictionaryapi.PingConstants;
import com.tibco.xml.mappermodel.leftside.PingTreeNode;
import com.tibco.xml.mappermodel.leftside.SourceTreeNode;
import com.tibco.xml.mappermodel.leftside.VariableDefinitionTreeNode;
import com.tibco.xml.mappermodel.primary.formula.MapperBindingFixer;
import com.tibco.xml.mappermodel.primary.formula.MapperModel;
import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.VocalRuntimeException;
import com.tibco.xml.xmodel.XmlUtils;
import com.tibco.xml.xmodel.XsltHelper;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.CopyOfBinding;
import com.tibco.xml.xmodel.bind.DataComponentBinding;
import com.tibco.xml.xmodel.bind.ElementBinding;
import com.tibco.xml.xmodel.bind.FormulaCache;
import com.tibco.xml.xmodel.bind.ParamBinding;
import com.tibco.xml.xmodel.bind.ParentNamespaceResolver;
import com.tibco.xml.xmodel.bind.PingBinding;
import com.tibco.xml.xmodel.bind.PingValueOfBinding;
import com.tibco.xml.xmodel.bind.SetVariableBinding;
import com.tibco.xml.xmodel.bind.StylesheetBinding;
import com.tibco.xml.xmodel.bind.TemplateBinding;
import com.tibco.xml.xmodel.bind.TemplateReport;
import com.tibco.xml.xmodel.bind.TemplateReportArguments;
import com.tibco.xml.xmodel.bind.TemplateReportSupport;
import com.tibco.xml.xmodel.bind.ValueOfBinding;
import com.tibco.xml.xmodel.bind.fix.BindingFixerChange;
import com.tibco.xml.xmodel.bind.fix.BindingFixerChangeList;
import com.tibco.xml.xmodel.bind.fix.ValueRequiredBindingFixerChange;
import com.tibco.xml.xmodel.bind.virt.MarkerBinding;
import com.tibco.xml.xmodel.mmodel.IAliasMappingPlus;
import com.tibco.xml.xmodel.mmodel.IGMapperModelInputOutput;
import com.tibco.xml.xmodel.mmodel.IPingMapperModelInput;
import com.tibco.xml.xmodel.mmodel.VariableBindingKindImpl;
import com.tibco.xml.xmodel.schema.IElement;
import com.tibco.xml.xmodel.schema.IParticleTerm;
import com.tibco.xml.xmodel.schema.MessagePartName;
import com.tibco.xml.xmodel.schema.MyComboRoot;
import com.tibco.xml.xmodel.schema.MyElement;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.schema.MyExpandedPath;
import com.tibco.xml.xmodel.schema.MySmallMap;
import com.tibco.xml.xmodel.schema.MyStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PingSupport implements PingConstants{

    /**
     * Read once when the class loads; only the exact property value "true" turns on indented
     * serialization for every stylesheet produced here.
     */
    private static final boolean indentOutput = 
        System.getProperty("com.tibco.xml.mapper.ping.indent","false").equals("true");

    /**
     * Null until setXslt first runs; after that the same model is reused and only its input is
     * reset.
     */
    private MapperModel mapperModel;
    private IGMapperModelInputOutput modelInputOutput;
    /**
     * Kept as a field so that the anonymous delegate created in setXslt always hands the model the
     * most recently set stylesheet text.
     */
    String xslt;

    /**
     * May be null when DictionaryFactory supplies no dictionary; every public lookup checks this
     * first.
     */
    private IPingMeta dictionary;
    private IPingMapperModelInput mapperInput;

    /**
     * Output-side mappings found by collectOutputPings, keyed by ping name or, for duplicates, by
     * an indexed name such as "Amount.2"; cleared only when collectOutputPings is called with
     * clearFirst set.
     */
    private HashMap<MyExpandedName, AliasMappingPlus> aliasMappings = 
        new HashMap<MyExpandedName, AliasMappingPlus>();

    /**
     * Scratch list reused for every dictionary query; it is cleared before each query so results
     * from a previous node never leak into the next.
     */
    private ArrayList<IAliasMapping> mappingBuffer = new ArrayList<IAliasMapping>(2);
    //for avoiding recalculation of parent paths in formula
    private FormulaCache formulaCache = new FormulaCache();

    /**
     * Fetches the dictionary once at construction, so a dictionary installed later is not seen by
     * this instance.
     */
    public PingSupport(IPingMapperModelInput mapperInput) {
        dictionary = DictionaryFactory.getDictionary();
        this.mapperInput = mapperInput;
    }
    
    public boolean hasDictionary() {
        if (dictionary != null)
            return true;
        return false;
    }
    
    /**
     * Also reports empty when there is no dictionary at all, so callers can use this one check for
     * both cases.
     */
    public boolean isDictionaryEmpty() {
        if (dictionary != null && !dictionary.isEmpty()) 
            return false;
        
        return true;
    }
    
    //Adds entries to the dictionary based on ones used in the mapping
    public void addToUsedByMapsInDictionary(Object userObject) 
    {
        // The argument must be an IPingUser, otherwise the cast throws ClassCastException.
        IPingUser user = (IPingUser)userObject;

        //first for the ones present in the mapping
        SourceTreeNode[] roots = getSourceTreeNodes();
        // Only the direct children of each source root are checked for ping nodes; deeper nodes
        // are not visited here.
        for (int j = 0; j < roots.length; j++)
        {
        	SourceTreeNode root = roots[j];
        	SourceTreeNode[] children = root.getChildArray();
        	for (int i = 0; i < children.length; i++) {
        		SourceTreeNode child = children[i];
        		
        		if (child.isPingNode()) {
        			PingTreeNode node = (PingTreeNode)child;
        			AliasMappingPlus m = node.getAliasMappingPlus();
        			m.addToUsedByMap(dictionary, user);
        		}
        	}
        }

        //now for the output side mappings
        for (AliasMappingPlus mapping : aliasMappings.values()) {
            // Records usage for every output-side mapping currently held, whether or not it was
            // marked used during conversion.
            mapping.addToUsedByMap(dictionary, user);
        }
    }
    
    /**
     * Assumes the input's model is a MapperModel; the cast fails for any other implementation.
     */
    private SourceTreeNode [] getSourceTreeNodes() {
    	MapperModel model = (MapperModel) mapperInput.getMapperModel();
    	SourceTreeNode [] roots = model.getSourceRootChildren();
    	return roots;
    }
    
    //get tool tip text for a mapping
    public String getToolTip(IAliasMappingPlus mapping, boolean forMapScreen) {
        // Returns null rather than an empty string when there is no mapping, so callers can tell
        // "no tooltip" apart.
        if (mapping == null) 
            return null;
        
        MyExpandedName pingName = mapping.getPingName();
        StringBuilder buffer = new StringBuilder();
        
        // On the map screen the mapping's own display name starts the text; elsewhere the matching
        // source ping node's display name is used, and nothing is added when no source node
        // matches.
        if (forMapScreen) {
            buffer.append(((AliasMappingPlus)mapping).getAliasDisplayName());
        }
        else {
            String name = findDisplayName(pingName);
            if (name != null) {
                buffer.append(name);
            }
        }
      
      // Looks up the output side by the plain ping name, so only the mapping stored under that
      // exact key is shown. For example, a source named "Customer" with an output mapping
      // displayed as "CustomerOut" gives "Customer -> CustomerOut", and an output mapping alone
      // gives just "CustomerOut".
      AliasMappingPlus aliasMapping = aliasMappings.get(pingName);
      if (aliasMapping != null) {
       if (buffer.length() > 0) {
         buffer.append(" -> ");
       }
         
         buffer.append(aliasMapping.getAliasDisplayName());
      }
        
        return buffer.toString();
    }
    
   
    //display name of the source side ping node with the given ping name
    private String findDisplayName(MyExpandedName pingName) {
    	// Scans the direct children of the source roots and returns the display name of the first
    	// ping node whose ping name equals the given one, or null when none matches.
    	SourceTreeNode [] roots = getSourceTreeNodes();
    	for (int j = 0; j < roots.length; j++)
        {
        	SourceTreeNode root = roots[j];
        	SourceTreeNode[] children = root.getChildArray();
        	for (int i = 0; i < children.length; i++) {
        		SourceTreeNode child = children[i];
        		
        		if (child.isPingNode()) {
        			PingTreeNode node = (PingTreeNode)child;
        			AliasMappingPlus m = node.getAliasMappingPlus();
        			if (m.getPingName().equals(pingName))
        				return m.getAliasDisplayName();
        		}
        	}
        }

        return null;
    }
    
    /**
     * Returns two serialized stylesheets: element 0 is built with a param named alias and rewrites
     * the output tree's source paths to the alias expression, element 1 is built with a param
     * named concept and rewrites the same tree's formulas to absolute paths under that param. The
     * namespace resolver comes from a copy of the input stylesheet that keeps its params and
     * template, so qualified names match the original document.
     */
    public String[] buildXsltAliasMappings(SourceTreeNode sourceRoot, TargetNode outputRoot, String namespace, String prefix, 
            String rootName, boolean singleRoot) 
    {
        StylesheetBinding xsl = XsltHelper.parseStylesheet(mapperInput.getXSLT(), true);
        INamespaceResolver nr = ParentNamespaceResolver.createNamespaceResolver(createStylesheetCopy(xsl, null, null));

        final String aliasParam;
        String xpathPrefix;
        // For a variable root the alias expression goes down to the variable's qualified name, for
        // example "$alias/ns:order"; for any other root the parent's XPath is the prefix to
        // replace and the alias is just "$alias".
        if (sourceRoot.isVariableNode()) {
            String expr = sourceRoot.getXPath(nr);
            xpathPrefix = expr;
            String toRemove = XmlUtils.getQualifiedName(sourceRoot.getExpandedName(), nr);
            aliasParam = "$alias" + '/' + toRemove;
        }
        else {
            SourceTreeNode parent = sourceRoot.getParent();
            String expr = parent.getXPath(nr);
            xpathPrefix = expr;
            aliasParam = "$alias";            
        }
                
        // Fetched here for the multi-root branch; the single-root branch fetches its own copy
        // inside buildAliasStylesheets.
        Binding bindingTree = outputRoot.getNormalizedBinding();

        // Reuses a prefix already bound to the namespace in the resolver or binds the given one,
        // so the prefix written into formulas below agrees with the resolver.
        if (namespace != null) {
        	prefix = nr.getOrAddPrefixForNamespaceURI(namespace, prefix);
        }
        
        // buildAliasStylesheets receives neither namespace nor rootName, so those arguments have
        // no effect on the result in this branch.
        if (singleRoot) {
            return buildAliasStylesheets(outputRoot, xsl, xpathPrefix, aliasParam);
        }
        
        // The alias-to-concept side keeps the data component structure, but its components are
        // renamed and its source prefix is replaced by the alias expression.
        StylesheetBinding leftSide = createStylesheetCopy(xsl, "alias", "concept");
        TemplateBinding templateNode = XsltHelper.findTemplateNode(leftSide);
        // A deep clone is added so the output model's own binding tree is left untouched.
        templateNode.addChild(bindingTree.cloneDeep());

        if (namespace != null) {
        	leftSide.addNamespaceDeclaration(prefix,namespace);
        }
        renameDataComponents(leftSide, namespace, rootName, xpathPrefix, aliasParam);
        
        // The reverse side gets its own fresh clone, because the left side's tree has already been
        // renamed and rewritten in place.
        StylesheetBinding rightSide = createStylesheetCopy(xsl, "concept", "alias");
        templateNode = XsltHelper.findTemplateNode(rightSide);
        bindingTree = outputRoot.getNormalizedBinding();

        bindingTree = bindingTree.cloneDeep();
        templateNode.addChild(bindingTree);
        if (namespace != null) {
        	rightSide.addNamespaceDeclaration(prefix,namespace);
        }
        
        // Every formula in this tree is replaced by an absolute path under the first param of
        // rightSide, rooted at the given prefix and rootName.
        qualifyFormulas(XsltHelper.findRootNode(templateNode), null, firstParamName(rightSide), prefix, rootName);

        return new String[] { leftSide.serializeWithIndentOption(indentOutput), rightSide.serializeWithIndentOption(indentOutput) }; 
    }
    
    //called from above
    private static String[] buildAliasStylesheets(TargetNode outputRoot, StylesheetBinding xsl, String oldNs, String newNs) {
        // Single-root variant: the left side is the output tree with its source prefix textually
        // replaced, and the right side is a single xsl:copy-of of the whole root.
        StylesheetBinding leftSide = createStylesheetCopy(xsl, "alias", "concept");            	
    	Binding node = outputRoot.getNormalizedBinding().cloneDeep();
        XsltHelper.findTemplateNode(leftSide).addChild(node);

        //the source path prefix in the formulas is replaced by the alias expression
        MyStack stack = new MyStack(node);
        // Pop-then-push over the child arrays visits every node of the cloned tree exactly once;
        // the order does not matter because each formula is rewritten on its own.
        while (!stack.isEmpty()) {
            Binding binding = (Binding)stack.pop();
            String formula = binding.getFormula();
            if (formula != null) {
                // String.replace swaps every occurrence of the text, for example "$in/a/b" becomes
                // "$alias/a/b" when the prefix is "$in" and the alias is "$alias".
                formula = formula.replace(oldNs, newNs);
                binding.setFormula(formula);
            }
            stack.push(binding.getChildArray());
        }
        
        // The right side has no copy of the output tree, only the copy-of added below.
        StylesheetBinding rightSide = createStylesheetCopy(xsl, "concept", "alias");
        TemplateBinding right = XsltHelper.findTemplateNode(rightSide);

        //replace the body with xsl:copy-of <aliasVar/exprForName> (e.g. xsl:copy-of $alias/ns:foo
        String nameString = XmlUtils.getQualifiedName(outputRoot.getEName(), right);
        // The variable is the first param in rightSide, and the output root name is qualified with
        // prefixes resolved against the right side's template.
        String aliasVar = firstParamName(rightSide);
        String stylesheetExpr =  '$' + aliasVar + '/' + nameString;
        right.addChild(new CopyOfBinding(null, stylesheetExpr, rightSide.getVersion()));

        return new String[] { leftSide.serializeWithIndentOption(indentOutput), rightSide.serializeWithIndentOption(indentOutput) }; 
    }
    
    //called from above
    private static void qualifyFormulas(Binding parent, MyExpandedPath parentMyExpandedPath, String var, String ns, String docRootName) {
        // The path is built by extending the parent's path, so it holds the chain of names from
        // the tree root down to this binding.
        MyExpandedPath path = 
            parentMyExpandedPath == null ? new MyExpandedPath(parent) : parentMyExpandedPath.getChildPath(parent);
        MyExpandedPath pathParentForThen = null;
        // For an if binding the formula is computed from the path through its first child, the
        // then branch, while its children receive the if's own path; the then child therefore
        // rebuilds the same path and both get identical formulas.
        if (parent.isIfBinding()) {
            pathParentForThen = path;
            Binding thenBinding = parent.getChild(0);
            path = path.getChildPath(thenBinding);
        }
        
        //fix the formula if necessary
        String formula = parent.getFormula();
        // Only whether a formula exists matters: its old text is discarded and replaced by a path
        // built from the tree position.
        if (formula != null) {
            StringBuilder buf = new StringBuilder();
            buf.append('$').append(var);
            // The first name in the path is always replaced by docRootName, so the output root's
            // real name never appears in the rewritten formula.
            boolean addRoot = true;
            for (Iterator it = path.iterator(); it.hasNext();) {
                MyExpandedName qName = (MyExpandedName)it.next();
                if (addRoot) {
                    buf.append('/');
                    if (ns != null) {
                        buf.append(ns).append(':');
                    }
                    buf.append(docRootName);
                    addRoot = false;
                }
                else {
                    buf.append('/');
                    // The leaf is detected by reference identity with the path's leaf name, not by
                    // equals.
                    boolean isLeaf = (qName == path.getLeafName());
                    // Attribute leaves get "@" and receive the prefix only when the attribute
                    // itself has a namespace. For example, var "concept", prefix "p", root "Doc"
                    // and path Order, Item, @id (no namespace) give "$concept/p:Doc/p:Item/@id".
                    if (isLeaf && path.isAttr()) {
                        buf.append('@');                        
                        // Elements, unlike attributes, always get the prefix whenever one is
                        // supplied.
                        if (qName.getNamespaceURI() != null && ns != null) {
                            buf.append(ns).append(':');
                        }
                        buf.append(qName.getLocalName());
                    }
                    else {
                        if (ns != null) {
                            buf.append(ns).append(':');
                        }
                        buf.append(qName.getLocalName());
                    }
                }
            }
            parent.setFormula(buf.toString());
        }
            
        MyExpandedPath pathToPass;
        // Passing the if's own path keeps the then child from adding its name twice when it
        // extends the path itself.
        if (parent.isIfBinding()) {
            pathToPass = pathParentForThen;
        }
        else {
            pathToPass = path;
        }
        for (Binding binding : parent.getChildArray()) {
            qualifyFormulas(binding, pathToPass, var, ns, docRootName);
        }
    }
    
    //renames data components when converting a model with multiple roots to one root
    private static void renameDataComponents(StylesheetBinding xsl, String namespace, String name, 
            String oldString, String newString) 
    {
        // The first data component reached takes the caller's namespace and name; because the
        // start node is pushed first and popped first, that is the root when the root is a data
        // component.
        boolean first = true;
        // Depth-first walk over the whole tree from the stylesheet's root node; each binding is
        // renamed and has its formula rewritten independently.
        Binding parent = (Binding)XsltHelper.findRootNode2(xsl);
        MyStack stack = new MyStack(parent);
        while(!stack.isEmpty()) {
            Binding binding = (Binding)stack.pop();
            if (binding.isDataComponent()) {
                MyExpandedName qName;
                MyExpandedName oldQName = binding.getDataComponentName(xsl);                
                // The old name is read before setName changes it, since the branches below build
                // new names from it.
                if (first) {
                    //use user specified name for 1st node
                    qName = MyExpandedName.makeName(namespace, name);
                    first = false;
                }
                else if (binding instanceof ElementBinding) {
                    //for elements use the specified namespace
                    qName = MyExpandedName.makeName(namespace, oldQName.getLocalName());
                }
                else {
                    //for non-elements we add the specified namespace if the old var was namespaced
                    String newNS = oldQName.getNamespaceURI() != null ? namespace : null;
                    // For example, with namespace "urn:x" and name "Root": the first element Order
                    // becomes {urn:x}Root, a later element Item becomes {urn:x}Item, and an
                    // un-namespaced attribute id stays id.
                    qName = MyExpandedName.makeName(newNS, oldQName.getLocalName());
                }
                
                ((DataComponentBinding)binding).setName(qName);
            }

            // Formulas get the same textual prefix replacement used in buildAliasStylesheets, so
            // paths point at the alias expression.
            String formula = binding.getFormula();
            if (formula != null) {
                formula = formula.replace(oldString, newString);
                binding.setFormula(formula);
            }            
            stack.push(binding.getChildArray());
        }
    }
    
    /**
     * Holds the extra source root declaration built by buildComboRoot; it is reset to null by the
     * single-root path and by collectInputPings, and ComboRootInputDelegate adds a __comboVar
     * source only while it is non-null.
     */
    public IElement getComboRootDecl() {
        return comboRootDecl;
    }
        
    //combo root declaration built for multi-root output
    private MyElement comboRootDecl;

    /**
     * Returns the two stylesheets from buildPingOutput after loading element 1 into the private
     * model, so fixer analysis runs on the stylesheet that reads the converted data.
     */
    public String[] doPingConvert(StylesheetBinding xsl) {
        String[] sides = buildPingOutput(xsl);
        setXslt(sides[1]);
        
        //validate the fix the binding trees after our processing
        if (applyFixerChanges(sides)) {
            // A second pass runs only when the first one applied changes, so it can catch issues
            // that the first round of fixes exposed; elements of sides may be replaced by the
            // model's regenerated XSLT.
            applyFixerChanges(sides);
        }
                
        return sides;
    }

    /**
     * First scans the template's top-level ping bindings to decide between single-root and
     * combo-root output, then builds the chosen form.
     */
    private String[] buildPingOutput(StylesheetBinding xsl) {              
        try {
            TemplateBinding template = XsltHelper.findTemplateNode(xsl);        
            boolean singleRootOutput = true;
            
            //determine type of output document
            ArrayList<AliasMappingPlus> targetArray = new ArrayList<AliasMappingPlus>();
            // Only direct children of the template are inspected; ping bindings nested deeper are
            // not considered.
            for (Binding b : template.getChildArray()) {
                if (b instanceof PingBinding) {
                    PingBinding pingBinding = (PingBinding)b;
                    AliasMappingPlus target = getTargetMapping(pingBinding);

                    if (target == null) {
                        continue;
                    }
                    
                    // Mappings that take part are flagged as used before any output is built.
                    target.setUsed(true);
                    targetArray.add(target);
                    
                    AliasMappingPlus source = getSourceMapping(pingBinding);

                    if (source != null) {
                        source.setUsed(true);
                        // A single optimizable pair stays single-root; the output switches to
                        // combo-root as soon as one non-copy-of pair has a side that cannot be
                        // optimized. Copy-of targets never force combo-root.
                        if (!target.isCopyOf()) { 
                            if (!target.isCanBeOptimized() || !source.isCanBeOptimized()) {
                                singleRootOutput = false;
                            }
                        }
                    }
                    else {
                        if (target.isOnlyOneValueOfBinding()) {
                        }                       
                    }
                }
            }

            
            String singleRootOutputXsl = "";

            // Starts from a copy with the original params and an empty clone of the template,
            // which both branches then fill.
            StylesheetBinding singleRootStylesheet = createStylesheetCopy(xsl, null, null);
            // In single-root mode, element 1 is the same String object as element 0, which
            // applyFixerChanges relies on to keep both in step.
            if (singleRootOutput) {
                comboRootDecl = null;
                addPingBindings(singleRootStylesheet, template);
            }
            else {
                // Combo mode: element 0 wraps the unoptimized converted data in a comboRoot
                // element, and element 1 (pong2) reads it back through the __comboVar param.
                buildComboRoot(singleRootStylesheet, template);
                StylesheetBinding pong2 = (StylesheetBinding)xsl.cloneShallow();
                addComboVarParam(pong2, xsl);
                singleRootOutputXsl = pong2.serializeWithIndentOption(indentOutput);
            }            

            String[] bothSidesXslt = new String[2];
            bothSidesXslt[0] = singleRootStylesheet.serializeWithIndentOption(indentOutput); 
            // An empty string marks the single-root case, in which both sides share the same
            // serialized stylesheet.
            bothSidesXslt[1] = singleRootOutputXsl.length() == 0 ? bothSidesXslt[0] : singleRootOutputXsl;
            
            return bothSidesXslt;
        }
        catch (Exception ex) {
            // Failures are passed to VocalRuntimeException.handleException; if that returns
            // normally, the method returns null.
            VocalRuntimeException.handleException(ex);
        }
        return null;
    }
    
    //create the stylesheet and template with the right name
    private static StylesheetBinding createStylesheetCopy(StylesheetBinding xsl, String paramName, String templateMatch) {
        // The shallow clone is filled here with params and an empty template that callers
        // populate; the coercion list is always copied from the original.
        StylesheetBinding stylesheet = (StylesheetBinding)xsl.cloneShallow();
        // A null param name keeps every param of the original; otherwise a single new param with
        // that name is added.
        if (paramName == null) {
            copyParamBindings(xsl, stylesheet);
        }
        else {
            stylesheet.addChild(new ParamBinding(null, paramName, stylesheet.getVersion()));
        }
        // A null template label reuses a childless clone of the original template; otherwise a new
        // template is built from the given label and "/".
        if (templateMatch == null) {
            TemplateBinding xslTemplateNode = XsltHelper.findTemplateNode(xsl);
            stylesheet.addChild((TemplateBinding)xslTemplateNode.cloneShallow());
        }
        else {
            stylesheet.addChild(new TemplateBinding(null, templateMatch, "/", stylesheet.getVersion()));
        }
        stylesheet.copyCoercionList(xsl);
        return stylesheet;
    }
            
    
    //Returns a list of ping aliases that refer to the specified node or its descendants
    public ArrayList<AliasMappingPlus> getApplicableInputPings(VariableDefinitionTreeNode srcNode) {
        // Returns null both when there is no usable dictionary and when no mapping is found.
        if (dictionary == null || dictionary.isEmpty())
            return null;

        try {
            // The read lock is held for the whole tree walk and is released in finally even if the
            // walk throws.
            dictionary.readLock();
            return collectInputPings(srcNode);
        }
        finally {
            dictionary.readUnlock();
        }
    }


    /**
     * Collects, in depth-first order, new source-side mappings for every element or variable node
     * under the start node, giving duplicate ping names indexed display names.
     */
    private ArrayList<AliasMappingPlus> collectInputPings(VariableDefinitionTreeNode startNode) {
        ArrayList<AliasMappingPlus> pingMappings = null;

        // Resets the combo root, so a later model input built from a delegate sees no __comboVar
        // source until buildComboRoot runs again.
        comboRootDecl = null;

        MyStack stack = new MyStack();
        INamespaceResolver nr = mapperInput.getMapperModel().getNamespaceResolver();

        //skip document node, but handle all other variable defs
        HashMap<MyExpandedName, AliasMappingPlus> names = null;
        // A document-bound start node is not looked up itself; only its children and their
        // descendants are.
        if (startNode.isBoundToDocument()) {
            stack.push(startNode.getChildArray());
        }
        else {
            stack.push(startNode);
        }

        while (!stack.isEmpty()) {
            SourceTreeNode srcNode = (SourceTreeNode)stack.pop();
            // A recursive node and its whole subtree are skipped, because continue comes before
            // its children are pushed, which keeps the walk finite.
            if (srcNode.isRecursiveNode()) { 
                continue; 
            }
            
            // Only element and variable nodes are looked up, but children of every node are still
            // walked.
            if (srcNode.isElementNode() || srcNode.isVariableNode()) {
                MyExpandedName globalQName = srcNode.getExpandedName();
                MyExpandedName typeName = srcNode.getTypeNameInSchema();
                MessagePartName partName = srcNode.getMessagePartName();
                mappingBuffer.clear();
                // The final true selects the source-side lookup; collectOutputPings passes false
                // for the target side.
                dictionary.getMappingsForElementAndTypeAndMessage(mappingBuffer, globalQName, typeName, partName, true);
                int sz = mappingBuffer.size();
                if (sz > 0) {
                    Iterator it = mappingBuffer.iterator();
                    while (it.hasNext()) {
                        IAliasMapping m = (IAliasMapping)it.next();
                        AliasMappingPlus pingMapping = new AliasMappingPlus(srcNode, m, globalQName, formulaCache, nr);
                        MyExpandedName pingName = pingMapping.getPingName();
                        
                        //duplicate ping names get indexed display names
                        AliasMappingPlus existing = names != null ? names.get(pingName) : null;
                        
                        // temp holds the key the new mapping is stored under: the plain ping name,
                        // or its first free indexed form.
                        MyExpandedName temp = pingName;
                        // On a duplicate, the mapping stored under the plain name is renamed with
                        // ".1" and the new one takes the first free index from 2. For three
                        // "Amount" mappings the display names end up Amount.1, Amount.2 and
                        // Amount.3.
                        if (existing != null) {
                            String localName = indexedName(pingName.getLocalName(), 1);
                            existing.setDisplayName(MyExpandedName.makeName(pingName.getNamespaceURI(), localName));
                            // Searching starts at 2 because index 1 is reserved for the first
                            // mapping found.
                            int i=2;
                            while (existing != null) {
                                localName = indexedName(pingName.getLocalName(), i++);
                                temp = MyExpandedName.makeName(pingName.getNamespaceURI(), localName);
                                existing = names.get(temp);
                            }                                                        
                            pingMapping.setDisplayName(temp);
                        }
                        
                        if (pingMappings == null) {
                            pingMappings = new ArrayList<AliasMappingPlus>();
                        }
                        pingMappings.add(pingMapping);

                        if (names == null) {
                            names = new HashMap<MyExpandedName, AliasMappingPlus>();
                        }
                        // The first mapping for a name is stored under the plain name, which is
                        // the key later duplicates are checked against.
                        names.put(temp, pingMapping);
                    }
                }
            }

            // Children of every non-recursive node are pushed, including nodes that had no
            // mappings.
            stack.push(srcNode.getChildArray());
        }
        return pingMappings;
    }
       
    /**
     * Appends results to the caller's list; the clear flag empties only aliasMappings, never
     * mappingsToPopulate.
     */
    public void getApplicableOutputPings(TargetNode startNode, 
            ArrayList<AliasMappingPlus> mappingsToPopulate, boolean clear) {
        if (dictionary == null || dictionary.isEmpty())
            return;

        try {
            dictionary.readLock();
            collectOutputPings(startNode, mappingsToPopulate, clear);
        }
        finally {
            dictionary.readUnlock();
        }
    }
    
    /**
     * Walks the output tree recursively, creating a mapping for each element or element/attribute
     * marker that the dictionary knows, and stores it both in the caller's list and in
     * aliasMappings.
     */
    private void collectOutputPings(TargetNode treeNode, ArrayList<AliasMappingPlus> mappingsToPopulate, boolean clearFirst) {
        // Only the outermost call clears, because the recursion passes false, so duplicates are
        // detected across the whole tree.
        if (clearFirst) {
            aliasMappings.clear();
        }
        
        Binding binding = treeNode.getBinding();

        //looking for elements in the model that match names/types in the dictionary
        if (binding.isPingStuff()) {
            // Ping bindings and their whole subtrees are left out of the lookup.
            return;
        }
        // Marker bindings for elements or attributes stand in for outputs that have no real
        // element binding yet, so they are looked up too.
        boolean isValueOfElement = (binding instanceof MarkerBinding && ((MarkerBinding)binding).isForElementOrAttr());
        if (binding instanceof ElementBinding || isValueOfElement) {
            MyExpandedName globalQName = binding.getEName();
            MyExpandedName typeName = treeNode.getTypeNameInSchema();
            MessagePartName partName = treeNode.getMessagePartName();
            mappingBuffer.clear();
            // The binding's own name is used for the lookup, with false selecting the target side.
            dictionary.getMappingsForElementAndTypeAndMessage(mappingBuffer, globalQName, typeName, partName, false);
            Iterator it = mappingBuffer.iterator();
            while (it.hasNext()) {
                IAliasMapping m = (IAliasMapping)it.next();
                AliasMappingPlus pingMapping = new AliasMappingPlus(treeNode, m, binding.getParentPath(), globalQName, formulaCache);
                MyExpandedName pingName = pingMapping.getPingName();
                MyExpandedName temp = pingMapping.getPingName();
                // Duplicates are indexed the same way as on the input side: the first mapping
                // becomes name.1 and the new one takes the first free index from 2.
                AliasMappingPlus existing = aliasMappings.get(temp);
                if (existing != null) {
                    String localName = indexedName(pingName.getLocalName(), 1);
                    //note: for duplicates we want to have displayname set to the first one found in the model
                    existing.setDisplayName(MyExpandedName.makeName(pingName.getNamespaceURI(), localName));
                    int i=2;
                    while (existing != null) {
                        localName = indexedName(pingName.getLocalName(), i++);
                        temp = MyExpandedName.makeName(temp.getNamespaceURI(), localName);
                        existing = aliasMappings.get(temp);
                    }                                                        
                    pingMapping.setDisplayName(temp);
                }
                // Every mapping is added to both collections, the map key being the possibly
                // indexed name.
                mappingsToPopulate.add(pingMapping);
                aliasMappings.put(temp, pingMapping);
            }
        }
        
        // Children are visited after the node itself, so mappings are listed in document order.
        for (TargetNode child : treeNode.getChildArray()) {
            collectOutputPings(child, mappingsToPopulate, false);
        }
    }
    
    //called when adding duplicates to the list
    private String indexedName (String localName, int index) {
        // Joins the name and index with a dot, for example "Amount" and 2 give "Amount.2".
        StringBuilder buffer = new StringBuilder(localName);
        buffer.append('.');
        buffer.append(index);        
        return buffer.toString();
    }
    
    
        
    /**
     * Builds the single-root output: non-ping content is copied first, then each ping binding is
     * expanded into ordinary bindings under the new template.
     */
    private void addPingBindings(StylesheetBinding xsl, TemplateBinding template) {
        TemplateBinding root = XsltHelper.findTemplateNode(xsl);
        INamespaceResolver nr = ParentNamespaceResolver.createNamespaceResolver(xsl);

        // An empty template leaves the output template empty.
        if (template.getChildCount() == 0) return;

        Binding top = template.getChild(0);
        // Only the first child is copied as non-ping content; ping value-of bindings inside it get
        // their resolved formulas.
        if (!(top instanceof PingBinding)) {
            top = cloneWithResolvedValues(top, nr);
            root.addChild(top);
        }
        
        // Each ping binding is assumed to be a PingBinding once isPingStuff is true, so the casts
        // below depend on that.
        for (Binding binding : template.getChildArray()) {
            if (!binding.isPingStuff()) 
                continue;
            
            PingBinding pingBinding = (PingBinding)binding;

            PingBinding pb = (PingBinding)binding;
            AliasMappingPlus pingMappingSource = getSourceMapping(pb);
            AliasMappingPlus pingMappingTarget = getTargetMapping(pb);

            // Without a target mapping there is nowhere to place the data, so the ping binding is
            // dropped.
            if (pingMappingTarget == null)
                continue;
            
            // With no source mapping, the target tree is inserted with the ping's own value-of
            // formula instead of a converted tree.
            if (pingMappingSource == null) {
                applyValueOfFormula(pingBinding, pingMappingTarget, root);
                continue;
            }
           
            // A copy-of target takes the source's converted tree as a whole at the target's output
            // path.
            if (pingMappingTarget.isCopyOf()) {
                Binding copyOfDecl = pingMappingSource.convertFormulasInTree(nr, null);
                if (copyOfDecl != null) {
                	insertAtPath(root, copyOfDecl, pingMappingTarget.getOutputSideActualPath());
                }
            }
            else {
                // All other pairs go through addConvertedMapping, which also adds any helper
                // xsl:variables.
                addConvertedMapping(root, pingMappingSource, pingMappingTarget, nr);
            }                
        }
    }
    
    //handle case where the source side of the mapping has no dictionary mapping
    //find target binding and replace formula of first valueOf with the source formula
    private void applyValueOfFormula(PingBinding pb, AliasMappingPlus pingMappingTarget, TemplateBinding root) {
        //get source value of formula
        String formula = pb.getChild(0).getFormula();
        
        //get target binding        
        Binding bindingTree = pingMappingTarget.getRootBinding();
        // The formula from the ping's first child is read before this check, so that child must
        // exist even when nothing is inserted.
        if (bindingTree == null) {
            return;
        }
        // A deep clone keeps the mapping's stored tree unchanged for later conversions.
        bindingTree = bindingTree.cloneDeep();
        
        // The tree is placed first, and then the first value-of found in pop order gets the
        // formula.
        insertAtPath(root, bindingTree, pingMappingTarget.getOutputSideActualPath());
        
        //find valueOf binding
        MyStack stack = new MyStack(bindingTree);
        // Only the first ValueOfBinding popped is updated; the method returns right after it.
        while (!stack.isEmpty()) {
            Binding binding = (Binding)stack.pop();
            if (binding instanceof ValueOfBinding) {
                //replace formula with source value
                binding.setFormula(formula);
                return;
            }            
            stack.push(binding.getChildArray());
        }
    }
    
    
    /**
     * Converts the source mapping's tree to the target's shape and places it at the target's
     * output path, together with any xsl:variable bindings the converted formulas need.
     */
    private void addConvertedMapping(
            Binding root, 
            AliasMappingPlus pingMappingSource, 
            AliasMappingPlus pingMappingTarget,
            INamespaceResolver nr) 
    {
        // Dummy mappings on either side produce no output.
        if (pingMappingSource.isDummyMapping() || pingMappingTarget.isDummyMapping())
            return;

        // Filled by getConvertedRootBinding with variable names and the expressions they must
        // hold.
        MySmallMap<String,String> newVars = new MySmallMap<String,String>(); //variable names to their exprs
        Binding bindingTree = pingMappingSource.getConvertedRootBinding(pingMappingTarget, nr, newVars);
        if (bindingTree == null) {
            return;
        }

        // For a target with a single value-of, the variables go before the inserted tree as its
        // siblings, because the formula that uses them is on the tree's root.
        if (newVars.size() > 0 && pingMappingTarget.isOnlyOneValueOfBinding()) {
            insertAtPath(root, bindingTree, pingMappingTarget.getOutputSideActualPath());
            
            //now put the required xsl:variables before the tree so the formula is valid at this point
            for (String key : newVars.getKeys()) {
                SetVariableBinding param = new SetVariableBinding(null, key, newVars.get(key), root.getVersion());
                // Each variable is added just before the tree, so the variables stay in key order
                // ahead of it.
                bindingTree.getParent().addChildBefore(bindingTree, param);
            }
            return;
        }
        
        //put xsl:variable bindings at the start of the tree
        for (String key : newVars.getKeys()) {
            // Each variable is inserted at index 0, so they end up in reverse key order; for keys
            // a and b the tree starts with b, then a.
            bindingTree.addChildAt(0, new SetVariableBinding(null, key, newVars.get(key), root.getVersion()));
        }

        // Insertion happens after the variables are added so that they travel with the tree.
        insertAtPath(root, bindingTree, pingMappingTarget.getOutputSideActualPath());
    }
    
    //create outer element and create converted bindings for ping nodes
    private String buildComboRoot(StylesheetBinding toStylesheet, TemplateBinding template) {   
        // Adds an element named comboRoot (no namespace) to the template and, for each pair not
        // optimizable on both sides, a converted source tree under it plus a matching child
        // declaration in comboRootDecl.
        TemplateBinding tb = XsltHelper.findTemplateNode(toStylesheet);

        //create outer element
        String localName = "comboRoot";
        // This element name is what addComboVarParam reads back through "$__comboVar/comboRoot".
        ElementBinding comboRootBinding = new ElementBinding(null, MyExpandedName.makeName(localName), toStylesheet.getVersion());
        tb.addChild(comboRootBinding);
        // A fresh declaration replaces any earlier one, so children from an earlier conversion do
        // not remain.
        comboRootDecl = new MyComboRoot();
        
        // Pairs are skipped under the same rules addComboVarParam uses, so each piece of data
        // written here is read back there.
        for (Binding b : template.getChildArray()) {
            if (!b.isPingStuff())
                continue;
            
            PingBinding pb = (PingBinding)b;
            AliasMappingPlus pingMappingSource = getSourceMapping(pb);
            AliasMappingPlus pingMappingTarget = getTargetMapping(pb);

            if (pingMappingSource == null || pingMappingTarget == null)
                continue;

            if (pingMappingSource.isDummyMapping() || pingMappingTarget.isDummyMapping())
                continue;
            
            // Pairs that are optimizable on both sides are mapped directly in pong2 and need no
            // comboRoot data.
            if (pingMappingSource.isCanBeOptimized() && pingMappingTarget.isCanBeOptimized()) {
                continue;
            }
            
            // The declaration is added even when the converted tree below turns out to be null.
            comboRootDecl.addChild(pingMappingSource.getTargetDecl(), 1, 1);
            
            // A new resolver is made for each pair from the stylesheet as it stands at that point.
            Binding comboBinding = pingMappingSource.convertFormulasInTree(ParentNamespaceResolver.createNamespaceResolver(toStylesheet), null);
            if (comboBinding != null) {
                comboRootBinding.addChild(comboBinding);
            }
        }
        
        return toStylesheet.serializeWithIndentOption(indentOutput);
    }
    
    //append the __comboVar param and create converted bindings for ping nodes
    private void addComboVarParam (StylesheetBinding toStylesheet, StylesheetBinding fromStylesheet) {
        // Builds pong2: a __comboVar param, a clone of the template, the non-ping first child, and
        // per-pair mappings that either map directly or read from $__comboVar/comboRoot.
        TemplateBinding fromTemplate = XsltHelper.findTemplateNode(fromStylesheet);
        
        // The param is added first, so it stays the first top-level child; copyParamBindings later
        // inserts the original params after it.
        toStylesheet.addChild(new ParamBinding(null, "__comboVar", toStylesheet.getVersion()));
        Binding top = fromTemplate.cloneShallow();
        toStylesheet.addChild(top);
        INamespaceResolver nr;

        boolean paramlessCopied = false;

        // The template must have at least one child, and a non-ping first child must be an
        // ElementBinding for the cast below.
        Binding first = fromTemplate.getChild(0);
        if (!(first instanceof PingBinding)) {
            // The original params are copied only when this element has content, since only then
            // can it refer to them.
            ElementBinding eb = (ElementBinding)first.cloneDeep();
            if (eb.hasChildren()) {
            	// The flag makes sure the original params are copied at most once across this step
            	// and the loop below.
            	if (!paramlessCopied) {
                	copyParamBindings(fromStylesheet, toStylesheet);
                	paramlessCopied = true;
                }
            }
            top.addChild(eb);
        }

        // The resolver is created after the params and the first element are in place, so their
        // namespace declarations are included.
        nr = ParentNamespaceResolver.createNamespaceResolver(toStylesheet);

        for (Binding b : fromTemplate.getChildArray()) {
            if (!(b instanceof PingBinding))
                continue;
            
            PingBinding pb = (PingBinding)b;
            AliasMappingPlus pingMappingSource = getSourceMapping(pb);
            AliasMappingPlus pingMappingTarget = getTargetMapping(pb);
            
            if (pingMappingSource == null || pingMappingTarget == null) {
                continue;
            }
            if (pingMappingSource.isDummyMapping() || pingMappingTarget.isDummyMapping()) {
                continue;
            }

            // Both sides optimizable: the mapping is converted straight into pong2, and the
            // original params are copied if they are not there yet.
            if (pingMappingSource.isCanBeOptimized() && pingMappingTarget.isCanBeOptimized()) {
                addConvertedMapping(top, pingMappingSource, pingMappingTarget, nr);
                if (!paramlessCopied) {
                	copyParamBindings(fromStylesheet, toStylesheet);
                	paramlessCopied = true;
                }
            }
            else {
                // Otherwise the target's formulas are rewritten against the comboRoot data that
                // buildComboRoot put into the other stylesheet.
                Binding clone = pingMappingTarget.convertFormulasInTree(nr, "$__comboVar/comboRoot");
                if (clone != null)
                	insertAtPath(top, clone, pingMappingTarget.getOutputSideActualPath());
            }
        }
    }


    private String buildSingleRootOutput (StylesheetBinding toStylesheet, TemplateBinding template) {   
        Binding topToConvert = template.getChild(0);
        if (!(topToConvert instanceof PingBinding)) {
            topToConvert = template.getChild(1);
        }
            
        PingBinding pb = (PingBinding)topToConvert;
        AliasMappingPlus pingMapping = getSourceMapping(pb);
        
        pingMapping.getRootBinding();
        
        TemplateBinding ct = XsltHelper.findTemplateNode(toStylesheet);
        INamespaceResolver nr = ParentNamespaceResolver.createNamespaceResolver(toStylesheet);

        Binding clonedBinding = pingMapping.convertFormulasInTree(nr, null);
        if (clonedBinding != null) {
            ct.addChild(clonedBinding);
        }
        return toStylesheet.serializeWithIndentOption(indentOutput);
    }
    
    //create nested xsl element() bindings
    private void insertAtPath(Binding root, Binding bindingToInsert, MyExpandedPath path) {
        // Walks the path from root, reusing the first child element with each name or creating one
        // with root's XSLT version, so repeated inserts share their ancestor elements.
        Binding parent = root;
        for (Iterator it = path.iterator(); it.hasNext();) {
            MyExpandedName qName = (MyExpandedName)it.next();
            ElementBinding node = findChildElement(parent, qName);
            // Missing ancestors are appended at the end of their parent's children.
            if (node == null) {
                node = new ElementBinding(null, qName, root.getVersion());
                parent.addChild(node);
            }
            parent = node;
        }
        // When the path already ends at an element with the inserted tree's name, that element is
        // the merge target; otherwise a same-named child of it is searched for.
        Binding parentCheck = parent;
        if (!parent.getName().equals(bindingToInsert.getName())) {
        	parentCheck = findChildElement(parent, bindingToInsert.getName());
        }
        // No same-named element exists, so the whole tree is appended under the path's end.
        if (parentCheck == null) {
            parent.addChild(bindingToInsert); return;
        }
        // An existing element that already has a value-of gets the new tree as a sibling, so the
        // two values are not merged into one element. For example, inserting Item under Order
        // where Order/Item has a value-of adds a second Item under Order.
        if (hasValueOfChild(parentCheck)) {
            parentCheck.getParent().addChild(bindingToInsert); return;
        }
        // Otherwise only the tree's children are moved into the existing element and the tree's
        // own root node is not added; each child's parent is cleared before addChild.
        Iterator it = bindingToInsert.getChildArray().iterator();
        while (it.hasNext()){
            Binding child = (Binding)it.next();
            child.clearParent();
            parentCheck.addChild(child);
        }        
    }

    /**
     * Looks only at direct children.
     */
    private boolean hasValueOfChild(Binding node) {
        Iterator it = node.getChildArray().iterator();
        while (it.hasNext()){
            Binding child = (Binding)it.next();
            if (child instanceof ValueOfBinding) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first direct child that is an ElementBinding with an equal name, or null.
     */
    private ElementBinding findChildElement(Binding parent, MyExpandedName qName) {
        Iterator it = parent.getChildArray().iterator();
        while (it.hasNext()){
            Binding child = (Binding)it.next();
            if (child instanceof ElementBinding && child.getName().equals(qName))
                return (ElementBinding)child;
        }
        return null;
    }
    
    
    
    /**
     * Deep copy built from shallow clones, in which every ping value-of mapping is marked used and
     * gets its resolved formula; when no formula resolves, the copied formula stays.
     */
    private Binding cloneWithResolvedValues(Binding root, INamespaceResolver nr) {
        Binding result = root.cloneShallow();
        
        // Only the clone is changed; the original binding keeps its ping formula.
        if (result instanceof PingValueOfBinding) {
            PingValueOfBinding pb = (PingValueOfBinding)result;
            AliasMappingPlus p = (AliasMappingPlus)pb.getAliasMappingPlus();
            if (p != null) {
                p.setUsed(true);
                String formula = p.getOnlyValueOfFormula(nr);
                // A null resolved formula leaves the cloned formula as it was.
                if (formula != null) {
                    pb.setFormula(formula);
                }
            }

        }
        
        // Children are cloned recursively and added in their original order.
        for (Binding b : root.getChildArray()) {
            Binding nb = cloneWithResolvedValues(b, nr);
            result.addChild(nb);
        }
        return result;
    }


    
    /**
     * Both accessors cast to AliasMappingPlus, so ping bindings must carry that implementation.
     */
    private AliasMappingPlus getSourceMapping(PingBinding pb) {
        return (AliasMappingPlus)pb.getSourceAliasMappingPlus();
    }
    private AliasMappingPlus getTargetMapping(PingBinding pb) {
        return (AliasMappingPlus)pb.getTargetAliasMappingPlus();
    }
    
    
    /**
     * Inserts shallow clones of all the source's top-level params, in order, right after the
     * target's leading params. For example, target [P1, template] and source [A, B, template] give
     * [P1, A, B, template].
     */
    private static void copyParamBindings(StylesheetBinding source, StylesheetBinding target) {
        int index = 0;
        // Counting stops at the first non-param, so params are never placed after the template.
        for(Object oo: target.getChildArray()) {
            Binding bb = (Binding)oo;
            if (bb instanceof ParamBinding) 
                ++index;
            else 
                break;
        }

        // Every top-level param of the source is copied, including any that do not sit at the
        // front.
        for(Object oo: source.getChildArray()) {
            Binding bb = (Binding)oo;
            if (bb instanceof ParamBinding) 
                target.addChildAt(index++, bb.cloneShallow());
        }     
    }
    
    /**
     * Returns the name of the first top-level param, or null when the stylesheet has none.
     */
    private static String firstParamName(StylesheetBinding sb) {
        for(Object oo: sb.getChildArray()) {
            Binding bb = (Binding)oo;
            if (bb instanceof ParamBinding) {
                return ((ParamBinding)bb).getParamName();
            }
        }     
        return null;
    }
    
    /**
     * Uses the private model, so it only works after doPingConvert has run.
     */
    public TargetNode getTargetForBinding(Binding b) {
        return mapperModel.getTargetForBinding(b);
    }
    
    /**
     * Runs the conversion so the private model holds the converted stylesheet, then returns the
     * model's own fixer analysis.
     */
    public BindingFixerChangeList getPingBindingFixerChangeList(StylesheetBinding xsl) {   
        doPingConvert(xsl);
        return mapperModel.runFixerAnalysis(true);
    }
    
    /**
     * Applies only two kinds of fixer change, unexpected output bindings and copy-mode mismatches,
     * to the private model, then writes the regenerated XSLT back into sides. Returns whether
     * anything was applied.
     */
    private boolean applyFixerChanges(String[] sides) {  
        TemplateReportArguments args = new TemplateReportArguments();
        args.setCheckForMove(true);
        TemplateReport templateReport = mapperModel.createReport(args, true);
        BindingFixerChangeList changeList = new BindingFixerChangeList(false);
        changeList.setIncludeOutputErrors(true);
        changeList.setIncludeExtendedErrors(true);
        changeList.run(templateReport);
        
        boolean fixesDone = false;
        
        // Every change is explicitly switched on or off, so only the two chosen kinds are applied.
        for (BindingFixerChange change : changeList.getChanges()) {   
            if (!(change.isUnexpectedOutputBinding() || change.isCopyModeOutOfSync())) { 
                change.setDoApply(false); continue;
            }
                
            change.setDoApply(true);
            fixesDone = true;
        }
    
        if (fixesDone) {
            changeList.applyChanges(new MapperBindingFixer(mapperModel));
            // The reference comparison detects the single-root case, where both sides are the same
            // String; there both are updated, while in combo mode element 0 keeps the comboRoot
            // stylesheet.
            boolean sameRefs = sides[0] == sides[1];
            sides[1] = mapperModel.getXslt(indentOutput);
            if (sameRefs) {
                sides[0] = sides[1];
            }
        }
        
        return fixesDone;
    }
    
    /**
     * The first call creates the model and its input delegate; later calls only swap the text and
     * hand the input to the model again.
     */
    private void setXslt(String xslt) {
        // The model is created with the default XSLT version, whatever version the converted
        // stylesheet uses.
        if (mapperModel == null) {
            mapperModel = new MapperModel(XsltVersion.DEFAULT_VERSION);
            
            modelInputOutput = new ComboRootInputDelegate() {
                public String getXSLT() {
                    return PingSupport.this.xslt;
                }
                public IPingMapperModelInput getPingInput() {
                    return null;
                }
            };
        }
        // The field is set before the input is handed over, so the model reads the new text
        // through getXSLT.
        this.xslt = xslt;
        mapperModel.setModelInputInternal(modelInputOutput);
    }

    
    /**
     * Input delegate for the private model; while comboRootDecl is set it adds the combo root as
     * an extra source named __comboVar bound as a document, and it ignores coercion and namespace
     * updates.
     */
    class ComboRootInputDelegate extends MapperInputDelegate {

        /**
         * Wraps the model input of the outer object's mapperInput, so it needs the outer
         * instance's state.
         */
        public ComboRootInputDelegate() {
            super(mapperInput.getModelInput());
        }

        /**
         * Set by getSourceParticleTerms and read by getVariableBindingKinds, so the first must be
         * called before the second on the same delegate.
         */
        private int sourceTermCount = 0; 

        /**
         * Adds comboRootDecl as the last source term when it is set, and records the resulting
         * count.
         */
        public List<IParticleTerm> getSourceParticleTerms() {
            List<IParticleTerm> sourceParticleTerms = super.getSourceParticleTerms();
            if (sourceParticleTerms == null) {
                return null;
            }
        
            // With no combo root, the parent's list is returned as it is.
            if (comboRootDecl == null) {
                sourceTermCount = sourceParticleTerms.size();
                return sourceParticleTerms;
            }
            
            // A copy is extended, so the parent's list is left unchanged.
            ArrayList<IParticleTerm> temp = new ArrayList<IParticleTerm>(sourceParticleTerms);
            temp.add(comboRootDecl);
            sourceTermCount = temp.size();
            return temp;
        }
        
        /**
         * Adds the matching label "__comboVar" last, in step with the extra source term.
         */
        public List<String> getSourceTreeRootLabels() {
            List<String> sourceTreeRootLabels = super.getSourceTreeRootLabels();
            if (comboRootDecl == null || sourceTreeRootLabels == null)
                return sourceTreeRootLabels;
            ArrayList<String> temp = new ArrayList<String>(sourceTreeRootLabels);
            temp.add("__comboVar");
            return temp;
        }
        
        /**
         * Returns one kind per source term: the parent's kinds, any extra slots filled with the
         * parent's last kind, and DOCUMENT for the combo root.
         */
        public VariableBindingKindImpl[] getVariableBindingKinds() {
            VariableBindingKindImpl[] superSet = super.getVariableBindingKinds();
            if (comboRootDecl == null) {
                return superSet;
            }
            // Sized by the term count from getSourceParticleTerms; with the count still at 0 this
            // array is empty and the assignment of the last slot fails.
            VariableBindingKindImpl[] a = 
                new VariableBindingKindImpl[sourceTermCount]; 
            int originalSize = superSet.length;
            
            for (int i=0; i<originalSize; ++i) {
                a[i] = superSet[i];
            }
            // For example, parent kinds [K0, K1] and four terms give [K0, K1, K1, DOCUMENT].
            for (int i=originalSize; i<sourceTermCount-1; ++i) {
                a[i] = superSet[originalSize-1];;
            }
            // The combo root is always the last term, and it is bound as a document.
            a[sourceTermCount-1] = VariableBindingKindImpl.DOCUMENT;
            return a;
        }
        /**
         * Coercion is not exposed through this delegate, and the setters below discard their
         * values.
         */
        public String getCoercion() {
            return null;
        }
        public void setCoercion(String coercion) {
            //ignored
        }
        public void setNamespaceToPrefixMap(Map<String, String> nsToPrefixMap) {
            //ignored
        }
        public void setRootCopyOfSource(String rootCopyOfSource) {
            //ignored
        }
    };
    
    //input for pong2, including the combo root
    public IGMapperModelInputOutput getInputForPong2() {
        // Each call makes a new delegate, whose term count starts at 0 until
        // getSourceParticleTerms is called on it.
        return new ComboRootInputDelegate();
    }

    
    /**
     * Runs an error analysis of the private model with the otherwise check turned off and
     * missing-hint suppression in xsl:element scope turned off.
     */
    private BindingFixerChangeList analyzeTemplateReport() {  
        TemplateReportArguments args = new TemplateReportArguments();
        TemplateReport errorAnalysisReport = mapperModel.createReport(args, true);  
        BindingFixerChangeList changeList = new BindingFixerChangeList(true);
        changeList.setIncludeOtherwiseCheck(false); 
        changeList.setSuppressMissingHintsInXslElementScope(false);
        changeList.run(errorAnalysisReport);
        return changeList;
    }
    
    /**
     * Converts first, so the private model holds the expanded stylesheet before it is checked.
     */
    public void checkForErrorsAfterPingExpansion(StylesheetBinding xsl, TargetNode missingNode) {
        doPingConvert(xsl);
        checkForErrorsAfterPingExpansion(missingNode);
    }
    
    /**
     * Checks the private model after expansion and updates the missing and error-free flags under
     * missingNode; missingNode's binding must be a TemplateBinding because of the cast at the end.
     */
    public void checkForErrorsAfterPingExpansion(TargetNode missingNode) {
        BindingFixerChangeList changeList = analyzeTemplateReport();
                
        HashSet<MyExpandedPath> missingPaths = new HashSet<MyExpandedPath>();
        // Only value-required changes count as missing values; their binding paths are later
        // matched by path through the HashSet.
        for (BindingFixerChange change : changeList.getChanges()) {  
            if (change instanceof ValueRequiredBindingFixerChange) {
                missingPaths.add(change.getTemplateReport().getBinding().getPath());
            }
        }  
                
        // Flags are updated before the overall result, so missingNode's own flag can then be
        // forced to false below.
        updateRecursiveErrorState(missingNode, missingPaths);
        // Any change at all, not only value-required ones, counts as an error after ping
        // expansion.
        boolean errorsAfterPingExpansion = changeList.size() > 0;
        if (errorsAfterPingExpansion) {
        	missingNode.getTemplateReport().setIsRecursivelyErrorFree(false);
        }
        
        // The result is also stored on the template binding, so it can be read back from the
        // binding itself.
        TemplateBinding root = (TemplateBinding)missingNode.getBinding();
        root.setErrorAfterPingExpansion(errorsAfterPingExpansion);   
    }   
    
    //if a node or a descendant of it in the output model is reported as value missing, we set missing and error free flags 
    //up to the node we started from but no further. Return value is errorFree
    private boolean updateRecursiveErrorState(TargetNode node, HashSet<MyExpandedPath> missingNodes) {
        // Post-order walk that returns whether the node and its visited descendants are free of
        // errors, storing the missing and error-free flags on each report it decides.
        TemplateReport templateReport = node.getTemplateReport();
        boolean errorFree = true;
        
        ArrayList childArray = node.getChildArray();
        boolean hasChildren = childArray.size() > 0;

        // Children are checked before the node, so a parent's result includes every visited child.
        if (hasChildren) {	
        	for (Object child : childArray ) { //TargetNode
            	// Visiting stops at the first ping child; the siblings after it are not checked.
            	if (((TargetNode)child).isPingStuff()) {
            		break;
            	}
            	// The recursive call comes first in the expression, so every child is still
            	// visited after an earlier one has failed.
            	errorFree = updateRecursiveErrorState((TargetNode)child, missingNodes) && errorFree;
            }        	
        }
        
        Binding binding = node.getBinding();

        // Markers and nodes already reported missing are decided by the missing paths and by their
        // children's results.
        if (binding.isMarker() || templateReport.isMissing()) {
            // A path reported as value-required marks the node missing and not error free,
            // whatever its children returned.
            if (missingNodes.contains(binding.getPath())) {
                templateReport.setMissing(true); 
                templateReport.setIsRecursivelyErrorFree(false);
                return false;
            }
            
            // With no failing children the missing flag is cleared; for example, a marker leaf
            // whose path is not in the set becomes error free.
            if (errorFree) { 
                templateReport.setMissing(false);
                templateReport.setIsRecursivelyErrorFree(true);
                return true;
            }
            
            //default
            templateReport.setIsRecursivelyErrorFree(false);
            templateReport.setMissing(false);
            return false;
        }
        else if (hasChildren) {
        	// Other nodes with children combine the children's result with their own report check
        	// and store it; a leaf that is neither returns its stored flag unchanged.
        	errorFree = errorFree && TemplateReportSupport.isNodeErrorFree(templateReport);
    	    templateReport.setIsRecursivelyErrorFree(errorFree);
    	    return errorFree;
        }
        
        //we must return the stored flag
        return node.isRecursivelyErrorFree();
    }
}
