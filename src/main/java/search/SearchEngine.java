package search;

/**
 * The fragment on the chat search screen that runs the search: ChatSearchActivity hands it the
 * keyword and asks whether one category is expanded (back then returns to the summary). Each
 * fragment implements one of the two search methods; the others reach it.
 */
public interface SearchEngine {
    default boolean isLoadedAll() {
        return false;
    }

    default void search(String keyword, boolean loadedAll) {
        onSearch(keyword, loadedAll);
    }

    default void search(String keyword) {
        search(keyword, false);
    }

    default void onSearch(String keyword, boolean flag) {
        search(keyword, flag);
    }

    default void onSearch(String keyword) {
        onSearch(keyword, false);
    }
}
