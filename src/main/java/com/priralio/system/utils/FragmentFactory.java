package com.priralio.system.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.priralio.system.base.BaseFragment;

import java.util.HashMap;
import java.util.Set;

/**
 * A factory that builds fragments and caches them by simple class name
 */
public class FragmentFactory {

    private static volatile FragmentFactory mFactory;
    /**
     * The cache is keyed by getSimpleName(), so two fragment classes with the same simple name in
     * different packages share one slot and replace each other.
     */
    private HashMap<String, BaseFragment> mFragments;

    private FragmentFactory() {
        mFragments = new HashMap<String, BaseFragment>(1);
    }

    public static FragmentFactory getFactory() {
        if (mFactory == null) {
            // The second check inside the lock keeps a thread that waited here from replacing an
            // instance another thread just created.
            synchronized (FragmentFactory.class) {
                if (mFactory == null) {
                    mFactory = new FragmentFactory();
                }
            }
        }

        return mFactory;
    }

    /**
     * Load a specific fragment from cache
     *
     * @param targetFragment The fragment class
     * @return if this target fragment is not in cache, then load this directly
     * otherwise return with current cache.
     */
    public BaseFragment getFragments(Activity activity, Class<?> targetFragment) {
        return getFragments(activity, targetFragment, true);
    }

    /**
     * Load a specific fragment from cache
     *
     * @param targetFragment The fragment class
     * @param add2Stack Whether a newly loaded fragment is put into the cache
     * @return if this target fragment is not in cache, then load this directly
     * otherwise return with current cache.
     */
    public BaseFragment getFragments(Activity activity, Class<?> targetFragment, boolean add2Stack) {
        String tFragmentSimpleName = targetFragment.getSimpleName();
        HashMap<String, BaseFragment> tFragments = this.mFragments;

        if (tFragments.containsKey(tFragmentSimpleName)) {
            BaseFragment tFragment = tFragments.get(tFragmentSimpleName);

            // A cached fragment is reused when it belongs to this activity or is not attached
            // anywhere. One already added to another activity is dropped and a new instance is
            // built, since a fragment instance can have only one host.
            if (activity == tFragment.getActivity() || !tFragment.isAdded()) {
                return tFragment;
            } else {
                removeFragment(targetFragment);
            }
        }

        // The fragment is built by reflection, so its class needs an accessible no-argument
        // constructor. Any failure gives null.
        BaseFragment tFragment = loadFragment(targetFragment.getName());

        // With add2Stack false the new instance is not cached, but an entry already in the cache
        // is still returned above.
        if (add2Stack && tFragment != null) {
            tFragments.put(tFragmentSimpleName, tFragment);
        }

        return tFragment;
    }

    /**
     * Load fragment with a specific name
     *
     * @param fragmentName Full name of fragment
     * @return A fragment holder
     */
    private BaseFragment loadFragment(String fragmentName) {
        // This returns null if the class is missing, cannot be instantiated or is not a
        // BaseFragment. An exception thrown by the constructor itself is not caught.
        Class<?> fragmentType = BaseFragment.class;
        BaseFragment fragment;

        try {
            Class<?> cls = Class.forName(fragmentName);
            Object o = cls.newInstance();

            if (fragmentType.isAssignableFrom(o.getClass())) {
                logVerbose(String.format("%s has been loaded", fragmentName));
                fragment = (BaseFragment) o;
            } else {
                fragment = null;
                logVerbose(String.format("%s is not a fragment", fragmentName));
            }
        } catch (ClassNotFoundException e) {
            fragment = null;
            e.printStackTrace();
        } catch (InstantiationException e) {
            fragment = null;
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            fragment = null;
            e.printStackTrace();
        }

        return fragment;
    }

    /**
     * Remove a specific fragment from cache
     *
     * @param targetFragment The fragment class
     */
    public void removeFragment(Class<?> targetFragment) {
        String tFragmentSimpleName = targetFragment.getSimpleName();
        HashMap<String, BaseFragment> tFragments = this.mFragments;

        if (tFragments.containsKey(tFragmentSimpleName)) {
            tFragments.remove(tFragmentSimpleName);
            logVerbose(String.format("%s has been removed", tFragmentSimpleName));
        }
    }

    public BaseFragment findFragment(String key) {
        return this.mFragments.get(key);
    }

    /**
     * HashMap keeps no insertion order, so this returns the last key in hash order, not
     * necessarily the fragment cached most recently. It returns null when the cache is empty.
     */
    public BaseFragment getLastFragment() {
        HashMap<String, BaseFragment> fragments = this.mFragments;
        Set<String> set = fragments.keySet();
        String[] names = new String[set.size()];
        set.toArray(names);

        if (names.length == 0) {
            return null;
        }

        String name = names[names.length - 1];

        if (fragments.containsKey(name)) {
            return fragments.get(name);
        }

        return null;
    }

    public String getFragmentName(Fragment fragment) {
        return fragment.getClass().getSimpleName();
    }

    /**
     * Clear the cache
     */
    public void clear() {
        if (this.mFragments == null) {
            return;
        }
        this.mFragments.clear();
    }

    /**
     * Print some information out
     *
     * @param msg Message
     */
    private void logVerbose(String msg) {
        Log.v(this.getClass().getCanonicalName(), msg);
    }
}
