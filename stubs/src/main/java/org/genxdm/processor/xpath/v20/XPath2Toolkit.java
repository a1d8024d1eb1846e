// Stand-in for org.genxdm.processor.xpath.v20.XPath2Toolkit (not served). It is not
// an XPath 2.0 processor: it prepares the small subset in ExprParser (literals, function calls through
// the registered function groups, and child and attribute steps) and makes the dynamic context.
package org.genxdm.processor.xpath.v20;

import java.time.ZonedDateTime;

import org.genxdm.typed.TypedContext;
import org.genxdm.xpath.v20.err.ExprException;
import org.genxdm.xpath.v20.expressions.DynamicContext;
import org.genxdm.xpath.v20.expressions.Expr;
import org.genxdm.xpath.v20.expressions.StaticContextArgs;
import org.genxdm.xs.types.SequenceType;

public class XPath2Toolkit {

    public StaticContextArgs newStaticContextArgs() {
        return new StaticContextArgs();
    }

    /** The focus's type is not checked by this stand-in. */
    public <N, A> Prepared prepare(String xpath, SequenceType focusType, StaticContextArgs staticContextArgs,
            TypedContext<N, A> typedContext) throws ExprException {
        return new Prepared(new ExprParser(xpath, staticContextArgs).parse());
    }

    /** A dynamic context in the JVM's time zone, whose current dateTime is taken once, here. */
    public <N, A> DynamicContext<N, A> newDynamicContextArgs(TypedContext<N, A> typedContext) {
        final ZonedDateTime now = ZonedDateTime.now();
        final int zone = now.getOffset().getTotalSeconds() / 60;
        final A current = typedContext.getAtomBridge().createDateTime(now.getYear(), now.getMonthValue(),
                now.getDayOfMonth(), now.getHour(), now.getMinute(), now.getSecond(), now.getNano() / 1000000, null, zone);
        return new DynamicContext<N, A>() {
            public int getImplicitTimeZone() {
                return zone;
            }

            public A getCurrentDateTime() {
                return current;
            }

            public boolean getCopyNamespacesPolicy() {
                return true;
            }
        };
    }

    public static final class Prepared {
        private final Expr expr;

        Prepared(Expr expr) {
            this.expr = expr;
        }

        public Expr getExpr() {
            return expr;
        }
    }
}
