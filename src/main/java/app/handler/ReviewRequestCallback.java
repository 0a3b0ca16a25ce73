package app.handler;

import app.callbacks.EmptyMarker;

/**
 * Marker for whoever asked for an in-app review; the review listeners only check its type.
 */
public interface ReviewRequestCallback extends EmptyMarker {
}
