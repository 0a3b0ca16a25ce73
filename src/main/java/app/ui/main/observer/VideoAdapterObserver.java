package app.ui.main.observer;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

import app.files.adapters.GalleryAdapter;

import androidx.lifecycle.Observer;

import java.util.HashMap;

public final class VideoAdapterObserver implements Observer {

    public final Map imagesMap;
    public final RecyclerView recyclerView;
    public final AlbumFragment fragment;

    @Override
    public final void onChanged(Object o) {
        Map imagesMap = this.imagesMap;
        RecyclerView recyclerView = this.recyclerView;
        AlbumFragment fragment = this.fragment;
        // The emitted value must be a HashMap.
        HashMap it = (HashMap) o;
        // Clearing before putAll replaces the old entries instead of merging them. If the held map
        // is null, both steps are skipped.
        HashMap map = (HashMap) imagesMap;
        if (map != null) {
            map.clear();
        }

        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }

        HashMap map1 = (HashMap) imagesMap;
        if (map1 != null) {
            map1.putAll(it);
        }

        // requireContext throws IllegalStateException when the fragment is not attached.
        Context context = fragment.requireContext();
        HashMap hash = (HashMap) imagesMap;
        // A new adapter is built on every emission rather than the old one being notified.
        GalleryAdapter adapter = new GalleryAdapter(context, hash, fragment, true);
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }

    }

    public VideoAdapterObserver(Map imagesMap, RecyclerView recyclerView, AlbumFragment fragment) {
        super();
        this.imagesMap = imagesMap;
        this.recyclerView = recyclerView;
        this.fragment = fragment;
    }
}
