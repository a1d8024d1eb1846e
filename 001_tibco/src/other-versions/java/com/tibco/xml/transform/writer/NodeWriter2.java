/*
 * Serializes a tree of Node2 objects to an XmlContentHandler by choosing a NodeWriter per node and
 * letting it write that node. writeNode first looks the node up in a per-instance cache. On a miss
 * it picks a writer from the DefaultWriterFactory by the node's type and caches it. Writers
 * receive this object as their WriterContext, so a writer such as SequenceEmitter recurses into
 * children through writeNode and renders expressions as text through evaluate.
 */
package com.tibco.xml.transform.writer;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.transform.node.BindingNode;
import com.tibco.xml.transform.node.BindingNodeB;
import com.tibco.xml.transform.node.BlockNode;
import com.tibco.xml.transform.node.BooleanNode;
import com.tibco.xml.transform.node.BoundNode;
import com.tibco.xml.transform.node.ChoiceNode;
import com.tibco.xml.transform.node.CombinedNode;
import com.tibco.xml.transform.node.ComplexNode2;
import com.tibco.xml.transform.node.CompositeNode;
import com.tibco.xml.transform.node.ContainerNode;
import com.tibco.xml.transform.node.ContainerNode2;
import com.tibco.xml.transform.node.ContextNode;
import com.tibco.xml.transform.node.ElementConstructorNode;
import com.tibco.xml.transform.node.ElementTemplate;
import com.tibco.xml.transform.node.ExecutableNode;
import com.tibco.xml.transform.node.ExprHolderNode;
import com.tibco.xml.transform.node.ExtendedNode;
import com.tibco.xml.transform.node.ForEachNode;
import com.tibco.xml.transform.node.LexicalContextFactory;
import com.tibco.xml.transform.node.NamedElementNode;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.PatternHolder;
import com.tibco.xml.transform.node.TargetHolder;
import com.tibco.xml.transform.node.TemplateNode;
import com.tibco.xml.transform.node.TypedValueNode;
import com.tibco.xml.transform.node.ValueOfInstr;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprSerializer;
import com.tibco.xml.xquery.printer.ExpressionPrinter;

import java.util.HashMap;

import org.xml.sax.SAXException;

public class NodeWriter2 implements WriterContext {
    
    private final WriterFactory emitters = new DefaultWriterFactory();
    
    /**
     * Supplies the NameHolder whose name is given to the writer chosen for ContainerNode2 nodes.
     */
    private final ValueWriterFactory nodeFactory = new ContextWriterFactory();
    
    /**
     * Keyed by the node itself through its equals and hashCode; entries are never removed, so
     * every node written stays referenced for the life of this instance.
     */
    private final HashMap /*Node2->NodeWriter*/ emitterCache = new HashMap();
    
    private final ExprSerializer serializer = new ExpressionPrinter();
    
    public void writeNode(Node2 node, XmlContentHandler out) throws SAXException {
        // A cached writer is reused without running selectEmitter again, so no new setName call is
        // made for a ContainerNode2 seen before.
        if (emitterCache.containsKey(node)) {
            NodeWriter emitter = (NodeWriter)emitterCache.get(node);
            emitter.write(node, out, this);
            
        } else {
            NodeWriter emitter = selectEmitter(node);
            // A null writer from the factory is not cached and nothing is written, so the node
            // goes through selection again the next time it is seen.
            if (emitter != null) {
                emitterCache.put(node, emitter);
                emitter.write(node, out, this);
            }
        }
    }
    
    /**
     * Tests run top to bottom and the first match wins, so a node implementing several of these
     * types gets the writer of the earliest one; reordering the branches changes the output. A
     * node matching none throws UnsupportedOperationException carrying its class name.
     */
    private NodeWriter selectEmitter(Node2 node) {
        if (node instanceof ChoiceNode) {
            return emitters.choiceWriter();
            
        } else if (node instanceof ContainerNode2) {
            // Each selection builds a new name holder and applies its name to the writer before
            // returning it.
            NameHolder nameHolder = nodeFactory.createNameProvider();
            NamedNodeWriter namedNodeWriter = emitters.namedNodeWriter();
            namedNodeWriter.setName(nameHolder.getName());
            return namedNodeWriter;
            
        } else if (node instanceof PatternHolder) {
            return emitters.numberWriter();
            
        } else if (node instanceof CombinedNode) {
            return emitters.elementWriter();
            
        } else if (node instanceof TemplateNode) {
            return emitters.nullWriter();
            
        } else if (node instanceof NamedElementNode) {
            return emitters.namedTextWriter();
            
        } else if (node instanceof CompositeNode) {
            return emitters.expressionWriter();
            
        } else if (node instanceof BoundNode) {
            return emitters.declarationWriter();
            
        } else if (node instanceof ExtendedNode) {
            return emitters.childrenWriter();
            
        } else if (node instanceof ExecutableNode) {
            return emitters.rootWriter();
            
        } else if (node instanceof ContextNode) {
            return emitters.emptyWriter();
            
        } else if (node instanceof ValueOfInstr) {
            return emitters.listWriter();
            
        } else if (node instanceof BindingNodeB) {
            return emitters.subtreeWriter();
            
        } else if (node instanceof BooleanNode) {
            return emitters.textValueWriter();
            
        } else if (node instanceof TypedValueNode) {
            return emitters.tupleWriter();
            
        } else if (node instanceof BindingNode) {
            return emitters.conditionalWriter();
            
        } else if (node instanceof ElementTemplate) {
            return emitters.sequenceWriter();
            
        } else if (node instanceof ComplexNode2) {
            return emitters.attributeSetWriter();
            
        } else if (node instanceof ExprHolderNode) {
            return emitters.paramWriter();
            
        } else if (node instanceof BlockNode) {
            return emitters.wrapperWriter();
            
        } else if (node instanceof ElementConstructorNode) {
            return emitters.loopWriter();
            
        } else if (node instanceof ContainerNode) {
            return emitters.attributeContainerWriter();
            
        } else if (node instanceof TargetHolder) {
            return emitters.forEachWriter();
            
        } else if (node instanceof ForEachNode) {
            return emitters.blockWriter();
            
        } else {
            throw new UnsupportedOperationException(node.getClass().getName());
        }
    }
    
    /**
     * Renders the expression as text with ExpressionPrinter, passing one lexical context built
     * from the node as both context arguments of serialize, and returns what was appended to a
     * fresh buffer.
     */
    public String evaluate(Expr expr, Node2 node) {
        StringBuffer buff = new StringBuffer();
        XmlLexicalContext lexicalContext = LexicalContextFactory.createLexicalContext(node);
        serializer.serialize(expr, buff, lexicalContext, lexicalContext);
        return buff.toString();
    }
}
