/*
 * Builds the transform model from a stylesheet tree in one recursive pass. createModule finds the
 * document element and sends it either through declaration, for each top-level XSLT child, or
 * through literalResultElement for a simplified stylesheet. declaration and instruction create one
 * model node per XSLT element and then call body, which recurses into the content. The attribute
 * helpers turn attribute strings into versions, booleans, names, expressions, patterns and AVTs,
 * resolving prefixes through a resolver taken from the new node, which is why each node records
 * its namespaces first. Every failure surfaces as ExprException.
 */
package com.tibco.xml.transform.impl.module;

import com.tibco.xml.XMLSDK;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.impl.model.ApplyTemplates;
import com.tibco.xml.transform.impl.model.AttributeElement;
import com.tibco.xml.transform.impl.model.AttributeSet;
import com.tibco.xml.transform.impl.model.CallTemplate;
import com.tibco.xml.transform.impl.model.Characters;
import com.tibco.xml.transform.impl.model.ChooseNode;
import com.tibco.xml.transform.impl.model.CommentNode;
import com.tibco.xml.transform.impl.model.CopyNode;
import com.tibco.xml.transform.impl.model.CopyOfNode;
import com.tibco.xml.transform.impl.model.ElementNode;
import com.tibco.xml.transform.impl.model.ForEachGroupNode;
import com.tibco.xml.transform.impl.model.ForEachNode;
import com.tibco.xml.transform.impl.model.ForNode;
import com.tibco.xml.transform.impl.model.FunctionNode;
import com.tibco.xml.transform.impl.model.IfNode;
import com.tibco.xml.transform.impl.model.ImportElement;
import com.tibco.xml.transform.impl.model.InNode;
import com.tibco.xml.transform.impl.model.IncludeElement;
import com.tibco.xml.transform.impl.model.KeyImpl;
import com.tibco.xml.transform.impl.model.Let;
import com.tibco.xml.transform.impl.model.LiteralResultElementImpl;
import com.tibco.xml.transform.impl.model.MessageElement;
import com.tibco.xml.transform.impl.model.NameTestImpl;
import com.tibco.xml.transform.impl.model.NamespaceAlias;
import com.tibco.xml.transform.impl.model.NumberElement;
import com.tibco.xml.transform.impl.model.OtherwiseElement;
import com.tibco.xml.transform.impl.model.OutputElement2;
import com.tibco.xml.transform.impl.model.Param;
import com.tibco.xml.transform.impl.model.PreserveOrStripSpace;
import com.tibco.xml.transform.impl.model.ProcessingInstructionNode;
import com.tibco.xml.transform.impl.model.ResultDocumentNode;
import com.tibco.xml.transform.impl.model.SequenceNode;
import com.tibco.xml.transform.impl.model.Sort;
import com.tibco.xml.transform.impl.model.StylesheetModule;
import com.tibco.xml.transform.impl.model.Template;
import com.tibco.xml.transform.impl.model.Text2;
import com.tibco.xml.transform.impl.model.TimingNode;
import com.tibco.xml.transform.impl.model.TraceNode;
import com.tibco.xml.transform.impl.model.TransformElement;
import com.tibco.xml.transform.impl.model.ValueOfElement;
import com.tibco.xml.transform.impl.model.VariableElement;
import com.tibco.xml.transform.impl.model.WhenElement;
import com.tibco.xml.transform.impl.model.WithParamElement;
import com.tibco.xml.transform.model.TmAVT;
import com.tibco.xml.transform.model.TmMarkup;
import com.tibco.xml.transform.model.TmModule;
import com.tibco.xml.transform.model.TmNameTest;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmTransform;
import com.tibco.xml.transform.model.TmXmlBridge;
import com.tibco.xml.xpath.pattern.PatternParser;
import com.tibco.xml.xpath.pattern.XPathPatternNode;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.XQueryStaticArgs;
import com.tibco.xml.xquery.model.QmExprBundle;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Builds the transform model (a TmModule) from a parsed stylesheet: an xsl:stylesheet (or
 * xsl:transform) document element with its declarations and template bodies, or a literal result
 * element as the document element (a simplified stylesheet). Expressions, patterns and attribute
 * value templates are parsed against the namespaces in scope at their element.
 */
public final class ModuleCompiler {

    /**
     * Elements in this namespace become declarations or instructions; elements in any other
     * namespace become literal result elements.
     */
    private static final String XSL = XslConstants.NAMESPACE_URI;

    /**
     * Only static entry points; the class has no instances.
     */
    private ModuleCompiler() {
    }

    /**
     * @param root a document node, or the document element of the stylesheet
     * @return the module; its system id is the base URI of root
     * @throws ExprException when the stylesheet is not well formed as XSLT: a missing version, a
     *             missing required attribute, an unknown XSLT instruction, or a syntax error in an
     *             expression, pattern or name
     */
    public static TmModule createModule(XmlTreeNode root) throws ExprException {
        // A document node is replaced by its first element child; text, comments and processing
        // instructions before it are skipped, and later siblings are never read. An element passed
        // in directly is used as is, but in both cases the module's base URI comes from root.
        XmlTreeNode element = root;
        if (root.getNodeKind() == XmlNodeKind.DOCUMENT) {
            element = null;
            for (Iterator i = root.getChildren(); i.hasNext();) {
                XmlTreeNode n = (XmlTreeNode) i.next();
                if (n.getNodeKind() == XmlNodeKind.ELEMENT) {
                    element = n;
                    break;
                }
            }
            if (element == null) {
                throw new ExprException("The stylesheet has no document element");
            }
        }
        StylesheetModule module = new StylesheetModule(root.getBaseURI());
        ExpandedName name = element.getName();
        // For xsl:stylesheet or xsl:transform, the unprefixed version attribute is required and
        // parsed before any child, while id may be absent. Only element children in the XSLT
        // namespace are read, so top-level text and elements in other namespaces are dropped.
        if (XslConstants.XSL_STYLESHEET.equals(name) || XslConstants.XSL_TRANSFORM.equals(name)) {
            TransformElement transform = new TransformElement(module);
            module.setTransform(transform);
            declareNamespaces(element, transform);
            transform.setTmVersion(version(element, XslConstants.ATTR_VERSION));
            transform.setId(element.getAttributeStringValue(XslConstants.ATTR_ID));
            for (Iterator i = element.getChildren(); i.hasNext();) {
                XmlTreeNode child = (XmlTreeNode) i.next();
                if (child.getNodeKind() == XmlNodeKind.ELEMENT && XSL.equals(child.getName().getNamespaceURI())) {
                    transform.addChild(declaration(child, transform));
                }
            }
        } else {
            // Otherwise the whole element is a simplified stylesheet. Its body is compiled before
            // the version is read, so an error in the body is reported ahead of a missing or
            // invalid version.
            LiteralResultElementImpl lre = new LiteralResultElementImpl(module, -1, -1);
            module.setLRE(lre);
            literalResultElement(element, lre);
            lre.setTmVersion(version(element, XslConstants.XSL_VERSION_LOCAL));
        }
        return module;
    }

    /**
     * A top-level declaration of a stylesheet.
     */
    private static TmNode declaration(XmlTreeNode e, TmTransform transform) throws ExprException {
        // Template, function and attribute-set set node and fall through to body; every other
        // branch returns early, so its element content is never read. A template needs match or
        // name; when both are missing, the error cites match.
        String local = e.getName().getLocalName();
        TmNode node;
        if ("template".equals(local)) {
            Template t = new Template(transform, -1, -1);
            declareNamespaces(e, t);
            t.setMatch(pattern(e, t, XslConstants.ATTR_MATCH, false));
            t.setName(qname(e, t, XslConstants.ATTR_NAME, false));
            t.setMode(qname(e, t, XslConstants.ATTR_MODE, false));
            // Priority is trimmed and parsed with Double.valueOf, so " 0.5 " gives 0.5 and "high"
            // raises ExprException; Double.valueOf also accepts forms such as NaN or 1e2.
            String priority = e.getAttributeStringValue(XslConstants.ATTR_PRIORITY);
            if (priority != null) {
                try {
                    t.setPriorityOverride(Double.valueOf(priority.trim()));
                } catch (NumberFormatException ex) {
                    throw new ExprException("Invalid priority: " + priority, ex);
                }
            }
            if (t.getMatch() == null && t.getName() == null) {
                throw missing(e, XslConstants.ATTR_MATCH);
            }
            node = t;
        } else if ("output".equals(local)) {
            OutputElement2 o = new OutputElement2(transform, -1, -1);
            declareNamespaces(e, o);
            String method = e.getAttributeStringValue(XslConstants.ATTR_METHOD);
            if (method != null) {
                o.setMethod(qname(e, o, XslConstants.ATTR_METHOD, false));
            }
            // Version, encoding and the doctype values stay raw strings. Indent and
            // omit-xml-declaration stay null when absent, which keeps an unset value distinct from
            // an explicit no.
            o.setVersion(e.getAttributeStringValue(XslConstants.ATTR_VERSION));
            o.setEncoding(e.getAttributeStringValue(XslConstants.ATTR_ENCODING));
            o.setIndent(yesNo(e, XslConstants.ATTR_INDENT));
            o.setOmitXmlDecl(yesNo(e, XslConstants.ATTR_OMIT_XML_DECLARATION));
            o.setDoctypeSystem(e.getAttributeStringValue(XslConstants.ATTR_DOCTYPE_SYSTEM));
            o.setDoctypePublic(e.getAttributeStringValue(XslConstants.ATTR_DOCTYPE_PUBLIC));
            o.setCdataSectionElements(qnames(e, o, XslConstants.ATTR_CDATA_SECTION_ELEMENTS));
            return o;
        } else if ("key".equals(local)) {
            KeyImpl k = new KeyImpl(transform, -1, -1);
            declareNamespaces(e, k);
            // Name, match and use are all required and are checked in that order, so the first
            // missing one is the one reported.
            k.setName(qname(e, k, XslConstants.ATTR_NAME, true));
            k.setMatch(pattern(e, k, XslConstants.ATTR_MATCH, true));
            k.setUse(expr(e, k, XslConstants.ATTR_USE, true));
            return k;
        } else if ("import".equals(local)) {
            ImportElement i = new ImportElement(transform, -1, -1);
            declareNamespaces(e, i);
            // The href is kept as written; nothing is loaded or resolved here.
            i.setHRef(required(e, XslConstants.ATTR_HREF));
            return i;
        } else if ("include".equals(local)) {
            IncludeElement i = new IncludeElement(transform, -1, -1);
            declareNamespaces(e, i);
            i.setHRef(required(e, XslConstants.ATTR_HREF));
            return i;
        } else if ("function".equals(local)) {
            // Only the name is read here; parameters and the body come from the content through
            // body and instruction.
            FunctionNode f = new FunctionNode(transform, -1, -1);
            declareNamespaces(e, f);
            f.setName(qname(e, f, XslConstants.ATTR_NAME, true));
            node = f;
        } else if ("attribute-set".equals(local)) {
            // Its xsl:attribute children are compiled as instructions by body.
            AttributeSet s = new AttributeSet(transform, -1, -1);
            declareNamespaces(e, s);
            s.setName(qname(e, s, XslConstants.ATTR_NAME, true));
            s.setUseAttributeSets(qnames(e, s, XslConstants.ATTR_USE_ATTRIBUTE_SETS));
            node = s;
        } else if ("strip-space".equals(local) || "preserve-space".equals(local)) {
            // The boolean tells the node which of the two declarations it is, true for
            // strip-space. The elements attribute is required and is split into name tests.
            PreserveOrStripSpace s = new PreserveOrStripSpace(transform, "strip-space".equals(local), -1, -1);
            declareNamespaces(e, s);
            s.setElements(nameTests(s, required(e, XslConstants.ATTR_ELEMENTS)));
            return s;
        } else if ("namespace-alias".equals(local)) {
            NamespaceAlias a = new NamespaceAlias(transform, -1, -1);
            declareNamespaces(e, a);
            // stylesheet-prefix gives the literal namespace and result-prefix the target
            // namespace; both attributes are required.
            a.setLiteralNamespaceURI(aliasNamespace(e, a, XslConstants.ATTR_STYLESHEET_PREFIX));
            a.setTargetNamespaceURI(aliasNamespace(e, a, XslConstants.ATTR_RESULT_PREFIX));
            return a;
        } else if ("param".equals(local) || "variable".equals(local)) {
            // Top-level param and variable are built by instruction with the transform as parent,
            // which also compiles their content.
            return instruction(e, transform);
        } else {
            // Any other element in the XSLT namespace fails the whole compilation, even a standard
            // declaration not listed above.
            throw new ExprException("Unsupported declaration: " + e.getName());
        }
        body(e, node);
        return node;
    }

    /**
     * Adds the content of e (instructions, literal result elements and text) to node.
     */
    private static void body(XmlTreeNode e, TmNode node) throws ExprException {
        // Whitespace-only text is kept only inside xsl:text. Elsewhere, a child made of a newline
        // plus indentation is dropped, while " a " is kept whole with its spaces. Comments and
        // processing instructions in the stylesheet are skipped, because only element and text
        // kinds are handled, and children are added in document order.
        boolean keepWhitespace = node instanceof Text2;
        for (Iterator i = e.getChildren(); i.hasNext();) {
            XmlTreeNode child = (XmlTreeNode) i.next();
            XmlNodeKind kind = child.getNodeKind();
            if (kind == XmlNodeKind.ELEMENT) {
                if (XSL.equals(child.getName().getNamespaceURI())) {
                    node.addChild(instruction(child, node));
                } else {
                    LiteralResultElementImpl lre = new LiteralResultElementImpl(node, -1, -1);
                    literalResultElement(child, lre);
                    node.addChild(lre);
                }
            } else if (kind == XmlNodeKind.TEXT) {
                String text = child.getStringValue();
                if (keepWhitespace || text.trim().length() > 0) {
                    node.addChild(new Characters(node, text, -1, -1));
                }
            }
        }
    }

    /**
     * xsl:use-attribute-sets becomes a list of names and every other XSLT-namespace attribute is
     * skipped; all remaining attributes become AVTs keyed by their expanded name. Content is
     * compiled last, with lre as its parent.
     */
    private static void literalResultElement(XmlTreeNode e, LiteralResultElementImpl lre) throws ExprException {
        declareNamespaces(e, lre);
        lre.setName(e.getName());
        for (Iterator i = e.getAttributes(); i.hasNext();) {
            XmlTreeNode a = (XmlTreeNode) i.next();
            ExpandedName an = a.getName();
            if (XslConstants.XSL_USE_ATTRIBUTE_SETS.equals(an)) {
                lre.setUseAttributeSets(qnames(e, lre, an));
            } else if (!XSL.equals(an.getNamespaceURI())) {
                lre.setAttributeValue(an, avt(lre, a.getStringValue()));
            }
        }
        body(e, lre);
    }

    /**
     * An XSLT instruction inside a template body (or a parameter or variable declaration).
     */
    private static TmNode instruction(XmlTreeNode e, TmNode parent) throws ExprException {
        // Branches that set node continue to body, so their element children and text become their
        // content; sort, number, copy-of and sequence return early and ignore any content. The
        // last argument of each expr call decides whether select is required: yes for for-each,
        // for-each-group, copy-of, sequence and for, no for apply-templates, param, variable,
        // value-of, sort and let.
        String local = e.getName().getLocalName();
        TmNode node;
        if ("apply-templates".equals(local)) {
            ApplyTemplates n = new ApplyTemplates(parent, -1, -1);
            declareNamespaces(e, n);
            n.setSelect(expr(e, n, XslConstants.ATTR_SELECT, false));
            n.setMode(qname(e, n, XslConstants.ATTR_MODE, false));
            node = n;
        } else if ("call-template".equals(local)) {
            CallTemplate n = new CallTemplate(parent, -1, -1);
            declareNamespaces(e, n);
            n.setName(qname(e, n, XslConstants.ATTR_NAME, true));
            node = n;
        } else if ("with-param".equals(local)) {
            WithParamElement n = new WithParamElement(parent, null, -1, -1);
            declareNamespaces(e, n);
            n.setName(qname(e, n, XslConstants.ATTR_NAME, true));
            n.setSelect(expr(e, n, XslConstants.ATTR_SELECT, false));
            node = n;
        } else if ("param".equals(local)) {
            Param n = new Param(parent, -1, -1);
            declareNamespaces(e, n);
            n.setName(qname(e, n, XslConstants.ATTR_NAME, true));
            n.setSelect(expr(e, n, XslConstants.ATTR_SELECT, false));
            node = n;
        } else if ("variable".equals(local)) {
            VariableElement n = new VariableElement(parent, -1, -1);
            declareNamespaces(e, n);
            n.setName(qname(e, n, XslConstants.ATTR_NAME, true));
            n.setSelect(expr(e, n, XslConstants.ATTR_SELECT, false));
            node = n;
        } else if ("value-of".equals(local)) {
            ValueOfElement n = new ValueOfElement(parent, -1, -1);
            declareNamespaces(e, n);
            n.setSelect(expr(e, n, XslConstants.ATTR_SELECT, false));
            n.setSeparator(avt(e, n, XslConstants.ATTR_SEPARATOR));
            n.setDisableOutputEscaping(yesNo(e, XslConstants.ATTR_DISABLE_OUTPUT_ESCAPING));
            node = n;
        } else if ("text".equals(local)) {
            Text2 n = new Text2(parent, -1, -1);
            declareNamespaces(e, n);
            n.setDisableOutputEscaping(yesNo(e, XslConstants.ATTR_DISABLE_OUTPUT_ESCAPING));
            node = n;
        } else if ("if".equals(local)) {
            IfNode n = new IfNode(parent, -1, -1);
            declareNamespaces(e, n);
            n.setTest(expr(e, n, XslConstants.ATTR_TEST, true));
            node = n;
        } else if ("choose".equals(local)) {
            ChooseNode n = new ChooseNode(parent, -1, -1);
            declareNamespaces(e, n);
            node = n;
        } else if ("when".equals(local)) {
            // when and otherwise are accepted under any parent; their placement inside choose is
            // not checked here.
            WhenElement n = new WhenElement(parent, -1, -1);
            declareNamespaces(e, n);
            n.setTest(expr(e, n, XslConstants.ATTR_TEST, true));
            node = n;
        } else if ("otherwise".equals(local)) {
            OtherwiseElement n = new OtherwiseElement(parent, -1, -1);
            declareNamespaces(e, n);
            node = n;
        } else if ("for-each".equals(local)) {
            ForEachNode n = new ForEachNode(parent, -1, -1);
            declareNamespaces(e, n);
            n.setSelect(expr(e, n, XslConstants.ATTR_SELECT, true));
            node = n;
        } else if ("for-each-group".equals(local)) {
            // The four grouping attributes are all optional and are read independently; nothing
            // here checks that exactly one is given.
            ForEachGroupNode n = new ForEachGroupNode(parent, -1, -1);
            declareNamespaces(e, n);
            n.setSelect(expr(e, n, XslConstants.ATTR_SELECT, true));
            n.setGroupBy(expr(e, n, XslConstants.ATTR_GROUP_BY, false));
            n.setGroupAdjacent(expr(e, n, XslConstants.ATTR_GROUP_ADJACENT, false));
            n.setGroupStartingWith(pattern(e, n, XslConstants.ATTR_GROUP_STARTING_WITH, false));
            n.setGroupEndingWith(pattern(e, n, XslConstants.ATTR_GROUP_ENDING_WITH, false));
            node = n;
        } else if ("sort".equals(local)) {
            Sort n = new Sort(parent, -1, -1);
            declareNamespaces(e, n);
            n.setSelect(expr(e, n, XslConstants.ATTR_SELECT, false));
            n.setOrder(avt(e, n, XslConstants.ATTR_ORDER));
            n.setCaseOrder(avt(e, n, XslConstants.ATTR_CASE_ORDER));
            n.setLang(avt(e, n, XslConstants.ATTR_LANG));
            n.setDataType(avt(e, n, XslConstants.ATTR_DATA_TYPE));
            return n;
        } else if ("number".equals(local)) {
            NumberElement n = new NumberElement(parent, -1, -1);
            declareNamespaces(e, n);
            // level is kept as a raw string; count and from are patterns, value and select are
            // expressions, and the formatting attributes are AVTs.
            n.setLevel(e.getAttributeStringValue(XslConstants.ATTR_LEVEL));
            n.setCount(pattern(e, n, XslConstants.ATTR_COUNT, false));
            n.setFrom(pattern(e, n, XslConstants.ATTR_FROM, false));
            n.setValue(expr(e, n, XslConstants.ATTR_VALUE, false));
            n.setSelect(expr(e, n, XslConstants.ATTR_SELECT, false));
            n.setFormat(avt(e, n, XslConstants.ATTR_FORMAT));
            n.setLang(avt(e, n, XslConstants.ATTR_LANG));
            n.setLetterValue(avt(e, n, XslConstants.ATTR_LETTER_VALUE));
            n.setOrdinal(avt(e, n, XslConstants.ATTR_ORDINAL));
            n.setGroupingSeparator(avt(e, n, XslConstants.ATTR_GROUPING_SEPARATOR));
            n.setGroupingSize(avt(e, n, XslConstants.ATTR_GROUPING_SIZE));
            return n;
        } else if ("copy".equals(local)) {
            CopyNode n = new CopyNode(parent, -1, -1);
            declareNamespaces(e, n);
            n.setUseAttributeSets(qnames(e, n, XslConstants.ATTR_USE_ATTRIBUTE_SETS));
            node = n;
        } else if ("copy-of".equals(local)) {
            CopyOfNode n = new CopyOfNode(parent, -1, -1);
            declareNamespaces(e, n);
            n.setSelect(expr(e, n, XslConstants.ATTR_SELECT, true));
            return n;
        } else if ("sequence".equals(local)) {
            SequenceNode n = new SequenceNode(parent, -1, -1);
            declareNamespaces(e, n);
            n.setSelect(expr(e, n, XslConstants.ATTR_SELECT, true));
            return n;
        } else if ("element".equals(local)) {
            ElementNode n = new ElementNode(parent, -1, -1);
            declareNamespaces(e, n);
            // The name is a required AVT, while use-attribute-sets is a static list of QNames.
            n.setName(requiredAvt(e, n, XslConstants.ATTR_NAME));
            n.setNamespace(avt(e, n, XslConstants.ATTR_NAMESPACE));
            n.setUseAttributeSets(qnames(e, n, XslConstants.ATTR_USE_ATTRIBUTE_SETS));
            node = n;
        } else if ("attribute".equals(local)) {
            AttributeElement n = new AttributeElement(parent, -1, -1);
            declareNamespaces(e, n);
            n.setName(requiredAvt(e, n, XslConstants.ATTR_NAME));
            n.setNamespace(avt(e, n, XslConstants.ATTR_NAMESPACE));
            node = n;
        } else if ("comment".equals(local)) {
            CommentNode n = new CommentNode(parent, -1, -1);
            declareNamespaces(e, n);
            n.setSelect(expr(e, n, XslConstants.ATTR_SELECT, false));
            node = n;
        } else if ("processing-instruction".equals(local)) {
            ProcessingInstructionNode n = new ProcessingInstructionNode(parent, -1, -1);
            declareNamespaces(e, n);
            n.setName(requiredAvt(e, n, XslConstants.ATTR_NAME));
            node = n;
        } else if ("message".equals(local)) {
            MessageElement n = new MessageElement(parent, -1, -1);
            declareNamespaces(e, n);
            n.setSelect(expr(e, n, XslConstants.ATTR_SELECT, false));
            n.setTerminate(avt(e, n, XslConstants.ATTR_TERMINATE));
            node = n;
        } else if ("result-document".equals(local)) {
            ResultDocumentNode n = new ResultDocumentNode(parent, -1, -1);
            declareNamespaces(e, n);
            // format is parsed as a QName and href as an AVT.
            n.setFormatName(qname(e, n, XslConstants.ATTR_FORMAT, false));
            n.setHRef(avt(e, n, XslConstants.ATTR_HREF));
            node = n;
        } else if ("for".equals(local)) {
            ForNode n = new ForNode(parent, -1, -1);
            declareNamespaces(e, n);
            n.setName(qname(e, n, XslConstants.ATTR_NAME, true));
            n.setSelect(expr(e, n, XslConstants.ATTR_SELECT, true));
            node = n;
        } else if ("let".equals(local)) {
            Let n = new Let(parent, -1, -1);
            declareNamespaces(e, n);
            n.setName(qname(e, n, XslConstants.ATTR_NAME, true));
            n.setSelect(expr(e, n, XslConstants.ATTR_SELECT, false));
            node = n;
        } else if ("in".equals(local)) {
            // in, trace and timing read no attributes; only their namespaces and content are
            // recorded.
            node = new InNode(parent, -1, -1);
            declareNamespaces(e, node);
        } else if ("trace".equals(local)) {
            node = new TraceNode(parent, -1, -1);
            declareNamespaces(e, node);
        } else if ("timing".equals(local)) {
            node = new TimingNode(parent, -1, -1);
            declareNamespaces(e, node);
        } else {
            // Unknown local names in the XSLT namespace are rejected, with the element's expanded
            // name in the message.
            throw new ExprException("Unsupported instruction: " + e.getName());
        }
        body(e, node);
        return node;
    }

    //
    // Attributes
    //

    private static void declareNamespaces(XmlTreeNode e, TmNode node) {
        // Nodes that are not TmMarkup record no prefixes. A namespace node with no name is the
        // default namespace and is stored under the empty prefix; for a declaration binding p, the
        // local name p maps to its URI.
        if (!(node instanceof TmMarkup)) {
            return;
        }
        for (Iterator i = e.getNamespaces(); i.hasNext();) {
            XmlTreeNode ns = (XmlTreeNode) i.next();
            ExpandedName prefix = ns.getName();
            ((TmMarkup) node).setPrefixMapping(prefix != null ? prefix.getLocalName() : "", ns.getStringValue());
        }
    }

    /**
     * The attribute must be present and is trimmed before parsing, so "2.0" gives 2.0 and "two"
     * raises ExprException. BigDecimal keeps the written scale, so 2.0 and 2 are not equal under
     * equals.
     */
    private static BigDecimal version(XmlTreeNode e, ExpandedName attr) throws ExprException {
        String v = required(e, attr);
        try {
            return new BigDecimal(v.trim());
        } catch (NumberFormatException ex) {
            throw new ExprException("Invalid version: " + v, ex);
        }
    }

    /**
     * Only absence counts as missing; an empty or blank value passes and is left to the caller's
     * parser.
     */
    private static String required(XmlTreeNode e, ExpandedName attr) throws ExprException {
        String v = e.getAttributeStringValue(attr);
        if (v == null) {
            throw missing(e, attr);
        }
        return v;
    }

    /**
     * Returned, not thrown; callers throw it themselves. The message names the element and only
     * the local name of the attribute.
     */
    private static ExprException missing(XmlTreeNode e, ExpandedName attr) {
        return new ExprException(e.getName() + " requires the attribute " + attr.getLocalName());
    }

    /**
     * The namespace bound to a prefix of namespace-alias; "#default" stands for the default namespace.
     */
    private static String aliasNamespace(XmlTreeNode e, TmNode node, ExpandedName attr) throws ExprException {
        // The prefix is trimmed before the #default test, so " #default " also maps to the empty
        // prefix; an unbound prefix becomes ExprException.
        String prefix = required(e, attr).trim();
        if ("#default".equals(prefix)) {
            prefix = "";
        }
        try {
            return TmXmlBridge.getPrefixToNamespaceResolver(node).getNamespaceURIForPrefix(prefix);
        } catch (PrefixToNamespaceResolver.PrefixNotFoundException ex) {
            throw new ExprException("Unknown prefix: " + prefix, ex);
        }
    }

    /**
     * Three-valued: absent gives null, and a trimmed, case-sensitive "yes" or "no" gives TRUE or
     * FALSE; "Yes" or "1" raises ExprException naming the attribute.
     */
    private static Boolean yesNo(XmlTreeNode e, ExpandedName attr) throws ExprException {
        String v = e.getAttributeStringValue(attr);
        if (v == null) {
            return null;
        }
        v = v.trim();
        if ("yes".equals(v)) {
            return Boolean.TRUE;
        }
        if ("no".equals(v)) {
            return Boolean.FALSE;
        }
        throw new ExprException("The attribute " + attr.getLocalName() + " must be yes or no: " + v);
    }

    /**
     * A fresh argument object per call, carrying the node's prefix resolver; other settings are
     * whatever XMLSDK creates.
     */
    private static XQueryStaticArgs staticArgs(TmNode node) {
        XQueryStaticArgs args = new XMLSDK().createXQueryStaticArgs();
        args.setPrefixToNamespaceResolver(TmXmlBridge.getPrefixToNamespaceResolver(node));
        return args;
    }

    /**
     * An absent optional attribute gives null rather than an expression. Only runtime exceptions
     * from the parser are caught, and they are rewrapped with the attribute name and the source
     * text.
     */
    private static QmExprBundle expr(XmlTreeNode e, TmNode node, ExpandedName attr, boolean isRequired)
            throws ExprException {
        String v = isRequired ? required(e, attr) : e.getAttributeStringValue(attr);
        if (v == null) {
            return null;
        }
        try {
            return new XMLSDK().createXPathParser().parse(v, staticArgs(node));
        } catch (RuntimeException ex) {
            throw new ExprException("Invalid expression in " + attr.getLocalName() + ": " + v, ex);
        }
    }

    /**
     * Like expr but for XSLT patterns, with the prefix resolver and XML convention taken from one
     * static-args object; any exception, checked or not, becomes ExprException.
     */
    private static XPathPatternNode pattern(XmlTreeNode e, TmNode node, ExpandedName attr, boolean isRequired)
            throws ExprException {
        String v = isRequired ? required(e, attr) : e.getAttributeStringValue(attr);
        if (v == null) {
            return null;
        }
        XQueryStaticArgs args = staticArgs(node);
        try {
            return PatternParser.parse(v, args.getPrefixToNamespaceResolver(), args.getXmlConvention());
        } catch (Exception ex) {
            throw new ExprException("Invalid pattern in " + attr.getLocalName() + ": " + v, ex);
        }
    }

    /**
     * Absent gives null; a present value, even an empty one, is compiled.
     */
    private static TmAVT avt(XmlTreeNode e, TmNode node, ExpandedName attr) throws ExprException {
        String v = e.getAttributeStringValue(attr);
        return v != null ? avt(node, v) : null;
    }

    /**
     * A missing attribute fails with the required-attribute message before any compilation.
     */
    private static TmAVT requiredAvt(XmlTreeNode e, TmNode node, ExpandedName attr) throws ExprException {
        return avt(node, required(e, attr));
    }

    /**
     * Shared by the attribute and literal-result-element paths; a runtime failure in compilation
     * is reported with the full template text.
     */
    private static TmAVT avt(TmNode node, String v) throws ExprException {
        try {
            return TmAVT.compileAVT(v, staticArgs(node));
        } catch (RuntimeException ex) {
            throw new ExprException("Invalid attribute value template: " + v, ex);
        }
    }

    /**
     * The value is trimmed here before parsing; names that reach the two-argument form from token
     * lists carry no whitespace.
     */
    private static ExpandedName qname(XmlTreeNode e, TmNode node, ExpandedName attr, boolean isRequired)
            throws ExprException {
        String v = isRequired ? required(e, attr) : e.getAttributeStringValue(attr);
        return v != null ? qname(node, v.trim()) : null;
    }

    /**
     * A name without a colon is built from the string alone, without consulting the resolver. A
     * prefixed name is resolved at the node, and any failure, including an unbound prefix, becomes
     * ExprException.
     */
    private static ExpandedName qname(TmNode node, String v) throws ExprException {
        if (v.indexOf(':') < 0) {
            return ExpandedName.makeName(v);
        }
        PrefixToNamespaceResolver resolver = TmXmlBridge.getPrefixToNamespaceResolver(node);
        try {
            return ExpandedName.parseExpandedName(v, resolver);
        } catch (Exception ex) {
            throw new ExprException("Invalid QName: " + v, ex);
        }
    }

    /**
     * The name tests of strip-space or preserve-space: "*", "prefix:*", "name" or "prefix:name";
     * "*" stands for any namespace or any local name.
     */
    private static TmNameTest[] nameTests(TmNode node, String v) throws ExprException {
        // Tokens are split on whitespace, so "* p:* item" yields three tests: any name, any local
        // name in the namespace of p, and the name item. A blank value gives an empty array, and
        // an unbound prefix in the p:* form raises ExprException.
        StringTokenizer tokens = new StringTokenizer(v);
        TmNameTest[] tests = new TmNameTest[tokens.countTokens()];
        for (int i = 0; i < tests.length; i++) {
            String token = tokens.nextToken();
            if ("*".equals(token)) {
                tests[i] = new NameTestImpl("*", "*");
            } else if (token.endsWith(":*")) {
                String prefix = token.substring(0, token.length() - 2);
                try {
                    tests[i] = new NameTestImpl(TmXmlBridge.getPrefixToNamespaceResolver(node).getNamespaceURIForPrefix(prefix), "*");
                } catch (PrefixToNamespaceResolver.PrefixNotFoundException ex) {
                    throw new ExprException("Unknown prefix: " + prefix, ex);
                }
            } else {
                ExpandedName name = qname(node, token);
                tests[i] = new NameTestImpl(name.getNamespaceURI(), name.getLocalName());
            }
        }
        return tests;
    }

    /**
     * Absent gives null while a blank value gives an empty array, so callers can tell the two
     * apart; "a p:b" gives two names, each resolved at node.
     */
    private static ExpandedName[] qnames(XmlTreeNode e, TmNode node, ExpandedName attr) throws ExprException {
        String v = e.getAttributeStringValue(attr);
        if (v == null) {
            return null;
        }
        StringTokenizer tokens = new StringTokenizer(v);
        ExpandedName[] names = new ExpandedName[tokens.countTokens()];
        for (int i = 0; i < names.length; i++) {
            names[i] = qname(node, tokens.nextToken());
        }
        return names;
    }
}
