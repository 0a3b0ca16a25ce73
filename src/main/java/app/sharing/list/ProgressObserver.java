package app.sharing.list;

import b.u.c.j_2;
import b.u.c.u;

/**
 * Passes each progress value to the object held by the captured progress field.
 */
public final class ProgressObserver implements e.r.t {

    public final u progress;

    public ProgressObserver(u progress) {
        this.progress = progress;
    }

    @Override
    public final void a(Object value) {
        u progress = this.progress;
        Integer num = (Integer) value;
        j_2.e(progress, "$progress");
        ((e.r.s) progress.l).i(num);
    }
}
