// Stand-in for org.genxdm.processor.xpath.v20.shared.DefaultFocus (not served): a
// focus on one item, or an absent focus.
package org.genxdm.processor.xpath.v20.shared;

import org.genxdm.typed.variant.Item;
import org.genxdm.xpath.v20.expressions.Focus;

public class DefaultFocus<N, A> implements Focus<N, A> {
    private final Item<N, A> item;

    public DefaultFocus() {
        this(null);
    }

    public DefaultFocus(Item<N, A> item) {
        this.item = item;
    }

    @Override
    public Item<N, A> getItem() {
        return item;
    }
}
