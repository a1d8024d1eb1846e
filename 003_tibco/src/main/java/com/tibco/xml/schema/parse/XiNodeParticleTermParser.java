package com.tibco.xml.schema.parse;

import com.tibco.util.Debug;
import com.tibco.util.coll.Iterators;
import com.tibco.xml.channel.error.helpers.CollectErrorHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableComponentFactoryTNS;
import com.tibco.xml.schema.helpers.SmRootElement;
import com.tibco.xml.schema.impl.DefaultComponentFactory;
import com.tibco.xml.schema.impl.DefaultSchema;
import com.tibco.xml.tns.TnsErrorContainer;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.helpers.TnsErrorContainerImpl;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Parse an XiNode containing a particle term, or absence or same into a particle term, or null
 */
public class XiNodeParticleTermParser {

    /**
     * @return a particle term that was parsed from the given XiNode,
     * including (possibly) the particle encoding. If there is no top level
     * element, null is returned
     * <br>
     * Some of the generated schema may be thrown 
     * away.   This parsing will include any namespace declarations on the 
     * root element or particle term node (context), and will inherit the 
     * given schema's namespace.
     * <br>
     */
    public static SmParticleTerm getTerm(XiNode src, DefaultSchema assembly) {

        // Only the ref branch below uses this factory; the other path builds its components
        // through the schema parser.
        MutableComponentFactoryTNS tns = DefaultComponentFactory.getTnsAwareInstance();
        // check for a ref attribute with a value
        String refValue = src.getAttributeStringValue(refName);
        // A ref attribute settles the term: child content is ignored and the result is a reference
        // bound to the given schema.
        if (refValue != null) {
            // we have a ref particle term.  Create the reference, 
            // associating it with the owning schema.
            MutableComponent refElement = tns.createElementRef();
            refElement.setReference(assembly);
            refElement.setSchema(assembly); 
            try {
                // A bad ref value is not thrown; the parse error is recorded on the reference, and
                // the reference is still returned.
                refElement.setExpandedName(ExpandedName.parseExpandedName(refValue, src));
            } catch (XmlAtomicValueParseException e) {
                ((TnsErrorContainerImpl)refElement).addException(e);
            }
            return (SmParticleTerm)refElement;     
        } 
        
        XiNode root = null;
        XiNode firstChild = XiChild.getFirstChild(src);
        // With no child element there is no term to parse, so the result is null.
        if (firstChild == null) {
            return null;
        }

        /**
         * The following code takes a top-level node, constructs a skeleton schema, where 
         * required, around the node, then parses it into a particle term within a
         * document node.
         */
        XiFactory xf = XiFactoryFactory.newInstance();
        // These flags decide which part of the parsed top element is returned at the end.
        boolean isRawParticleInstance = false;  // group or choice case
        boolean createdBogus = false;  // any case
        ExpandedName type = firstChild.getName();

        // bootstrap an empty schema with nodes for this particle term.
        if (type.equals(groupName)) {
            // group -> no name -> particle instance
            isRawParticleInstance = true;
            // A group has no name of its own, so it is wrapped in a named element's complex type
            // to be parsed as a top-level declaration. Its content model is pulled out again at
            // the end.
            root = xf.createElement(elementName);
            root.setAttributeStringValue(nameAttr, "bogusroot");
            XiNode complex = xf.createElement(complexTypeName);
            root.appendChild(complex);
            complex.appendChild(firstChild.copy());
        } else if (type.equals(choiceName)) {
            // choice -> no name -> particle instance
            isRawParticleInstance = true;
            root = xf.createElement(elementName);
            root.setAttributeStringValue(nameAttr, "bogusroot");
            XiNode complex = xf.createElement(complexTypeName);
            root.appendChild(complex);
            complex.appendChild(firstChild.copy());
        } else if (type.equals(anyName)) {
            // special case: wrap the any in a sequence
            createdBogus = true;
            // bogus root
            root = xf.createElement(elementName);
            // An any cannot sit directly in a complex type, so it is wrapped in a sequence. The
            // term is then the first particle of that sequence.
            root.setAttributeStringValue(nameAttr, "bogusroot");
            XiNode complex = xf.createElement(complexTypeName);
            XiNode seq = xf.createElement(sequenceName);
            root.appendChild(complex);
            complex.appendChild(seq);
            seq.appendChild(firstChild.copy());
        } else {
            // Anything else is parsed as a top-level declaration as it stands.
            root = firstChild.copy();
        }
        
        // add as much context from root and desired target context as possible
        XiNode schema = xf.createElement(schemaName);
        String targetNS = assembly.getNamespace();
        // unqualified assembly gets unqualified schema
        if (targetNS != null) {
            // With a null namespace no targetNamespace is written, so the fragment is parsed
            // unqualified like the assembly.
            schema.setAttributeStringValue(targetNamespaceAttr, targetNS);
        }
        //add namespace declarations
        Iterator iterator = firstChild.getPrefixes();
        try {
            while (iterator.hasNext()) {
                String prefix = (String)iterator.next();
                // Prefixes in scope on the source node are redeclared on the schema, so prefixed
                // names in the fragment still resolve after serialization. A listed prefix that
                // cannot be resolved becomes a RuntimeException.
                schema.setNamespace(prefix, firstChild.getNamespaceURIForPrefix(prefix));
            }
        } catch (PrefixToNamespaceResolver.PrefixNotFoundException pnf) {
            throw new RuntimeException(pnf.getMessage());
        }
        // add import nodes from root, preserving order and namespace 
        // but not schema location.
        iterator = getImportNodes(XiChild.getRootElementOrSelf(firstChild));
        XiNode imp = null; 
        while (iterator.hasNext()) {
            XiNode element = (XiNode)iterator.next();
            // Each import keeps only its namespace attribute; an import without one is emitted
            // bare.
            imp = schema.appendElement(importName);
            String namespace = element.getAttributeStringValue(namespaceAttr);
            if (namespace != null) {
                imp.setAttributeStringValue(namespaceAttr, namespace);
            }
        }
        
        // add the particle to the schema
        schema.appendChild(root);
        // serialize and reparse
        String str = XiSerializer.serialize(schema);
        // The built tree is serialized and read back so the regular schema parser builds the
        // components.
        InputSource isource = new InputSource(new StringReader(str));
        
        // this is the real system id of this fragment.  Using it makes the 
        // source locator point into the fragment rather than the containing
        // schema.
        isource.setSystemId(firstChild.getSystemId());
        
        // set a collecting error handler, parse, and get results
        CollectErrorHandler errorHandler = new CollectErrorHandler();
        // A null schema with ex set means the parse failed outright; any path that ends with ex
        // set returns null below.
        DefaultSchema parsedSchema = null;
        Throwable ex = null;
        try {
            parsedSchema = (DefaultSchema)SmParseSupport.parseSchema(
                    isource, 
                    null, 
                    errorHandler, 
                    SmSchemaTnsFlavor.NO_SCHEMAS, 
                    null,
                    null,
                    null,
                    DefaultComponentFactory.getTnsAwareInstance(),
                    "FULL_CONSTRAINT_CHECKS");
        } catch (CollectErrorHandler.FatalSAXException x) {
            // For malformed XML, an empty schema stands in and carries one FATAL error at the
            // reported line and column.
            parsedSchema = new DefaultSchema();
            SAXParseException spe = (SAXParseException) x.getException();
            Object[] args = new Object[] { Debug.getErrorMessage(spe) };
            parsedSchema.addError(
                    TnsErrorSeverity.FATAL,
                    "com.tibco.xml.tns.messages.Tns", 
                    "tns_malformed_xml", 
                    args, 
                    spe.getLineNumber(), 
                    spe.getColumnNumber());                    
        } catch (SAXException e1) {
            // Other SAX failures are unwrapped to their underlying cause before being recorded.
            ex = Debug.unwrapException(e1);
        } catch (Throwable e1) {
            ex = e1;
        }

        // copy everything over to assembly.
        if (parsedSchema != null) {
            try {
                // The parsed components move into assembly. This is why the generated wrapper
                // schema can be thrown away.
                parsedSchema.accept(new DefaultSchema.SmComponentSchemaUsurper(assembly));
            } catch (SmException e) {
                throw new RuntimeException(Debug.getStackTrace(e));
            }
        }
        
        // now mirror any errors and warnings as is appropriate in the
        // context of the given schema
        addErrors(errorHandler.getWarnings(), assembly, TnsErrorSeverity.WARNING);
        // Collected warnings and errors are copied before the early return, so they reach assembly
        // even when parsing failed.
        addErrors(errorHandler.getErrors(), assembly, TnsErrorSeverity.ERROR);
        if (ex != null) {
            assembly.addException(ex);
            // bomb out early
            return null;
        }
        
        // Finally, we want a particle term out of the parsed top element:
        // its content model for group/choice, the wrapped term for any,
        // otherwise the element itself.
        SmElement topElement = SmRootElement.getBestRoot(parsedSchema);
        if (isRawParticleInstance) {
            // The wrapper's content model is the group or choice itself.
            return (SmParticleTerm )topElement.getType().getContentModel();
        } else if (createdBogus) {
            // The first particle of the wrapping sequence holds the any.
            return ((SmParticle)topElement.getType().getContentModel().getParticles().next()).getTerm();
        }
        return topElement;
    }
    
    private static void addErrors(Iterator errorList, TnsErrorContainer schema, TnsErrorSeverity severity) {
        while (errorList.hasNext()) {
            // The handler's lists are cast to SAXParseException here.
            SAXParseException e = (SAXParseException) errorList.next();
            schema.addError(severity,
                    "com.tibco.xml.tns.messages.Tns", "tns_syntactic",
                    new Object[] { e.getLocalizedMessage() }, e.getLineNumber(), e
                            .getColumnNumber());
        }
        
    }

    /**
     * @return an Iterator of the import elements of the schema document node, if any. 
     */
    public static Iterator getImportNodes(XiNode schemaNode) {
        ArrayList list = null;
        Iterator iterator = XiChild.getIterator(schemaNode);
        while (iterator.hasNext()) {
            XiNode elt = (XiNode) iterator.next();
            // Imports are matched by local name only, in any namespace.
            if ("import".equals(elt.getName().getLocalName())) {
                // lazy creation of list
                if (list == null) {
                    list = new ArrayList();
                }
                list.add(elt);
            }
        }
        // The list stays null when no import was found.
        return Iterators.iterator(list);
    }

    /**** statics and util methods *****/

    private static final ExpandedName refName = ExpandedName.makeName("ref");
    private static final ExpandedName nameAttr = ExpandedName.makeName("name");
    private static final ExpandedName targetNamespaceAttr = ExpandedName.makeName("targetNamespace");
    private static final ExpandedName namespaceAttr = ExpandedName.makeName("namespace");
    private static final ExpandedName schemaName = xsdName("schema");
    private static final ExpandedName importName = xsdName("import");
    
    private static ExpandedName xsdName(String loc) {
        return ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", loc);
    }
    
    private static final ExpandedName groupName = xsdName("group");
    private static final ExpandedName elementName = xsdName("element");
    private static final ExpandedName complexTypeName = xsdName("complexType");
    private static final ExpandedName choiceName= xsdName("choice");
    private static final ExpandedName sequenceName= xsdName("sequence");
    private static final ExpandedName anyName= xsdName("any");
}
