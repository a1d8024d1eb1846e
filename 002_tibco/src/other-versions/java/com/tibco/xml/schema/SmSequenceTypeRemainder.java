package com.tibco.xml.schema;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;

/**
 * An holder for the return from the
 * {@link com.tibco.xml.schema.SmSequenceTypeMatcher matcher} when a
 * particular match is requested. This includes any skipped components, the
 * components matched in this match request, and any remainder of components
 * that were not presented for matching.
 *
 *
 */

public final class SmSequenceTypeRemainder {

      /**
       * These are assigned only in the constructor and the class is final, so the three references
       * never change after construction.
       */
      private SmSequenceType skipped;
      private SmSequenceType matched;
      private SmSequenceType remainder;

      /**
       * Create a new instance containing the skipped components during the
       * matching, the components successfully matched, and the remainder.
       * 
       * @param matched The matched components. Cannot be null.
       * @param skipped The skipped components. Can be null.
       * @param remainder The remainder components. Cannot be null.
       */
      public SmSequenceTypeRemainder(
            SmSequenceType matched,
            SmSequenceType skipped,
            SmSequenceType remainder) {
            this.skipped = skipped;
            this.matched = matched;
            this.remainder = remainder;
            // matched and remainder are required, and skipped may be null. The check runs after
            // the fields are assigned, so a null argument still aborts construction.
            if ((null == matched) || (null == remainder)) {
                  throw new NullPointerException();
            }
      }

      public SmSequenceType getSkipped() {
            return skipped;
      }

      public SmSequenceType getMatched() {
            return matched;
      }

      public SmSequenceType getRemainder() {
            return remainder;
      }

      /**
       * @see java.lang.Object#toString()
       */
      @Override
      public String toString() {
      	// Every namespace maps to an empty prefix, so names print without any namespace and two
      	// names that differ only by namespace look the same.
      	return newFormat(new NamespaceToPrefixResolver() {
      		public String getPrefixForNamespaceURI(final String ns) throws NamespaceNotFoundException {
      			return "";
      		}});
      }
      
      /**
       * Output has the form "skipped=<type> match=<type> remainder=<type>", with each part
       * formatted through ctx.
       */
      public String newFormat(NamespaceToPrefixResolver ctx) {
            StringBuffer buff = new StringBuffer();
            buff.append("skipped=");
            buff.append(getSkipped() == null ? "null" : getSkipped().formatAsSequenceType(ctx));
            buff.append(" match=");
            buff.append(getMatched().formatAsSequenceType(ctx));
            buff.append(" remainder=");
            buff.append(remainder.formatAsSequenceType(ctx));
            return buff.toString();
      }
}
