/*
 * Runs one root expression as a whole transformation. serializeContent makes a fresh expression
 * context, wraps the output through applyTo and brackets the walk in startDocument and
 * endDocument. apply then dispatches on the kind of the context item and descends through
 * applyToIterator into children; executeWithParams walks an explicit sequence the same way. The
 * context's current item is saved and restored around every loop.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.binding.XmlBindingContext;
import com.tibco.xml.binding.XmlBindingEnv;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.infoset.helpers.TextEmitter;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.helpers.DefaultExprContext2;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

/**
 * The executable of a simplified stylesheet (a literal result element as the document element):
 * its expression runs on the document node; below it, elements and fragments are walked, text and
 * attribute values are copied as text, and atomic items give nothing.
 */
final class ExprTransformer extends AbstractOutputConfig {

    /**
     * Supplies the function group used for linking and the environment of every expression
     * context; it must not be null.
     */
    private final XmlBindingEnv bindingEnv;
    private final Expr rootExpr;
    private final boolean legacyMode;
    /**
     * Filled with defaults on the first read and afterwards returned by reference. No method key
     * is ever put, so wrapHandler always takes the html-detection path.
     */
    private final HashMap outputProperties = new HashMap();

    /**
     * The expression is linked once, at construction, against the environment's function group
     * with an empty set of stylesheet functions, so rootExpr must not be null.
     */
    public ExprTransformer(XmlBindingEnv bindingEnv, Expr rootExpr, boolean legacyMode) {
        if (bindingEnv == null) {
            // The NullPointerException only supplies the class name as message text; the exception
            // actually thrown is IllegalArgumentException.
            throw new IllegalArgumentException(new NullPointerException(XmlBindingEnv.class.getName()).getMessage());
        }
        this.bindingEnv = bindingEnv;
        this.rootExpr = rootExpr;
        this.legacyMode = legacyMode;
        this.rootExpr.link(new FunctionCallResolver(bindingEnv.getFunctionGroup(), new FunctionDef[0], this));
    }

    private ExprContext createExprContext(XmlBindingContext bindingContext) {
        DefaultExprContext2 cxt = new DefaultExprContext2(null, null, bindingEnv, bindingContext);
        cxt.setLegacyMode(legacyMode);
        return cxt;
    }

    /**
     * Example: the first call puts three entries; later calls see a non-empty map and return that
     * same object, including any entries a caller added to it.
     */
    public Map getOutputProperties() {
        if (outputProperties.isEmpty()) {
            outputProperties.put("encoding", "utf-8");
            outputProperties.put("indent", Boolean.FALSE);
            outputProperties.put("omit-xml-declaration", Boolean.FALSE);
        }
        return outputProperties;
    }

    /** A simplified stylesheet has no template set. */
    public CompiledExprPlan getResultType() {
        return null;
    }

    /** A simplified stylesheet declares no named template. */
    public TemplateRule lookupDeclaration(ExpandedName name) {
        return null;
    }

    public void serializeSequence(XmlBindingContext bindingContext, XmlSequenceHandler handler)
            throws TransformerException, SAXException {
        serializeContent(bindingContext, (XmlContentHandler) handler);
    }

    /**
     * endDocument runs in finally, so the output document is closed even when evaluation fails. An
     * ExprException becomes a TransformerException with it as cause, while SAXException passes
     * through. The binding context itself serves as the first focus.
     */
    public void serializeContent(XmlBindingContext bindingContext, XmlContentHandler outputHandler)
            throws TransformerException, SAXException {
        ExprContext context = createExprContext(bindingContext);
        XmlSequenceHandler handler = applyTo(outputHandler);
        handler.startDocument();
        try {
            apply(bindingContext, context, handler);
        } catch (ExprException e) {
            throw new TransformerException(e);
        } finally {
            handler.endDocument();
        }
    }

    /**
     * Comments, processing instructions and any other node kinds match no branch and produce
     * nothing. The root expression runs only for a document node: elements are descended into,
     * never evaluated, so when the first focus is an element the text below it is copied and
     * rootExpr never runs.
     */
    private void apply(ExprFocus focus, ExprContext context, XmlSequenceHandler output)
            throws ExprException, SAXException {
        XmlItem item = focus.getContextItem();
        if (!(item instanceof XmlTreeNode)) {
            // atomic items produce no output
            return;
        }
        XmlTreeNode node = (XmlTreeNode) item;
        XmlNodeKind kind = node.getNodeKind();
        if (kind == XmlNodeKind.DOCUMENT) {
            rootExpr.execute(focus, context, output);
        } else if (kind == XmlNodeKind.TEXT || kind == XmlNodeKind.ATTRIBUTE) {
            TextEmitter.emitText(node.getTypedValue(), false, output);
        } else if (kind == XmlNodeKind.ELEMENT || kind == XmlNodeKind.FRAGMENT) {
            XmlNodeTest loadConfig = context.getLoadConfig();
            if (loadConfig != null && !loadConfig.isNoOp()) {
                applyToIterator(node.getChildren(loadConfig), context, output);
            } else {
                applyToIterator(node.getChildren(), context, output);
            }
        }
    }

    /**
     * Positions count from 1 as XPath requires; size stays unset because an iterator's length
     * isn't known in advance. The current item is restored in finally, so after a nested walk the
     * caller's item is back, even on failure. An empty iterator returns before any state changes.
     */
    private void applyToIterator(Iterator it, ExprContext context, XmlSequenceHandler output)
            throws ExprException, SAXException {
        if (!it.hasNext()) {
            return;
        }
        DefaultExprFocus focus = new DefaultExprFocus();
        XmlItem saved = context.getCurrentItem();
        try {
            for (int i = 0; it.hasNext(); i++) {
                focus.position = i + 1;
                focus.item = (XmlItem) it.next();
                context.setCurrentItem(focus.item);
                apply(focus, context, output);
            }
        } finally {
            context.setCurrentItem(saved);
        }
    }

    /**
     * Same loop as applyToIterator, but over an indexed sequence, so focus.size is known: three
     * items give positions 1, 2 and 3 with size 3. An empty sequence returns at once.
     */
    public void executeWithParams(XmlSequence sequence, ExpandedName[] paramName, XmlSequence[] paramValue,
            ExprContext context, XmlSequenceHandler output) throws ExprException, SAXException {
        int size = sequence.size();
        if (size <= 0) {
            return;
        }
        DefaultExprFocus focus = new DefaultExprFocus();
        focus.size = size;
        XmlItem saved = context.getCurrentItem();
        try {
            for (int i = 0; i < size; i++) {
                focus.position = i + 1;
                focus.item = sequence.getItem(i);
                context.setCurrentItem(focus.item);
                apply(focus, context, output);
            }
        } finally {
            context.setCurrentItem(saved);
        }
    }

    /**
     * The plan element is named after the class's unqualified name and wraps the root expression's
     * plan; endElement in finally keeps the element balanced if the nested showplan throws.
     */
    public void showplan(XmlSequenceHandler handler, ExprPlanFormat format) throws SAXException {
        if (ExprPlanFormat.NATIVE != format) {
            throw new UnsupportedOperationException(format.toString());
        }
        ExpandedName name = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
        handler.startElement(name, null, XSDL.UNTYPED_ANY);
        try {
            rootExpr.showplan(handler, format);
        } finally {
            handler.endElement(name, null, XSDL.UNTYPED_ANY);
        }
    }
}
