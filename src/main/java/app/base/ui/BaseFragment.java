/*
 * Inflates a subclass layout and splits setup across fragment callbacks: initData runs in onCreate
 * before any view exists, then findViews and setupListeners run once the view has been created.
 */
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        findViews(view);
        setupListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is stored before initData runs, so subclasses can use context there
        // but not views.
        context = getActivity();
        initData();
    }

    public abstract void setupListeners();

    public abstract int getLayoutResId();

    public abstract void initData();

    public abstract void findViews(View rootView);
}
