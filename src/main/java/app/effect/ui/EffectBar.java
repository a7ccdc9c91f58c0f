package app.effect.ui;

/**
 * Listeners of the effect panel's tab bar.
 */
public class EffectBar {

    public interface OnIndexSelectedListener {
        void onIndexSelected(int index);
    }

    public interface ModelListener {
    }
}
