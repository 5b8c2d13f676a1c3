package com.norsavel.firstmyle_lib.create_post.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * A fragment that tells its host activity, through BackHandlerInterface, that it is the fragment
 * currently shown, so the host knows which fragment a back press concerns.
 */
public abstract class BackHandledFragment extends Fragment {
    protected BackHandlerInterface backHandlerInterface;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            backHandlerInterface = (BackHandlerInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement BackHandlerInterface");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        backHandlerInterface.setSelectedFragment(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        backHandlerInterface = null;
    }

    public interface BackHandlerInterface {
        void setSelectedFragment(BackHandledFragment selectedFragment);
    }
}
