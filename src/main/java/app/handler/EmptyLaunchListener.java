/*
 * A DismissListener that ignores dismissal; its AdManager argument is discarded.
 */
package app.handler;

import app.callbacks.DismissListener;

public class EmptyLaunchListener implements DismissListener {
    public EmptyLaunchListener( AdManager adManager ) {
    }

    @Override
    public void onDismiss() {
        //Do-Nothing
    }
}
