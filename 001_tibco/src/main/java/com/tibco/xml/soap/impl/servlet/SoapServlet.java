/*
 * Bridges HTTP requests from a servlet container to a pluggable SOAP transport application. init
 * builds a transport driver and a message factory by reflection from init parameters, falling back
 * to built-in default classes, and then builds the transport application with that driver passed
 * to its constructor, so init must finish before any request is served. A POST becomes a transport
 * message from the factory, HttpHelper reads the request body into it, and the application
 * processes it. A GET whose query string is WSDL in any letter case streams a .wsdl file from
 * disk; any other GET is handled exactly like a POST.
 */
package com.tibco.xml.soap.impl.servlet;

import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.helpers.HttpHelper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

 /**
 * A Servlet implementation, intended to integrate with SoapDriver.
 * Assumes POST for all service requests.
 * <p/>
 * Can also do a GET, which returns the XML description of a service
 * defined as a resource on the server. <code>e.g.
 * https://localhost:82/bwse/greeter/simple?WSDL</code>.
 * <p/>
 * Servlet configuration properties (within the servlet container's
 * configuration file) can be specified, such as:
 * <pre>
 *   &lt;servlet>
 *       &lt;servlet-name>WSSServlet&lt;/servlet-name>
 *       &lt;servlet-class>com.tibco.xml.soap.impl.servlet.SoapServlet
 *       &lt;/servlet-class>
 *       &lt;init-param>
 *           &lt;param-name>TransportDriverClass&lt;/param-name>
 *           &lt;param-value>com.tibco.xml.soap.impl.servlet.ServletTransportDriver&lt;/param-value>
 *       &lt;/init-param>
 *       &lt;init-param>
 *           &lt;param-name>MessageFactoryClass&lt;/param-name>
 *           &lt;param-value>com.tibco.xml.soap.impl.servlet.DefaultServletMessageFactory&lt;/param-value>
 *       &lt;/init-param>
 *       &lt;init-param>
 *           &lt;param-name>TransportApplicationClass&lt;/param-name>
 *           &lt;param-value>com.tibco.xml.soap.impl.SoapDriver$SoapTransportApplication&lt;/param-value>
 *       &lt;/init-param>
 *       &lt;load-on-startup>1&lt;/load-on-startup>
 *   &lt;/servlet>
 * </pre>
 */
public class SoapServlet extends HttpServlet
{
   /**
    * Built once in init and shared by every request; the same instance goes to the message factory
    * for each message and to the transport application's constructor.
    */
   private TransportDriver m_driver;
   private TransportApplication m_transportApplication;
   private ServletMessageFactory m_messageFactory;
   /**
    * Kept so doGet can resolve the servlet path to a real directory on disk.
    */
   private ServletConfig m_servletConfig;

   /**
    * Init parameter names; the driver and message factory have default classes, while the
    * application class parameter has none and must be configured.
    */
   private static final String TRANSPORT_DRIVER_CLASS = "TransportDriverClass";
   private static final String DEFAULT_TRANSPORT_DRIVER_CLASS =
      "com.tibco.xml.soap.impl.servlet.ServletTransportDriver";
   private static final String MESSAGE_FACTORY_CLASS = "MessageFactoryClass";
   private static final String DEFAULT_MESSAGE_FACTORY_CLASS =
      "com.tibco.xml.soap.impl.servlet.DefaultServletMessageFactory";
   private static final String TRANSPORT_APPLICATION_CLASS =
      "TransportApplicationClass";
   private static final String TRANSPORT_APPLICATION_INIT_STRING =
      "TransportApplicationInitString";

   /**
    * Any failure here, such as an absent TransportApplicationClass parameter making Class.forName
    * fail or no usable constructor, is wrapped in a ServletException, so the servlet does not come
    * into service.
    */
   public void init(ServletConfig servletConfig) throws ServletException
   {
      try
      {
         m_servletConfig = servletConfig;
         m_driver = (TransportDriver)
            createInstance
               (servletConfig, TRANSPORT_DRIVER_CLASS, DEFAULT_TRANSPORT_DRIVER_CLASS);
         m_messageFactory = (ServletMessageFactory)
            createInstance
               (servletConfig, MESSAGE_FACTORY_CLASS, DEFAULT_MESSAGE_FACTORY_CLASS);

         // Loaded through the current thread's context class loader, like every class here, so
         // classes deployed with the web application can be found.
         Class transportApplicationClass = Class.forName(
            servletConfig.getInitParameter(TRANSPORT_APPLICATION_CLASS), true,
            Thread.currentThread().getContextClassLoader());
         final String transportDriverClassName
            = "com.tibco.xml.soap.api.transport.TransportDriver";
         final Class transportDriverClass = Class.forName(transportDriverClassName, true,
            Thread.currentThread().getContextClassLoader());

         // Constructors are tried in order (driver, ServletConfig), then (driver, String), then
         // (driver) alone; getConstructor only sees public constructors, and if none of the three
         // exists the last NoSuchMethodException reaches the outer catch.
         Constructor constructor;
         Object[] constructorArgs;
         try
         {
            // look for application constructor that takes servlet-config
            final Class servletConfigClass = Class.forName("javax.servlet.ServletConfig",
               true, Thread.currentThread().getContextClassLoader());
            constructor = transportApplicationClass
               .getConstructor(new Class[]{transportDriverClass, servletConfigClass});
            constructorArgs = new Object[]{m_driver, servletConfig};
         }
         catch (NoSuchMethodException e)
         {
            // look for application constructor that takes application-context-string
            try
            {
               final Class stringClass = Class.forName("java.lang.String", true,
                  Thread.currentThread().getContextClassLoader());
               constructor = transportApplicationClass
                  .getConstructor(new Class[]{transportDriverClass, stringClass});
               // The init string is null when TransportApplicationInitString is not configured,
               // and it is passed on as is.
               constructorArgs = new Object[]{m_driver,
                  servletConfig.getInitParameter(TRANSPORT_APPLICATION_INIT_STRING)};
            }
            catch (NoSuchMethodException e1)
            {
               // fallback to simple application constructor
               constructor = transportApplicationClass
                  .getConstructor(new Class[]{transportDriverClass});
               constructorArgs = new Object[]{m_driver};
            }
         }

         m_transportApplication = (TransportApplication) constructor
            .newInstance(constructorArgs);
      }
      catch (Exception e)
      {
         throw new ServletException(e);
      }
   }

   public TransportApplication getTransportApplication()
   {
      return m_transportApplication;
   }

   /**
    * Only a query string equal to WSDL, ignoring case, counts as a description request; for
    * example ?wsdl matches, but ?WSDL&x=1 or no query string at all falls through to doPost.
    */
   protected void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException
   {
      // Check for GET with a WSDL request
      if ("WSDL".equalsIgnoreCase(request.getQueryString()))
      {

         String uri = request.getRequestURI();
         String contextPath = request.getContextPath();
         String pathInfo = request.getPathInfo();
         String servletPath = request.getServletPath();
         String path = request.getPathTranslated();
         String uriExtra = request.getRequestURI();

         // file is the last  part of the path
         String fileName = servletPath;

         String servletContextPath = m_servletConfig.getServletContext()
            .getRealPath(servletPath);
         String wsdlFileName = "";
         // The file name is the last segment of the servlet path: /greeter/simple gives simple, so
         // the file read is the real path of /greeter/simple, then the separator, then
         // simple.wsdl; with no slash the name stays empty and only .wsdl is appended.
         int index = fileName.lastIndexOf('/');
         if (index >= 0)
         {
            wsdlFileName = fileName.substring(index + 1);
         }
         String sep = System.getProperty("file.separator");
         wsdlFileName = servletContextPath + sep + wsdlFileName + ".wsdl";

         writeFileToResponse(wsdlFileName, response);
      }
      else
      {
         doPost(request, response);
      }
   }

   /**
    * Copies the file one byte at a time through the response writer, writing each byte value as a
    * char with no character decoding. A missing file throws FileNotFoundException before anything
    * is written, although the content type has already been set.
    */
   protected void writeFileToResponse(String wsdlFileName, HttpServletResponse response)
      throws IOException
   {
      response.setContentType("text/xml");
      final PrintWriter out = response.getWriter();
      FileInputStream fin = new FileInputStream(wsdlFileName);
      try
      {
         boolean finished = false;
         while (!finished)
         {
            int ch = fin.read();
            if (ch < 0)
            {
               finished = true;
            }
            else
            {
               out.write(ch);
            }
         }
      }
      finally
      {
         // Only the file stream is closed here; the response writer is left open.
         fin.close();
      }
   }

   /**
    * Also reached from doGet for every GET that is not a WSDL request, so such a GET is processed
    * as a SOAP message using whatever body it carries. The steps must run in this order: create
    * the message from the factory, fill it from the request body, then hand it to the application.
    */
   public void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException
   {
      TransportMessage message =
         m_messageFactory.newMessage(request, response, m_driver);

      HttpHelper.readTransportMessage(request.getInputStream(), message);

      m_transportApplication.processMessage(message);
   }

   ///////////////////////
   // HELPER FUNCTIONS
   ///////////////////////

   // instantiates the class named by the given init parameter, or the default class if unset
   private Object createInstance(ServletConfig config, String defaultServletConfigParam, String defaultClassName)
      throws ClassNotFoundException, IllegalAccessException, InstantiationException
   {
      // Only an absent parameter, which returns null, falls back to the default class name.
      String clsName = config.getInitParameter(defaultServletConfigParam);
      if (clsName == null)
      {
         clsName = defaultClassName;
      }

      Class cls = Class.forName(clsName, true, Thread.currentThread()
         .getContextClassLoader());
      // Needs an accessible no-argument constructor; the caller casts the result, so a configured
      // class of the wrong type fails with ClassCastException inside init.
      return cls.newInstance();
   }

}
