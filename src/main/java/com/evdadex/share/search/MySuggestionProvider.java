/*
 * Keeps recent search queries as two-line suggestions; mode 3 combines the query and two-line
 * database flags.
 */
package com.evdadex.share.search;

import android.content.SearchRecentSuggestionsProvider;

public class MySuggestionProvider extends SearchRecentSuggestionsProvider {

    public MySuggestionProvider() {
        setupSuggestions("phoneswitchlite.MySuggestionProvider", 3);
    }
}
