/*
 * Holds the JMS settings for one SOAP endpoint and converts them to and from a colon-separated
 * transport URI. The settings are a map of plain properties plus a target, response and fault
 * destination name and a connection factory name. A config can be built by parsing a URI's opaque
 * part, from the WSDL port and service extensions, from a request config and a live JMS
 * Destination, or from a property map. toTransportUri writes the reverse form, with the
 * underscore-prefixed reserved keys placed after the plain properties. createReplyConfig and
 * createFaultConfig derive configs for answering messages and copy the properties and factory name
 * into them.
 */
package com.tibco.xml.soap.impl.transport.jms;

import com.tibco.io.uri.URI;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.WsService;
import com.tibco.xml.ws.wsdl.ext.jms.JmsConnectionFactory;
import com.tibco.xml.ws.wsdl.ext.jms.JmsDestinationAddress;
import com.tibco.xml.ws.wsdl.ext.jms.JmsFaultAddress;
import com.tibco.xml.ws.wsdl.ext.jms.JmsResponseAddress;
import com.tibco.xml.ws.wsdl.ext.jms.JmsTargetAddress;
import com.tibco.xml.ws.wsdl.ext.jndi.JndiContext;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapAddress;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.Topic;

public class JmsConfig {

   // -- reserved keys in the transport URI
   public static final String FACTORY_KEY = "_factory",
      TARGET_KEY = "_target",
      RESPONSE_KEY = "_response",
      FAULT_KEY = "_fault";
      
   /**
    * This is a non-final static, and toTransportUri writes it as the first segment of every URI it
    * builds.
    */
   public static String DEFAULT_SERVER_NAME = "tibjms1";
      
   // -- standard parameter values
   static final String DEFAULT_FACTORY_NAME = "ConnectionFactory";
   /**
    * Holds every non-reserved URI key with its value; a value is null when its token had no "=".
    * The driver copies this map into the JNDI InitialContext environment.
    */
   private Map properties = new HashMap();
   private String targetName;
   private String responseName;
   private String faultName;
   /**
    * toTransportUri leaves out _factory while this still equals the default.
    */
   private String factoryName = DEFAULT_FACTORY_NAME;
	
   private void parseUri(TransportUri uri) {
      // StringTokenizer skips empty tokens, so "a::b" yields only "a" and "b".
      StringTokenizer tokenizer = new StringTokenizer(uri.getOpaquePart(), ":");
      while (tokenizer.hasMoreTokens()) {
	 String currentToken = tokenizer.nextToken();
	 
	 // The token is split at the first "=", so "k=a=b" gives key "k" and value "a=b". A token with
	 // no "=" is kept whole and left unescaped as the key, with a null value.
	 int nameEndPos = currentToken.indexOf("=");
	 String key = currentToken, value = null;
	 if (nameEndPos >= 0) {
	    key = URI.unescape(currentToken.substring(0, nameEndPos));
	    value = URI.unescape(currentToken.substring(nameEndPos + 1));
	 }
	 
	 // If a key repeats, the later token overwrites the earlier value.
	 if (key.startsWith("_")) {
	    if (key.equals(TARGET_KEY)) {
	       targetName = value;
	    } else if (key.equals(RESPONSE_KEY)) {
	       responseName = value;
	    } else if (key.equals(FAULT_KEY)) {
	       faultName = value;
	    } else if (key.equals(FACTORY_KEY)) {
	       factoryName = value;
	    } else {
	       throw new RuntimeException("unrecognized key in URI: " + key);
	    }
	 } else {
	    properties.put(key, value);
	 }
      }
   }

   public TransportUri toTransportUri() {
      // For example, properties {k=v}, target "q", no response or fault, and the default factory
      // produce "tibjms1:k=v:_target=q". The order of the properties follows HashMap iteration.
      StringBuffer sb = new StringBuffer();
      sb.append(DEFAULT_SERVER_NAME);

      appendParams(sb, properties);

      Map configParams = new HashMap();
      if (! DEFAULT_FACTORY_NAME.equals(factoryName)) {
        configParams.put(FACTORY_KEY, factoryName);
      }
      // _target is always written; if it is null, appendParams writes the bare key with no "=".
      configParams.put(TARGET_KEY, targetName);
      if (responseName != null) {
	 configParams.put(RESPONSE_KEY, responseName);
      }
      if (faultName != null) {
	 configParams.put(FAULT_KEY, faultName);
      }
      
      appendParams(sb, configParams);
      
      try {
	return new TransportUri(sb.toString());
      } catch (MalformedURLException e) {
	throw new RuntimeWrapException(e);
      }
   }

   private void appendParams(StringBuffer sb, Map params) {
      for (Iterator it = params.keySet().iterator(); it.hasNext();) {
	 String key = (String) it.next();
	 String value = (String) params.get(key);

	 sb.append(":");
	 // The escaping hides ":" inside keys and values so that parseUri does not split them into
	 // extra tokens; parseUri reverses it with URI.unescape.
	 sb.append(URI.escape(URI.escapeURI(key), ":", true));
	 if (value != null) {
	    sb.append("=");
	    sb.append(URI.escape(URI.escapeURI(value), ":", true));
	 }
      }
   }

   public String toString(){
     return toTransportUri().toString();
   }
   
   /**
    * Returns null when there is no target. Otherwise the new config sends to this config's
    * response name, keeps the fault name and leaves the response name null.
    */
   public JmsConfig createReplyConfig() {
     if (getTargetName() == null) {
       return null;
     }
     JmsConfig replyConfig = new JmsConfig();
     replyConfig.properties.putAll(this.properties);
     replyConfig.factoryName = this.factoryName;
     replyConfig.targetName = getResponseName();
     replyConfig.faultName = getFaultName();
     return replyConfig;
   }
   
   /**
    * Returns null without a fault name. Otherwise the new config targets the fault destination and
    * has neither a response nor a fault name.
    */
   public JmsConfig createFaultConfig() {
    if (getFaultName() == null) {
      return null;
    }
    JmsConfig replyConfig = new JmsConfig();
    replyConfig.properties.putAll(this.properties);
    replyConfig.factoryName = this.factoryName;
    replyConfig.targetName = getFaultName();
    return replyConfig;
  }
   
   /**
    * Returns the live map, so callers that change it change this config.
    */
   public Map getProperties() {
      return properties;
   }

   public void addProperties(Map params) {
      properties.putAll(params);
   }
   
   public String getTargetName() {
      return targetName;
   }
	
   public void setTargetName(String targetName) {
      this.targetName = targetName;
   }
	
   public String getResponseName() {
      return responseName;
   }
	
   public void setResponseName(String responseName) {
      this.responseName = responseName;
   }
   
   public String getFaultName() {
     return faultName;
   }
  
   public void setFaultName(String faultName) {
     this.faultName = faultName;
   }
   
   public String getFactoryName() {
      // Falls back to the default when the name was set to null, for example by a "_factory" token
      // with no "=".
      return (factoryName != null) ? factoryName : DEFAULT_FACTORY_NAME;
   }

   public void setFactoryName(String factoryName) {
      this.factoryName = factoryName;
   }

    public JmsConfig() {
    }
    
   public JmsConfig(Map params, String targetName) {
      properties.putAll(params);
      
      this.targetName = targetName;
   }

   /**
    * Uses the SOAP address location when it is non-blank. Otherwise it looks up the JNDI context
    * and connection factory on the port first and then on the service, and reads the destinations
    * from the port.
    */
   public JmsConfig(WsService containingService, WsPort port) {
     WsSoapAddress address = WsSoapAddress.getFrom(port);
     if (address != null && address.getLocation() != null && address.getLocation().trim().length() > 0) {
       try {
         parseUri(new TransportUri(address.getLocation()));
       } catch (MalformedURLException e) {
         throw new RuntimeWrapException(e);
       }
     } else {
       JndiContext jndi = JndiContext.getFrom(port);
       if (jndi == null) {
         jndi = JndiContext.getFrom(containingService);
       }
       JmsConnectionFactory factory = JmsConnectionFactory.getFrom(port);
       if (factory == null) {
         factory = JmsConnectionFactory.getFrom(containingService);
       }
       JmsDestinationAddress targetAddress = JmsTargetAddress.getFrom(port);
       JmsDestinationAddress responseAddress = JmsResponseAddress.getFrom(port);
       JmsDestinationAddress faultAddress = JmsFaultAddress.getFrom(port);
       // This branch requires a JNDI context on the port or service and a target address on the
       // port; without one of them it fails here or at the target lookup.
       properties.putAll(jndi.getProperties());
       if (factory != null) factoryName = factory.getValue();
       targetName = targetAddress.getValue();
       if (responseAddress != null) responseName = responseAddress.getValue();
       if (faultAddress != null) faultName = faultAddress.getValue();
     }
   }
   
   public JmsConfig(TransportUri uri) {
       parseUri(uri);
   }

   /**
    * Builds a reply config whose target is the name of a live destination. Any destination that is
    * not a Queue is cast to Topic. The request's response and fault names are carried over.
    */
   public JmsConfig(JmsConfig requestConfig, String factoryName, Destination destination) {
     properties.putAll(requestConfig.properties);
     this.factoryName = factoryName;
     try {
       if (destination instanceof Queue) {
         this.targetName = ((Queue) destination).getQueueName();
       } else {
         this.targetName = ((Topic) destination).getTopicName();
       }
     } catch (JMSException e) {
      throw new RuntimeException("can't reply to unnamed destination");
     }
     this.responseName = requestConfig.getResponseName();
     this.faultName = requestConfig.getFaultName();
   }
}
