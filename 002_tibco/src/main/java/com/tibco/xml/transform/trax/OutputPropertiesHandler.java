/*
 * Records output settings reported through OutputConfigHandler into a Properties object under the
 * JAXP output property names. The recording setters store a value, or remove the key when given
 * null, so a module can clear a default that was put in beforehand. Booleans are stored as yes or
 * no, and names are stored in their expanded form.
 */
package com.tibco.xml.transform.trax;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.serialization.OutputConfigHandler;

import java.util.Properties;

class OutputPropertiesHandler implements OutputConfigHandler {
   private final Properties properties;

   public OutputPropertiesHandler(Properties properties) {
      this.properties = properties;
   }

   /**
    * Shared by the string setters. A null value deletes the key instead of being stored, because
    * Properties rejects null values.
    */
   private Object putOrRemove(String key, String value) {
      if (value != null) {
         return this.properties.setProperty(key, value);
      } else {
         return this.properties.remove(key);
      }
   }

   private Object putOrRemoveName(String key, ExpandedName value) {
      if (value != null) {
         return this.properties.setProperty(key, value.getExpandedForm());
      } else {
         return this.properties.remove(key);
      }
   }

   /**
    * TRUE is stored as yes and FALSE as no, so setIndent(true) stores indent=yes.
    */
   private Object putOrRemoveBoolean(String key, Boolean value) {
      if (value != null) {
         return this.properties.setProperty(key, value ? "yes" : "no");
      } else {
         return this.properties.remove(key);
      }
   }

   public void setMethod(ExpandedName value) {
      this.putOrRemoveName("method", value);
   }

   public void setVersion(String value) {
      this.putOrRemove("version", value);
   }

   public void setEncoding(String value) {
      this.putOrRemove("encoding", value);
   }

   public void setOmitXmlDeclaration(Boolean value) {
      this.putOrRemoveBoolean("omit-xml-declaration", value);
   }

   public void setStandalone(Boolean value) {
      this.putOrRemoveBoolean("standalone", value);
   }

   public void setDoctypeSystem(String value) {
      this.putOrRemove("doctype-system", value);
   }

   public void setDoctypePublic(String value) {
      this.putOrRemove("doctype-public", value);
   }

   /**
    * Joins the expanded names with single spaces, so two names give their two expanded forms
    * separated by one space; a null or empty array removes the key instead of storing an empty
    * string.
    */
   public void setCDATASectionElements(ExpandedName[] names) {
      if (names != null && names.length > 0) {
         StringBuffer sb = new StringBuffer();

         for(int i = 0; i < names.length; ++i) {
            if (i > 0) {
               sb.append(" ");
            }

            sb.append(names[i].getExpandedForm());
         }

         this.properties.setProperty("cdata-section-elements", sb.toString());
      } else {
         this.properties.remove("cdata-section-elements");
      }

   }

   public void setIndent(Boolean value) {
      this.putOrRemoveBoolean("indent", value);
   }

   public void setIndentChars(String charString) {
   }

   public void setMediaType(String type) {
      this.putOrRemove("media-type", type);
   }

   public void setEscapeUriAttributes(Boolean escape) {
   }

   public void setLegacyMode(boolean legacy) {
   }
}
