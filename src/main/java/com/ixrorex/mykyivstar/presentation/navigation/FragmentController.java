package com.ixrorex.mykyivstar.presentation.navigation;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;

/**
 * ViewController responsible for UI Fragments.
 */
@SuppressWarnings({"PMD.TooManyMethods", "PMD.ExcessiveClassLength"})
public class FragmentController {

    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(FragmentController.class);

    /**
     * Replaces the current page with the new page.
     *
     * @param newPage        The new page.
     * @param addToBackStack TRUE to add the transaction to the back stack, FALSE otherwise.
     * @param <T>            The type of the object.
     */
    public <T extends BaseFragment> void replacePage(@NonNull final AppCompatActivity context,
                                                     @NonNull final T newPage,
                                                     int containerId,
                                                     final boolean addToBackStack) {
        LOGGER.d("replacePage(newPage=%s, fragmentTag=%s, addToBackStack=%b)", newPage.toString(),
                newPage.getFragmentTag(), addToBackStack);

        // Get the current page, if return nulls nothing happens.
        BaseFragment currentPage = getCurrentPage(context, containerId);

        // Tags are compared ignoring case. When they match, no transaction runs and no back-stack
        // entry is made, even with addToBackStack set. An empty container (null current page)
        // always leads to a replacement.
        if (currentPage != null && currentPage.getFragmentTag().equalsIgnoreCase(newPage.getFragmentTag())) {
            LOGGER.d("Skipping page replacement... newPage the same as currentPage. Refreshing page.");
            // The page is already there, so refresh it.
            currentPage.onRefresh(false);
        } else {
            LOGGER.d("Realizing page replacement... newPage different from currentPage");

            // Get a new or existing fragment transaction.
            FragmentTransaction fragmentTransaction = context.getSupportFragmentManager().beginTransaction();

            // Index this transaction in the back stack.
            if (addToBackStack) {
                LOGGER.d("adding fragment %s to backstack, fragmentTag=%s", newPage.toString(), newPage.getFragmentTag());
                // The entry is named with the page tag. Popping it restores whatever this
                // replacement removed. It must be recorded before commit() for the transaction to
                // be undoable.
                fragmentTransaction.addToBackStack(newPage.getFragmentTag());
            }

            // Replace whatever is in the fragment_container view with this fragment.
            fragmentTransaction.replace(containerId, newPage, newPage.getFragmentTag()).commit();
        }
    }

    /**
     * Adds the new page to the current page on top of it, the current page is not removed.
     *
     * @param newPage        The new page.
     * @param addToBackStack TRUE to add the transaction to the back stack, FALSE otherwise.
     * @param <T>            The type of the object.
     */
    public <T extends BaseFragment> void addPage(@NonNull final AppCompatActivity context,
                                                 @NonNull final T newPage,
                                                 int containerId,
                                                 final boolean addToBackStack,
                                                 final boolean hideCurrentPage) {
        LOGGER.d("addPage(newPage=%s, addToBackStack=%b, fragmentTag=%s)", newPage.toString(), addToBackStack, newPage.getFragmentTag());

        // The lookup is by tag across the whole fragment manager, not just this container. Any
        // fragment already holding this tag, even a hidden one, stops the add. Unlike replacePage,
        // nothing is refreshed in that case and no back-stack entry is made.
        BaseFragment newBaseFragment = (BaseFragment) getFragmentByTag(context, newPage.getFragmentTag());

        if (newBaseFragment != null) {
            LOGGER.d("Skipping page adding... newPage the same as currentPage");
        } else {
            LOGGER.d("Realizing page adding... newPage different from currentPage");

            // Get a new or existing fragment transaction.
            FragmentTransaction fragmentTransaction = context.getSupportFragmentManager().beginTransaction();

            // Index this transaction in the back-stack.
            if (addToBackStack) {
                LOGGER.d("adding fragment %s to back-stack, fragmentTag=%s", newPage.toString(), newPage.getFragmentTag());
                fragmentTransaction.addToBackStack(newPage.getFragmentTag());
            }

            // Check whether the current page must be hidden, hide it.
            BaseFragment currentPage = getCurrentPage(context, containerId);
            // The current page stays added, only hidden, so it keeps its state. Because hide and
            // add share one transaction, popping this entry reverses both.
            if (currentPage != null && hideCurrentPage) {
                fragmentTransaction.hide(currentPage);
            }

            // Add this fragment to the fragment_container view.
            fragmentTransaction.add(containerId, newPage, newPage.getFragmentTag()).commit();
        }
    }

    /**
     * Gets the current page.
     *
     * @param <T>        The fragment type.
     * @param context    The activity.
     * @param fragmentId The fragment id.
     * @return The current page.
     */
    public <T extends BaseFragment> T getCurrentPage(@NonNull AppCompatActivity context, int fragmentId) {
        BaseFragment fragment;

        // Get the support fragment manager.
        FragmentManager fragmentManager = context.getSupportFragmentManager();

        // A missing fragment manager is treated the same as an empty container, so callers get
        // null.
        if (fragmentManager == null) {
            LOGGER.w("supportFragmentManager is null");
            fragment = null;
        } else {
            // The cast throws ClassCastException if the container holds a fragment that is not a
            // BaseFragment.
            fragment = (BaseFragment) fragmentManager.findFragmentById(fragmentId);

            if (fragment != null) {
                LOGGER.d("getCurrentPage() fragment=%s", fragment.toString());
            }
        }

        // This cast is unchecked. A mismatch with T surfaces only where the caller assigns the
        // result.
        return (T) fragment;
    }

    /**
     * Gets the current page.
     *
     * @param context The activity.
     * @return The current page.
     */
    public <T extends BaseFragment> T getCurrentPage(@NonNull AppCompatActivity context) {
        // content_frame is the default container for all single-argument page lookups.
        return getCurrentPage(context, R.id.content_frame);
    }

    /**
     * Removes a fragment from the activity using the specified fragment class name.
     *
     * @param context       The activity.
     * @param fragmentClass The fragment class.
     */
    public void removeFragment(@NonNull final AppCompatActivity context,
                               @NonNull final Class<?> fragmentClass) {
        // This finds the fragment only if it was added with its simple class name as its tag.
        removeFragment(context, fragmentClass.getSimpleName());
    }

    /**
     * Removes a fragment from the activity using the specified tag.
     *
     * @param context     The activity.
     * @param fragmentTag The fragment tag.
     */
    public void removeFragment(@NonNull final AppCompatActivity context,
                               @NonNull final String fragmentTag) {

        // Get the fragment manger.
        FragmentManager fragmentManger = context.getSupportFragmentManager();

        // Find the fragment by fragmentTag.
        Fragment fragment = fragmentManger.findFragmentByTag(fragmentTag);

        // If the fragment was found then remove it.
        if (fragment != null) {
            LOGGER.d("removeFragment(fragment=%s)", fragment.toString());
            // Allowing state loss lets the removal go through after the activity saved its state.
            // If that happens, the removal can be missing when state is restored.
            fragmentManger.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Removes the specified fragment.
     *
     * @param context  The activity.
     * @param fragment The fragment we want to remove.
     */
    public void removeFragment(@NonNull final AppCompatActivity context,
                               @NonNull final Fragment fragment) {

        // Get the fragment manger.
        FragmentManager fragmentManger = context.getSupportFragmentManager();

        // If the fragment was found then remove it.
        if (fragment != null) {
            LOGGER.d("removeFragment(fragment=%s)", fragment.toString());
            fragmentManger.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Removes all the items from the back stack.
     *
     * @param context The activity.
     */
    public void popAllFromBackStack(@NonNull final AppCompatActivity context) {
        // The entry count is read once before popping. Each pop runs immediately, so the count
        // matches the pops made.
        LOGGER.d("popAllFromBackStack()");

        // Get the fragment manger.
        FragmentManager fragmentManger = context.getSupportFragmentManager();

        // Remove all the fragments that are on the back-stack.
        for (int i = fragmentManger.getBackStackEntryCount(); i > 0; i--) {
            // Pop synchronously so each entry is gone before the next iteration.
            fragmentManger.popBackStackImmediate();
        }
    }

    /**
     * Removes all the fragments (including the current one).
     *
     * @param context             The activity.
     * @param onFragmentsRemoved  A callback to be executed once finished.
     */
    public void removeAllFragments(@NonNull final AppCompatActivity context,
                                   final Runnable onFragmentsRemoved) {
        // The back stack is emptied first, then whatever is left in content_frame is removed. This
        // uses the default container only, not any other container id.
        LOGGER.d("removeAllFragments()");

        // Get the fragment manger.
        FragmentManager fragmentManger = context.getSupportFragmentManager();

        // Remove all the fragments that are on the back-stack.
        for (int i = fragmentManger.getBackStackEntryCount(); i > 0; i--) {
            // Pop synchronously so each entry is gone before the next iteration.
            fragmentManger.popBackStackImmediate();
        }

        // Remove the current page.
        BaseFragment currentFragment = getCurrentPage(context);

        // Check if the current fragment is set.
        if (currentFragment != null) {
            // Now remove the current page.
            removeFragment(context, currentFragment);
        }

        // Notify the listener.
        if (onFragmentsRemoved != null) {
            // This runs synchronously after the steps above. The current page's removal was
            // committed, not executed immediately, so it may still be pending at this point.
            onFragmentsRemoved.run();
        }
    }

    /**
     * Gets the fragment with the specified tag.
     *
     * @param context     The activity.
     * @param fragmentTag The fragment tag.
     * @return The fragment with the specified tag or null if it was not found.
     */
    public Fragment getFragmentByTag(@NonNull AppCompatActivity context,
                                     @NonNull String fragmentTag) {
        Fragment fragment;

        LOGGER.d("getFragmentByTag(%s)", fragmentTag);

        // Get the fragment manger.
        FragmentManager fragmentManger = context.getSupportFragmentManager();

        // Find the fragment by fragmentTag.
        fragment = fragmentManger.findFragmentByTag(fragmentTag);

        if (fragment == null) {
            LOGGER.d("Fragment with tag %s not found.", fragmentTag);
        }

        return fragment;
    }

    /**
     * Gets the fragment with the specified id.
     *
     * @param context    The activity.
     * @param fragmentId The fragment id.
     * @return The fragment with the specified id or null if it was not found.
     */
    public Fragment getFragmentById(@NonNull AppCompatActivity context,
                                    int fragmentId) {
        Fragment fragment;

        LOGGER.d("getFragmentById(%s)", fragmentId);

        // Get the fragment manger.
        FragmentManager fragmentManger = context.getSupportFragmentManager();

        // Find the fragment by fragmentId.
        fragment = fragmentManger.findFragmentById(fragmentId);

        if (fragment == null) {
            LOGGER.w("Fragment with id %d not found.", fragmentId);
        }

        return fragment;
    }

    /**
     * Removes a single entry from the stack of backstack fragments.
     *
     * @param context The activity.
     */
    public void popUpBackStack(@NonNull final AppCompatActivity context) {
        LOGGER.d("popUpBackStack(context=%s, onBackStackChangedListener=%s)", context.getClass().getSimpleName(), null);

        // With a null listener, no listener is registered and only the pop happens.
        popUpBackStack(context, null);
    }

    /**
     * Removes a single entry from the stack of backstack fragments.
     *
     * @param context                   The activity.
     * @param onBackStackChangedListener The on back stack changed listener.
     */
    public void popUpBackStack(@NonNull final AppCompatActivity context,
                               FragmentManager.OnBackStackChangedListener onBackStackChangedListener) {
        LOGGER.d("popUpBackStack()");

        // Get the fragment manger.
        FragmentManager fragmentManger = context.getSupportFragmentManager();

        // Check if there is a listener.
        if (onBackStackChangedListener != null) {
            // The listener is not removed here. It keeps receiving later back-stack changes, and
            // each call with the same listener registers it again.
            fragmentManger.addOnBackStackChangedListener(onBackStackChangedListener);
        }

        // Pop the top fragment on the stack.
        fragmentManger.popBackStackImmediate();
    }

    /**
     * Removes a a predetermined number of fragments on the stack of backstack fragments.
     *
     * @param context The activity.
     * @param number  The number of fragments to remove.
     */
    public void popUpBackStackCount(@NonNull final AppCompatActivity context,
                                    int number) {
        LOGGER.d("popUpBackStackCount(%d)", number);

        // Get the fragment manger.
        FragmentManager fragmentManger = context.getSupportFragmentManager();

        // This pops at most the smaller of number and the stack size. For example, number 5 with 2
        // entries pops 2 and the remaining passes skip. A number of zero or less pops nothing.
        for (int i = 0; i < number; i++) {
            if (getStackCount(context) > 0) {
                fragmentManger.popBackStackImmediate();
            }
        }
    }

    /**
     * Indicates if a fragment is currently added to the fragment manager.
     *
     * @param context    The activity.
     * @param fragmentTag The tag of the fragment we want to search.
     * @return TRUE if the fragment is added, FALSE otherwise.
     */
    public boolean isFragmentAdded(@NonNull final AppCompatActivity context,
                                   @NonNull final String fragmentTag) {

        // Get the fragment manger.
        FragmentManager fragmentManger = context.getSupportFragmentManager();
        // This matches any fragment with this tag, including hidden ones and those in other
        // containers.
        boolean result = fragmentManger.findFragmentByTag(fragmentTag) != null;
        LOGGER.d("isFragmentAdded(fragmentTag=%s) result=%s", fragmentTag, result);
        return result;
    }

    /**
     * Indicates if a fragment is currently added to the fragment manager.
     *
     * @param context    The activity.
     * @param fragmentId The id of the fragment we want to search.
     * @return TRUE if the fragment is added, FALSE otherwise.
     */
    public boolean isFragmentAdded(@NonNull final AppCompatActivity context,
                                   int fragmentId) {
        // Get the fragment manger.
        FragmentManager fragmentManager = context.getSupportFragmentManager();
        // For a container id, this reports whether any fragment currently occupies that container.
        boolean added = fragmentManager.findFragmentById(fragmentId) != null;
        LOGGER.d("isFragmentAdded(fragmentId=%d) result=%b", fragmentId, added);
        return added;
    }


    /**
     * Indicates if a fragment is currently added to the fragment manager.
     *
     * @param context       The activity.
     * @param fragmentClass The class of the fragment we want to search.
     * @return TRUE if the fragment is added, FALSE otherwise.
     */
    public boolean isFragmentAdded(@NonNull final AppCompatActivity context,
                                   @NonNull final Class<?> fragmentClass) {
        // Return the added status of the fragment.
        return isFragmentAdded(context, fragmentClass.getSimpleName());
    }

    /**
     * Gets the fragment stack count.
     *
     * @param context The activity.
     * @return The fragment stack count.
     */
    public int getStackCount(@NonNull final AppCompatActivity context) {

        // Get the fragment manger.
        FragmentManager fragmentManager = context.getSupportFragmentManager();

        return fragmentManager.getBackStackEntryCount();
    }

    /**
     * Pops the back stack until the current page has the target tag or only one entry is left.
     *
     * @param context             The activity.
     * @param targetFragmentTag   The target fragment tag.
     * @param navigationListener  The navigation listener used to synchronously reply when the jump
     *                            back has been done - or cannot be done.
     */
    public void popToTarget(@NonNull final AppCompatActivity context,
                            String targetFragmentTag,
                            NavigationListener navigationListener) {
        // The loop pops until the current page's tag equals targetFragmentTag (case-sensitive) or
        // one entry is left. For example, with 4 entries and no match it pops 3 times. It reads
        // the tag of the page in content_frame on every pass, so that page must be present while
        // more than one entry remains.
        LOGGER.v("popToTarget(context=%s, targetFragmentTag=%s, navigationListener=%s)", context.getClass().getSimpleName(), targetFragmentTag, navigationListener);

        // Get a reference to the fragment manager.
        FragmentManager fragmentManger = context.getSupportFragmentManager();

        // Get the current page.
        BaseFragment currentFragment = getCurrentPage(context);

        // Make sure that there are things on the back stack for us to get rid of (we don't attempt
        // to remove the first item on the back stack because that is the initial page.
        // Stop looping as soon as the current page has the same tag as the target item.
        while ((fragmentManger.getBackStackEntryCount() > 1) &&
                (!currentFragment.getFragmentTag().equals(targetFragmentTag))) {
            // Remove the current fragment from the back stack.
            popUpBackStack(context);

            // Update our reference to the current page.
            currentFragment = getCurrentPage(context);
        }

        // The outcome is judged by the current page's simple class name, not its tag. The loop's
        // tag check and this report agree only when the page's tag equals its simple class name.
        if (navigationListener != null) {
            // Report whether the target page was reached.
            if (!currentFragment.getClass().getSimpleName().equals(targetFragmentTag)) {
                navigationListener.onFragmentNotFound();
            } else {
                navigationListener.onNavigationFinished();
            }
        }
    }
}
