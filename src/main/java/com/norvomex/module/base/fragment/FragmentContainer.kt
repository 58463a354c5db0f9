package com.norvomex.module.base.fragment

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

/**
 * A screen that shows, in one of its views, fragments it makes from their route paths.
 */
interface FragmentContainer {

    fun getChildManager(): FragmentManager

    fun createFragment(name: String): Fragment

    /**
     * Adds the fragment of this path to the container view, unless it is there already.
     */
    fun showFragment(containerId: Int, path: String) {
        val manager = getChildManager()
        // The path doubles as the tag, so a fragment already added under it stays and repeated
        // calls do not stack copies.
        if (manager.findFragmentByTag(path) == null) {
            manager.beginTransaction().add(containerId, createFragment(path), path).commit()
        }
    }

    /**
     * Puts the fragment of this path in the container view, in place of what it showed.
     */
    fun replaceFragment(containerId: Int, path: String) {
        // This always makes a new fragment and removes whatever the container held. The commit
        // runs later, not at once.
        getChildManager().beginTransaction().replace(containerId, createFragment(path), path).commit()
    }
}
