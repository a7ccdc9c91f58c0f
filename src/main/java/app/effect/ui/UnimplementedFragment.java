package app.effect.ui;

import android.view.View;

import app.base.ui.BaseFragment;

public class UnimplementedFragment extends BaseFragment {

    public void fail() {
        // Throwing null raises a NullPointerException, so any call to this always fails.
        throw null;
    }

    // Nothing in the tree shows this fragment, so it has no layout and no views.
    @Override
    public void setupListeners() {
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void initData() {
    }

    @Override
    public void findViews(View rootView) {
    }
}
