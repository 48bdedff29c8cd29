package com.lanrato.h5gamessdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;

/**
 * Base of the login screens. The layout is named in the arguments (set by SDKFragmentManager);
 * it is inflated in onCreateView, then init() and initView() run.
 */
public class BaseFragment extends Fragment {

    /** Argument: name of the layout to inflate. */
    public static final String KEY_LAYOUT_NAME = "layout_name";
    /** Argument: whether the back arrow shows. */
    public static final String KEY_SHOW_BACK = "show_back";

    protected View mContentView;

    /**
     * Passed to registerSoftInputDoneEvent.
     */
    public static interface SoftInputDoneEvent {
        void doneEvent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be set before the fragment is added. SDKFragmentManager always sets them.
        String layoutName = getArguments().getString(KEY_LAYOUT_NAME);
        Logger.i("BaseFragment", "onCreateView layout:" + layoutName);
        // Not attached here; the fragment manager adds the returned view.
        mContentView = inflater.inflate(ResourceMan.getLayoutId(getActivity(), layoutName), container, false);
        // mContentView is set before both hooks, so they can look up views. init runs first.
        init();
        initView();
        return mContentView;
    }

    public void init() {
    }

    public void initView() {
    }

    /**
     * Runs the event when the keyboard's done/go/next key or enter is pressed in the field.
     */
    protected void registerSoftInputDoneEvent(EditText et, final SoftInputDoneEvent event) {
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // For IME actions keyEvent is null. Enter fires only on ACTION_DOWN, so one press
                // runs the event once.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    event.doneEvent();
                    return true;
                }
                // False leaves other actions to the default handling.
                return false;
            }
        });
    }
}
