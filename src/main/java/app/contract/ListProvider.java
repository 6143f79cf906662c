package app.contract;

import java.util.List;

/**
 * getItems returns a raw List, so element types are not checked.
 */
public interface ListProvider {
    void initialize();

    /**
     * Returns the current list of items.
     */
    List getItems();
}
