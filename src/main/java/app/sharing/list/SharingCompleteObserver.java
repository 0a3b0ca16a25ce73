package app.sharing.list;

import b.u.c.j_2;
import b.u.c.u;

/**
 * Passes each completion flag to the object held by the captured sharingComplete field.
 */
public final class SharingCompleteObserver implements e.r.t {

    public final u sharingComplete;

    public SharingCompleteObserver(u sharingComplete) {
        this.sharingComplete = sharingComplete;
    }

    @Override
    public final void a(Object value) {
        u sharingComplete = this.sharingComplete;
        Boolean bool = (Boolean) value;
        j_2.e(sharingComplete, "$sharingComplete");
        ((e.r.s) sharingComplete.l).i(bool);
    }
}
