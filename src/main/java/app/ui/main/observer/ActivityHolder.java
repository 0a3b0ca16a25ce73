package app.ui.main.observer;

import com.galrifen.elnotia.singlesharing.ui.activities.MainActivity;

/**
 * Keeps a fixed reference to the main activity and adds no behavior of its own.
 */
public final class ActivityHolder implements g.f.a.h.a {

    public final MainActivity activity;
    public ActivityHolder(MainActivity activity) {
        super();
        this.activity = activity;
    }
}
