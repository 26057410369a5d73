/*
 * Gives subclasses one place to name a layout and fill it. onCreateView inflates it and calls the
 * three hooks in a fixed order before the view is returned.
 */
package app.cut.eraser.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Inflates getLayoutId() and then runs initViews, initListener and initData in that order. The
 * hooks do nothing unless overridden; without a layout (0) no view is made.
 */
public class BaseListFragment extends Fragment {
    public Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set when the fragment attaches, so the hooks can already use it.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A subclass that keeps the default 0 gets no view, and its hooks never run.
        if (getLayoutId() == 0)
            return null;
        View view = inflater.inflate(getLayoutId(), container, false);
        // The views are found first, so the listeners and data that follow can use them.
        initViews(view);
        initListener();
        initData();
        return view;
    }

    public int getLayoutId() {
        return 0;
    }

    public void initViews(View view) {
    }

    public void initListener() {
    }

    public void initData() {
    }
}
