package com.fendatro.corelib.interfaces;

/**
 * Drawer items reach the listener by their title text, not by their position.
 */
public interface NavigationDrawerCallbacks {
    /**
     * Called when an item in the navigation drawer is selected.
     */
    void onNavigationDrawerItemClicked(String title);
    
}
