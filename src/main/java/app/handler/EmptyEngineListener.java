/*
 * A NavigationListener whose next and previous callbacks do nothing; the AdManager given to the
 * constructor is not kept.
 */
package app.handler;

import app.callbacks.NavigationListener;

public class EmptyEngineListener implements NavigationListener {
    public EmptyEngineListener( AdManager adManager ) {
    }

    @Override
    public void onNext() {
        //Do Nothing
    }

    @Override
    public void onPrevious() {
        //Do Nothing
    }
}
