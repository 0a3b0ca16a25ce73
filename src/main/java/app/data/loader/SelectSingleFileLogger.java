package app.data.loader;

import b.o_2;
import b.u.c.j_2;

import j.a.a.d.b_2;

/**
 * Builds a log message from the formatted total last posted to keyLiveData, or null when that live
 * data is absent.
 */
public final class SelectSingleFileLogger implements b_2<o_2> {
    public static final SelectSingleFileLogger instance = new SelectSingleFileLogger();

    @Override
    public final void c(o_2 unit) {
        String str;
        e.r.s<String> liveData = FetchLauncher.keyLiveData;
        if (liveData != null) {
            Object value = liveData.d();
            str = (String) value;
        } else {
            str = null;
        }
        String concat = j_2.i("selectSingleFile totalSelectedSize ", str);
        j_2.e("SingleFileHelper", "TAG");
        j_2.e(concat, "logMsg");
    }
}
