/*
 * Compiles a parsed transform model (TmModule) into an executable tree of Expr objects. The public
 * compile method takes one of two paths. A full transform is turned by compileTransform into a
 * plan of keys, global parameters and variables, template rules and functions, and run under a
 * TemplateRootExpr. A single literal result element is compiled directly and wrapped in an
 * ExprTransformer. compileNode hands each instruction node to a per-kind method, and those recurse
 * through compileTemplateBody and compileBody, which drop instructions that compile to null and
 * join the rest into a SequenceExpr. Variables and parameters are declared by deriving a new
 * QmExprContext, so declaration order decides what each expression can see, and XPath compile
 * errors are rethrown through a locator naming the node and attribute that held the expression.
 */
package com.tibco.xml.transform.impl.expr;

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
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.transform.exceptions.TmSelectAttributeAbsentOnValueOfElementWhenContentEmptyException;
import com.tibco.xml.transform.exceptions.TmSelectAttributeMandatoryOnValueOfElementException;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.impl.expr.number.AncestorLevelsExpr;
import com.tibco.xml.transform.impl.expr.number.AncestorNumberExpr;
import com.tibco.xml.transform.impl.expr.number.PrecedingCountExpr;
import com.tibco.xml.transform.impl.expr.number.RoundExpr;
import com.tibco.xml.transform.impl.expr.number.SectionNumberTemplateExpr;
import com.tibco.xml.transform.impl.model.ExprContextWrapper;
import com.tibco.xml.transform.impl.model.StripSpaceNodeTest;
import com.tibco.xml.transform.model.TmAVT;
import com.tibco.xml.transform.model.TmApplyTemplates;
import com.tibco.xml.transform.model.TmAttribute;
import com.tibco.xml.transform.model.TmAttributeSet;
import com.tibco.xml.transform.model.TmCallTemplate;
import com.tibco.xml.transform.model.TmCharacters;
import com.tibco.xml.transform.model.TmChoose;
import com.tibco.xml.transform.model.TmComment;
import com.tibco.xml.transform.model.TmCopy;
import com.tibco.xml.transform.model.TmCopyOf;
import com.tibco.xml.transform.model.TmElement;
import com.tibco.xml.transform.model.TmExcludePrefixMapping;
import com.tibco.xml.transform.model.TmExpr;
import com.tibco.xml.transform.model.TmFor;
import com.tibco.xml.transform.model.TmForEach;
import com.tibco.xml.transform.model.TmForEachGroup;
import com.tibco.xml.transform.model.TmFunction;
import com.tibco.xml.transform.model.TmHasSuppliedValue;
import com.tibco.xml.transform.model.TmHasTemplateBody;
import com.tibco.xml.transform.model.TmIf;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmKey;
import com.tibco.xml.transform.model.TmLet;
import com.tibco.xml.transform.model.TmLiteralResultElement;
import com.tibco.xml.transform.model.TmLiteralResultElementAttribute;
import com.tibco.xml.transform.model.TmLiteralResultElementNamespace;
import com.tibco.xml.transform.model.TmMessage;
import com.tibco.xml.transform.model.TmModule;
import com.tibco.xml.transform.model.TmNameTest;
import com.tibco.xml.transform.model.TmNamespaceAlias;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmNormalSupport;
import com.tibco.xml.transform.model.TmNumber;
import com.tibco.xml.transform.model.TmParam;
import com.tibco.xml.transform.model.TmParamList;
import com.tibco.xml.transform.model.TmPreserveOrStripSpace;
import com.tibco.xml.transform.model.TmProcessingInstruction;
import com.tibco.xml.transform.model.TmResultDocument;
import com.tibco.xml.transform.model.TmSequence;
import com.tibco.xml.transform.model.TmSort;
import com.tibco.xml.transform.model.TmTemplate;
import com.tibco.xml.transform.model.TmText;
import com.tibco.xml.transform.model.TmTiming;
import com.tibco.xml.transform.model.TmTopLevelElement;
import com.tibco.xml.transform.model.TmTopLevelElementIterator;
import com.tibco.xml.transform.model.TmTrace;
import com.tibco.xml.transform.model.TmTransform;
import com.tibco.xml.transform.model.TmValueOf;
import com.tibco.xml.transform.model.TmVariable;
import com.tibco.xml.transform.model.TmWhen;
import com.tibco.xml.transform.model.TmWithParam;
import com.tibco.xml.transform.model.TmXmlBridge;
import com.tibco.xml.xpath.expr.DefaultQmExprCompiler;
import com.tibco.xml.xpath.expr.ForExpr;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xpath.pattern.expr.XPathPatternCompiler;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprSourceLocator;
import com.tibco.xml.xquery.KeyDefinition;
import com.tibco.xml.xquery.XQueryStaticArgs;
import com.tibco.xml.xquery.model.QmExprBundle;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.context.DefaultQmExprContextFactoryFactory;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.LinkedList;

/**
 * A compiler from a transform model to an Executable
 */
public final class TransformCompiler {
    /**
     * Entry point. Builds XQuery static args whose in-scope functions resolve through the binding
     * environment's function group, and wraps them with the module in a ModuleExprContext. It
     * returns an executable for the module's transform or, failing that, for its literal result
     * element. The transform takes priority: if both are present, the literal result element is
     * ignored. ExprException from any nested compile propagates, and many such errors arrive
     * already wrapped with a source location.
     */
    public static XQueryExecutable compile(TmModule module, XmlBindingEnv env) throws ExprException {
        XQueryStaticArgs staticArgs = new XMLSDK().createXQueryStaticArgs();
        staticArgs.setInScopeFunctions(new FunctionGroupResolver(env.getFunctionGroup()));
        ModuleExprContext context = new ModuleExprContext(module, staticArgs);
        
        TmTransform transform = module.getTransform();
        // isEnabledDefault is true only when the module's version is below 2.0. For example,
        // version 1.0 compares as less than 2.0 and gives true, while 2.0 or 3.0 give false. The
        // flag is passed unchanged to whichever executable is built below.
        boolean isEnabledDefault = module.getTmVersion().compareTo(XslConstants.DECIMAL_2_0) < 0;
        if (transform != null) {
            // The strip-space test is read from the transform's preserve/strip declarations before
            // normalize() is called on the transform. It is null when no rule would affect any
            // node.
            XmlNodeTest stripPredicate = buildStripSpaceTest(transform);
            transform.normalize();
            // The returned plan bundles the compiled keys, global parameters and variables,
            // template rules and functions that the root expression runs.
            CompiledExprPlan plan = compileTransform(transform, context);
            return new TemplateRootExpr(env, plan, stripPredicate, module.getOutputProperties(), isEnabledDefault);
        }
        if (module.getLRE() != null) {
            TmLiteralResultElement lre = module.getLRE();
            // The literal result element is normalized and then compiled through the ordinary node
            // dispatch, since it is itself an instruction node.
            lre.normalize();
            Expr expr = compileNode((TmNode) lre, context);
            return new ExprTransformer(env, expr, isEnabledDefault);
        }
        // A module with neither a transform nor a literal result element cannot be compiled, and
        // ends in an unchecked exception with no message.
        throw new RuntimeException();
    }

    /**
     * Folds every name test of every preserve-space or strip-space declaration into one
     * StripSpaceNodeTest. Each rule records whether it strips and the precedence of the module
     * that declared it. Returns null instead of the test when the result would not change any
     * node, and compile passes that null on to TemplateRootExpr.
     */
    private static XmlNodeTest buildStripSpaceTest(TmTransform transform) {
    	StripSpaceNodeTest t = new StripSpaceNodeTest();
        TmPreserveOrStripSpace[] preserveOrStripSpaceList = transform.getPreserveOrStripSpace();
        for (int i = 0; i < preserveOrStripSpaceList.length; i++) {
        	TmPreserveOrStripSpace preserveOrStripSpace = preserveOrStripSpaceList[i];
            TmNameTest[] elements = preserveOrStripSpace.getElements();
            for (int j = 0; j < elements.length; j++) {
                TmNameTest nt = elements[j];
                // Three shapes of name test are told apart. "*" with namespace "*" sets the
                // default rule for all elements, and "*" with any other namespace sets a rule for
                // every element in that namespace. Any other local name gives a rule for one
                // expanded name; for example, a test with namespace N and local part item adds a
                // name rule for {N}item.
                if (nt.getLocalPart().equals("*")) {
                    String namespacePart = nt.getNamespacePart();
                    if ("*".equals(namespacePart)) {
                        t.setDefaultRule(preserveOrStripSpace.getStrip(), preserveOrStripSpace.getContainingTmModule().getPrecedence());
                    } else {
                        t.addNamespaceRule(namespacePart, preserveOrStripSpace.getStrip(), preserveOrStripSpace.getContainingTmModule().getPrecedence());
                    }
                } else {
                    ExpandedName name = ExpandedName.makeName(nt.getNamespacePart(), nt.getLocalPart());
                    t.addNameRule(name, preserveOrStripSpace.getStrip(), preserveOrStripSpace.getContainingTmModule().getPrecedence());
                }
            }
        }
        // isNoOp reports a test that would have no effect; null is returned in that case so
        // whitespace stripping can be skipped altogether.
        if (t.isNoOp()) {
            return null;
        } else {
            return t;
        }
    }

    /**
     * Maps one instruction node to its compiled expression by testing its model interface in turn.
     * The first matching test wins, so the order only matters for a node that implements more than
     * one of these interfaces. Several per-kind methods (if, let, text, for-each, for-each-group,
     * value-of) can return null for an instruction with nothing to produce, and compileBody drops
     * those. A node of any kind not listed ends in IllegalArgumentException naming its class.
     */
    private static Expr compileNode(TmNode node, QmExprContext context) throws ExprException {
        // Variable nodes are rejected before any other test. Top-level variables are compiled
        // through compileVariable in compileTransform instead of through this dispatch.
        if(node instanceof TmVariable) {
            throw new IllegalArgumentException(node.getClass().getName());
        }
        if (node instanceof TmApplyTemplates) {
            return compileApplyTemplates((TmApplyTemplates) node, context);
        }
        if (node instanceof TmAttribute) {
            return compileAttribute((TmAttribute) node, context);
        }
        if (node instanceof TmCallTemplate) {
            return compileCallTemplate((TmCallTemplate) node, context);
        }
        if (node instanceof TmCharacters) {
            return compileCharacters((TmCharacters) node);
        }
        if (node instanceof TmChoose) {
           return compileChoose((TmChoose) node, context);
        }
        if (node instanceof TmComment) {
            return compileComment((TmComment) node, context);
        }
        if (node instanceof TmCopy) {
            return compileCopy((TmCopy) node, context);
        }
        if (node instanceof TmCopyOf) {
            return compileCopyOf((TmCopyOf) node, context);
        }
        if (node instanceof TmElement) {
            return compileElement((TmElement) node, context);
        }
        if (node instanceof TmFor) {
            return compileFor((TmFor) node, context);
        }
        if (node instanceof TmForEach) {
            return compileForEach((TmForEach) node, context);
        }
        if (node instanceof TmForEachGroup) {
            return compileForEachGroup((TmForEachGroup) node, context);
        }
        if (node instanceof TmIf) {
            return compileIf((TmIf) node, context);
        }
        if (node instanceof TmLet) {
            return compileLet((TmLet) node, context);
        }
        if (node instanceof TmLiteralResultElement) {
            return compileLiteralResultElement((TmLiteralResultElement) node, context);
        }
        if (node instanceof TmMessage) {
            return compileMessage((TmMessage) node, context);
        }
        if (node instanceof TmNumber) {
            return compileNumber((TmNumber) node, context);
        }
        if (node instanceof TmProcessingInstruction) {
            return compileProcessingInstruction((TmProcessingInstruction) node, context);
        }
        if (node instanceof TmText) {
            return compileText((TmText) node, context);
        }
        if (node instanceof TmTiming) {
            return compileTiming((TmTiming) node, context);
        }
        if (node instanceof TmTrace) {
            return compileTrace((TmTrace) node, context);
        }
        if (node instanceof TmValueOf) {
            return compileValueOf((TmValueOf) node, context);
        }
        if (node instanceof TmSequence) {
            return compileSequence((TmSequence) node, context);
        }
       if (node instanceof TmResultDocument) {
            return compileResultDocument((TmResultDocument) node, context);
       }
        throw new IllegalArgumentException(node.getClass().getName());
    }
    
    /**
     * Compiles apply-templates into an ApplyTemplatesExpr. It carries the optional select
     * expression, the mode, the with-param names and values as index-aligned arrays, the compiled
     * sorts and the principal module's load configuration test. When select is absent, the
     * expression receives null in its place.
     */
    private static Expr compileApplyTemplates(TmApplyTemplates atNode, QmExprContext context) throws ExprException {
        XmlLexicalContext compileContext = TmXmlBridge.getLexicalContext(atNode);
        // The wrapper lays the node's own lexical context over the incoming compile context, so
        // expressions written on this node are compiled against it. Most methods below open with
        // the same two steps.
        ExprContextWrapper lowContext = new ExprContextWrapper(compileContext, context);
        ExprSourceLocator locator = ExprLocation.fromNode(atNode).
            withStep(Axis.ATTRIBUTE, XslConstants.ATTR_SELECT);
        
        Expr selectExpr;
        try {
            // A compile error in the select expression is rethrown through the locator, which
            // names this element and its select attribute so the message points at the source.
            selectExpr = atNode.getSelect() != null ? DefaultQmExprCompiler.getInstance().compileNoLink(atNode.getSelect().getExpression(), lowContext) : null;
        } catch (ExprException e) {
            throw locator.wrap(e);
        }
        ExprGroup[] sorts = compileSorts(atNode.getSortList().toArray(), lowContext);
        XmlNodeTest loadConfigTest = atNode.getPrincipalTmModule().getLoadConfig();
        
        // Names and values are built from the same array, so position i of each belongs to the
        // same with-param.
        TmWithParam[] withParams = atNode.getWithParamList().toArray();
        ExpandedName[] paramNames = withParamNames(withParams);
        Expr[] paramValues = withParamExprs(withParams, lowContext);
        
        return new ApplyTemplatesExpr(selectExpr, locator, atNode.getMode(), paramNames, paramValues, sorts, loadConfigTest, compileContext);
    }
    
    /**
     * Compiles an attribute instruction from its name and its optional namespace attribute value
     * templates, each with a location that points at its own attribute. Content comes from the
     * template body. A body with no nodes and a body whose every node compiles to null both give
     * an EmptyAttributeExpr, so the attribute is still built, only without content.
     */
    private static Expr compileAttribute(TmAttribute attr, QmExprContext context) throws ExprException {
        XmlLexicalContext compileContext = TmXmlBridge.getLexicalContext(attr);
        ExprContextWrapper lowContext = new ExprContextWrapper(compileContext, context);

        // The name attribute value template is optimized without a null check, so a name must be
        // present.
        Expr attrNameExpr = attr.getName().optimize(lowContext);
        Expr namespaceExpr = attr.getNamespace() != null ? attr.getNamespace().optimize(lowContext) : null;
        
        ExprLocation location = ExprLocation.fromNode(attr);
        // location
        ExprLocation attrLocation = location.
            withStep(Axis.ATTRIBUTE, XslConstants.ATTR_NAME);
        ExprLocation namespaceLocation = location.
            withStep(Axis.ATTRIBUTE, XslConstants.ATTR_NAMESPACE);

        if (attr.getTemplateBody().size() > 0) {
            Expr body = compileTemplateBody((TmHasTemplateBody) attr, lowContext);
            if (body != null) {
                return new DynamicAttributeExpr(attrNameExpr, attrLocation, namespaceExpr, namespaceLocation, body, compileContext);
            } else {
                // invalid - empty content
                return new EmptyAttributeExpr(attrNameExpr, attrLocation, namespaceExpr, namespaceLocation, compileContext);
            }
        } else {
            // we build a content-less attribute node
            return new EmptyAttributeExpr(attrNameExpr, attrLocation, namespaceExpr, namespaceLocation, compileContext);
        }
    }

    /**
     * Compiles one named attribute set into a LexicalScopeExpr holding the set's name, its
     * compiled body and the names of the sets it uses. compileAttributeSets calls it once for each
     * entry of the flattened list that collectAttributeSets builds.
     */
    private static Expr compileAttributeSet(TmAttributeSet attributeSet, QmExprContext context) throws ExprException {
        
        XmlLexicalContext compileContext = TmXmlBridge.getLexicalContext(attributeSet);
        ExprContextWrapper lowContext = new ExprContextWrapper(compileContext, context);
        
        Expr expr = compileTemplateBody(attributeSet, lowContext);

        return new LexicalScopeExpr(attributeSet.getName(), expr, attributeSet.getUseAttributeSets(), compileContext);
    }

    /**
     * Compiles call-template as a FunctionCall on the template's name, with its with-param names
     * and values in matching positions. The result value passed along comes from emptySequence for
     * this context's version: a zero-length string under version 1, an empty sequence otherwise.
     */
    private static Expr compileCallTemplate(TmCallTemplate callTemplate, QmExprContext context) throws ExprException {
        XmlLexicalContext compileContext = TmXmlBridge.getLexicalContext(callTemplate);
        ExprContextWrapper lowContext = new ExprContextWrapper(compileContext, context);
        
        TmWithParam[] list = callTemplate.getWithParamList().toArray();
        Expr[] initExprs = withParamExprs(list, lowContext);
        ExpandedName[] paramNames = withParamNames(list);

        XmlSequence ret = emptySequence(isVersionOne(lowContext));
        
        return new FunctionCall(callTemplate.getName(), paramNames, initExprs, ret);
    }

    private static Expr compileCharacters(TmCharacters chars) {
        // Character data needs no compile context: its typed value becomes a literal directly.
        return new LiteralExpr(chars.getTypedValue());
    }

    /**
     * Compiles choose into an IfExpr2 from three index-aligned arrays: the test of each when, its
     * block, and its location. A when with an empty body leaves a null block in its slot rather
     * than being dropped, so the indexes keep matching. otherwise stays null when the choose has
     * no otherwise branch.
     */
    private static Expr compileChoose(TmChoose node, QmExprContext context) throws ExprException {
        Expr otherwise = null;
        XmlLexicalContext compileContext = TmXmlBridge.getLexicalContext(node);
        ExprContextWrapper lowContext = new ExprContextWrapper(compileContext, context);
        TmWhen[] whens = node.getWhenList().toArray();
        
        Expr[] tests = new Expr[whens.length];
        Expr[] blocks = new Expr[whens.length];
        
        ExprLocation[] locations = ExprLocation.fromNodes(whens);
        for (int i = 0; i < whens.length; i++) {
            TmWhen when = whens[i];
            try {
                tests[i] = DefaultQmExprCompiler.getInstance().
                    compileNoLink(when.getTest().getExpression(), lowContext);
            } catch (ExprException e) {
                // A test compile error is located at the failing when's test attribute, using the
                // entry of the locations array with the same index.
                throw locations[i].
                    withStep(Axis.ATTRIBUTE, XslConstants.ATTR_TEST).
                    wrap(e);
            }
            // Each when's block is compiled in the choose's wrapped context, so every branch sees
            // the same names.
            blocks[i] = compileTemplateBody(when, lowContext);
        }
        if (node.getOtherwise() != null) {
            otherwise = compileTemplateBody(node.getOtherwise(), lowContext);
        }
        return new IfExpr2(tests, blocks, locations, otherwise, compileContext);
    }

    /**
     * Compiles a comment instruction from its select expression or, without one, from its body;
     * select is checked first, so the body is not compiled when select is present. When the chosen
     * source yields no expression, the shared EmptyCommentExpr instance is returned. The
     * version-one flag of the compile context is passed to both comment expressions.
     */
    private static Expr compileComment(TmComment comment, QmExprContext context) throws ExprException {
        XmlLexicalContext compileContext = TmXmlBridge.getLexicalContext(comment);
        ExprContextWrapper lowContext = new ExprContextWrapper(compileContext, context);
        
        ExprLocation location = ExprLocation.fromNode(comment);
        if (comment.getSelect() != null) {
            ExprSourceLocator locator = location.
                withStep(Axis.ATTRIBUTE, XslConstants.ATTR_SELECT);
            Expr expExpr;
            try {
                expExpr = DefaultQmExprCompiler.getInstance().
                    compileNoLink(comment.getSelect().getExpression(), lowContext);
            } catch (ExprException e) {
                throw locator.wrap(e);
            }
            if (expExpr != null) {
                return new LocatedCommentExpr(expExpr, locator, isVersionOne(lowContext), compileContext);    
            } else {
                return EmptyCommentExpr.getInstance(); 
            }
        }
        Expr bodyExpr = compileTemplateBody((TmHasTemplateBody) comment, lowContext);
        if (bodyExpr != null) {
            return new CommentExpr(bodyExpr, isVersionOne(lowContext), compileContext);
        } else {
            return EmptyCommentExpr.getInstance(); 
        }
    }

    /**
     * Compiles copy from its body, if any, and from the expansion of use-attribute-sets, looked up
     * in the transform of the principal module. Either part may be null. The body is null when the
     * node has none or it compiles to nothing, and the sets are null when none are named.
     */
    private static Expr compileCopy(TmCopy copyExprImpl, QmExprContext context) throws ExprException {
        XmlLexicalContext compileContext = TmXmlBridge.getLexicalContext(copyExprImpl);
        ExprContextWrapper lowContext = new ExprContextWrapper(compileContext, context);
        
        Expr bodyExpr = copyExprImpl.getTemplateBody() != null ? compileTemplateBody((TmHasTemplateBody) copyExprImpl, lowContext) : null;
        TmTransform transform = copyExprImpl.getPrincipalTmModule().getTransform();
        Expr attributeSetsExpr = compileAttributeSets(copyExprImpl.getUseAttributeSets(), transform, lowContext); 
        return new CopyExpr(bodyExpr, attributeSetsExpr, compileContext);
    }

    /**
     * Compiles copy-of into a SerializeExpr over the select expression and the node's
     * copy-namespaces setting. select is dereferenced without a null check, so it must be present.
     */
    private static Expr compileCopyOf(TmCopyOf copyExprImpl, QmExprContext context) throws ExprException {
        XmlLexicalContext compileContext = TmXmlBridge.getLexicalContext(copyExprImpl);
        ExprContextWrapper lowContext = new ExprContextWrapper(compileContext, context);
        
        ExprSourceLocator locator = ExprLocation.fromNode(copyExprImpl).
            withStep(Axis.ATTRIBUTE, XslConstants.ATTR_SELECT);
        Expr expr;
        try {
            expr = DefaultQmExprCompiler.getInstance().compileNoLink(copyExprImpl.getSelect().getExpression(), lowContext);
        } catch (ExprException e) {
            throw locator.wrap(e);
        }
        return new SerializeExpr(expr, locator, copyExprImpl.getCopyNamespaces(), 
                   compileContext);
    }

    /**
     * Compiles a computed element. The name, namespace and body are each null when absent, and the
     * name and namespace each carry a location at their own attribute. Attribute sets named by
     * use-attribute-sets are expanded through compileAttributeSets in the principal module's
     * transform.
     */
    private static Expr compileElement(TmElement elemImpl, QmExprContext context) throws ExprException {
        XmlLexicalContext compileContext = TmXmlBridge.getLexicalContext(elemImpl);
        ExprContextWrapper lowContext = new ExprContextWrapper(compileContext, context);
        
        Expr elementNameExpr = elemImpl.getName() != null ? elemImpl.getName().optimize(lowContext) : null;
        Expr namespaceExpr = elemImpl.getNamespace() != null ? elemImpl.getNamespace().optimize(lowContext) : null;
        Expr bodyExpr = elemImpl.getTemplateBody() != null ? compileTemplateBody((TmHasTemplateBody) elemImpl, lowContext) : null;
        TmTransform transform = elemImpl.getPrincipalTmModule().getTransform();
        Expr attributeSetsExpr = compileAttributeSets(elemImpl.getUseAttributeSets(), transform, lowContext);
        // location
        ExprLocation location = ExprLocation.fromNode(elemImpl);
        ExprLocation nameLocation = location.
            withStep(Axis.ATTRIBUTE, XslConstants.ATTR_NAME);
        ExprLocation namespaceLocation = location.
            withStep(Axis.ATTRIBUTE, XslConstants.ATTR_NAMESPACE);
        
        return new ComputedElementExpr(elementNameExpr, nameLocation, namespaceExpr, namespaceLocation, attributeSetsExpr, bodyExpr, compileContext);
    }

    /**
     * Compiles for-each. The required select has its errors located at its attribute, sorts are
     * compiled in declaration order, and then the body is compiled, all in the node's lexical
     * context. No loop variable is declared, so select and body use the same context.
     */
    private static Expr compileForEach(TmForEach each, QmExprContext context) throws ExprException {
        XmlLexicalContext compileContext = TmXmlBridge.getLexicalContext(each);
        ExprContextWrapper lowContext = new ExprContextWrapper(compileContext, context);
        
        ExprLocation location = ExprLocation.fromNode(each);
        ExprSourceLocator locator = location.
            withStep(Axis.ATTRIBUTE, XslConstants.ATTR_SELECT);
        
        Expr selectExpr;
        try {
            selectExpr = DefaultQmExprCompiler.getInstance().
                compileNoLink(each.getSelect().getExpression(), lowContext);
        } catch (ExprException e) {
            throw locator.wrap(e);
        }
        ExprGroup[] sorts = compileSorts(each.getSortList().toArray(), lowContext);
        Expr bodyExpr = compileTemplateBody((TmHasTemplateBody) each, lowContext);
        return newForEachExpr(selectExpr, sorts, bodyExpr, compileContext, location);
    }

    /**
     * Returns null for a for-each whose body compiled to nothing. compileBody then drops the whole
     * instruction, and its select and sorts are not kept.
     */
    private static Expr newForEachExpr(Expr selectExpr, ExprGroup[] sorts, Expr bodyExpr, XmlLexicalContext compileContext, ExprLocation location) {
        if (bodyExpr != null) {
            return new SortedForEachExpr(selectExpr,
                bodyExpr,
                sorts,
                compileContext,
                location);
        }
        return null;
    }

    /**
     * Compiles for-each-group. The four grouping options are compiled when present and left null
     * otherwise: group-by and group-adjacent as expressions, group-starting-with and
     * group-ending-with as patterns. Errors in select, group-by and group-adjacent are each
     * located at their own attribute, while pattern compile errors propagate without a locator. As
     * with for-each, an empty body drops the whole instruction.
     */
    private static Expr compileForEachGroup(TmForEachGroup each, QmExprContext context) throws ExprException {
        XmlLexicalContext compileContext = TmXmlBridge.getLexicalContext(each);
        ExprContextWrapper lowContext = new ExprContextWrapper(compileContext, context);
        
        ExprLocation location = ExprLocation.fromNode(each);
        ExprSourceLocator locator = location.
            withStep(Axis.ATTRIBUTE, XslConstants.ATTR_SELECT);
        ExprSourceLocator groupByLocator = location.
            withStep(Axis.ATTRIBUTE, XslConstants.ATTR_GROUP_BY);
        ExprSourceLocator groupAdjLocator = location.
            withStep(Axis.ATTRIBUTE, XslConstants.ATTR_GROUP_ADJACENT);
        
        Expr selectExpr;
        try {
            selectExpr = DefaultQmExprCompiler.getInstance().
                compileNoLink(each.getSelect().getExpression(), lowContext);
        } catch (ExprException e) {
            throw locator.wrap(e);
        }
        Expr groupByExpr;
        try {
            groupByExpr = each.getGroupBy() != null ? DefaultQmExprCompiler.getInstance().
                compileNoLink(each.getGroupBy().getExpression(), lowContext)
                : null;
        } catch (ExprException e) {
            throw groupByLocator.wrap(e);
        }
        Expr groupAdjacentExpr;
        try {
            groupAdjacentExpr = each.getGroupAdjacent() != null ? DefaultQmExprCompiler.getInstance().
                compileNoLink(each.getGroupAdjacent().getExpression(), lowContext)
                : null;
        } catch (ExprException e) {
            throw groupAdjLocator.wrap(e);
        }
        XPathPatternExpr startWithPattern = each.getGroupStartingWith() != null ? XPathPatternCompiler.compile(each.getGroupStartingWith(), lowContext) : null;
        XPathPatternExpr endWithPattern = each.getGroupEndingWith() != null ? XPathPatternCompiler.compile(each.getGroupEndingWith(), lowContext) : null;
        ExprGroup[] sorts = compileSorts(each.getSortList().toArray(), lowContext);
        Expr bodyExpr = compileTemplateBody((TmHasTemplateBody) each, lowContext);
        return newForEachGroupExpr(selectExpr, groupByExpr, groupAdjacentExpr, startWithPattern, endWithPattern, sorts, bodyExpr, compileContext, ExprLocation.fromNode(each));
    }

    private static Expr newForEachGroupExpr(Expr selectExpr, Expr groupByExpr, Expr groupAdjacentExpr, XPathPatternExpr startWithPattern, XPathPatternExpr endWithPattern, ExprGroup[] sorts, Expr bodyExpr, XmlLexicalContext compileContext, ExprLocation location) {
        if (bodyExpr != null) return new GroupByExpr(selectExpr, groupByExpr, groupAdjacentExpr, startWithPattern, endWithPattern, sorts, bodyExpr, compileContext, location);
        return null;
    }

    /**
     * Compiles if into a ConditionalExpr of the test and its block, with the test's locator handed
     * on as well. An empty body returns null and so removes the instruction, even though the test
     * compiled.
     */
    private static Expr compileIf(TmIf ifNodeImpl, QmExprContext context) throws ExprException {
        XmlLexicalContext compileContext = TmXmlBridge.getLexicalContext(ifNodeImpl);
        ExprContextWrapper lowContext = new ExprContextWrapper(compileContext, context);
        
        ExprLocation location = ExprLocation.fromNode(ifNodeImpl);
        ExprSourceLocator locator = location.
            withStep(Axis.ATTRIBUTE, XslConstants.ATTR_TEST);
        Expr testExpr;
        try {
            testExpr = DefaultQmExprCompiler.getInstance().
                compileNoLink(ifNodeImpl.getTest().getExpression(), lowContext);
        } catch (ExprException e) {
            throw locator.wrap(e);
        }
        Expr blockExpr = compileTemplateBody((TmHasTemplateBody) ifNodeImpl, lowContext);
        if (blockExpr != null) {
            return new ConditionalExpr(testExpr, locator, blockExpr, compileContext);
        } else {
            return null;
        }
    }
    
    /**
     * Compiles a local binding whose scope is the instruction's template body. The variable, typed
     * item* when undeclared, is added to a derived context that only the template body sees. The
     * select and the optional in holder are compiled before it exists, so neither can refer to it.
     * Select present gives ErrorWrappingLetExpr, no select but an in holder gives LetExpr, and
     * neither gives a ConstantLetExpr built from the name and the template body.
     */
    private static Expr compileLet(TmLet let, QmExprContext context) throws ExprException {
        // nothing to do, don't even bother declaring the variable
        if (let.getTemplateBody().size() == 0) return null;
        
        XmlLexicalContext compileContext = TmXmlBridge.getLexicalContext(let);
        ExprContextWrapper lowContext = new ExprContextWrapper(compileContext, context);
        Expr initExpr;
        
        ExprLocation location = ExprLocation.fromNode(let);
        ExprSourceLocator locator = location.
            withStep(Axis.ATTRIBUTE, XslConstants.ATTR_SELECT);
        try {
            initExpr = let.getSelect() != null ? DefaultQmExprCompiler.getInstance().
                compileNoLink(let.getSelect().getExpression(), lowContext) : null;
        } catch (ExprException e) {
            throw locator.wrap(e);
        }
        Expr inExpr = let.getIn() != null ? compileTemplateBody(let.getIn(), lowContext) : null;
        
        SmSequenceType def = defaultType(let.getType());
        // createWithNewVariable returns a derived context. Reassigning context means every compile
        // below this line sees the new variable, while inExpr and initExpr above do not.
        context = DefaultQmExprContextFactoryFactory.getInstance().createWithNewVariable(let.getName(), defaultType(def), lowContext);
        
        if (initExpr != null) {
            if (let.getTemplateBody().size() > 0) {
                Expr blockExpr = compileTemplateBody((TmHasTemplateBody) let, context);
                // With select present, a template body that compiles to nothing makes the whole
                // binding return null.
                if (blockExpr != null) {
                    return new ErrorWrappingLetExpr(let.getName(), initExpr, blockExpr, ExprLocation.fromNode(let));
                } else {
                    return null;
                }
            }
            return null;
        } else {
            if (inExpr != null) {
                Expr blockExpr = compileTemplateBody((TmHasTemplateBody) let, context);
                // LetExpr gets the declared type, which is item* when none was declared.
                return new LetExpr(let.getName(), inExpr, blockExpr, def);
            } else {
                return new ConstantLetExpr(let.getName(), 
                    compileTemplateBody((TmHasTemplateBody) let, context),
                    isVersionOne(context));
            }
        }
    }
    
    /**
     * Compiles a for instruction into a ForExpr. The select is compiled in the node's lexical
     * context before the loop variable is declared. The body is compiled in a derived context
     * where the variable exists with its declared type, or item* if there is none. So the body may
     * refer to the variable but the select may not.
     */
    private static Expr compileFor(TmFor forImpl, QmExprContext context) throws ExprException {
        XmlLexicalContext compileContext = TmXmlBridge.getLexicalContext(forImpl);
        ExprContextWrapper lowContext = new ExprContextWrapper(compileContext, context);
        ExprLocation location = ExprLocation.fromNode(forImpl);
        ExprSourceLocator locator = location.
            withStep(Axis.ATTRIBUTE, XslConstants.ATTR_SELECT);
        Expr selectExpr;
        try {
            selectExpr = DefaultQmExprCompiler.getInstance().
                compileNoLink(forImpl.getSelect().getExpression(), lowContext);
        } catch (ExprException e) {
            throw locator.wrap(e);
        }
        SmSequenceType def = defaultType(forImpl.getType());
        context = DefaultQmExprContextFactoryFactory.getInstance().createWithNewVariable(forImpl.getName(), defaultType(def), lowContext);
        Expr blockExpr = compileTemplateBody((TmHasTemplateBody) forImpl, context);
        return newForExpr(forImpl.getName(), selectExpr, blockExpr);
    }

    /**
     * Builds the ForExpr directly. Unlike for-each and for-each-group, a null body is passed on
     * instead of dropping the instruction.
     */
    private static Expr newForExpr(ExpandedName varName, Expr selectExpr, Expr blockExpr) {
        return new ForExpr(varName, selectExpr, blockExpr);
    }

    /**
     * Compiles value-of. A missing select is rejected before anything else is compiled, with one
     * exception type for versions below 2.0 and another for 2.0 and above, both carried inside an
     * ExprException.
     */
    private static Expr compileValueOf(TmValueOf valueOf, QmExprContext context) throws ExprException {
        XmlLexicalContext compileContext = TmXmlBridge.getLexicalContext(valueOf);
        ExprContextWrapper lowContext = new ExprContextWrapper(compileContext, context);

        BigDecimal tmVersion = valueOf.getTmVersion();
        if (tmVersion.compareTo(XslConstants.DECIMAL_2_0) < 0) {
            if (valueOf.getSelect() == null) {
                TmSelectAttributeMandatoryOnValueOfElementException e =
                    new TmSelectAttributeMandatoryOnValueOfElementException();
                throw new ExprException(e);
            }
        } else {
            if (valueOf.getSelect() == null) {
                TmSelectAttributeAbsentOnValueOfElementWhenContentEmptyException e =
                    new TmSelectAttributeAbsentOnValueOfElementWhenContentEmptyException();
                throw new ExprException(e);
            }
        }
        
        ExprLocation location = ExprLocation.fromNode(valueOf);
        ExprSourceLocator locator = location.
            withStep(Axis.ATTRIBUTE, XslConstants.ATTR_SELECT);
        // The separator gets its own locator, so errors in it point at the separator attribute
        // rather than at select.
        ExprSourceLocator sepLocator = location.
            withStep(Axis.ATTRIBUTE, XslConstants.ATTR_SEPARATOR);
        
        Expr selectExpr;
        try {
            selectExpr = valueOf.getSelect() != null ? DefaultQmExprCompiler.getInstance().
                compileNoLink(valueOf.getSelect().getExpression(), lowContext) : null;
        } catch (ExprException e) {
            throw locator.wrap(e);
        }
        // Below 2.0, disable-output-escaping chooses between raw and escaped text, and no
        // separator is used. From 2.0, a SeparatedTextExpr is used with an optional separator.
        if (tmVersion.compareTo(XslConstants.DECIMAL_2_0) < 0) {
            // v1.0
            boolean escape = valueOf.getEffectiveDisableOutputEscaping();
            // A true flag is passed into StringTextExpr; a false flag selects AtomTextExpr, which
            // takes no flag. In both cases a null select expression gives null, dropping the
            // instruction.
            if (escape) {
                return selectExpr != null 
                    ? (Expr) new StringTextExpr(selectExpr, locator, escape, compileContext)
                    : null;
            } else {
                return selectExpr != null 
                    ? (Expr) new AtomTextExpr(selectExpr, locator, compileContext)
                    : null;
            }
        } else {
            // v2.0
            Expr sepExpr = valueOf.getSeparator() != null ? valueOf.getSeparator().optimize(lowContext) : null;
            boolean escape = valueOf.getEffectiveDisableOutputEscaping();
            // The separator, when present, is an attribute value template optimized in the node's
            // lexical context; a missing separator is passed to SeparatedTextExpr as null.
            return new SeparatedTextExpr(
                selectExpr, locator,
                sepExpr, sepLocator, 
                escape, compileContext);    
        }
    }

    /**
     * Compiles sequence into a LocatedExpr of its optional select, located at the select
     * attribute. A sequence without select gives a LocatedExpr around null. Its template body is
     * not compiled here.
     */
    private static Expr compileSequence(TmSequence node, QmExprContext context) throws ExprException {
        XmlLexicalContext compileContext = TmXmlBridge.getLexicalContext(node);
        ExprContextWrapper lowContext = new ExprContextWrapper(compileContext, context);
        
        ExprLocation location = ExprLocation.fromNode(node);
            ExprSourceLocator locator = location.
                withStep(Axis.ATTRIBUTE, XslConstants.ATTR_SELECT);
        Expr selectExpr;
        try {
            selectExpr = node.getSelect() != null ? DefaultQmExprCompiler.getInstance().
                compileNoLink(node.getSelect().getExpression(), lowContext) : null;
        } catch (ExprException e) {
            throw locator.wrap(e);
        }
        return new LocatedExpr(selectExpr, locator, compileContext);
    }
    
    /**
     * Compiles result-document into a DocumentWriteExpr of the output format name, the optional
     * href attribute value template and the body. href is null when the instruction has none, and
     * the body is null when it is empty.
     */
    private static Expr compileResultDocument(TmResultDocument node, QmExprContext context)
            throws ExprException {
        XmlLexicalContext compileContext = TmXmlBridge.getLexicalContext(node);
        ExprContextWrapper lowContext = new ExprContextWrapper(compileContext, context);

        ExpandedName formatName = node.getFormatName();

        TmAVT href = node.getHRef();
        Expr compiledHREF = href != null ? href.optimize(lowContext) : null;
        Expr bodyExpr = compileTemplateBody((TmHasTemplateBody) node, lowContext);
        return new DocumentWriteExpr(formatName, compiledHREF, bodyExpr, compileContext);
    }

    /**
     * @see com.tibco.xml.transform.model.TmLiteralResultElement
     */
    private static Expr compileLiteralResultElement(TmLiteralResultElement elemImpl, QmExprContext context) throws ExprException {
        // Unlike most methods here, a literal result element compiles its attribute values, body
        // and attribute sets against the incoming context without wrapping it in the element's
        // lexical context. Only the resulting ElementConstructor receives that context.
        XmlLexicalContext compileContext = TmXmlBridge.getLexicalContext(elemImpl);
        TmModule tmModule = elemImpl.getPrincipalTmModule();

        // setup namespaces map
        TmLiteralResultElementNamespace[] namespaces = filterExcludedNamespaces(elemImpl, elemImpl.getNamespaces());
        // Prefixes and URIs are built from the same filtered array, so position i of each
        // describes the same declaration. URIs pass through namespace-alias resolution, but
        // prefixes do not.
        String[] nsPrefixes = namespacePrefixes(namespaces);
        String[] nsURIs = namespaceURIs(namespaces, tmModule);
        
        // setup attribute map
        ExpandedName[] attrNames = attributeNames(elemImpl.getAttributes(), tmModule);
        // Attribute names, resolved through aliases, and attribute values are index-aligned arrays
        // built from the same attribute list.
        Expr[] attrValues = attributeExprs(elemImpl.getAttributes(), context);
        
        // The element's own name is resolved through namespace aliases too; a null name ends in
        // IllegalArgumentException from resolveName.
        ExpandedName name = resolveName(elemImpl.getName(), tmModule);
        Expr block = compileTemplateBody(elemImpl, context);
        
        TmTransform transform = elemImpl.getPrincipalTmModule().getTransform();
        Expr attributeSetsExpr = compileAttributeSets(elemImpl.getUseAttributeSets(), transform, context);

        return new ElementConstructor(name, attributeSetsExpr, nsPrefixes, nsURIs, attrNames, attrValues, block, compileContext);
    }

    /**
     * Rewrites the namespace of a name through the transform's namespace aliases. When
     * NsSupport.isSameNamespace says resolution changed nothing, the original object is returned.
     * Otherwise a new name is made with the aliased namespace and the same local name.
     */
    private static ExpandedName resolveName(ExpandedName name, TmModule mod) {
        if(name == null) throw new IllegalArgumentException();
        String ns = name.getNamespaceURI();
        String resolved = resolveNamespace(ns, mod);
        if(NsSupport.isSameNamespace(resolved, ns)) return name;
        return ExpandedName.makeName(resolved, name.getLocalName());
    }
    
    /**
     * Keeps only the namespace declarations whose URI is not excluded on this element or on any
     * ancestor up to the module, in their original order.
     */
    private static TmLiteralResultElementNamespace[] filterExcludedNamespaces(
        TmLiteralResultElement element,
        TmLiteralResultElementNamespace[] namespaces) {
        LinkedList filteredNamespaces = new LinkedList();
        for (int i = 0; i < namespaces.length; i++) {
            TmLiteralResultElementNamespace namespace = namespaces[i];
            String namespaceURI = namespace.getNamespaceURI();
            if (!isExcludedPrefix(element, namespaceURI)) {
                // we add the namespace if it isn't excluded by the current or ancestor nodes
                filteredNamespaces.add(namespace);
            }
        }
        return (TmLiteralResultElementNamespace[]) filteredNamespaces.toArray(new TmLiteralResultElementNamespace[filteredNamespaces.size()]);
    }
    
    /**
     * Walks from node up the parent chain and stops at the first TmModule. It returns true as soon
     * as any level's cumulative exclude mapping excludes the given namespace URI, and skips a
     * level that has no mapping. The chain must reach a TmModule, and the module itself is not
     * checked.
     */
    private static boolean isExcludedPrefix(TmNode node, String namespace) {
        TmNode current = node;
        while (!(current instanceof TmModule)) {
            TmExcludePrefixMapping currentExcludePrefixMapping = current.getExcludePrefixMappingCumulative();
            if (currentExcludePrefixMapping != null) {
                if (currentExcludePrefixMapping.isExcludedPrefixMapping(namespace)) {
                    return true;
                }
            }
            current = current.getParent();
        }
        return false;
    }
    
    /**
     * Collects the prefixes in array order, so they line up with namespaceURIs.
     */
    private static String[] namespacePrefixes(TmLiteralResultElementNamespace[] namespaces) {
        LinkedList prefixes = new LinkedList();
        for (int i = 0; i < namespaces.length; i++) {
            prefixes.add(namespaces[i].getPrefix());
        }
        return (String[]) prefixes.toArray(new String[prefixes.size()]);
    }


    /**
     * A module with no transform, such as one holding a single literal result element, has no
     * alias declarations, so the namespace is returned as given.
     */
    private static String resolveNamespace(String ns, TmModule mod) {
        TmTransform transform = mod.getTransform();
        return transform != null ? resolveNamespaceAlias(ns, transform) : ns;
    }

    /**
     * Scans the top-level declarations in order and returns the target URI of the first
     * namespace-alias whose literal URI equals ns. For example, an alias from literal URI L to
     * target T maps L to T and leaves every other URI alone. When no alias matches, ns is returned
     * unchanged.
     */
    private static String resolveNamespaceAlias(String ns, TmTransform transform) {
        for(TmTopLevelElementIterator it = transform.getTopLevelElementList().iterator(); it.hasNext();) {
            TmTopLevelElement decl = it.next();
            if(decl instanceof TmNamespaceAlias) {
                    TmNamespaceAlias ali = (TmNamespaceAlias) decl;
                    if(ali.getLiteralNamespaceURI().equals(ns)) return ali.getTargetNamespaceURI();
            }
        }
        return ns;
    }

    /**
     * Resolves each declared URI through the aliases, keeping the positions of the input array.
     */
    private static String[] namespaceURIs(TmLiteralResultElementNamespace[] namespaces, TmModule tmModule) {
        int len = namespaces.length;
        String[] ret = new String[len];
        for(int i = 0; i < len; i++) {
            String ns = namespaces[i].getNamespaceURI();
            String resolved = resolveNamespace(ns, tmModule);
            ret[i] = resolved;
        }
        return ret;
    }
    
    /**
     * Resolves each attribute name through the namespace aliases, position for position.
     */
    private static ExpandedName[] attributeNames(TmLiteralResultElementAttribute[] attributes, TmModule tmModule) {
        ExpandedName[] ret = new ExpandedName[attributes.length];
        for (int i = 0; i < attributes.length; i++) {
            ExpandedName attributeName = attributes[i].getName();
            ret[i] = resolveName(attributeName, tmModule);
        }
        return ret;
    }
    
    /**
     * Optimizes each attribute value template into an expression in the given context. The result
     * lines up with attributeNames.
     */
    private static Expr[] attributeExprs(TmLiteralResultElementAttribute[] attributes, QmExprContext context) throws ExprException {
        Expr[] ret = new Expr[attributes.length];
        for (int i = 0; i < attributes.length; i++) {
            ret[i] = attributes[i].getValue().optimize(context);
        }
        return ret;
    }
    
    /**
     * Compiles a run of template-body nodes in order. An empty array gives null, a node that is
     * not a TmExpr ends in RuntimeException naming its class, and a node that compiles to null is
     * skipped. The rest give null if none remain, the lone expression if one remains, or a
     * SequenceExpr in source order otherwise. For example, an if, a text and a value-of, where the
     * if compiles to null, give a SequenceExpr of two expressions.
     */
    private static Expr compileBody(TmInsideTemplateBody[] array, QmExprContext context) throws ExprException {
        if (array.length == 0) return null;
        LinkedList l = new LinkedList();
        for (int i = 0; i < array.length; i++) {
            if (array[i] instanceof TmExpr) {
                Expr expr = compileNode(array[i], context);
                if (expr != null) l.addLast(expr);
                
            } else {
                throw new RuntimeException(array[i].getClass().getName());
            }
        }
        int count = l.size();
        
        if (count > 0) {
            Expr[] exprs = new Expr[count];
            l.toArray(exprs);
            
            return 1 == exprs.length ? exprs[0] : (Expr) new SequenceExpr(exprs);
        } else {
            return null;
        }
    }

    /**
     * Picks the value used for an empty result. It is a zero-length string when legacyBehaviour is
     * true, which is what the callers in this class pass for version 1, and the empty item
     * sequence otherwise.
     */
    public static XmlSequence emptySequence(boolean legacyBehaviour) {
        return legacyBehaviour ? XsString.ZERO_LENGTH : ItemSequence.EMPTY;
    }

    /**
     * True only for major version exactly 1; versions 2 and 3 give false.
     */
    private static boolean isVersionOne(QmExprContext context) {
        if (1 == context.getMajorVersion()) return true;
        return false;
    }
    /**
     * Names of the with-params, in the same order in which withParamExprs produces their values.
     */
    private static ExpandedName[] withParamNames(TmWithParam[] withParams) {
        ExpandedName[] ret = new ExpandedName[withParams.length];
        for (int i = 0; i < withParams.length; i++) {
            ret[i] = withParams[i].getName();
        }
        return ret;
    }
    /**
     * Compiles each with-param's value in that with-param's own lexical context over the caller's
     * context, keeping positions aligned with withParamNames.
     */
    private static Expr[] withParamExprs(TmWithParam[] withParams, QmExprContext context) throws ExprException {
        Expr[] ret = new Expr[withParams.length];
        for (int i = 0; i < withParams.length; i++) {
            XmlLexicalContext compileContext = TmXmlBridge.getLexicalContext(withParams[i]);
            ExprContextWrapper lowContext = new ExprContextWrapper(compileContext, context);
            ret[i] = compileSuppliedValue(withParams[i], lowContext);
        }
        return ret;
    }

    /**
     * Compiles a supplied value. A select is used when present, and the template body is used
     * otherwise. A select becomes a LocatedExpr2 carrying its locator, and a body becomes a
     * LexicalContextExpr carrying the holder's lexical context. Either source that compiles to
     * nothing gives the shared EmptyExpr instance, so callers get a non-null expression.
     */
    private static Expr compileSuppliedValue(TmHasSuppliedValue holder, QmExprContext context) throws ExprException {
        QmExprBundle select = holder.getSelect();
        TmInsideTemplateBody[] body = holder.getTemplateBody().toArray();
        
        XmlLexicalContext compileContext = TmXmlBridge.getLexicalContext(holder);
        ExprContextWrapper lowContext = new ExprContextWrapper(compileContext, context);
        
        ExprLocation location = ExprLocation.fromNode(holder);
        if (select != null) {
            ExprSourceLocator locator = location.
                withStep(Axis.ATTRIBUTE, XslConstants.ATTR_SELECT);
            Expr expr;
            try {
                expr = DefaultQmExprCompiler.getInstance().compileNoLink(select.getExpression(), lowContext);
            } catch (ExprException e) {
                throw locator.wrap(e);
            }
            if (expr != null) return new LocatedExpr2(expr, locator, compileContext);
            else return EmptyExpr.getInstance();
        } else
            if (body != null) {
                // compile the body
                Expr expr = compileTemplateBody((TmHasTemplateBody) holder, lowContext);
                if (expr != null) return new LexicalContextExpr(expr, compileContext); 
                else return EmptyExpr.getInstance(); 
            } else  {
                // no value
                return EmptyExpr.getInstance();
            }
    }

    /**
     * Compiles sort keys into one ExprGroup per sort, in declaration order, each in the sort
     * node's own lexical context. select is required and its errors are located at its attribute.
     * order, case-order, lang and data-type are optional attribute value templates that stay null
     * when absent.
     */
    private static ExprGroup[] compileSorts(TmSort[] sortImpls, QmExprContext context) throws ExprException {
        ExprGroup[] ret = new ExprGroup[sortImpls.length];
        for (int i = 0; i < sortImpls.length; i++) {
            XmlLexicalContext compileContext = TmXmlBridge.getLexicalContext(sortImpls[i]);
            ExprContextWrapper lowContext = new ExprContextWrapper(compileContext, context);
            
            ExprLocation location = ExprLocation.fromNode(sortImpls[i]);
            ExprSourceLocator locator = location.
                withStep(Axis.ATTRIBUTE, XslConstants.ATTR_SELECT);
            Expr selectExpr;
            try {
                selectExpr = DefaultQmExprCompiler.getInstance().
                    compileNoLink(sortImpls[i].getSelect().getExpression(), lowContext);
            } catch (ExprException e) {
                throw locator.wrap(e);
            }
            Expr orderExpr = compileAVT(sortImpls[i].getOrder(), lowContext);
            Expr caseOrderExpr = compileAVT(sortImpls[i].getCaseOrder(), lowContext);
            Expr lang = compileAVT(sortImpls[i].getLang(), lowContext);
            Expr dataType = compileAVT(sortImpls[i].getDataType(), lowContext);
                
            ret[i] = new ExprGroup(selectExpr, orderExpr, caseOrderExpr, lang, dataType);
        }
        return ret;
    }
    
    /**
     * Optimizes an optional attribute value template: a null template gives a null expression.
     */
    private static Expr compileAVT(TmAVT avt, QmExprContext context) throws ExprException {
        return avt != null ? avt.optimize(context) : null;
    }

    /**
     * Expands a use-attribute-sets list into one compiled expression. A null or empty list gives
     * null. Otherwise collectAttributeSets flattens the sets and compileAttributeSet compiles each
     * entry separately, so a set collected twice is compiled twice. A single result is returned as
     * is, and several become a SequenceExpr in the collected order.
     */
    private static Expr compileAttributeSets(ExpandedName[] useAttributeSets, TmTransform transform, QmExprContext context) throws ExprException {
        if (useAttributeSets == null || useAttributeSets.length <= 0) return null;
        
        LinkedList l = new LinkedList();
        collectAttributeSets(useAttributeSets, transform, l, new LinkedList());
        
        TmAttributeSet[] sets = new TmAttributeSet[l.size()];
        l.toArray(sets);
        
        Expr[] subExprs = new Expr[sets.length];
        for (int i = 0; i < sets.length; i++) {
            subExprs[i] = compileAttributeSet(sets[i], context);
        }

        int count = subExprs.length;
        if (count > 0) {
            return 1 == count ? subExprs[0] : (Expr) new SequenceExpr(subExprs);
        } else {
            return null;
        }
    }
    
    /**
     * Depth first: each named set is added before the sets it uses in turn. For example,
     * use-attribute-sets="a b", where a uses c, collects [a, c, b]. Repeated names are added again
     * each time they occur. path holds the names of the sets being expanded, outermost first.
     */
    private static void collectAttributeSets(ExpandedName[] useAttributeSets, TmTransform transform, Collection c, LinkedList path) {
        // The lookup comes before the cycle check, so a name that is both unknown and repeated is
        // reported as unknown. A cycle is a name already on path. For example, if a uses b and b
        // uses a, path is [a, b] when a is met again, and an IllegalArgumentException is thrown.
        for (int i = 0; i < useAttributeSets.length; i++) {
            TmAttributeSet aset = findAttributeSet(useAttributeSets[i], transform); 
            if (aset == null) throw new IllegalArgumentException("Unknown attribute set: " + useAttributeSets[i]);
            if (path.contains(useAttributeSets[i])) throw new IllegalArgumentException("Circular attribute set use: " + useAttributeSets[i]);
            
            c.add(aset);
            
            // may also be "cumulative".
            ExpandedName[] subUseAttributeSets  = aset.getUseAttributeSets();
            if (subUseAttributeSets != null && subUseAttributeSets.length > 0) {
                // The name is pushed only while its own uses are expanded and is popped
                // afterwards, so its siblings do not see it. Using the same set twice side by side
                // is therefore allowed and not taken for a cycle.
                path.addLast(useAttributeSets[i]);
                collectAttributeSets(subUseAttributeSets, transform, c, path);
                path.removeLast();
            }
        }
    }

    /**
     * Linear scan of the top-level declarations for the first attribute set with an equal name;
     * returns null when none matches.
     */
    private static TmAttributeSet findAttributeSet(ExpandedName useAttributeSet, TmTransform transform) {
        for (TmTopLevelElementIterator it = transform.getTopLevelElementList().iterator(); it.hasNext();) {
            TmTopLevelElement decl = it.next();
            if(decl instanceof TmAttributeSet) {
                TmAttributeSet aset = (TmAttributeSet) decl;
                if (useAttributeSet.equals(aset.getName())) return aset;
            }
        }
        return null;
    }

    /**
     * Compiles one template rule; the match pattern is null for a template without match.
     * Parameter defaults are compiled in the template's lexical context before any parameter is
     * declared, so one default cannot refer to another parameter. The body is then compiled in a
     * context extended with every parameter in declaration order, each typed item* when
     * undeclared. The body nodes are normalized before compileBody runs.
     */
    private static TemplateRule compileTemplate(TmTemplate rule, QmExprContext context) throws ExprException {
        XmlLexicalContext compileContext = TmXmlBridge.getLexicalContext(rule);
        ExprContextWrapper lowContext = new ExprContextWrapper(compileContext, context);
        
        ExpandedName name = rule.getName();
        
        XPathPatternExpr match = rule.getMatch() != null ? XPathPatternCompiler.compile(rule.getMatch(), lowContext) : null;
        ExpandedName mode = rule.getMode();
        Number priority = rule.getPriorityOverride();
        
        TmParam[] params = rule.getParamList().toArray();
        NamedExpr[] paramNamedExprs = new NamedExpr[params.length];
        for (int i = 0; i < params.length; i++) {
            paramNamedExprs[i] = compileParam(params[i], lowContext);
        }
        context = lowContext;
        for (int i = 0; i < params.length; i++) {
            SmSequenceType def = defaultType(params[i].getType());
            context = DefaultQmExprContextFactoryFactory.getInstance().createWithNewVariable(params[i].getName(), defaultType(def), context);
        }

        TmInsideTemplateBody[] nodes = TmNormalSupport.normalize(rule.getTemplateBody().toArray());
        return new TemplateRule2(match, name, priority, mode, paramNamedExprs, compileBody(nodes, context), compileContext);
    }

    /**
     * Compiles the whole transform in a fixed order that decides scope. Stylesheet functions are
     * added to the context first, so every later expression can call them, and keys come next,
     * before any global parameter or variable exists. Parameter defaults are compiled before any
     * parameter is declared, and then all are declared. Each global variable sees the parameters
     * and only the variables before it, and is declared after it is compiled; templates and
     * functions see all of them.
     */
    private static CompiledExprPlan compileTransform(TmTransform transform, QmExprContext context) throws ExprException {
        context = FunctionScopedContext.withFunctions(context, transform.getFunctions());
        
        KeyDefinition[] keyDefs = compileKeys(transform.getKeys(), context);
        
        TmParam[] params = transform.getParameters();
        NamedExpr[] initialisers = compileParams(params, context);
        for (int i = 0; i < params.length; i++) {
            TmParam param = params[i];
            SmSequenceType def = defaultType(param.getType());
            context = DefaultQmExprContextFactoryFactory.getInstance().createWithNewVariable(param.getName(), defaultType(def), context);
        }

        TmVariable[] topLevelVariables = transform.getVariables();
        TypedNamedExpr[] varDefs = new TypedNamedExpr[topLevelVariables.length];
        for (int i = 0; i < topLevelVariables.length; i++) {
            TmVariable tlv = topLevelVariables[i];
            // Each top-level variable is normalized just before it is compiled, in the same order
            // as the declarations.
            tlv.normalize();
            TypedNamedExpr varDefExpr = compileVariable(tlv, context);
            SmSequenceType def = defaultType(tlv.getType());
            context = DefaultQmExprContextFactoryFactory.getInstance().createWithNewVariable(tlv.getName(), defaultType(def), context);
            varDefs[i] = varDefExpr;
        }
        TmTemplate[] rules = transform.getTemplates();
        TemplateRule[] ret = new TemplateRule[rules.length];
        for (int i = 0; i < rules.length; i++) {
            ret[i] = compileTemplate(rules[i], context);
        }
        TmFunction[] funDecls = transform.getFunctions();
        
        FunctionDef[] functions = new FunctionDef[funDecls.length];
        for (int i = 0; i < funDecls.length; i++) {
            functions[i] = compileFunction(funDecls[i], context);
        }
        // The plan holds the five compiled groups, each in declaration order.
        return new TransformDefinition(keyDefs, initialisers, varDefs, ret, functions);
    }

    /**
     * Compiles each key into a KeyDefinitionImpl of its name, match pattern and use expression, in
     * the key's own lexical context. Both match and use are required, and an error in either is
     * located at that attribute.
     */
    private static KeyDefinition[] compileKeys(TmKey[] keyImpls, QmExprContext context) throws ExprException {
        KeyDefinition[] keyDefs = new KeyDefinition[keyImpls.length];
        for (int i = 0; i < keyImpls.length; i++) {
            XmlLexicalContext compileContext = TmXmlBridge.getLexicalContext(keyImpls[i]);
            ExprContextWrapper lowContext = new ExprContextWrapper(compileContext, context);
            
            TmKey keyImpl = keyImpls[i];
            
            ExprLocation location = ExprLocation.fromNode(keyImpl);
            XPathPatternExpr match;
            try {
                match = XPathPatternCompiler.compile(keyImpl.getMatch(), lowContext);
            } catch (ExprException e) {
                throw location.
                    withStep(Axis.ATTRIBUTE, XslConstants.ATTR_MATCH).
                    wrap(e);
            }
            Expr use;
            try {
                use = DefaultQmExprCompiler.getInstance().
                    compileNoLink(keyImpl.getUse().getExpression(), lowContext);
            } catch (ExprException e) {
                throw location.
                    withStep(Axis.ATTRIBUTE, XslConstants.ATTR_USE).
                    wrap(e);
            }
            keyDefs[i] = new KeyDefinitionImpl(keyImpl.getName(), match, use);
        }
        return keyDefs;
    }
    
    /**
     * Compiles a stylesheet function. Parameter initialisers are compiled before any parameter is
     * declared. The normalized body sees all parameters, added in declaration order and each typed
     * item* when undeclared.
     */
    private static FunctionDef compileFunction(TmFunction decl, QmExprContext context) throws ExprException {
        XmlLexicalContext compileContext = TmXmlBridge.getLexicalContext(decl);
        ExprContextWrapper lowContext = new ExprContextWrapper(compileContext, context);
        
        TmParamList paramList = decl.getParamList();
        NamedExpr[] paramInitialisers = new NamedExpr[paramList.size()];
        for (int i = 0; i < paramList.size(); i++) {
            paramInitialisers[i] = compileParam(paramList.get(i), lowContext);
        }
        context = lowContext;
        for (int i = 0; i < paramList.size(); i++) {
            TmParam param = paramList.get(i);
            SmSequenceType def = defaultType(param.getType());
            context = DefaultQmExprContextFactoryFactory.getInstance().createWithNewVariable(param.getName(), defaultType(def), context);
        }
        
        TmInsideTemplateBody[] buf = TmNormalSupport.normalize(decl.getTemplateBody().toArray());
        Expr functionBody = compileBody(buf, context);
        // A function whose body compiles to nothing still yields a callable NativeFunction with the
        // same name and parameters. An absent return type becomes item*.
        if (functionBody != null) {
            return new ParamBindingExpr(decl.getName(), paramInitialisers, functionBody, defaultType(decl.getReturnType()), compileContext);
        } else {
            return new NativeFunction(decl.getName(), defaultType(decl.getReturnType()), paramInitialisers, compileContext);
        }
    }
    
    /**
     * Normalizes each parameter before compiling it, keeping array positions. All initialisers are
     * compiled against the same context, so none of them sees another parameter.
     */
    private static NamedExpr[] compileParams(TmParam[] params, QmExprContext context) throws ExprException {
        int len = params.length;
        NamedExpr[] initialisers = new NamedExpr[len];
        for (int i = 0; i < len; i++) {
            TmParam param = params[i];
            param.normalize();
            initialisers[i] = compileParam(param, context);
        }
        return initialisers;
    }

    /**
     * Compiles a parameter's default value. A select, if present, gives a ScopedExpr with the flag
     * true. Otherwise a body that compiles to something gives a NamedBodyExpr, and an empty body
     * gives an EmptyBodyExpr; these two receive the version-one flag of the wrapped context.
     */
    private static NamedExpr compileParam(TmParam param, QmExprContext context) throws ExprException {
        XmlLexicalContext compileContext = TmXmlBridge.getLexicalContext(param);
        ExprContextWrapper lowContext = new ExprContextWrapper(compileContext, context);
        
        ExprLocation location = ExprLocation.fromNode(param);
        QmExprBundle select = param.getSelect();
        if (select != null) {
            ExprSourceLocator locator = location.
                withStep(Axis.ATTRIBUTE, XslConstants.ATTR_SELECT);
            try {
                return new ScopedExpr(
                    param.getName(), 
                    DefaultQmExprCompiler.getInstance().compileNoLink(select.getExpression(), lowContext),
                    true,
                    compileContext);
            } catch (ExprException e) {
                throw locator.wrap(e);
            }
        }
        Expr exprVal = compileTemplateBody((TmHasTemplateBody) param, lowContext);
        if (exprVal != null) {
            return new NamedBodyExpr(
                param.getName(),
                exprVal,
                isVersionOne(lowContext),
                compileContext);
        } else {
            return new EmptyBodyExpr(
                param.getName(),
                isVersionOne(lowContext),
                compileContext);
        }
    }

    /**
     * Compiles a top-level variable in one of three forms, each carrying the declared type or
     * item*. A select gives ValueVariableExpr, and a body that compiles to something gives
     * SequenceVariableExpr. Otherwise a VariableBindingExpr holds the empty value that
     * emptySequence picks for the version, which is a zero-length string under version 1.
     */
    private static TypedNamedExpr compileVariable(TmVariable tlv, QmExprContext context) throws ExprException {
        XmlLexicalContext compileContext = TmXmlBridge.getLexicalContext(tlv);
        ExprContextWrapper lowContext = new ExprContextWrapper(compileContext, context);
        
        Expr valueExpr;
        ExprLocation location = ExprLocation.fromNode(tlv);
        if (tlv.getSelect() != null) {
            ExprSourceLocator locator = location.
                withStep(Axis.ATTRIBUTE, XslConstants.ATTR_SELECT);
            try {
                valueExpr = DefaultQmExprCompiler.getInstance().compileNoLink(tlv.getSelect().getExpression(), lowContext);
            } catch (ExprException e) {
                throw locator.wrap(e);
            }
            return new ValueVariableExpr(tlv.getName(), valueExpr, defaultType(tlv.getType()), compileContext);
        }
        valueExpr = compileTemplateBody((TmHasTemplateBody) tlv, lowContext);
        if (valueExpr != null) {
            return new SequenceVariableExpr(tlv.getName(), valueExpr, defaultType(tlv.getType()), compileContext);
        } else {
            XmlSequence sequence = emptySequence(isVersionOne(lowContext));
            return new VariableBindingExpr(
                tlv.getName(), defaultType(tlv.getType()), sequence, compileContext);
        }
    }

    /**
     * Compiles message, whose optional terminate attribute value template gets its own location.
     * select takes priority over the body. A non-empty body is normalized and compiled, and may
     * still give a null body expression if every node compiles to nothing. No body at all gives an
     * EmptyMessageExpr.
     */
    private static Expr compileMessage(TmMessage message, QmExprContext context) throws ExprException {
        XmlLexicalContext compileContext = TmXmlBridge.getLexicalContext(message);
        ExprContextWrapper lowContext = new ExprContextWrapper(compileContext, context);
        
        TmAVT termAVT = message.getTerminate();
        Expr terminateExpr = termAVT != null ? termAVT.optimize(lowContext) : null;

        ExprLocation location = ExprLocation.fromNode(message);
        ExprLocation terminateLocation = location.
            withStep(Axis.ATTRIBUTE, XslConstants.ATTR_TERMINATE);
        
        if (message.getSelect() != null) {
            ExprSourceLocator locator = location.
                withStep(Axis.ATTRIBUTE, XslConstants.ATTR_SELECT);
            
            Expr selectExpr;
            try {
                selectExpr = DefaultQmExprCompiler.getInstance().compileNoLink(message.getSelect().getExpression(), lowContext);
            } catch (ExprException e) {
                throw locator.wrap(e);
            }
            return new LocatedMessageExpr(selectExpr, locator, terminateExpr, terminateLocation, compileContext);
        }
        TmInsideTemplateBodyList templateBody = message.getTemplateBody();
        if (templateBody.size() > 0) {
            TmInsideTemplateBody[] nodes = TmNormalSupport.normalize(templateBody.toArray());
            Expr bodyExpr = compileBody(nodes, lowContext);
            return new MessageExpr(bodyExpr, terminateExpr, terminateLocation, compileContext);
        } else {
            return new EmptyMessageExpr(terminateExpr, terminateLocation, compileContext);
        }

    }

    /**
     * Compiles number. The optional format, lang, letter-value, ordinal, grouping-separator and
     * grouping-size attribute value templates feed one SectionNumberTemplateExpr. When value is
     * present, RoundExpr formats that value, and the count, from and level settings are not used.
     */
    private static Expr compileNumber(TmNumber node, QmExprContext context) throws ExprException {
        XmlLexicalContext compileContext = TmXmlBridge.getLexicalContext(node);
        ExprContextWrapper lowContext = new ExprContextWrapper(compileContext, context);
        
        ExprLocation location = ExprLocation.fromNode(node);
        ExprSourceLocator locator = location.
            withStep(Axis.ATTRIBUTE, XslConstants.ATTR_SELECT);
        Expr valueExpr = node.getValue() != null ? DefaultQmExprCompiler.getInstance().
            compileNoLink(node.getValue().getExpression(), lowContext) : null;
        Expr selectExpr;
        try {
            selectExpr = node.getSelect() != null ? DefaultQmExprCompiler.getInstance().
                compileNoLink(node.getSelect().getExpression(), lowContext) : null;
        } catch (ExprException e) {
            throw locator.wrap(e);
        }
        Expr formatAVT = node.getFormat() != null ? node.getFormat().optimize(lowContext) : null;
        Expr langAVT = node.getLang() != null ? node.getLang().optimize(lowContext) : null;
        Expr lvAVT = node.getLetterValue() != null ? node.getLetterValue().optimize(lowContext) : null;        
        Expr ordinalAVT = node.getOrdinal() != null ? node.getOrdinal().optimize(lowContext) : null;
        Expr gsAVT = node.getGroupingSeparator() != null ? node.getGroupingSeparator().optimize(lowContext) : null;
        Expr gsiAVT = node.getGroupingSize() != null ? node.getGroupingSize().optimize(lowContext) : null;

        SectionNumberTemplateExpr formatter = new SectionNumberTemplateExpr(
            formatAVT,
            langAVT,
            lvAVT,
            ordinalAVT,
            gsAVT,
            gsiAVT);
        if (valueExpr != null) return new RoundExpr(valueExpr, formatter);        
        
        XPathPatternExpr countExpr = node.getCount() != null ? XPathPatternCompiler.compile(node.getCount(), lowContext) : null;        
        XPathPatternExpr fromExpr = XPathPatternCompiler.compile(node.getFrom(), lowContext);
        
        // level picks the counting strategy: "single" gives AncestorNumberExpr, "multiple" gives
        // AncestorLevelsExpr and "any" gives PrecedingCountExpr. Any other value ends in
        // RuntimeException. The string constants are on the left, so a null level reaches that
        // exception instead of a NullPointerException.
        if ("single".equals(node.getLevel())) {
            return new AncestorNumberExpr(selectExpr, countExpr, fromExpr, formatter);
        } else if ("multiple".equals(node.getLevel())) {
            return new AncestorLevelsExpr(selectExpr, countExpr, fromExpr, formatter);
        } else if ("any".equals(node.getLevel())) {
            return new PrecedingCountExpr(selectExpr, countExpr, fromExpr, formatter);
        } else {
            throw new RuntimeException();
        }
    }
    
    /**
     * Compiles processing-instruction from a required name attribute value template, located at
     * the name attribute, and a body that is null when empty.
     */
    private static Expr compileProcessingInstruction(TmProcessingInstruction piexprImpl, QmExprContext context) throws ExprException {
        XmlLexicalContext compileContext = TmXmlBridge.getLexicalContext(piexprImpl);
        ExprContextWrapper lowContext = new ExprContextWrapper(compileContext, context);
        
        Expr nameExpr = piexprImpl.getName().optimize(lowContext);
        Expr bodyExpr = compileTemplateBody((TmHasTemplateBody) piexprImpl, lowContext);
        return newProcessingInstructionExpr(nameExpr, ExprLocation.fromNode(piexprImpl).
            withStep(Axis.ATTRIBUTE, XslConstants.ATTR_NAME), bodyExpr, compileContext);
    }

    private static Expr newProcessingInstructionExpr(Expr nameExpr, ExprSourceLocator nameLocator,
        Expr bodyExpr, XmlLexicalContext compileContext) {
        return new ProcessingInstructionExpr(nameExpr, nameLocator, bodyExpr, compileContext);
    }
    
    /**
     * Compiles text. An empty body returns null and drops the instruction. Otherwise the effective
     * disable-output-escaping flag picks UnescapedTextExpr when true and TextNodeExpr when false.
     */
    private static Expr compileText(TmText text, QmExprContext context) throws ExprException {
        XmlLexicalContext compileContext = TmXmlBridge.getLexicalContext(text);
        ExprContextWrapper lowContext = new ExprContextWrapper(compileContext, context);
        
        Expr bodyExpr = compileTemplateBody((TmHasTemplateBody) text, lowContext);
        if (bodyExpr != null) {
            if (text.getEffectiveDisableOutputEscaping()) {
                return new UnescapedTextExpr(bodyExpr);
            } else {            
                return new TextNodeExpr(bodyExpr);
            }
        } else {
            return null;
        }
    }
    /**
     * Wraps the body in a TimingExpr even when it compiled to null, so the instruction is kept
     * either way.
     */
    private static Expr compileTiming(TmTiming timing, QmExprContext context) throws ExprException {
        XmlLexicalContext compileContext = TmXmlBridge.getLexicalContext(timing);
        ExprContextWrapper lowContext = new ExprContextWrapper(compileContext, context);
        
        Expr bodyExpr = compileTemplateBody((TmHasTemplateBody) timing, lowContext);
        return new TimingExpr(bodyExpr, compileContext);
    }
    /**
     * Wraps the body in a TracingExpr, which is kept even when the body compiled to null.
     */
    private static Expr compileTrace(TmTrace trace, QmExprContext context) throws ExprException {
        XmlLexicalContext compileContext = TmXmlBridge.getLexicalContext(trace);
        ExprContextWrapper lowContext = new ExprContextWrapper(compileContext, context);
        
        Expr bodyExpr = compileTemplateBody((TmHasTemplateBody) trace, lowContext);
        return new TracingExpr(bodyExpr, compileContext);
    }
    
    
    /**
     * Compiles the holder's template body as it stands, without normalizing it first. Templates,
     * functions and non-empty messages normalize their nodes before calling compileBody
     * themselves.
     */
    private static Expr compileTemplateBody(TmHasTemplateBody holder, QmExprContext context) throws ExprException {
        return compileBody(holder.getTemplateBody().toArray(), context);
    }

    /**
     * Unwraps an optional type bundle, giving null when the bundle is absent.
     */
    private static SmSequenceType defaultType(SmSequenceTypeBundle x) {
        return x != null ? x.getType() : null;
    }
    /**
     * Defaults a missing type to SMDT.REPEATING_ITEM, that is item*. Callers pass the bundle
     * overload's result through here, so an undeclared type becomes item*.
     */
    private static SmSequenceType defaultType(SmSequenceType x) {
        return x != null ? x : SMDT.REPEATING_ITEM;
    }
}
