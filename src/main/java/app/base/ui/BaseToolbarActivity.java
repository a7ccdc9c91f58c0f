/*
 * Builds an activity shell chosen by the subclass's layout mode, with an optional toolbar, a
 * content frame and a progress bar, and relays connectivity broadcasts to an overridable hook.
 * onCreate registers the receiver, calls initViews, sets the shell layout, then finds the content
 * frame and progress bar. Because initViews runs before the shell is set, it cannot reach those
 * views. The receiver is unregistered in onDestroy.
 */
package app.base.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import app.core.utils.NetworkUtils;

import art.luxury.widgets.textview.TextViewMainFont;

import luxury.art.effect.snapchat.R;

public abstract class BaseToolbarActivity extends androidx.appcompat.app.AppCompatActivity {

    public Toolbar toolbar;
    public TextViewMainFont titleView;
    public Context context;
    public FrameLayout contentFrame;
    public ProgressBar progressBar;

    /**
     * On each connectivity broadcast, onNetworkChanged gets one of two string resource ids, chosen
     * by whether NetworkUtils reports a network.
     */
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtils.isNetworkAvailable()) {
                onNetworkChanged(R.string.msg_network_connected);
            } else {
                onNetworkChanged(R.string.msg_network_notify);
            }
        }
    };

    public void enableBackButton() {
        // getSupportActionBar only has a value after initToolbar has called setSupportActionBar,
        // so this must follow it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        titleView = toolbar.findViewById(R.id.tb_tv_title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        toolbar.setSubtitleTextColor(getResources().getColor(R.color.color_text_toolbar));
        // From here on the toolbar is the action bar, so the title clear below and
        // enableBackButton go through it.
        setSupportActionBar(toolbar);
        // Hide title
        getSupportActionBar().setTitle("");
    }

    public final void findContentViews() {
        // Runs after applyLayoutMode for every mode, so each shell layout it can set needs these
        // ids; inflateContent in subclasses inflates into contentFrame.
        contentFrame = findViewById(R.id.content_main);
        progressBar = findViewById(R.id.progress);
    }

    public void registerNetworkReceiver() {
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void onNetworkChanged(int messageResId) {

    }

    public abstract void initViews();

    /**
     * applyLayoutMode calls this up to four times, so it should return the same value on every
     * call.
     */
    public abstract LayoutMode getLayoutMode();

    public void setToolbarTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Each mode picks the shell layout and whether the toolbar exists; only NAVI gets a back
     * button. NONE inflates no toolbar, so toolbar and titleView stay null and setToolbarTitle must not
     * be called.
     */
    public final void applyLayoutMode() {
        if (getLayoutMode() == LayoutMode.MENU_LEFT) {
            setContentView(R.layout._base_drawer);
            initToolbar();
        } else if (getLayoutMode() == LayoutMode.NAVI) {
            setContentView(R.layout._base_nav);
            initToolbar();
            enableBackButton();
        } else if (getLayoutMode() == LayoutMode.NORMAL) {
            setContentView(R.layout._base_nav);
            initToolbar();
        } else if (getLayoutMode() == LayoutMode.NONE) {
            setContentView(R.layout._base_content);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        registerNetworkReceiver();
        initViews();
        // The shell must be set before findContentViews, which looks its views up by id.
        applyLayoutMode();
        findContentViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregisterReceiver throws for a receiver that
        // is not registered.
        unregisterReceiver(networkReceiver);
    }

    public enum LayoutMode {
        NAVI, NORMAL, MENU_LEFT, NONE
    }

}
