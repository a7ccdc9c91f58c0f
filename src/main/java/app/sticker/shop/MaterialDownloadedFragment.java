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
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.helper.FragmentFinder;
import app.sticker.util.AnalyticsTracker;
import app.sticker.util.AppSession;
import app.sticker.util.ViewUtils;

import luxury.art.effect.snapchat.R;

public class MaterialDownloadedFragment extends Fragment {

    public FragmentActivity activity;
    public RecyclerView recyclerView;
    public AnalyticsTracker adapter;
    public LinearLayout noneDataLayout;
    public RelativeLayout adsLayout;

    public final void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rcvTopicMaterial);
        // This releases the shared session helper as soon as the list view is found.
        AppSession.sessionHelper.release();
        throw null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_material_downloaded, container, false);

        adapter = new AnalyticsTracker(activity);
        noneDataLayout = (LinearLayout) root.findViewById(R.id.viewNoneData);
        // The empty-state view fills the full screen width and the screen height minus 230dp, so
        // it covers the area under the header.
        noneDataLayout.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
        noneDataLayout.getLayoutParams().height = (int) (getResources().getDisplayMetrics().heightPixels -
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230, getResources().getDisplayMetrics()));
        noneDataLayout.requestLayout();

        ViewUtils.adjustLayout(activity);

        adsLayout = (RelativeLayout) root.findViewById(R.id.llMyAds);

        root.findViewById(R.id.btn_back).setOnClickListener(v -> {
            // The back button removes whichever MaterialDownloadedFragment FragmentFinder locates
            // in the activity, and does nothing if none is found.
            MaterialDownloadedFragment fragment = FragmentFinder.find(activity);
            if (fragment != null) {
                ViewUtils.adjustLayout(activity);
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
            }
        });

        bindViews(root);
        throw null;
    }
}
