/*
 * Fixes the order in which every screen's setup runs, and exposes the activity as activityContext
 * from the start of onCreate.
 */
package app.editor.common.base;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.editor.common.base.type.AdType;

/**
 * Base of the app's screens: shows the screen's layout, then lets it bind its views. The hooks run
 * before the layout is set (onPrepare), after initViews (onAfterInit) and when the screen is
 * destroyed (onCleanup).
 */
public abstract class AppActivity extends FragmentActivity {
    public Context activityContext;

    public abstract int getLayoutId();

    public abstract AdType getAdType();

    public abstract void initViews();

    public void onPrepare() {
    }

    public void onAfterInit() {
    }

    public void onCleanup() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        onPrepare();
        // onPrepare runs before the layout is set, for setup that must come first; initViews runs
        // after, so its views can be found.
        setContentView(getLayoutId());
        initViews();
        onAfterInit();
    }

    @Override
    protected void onDestroy() {
        // onCleanup runs before the framework's own destroy work.
        onCleanup();
        super.onDestroy();
    }
}
