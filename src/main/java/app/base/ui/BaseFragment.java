package app.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    public Context context;

    @Override
    public View t0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void O0(View view, Bundle savedInstanceState) {
        findViews(view);
        setupListeners();
    }

    @Override
    public void p0(Bundle savedInstanceState) {
        super.p0(savedInstanceState);
        context = n();
        initData();
    }

    public abstract void setupListeners();

    public abstract int getLayoutResId();

    public abstract void initData();

    public abstract void findViews(View rootView);
}
