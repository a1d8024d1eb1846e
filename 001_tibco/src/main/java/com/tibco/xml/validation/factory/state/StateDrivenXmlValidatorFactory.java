/*
 * Hands out schema-driven validators in three forms, all driven by one InstanceValidator per
 * factory: a tree walker, an XmlContentHandler and a SAX ContentHandler. getThreadLocalFactory
 * gives each thread its own factory. Every get call reinitializes the shared validator with the
 * new provider, root term, output and remark handler, then returns the same cached wrapper as
 * earlier calls of that kind. A validator returned earlier on the same thread is therefore
 * retargeted by the next call, so one validation should end before the next is requested.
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
import com.tibco.xml.validation.state.ValidationContext;
import com.tibco.xml.validation.state.instance.InstanceValidator;
import com.tibco.xml.validation.state.glue.GlueContentHandler;
import com.tibco.xml.validation.state.glue.NodeStackContext;
import com.tibco.xml.validation.state.glue.SaxToXmlHandler;
import com.tibco.xml.validation.state.glue.StreamCursorHandler;
import com.tibco.xml.validation.state.glue.TreeWalker;
import com.tibco.xml.validation.state.glue.XiBuilderContentHandler;

import org.xml.sax.ContentHandler;

/**
 * A schema driven XML validator factory.
 */
public class StateDrivenXmlValidatorFactory {

    /**
     * Namespace scopes for the content and SAX validators. They are reset at the start of each of
     * those calls so prefixes from an earlier document are not carried over.
     */
    private NamespaceSupport2 namespaceSupport;
    private InstanceValidator stateDriver;
    /**
     * Created on the first tree-walker request and only reset afterwards, never replaced. This
     * keeps the TreeWalker built around it pointing at the live object.
     */
    private NodeStackContext stateHandler;

    /**
     * Both adapters are built once and retargeted per call. The output handler's type decides
     * which one acts as the ValidationContext.
     */
    private StreamCursorHandler streamCursorHandler;
    private XiBuilderContentHandler xiBuilderAdapter;

    private GlueContentHandler contentValidator;
    private TreeWalker treeNodeValidator;
    private SaxToXmlHandler saxContentValidator;

     /** Get the factory for the current thread */ 
    private static ThreadLocal factoryHolder = new ThreadLocal() {
    	/** Override to return a new factory for each thread */
        protected Object initialValue() {
            // A thread's first get builds a fresh factory, so cached components are not shared
            // across threads.
            return new StateDrivenXmlValidatorFactory();
        }
    };

    public static StateDrivenXmlValidatorFactory getThreadLocalFactory() 
    {
        return (StateDrivenXmlValidatorFactory) factoryHolder.get();    	
    }

	/** Validate a tree node, reporting progressive remarks to the remark handler.
	 * 
	 * @param namespaceProvider The namespace provider
	 * @param rootTerm The root term
	 * @param contentHandler The next consumer of the XML events
	 * @param remarkHandler The remark handler
	 * @return The validating tree walker
	 */
	public TreeWalker getXmlTreeNodeValidator(SmNamespaceProvider namespaceProvider,
            SmParticleTerm rootTerm,
            XmlContentHandler contentHandler,
            XmlRemarkHandler remarkHandler) {
        return this.getXmlTreeNodeValidator(
                new SmComponentProviderOnSmNamespaceProvider(namespaceProvider),
                rootTerm, contentHandler, remarkHandler);
	}

	public TreeWalker getXmlTreeNodeValidator(SmComponentProvider componentProvider,
            SmParticleTerm rootTerm,
            XmlContentHandler contentHandler,
            XmlRemarkHandler remarkHandler) {
	    
	    // The tree walker uses this node stack as both its namespace context and its validation
	    // context, unlike the streaming paths.
	    if (this.stateHandler == null) {
	        this.stateHandler = new NodeStackContext();
	    }else {
	        this.stateHandler.reset();
	    }
        // Reinitializing also retargets any content or SAX validator this factory returned
        // earlier, because they wrap the same stateDriver.
        this.stateDriver.initialize(componentProvider, rootTerm, contentHandler, remarkHandler, stateHandler, stateHandler);
        
        // Reuse only swaps the output. The walker already holds stateDriver and stateHandler,
        // which are the same objects on every call.
        if (treeNodeValidator == null) {
            treeNodeValidator = new TreeWalker(stateDriver, contentHandler, stateHandler);
        }else {
            treeNodeValidator.setOutput(contentHandler);
        }
        return treeNodeValidator;
	}
	
	/** Validate the input content while feeding it out to the next handler.
	 * 
	 * @param namespaceProvider The namespace provider
	 * @param rootTerm The root term
	 * @param contentHandler The next consumer of the XML events
	 * @param remarkHandler The remark handler
	 * @return The validating content handler
	 */
	public XmlContentHandler getXmlContentValidator(SmNamespaceProvider namespaceProvider,
            SmParticleTerm rootTerm,
            XmlContentHandler contentHandler,
            XmlRemarkHandler remarkHandler) {
        return this.getXmlContentValidator(
                new SmComponentProviderOnSmNamespaceProvider(namespaceProvider),
                rootTerm, contentHandler, remarkHandler);
	}

	public XmlContentHandler getXmlContentValidator(SmComponentProvider componentProvider,
            SmParticleTerm rootTerm,
            XmlContentHandler contentHandler,
            XmlRemarkHandler remarkHandler) {
	    
	    this.namespaceSupport.reset();
	    
	    
	    ValidationContext vc;
        // An XiBuilder output is used directly and doubles as the validation context through
        // xiBuilderAdapter. Any other handler h is fronted by streamCursorHandler, which becomes
        // both the context and the validator's output and forwards to h.
        if (contentHandler instanceof XiBuilder) {
            xiBuilderAdapter.setBuilder((XiBuilder) contentHandler);
            vc = xiBuilderAdapter;
        }else {
            vc = streamCursorHandler;
            streamCursorHandler.setNextHandler(contentHandler);
            // Reassigning the parameter makes the lines below wire streamCursorHandler, not the
            // caller's handler, into the validator.
            contentHandler = streamCursorHandler;
        }
	    
        stateDriver.initialize(componentProvider, rootTerm, contentHandler, remarkHandler, namespaceSupport, vc);

        // Only the next handler is refreshed on reuse. stateDriver and namespaceSupport are the
        // same objects the handler was built with.
        if (contentValidator == null) {
            contentValidator = new GlueContentHandler(stateDriver, contentHandler, namespaceSupport);
        }else {
        	contentValidator.setNextHandler(contentHandler);
        }
	    
        return contentValidator;
	}

    public ContentHandler getSaxContentValidator(SmNamespaceProvider namespaceProvider,
            SmParticleTerm rootTerm,
            XmlContentHandler xmlCH,
            XmlRemarkHandler remarkHandler) {
        return this.getSaxContentValidator(
                new SmComponentProviderOnSmNamespaceProvider(namespaceProvider),
                rootTerm, xmlCH, remarkHandler);
    }

    public ContentHandler getSaxContentValidator(SmComponentProvider componentProvider,
            SmParticleTerm rootTerm,
            XmlContentHandler xmlCH,
            XmlRemarkHandler remarkHandler) {
        
        this.namespaceSupport.reset();

        ValidationContext vc;
        if (xmlCH instanceof XiBuilder) {
            xiBuilderAdapter.setBuilder((XiBuilder) xmlCH);
            vc = xiBuilderAdapter;
        }else {
            vc = streamCursorHandler;
            streamCursorHandler.setNextHandler(xmlCH);
            xmlCH = streamCursorHandler;
        }

        stateDriver.initialize(componentProvider, rootTerm, xmlCH, remarkHandler, namespaceSupport, vc);

        // Unlike the content validator, the SAX adapter also holds the validation context, so both
        // are swapped on reuse.
        if (saxContentValidator == null) {
            saxContentValidator = new SaxToXmlHandler(stateDriver, xmlCH, namespaceSupport, vc);
        }else {
            saxContentValidator.setHandlers(xmlCH, vc);
        }
        
        return saxContentValidator;

    }

    /**
     * Protected, so instances come from getThreadLocalFactory or a subclass. The three wrappers
     * stay null here and are created on first request.
     */
    protected StateDrivenXmlValidatorFactory() {
        super();
        this.namespaceSupport = new NamespaceSupport2();
        this.stateDriver = new InstanceValidator();
        
        this.xiBuilderAdapter =new XiBuilderContentHandler(null); 
        this.streamCursorHandler = new StreamCursorHandler(null);

               
    }
}
