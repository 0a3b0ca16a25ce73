package app.sharing.list;

import b.u.c.j_2;
import b.u.c.u;

/**
 * Passes each size text to the object held by the captured transferSize field.
 */
public final class TransferSizeObserver implements e.r.t {

    public final u transferSize;

    public TransferSizeObserver(u transferSize) {
        this.transferSize = transferSize;
    }

    @Override
    public final void a(Object value) {
        u transferSize = this.transferSize;
        String text = (String) value;
        j_2.e(transferSize, "$transferSize");
        ((e.r.s) transferSize.l).i(text);
    }
}
