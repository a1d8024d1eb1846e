/*
 * Compiles a parsed XSLT stylesheet tree into executable expression objects. compileRule is the
 * entry point: it builds the static arguments and context, then either compiles the full
 * stylesheet (keys, global parameters and variables, templates, functions) through
 * compileTemplateBody, or compiles a lone simplified root as one instruction. compileInstruction
 * picks a per-kind compiler by the node's runtime type, and compileExpr compiles a child list,
 * drops null results and concatenates the rest. Most compilers wrap the parent context in a
 * DelegatingFocusContext built from the node's lexical context, and rethrow parse failures through
 * a LocatedStepPath aimed at the offending attribute. Declarations thread a scope context, so
 * names declared earlier are visible to what is compiled after them.
 */
package com.tibco.xml.transform.expr;

import com.tibco.xml.XMLSDK;
import com.tibco.xml.binding.XmlBindingEnv;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.NsSupport;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeBundle;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.ast.BoundaryWhitespaceTest;
import com.tibco.xml.transform.ast.DelegatingFocusContext;
import com.tibco.xml.transform.compiler.expr.numbering.AnyLevelNumber;
import com.tibco.xml.transform.expr.numbering.MultipleLevelNumber;
import com.tibco.xml.transform.expr.numbering.NumberConfig;
import com.tibco.xml.transform.expr.numbering.RoundedNumber;
import com.tibco.xml.transform.expr.numbering.SingleLevelNumber;
import com.tibco.xml.transform.error.ContentNotSupportedError;
import com.tibco.xml.transform.error.MissingSelectError;
import com.tibco.xml.transform.node.AttributeNode;
import com.tibco.xml.transform.node.AttributeSetNode;
import com.tibco.xml.transform.node.AttributeSetReferrer;
import com.tibco.xml.transform.node.AttributeValueTemplate;
import com.tibco.xml.transform.node.BindingNode;
import com.tibco.xml.transform.node.BindingNodeB;
import com.tibco.xml.transform.node.BlockNode;
import com.tibco.xml.transform.node.BoundNode;
import com.tibco.xml.transform.node.ChildNode;
import com.tibco.xml.transform.node.ChildNodeList;
import com.tibco.xml.transform.node.ChoiceNode;
import com.tibco.xml.transform.node.ComplexNode2;
import com.tibco.xml.transform.node.CompositeNode;
import com.tibco.xml.transform.node.ContainerNode;
import com.tibco.xml.transform.node.ContainerNode2;
import com.tibco.xml.transform.node.ContentNodes;
import com.tibco.xml.transform.node.ContextNode;
import com.tibco.xml.transform.node.ElementConstructorNode;
import com.tibco.xml.transform.node.ElementNode;
import com.tibco.xml.transform.node.ExcludedNamespaces;
import com.tibco.xml.transform.node.ExecutableNode;
import com.tibco.xml.transform.node.ExtendedNode;
import com.tibco.xml.transform.node.ForEachNode;
import com.tibco.xml.transform.node.ForNode;
import com.tibco.xml.transform.node.FunctionNode;
import com.tibco.xml.transform.node.GroupingNode;
import com.tibco.xml.transform.node.IfNode;
import com.tibco.xml.transform.node.InstructionNode;
import com.tibco.xml.transform.node.KeyNode;
import com.tibco.xml.transform.node.LexicalContextFactory;
import com.tibco.xml.transform.node.NameEntry;
import com.tibco.xml.transform.node.NamedElementNode;
import com.tibco.xml.transform.node.NamedValueNode;
import com.tibco.xml.transform.node.NamespaceAlias;
import com.tibco.xml.transform.node.NamespaceDecl;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.NodeIterator;
import com.tibco.xml.transform.node.ParamHolder;
import com.tibco.xml.transform.node.ParamList;
import com.tibco.xml.transform.node.ParamNode;
import com.tibco.xml.transform.node.SelectInstructionNode;
import com.tibco.xml.transform.node.SelectOrContentNode;
import com.tibco.xml.transform.node.SequenceNode;
import com.tibco.xml.transform.node.SimpleNode;
import com.tibco.xml.transform.node.SortKey;
import com.tibco.xml.transform.node.SortNode;
import com.tibco.xml.transform.node.TargetHolder;
import com.tibco.xml.transform.node.TemplateNode;
import com.tibco.xml.transform.node.TemplateRuleNode;
import com.tibco.xml.transform.node.TopLevelNode;
import com.tibco.xml.transform.node.TypedNode;
import com.tibco.xml.transform.node.TypedValueNode;
import com.tibco.xml.transform.node.ValueOfInstr;
import com.tibco.xml.transform.node.WhenClause;
import com.tibco.xml.xpath.expr.ExprFactory;
import com.tibco.xml.xpath.expr.ForExpr;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xpath.pattern.impl.PatternExprFactory;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprExceptionFactory;
import com.tibco.xml.xquery.KeyDefinition;
import com.tibco.xml.xquery.XPathAxis;
import com.tibco.xml.xquery.XQueryStaticArgs;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.focus.XPathSource;
import com.tibco.xml.xquery.focus.ContextFactories;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.LinkedList;

/*
 * Compiles XSLT to an XSLT executable for the runtime.
 */
public final class XsltExprCompiler {

	/**
	 * Builds a boundary-whitespace test from every space rule of the stylesheet, giving each rule
	 * its recursive flag and the import precedence of the module that owns it. Each NameEntry is
	 * read as a namespace key plus a local-name value, matching the (namespace, local name) order
	 * that makeName uses elsewhere in this class.
	 */
	private static XmlNodeTest buildNodeTest(ContainerNode2 match) {
		BoundaryWhitespaceTest bwt = new BoundaryWhitespaceTest();
		ParamHolder[] entries = match.getSpaceRules();
		for (int i = 0; i < entries.length; i++) {
			ParamHolder entry = entries[i];
			NameEntry[] ns = entry.getParams();
			for (int j = 0; j < ns.length; j++) {
				NameEntry name = ns[j];
				// A "*" value is a wildcard local name; the key then decides between a rule for
				// every name (key "*") and a rule for one namespace (any other key).
				if (name.getValue().equals("*")) {
					String lname = name.getKey();
					if ("*".equals(lname)) {
						//default rule
						bwt.setDefaultRule(entry.isRecursive(), entry.getOwner().getImportPrecedence());
					} else {
						//namespace specific rule
						bwt.addNamespaceRule(lname, entry.isRecursive(), entry.getOwner().getImportPrecedence());
					}	
				} else {
					// Neither part is a wildcard here, so the rule targets exactly one expanded
					// name built from the key as namespace and the value as local name.
					ExpandedName ename = ExpandedName.makeName(name.getKey(), name.getValue());
					bwt.addNameRule(ename, entry.isRecursive(), entry.getOwner().getImportPrecedence());
				}
			}
		}
		// Returning null when the test would change nothing lets MatchRule receive no test at all
		// rather than one that filters nothing.
		return bwt.isNoOp() ? null : bwt;
	}

	
	/**
	 * Compiles the stylesheet rooted at the given node into an executable.
	 * @param match root node of the stylesheet tree
	 * @param sdkResolver XML Binding object environment
	 * @return Executable form of the stylesheet
	 * @throws ExprException if an expression cannot be compiled
	 */
	public static TransformExecutable compileRule(ChoiceNode match, XmlBindingEnv sdkResolver) throws ExprException {
		// Fresh static arguments per call; the function resolver is fed from the binding
		// environment's function group, so stylesheet expressions can call those functions.
		final XQueryStaticArgs args = new XMLSDK().createXQueryStaticArgs();
		args.setInScopeFunctions(new FunctionResolver2(sdkResolver.getFunctionGroup()));
		final StaticContextImpl staticContext = new StaticContextImpl(match, args);
		ContainerNode2 t = match.getStylesheet();
		// True for any version below 2.0, such as 1.0, and false for 2.0 and above; the flag is
		// handed to both kinds of executable.
		final boolean ignoreDoubleError = match.getVersion().compareTo(XslNames.VERSION_2_0) < 0;
		
		// The stylesheet case: the whitespace test is built from the space rules and initialize()
		// is called, both before compileTemplateBody walks the keys, params, variables, templates
		// and functions.
		if (t != null) {
			XmlNodeTest rule = buildNodeTest(t);
			t.initialize();
			final ExprComponents block = compileTemplateBody(t, staticContext);
			final TransformExecutable exec = new MatchRule(sdkResolver, block, rule, 
					match.getOutputSettings(), ignoreDoubleError);
			return exec;
		} else if (match.getSimplifiedRoot() != null) {
			TypedNode tn = match.getSimplifiedRoot();
			tn.clearType();
			return new DocumentTransformer(sdkResolver, compileInstruction((Node2) tn, staticContext), ignoreDoubleError);	
		} 
		// Reached only when the root has neither a stylesheet nor a simplified root; the exception
		// carries no message.
		throw new RuntimeException();
	}

	
	
	
	/**
	 * Dispatches on the node's runtime type, testing branches top to bottom, so a node that is an
	 * instance of more than one listed type is compiled by the first branch that matches;
	 * reordering the branches changes the result for such nodes. ForEachNode values are compiled
	 * through compileGlobalVariable and are rejected here. Several compilers can return null for
	 * an instruction with an empty body; compileExpr drops those nulls, so callers of this method
	 * must accept a null result.
	 */
	private static Expr compileInstruction(Node2 t, ExprContext2 con) throws ExprException {
		final Expr e;
		if (t instanceof ForEachNode) {
			throw new IllegalArgumentException(t.getClass().getName());
		} else if (t instanceof CompositeNode) {
			e = compileForEach((CompositeNode) t, con);
		} else if (t instanceof BoundNode) {
			e = compileIf((BoundNode)t, con);
		} else if (t instanceof ExecutableNode) {
			e = compileCallTemplate((ExecutableNode) t, con);
		} else if (t instanceof TypedValueNode) {
			e = compileText((TypedValueNode) t);
		} else if (t instanceof ContextNode) {
			e = compileChoose((ContextNode)t, con);
		} else if (t instanceof ValueOfInstr) {
			e = compileValueOf((ValueOfInstr) t, con);
		} else if (t instanceof BindingNodeB) {
			e = compileApplyTemplates((BindingNodeB)t, con);
		} else if (t instanceof SelectInstructionNode) {
			e = compileNumber((SelectInstructionNode) t, con);
		} else if (t instanceof BindingNode) {
			e = compileSortedApply((BindingNode) t, con);
		} else if (t instanceof ForNode) {
			e = compileComment((ForNode) t, con);
		} else if (t instanceof ComplexNode2) {
			e = compileCopyOf((ComplexNode2) t, con);
		} else if (t instanceof GroupingNode) {
			e = compileSort((GroupingNode) t, con);
		} else if (t instanceof IfNode) {
			e = compileDocument((IfNode) t, con);			
		} else if (t instanceof TemplateNode) {
			e = compileVariable((TemplateNode) t, con);
		} else if (t instanceof NamedElementNode) {
			e = compileApplyImports((NamedElementNode) t, con);
		} else if (t instanceof BlockNode) {
			e = compileNumberItem((BlockNode) t, con);
		} else if (t instanceof ElementConstructorNode) {
			e = compileMatchTemplate((ElementConstructorNode) t, con);
		} else if (t instanceof ContainerNode) {
			e = compileCommentNode((ContainerNode) t, con);
		} else if (t instanceof ExtendedNode) {
			e = compileIfNode((ExtendedNode) t, con);
		} else if (t instanceof SimpleNode){
			SimpleNode nd = (SimpleNode) t;
			e = compileNodeCopy(nd,
					con);						
		} else if (t instanceof ElementNode){
			ElementNode nd = (ElementNode) t;
			e = compileSelectNode(nd,
					con);						
		} else if (t instanceof TargetHolder){
			TargetHolder cd = (TargetHolder) t;
			e = compileConditional(cd, con);
		} else if (t instanceof SequenceNode){
			SequenceNode nd = (SequenceNode)t;
			e = compileMessage(nd, con);
		} else if (t instanceof NamedValueNode){
			NamedValueNode vn = (NamedValueNode) t;
			e = compileAttribute(vn, con);
		} else {
			throw new IllegalArgumentException(t.getClass().getName());
		}
		return e;
	}

	/**
	 * Builds an ApplyTemplatesExpr: an optional select (null when the attribute is absent), the
	 * mode, with-param names and values as parallel arrays of equal length, the compiled sort
	 * keys, and the root's strip-space test. Only select parse failures are located at the select
	 * attribute; sort-key and parameter errors carry their own paths.
	 */
	private static Expr compileForEach(CompositeNode fe, final ExprContext2 con) throws ExprException {
		XmlLexicalContext lc = LexicalContextFactory.createLexicalContext(fe);

		DelegatingFocusContext ccon = new DelegatingFocusContext(lc, con);

		final ExprExceptionFactory lsp = LocatedStepPath.of(fe).step(XPathAxis.ATTRIBUTE, XslNames.NO_NS_SELECT);

		Expr selectExpr;
		try {
			// A missing select leaves selectExpr null rather than failing, so the executable must
			// treat null as the absent attribute.
			selectExpr = fe.getSelect() != null? ExprFactory.getInstance().createExpr(fe.getSelect().getExpression(), ccon) : null;
		} catch (ExprException e) {
			throw lsp.createExprException(e);
		}
		ExprSlots[] exprSlots = compileSortKeys(fe.getSortSpec().getSortKeys(), ccon);
		XmlNodeTest filter = fe.getRoot().getStripSpaceTest();
		SortKey[] keys = fe.getWithParamList().toArray();
		
		ExpandedName[] names = namesOf(keys);
		Expr[] vals = compileWithParamExprs(keys, ccon);
		ApplyTemplatesExpr res;
		res = new ApplyTemplatesExpr(
				selectExpr,
				lsp,
				fe.getMode(),
				names,
				vals,
				exprSlots,
				filter,
				lc);
		return res;
	}
	
	/**
	 * The name AVT from getLower is required; the namespace AVT from getUpper is optional. When
	 * the node has children that compile to something, a NamedConstructorExpr carries that
	 * content; in both other cases, no children or children that all compile to null, an
	 * ElementConstructorAlias is built without content.
	 */
	private static Expr compileIf(BoundNode t, ExprContext2 parent) throws ExprException {
		XmlLexicalContext lex = LexicalContextFactory.createLexicalContext(t);
		DelegatingFocusContext con = new DelegatingFocusContext(lex, parent);

		Expr nameExpr = t.getLower().compile(con);
		Expr nsExpr = t.getUpper() != null ? t.getUpper().compile(con) : null;
		
		LocatedStepPath las = LocatedStepPath.of(t);
		LocatedStepPath name = las.step(XPathAxis.ATTRIBUTE, XslNames.NO_NS_NAME);
		LocatedStepPath ns = las.step(XPathAxis.ATTRIBUTE, XslNames.NO_NS_NAMESPACE);
		
		if (t.getType().size() > 0) {
			
			Expr content = compileChildren(t, con);
			if (content != null) {
				return new NamedConstructorExpr(nameExpr,
						name,
						nsExpr,
						ns,
						content, lex);
			} else {
				return new ElementConstructorAlias(nameExpr,
						name,
						nsExpr,
						ns, lex);
			}
		}
		return new ElementConstructorAlias(nameExpr,
				name,
				nsExpr,
				ns, lex);
		
	}
	
	/**
	 * Yields null for no children or when every child compiles to null, the single expression when
	 * one survives, and a ConcatExpr otherwise.
	 */
	private static Expr compileChildren(TypedNode node, ExprContext2 con) throws ExprException {
		return compileExpr(node.getType().toArray(), con);
	}

	private static Expr compileAttributeSet(AttributeSetNode set, ExprContext2 parent) throws ExprException {
		XmlLexicalContext lex = LexicalContextFactory.createLexicalContext(set);
		DelegatingFocusContext con = new DelegatingFocusContext(lex, parent);
		// The set's own children are compiled in a context derived from the set, and the names it
		// uses are passed along as they are; expansion of those names happens in
		// collectAttributeSets.
		return new AttributeSetExpr(set.getName(), compileChildren(set, con), set.getUseAttributeSets(), lex);
	}

	/**
	 * Parameter names and compiled values are parallel arrays built from the same SortKey array,
	 * so index i of each refers to the same with-param.
	 */
	private static Expr compileCallTemplate(ExecutableNode call, ExprContext2 parent) throws ExprException {
		XmlLexicalContext lex = LexicalContextFactory.createLexicalContext(call);
		DelegatingFocusContext con = new DelegatingFocusContext(lex, parent);
		SortKey[] params = call.getWithParamList().toArray();
		ExpandedName[] names = namesOf(params);
		Expr[] values = compileWithParamExprs(params, con);
		// The fallback value depends on the XPath version: under version 1 it is a zero-length
		// string, otherwise the empty sequence.
		XmlSequence emptyValue = emptyContent(isBackwardsCompatible(con));
		return new CallTemplateExpr(call.getName(), names, values, emptyValue);
	}

	private static Expr compileText(TypedValueNode text) {
		return new TextExpr(text.getText());
	}

	/**
	 * Tests and bodies are parallel arrays indexed by when-clause; a body may be null when a
	 * clause's children compile to nothing. A test parse failure is located at the test attribute
	 * of the failing clause, using paths[i] for that clause.
	 */
	private static Expr compileChoose(ContextNode choose, ExprContext2 parent) throws ExprException {
		Expr otherwise = null;
		XmlLexicalContext lex = LexicalContextFactory.createLexicalContext(choose);
		DelegatingFocusContext con = new DelegatingFocusContext(lex, parent);
		WhenClause[] whens = choose.getWhenList().toArray();
		Expr[] tests = new Expr[whens.length];
		Expr[] bodies = new Expr[whens.length];
		LocatedStepPath[] paths = LocatedStepPath.ofAll(whens);
		for (int i = 0; i < whens.length; i++) {
			WhenClause when = whens[i];
			try {
				tests[i] = ExprFactory.getInstance().createExpr(when.getTest().getExpression(), con);
			} catch (ExprException e) {
				throw paths[i].step(XPathAxis.ATTRIBUTE, XslNames.NO_NS_TEST).createExprException(e);
			}
			bodies[i] = compileChildren(when, con);
		}
		// With no otherwise branch the ChooseExpr receives null for it.
		if (choose.getOtherwise() != null) {
			otherwise = compileChildren(choose.getOtherwise(), con);
		}
		return new ChooseExpr(tests, bodies, paths, otherwise, lex);
	}

	/**
	 * A select attribute takes precedence over content; the children are compiled only when select
	 * is absent.
	 */
	private static Expr compileValueOf(ValueOfInstr valueOf, ExprContext2 parent) throws ExprException {
		XmlLexicalContext lex = LexicalContextFactory.createLexicalContext(valueOf);
		DelegatingFocusContext con = new DelegatingFocusContext(lex, parent);
		LocatedStepPath path = LocatedStepPath.of(valueOf);
		if (valueOf.getSelect() != null) {
			ExprExceptionFactory selectPath = path.step(XPathAxis.ATTRIBUTE, XslNames.NO_NS_SELECT);
			Expr select;
			try {
				select = ExprFactory.getInstance().createExpr(valueOf.getSelect().getExpression(), con);
			} catch (ExprException e) {
				throw selectPath.createExprException(e);
			}
			// When the factory yields null for the select, the instruction evaluates to the shared
			// empty sequence.
			if (select != null) {
				return new SelectedValueExpr(select, selectPath, isBackwardsCompatible(con), lex);
			}
			return EmptySequenceExpr.getInstance();
		}
		Expr content = compileChildren(valueOf, con);
		if (content != null) {
			return new ContentValueExpr(content, isBackwardsCompatible(con), lex);
		}
		return EmptySequenceExpr.getInstance();
	}

	private static Expr compileApplyTemplates(BindingNodeB node, ExprContext2 parent) throws ExprException {
		XmlLexicalContext lex = LexicalContextFactory.createLexicalContext(node);
		DelegatingFocusContext con = new DelegatingFocusContext(lex, parent);
		// Content is compiled only when the node has a child list; the attribute sets named by the
		// node are expanded against the stylesheet root.
		Expr content = node.getType() != null ? compileChildren(node, con) : null;
		ContainerNode2 stylesheet = node.getRoot().getStylesheet();
		Expr attributeSets = compileAttributeSets(node.getUseAttributeSets(), stylesheet, con);
		return new CopyExpr(content, attributeSets, lex);
	}

	/**
	 * The select is required here (it is read without a null check); the copy-namespaces flag is
	 * passed through to the SelectCopyExpr.
	 */
	private static Expr compileNumber(SelectInstructionNode node, ExprContext2 parent) throws ExprException {
		XmlLexicalContext lex = LexicalContextFactory.createLexicalContext(node);
		DelegatingFocusContext con = new DelegatingFocusContext(lex, parent);
		ExprExceptionFactory selectPath = LocatedStepPath.of(node).step(XPathAxis.ATTRIBUTE, XslNames.NO_NS_SELECT);
		Expr select;
		try {
			select = ExprFactory.getInstance().createExpr(node.getSelect().getExpression(), con);
		} catch (ExprException e) {
			throw selectPath.createExprException(e);
		}
		return new SelectCopyExpr(select, selectPath, node.isCopyNamespaces(), lex);
	}

	/**
	 * Name and namespace AVTs are both optional and may be null; content and attribute sets follow
	 * the same rules as compileApplyTemplates. Parse errors inside the AVTs come from their own
	 * compile call, while the name and namespace paths are passed on for runtime reporting.
	 */
	private static Expr compileSortedApply(BindingNode node, ExprContext2 parent) throws ExprException {
		XmlLexicalContext lex = LexicalContextFactory.createLexicalContext(node);
		DelegatingFocusContext con = new DelegatingFocusContext(lex, parent);
		Expr nameExpr = node.getNameAvt() != null ? node.getNameAvt().compile(con) : null;
		Expr nsExpr = node.getNamespaceAvt() != null ? node.getNamespaceAvt().compile(con) : null;
		Expr content;
		if (node.getType() != null) {
			content = compileChildren(node, con);
		} else {
			content = null;
		}
		ContainerNode2 stylesheet = node.getRoot().getStylesheet();
		Expr attributeSets = compileAttributeSets(node.getUseAttributeSets(), stylesheet, con);
		LocatedStepPath path = LocatedStepPath.of(node);
		LocatedStepPath namePath = path.step(XPathAxis.ATTRIBUTE, XslNames.NO_NS_NAME);
		LocatedStepPath nsPath = path.step(XPathAxis.ATTRIBUTE, XslNames.NO_NS_NAMESPACE);
		return new ElementExpr(nameExpr, namePath, nsExpr, nsPath, attributeSets, content, lex);
	}

	private static Expr compileCopyOf(ComplexNode2 node, ExprContext2 parent) throws ExprException {
		XmlLexicalContext lex = LexicalContextFactory.createLexicalContext(node);
		DelegatingFocusContext con = new DelegatingFocusContext(lex, parent);
		LocatedStepPath path = LocatedStepPath.of(node);
		ExprExceptionFactory selectPath = path.step(XPathAxis.ATTRIBUTE, XslNames.NO_NS_SELECT);
		Expr select;
		try {
			select = ExprFactory.getInstance().createExpr(node.getSelect().getExpression(), con);
		} catch (ExprException e) {
			throw selectPath.createExprException(e);
		}
		// The select is compiled and checked even when the body is empty; createForEachExpr then
		// returns null, so an empty loop disappears from its parent's content.
		return createForEachExpr(select, compileSortKeys(node.getSortSpec().getSortKeys(), con), compileChildren(node, con),
				lex, path);
	}

	/**
	 * Returns null when the body is null, which compileExpr treats as "no instruction".
	 */
	private static Expr createForEachExpr(Expr select, ExprSlots[] sortKeys, Expr body, XmlLexicalContext lex,
			LocatedStepPath path) {
		if (body != null) {
			return new ForEachExpr(select, body, sortKeys, lex, path);
		}
		return null;
	}

	/**
	 * Compiles the required select, the optional group-by and group-adjacent expressions (each
	 * located at its own attribute on failure), and the optional starting-with and ending-with
	 * patterns, whose parse failures propagate as thrown without a located path.
	 */
	private static Expr compileSort(GroupingNode node, ExprContext2 parent) throws ExprException {
		XmlLexicalContext lex = LexicalContextFactory.createLexicalContext(node);
		DelegatingFocusContext con = new DelegatingFocusContext(lex, parent);
		LocatedStepPath path = LocatedStepPath.of(node);
		ExprExceptionFactory selectPath = path.step(XPathAxis.ATTRIBUTE, XslNames.NO_NS_SELECT);
		ExprExceptionFactory groupByPath = path.step(XPathAxis.ATTRIBUTE, XslNames.NO_NS_GROUP_BY);
		ExprExceptionFactory groupAdjacentPath = path.step(XPathAxis.ATTRIBUTE, XslNames.NO_NS_GROUP_ADJACENT);
		Expr select;
		try {
			select = ExprFactory.getInstance().createExpr(node.getSelect().getExpression(), con);
		} catch (ExprException e) {
			throw selectPath.createExprException(e);
		}
		Expr groupBy;
		try {
			groupBy = node.getGroupBy() != null ? ExprFactory.getInstance().createExpr(node.getGroupBy().getExpression(), con) : null;
		} catch (ExprException e) {
			throw groupByPath.createExprException(e);
		}
		Expr groupAdjacent;
		try {
			groupAdjacent = node.getGroupAdjacent() != null
					? ExprFactory.getInstance().createExpr(node.getGroupAdjacent().getExpression(), con) : null;
		} catch (ExprException e) {
			throw groupAdjacentPath.createExprException(e);
		}
		return createForEachGroupExpr(select, groupBy, groupAdjacent,
				node.getGroupStartingWith() != null ? PatternExprFactory.createPattern(node.getGroupStartingWith(), con) : null,
				node.getGroupEndingWith() != null ? PatternExprFactory.createPattern(node.getGroupEndingWith(), con) : null,
				compileSortKeys(node.getSortSpec().getSortKeys(), con),
				compileChildren(node, con), lex, LocatedStepPath.of(node));
	}

	/**
	 * As with createForEachExpr, a null body makes the whole instruction compile to null.
	 */
	private static Expr createForEachGroupExpr(Expr select, Expr groupBy, Expr groupAdjacent,
			XPathPatternExpr groupStartingWith, XPathPatternExpr groupEndingWith, ExprSlots[] sortKeys,
			Expr body, XmlLexicalContext lex, LocatedStepPath path) {
		if (body != null) {
			return new ForEachGroupExpr(select, groupBy, groupAdjacent, groupStartingWith, groupEndingWith, sortKeys,
					body, lex, path);
		}
		return null;
	}

	/**
	 * The test is compiled and checked first; when the body compiles to nothing the instruction is
	 * dropped by returning null.
	 */
	private static Expr compileDocument(IfNode node, ExprContext2 parent) throws ExprException {
		XmlLexicalContext lex = LexicalContextFactory.createLexicalContext(node);
		DelegatingFocusContext con = new DelegatingFocusContext(lex, parent);
		ExprExceptionFactory testPath = LocatedStepPath.of(node).step(XPathAxis.ATTRIBUTE, XslNames.NO_NS_TEST);
		Expr test;
		try {
			test = ExprFactory.getInstance().createExpr(node.getTest().getExpression(), con);
		} catch (ExprException e) {
			throw testPath.createExprException(e);
		}
		Expr body = compileChildren(node, con);
		if (body != null) {
			return new IfExpr(test, testPath, body, lex);
		}
		return null;
	}

	/**
	 * The variable is declared in a new scope before the children are compiled, so its body and
	 * content see it; the declared type is the as-type, or item() when absent. Cases: with select
	 * and children, a BoundSelectExpr when the body compiles, else null; with select and no
	 * children, null; without select but with a value AVT, a BoundValueExpr; otherwise a
	 * BoundContentExpr.
	 */
	private static Expr compileVariable(TemplateNode node, ExprContext2 parent) throws ExprException {
		XmlLexicalContext lex = LexicalContextFactory.createLexicalContext(node);
		DelegatingFocusContext con = new DelegatingFocusContext(lex, parent);
		ExprExceptionFactory selectPath = LocatedStepPath.of(node).step(XPathAxis.ATTRIBUTE, XslNames.NO_NS_SELECT);
		Expr select;
		try {
			select = node.getSelect() != null ? ExprFactory.getInstance().createExpr(node.getSelect().getExpression(), con) : null;
		} catch (ExprException e) {
			throw selectPath.createExprException(e);
		}
		// The value AVT is compiled in the outer context, before the variable is declared.
		Expr value = node.getValueAvt() != null ? compileAvt(node.getValueAvt(), con) : null;
		SmSequenceType type = typeOf(node.getAsType());
		// declareVariable returns a new context layered on con; con itself is left as it was for
		// other callers.
		ExprContext2 scope = ContextFactories.getInstance().declareVariable(node.getName(), defaultType(type), con);
		if (select != null) {
			if (node.getType().size() > 0) {
				Expr body = compileChildren(node, scope);
				if (body != null) {
					return new BoundSelectExpr(node.getName(), select, body, LocatedStepPath.of(node));
				}
				return null;
			}
			return null;
		}
		if (value != null) {
			return new BoundValueExpr(node.getName(), value, compileChildren(node, scope), type);
		}
		// The backwards-compatible flag is read from the new scope, which layers on the same
		// parent chain as con.
		return new BoundContentExpr(node.getName(), compileChildren(node, scope), isBackwardsCompatible(scope));
	}

	/**
	 * The range variable is declared in a scope used only for the body, so the select cannot see
	 * it; the body is compiled in that scope and handed to a ForExpr with the variable's name.
	 */
	private static Expr compileComment(ForNode node, ExprContext2 parent) throws ExprException {
		XmlLexicalContext lex = LexicalContextFactory.createLexicalContext(node);
		DelegatingFocusContext con = new DelegatingFocusContext(lex, parent);
		ExprExceptionFactory selectPath = LocatedStepPath.of(node).step(XPathAxis.ATTRIBUTE, XslNames.NO_NS_SELECT);
		Expr select;
		try {
			select = ExprFactory.getInstance().createExpr(node.getSelect().getExpression(), con);
		} catch (ExprException e) {
			throw selectPath.createExprException(e);
		}
		SmSequenceType type = typeOf(node.getAsType());
		ExprContext2 scope = ContextFactories.getInstance().declareVariable(node.getName(), defaultType(type), con);
		return createForExpr(node.getName(), select, compileChildren(node, scope));
	}

	private static Expr createForExpr(ExpandedName name, Expr select, Expr body) {
		return new ForExpr(name, select, body);
	}

	/**
	 * Requires a select in every version; only the error differs: MissingSelectError below 2.0,
	 * ContentNotSupportedError from 2.0 on. The version also selects which expression type is
	 * built further down.
	 */
	private static Expr compileConditional(TargetHolder node, ExprContext2 parent) throws ExprException {
		XmlLexicalContext lex = LexicalContextFactory.createLexicalContext(node);
		DelegatingFocusContext con = new DelegatingFocusContext(lex, parent);
		BigDecimal version = node.getVersion();
		if (version.compareTo(XslNames.VERSION_2_0) < 0) {
			if (node.getSelect() == null) {
				MissingSelectError error = new MissingSelectError();
				throw new ExprException(error);
			}
		} else if (node.getSelect() == null) {
			ContentNotSupportedError error = new ContentNotSupportedError();
			throw new ExprException(error);
		}
		LocatedStepPath path = LocatedStepPath.of(node);
		ExprExceptionFactory selectPath = path.step(XPathAxis.ATTRIBUTE, XslNames.NO_NS_SELECT);
		LocatedStepPath separatorPath = path.step(XPathAxis.ATTRIBUTE, XslNames.NO_NS_SEPARATOR);
		Expr select;
		try {
			select = node.getSelect() != null ? ExprFactory.getInstance().createExpr(node.getSelect().getExpression(), con) : null;
		} catch (ExprException e) {
			throw selectPath.createExprException(e);
		}
		// Below 2.0 the result depends only on disable-output-escaping: for example version 1.0
		// with escaping disabled gives ValueOfEscapingExpr, with escaping enabled ValueOfExpr; no
		// separator is read.
		if (version.compareTo(XslNames.VERSION_2_0) < 0) {
			boolean disableEscaping = node.isDisableOutputEscaping();
			if (disableEscaping) {
				if (select != null) {
					return new ValueOfEscapingExpr(select, selectPath, disableEscaping, lex);
				}
				return null;
			}
			if (select != null) {
				return new ValueOfExpr(select, selectPath, lex);
			}
			return null;
		}
		// From 2.0 on an optional separator AVT is compiled and its path kept, together with the
		// escaping flag, for the ValueOfSeparatorExpr.
		Expr separator = node.getSeparator() != null ? node.getSeparator().compile(con) : null;
		boolean disableEscaping = node.isDisableOutputEscaping();
		return new ValueOfSeparatorExpr(select, selectPath, separator, separatorPath, disableEscaping, lex);
	}

	/**
	 * The select is optional; a missing one is passed as null to SequenceSelectExpr instead of
	 * failing.
	 */
	private static Expr compileMessage(SequenceNode node, ExprContext2 parent) throws ExprException {
		XmlLexicalContext lex = LexicalContextFactory.createLexicalContext(node);
		DelegatingFocusContext con = new DelegatingFocusContext(lex, parent);
		ExprExceptionFactory selectPath = LocatedStepPath.of(node).step(XPathAxis.ATTRIBUTE, XslNames.NO_NS_SELECT);
		Expr select;
		try {
			select = node.getSelect() != null ? ExprFactory.getInstance().createExpr(node.getSelect().getExpression(), con) : null;
		} catch (ExprException e) {
			throw selectPath.createExprException(e);
		}
		return new SequenceSelectExpr(select, selectPath, lex);
	}

	/**
	 * The target name is fixed at compile time; the value AVT is optional, and both it and the
	 * compiled children go into NamedValueExpr.
	 */
	private static Expr compileAttribute(NamedValueNode node, ExprContext2 parent) throws ExprException {
		XmlLexicalContext lex = LexicalContextFactory.createLexicalContext(node);
		DelegatingFocusContext con = new DelegatingFocusContext(lex, parent);
		ExpandedName name = node.getTargetName();
		AttributeValueTemplate valueAvt = node.getValueAvt();
		Expr value = valueAvt != null ? valueAvt.compile(con) : null;
		Expr content = compileChildren(node, con);
		return new NamedValueExpr(name, value, content, lex);
	}

	/**
	 * Compiles a parameter's default in the context it is given, which is why template and
	 * function parameters cannot see one another: callers declare them only after all are
	 * compiled. A select wins over content; with neither, an EmptyParamExpr records the
	 * backwards-compatible flag so its empty value can be chosen at run time.
	 */
	private static ParamExpr compileParam(ParamNode param, ExprContext2 parent) throws ExprException {
		XmlLexicalContext lex = LexicalContextFactory.createLexicalContext(param);
		DelegatingFocusContext con = new DelegatingFocusContext(lex, parent);
		LocatedStepPath path = LocatedStepPath.of(param);
		XPathSource select = param.getSelect();
		if (select != null) {
			ExprExceptionFactory selectPath = path.step(XPathAxis.ATTRIBUTE, XslNames.NO_NS_SELECT);
			try {
				return new SelectParamExpr(param.getName(), ExprFactory.getInstance().createExpr(select.getExpression(), con), true, lex);
			} catch (ExprException e) {
				throw selectPath.createExprException(e);
			}
		}
		Expr content = compileChildren(param, con);
		if (content != null) {
			return new ContentParamExpr(param.getName(), content, isBackwardsCompatible(con), lex);
		}
		return new EmptyParamExpr(param.getName(), isBackwardsCompatible(con), lex);
	}

	/**
	 * Three forms in priority order: a select gives GlobalSelectVariable, non-empty compiled
	 * content gives GlobalContentVariable, and otherwise a GlobalEmptyVariable holds the empty
	 * value chosen by XPath version (zero-length string under version 1, empty sequence
	 * otherwise). The declared as-type is passed through as is and may be null.
	 */
	private static GlobalVariable compileGlobalVariable(ForEachNode variable, ExprContext2 parent) throws ExprException {
		XmlLexicalContext lex = LexicalContextFactory.createLexicalContext(variable);
		DelegatingFocusContext con = new DelegatingFocusContext(lex, parent);
		LocatedStepPath path = LocatedStepPath.of(variable);
		if (variable.getSelect() != null) {
			ExprExceptionFactory selectPath = path.step(XPathAxis.ATTRIBUTE, XslNames.NO_NS_SELECT);
			Expr select;
			try {
				select = ExprFactory.getInstance().createExpr(variable.getSelect().getExpression(), con);
			} catch (ExprException e) {
				throw selectPath.createExprException(e);
			}
			return new GlobalSelectVariable(variable.getName(), select, typeOf(variable.getAsType()), lex);
		}
		Expr content = compileChildren(variable, con);
		if (content != null) {
			return new GlobalContentVariable(variable.getName(), content, typeOf(variable.getAsType()), lex);
		}
		XmlSequence emptyValue = emptyContent(isBackwardsCompatible(con));
		return new GlobalEmptyVariable(variable.getName(), typeOf(variable.getAsType()), emptyValue, lex);
	}

	/**
	 * Parameters are compiled in the function's own context first, then each is declared on top of
	 * the previous scope in list order, so the body sees all of them and a later parameter shadows
	 * an earlier one of the same name.
	 */
	private static FunctionDefinition compileFunction(FunctionNode function, ExprContext2 parent) throws ExprException {
		XmlLexicalContext lex = LexicalContextFactory.createLexicalContext(function);
		DelegatingFocusContext con = new DelegatingFocusContext(lex, parent);
		ParamList paramList = function.getParamList();
		ParamExpr[] params = new ParamExpr[paramList.size()];
		for (int i = 0; i < paramList.size(); i++) {
			params[i] = compileParam(paramList.get(i), con);
		}
		// the body sees every parameter as an in-scope variable
		ExprContext2 scope = con;
		for (int i = 0; i < paramList.size(); i++) {
			SmSequenceType type = typeOf(paramList.get(i).getAsType());
			scope = ContextFactories.getInstance().declareVariable(paramList.get(i).getName(), defaultType(type), scope);
		}
		// The child nodes are normalized before compilation; a function whose body compiles to
		// nothing still yields a definition, an EmptyFunctionDefinition with the same parameters
		// and return type.
		Expr body = compileExpr(ContentNodes.normalize(function.getType().toArray()), scope);
		if (body != null) {
			return new FunctionBodyDefinition(function.getName(), params, body, typeOf(function.getReturnType()), lex);
		}
		return new EmptyFunctionDefinition(function.getName(), typeOf(function.getReturnType()), params, lex);
	}

	/**
	 * The terminate AVT is optional and its path is computed either way. Select takes precedence
	 * over children; with neither, an EmptyMessageExpr still carries the terminate expression.
	 */
	private static Expr compileNumberItem(BlockNode node, ExprContext2 parent) throws ExprException {
		XmlLexicalContext lex = LexicalContextFactory.createLexicalContext(node);
		DelegatingFocusContext con = new DelegatingFocusContext(lex, parent);
		AttributeValueTemplate terminate = node.getTerminateAvt();
		Expr terminateExpr = terminate != null ? terminate.compile(con) : null;
		LocatedStepPath path = LocatedStepPath.of(node);
		LocatedStepPath terminatePath = path.step(XPathAxis.ATTRIBUTE, XslNames.NO_NS_TERMINATE);
		if (node.getSelect() != null) {
			ExprExceptionFactory selectPath = path.step(XPathAxis.ATTRIBUTE, XslNames.NO_NS_SELECT);
			Expr select;
			try {
				select = ExprFactory.getInstance().createExpr(node.getSelect().getExpression(), con);
			} catch (ExprException e) {
				throw selectPath.createExprException(e);
			}
			return new SelectMessageExpr(select, selectPath, terminateExpr, terminatePath, lex);
		}
		ChildNodeList children = node.getType();
		if (children.size() > 0) {
			// Children are normalized first; the result may still be null if every child compiles
			// to nothing, and it is passed on as null.
			Expr content = compileExpr(ContentNodes.normalize(children.toArray()), con);
			return new ContentMessageExpr(content, terminateExpr, terminatePath, lex);
		}
		return new EmptyMessageExpr(terminateExpr, terminatePath, lex);
	}

	/**
	 * A value expression takes precedence: it yields a RoundedNumber, and select, from, count and
	 * level are then ignored. Failures compiling the value propagate without a located path,
	 * unlike the select. The six formatting AVTs are all optional and go into one NumberConfig
	 * shared by every branch.
	 */
	private static Expr compileMatchTemplate(ElementConstructorNode node, ExprContext2 parent) throws ExprException {
		XmlLexicalContext lex = LexicalContextFactory.createLexicalContext(node);
		DelegatingFocusContext con = new DelegatingFocusContext(lex, parent);
		ExprExceptionFactory selectPath = LocatedStepPath.of(node).step(XPathAxis.ATTRIBUTE, XslNames.NO_NS_SELECT);
		Expr value = node.getValue() != null ? ExprFactory.getInstance().createExpr(node.getValue().getExpression(), con) : null;
		Expr select;
		try {
			select = node.getSelect() != null ? ExprFactory.getInstance().createExpr(node.getSelect().getExpression(), con) : null;
		} catch (ExprException e) {
			throw selectPath.createExprException(e);
		}
		Expr format = node.getFormatAvt() != null ? node.getFormatAvt().compile(con) : null;
		Expr lang = node.getLangAvt() != null ? node.getLangAvt().compile(con) : null;
		Expr letterValue = node.getLetterValueAvt() != null ? node.getLetterValueAvt().compile(con) : null;
		Expr groupingSeparator = node.getGroupingSeparatorAvt() != null ? node.getGroupingSeparatorAvt().compile(con) : null;
		Expr groupingSize = node.getGroupingSizeAvt() != null ? node.getGroupingSizeAvt().compile(con) : null;
		Expr ordinal = node.getOrdinalAvt() != null ? node.getOrdinalAvt().compile(con) : null;
		NumberConfig config = new NumberConfig(format, lang, letterValue, groupingSeparator, groupingSize,
				ordinal);
		if (value != null) {
			return new RoundedNumber(value, config);
		}
		XPathPatternExpr from = node.getFrom() != null ? PatternExprFactory.createPattern(node.getFrom(), con) : null;
		// The count pattern is compiled in every counting branch, while from is compiled only when
		// present.
		XPathPatternExpr count = PatternExprFactory.createPattern(node.getCount(), con);
		// The literal is on the left of equals, so a null level simply fails every test and falls
		// through to the RuntimeException like any unrecognized value.
		if ("single".equals(node.getLevel())) {
			return new SingleLevelNumber(select, from, count, config);
		}
		if ("multiple".equals(node.getLevel())) {
			return new MultipleLevelNumber(select, from, count, config);
		}
		if ("any".equals(node.getLevel())) {
			return new AnyLevelNumber(select, from, count, config);
		}
		throw new RuntimeException();
	}

	/**
	 * The name AVT is required (read without a null check); content may be null, and the name path
	 * is prepared so the runtime can report a bad name at the name attribute.
	 */
	private static Expr compileCommentNode(ContainerNode node, ExprContext2 parent) throws ExprException {
		XmlLexicalContext lex = LexicalContextFactory.createLexicalContext(node);
		DelegatingFocusContext con = new DelegatingFocusContext(lex, parent);
		Expr nameExpr = node.getNameAvt().compile(con);
		Expr content = compileChildren(node, con);
		return createProcessingInstructionExpr(nameExpr,
				LocatedStepPath.of(node).step(XPathAxis.ATTRIBUTE, XslNames.NO_NS_NAME), content, lex);
	}

	private static Expr createProcessingInstructionExpr(Expr nameExpr, ExprExceptionFactory namePath, Expr content,
			XmlLexicalContext lex) {
		return new ProcessingInstructionExpr(nameExpr, namePath, content, lex);
	}

	/**
	 * Content that compiles to nothing drops the instruction; otherwise the
	 * disable-output-escaping flag chooses between the unescaped and escaped wrappers.
	 */
	private static Expr compileIfNode(ExtendedNode node, ExprContext2 parent) throws ExprException {
		XmlLexicalContext lex = LexicalContextFactory.createLexicalContext(node);
		Expr content = compileChildren(node, new DelegatingFocusContext(lex, parent));
		if (content != null) {
			if (node.isDisableOutputEscaping()) {
				return new UnescapedContentExpr(content);
			}
			return new EscapedContentExpr(content);
		}
		return null;
	}

	/**
	 * Unlike most compilers, a DocumentNodeExpr is built even when content is null, so an empty
	 * instruction still produces an expression.
	 */
	private static Expr compileNodeCopy(SimpleNode node, ExprContext2 parent) throws ExprException {
		XmlLexicalContext lex = LexicalContextFactory.createLexicalContext(node);
		Expr content = compileChildren(node, new DelegatingFocusContext(lex, parent));
		return new DocumentNodeExpr(content, lex);
	}

	/**
	 * Also builds its expression for null content; the delegating context is used only for
	 * compiling the children.
	 */
	private static Expr compileSelectNode(ElementNode node, ExprContext2 parent) throws ExprException {
		XmlLexicalContext lex = LexicalContextFactory.createLexicalContext(node);
		Expr content = compileChildren(node, new DelegatingFocusContext(lex, parent));
		return new ContentGroupExpr(content, lex);
	}

	/**
	 * Compiles a literal result element in the parent context directly, without a
	 * DelegatingFocusContext; the lexical context goes only to the LiteralElementExpr. Excluded
	 * namespace declarations are removed first, then prefixes and aliased URIs are derived from
	 * the filtered list, so index i of each refers to the same declaration.
	 */
	private static Expr compileApplyImports(NamedElementNode node, ExprContext2 con) throws ExprException {
		XmlLexicalContext lex = LexicalContextFactory.createLexicalContext(node);
		ChoiceNode root = node.getRoot();
		NamespaceDecl[] decls = removeExcludedNamespaces(node, node.getNamespaceDecls());
		String[] prefixes = prefixesOf(decls);
		String[] uris = namespaceURIsOf(decls, root);
		// Attribute names and compiled values are parallel arrays built from the same attribute
		// array.
		ExpandedName[] attributeNames = attributeNamesOf(node.getAttributes(), root);
		Expr[] attributeValues = compileAttributeValues(node.getAttributes(), con);
		ExpandedName name = aliasName(node.getElementName(), root);
		Expr content = compileChildren(node, con);
		ContainerNode2 stylesheet = node.getRoot().getStylesheet();
		Expr attributeSets = compileAttributeSets(node.getUseAttributeSets(), stylesheet, con);
		return new LiteralElementExpr(name, attributeSets, prefixes, uris, attributeNames, attributeValues, content, lex);
	}

	/**
	 * Maps a name's namespace through any namespace alias; when the alias leaves the namespace
	 * unchanged the same instance is returned, otherwise a new name keeps the local name under the
	 * aliased URI.
	 */
	private static ExpandedName aliasName(ExpandedName name, ChoiceNode root) {
		if (name == null) {
			throw new IllegalArgumentException();
		}
		String namespaceURI = name.getNamespaceURI();
		String aliased = aliasNamespaceURI(namespaceURI, root);
		if (NsSupport.isSameNamespace(aliased, namespaceURI)) {
			return name;
		}
		return ExpandedName.makeName(aliased, name.getLocalName());
	}

	/**
	 * Keeps the declarations in their original order and drops each one whose URI is excluded on
	 * this node or an ancestor below the root.
	 */
	private static NamespaceDecl[] removeExcludedNamespaces(NamedElementNode node, NamespaceDecl[] decls) {
		LinkedList<NamespaceDecl> list = new LinkedList<>();
		for (int i = 0; i < decls.length; i++) {
			NamespaceDecl decl = decls[i];
			if (!isExcludedNamespace(node, decl.getNamespaceURI())) {
				list.add(decl);
			}
		}
		return list.toArray(new NamespaceDecl[list.size()]);
	}

	// walks up to the stylesheet root looking for an exclusion of the namespace
	private static boolean isExcludedNamespace(Node2 node, String namespaceURI) {
		// The walk starts at the node itself and stops as soon as it reaches a ChoiceNode, so the
		// root's own exclusions are never consulted; it relies on every node having a ChoiceNode
		// ancestor.
		for (Node2 current = node; !(current instanceof ChoiceNode); current = current.getParent()) {
			ExcludedNamespaces excluded = current.getExcludedNamespaces();
			if (excluded != null && excluded.contains(namespaceURI)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same order and length as the declarations, so prefixes line up with namespaceURIsOf.
	 */
	private static String[] prefixesOf(NamespaceDecl[] decls) {
		LinkedList<String> list = new LinkedList<>();
		for (int i = 0; i < decls.length; i++) {
			list.add(decls[i].getPrefix());
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Without a stylesheet element (a simplified root) there are no alias declarations to consult,
	 * so the URI comes back unchanged.
	 */
	private static String aliasNamespaceURI(String namespaceURI, ChoiceNode root) {
		ContainerNode2 stylesheet = root.getStylesheet();
		if (stylesheet != null) {
			return lookupNamespaceAlias(namespaceURI, stylesheet);
		}
		return namespaceURI;
	}

	/**
	 * Scans top-level elements in order and returns the result URI of the first alias whose
	 * stylesheet URI matches; a null URI never matches, since equals(null) is false, so it is
	 * returned unchanged.
	 */
	private static String lookupNamespaceAlias(String namespaceURI, ContainerNode2 stylesheet) {
		NodeIterator it = stylesheet.getTopLevelElements().iterator();
		while (it.hasNext()) {
			TopLevelNode child = it.next();
			if (child instanceof NamespaceAlias) {
				NamespaceAlias alias = (NamespaceAlias) child;
				if (alias.getStylesheetURI().equals(namespaceURI)) {
					return alias.getResultURI();
				}
			}
		}
		return namespaceURI;
	}

	/**
	 * Each URI goes through alias lookup, which rescans the top-level elements once per
	 * declaration.
	 */
	private static String[] namespaceURIsOf(NamespaceDecl[] decls, ChoiceNode root) {
		int length = decls.length;
		String[] uris = new String[length];
		for (int i = 0; i < length; i++) {
			uris[i] = aliasNamespaceURI(decls[i].getNamespaceURI(), root);
		}
		return uris;
	}

	/**
	 * Same index order as compileAttributeValues, so names and values pair up by position.
	 */
	private static ExpandedName[] attributeNamesOf(AttributeNode[] attributes, ChoiceNode root) {
		ExpandedName[] names = new ExpandedName[attributes.length];
		for (int i = 0; i < attributes.length; i++) {
			names[i] = aliasName(attributes[i].getAttributeName(), root);
		}
		return names;
	}

	/**
	 * Every attribute's value template is compiled in the given context; a failure in any of them
	 * aborts the whole element.
	 */
	private static Expr[] compileAttributeValues(AttributeNode[] attributes, ExprContext2 con) throws ExprException {
		Expr[] exprs = new Expr[attributes.length];
		for (int i = 0; i < attributes.length; i++) {
			exprs[i] = attributes[i].getValue().compile(con);
		}
		return exprs;
	}

	/**
	 * Every child must be an InstructionNode, otherwise an unchecked exception names its class.
	 * Nulls are dropped: for three children where the middle one compiles to null, the result is a
	 * ConcatExpr of two; a single survivor is returned unwrapped, and no survivors, or no
	 * children, give null.
	 */
	private static Expr compileExpr(ChildNode[] children, ExprContext2 con) throws ExprException {
		if (children.length == 0) {
			return null;
		}
		LinkedList<Expr> list = new LinkedList<>();
		for (int i = 0; i < children.length; i++) {
			if (!(children[i] instanceof InstructionNode)) {
				throw new RuntimeException(children[i].getClass().getName());
			}
			Expr expr = compileInstruction((InstructionNode) children[i], con);
			if (expr != null) {
				list.addLast(expr);
			}
		}
		int size = list.size();
		if (size > 0) {
			Expr[] exprs = new Expr[size];
			list.toArray(exprs);
			if (1 == size) {
				return exprs[0];
			}
			return new ConcatExpr(exprs);
		}
		return null;
	}

	// value of empty content: a zero-length string in backwards-compatible mode, otherwise the empty sequence
	public static XmlSequence emptyContent(boolean backwardsCompatible) {
		return backwardsCompatible ? XsString.ZERO_LENGTH : ItemSequence.EMPTY;
	}

	/**
	 * Backwards-compatible mode means XPath version 1: a context reporting 1 gives true, and 2
	 * gives false.
	 */
	private static boolean isBackwardsCompatible(ExprContext2 con) {
		return 1 == con.getXPathVersion();
	}

	/**
	 * Same order and length as compileWithParamExprs, so names[i] belongs to exprs[i].
	 */
	private static ExpandedName[] namesOf(SortKey[] keys) {
		ExpandedName[] names = new ExpandedName[keys.length];
		for (int i = 0; i < keys.length; i++) {
			names[i] = keys[i].getName();
		}
		return names;
	}

	/**
	 * Each with-param gets a context derived from its own node; compileValue then derives one more
	 * from the same node before compiling.
	 */
	private static Expr[] compileWithParamExprs(SortKey[] keys, ExprContext2 con) throws ExprException {
		Expr[] exprs = new Expr[keys.length];
		for (int i = 0; i < keys.length; i++) {
			XmlLexicalContext lex = LexicalContextFactory.createLexicalContext(keys[i]);
			DelegatingFocusContext ctx = new DelegatingFocusContext(lex, con);
			exprs[i] = compileValue(keys[i], ctx);
		}
		return exprs;
	}

	/**
	 * Select takes precedence over children. Each path ends in an expression, never null: a select
	 * the factory turns into null, or content that compiles to nothing, both give the shared
	 * EmptyResultExpr.
	 */
	private static Expr compileValue(SelectOrContentNode node, ExprContext2 parent) throws ExprException {
		XPathSource select = node.getSelect();
		ChildNode[] children = node.getType().toArray();
		XmlLexicalContext lex = LexicalContextFactory.createLexicalContext(node);
		DelegatingFocusContext con = new DelegatingFocusContext(lex, parent);
		LocatedStepPath path = LocatedStepPath.of(node);
		if (select != null) {
			ExprExceptionFactory selectPath = path.step(XPathAxis.ATTRIBUTE, XslNames.NO_NS_SELECT);
			Expr expr;
			try {
				expr = ExprFactory.getInstance().createExpr(select.getExpression(), con);
			} catch (ExprException e) {
				throw selectPath.createExprException(e);
			}
			if (expr != null) {
				return new SelectResultExpr(expr, selectPath, lex);
			}
			return EmptyResultExpr.getInstance();
		}
		if (children != null) {
			Expr content = compileChildren(node, con);
			if (content != null) {
				return new ContentResultExpr(content, lex);
			}
			return EmptyResultExpr.getInstance();
		}
		return EmptyResultExpr.getInstance();
	}

	/**
	 * Each sort key gets its own context; its select is required and parse failures are located at
	 * that key's select attribute. The lang, order, case-order and data-type AVTs are optional and
	 * become null slots when absent.
	 */
	private static ExprSlots[] compileSortKeys(SortNode[] sorts, ExprContext2 con) throws ExprException {
		ExprSlots[] slots = new ExprSlots[sorts.length];
		for (int i = 0; i < sorts.length; i++) {
			XmlLexicalContext lex = LexicalContextFactory.createLexicalContext(sorts[i]);
			DelegatingFocusContext ctx = new DelegatingFocusContext(lex, con);
			ExprExceptionFactory selectPath = LocatedStepPath.of(sorts[i]).step(XPathAxis.ATTRIBUTE, XslNames.NO_NS_SELECT);
			Expr select;
			try {
				select = ExprFactory.getInstance().createExpr(sorts[i].getSelect().getExpression(), ctx);
			} catch (ExprException e) {
				throw selectPath.createExprException(e);
			}
			Expr lang = compileAvt(sorts[i].getLangAvt(), ctx);
			Expr order = compileAvt(sorts[i].getOrderAvt(), ctx);
			Expr caseOrder = compileAvt(sorts[i].getCaseOrderAvt(), ctx);
			Expr dataType = compileAvt(sorts[i].getDataTypeAvt(), ctx);
			slots[i] = new ExprSlots(select, lang, order, caseOrder, dataType);
		}
		return slots;
	}

	private static Expr compileAvt(AttributeValueTemplate avt, ExprContext2 con) throws ExprException {
		return avt != null ? avt.compile(con) : null;
	}

	/**
	 * Returns null when no names are given. Otherwise the named sets and, depth-first, the sets
	 * they use are collected, each compiled in the using element's context, and the results
	 * combined: one set is returned as is, several become a ConcatExpr. Example: names [A] where A
	 * uses [B] collects [A, B] and yields ConcatExpr(A, B).
	 */
	private static Expr compileAttributeSets(ExpandedName[] names, ContainerNode2 stylesheet, ExprContext2 con)
			throws ExprException {
		if (names != null && names.length > 0) {
			LinkedList<AttributeSetReferrer> list = new LinkedList<>();
			collectAttributeSets(names, stylesheet, list);
			// The referrers are stored into an AttributeSetNode array; this works because
			// findAttributeSet only ever returns AttributeSetNode instances.
			AttributeSetNode[] sets = new AttributeSetNode[list.size()];
			list.toArray(sets);
			Expr[] exprs = new Expr[sets.length];
			for (int i = 0; i < sets.length; i++) {
				exprs[i] = compileAttributeSet(sets[i], con);
			}
			int length = exprs.length;
			if (length > 0) {
				if (length > 1) {
					return new ConcatExpr(exprs);
				}
				return exprs[0];
			}
			return null;
		}
		return null;
	}

	// adds the named attribute sets and, recursively, the sets they use
	private static void collectAttributeSets(ExpandedName[] names, ContainerNode2 stylesheet,
			Collection<AttributeSetReferrer> sets) {
		// A fresh, empty path per top-level call means cycle detection starts clean for every
		// element that uses attribute sets.
		collectAttributeSets(names, stylesheet, sets, new LinkedList<ExpandedName>());
	}

	// path holds the names of the sets currently being expanded, outermost first
	private static void collectAttributeSets(ExpandedName[] names, ContainerNode2 stylesheet,
			Collection<AttributeSetReferrer> sets, LinkedList<ExpandedName> path) {
		// Lookup happens before the cycle check, so an unknown name is reported even inside a
		// cycle. A cycle is a name already on the current expansion path: for A uses B and B uses
		// A, expanding B's list finds A in path [A, B] and throws; A using A directly fails the
		// same way. The same set named twice side by side is not a cycle and is collected twice.
		for (int i = 0; i < names.length; i++) {
			AttributeSetReferrer set = findAttributeSet(names[i], stylesheet);
			if (set == null) {
				throw new IllegalArgumentException("Unknown attribute set: " + names[i]);
			}
			if (path.contains(names[i])) {
				throw new IllegalArgumentException("Circular attribute set use: " + names[i]);
			}
			sets.add(set);
			ExpandedName[] used = set.getUseAttributeSets();
			if (used != null && used.length > 0) {
				// The name is pushed only while its own used sets are expanded and popped
				// afterwards, so siblings never see each other on the path.
				path.addLast(names[i]);
				collectAttributeSets(used, stylesheet, sets, path);
				path.removeLast();
			}
		}
	}

	/**
	 * Linear scan of the top-level elements for each lookup; the first set with an equal name
	 * wins, and null means no such set exists.
	 */
	private static AttributeSetNode findAttributeSet(ExpandedName name, ContainerNode2 stylesheet) {
		NodeIterator it = stylesheet.getTopLevelElements().iterator();
		while (it.hasNext()) {
			TopLevelNode child = it.next();
			if (child instanceof AttributeSetNode) {
				AttributeSetNode set = (AttributeSetNode) child;
				if (name.equals(set.getName())) {
					return set;
				}
			}
		}
		return null;
	}

	/**
	 * Compiles an optional match pattern plus name, mode and priority. Parameters are compiled in
	 * the template's context before any is declared, so a default cannot refer to a sibling
	 * parameter; the body is then normalized and compiled in a scope holding all parameters, and
	 * may be null.
	 */
	private static CompiledTemplate compileTemplate(TemplateRuleNode template, ExprContext2 parent) throws ExprException {
		XmlLexicalContext lex = LexicalContextFactory.createLexicalContext(template);
		DelegatingFocusContext con = new DelegatingFocusContext(lex, parent);
		ExpandedName name = template.getName();
		XPathPatternExpr match = template.getMatch() != null ? PatternExprFactory.createPattern(template.getMatch(), con) : null;
		ExpandedName mode = template.getMode();
		Number priority = template.getPriority();
		ParamNode[] paramNodes = template.getParameters().toArray();
		ParamExpr[] params = new ParamExpr[paramNodes.length];
		for (int i = 0; i < paramNodes.length; i++) {
			params[i] = compileParam(paramNodes[i], con);
		}
		ExprContext2 scope = con;
		for (int i = 0; i < paramNodes.length; i++) {
			SmSequenceType type = typeOf(paramNodes[i].getAsType());
			scope = ContextFactories.getInstance().declareVariable(paramNodes[i].getName(), defaultType(type), scope);
		}
		ChildNode[] body = ContentNodes.normalize(template.getType().toArray());
		return new TemplateRule(match, name, priority, mode, params, compileExpr(body, scope), lex);
	}

	/**
	 * Order matters: functions are made visible first so every later expression can call them;
	 * keys and global parameters are compiled against that scope alone; each variable is compiled
	 * with the parameters and earlier variables in scope but not later ones; templates and
	 * functions are compiled last and see every global.
	 */
	private static ExprComponents compileTemplateBody(ContainerNode2 stylesheet, ExprContext2 con) throws ExprException {
		ExprContext2 functionScope = FunctionScope.withFunctions(con, stylesheet.getFunctions());
		KeyDefinition[] keys = compileKeys(stylesheet.getKeys(), functionScope);
		ParamNode[] paramNodes = stylesheet.getParams();
		ParamExpr[] params = compileParams(paramNodes, functionScope);
		// each global parameter and variable is in scope for the declarations that follow it
		ExprContext2 scope = functionScope;
		for (int i = 0; i < paramNodes.length; i++) {
			ParamNode param = paramNodes[i];
			SmSequenceType type = typeOf(param.getAsType());
			scope = ContextFactories.getInstance().declareVariable(param.getName(), defaultType(type), scope);
		}
		ForEachNode[] variableNodes = stylesheet.getVariables();
		GlobalVariable[] variables = new GlobalVariable[variableNodes.length];
		for (int i = 0; i < variableNodes.length; i++) {
			ForEachNode variable = variableNodes[i];
			// The type is cleared before compiling, in the same way compileParams clears each
			// parameter.
			variable.clearType();
			variables[i] = compileGlobalVariable(variable, scope);
			SmSequenceType type = typeOf(variable.getAsType());
			scope = ContextFactories.getInstance().declareVariable(variable.getName(), defaultType(type), scope);
		}
		TemplateRuleNode[] templateNodes = stylesheet.getTemplates();
		CompiledTemplate[] templates = new CompiledTemplate[templateNodes.length];
		for (int i = 0; i < templateNodes.length; i++) {
			templates[i] = compileTemplate(templateNodes[i], scope);
		}
		FunctionNode[] functionNodes = stylesheet.getFunctions();
		FunctionDefinition[] functions = new FunctionDefinition[functionNodes.length];
		for (int i = 0; i < functionNodes.length; i++) {
			functions[i] = compileFunction(functionNodes[i], scope);
		}
		return new StylesheetComponents(keys, params, variables, templates, functions);
	}

	/**
	 * Match and use are both required; a failure in either is located at that key's match or use
	 * attribute, so the error names which one failed.
	 */
	private static KeyDefinition[] compileKeys(KeyNode[] keyNodes, ExprContext2 con) throws ExprException {
		KeyDefinition[] keys = new KeyDefinition[keyNodes.length];
		for (int i = 0; i < keyNodes.length; i++) {
			XmlLexicalContext lex = LexicalContextFactory.createLexicalContext(keyNodes[i]);
			DelegatingFocusContext ctx = new DelegatingFocusContext(lex, con);
			KeyNode key = keyNodes[i];
			LocatedStepPath path = LocatedStepPath.of(key);
			XPathPatternExpr match;
			try {
				match = PatternExprFactory.createPattern(key.getMatch(), ctx);
			} catch (ExprException e) {
				throw path.step(XPathAxis.ATTRIBUTE, XslNames.NO_NS_MATCH).createExprException(e);
			}
			Expr use;
			try {
				use = ExprFactory.getInstance().createExpr(key.getUse().getExpression(), ctx);
			} catch (ExprException e) {
				throw path.step(XPathAxis.ATTRIBUTE, XslNames.NO_NS_USE).createExprException(e);
			}
			keys[i] = new KeyDefinitionImpl(key.getName(), match, use);
		}
		return keys;
	}

	/**
	 * Clears each parameter's type before compiling it, and compiles all of them in the same
	 * context, so no global parameter sees another.
	 */
	private static ParamExpr[] compileParams(ParamNode[] paramNodes, ExprContext2 con) throws ExprException {
		int length = paramNodes.length;
		ParamExpr[] params = new ParamExpr[length];
		for (int i = 0; i < length; i++) {
			ParamNode param = paramNodes[i];
			param.clearType();
			params[i] = compileParam(param, con);
		}
		return params;
	}

	/**
	 * A missing as-type gives null, which is passed through as is to several constructors.
	 */
	private static SmSequenceType typeOf(SmSequenceTypeBundle bundle) {
		return bundle != null ? bundle.getType() : null;
	}

	/**
	 * Used only when declaring variables in scope: an undeclared type becomes item(), so for
	 * example a parameter with no as attribute is declared as item().
	 */
	private static SmSequenceType defaultType(SmSequenceType type) {
		return type != null ? type : StandardSequenceTypes.ITEM;
	}
}
