/*
 * Declares one member: a getCurrent method that takes no arguments and returns an int.
 */
package com.priralio.system.home;

public interface Pager {
    int getCurrent();
}
