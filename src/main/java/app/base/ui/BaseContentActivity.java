/*
 * Fills the toolbar shell's content frame with the subclass layout in onCreate. The parent's
 * onCreate first sets the shell and finds contentFrame, then the hook, inflation, view setup and
 * data loading run in that order.
 */
package app.base.ui;

import android.os.Bundle;
import android.view.LayoutInflater;

public abstract class BaseContentActivity extends BaseToolbarActivity {

    public final void inflateContent() {
        LayoutInflater layoutInflater = getLayoutInflater();
        layoutInflater.inflate(getLayoutResId(), contentFrame);
    }

    public abstract int getLayoutResId();

    public abstract void initContentViews();

    public abstract void initData();

    public void beforeContentInflate() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beforeContentInflate();
        inflateContent();
        initContentViews();
        initData();
    }

}
