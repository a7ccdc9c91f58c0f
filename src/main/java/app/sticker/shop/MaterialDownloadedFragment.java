/*
 * Shows the sticker packs marked as downloaded in a three-column grid, with a placeholder when
 * there are none. A back button removes the material fragment that FragmentFinder returns.
 * onCreate stores the host activity. onCreateView then uses that activity to inflate, size the
 * placeholder and wire the back button. It calls bindViews last, because bindViews needs both the
 * activity and the placeholder to be set.
 */
package app.sticker.shop;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.helper.FragmentFinder;
import photo.editor.util.AnalyticsTracker;
import app.effect.sticker.model.FrameItem;
import app.sticker.util.AppSession;
import app.effect.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import luxury.art.effect.snapchat.R;

public class MaterialDownloadedFragment extends Fragment {

    public FragmentActivity activity;
    public RecyclerView recyclerView;
    public AnalyticsTracker loader;
    public LinearLayout noneDataLayout;
    public RelativeLayout adsLayout;

    public final void bindViews(View view) {
        recyclerView = view.findViewById(R.id.rcvTopicMaterial);
        // The pack list is read anew, so packs downloaded meanwhile are listed.
        AppSession.source.release();
        // Only packs whose isDownloaded is true are kept, so an empty result means nothing has
        // been downloaded yet.
        List<FrameItem> items = new ArrayList<>();
        for (FrameItem item : AppSession.source.fetchStickers()) {
            if (item.isDownloaded()) items.add(item);
        }
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.setAdapter(new ThumbGridAdapter(items, activity, R.layout.item_thumb_preview));
        // The placeholder is shown only when the filtered list is empty, and hidden otherwise.
        noneDataLayout.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity is kept in a field because onCreateView, bindViews and the back-button
        // listener all use it.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_material_downloaded, container, false);

        loader = new AnalyticsTracker(activity);
        noneDataLayout = root.findViewById(R.id.viewNoneData);
        noneDataLayout.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
        // The placeholder height is the screen height minus 230dp. For example, a 1920 px screen
        // at density 3 gives 1920 - 690 = 1230 px.
        noneDataLayout.getLayoutParams().height = (int) (getResources().getDisplayMetrics().heightPixels -
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230, getResources().getDisplayMetrics()));
        noneDataLayout.requestLayout();

        ViewUtils.adjustLayout(activity);

        adsLayout = root.findViewById(R.id.llMyAds);

        root.findViewById(R.id.btn_back).setOnClickListener(v -> {
            // If no material fragment is found, the click does nothing.
            MaterialDownloadedFragment fragment = FragmentFinder.findMaterialFragment(activity);
            if (fragment != null) {
                ViewUtils.adjustLayout(activity);
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
            }
        });

        // This call must come after noneDataLayout is assigned above, because bindViews sets its
        // visibility.
        bindViews(root);
        return root;
    }
}
