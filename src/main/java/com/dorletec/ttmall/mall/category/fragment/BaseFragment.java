package com.dorletec.ttmall.mall.category.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A page of the filter drawer: it hands over to another page in the same container, and goes back
 * to the previous one.
 */
public class BaseFragment extends Fragment {

    /** Shows the fragment in the container with the arguments; kept on the back stack if asked. */
    protected void replaceFragment(Fragment fragment, int containerId, Bundle arguments, boolean addToBackStack) {
        fragment.setArguments(arguments);
        android.support.v4.app.FragmentTransaction transaction =
                getFragmentManager().beginTransaction().replace(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /** The same as {@link #replaceFragment}. */
    protected void showFragment(Fragment fragment, int containerId, Bundle arguments, boolean addToBackStack) {
        replaceFragment(fragment, containerId, arguments, addToBackStack);
    }

    /** Back to the previous page of the container. */
    protected void goBack() {
        getFragmentManager().popBackStack();
    }
}
