package editor;

import androidx.fragment.app.Fragment;

/**
 * A tool fragment that takes the screen's back press while it is visible.
 */
public abstract class EditorFragment extends Fragment {

    public abstract void onBackPressed();
}
