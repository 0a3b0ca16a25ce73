// Stand-in for androidx.databinding's DataBinderMapper (not served by the registry): the base of the generated mappers.
package androidx.databinding;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    /** The mappers of the libraries this module's bindings depend on. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
