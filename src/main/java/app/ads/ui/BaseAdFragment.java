/*
 * Abstract fragment base that makes subclasses accept a corner radius and a setFromActivity
 * switch.
 */
package app.ads.ui;

import androidx.fragment.app.Fragment;

abstract public class BaseAdFragment extends Fragment {
    public BaseAdFragment() {
    }


    abstract public void setRadius(int cornerRadius);

    abstract public void setFromActivity();
}
