/*
 * Turns stylesheet module input in several forms into a compiled TmModule, handing each form to
 * ModuleCompiler.createModule. An InputSource is first parsed into an XiNode tree. A JAXP Source
 * is accepted only as an XiNodeSource, XmlTreeNodeSource or XmlCursorSource. Every entry point
 * converts an ExprException from compilation into a SAXException that carries it, so callers
 * handle SAX-level failures rather than expression exceptions.
 */
package com.tibco.xml.transform.impl.module;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.nodes.Builder;
import com.tibco.xml.processor.XmlContentParser;
import com.tibco.xml.transform.model.TmModule;
import com.tibco.xml.trax.XiNodeSource;
import com.tibco.xml.trax.XmlCursorSource;
import com.tibco.xml.trax.XmlTreeNodeSource;
import com.tibco.xml.xquery.ExprException;

import java.io.IOException;

import javax.xml.transform.Source;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ModuleLoader
{

    public static TmModule parseModule(InputSource in) throws IOException,
                                                      SAXException
    {
        // Parsing failures escape as SAXException or IOException before compilation begins.
        XiNode src = parseToNode(in);
        try
        {
            return ModuleCompiler.createModule(src);
        }
        catch (ExprException e)
        {
            // The ExprException is kept as the wrapped exception, so its details stay reachable
            // from the SAXException.
            throw new SAXException(e);
        }
    }
    
    public static TmModule nodeToModule(XiNode node)
    throws SAXException
    {
        //create module
        try
        {
            return ModuleCompiler.createModule(node);
        }
        catch (ExprException e)
        {
            throw new SAXException(e);
        }        
    }
    
    public static TmModule treeNodeToModule(XmlTreeNode node)
    throws SAXException
    {
        //create module
        try
        {
            return ModuleCompiler.createModule(node);
        }
        catch (ExprException e)
        {
            throw new SAXException(e);
        }        
    }

    public static TmModule cursorToModule(XmlCursor cursor)
    throws SAXException
    {
        try
        {
            return ModuleCompiler.createModule(cursor);
        }
        catch (ExprException e)
        {
            throw new SAXException(e);
        }
    }

    /**
     * @param source
     * @return a TmModule compiled from the given source
     */
    public static TmModule sourceToModule(Source source)
        throws SAXException
    {
        // Dispatching on the concrete Source type selects the matching createModule overload. The
        // three branches differ only in how the node or cursor is extracted.
        if (source instanceof XiNodeSource)
        {
            //create model
            XiNode modelData = ((XiNodeSource) source).getNode();

            //create module
            try
            {
                return ModuleCompiler.createModule(modelData);
            }
            catch (ExprException e)
            {
                throw new SAXException(e);
            }        
        }
        else if (source instanceof XmlTreeNodeSource)
        {
            //create model
            XmlTreeNode modelData = ((XmlTreeNodeSource) source).getTreeNode();

            //create module
            try
            {
                return ModuleCompiler.createModule(modelData);
            }
            catch (ExprException e)
            {
                throw new SAXException(e);
            }        
        }
        else if (source instanceof XmlCursorSource)
        {
            //create model
            XmlCursor modelData = ((XmlCursorSource) source).getCursor();

            //create module
            try
            {
                return ModuleCompiler.createModule(modelData);
            }
            catch (ExprException e)
            {
                throw new SAXException(e);
            }        
        }
        else
        {
            // Any other Source type is rejected with its class name. A null source passes all
            // three instanceof tests, reaches this line and throws NullPointerException at
            // getClass.
            throw new UnsupportedOperationException(source.getClass().getName());
        }
    }

    /**
     * @param in
     * @return the parsed document as an XiNode
     */
    private static XiNode parseToNode(InputSource in)
        throws SAXException, IOException
    {
        // The Builder must be installed as the content handler before parse, so that it receives
        // every event and holds the finished tree when parse returns.
        XmlContentParser digester = new XmlContentParser();
        Builder builder = new Builder();
        digester.setXmlContentHandler(builder);
        digester.parse(in);

        // Returns the root node that the builder assembled from the parsed events.
        return builder.getNode();
    }

}
