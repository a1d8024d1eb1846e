/*
 * Per-thread factory that hands out state-driven validators as tree-node, XmlContent or SAX
 * drivers. A single ValidationJazz does the validation work for all three kinds: each get method
 * resets it with the new site, term, handlers and a namespace and location source, then creates
 * the matching driver on first use or resets the cached one. Because the drivers and their shared
 * state are reused, any call disturbs drivers handed out earlier on the same thread, including
 * drivers of another kind that share the jazz.
 */
package com.tibco.xml.validation.factory.state;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.datamodel.helpers.XiBuilder;
import com.tibco.xml.helpers.NamespaceSupport2;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.helpers.SmComponentProviderOnSmNamespaceProvider;
import com.tibco.xml.validation.state.LocationContext;
import com.tibco.xml.validation.state.driver.ValidationJazz;
import com.tibco.xml.validation.state.glue.SaxValidationDriver;
import com.tibco.xml.validation.state.glue.XiBuilderContextProvider;
import com.tibco.xml.validation.state.glue.XmlContentLocationContext;
import com.tibco.xml.validation.state.glue.XmlContentValidationDriver;
import com.tibco.xml.validation.state.glue.XmlContextStack;
import com.tibco.xml.validation.state.glue.XmlTreeNodeValidationDriver;

import org.xml.sax.ContentHandler;

/**
 * Simple, cheap factory for state driven validators.
 * One instance per thread; its drivers are reset and reused on each call.
 */
public class StateDrivenXmlValidatorFactory
{

    /**
     * Namespace scope tracking for the XmlContent and SAX drivers; it is cleared at the start of
     * each of those requests.
     */
    private NamespaceSupport2 namespaceSupport = new NamespaceSupport2();

    private ValidationJazz validationJazz = new ValidationJazz();
    /**
     * Created lazily by the first tree-node request and reset on later ones; it serves as both the
     * namespace and the location source on that path.
     */
    private XmlContextStack contextStack;

    /**
     * Wraps a downstream handler that is not an XiBuilder so location can still be tracked; once
     * reset with that handler it takes the handler's place in the chain.
     */
    private XmlContentLocationContext contentLocationContext;
    private XiBuilderContextProvider xiBuilderContextProvider = new XiBuilderContextProvider(null);

    private XmlContentValidationDriver contentValidationDriver;
    private XmlTreeNodeValidationDriver treeNodeValidationDriver;

    private SaxValidationDriver saxValidationDriver;


    /**
     * Each thread gets its own instance through initialValue on its first get, so the
     * unsynchronized reuse of the fields above stays within one thread.
     */
    private static ThreadLocal factoryHolder = new ThreadLocal() {
        protected Object initialValue() {
            return new StateDrivenXmlValidatorFactory();
        }};

    public static StateDrivenXmlValidatorFactory getThreadLocalFactory()
    {
        return (StateDrivenXmlValidatorFactory) factoryHolder.get();
    }

    /**
     * After removal, the next getThreadLocalFactory call on this thread builds a new instance with
     * fresh drivers.
     */
    public static void removeThreadLocal()
    {
        factoryHolder.remove();
    }

    protected StateDrivenXmlValidatorFactory()
    {
        contentLocationContext = new XmlContentLocationContext(null);
    }

    public XmlTreeNodeValidationDriver getXmlTreeNodeValidator(SmNamespaceProvider site, SmParticleTerm schemaTerm, XmlContentHandler contentHandler, XmlRemarkHandler remarkHandler)
    {
        return getXmlTreeNodeValidator(new SmComponentProviderOnSmNamespaceProvider(site), schemaTerm, contentHandler, remarkHandler);
    }

    public XmlTreeNodeValidationDriver getXmlTreeNodeValidator(SmComponentProvider site, SmParticleTerm schemaTerm, XmlContentHandler contentHandler, XmlRemarkHandler remarkHandler)
    {
        if (contextStack == null) {
            contextStack = new XmlContextStack();
        } else {
            contextStack.reset();
        }
        // The context stack is passed in both the namespace slot and the location slot, which the
        // other two paths fill with namespaceSupport and a location context.
        validationJazz.reset(site, schemaTerm, contentHandler, remarkHandler, contextStack, contextStack);
        if (treeNodeValidationDriver == null) {
            treeNodeValidationDriver = new XmlTreeNodeValidationDriver(validationJazz, contentHandler, contextStack);
        } else {
            treeNodeValidationDriver.reset(contentHandler);
        }

        return treeNodeValidationDriver;
    }

    public XmlContentHandler getXmlContentValidator(SmNamespaceProvider site, SmParticleTerm schemaTerm, XmlContentHandler contentHandler, XmlRemarkHandler remarkHandler)
    {
        return getXmlContentValidator(new SmComponentProviderOnSmNamespaceProvider(site), schemaTerm, contentHandler, remarkHandler);
    }

    public XmlContentHandler getXmlContentValidator(SmComponentProvider site, SmParticleTerm schemaTerm, XmlContentHandler contentHandler, XmlRemarkHandler remarkHandler)
    {
        namespaceSupport.reset();
        LocationContext locationContext;
        // An XiBuilder target supplies location through xiBuilderContextProvider; any other
        // handler is given to contentLocationContext, and the local variable is replaced by that
        // wrapper so both the jazz and the driver send their events to it.
        if (contentHandler instanceof XiBuilder) {
            xiBuilderContextProvider.reset((XiBuilder) contentHandler);
            locationContext = xiBuilderContextProvider;

        } else {
            locationContext = contentLocationContext;
            contentLocationContext.reset(contentHandler);
            contentHandler = contentLocationContext;
        }
        validationJazz.reset(site, schemaTerm, contentHandler, remarkHandler, namespaceSupport, locationContext);


        if (contentValidationDriver == null) {
            contentValidationDriver = new XmlContentValidationDriver(validationJazz, contentHandler, namespaceSupport);
        } else {
            contentValidationDriver.reset(contentHandler);
        }

        return contentValidationDriver;
    }

    public ContentHandler getSaxContentValidator(SmNamespaceProvider site, SmParticleTerm schemaTerm, XmlContentHandler contentHandler, XmlRemarkHandler remarkHandler)
    {
        return getSaxContentValidator(new SmComponentProviderOnSmNamespaceProvider(site), schemaTerm, contentHandler, remarkHandler);
    }

    /**
     * Follows the same XiBuilder check as getXmlContentValidator, but the SAX driver also receives
     * the location context, both on construction and on reset.
     */
    public ContentHandler getSaxContentValidator(SmComponentProvider site, SmParticleTerm schemaTerm, XmlContentHandler contentHandler, XmlRemarkHandler remarkHandler)
    {
        namespaceSupport.reset();
        LocationContext locationContext;
        if (contentHandler instanceof XiBuilder) {
            xiBuilderContextProvider.reset((XiBuilder) contentHandler);
            locationContext = xiBuilderContextProvider;

        } else {
            locationContext = contentLocationContext;
            contentLocationContext.reset(contentHandler);
            contentHandler = contentLocationContext;
        }

        validationJazz.reset(site, schemaTerm, contentHandler, remarkHandler, namespaceSupport, locationContext);

        if (saxValidationDriver == null) {
            saxValidationDriver = new SaxValidationDriver(validationJazz, contentHandler, namespaceSupport, locationContext);
        } else {
            saxValidationDriver.reset(contentHandler, locationContext);
        }
        return saxValidationDriver;
    }

}
