/*
 * Shows the premium purchase layout as a plain fragment. newInstance stores a light-background
 * flag under the "lightBg" argument, and onCreateView captures the host activity. closeDialog uses
 * that activity, so it can only run after the view is created; it notifies the optional listener
 * and then removes the fragment.
 */
package app.effect.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import art.luxury.mainHome.AppController;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import luxury.art.effect.snapchat.R;

public class PremiumDialogFragment extends Fragment {

    public static interface DismissListener {
        void onDismiss();
    }

    public static PremiumDialogFragment newInstance(boolean lightBackground) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("lightBg", lightBackground);
        PremiumDialogFragment fragment = new PremiumDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public FragmentActivity host;

    /**
     * The listener is told first, then the fragment removes itself through the host's fragment
     * manager; the method always returns true.
     */
    public boolean closeDialog() {
        if (this.listener != null) {
            this.listener.onDismiss();
        }
        FragmentTransaction transaction = this.host.getSupportFragmentManager().beginTransaction();
        transaction.remove(this);
        // commitAllowingStateLoss lets removal go through even after the host has saved its state.
        transaction.commitAllowingStateLoss();
        return true;
    }

    public PremiumDialogFragment.DismissListener listener;

    public void setListener(PremiumDialogFragment.DismissListener dismissListener) {
        this.listener = dismissListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_buy_premium_dialog, container, false);
        this.host = this.getActivity();
        AppController controller = (AppController) this.host.getApplication();
        return rootView;
    }
}
