/*
 * Wraps one servlet request and response as a transport context. It gives the transport layer the
 * full request URL, a field map that holds the SOAP action, and an entity store created on first
 * use. The constructor is package-private, so instances are made only from within this package.
 */
package com.tibco.xml.soap.impl.servlet;

import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportEntityStore;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.soap.impl.transport.DefaultEntityStore;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServletTransportContext implements TransportContext
{
   private HttpServletRequest request;
   private HttpServletResponse response;
   private TransportDriver driver;
   private Map fieldMap;
   private TransportEntityStore entityStore;

   /**
    * The field map is stored by reference, so setSoapAction writes into the same map the caller
    * supplied.
    */
   ServletTransportContext
      (HttpServletRequest request, HttpServletResponse response,
         TransportDriver driver, Map fieldMap)
   {
      this.request = request;
      this.response = response;
      this.driver = driver;
      this.fieldMap = fieldMap;
   }

   public Map getFieldMap()
   {
      return this.fieldMap;
   }

   public TransportDriver getDriver()
   {
      return this.driver;
   }

   // prints the current call stack, for debugging
   public void printDummyStackTrace()
   {
      try
      {
         throw new RuntimeException("dummy");
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   private String buildRequestUrl()
   {
      StringBuffer url = this.request.getRequestURL();
      if (request.getQueryString() != null)
      {
         url.append('?').append(request.getQueryString());
      }
      return url.toString();
   }

   public URL getUrl()
   {
      try
      {
         return new URL(buildRequestUrl());
      }
      catch (MalformedURLException e)
      {
         // The text is the container's own request URL, so a parse failure is turned into an
         // unchecked exception instead of being declared.
         throw new RuntimeException("Malformed URL -- should not" +
            "\t" + "happen" + e);
      }
   }

   public TransportUri getTransportUri()
   {
      try
      {
         return new TransportUri(buildRequestUrl());
      }
      catch (MalformedURLException e)
      {
         throw new RuntimeException("Malformed URL -- should not" +
            "\t" + "happen" + e);
      }
   }

   public String getSoapAction()
   {
      // The key is the lower-case string soapaction; a value stored under any other letter case is
      // not found and null is returned.
      return (String) fieldMap.get("soapaction");
   }

   public void setSoapAction(String action)
   {
      fieldMap.put("soapaction", action);
   }

   public HttpServletRequest getRequest()
   {
      return this.request;
   }

   public HttpServletResponse getResponse()
   {
      return this.response;
   }

   public TransportEntityStore getEntityStore()
   {
      // A DefaultEntityStore is created on the first call unless one was set earlier; setting null
      // makes the next call create a fresh default.
      if (this.entityStore == null)
      {
         this.entityStore = new DefaultEntityStore();
      }
      return this.entityStore;
   }

   public void setEntityStore(TransportEntityStore store)
   {
      this.entityStore = store;
   }
}
