package app.sharing.list;

import b.u.c.u;

import java.util.ArrayList;

/**
 * Casts each delivered value to ArrayList, so any other value type throws ClassCastException.
 */
public final class SharingListCallback implements e.r.t {
    public final u sharingHost;

    public SharingListCallback(u host) {
        this.sharingHost = host;
    }

    @Override
    public final void a(Object value) {
        u host = this.sharingHost;
        ArrayList list = (ArrayList) value;
        ((e.r.s) host.l).i(list);
    }
}
