package com.tibco.xml.wsil.parse;

import com.tibco.sax.BufferedInputSource;
import com.tibco.sax.SaxSupport;
import com.tibco.xml.wsil.WsiException;
import com.tibco.xml.wsil.WsiWsil;
import com.tibco.xml.wsil.WsiWsilParser;
import com.tibco.xml.wsil.build.WsiMutableWsil;

import java.io.IOException;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * XML parser for reading an XML file containing WSIL Inspection.
 */
public class WsilParser extends WsilContentDriver implements WsiWsilParser {
	
    /**
     * Supplies the main error handler for the XML parser.
     * 
     * @param errorHandler error handler for the parser
     */
    public void setErrorHandler(ErrorHandler errorHandler) {
    	this.errorHandler = errorHandler;
    }
    
    
    /**
     * Place holder for setting parser policies; no policies are supported.
     */
	public void setPolicy(String name, String value) {
		// NO POLICIES TO SET AS YET
	}
	
	
	/**
     * Place holder test for any parser policies set; always returns false.
     */
	public boolean isPolicySet(String name) {
		// NO POLICIES TO LOAD
		return false;
	}

	
	/**
	 * Parses the XML and returns a the top-level "wsil" model component.
	 */
	public WsiWsil parse(InputSource input) throws SAXException, WsiException {
		try {
			// When no error handler has been set, the reader keeps whatever handler it already
			// had.
			BufferedInputSource bufferedInput = new BufferedInputSource(input);
			if (this.errorHandler != null)
				getXMLReader().setErrorHandler(this.errorHandler);
	    	getXMLReader().parse(bufferedInput);
		} catch (SAXException saxX) {
			throw saxX;
		} catch (IOException ioX) {
			// IO failures are rethrown as SAXException, so no IOException escapes this method.
			throw new SAXException(ioX);
		}
		
		WsiMutableWsil wsil = getWsil();
		// The driver keeps no reference to the returned model. If no WSIL inspection element was
		// seen, this returns null.
		setWsil(null);
		
		return wsil;
	}
	
	
	protected void init(XMLReader reader) {
		super.init(reader);
		// The root handler must know its driver before it is installed, because its
		// createComponent stores the root on the driver.
		wsilHandler.setDriver(this);
		setHandler(wsilHandler);
	}

	public WsilParser() {
		this(SaxSupport.getXMLReader());
	}
		
	public WsilParser(XMLReader reader){
		init(reader);
	}
	
	protected ErrorHandler errorHandler;
	protected WsilParserContentHandler wsilHandler = new WsilParserContentHandler();
}
