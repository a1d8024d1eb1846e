/*
 * Serializes an XML node into a string of XML text; the node is the context item when the call has
 * no arguments, or the first item of the first argument. The factory method gives the expression
 * builder instances bound to the call's name and argument expressions. stringValue picks the node
 * and the two output flags by arity, renderItem passes on only tree nodes, and renderNode runs a
 * new serializer over a string writer. Calls that do not supply the flags take them from two
 * static fields shared by all instances.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.serialization.DefaultXmlContentSerializer;
import com.tibco.xml.xpath.serialization.XPath10Serializer;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ArgumentCountException;
import com.tibco.xml.xquery.error.FunctionCallException;
import com.tibco.xml.xquery.format.NumberSerializer;

import java.io.StringWriter;
import java.util.Iterator;

import org.xml.sax.SAXException;

class TibcoRenderXmlFunction extends AbstractStringTypeFunction
{
    public static FunctionCallExprConstructor constructor()
    {
        return new FunctionCallExprConstructor()
        {
            public Expr newInstance(ExpandedName name, Expr[] args) {return new TibcoRenderXmlFunction(name, args);}
        };
    }

    /**
     * Default for calls with fewer than two arguments; false means the XML declaration is written.
     */
    private static boolean omitXmlDeclaration = false;

    /**
     * Default indentation for calls with fewer than three arguments.
     */
    private static boolean indent = false;

    /**
     * Zero arguments render the context item, and one to three take the first argument's sequence
     * but render only item 0, so a sequence of three elements yields the text of the first alone.
     * In the two- and three-argument forms an empty sequence returns "" before the flag arguments
     * are evaluated. Four or more arguments raise ArgumentCountException.
     */
    public String stringValue(ExprFocus focus, ExprContext ec) throws ExprException
    {
        if (m_args.length == 0)
        {
            return renderItem(focus.getContextItem(), omitXmlDeclaration, indent, ec);
        }
        else if (m_args.length==1)
        {
            XmlSequence s = ArgExec.execute(m_args, 0, focus, ec, m_name);
            return s.isEmpty() ? "" : renderItem(s.getItem(0), omitXmlDeclaration, indent, ec);
        }
        else if (m_args.length==2)
        {
            XmlSequence s = ArgExec.execute(m_args, 0, focus, ec, m_name);
            if (s.isEmpty())
            {
                return "";
            }
            boolean omit = ArgExec.booleanValue(m_args, 1, focus, ec, m_name);
            return renderItem(s.getItem(0), omit, indent, ec);
        }
        else if (m_args.length==3)
        {
            XmlSequence s = ArgExec.execute(m_args, 0, focus, ec, m_name);
            if (s.isEmpty())
            {
                return "";
            }
            boolean omit = ArgExec.booleanValue(m_args, 1, focus, ec, m_name);
            boolean indent = ArgExec.booleanValue(m_args, 2, focus, ec, m_name);
            return renderItem(s.getItem(0), omit, indent, ec);
        }
        throw new ArgumentCountException(m_name);
    }

    /**
     * Null items and items that are not tree nodes, such as atomic values, give an empty string
     * rather than an error.
     */
    private String renderItem(XmlItem item, boolean omit, boolean indent, ExprContext ec)
    throws ExprException
    {
        if (item==null)
        {
            return "";
        }
        if (item instanceof XmlTreeNode)
        {
            return renderNode((XmlTreeNode) item, omit, indent, ec);
        }
        return "";
    }

    private String renderNode(XmlTreeNode node, boolean omit, boolean indent, ExprContext ec)
    throws ExprException
    {
        // Each call builds its own writer and serializer, so the output buffer starts empty every
        // time.
        StringWriter w = new StringWriter();
        DefaultXmlContentSerializer s = new DefaultXmlContentSerializer(w, null);
        s.setOmitXmlDeclaration(omit ? Boolean.TRUE : Boolean.FALSE);
        s.setIndent(indent ? Boolean.TRUE : Boolean.FALSE);
        // in legacy mode use XPath 1.0 number formatting
        s.setAtomicValueSerializer(
                ec.isLegacyMode() ? XPath10Serializer.getInstance() :
                NumberSerializer.getInstance());

        // Passed as the node test to every deepCopy below.
        XmlNodeTest loadConfig = ec.getLoadConfig();

        try
        {
            // A bare element needs document start and end events around it. A document node is
            // copied whole. A fragment's children are copied one by one between a single pair of
            // document events, so a fragment holding two elements gives both, in order, in one
            // output string. Any other node kind, such as an attribute or text node, raises
            // FunctionCallException.
            if (node.getNodeKind() == XmlNodeKind.ELEMENT)
            {
                s.startDocument();
                XmlTreeNodeSupport.deepCopy(node, true, loadConfig, false, s);
                s.endDocument();
            }
            else if (node.getNodeKind() == XmlNodeKind.DOCUMENT)
            {
                XmlTreeNodeSupport.deepCopy(node, true, loadConfig, false, s);
            }
            else if (node.getNodeKind() == XmlNodeKind.FRAGMENT)
            {
                s.startDocument();
                for (Iterator i = node.getChildren(); i.hasNext(); )
                {
                    XmlTreeNode c = (XmlTreeNode) i.next();
                    XmlTreeNodeSupport.deepCopy(c, true, loadConfig, false, s);
                }
                s.endDocument();
            }
            else
            {
                throw new FunctionCallException(
                        m_name.getLocalName() + "() expecting element, document or fragment node, got " + node.getNodeKind() + ".");
            }
        }
        catch (SAXException e)
        {
            // Only the SAX message is carried over; the exception itself is not attached as a
            // cause.
            throw new RuntimeException(e.getMessage());
        }
        return w.getBuffer().toString();
    } // renderNode

    private TibcoRenderXmlFunction(ExpandedName name, Expr[] args)
    {
        super(name, args);
    }
}
