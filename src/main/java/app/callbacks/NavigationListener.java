/*
 * Two no-argument callbacks, one for moving to the next item and one for the previous.
 */
package app.callbacks;

public interface NavigationListener {
    void onNext();
    void onPrevious();
}
