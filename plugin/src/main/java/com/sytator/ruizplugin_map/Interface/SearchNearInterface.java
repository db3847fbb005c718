/*
 * Callback contract that hands a search string to its implementer.
 */
package com.sytator.ruizplugin_map.Interface;

public interface SearchNearInterface {
    void searchResult(String searchText);
}
