package com.galrifen.elnotia.ui.activities.preview;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/** FileProvider keeps its roots in a static cache; each Robolectric test has a new shared-storage dir. */
public final class FileProviders {
    private FileProviders() {
    }

    public static void forgetRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
