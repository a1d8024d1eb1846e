/*
 * Runs XML script adjuncts over a DOM document and presents itself as a box with three named
 * channels. The constructor builds an adjunct associator, a processor driver and a script adjunct
 * processor backed by an XMLScriptEngineImpl. It links them so the associator hands adjuncts to
 * the driver and the driver sends adjunct events to the processor. A type URI and an adjunct
 * provider go to the associator. Documents, DOM handlers and property links go to the driver, with
 * property links also reaching the processor, and a remark handler goes to all three.
 */
package com.tibco.xml.validation.scripting;

import com.tibco.xml.adjuncts.channel.AdjunctConsumer;
import com.tibco.xml.adjuncts.channel.AdjunctProvider;
import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.channel.dom.DOMSupplier;
import com.tibco.xml.channel.property.PropertyConsumer;
import com.tibco.xml.channel.property.PropertyHandler;
import com.tibco.xml.channel.property.PropertyProvider;
import com.tibco.xml.channel.property.PropertySupplier;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.typeuri.TypeURIHandler;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.xmlscript.Mk3.XMLScriptEngineImpl;
import com.tibco.xml.xvalidate.AdjunctAssociator;
import com.tibco.xml.xvalidate.AdjunctProcessorDriver;
import com.tibco.xml.xvalidate.XMLScriptAdjunctProcessor;

import java.io.IOException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * ScriptingValidatorMk1.  Runs XML script adjuncts using an
 * XMLScriptEngineImpl.
 */
public class ScriptingValidatorMk1
    implements AdjunctConsumer, DOMHandler, DOMSupplier,
               PropertyConsumer, PropertySupplier, XmlRemarkSupplier,
               TypeURIHandler, IBlackBox {

    /* channel names */

    public static final String CHANNEL_INPUT =
        "input";
    public static final String CHANNEL_TYPE =
        "type";
    public static final String CHANNEL_REMARK =
        "remark";

    /**
     * Constructor for scripting adjunct validator.
     */

    public ScriptingValidatorMk1() {

        /* Construct components. */

        associator = new AdjunctAssociator();
        driver = new AdjunctProcessorDriver();
        processor = new XMLScriptAdjunctProcessor(new XMLScriptEngineImpl());

        /* Connect components. */

        associator.setAdjunctHandler(driver);
        // The driver is the associator's adjunct handler and the processor listens to the driver,
        // so anything the associator emits reaches the processor only by way of the driver.
        driver.addAdjunctEventHandler(processor);

    }

    //
    // IBlackBox support
    //

    public Object getChannel(String name) {
        // All three names return this object, since it implements the DOM, type URI and remark
        // interfaces itself. A null name throws NullPointerException from equals.
        if (name.equals(CHANNEL_INPUT)) {
            return this;
        }
        if (name.equals(CHANNEL_TYPE)) {
            return this;
        }
        if (name.equals(CHANNEL_REMARK)) {
            return this;
        }
        // An unknown name throws IllegalArgumentException. For example, getChannel("x") gives a
        // message of the class name followed by .getChannel('x').
        throw new IllegalArgumentException(getClass().getName() + 
            ".getChannel('" + name + "')");
    }

    public String getChannelType(String name) {
        if (name.equals(CHANNEL_INPUT)) {
            // Each channel type is the fully qualified name of a connection builder class. It is
            // returned as a string, so it is not checked when compiled.
            return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
        }
        if (name.equals(CHANNEL_TYPE)) {
            return "com.tibco.xml.channel.typeuri.runtime.TypeURIConnectionBuilder";
        }
        if (name.equals(CHANNEL_REMARK)) {
            return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
        }
        throw new IllegalArgumentException(getClass().getName() + 
            ".getChannelType('" + name + "')");
    }

    // 1 for channels this validator consumes, 0 for the one it supplies
    public int getChannelMode(String name) {
        if (name.equals(CHANNEL_INPUT)) {
            return 1;
        }
        if (name.equals(CHANNEL_TYPE)) {
            return 1;
        }
        if (name.equals(CHANNEL_REMARK)) {
            return 0;
        }
        throw new IllegalArgumentException(getClass().getName() + 
            ".getChannelMode('" + name + "')");
    }

    /**
     * A new array is built on each call, so callers may change it without affecting later calls.
     */
    public String[] getChannelNames() {
        return new String[] { CHANNEL_INPUT, CHANNEL_TYPE, CHANNEL_REMARK };
    }

    //
    // DOMHandler
    //

    public void process(Document input, String documentURI)
        throws SAXException {
        // Documents go straight to the driver and skip the associator, which is reached only
        // through setTypeURI and setAdjunctProvider.
        driver.process(input, documentURI);
    }

    //
    // TypeURIHandler
    //

    public void setTypeURI(String uri)
        throws SAXException,
               IOException {

        associator.setTypeURI(uri);

    }

    //
    // XmlRemarkSupplier
    //

    public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
        /* Distribute XmlRemarkHandler to all components. */

        associator.setXmlRemarkHandler(remarkHandler);
        // Each component gets the same handler, so remarks from the associator, driver and
        // processor all end up in one place. Calling this again replaces the handler in all three.
        driver.setXmlRemarkHandler(remarkHandler);
        processor.setXmlRemarkHandler(remarkHandler);

    }

    //
    // DOMSupplier
    //

    public void addDOMHandler(DOMHandler domHandler) {
        // DOM handlers are registered on the driver, not on this object, so a removal must pass
        // the same handler object that was added.
        driver.addDOMHandler(domHandler);
    }

    public void removeDOMHandler(DOMHandler domHandler) {
        driver.removeDOMHandler(domHandler);
    }

    //
    // AdjunctConsumer
    //

    public void setAdjunctProvider(AdjunctProvider adjunctProvider) {
        associator.setAdjunctProvider(adjunctProvider);
    }

    /**
     * The driver and the processor both read properties, so both get the same provider.
     */
    public void setPropertyProvider(PropertyProvider propertyProvider) {
        driver.setPropertyProvider(propertyProvider);
        processor.setPropertyProvider(propertyProvider);
    }

    /**
     * Matches setPropertyProvider: the driver and the processor both get the same handler.
     */
    public void setPropertyHandler(PropertyHandler propertyHandler) {
        driver.setPropertyHandler(propertyHandler);
        processor.setPropertyHandler(propertyHandler);
    }

    /* instance variables */

    private AdjunctAssociator associator = null;
    /**
     * Set once in the constructor and not reassigned.
     */
    private AdjunctProcessorDriver driver = null;
    private XMLScriptAdjunctProcessor processor = null;

}
