package com.tibco.xml.schema.parse;

import com.tibco.util.Debug;
import com.tibco.util.coll.Iterators;
import com.tibco.xml.channel.error.helpers.ErrorCollector;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableComponentFactory;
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
 * Parses an XDM node into an SmParticleTerm.
 */
public class XiNodeParticleTermParser {

    /**
     * Gives the term represented by the node.
     * @param termOwner The node which represents the particle term. The metadata of this
     * node is used to form the schema tag and to setup the namespace context for resolving
     * prefixed names.
     * @param schema The schema containing the term. Only the target namespace is used in constructing
     * the schema doc tag.
     * @return The SmParticleTerm represented by the node.
     */
    public static SmParticleTerm getTerm(
            final XiNode termOwner,
            DefaultSchema schema)
    {

        // This factory is used only for the ref shortcut below.
        MutableComponentFactory cf = DefaultComponentFactory.getTnsAwareInstance();

        // optimise out a parse in the case of a ref attribute
        String ref = termOwner.getAttributeStringValue(refAttributeName);
        // A ref attribute yields an element reference without any parse. A ref that fails to
        // resolve is attached as an exception, and the reference is still returned.
        if (ref != null) {
            MutableComponent ere = cf.createElementRef();
            ere.setReference(schema);
            ere.setSchema(schema);
            try {
                ere.setExpandedName(ExpandedName.parseExpandedName(ref, termOwner));
            }
            catch (XmlAtomicValueParseException e) {
                ((TnsErrorContainerImpl) ere).addException(e);
            }
            return (SmParticleTerm) ere;
        }

        // The term is the first child of termOwner. With no child there is no term, and null is
        // returned.
        XiNode choosenTerm = XiChild.getFirstChild(termOwner);
        if (choosenTerm == null) {
            return null;
        }

        boolean isGroup = false;
        boolean isAny = false;

        XiFactory xiFactory = XiFactoryFactory.newInstance();
        // Wrap the term fragment in a complex type; xsd:any additionally goes inside an xsd:sequence
        XiNode content;
        ExpandedName termName = choosenTerm.getName();
        // Group and choice are wrapped as element "bogusroot" containing a complexType containing
        // the term. After parsing, the term is that type's content model.
        if (termName.equals(groupElementName)) {
            isGroup = true;
            XiNode complexType = xiFactory.createElement(elementElementName);
            complexType.setAttributeStringValue(nameAttributeName, "bogusroot");

            XiNode elem = xiFactory.createElement(complexTypeElementName);
            complexType.appendChild(elem);
            elem.appendChild(choosenTerm.copy());
            content = complexType;

        } else if (termName.equals(choiceElementName)) {
            isGroup = true;
            XiNode complexType = xiFactory.createElement(elementElementName);
            complexType.setAttributeStringValue(nameAttributeName, "bogusroot");

            XiNode elem = xiFactory.createElement(complexTypeElementName);
            complexType.appendChild(elem);

            elem.appendChild(choosenTerm.copy());
            content = complexType;

        } else if (termName.equals(anyElementName)) {
            // XML Schema does not allow xs:any directly inside a complexType, so it is wrapped in
            // a sequence. It is later taken back out as the first particle's term.
            isAny = true;
            XiNode complexType = xiFactory.createElement(elementElementName);
            complexType.setAttributeStringValue(nameAttributeName, "bogusroot");

            XiNode typeElem = xiFactory.createElement(complexTypeElementName);
            XiNode seqElem = xiFactory.createElement(sequenceElementName);

            complexType.appendChild(typeElem);

            typeElem.appendChild(seqElem);
            seqElem.appendChild(choosenTerm.copy());

            content = complexType;

        } else {
            // Any other term is placed directly under the schema, and the parsed root element
            // itself is returned.
            content = choosenTerm.copy();
        }


        // The owning schema's target namespace is copied so that names in the fragment resolve as
        // they did in place.
        XiNode schemaEl = xiFactory.createElement(schemaElementName);
        String targetNS = schema.getNamespace();
        if (targetNS != null) {
            schemaEl.setAttributeStringValue(targetNamespaceAttributeName, targetNS);
        }
        // make the prefixes in the fragment available to the newly created content
        Iterator prefixItr = choosenTerm.getPrefixes();
        try {
            while (prefixItr.hasNext()) {
                String prefix = (String) prefixItr.next();
                // Only prefixes reported by the term node are copied. An unresolvable prefix
                // becomes an unchecked exception.
                schemaEl.setNamespace(prefix, choosenTerm.getNamespaceURIForPrefix(prefix));
            }

        }
        catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
            throw new RuntimeException(e.getMessage());
        }

        // make sure all the imports are copied out into the schema doc
        Iterator imports = getImportNodes(XiChild.getRootElementOrSelf(choosenTerm));
        while (imports.hasNext()) {
            XmlNode cur = (XiNode) imports.next();
            // Only the namespace attribute of each import is carried over.
            XiNode importEl = schemaEl.appendElement(importElementName);

            String namespace = cur.getAttributeStringValue(namespaceAttributeName);
            if (namespace != null) {
                importEl.setAttributeStringValue(namespaceAttributeName, namespace);
            }
        }
        // XML Schema requires imports before other top-level components, so content is appended
        // after them.
        schemaEl.appendChild(content);

        // serialize the wrapper schema and parse it; the system id lets errors/warnings
        // reference the term's document.
        String newDocStr = XiSerializer.serialize(schemaEl);
        InputSource newDocIS = new InputSource(new StringReader(newDocStr));
        newDocIS.setSystemId(choosenTerm.getSystemId());

        DefaultSchema workingSchema = null;
        Throwable t = null;

        // Each call uses its own collector, so errors never leak between terms.
        ErrorCollector errorCollector = new ErrorCollector();
        try {
            // The wrapper is parsed with no entity resolver, with access to other schemas
            // rejected, and with full constraint checks.
            workingSchema = (DefaultSchema) 
                SmParseSupport.parseSchema(
                    newDocIS,
                    null, // EntityResolver
                    errorCollector, // ErrorHandler
                    SmSchemaTnsFlavor.NO_SCHEMAS, // SchemaModelProvider
                    null, // SchemaModelHandler
                    null, // NamespaceEntityResolver
                    null, // LocationHintHandler
                    DefaultComponentFactory.getTnsAwareInstance(), // MutableComponentFactory
                    SmParseSupport.FULL_CONSTRAINT_CHECKS // errorCheckingPolicy
                );
        }
        catch (ErrorCollector.FatalErrorException fee) {
            // record the malformed XML as a fatal error on a blank schema

            workingSchema = new DefaultSchema();
            SAXParseException spex = (SAXParseException) fee.getException();
            Object[] args = new Object[]{Debug.getErrorMessage(spex)};
            workingSchema.addError(TnsErrorSeverity.FATAL,
                    "com.tibco.xml.tns.messages.Tns",
                    "tns_malformed_xml",
                    args,
                    spex.getLineNumber(),
                    spex.getColumnNumber());
        }
        catch (SAXException se) {
            t = Debug.unwrapException(se);
        }
        catch (Throwable ex) {
            t = ex;
        }

        if (workingSchema != null) {
            // attach the parsed components to the owning schema
            try {
                // The parsed components are attached into the owning schema. An SmException here
                // is rethrown with its stack trace as the message.
                workingSchema.accept(new DefaultSchema.SchemaAttacher(schema));
            }
            catch (SmException se) {
                throw new RuntimeException(Debug.getStackTrace(se));
            }
        }
        // report all warnings/errors against the owning schema
        reportErrors(errorCollector.getWarnings(), schema, TnsErrorSeverity.WARNING);
        reportErrors(errorCollector.getErrors(), schema, TnsErrorSeverity.ERROR);
        // Other failures are recorded on the owning schema and yield null. Collected errors have
        // already been reported by this point.
        if (t != null) {
            schema.addException(t);
            return null;
        }

        // The term is lifted from the best root of the wrapper. For group or choice it is the
        // type's content model. For any it is the first particle's term. Otherwise it is the
        // element itself.
        SmDataComponent details = SmRootElement.getBestRoot(workingSchema);
        if (isGroup) {
            return details.getType().getContentModel();
        } else if (isAny) {
            return ((SmParticle) details.getType().getContentModel().getParticles().next()).getTerm();
        } else {
            return details;
        }
    }

    /**
     * Copies all of the collected sax parse exceptions into the error container
     *
     * @param exceptions The iterator across the sax exceptions to add
     * @param container  The error container to add the errors to
     * @param severity   The severity level to assign to all of the errors
     */
    private static void reportErrors(
            Iterator exceptions,
            TnsErrorContainer container,
            TnsErrorSeverity severity)
    {
        SAXParseException spex;
        Object[] args;
        while (exceptions.hasNext()) {
            // This cast assumes the collector holds only SAXParseException instances.
            spex = (SAXParseException) exceptions.next();

            args = new Object[]{spex.getLocalizedMessage()};
            container.addError(severity,
                    "com.tibco.xml.tns.messages.Tns",
                    "tns_syntactic",
                    args,
                    spex.getLineNumber(),
                    spex.getColumnNumber());
        }
    }

    /**
     * Retrieve all the import nodes in the children of a node.
     *
     * @param base The node to extract from
     *
     * @return a iterator across the child import nodes
     */
    public static Iterator getImportNodes(XiNode base)
    {
        // The list is created only when an import is found. Only direct children are scanned, and
        // they are matched by local name in any namespace.
        ArrayList imports = null;
        Iterator children = XiChild.getIterator(base);
        while (children.hasNext()) {
            XmlNode cur = (XiNode) children.next();
            if ("import".equals(cur.getName().getLocalName())) {
                if (imports == null) {
                    imports = new ArrayList();
                }
                imports.add(cur);
            }
        }

        return Iterators.iterator(imports);
    }

    /**
     * Attribute names are in no namespace.
     */
    private static final ExpandedName refAttributeName = ExpandedName.makeName("ref");
    private static final ExpandedName nameAttributeName = ExpandedName.makeName("name");
    private static final ExpandedName targetNamespaceAttributeName = ExpandedName.makeName("targetNamespace");
    private static final ExpandedName namespaceAttributeName = ExpandedName.makeName("namespace");

    private static final ExpandedName schemaElementName = xsdName("schema");
    private static final ExpandedName importElementName = xsdName("import");
    private static final ExpandedName groupElementName = xsdName("group");
    private static final ExpandedName elementElementName = xsdName("element");
    private static final ExpandedName complexTypeElementName = xsdName("complexType");
    private static final ExpandedName choiceElementName = xsdName("choice");
    private static final ExpandedName sequenceElementName = xsdName("sequence");
    private static final ExpandedName anyElementName = xsdName("any");

    private static ExpandedName xsdName(String localName)
    {
        // Element names are in the XML Schema namespace.
        return ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", localName);
    }
}
