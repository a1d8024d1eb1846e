/*
 * Makes one object serve four channels at once: it takes type URIs, asks an AdjunctProvider for
 * the adjunct document of each, and passes the result to an AdjunctHandler. getChannel,
 * getChannelType and getChannelMode all accept the same four names and throw
 * IllegalArgumentException for any other. A provider must be set with setAdjunctProvider before
 * setTypeURI is called. The handler and remark handler start with default objects, and their
 * setters fall back to those defaults on null, so neither field is ever null.
 */
package com.tibco.xml.adjunct;

import com.tibco.xml.adjuncts.channel.AdjunctConsumer;
import com.tibco.xml.adjuncts.channel.AdjunctHandler;
import com.tibco.xml.adjuncts.channel.AdjunctProvider;
import com.tibco.xml.adjuncts.channel.AdjunctSupplier;
import com.tibco.xml.adjuncts.channel.helpers.AdjunctTermination;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.remark.helpers.XmlRemarkThrower;
import com.tibco.xml.channel.typeuri.TypeURIHandler;
import com.tibco.xml.runtime.ChannelComponent;

import java.io.IOException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class AdjunctChannelProvider
	implements ChannelComponent, TypeURIHandler, AdjunctSupplier, AdjunctConsumer, XmlRemarkSupplier {

    public final static String TYPE_URI_HANDLER_CHANNEL = "TypeURIHandler";
    public final static String ADJUNCT_SUPPLIER_CHANNEL = "AdjunctSupplier";
    public final static String ADJUNCT_CONSUMER_CHANNEL = "AdjunctConsumer";
    public final static String XML_REMARK_SUPPLIER_CHANNEL = "XmlRemarkSupplier";

	private AdjunctHandler adjunctHandler = new AdjunctTermination();  // start out with a sink to avoid null pointer
  	private AdjunctProvider adjunctProvider = null;
	private XmlRemarkHandler remarkHandler = XmlRemarkThrower.getInstance();

//---- implementation of ChannelComponent ----

    /** Returns the instantiated channel implementation for a specific channel name */
	public Object getChannel(String channelName) {
		// Every supported name resolves to this same object, because the class implements each of
		// the four channel interfaces itself. Matching is exact and case-sensitive, and a null
		// name throws NullPointerException from equals.
		if (channelName.equals(TYPE_URI_HANDLER_CHANNEL)){ return (this);
		} else if (channelName.equals(ADJUNCT_SUPPLIER_CHANNEL)){return (this);
		} else if (channelName.equals(ADJUNCT_CONSUMER_CHANNEL)){return (this);
		} else if (channelName.equals(XML_REMARK_SUPPLIER_CHANNEL)){ return(this);
		} else throw new IllegalArgumentException(this.getClass().getName()+".getChannel('"+channelName+"')");
    }
    
    /** Returns the fully-qualified classname of the channel specification for a specific channel name */
    public String getChannelType(String channelName) {
		// Each name maps to the connection builder for its interface: the supplier side uses the
		// put builder and the consumer side uses the get builder.
		if (channelName.equals(TYPE_URI_HANDLER_CHANNEL)){ return "com.tibco.xml.channel.typeuri.runtime.TypeURIConnectionBuilder";
		}else if (channelName.equals(ADJUNCT_SUPPLIER_CHANNEL)){ return "com.tibco.xml.adjuncts.channel.runtime.AdjunctPutConnectionBuilder";
		}else if (channelName.equals(ADJUNCT_CONSUMER_CHANNEL)){ return "com.tibco.xml.adjuncts.channel.runtime.AdjunctGetConnectionBuilder";
		}else if (channelName.equals(XML_REMARK_SUPPLIER_CHANNEL)){ return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
		}else throw new IllegalArgumentException(this.getClass().getName()+".getChannelType('"+channelName+"')");
    }
    
    /** Returns the channel mode required for a specific channel name */
    public int getChannelMode(String channelName) {
		if (channelName.equals(TYPE_URI_HANDLER_CHANNEL)){ return 1;
		}else if (channelName.equals(ADJUNCT_SUPPLIER_CHANNEL)){ return 0;
		}else if (channelName.equals(ADJUNCT_CONSUMER_CHANNEL)){ return 0;
		}else if (channelName.equals(XML_REMARK_SUPPLIER_CHANNEL)){ return 0;
		}else throw new IllegalArgumentException(this.getClass().getName()+".getChannelMode('"+channelName+"')");
    }
    
    /** Returns a list of supported channel names */
	public String[] getChannelNames(){
		// Builds a new array on each call, in the same order as the constants are declared.
		return new String[] { TYPE_URI_HANDLER_CHANNEL, ADJUNCT_SUPPLIER_CHANNEL, ADJUNCT_CONSUMER_CHANNEL, XML_REMARK_SUPPLIER_CHANNEL};
    } 

//---- implementation of TypeURIHandler ----

    public void setTypeURI(String typeURI) throws IOException, SAXException {
        // With no provider, the call throws before the handler sees anything, so the provider must
        // be wired in first.
        if (adjunctProvider != null) {
            Document adjunctDoc = adjunctProvider.getAdjunct(typeURI);
            // Whatever the provider returns is forwarded under the same type URI, including null
            // for a URI that has no adjunct; a downstream AdjunctProcessor stores it as its
            // current adjunct, so null clears the earlier one.
            if (adjunctDoc != null) {
                adjunctHandler.putAdjunct(typeURI, adjunctDoc);
            } else {
                adjunctHandler.putAdjunct(typeURI, null);
            }
        } else {
            throw new RuntimeException("AdjunctProvider must be set before calling setTypeURI");
        }
    }

//---- implementation of AdjunctSupplier ----

	public void setAdjunctHandler(AdjunctHandler adjunctHandler){
	  // Null falls back to a new AdjunctTermination so setTypeURI can call the handler without a null
	  // check.
	  if (adjunctHandler != null) {
		this.adjunctHandler = adjunctHandler;
      } else {
        this.adjunctHandler = new AdjunctTermination();
      }
	}

//---- implementation of AdjunctConsumer ----

  	public void setAdjunctProvider(AdjunctProvider adjunctProvider){
	  // Unlike the two handler setters, this one stores null as given, and the next setTypeURI
	  // then throws.
	  this.adjunctProvider = adjunctProvider;
  	}

//---- implementation of XmlRemarkSupplier ----

	public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
	  // Null restores the shared XmlRemarkThrower instance, so the field always holds a handler.
	  if (remarkHandler != null) {
		this.remarkHandler = remarkHandler;
      } else {
        this.remarkHandler = XmlRemarkThrower.getInstance();
      }
	}

}
