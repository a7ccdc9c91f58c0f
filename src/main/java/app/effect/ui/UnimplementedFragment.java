package app.effect.ui;

import app.base.ui.BaseFragment;

public class UnimplementedFragment extends BaseFragment {

    public void fail() {
        // Throwing null raises a NullPointerException, so any call to this always fails.
        throw null;
    }
}
