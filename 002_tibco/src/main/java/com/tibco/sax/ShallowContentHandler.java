package com.tibco.sax;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.LexicalHandler;

/**
 * Defines parsing events for ShallowContentDriver
 *
 */
public class ShallowContentHandler
    implements ContentHandler, LexicalHandler {

    /**
     * The parent handler.
     */
    protected ShallowContentHandler m_parent;

    /**
     * The content driver.
     */
    protected ShallowContentDriver m_driver;

    /**
     * Flag set while the handler is in use.
     */
    protected boolean m_inUse;



    //
    //  Contextual navigation
    //

    /**
     * The content driver.
     * @return the driver.
     */
    public ShallowContentDriver getDriver() {

        return m_driver;
    }

    /**
     * The content driver.
     */
    public void setDriver(ShallowContentDriver driver) {

        m_driver = driver;
    }

    /**
     * The parent handler.
     * @return the parent handler.
     */
    public ShallowContentHandler getParent() {

        return m_parent;
    }

    /**
     * End using this handler.
     */
    public void endUse() {

        // The parent is cleared after use, so ShallowContentDriver reads getParent before calling
        // endUse.
        m_parent = null;
        m_inUse = false;
    }
    
    /**
     * Start using this handler under the given parent, taking over its driver.
     */
    public void startUse(ShallowContentHandler parentHandler) {

        // Set from startUse until endUse.
        m_parent = parentHandler;
        m_inUse = true;
        
        // Only a parent passes its driver on. A top-level handler needs setDriver before use, or
        // getDriver returns null.
        if (null != parentHandler) {
            setDriver(parentHandler.getDriver());
        }
    }

    /**
     * Is handler in use.
     * @return true if in use.
     */
    public boolean isInUse() {

        // True from startUse until endUse.
        return m_inUse;
    }



    //  Error support
    //
    protected void reportError(String msg)
            throws SAXException {

        // Requires a driver whose reader has an error handler; that handler decides whether the
        // error stops the parse. The locator's current position is attached.
        getDriver().getXMLReader().getErrorHandler()
            .error(new SAXParseException(msg, getDriver().getLocator()));
    }

    protected void reportWarning(Exception e)
            throws SAXException {

        // The message is the exception class name plus its message, e.g. "java.io.IOException: not
        // found", and the exception is kept as the cause.
        getDriver().getXMLReader().getErrorHandler()
            .warning(new SAXParseException(e.getClass().getName()+": "+e.getLocalizedMessage(),
                                           getDriver().getLocator(),e));
    }

    protected void reportWarning(String msg)
            throws SAXException {

        // Same error handler as reportWarning(Exception), but with no cause attached.
        getDriver().getXMLReader().getErrorHandler()
            .warning(new SAXParseException(msg, getDriver().getLocator()));
    }


//    ------------------------------------
//          ContentHandler interface
//    ------------------------------------

    /**
     * Event handler for the start element event.
     * @param uri namespace name
     * @param local local name
     * @param qName namespace-qualified name
     * @param atts attributes
     */
    public void start(String uri, String local, String qName, Attributes atts)
            throws SAXException {
    }

    /**
     * Event handler for the end element event.
     * @param uri namespace name
     * @param local local name
     * @param qName namespace-qualified name
     */
    public void end(String uri, String local, String qName)
            throws SAXException {
    }

    /**
     * Begin or ignore a new child
     * Handler method called upon prior to the start element event.
     * @param uri namespace name
     * @param local local name
     * @param qName namespace-qualified name
     * @param atts attributes
     * @return a non-null ShallowContentHandler if the child needs to 
     *      be treated as an actual start element.  If null is returned,
     *      no further events will be generated for that element.
     */
    public ShallowContentHandler startChild(
            String uri, String local, String qName, Attributes atts)
            throws SAXException {

        // By default every child is ignored. A subclass returns a handler to receive the child's
        // events through start, end and the content callbacks.
        return null;
    }

    /** 
     * Handler method called upon the end element event */
    public void endChild(String uri, String local, String qName, ShallowContentHandler child)
            throws SAXException {
    }
    
     /** 
      * Handler method called upon the characters event.
     */
    public void characters(char[] ch, int start, int length)
            throws SAXException {
    }

    /** 
     * Handler method called upon the processingInstruction event 
     */
    public void processingInstruction(String target, String data)
            throws SAXException {
    }

    /** 
     * Handler method called upon the ignorableWhitespace event.
     */
    public void ignorableWhitespace(char ch[], int start, int length)
            throws SAXException {
    }

    /** 
     * Handler method called upon the skippedEntity event. 
     */
    public void skippedEntity(String name)
            throws SAXException {
    }

    /**
     * Handler method for the start element event.
     */
    public void startElement(String uri, String localName,
                             String qName, Attributes atts) {
    }

    /**
     * Handler method for the end element event.
     */
    public void endElement(String uri, String localName, String qName) {
    }

    /**
     * Handler method for the start prefix mapping event.
     */
    public void startPrefixMapping(String prefix, String uri) {
    }
                          
    /**
     * Handler method for the end prefix mapping event.
     */
    public void endPrefixMapping(String prefix) {
    }

    /**
     * Handler method for setting the document locator.
     */
    public void setDocumentLocator(Locator locator) {
    }

    /**
     * Handler method for the start document event.
     */
    public void startDocument() {
    }
    
    /**
     * Handler method called upon the end document event.
     */
    public void endDocument() {
    }


//    ------------------------------------
//          LexicalHandler interface
//    ------------------------------------

    /**
     * Handler method called upon the comment event.
     */
    public void comment(char[] ch, int start, int length)
            throws SAXException {
    }
    
    /**
     * Handler method called upon the start CDATA event.
     */
    public void startCDATA() {
    }
    
    /**
     * Handler method called upon the end CDATA event.
     */
    public void endCDATA() {
    }

    /**
     * Handler method called upon the start entity event.
     */
    public void startEntity(String name) {
    }

    /**
     * Handler method called upon the end entity event.
     */
    public void endEntity(String name) {
    }

    /**
     * Handler method called upon the start DTD event.
     */
    public void startDTD(String name, String publicID, String systemID) {
    }

    /**
     * Handler method called upon the end DTD event.
     */
    public void endDTD() {
    }

}
