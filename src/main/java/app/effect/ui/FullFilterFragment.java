/*
 * Shows an image and hosts a child EffectFragment that turns the source bitmap into filtered
 * previews, which are displayed here and kept as the current result. The source bitmap should be
 * set before the view is created, because the posted ensureEffectFragment call copies sourceBitmap
 * into a newly created effect fragment. The effect fragment's callbacks write shared state
 * (filteredBitmap, selectedIndex, the title text), which myClickHandler reads when the user
 * applies or cancels. A FilterListener must be set before any click or closeFilter call, since
 * both call it without a null check.
 */
package app.effect.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import app.base.helper.FilterLibrary;
import app.effect.model.FilterItem;

import com.squareup.picasso.Picasso;

import java.io.File;

import luxury.art.effect.snapchat.R;

public class FullFilterFragment extends Fragment {

    /**
     * Called without a null check by myClickHandler and closeFilter, so setListener must run
     * before either.
     */
    public FilterListener listener;
    /**
     * With the empty default, onActivityCreated skips Picasso and shows sourceBitmap instead.
     */
    public String imagePath="";

    public View headerView;
    public Context context;

    public Activity activity;

    public ImageView imageView;

    public Bitmap sourceBitmap;
    /**
     * Last bitmap delivered by either effect callback; while still null, pressing apply is handled
     * as a cancel.
     */
    public Bitmap filteredBitmap;
    public boolean filterSelected;
     public EffectFragment effectFragment;
    /**
     * Updated by the effect fragment's position listener; -1 until the first position is reported.
     */
    public int selectedIndex=-1;
    /**
     * Snapshot of selectedIndex taken on apply and sent back through restoreIndex on cancel, so
     * cancel returns to the last applied index.
     */
    public int savedIndex=-1;





    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Picasso decodes the file asynchronously into imageView, so the image may appear after
        // this method returns.
        if (imagePath != null && !imagePath.isEmpty()) {
            Picasso.with(context)
                    .load(new File(imagePath))
                    .into(imageView);
        } else {
            // Without a path the source bitmap is shown, set on the UI thread
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageBitmap(sourceBitmap);
                }
            });
        }
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }


    /**
     * Attaches the effect fragment (creating it if needed) and wires its callbacks.
     *
     * @param debug Passed on to the effect fragment's debug mode
     */
    public void ensureEffectFragment(boolean debug) {
        if (effectFragment == null) {
            // Looking up the tag first reuses a child the manager already holds, instead of adding
            // a second one under "MY_FRAGMENT".
            effectFragment = (EffectFragment) getChildFragmentManager().findFragmentByTag("MY_FRAGMENT");
            if (effectFragment == null) {
                effectFragment = EffectFragment.newInstance();
                effectFragment.setSourceBitmap(sourceBitmap);
                effectFragment.setShowNavigation(false);
                effectFragment.setDebugMode(debug);


                effectFragment.setArguments(getArguments());

                effectFragment.setPageListener(new OnIndexSelectedListener() {

                    @Override
                    public void onIndexSelected(int index) {
                        filterSelected = true;
                        // titleText is assigned in onCreateView before this posted setup runs, so
                        // it is set when pages change.
                        titleText.setText(effectFragment.getTabTitle(index));

                    }
                });

                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add(R.id.fragment_container, effectFragment, "MY_FRAGMENT");
                transaction.commit();
            } else {
                effectFragment.setDebugMode(debug);
            }

            // Runs for both a new and a found child, making a hidden child visible again;
            // closeFilter only acts while it is visible.
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.show(effectFragment);
            transaction.commit();

            // Callbacks are set on both paths, so a child found by tag also reports bitmaps and
            // positions to this fragment.
            effectFragment.setEffectCallback(new EffectFragment.EffectCallback() {
                @Override
                public void onImageReady(Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                    filteredBitmap=bitmap;
                }

                @Override
                public void onImagePreview(Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                    filteredBitmap=bitmap;
                }
            });

            effectFragment.setPositionListener(index -> {
                selectedIndex = index;

            });

            effectFragment.setReadyListener(new BitmapReadyListener()  {

            });
        }
    }


    public void setSourceBitmap(Bitmap bmp) {
        sourceBitmap= bmp;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_full_filter, container, false);
        imageView = view.findViewById(R.id.imageView1);

         headerView = view.findViewById(R.id.full_fragment_apply_filter_header);
         titleText = view.findViewById(R.id.txt_fragment_effect_title);
         // Posting delays adding the child until after onCreateView has returned the layout that
         // holds R.id.fragment_container.
         new Handler().post(new Runnable() {
            @Override
            public void run() {
                ensureEffectFragment(false);
            }
        });
         return view;
    }



    /**
     * Returns false in every case.
     */
    public boolean isFilterEnabled() {
        return false;
    }
    public void updateBitmap(Bitmap sourceBm, FilterItem filterItem) {
        this.sourceBitmap = sourceBm;

        if (imageView != null) {
            imageView.setImageBitmap(sourceBm);
        }

        if (effectFragment != null) {
            // The overlayPosition comparison picks the call: equal positions use setSourceBitmap,
            // a different position, a null item or null params use replaceSourceBitmap.
            if (filterItem != null && effectFragment.effectParams != null &&
                    filterItem.overlayPosition == effectFragment.effectParams.overlayPosition) {
                effectFragment.setSourceBitmap(sourceBitmap);
            } else {
                effectFragment.replaceSourceBitmap(sourceBitmap);
            }

            effectFragment.setPreviewBitmap(sourceBitmap);

            if (filterItem != null) {
                effectFragment.applyParams(filterItem);
            }
        }

        // The beauty list is reloaded only when both the new bitmap and the effect fragment exist.
        if (sourceBitmap != null) {
            if (effectFragment != null) {
                effectFragment.loadBeautyList(sourceBitmap);
            }
        }
    }



    /** Interface to communicate the selection result back to the listener's owner */
    public interface FilterListener {
        void onFilterApplied(Bitmap filteredBitmap, FilterItem filterItem);
        /**
         * onCancel and restoreIndex forward to onFilterClosed and onFilterSelected, so an
         * implementer can override either pair of names.
         */
        default void onCancel() { onFilterClosed(); }
       default void  restoreIndex(int index) { onFilterSelected(index); }
        /** The editor's names for the two callbacks. */
        default void onFilterClosed() {
        }

        default void onFilterSelected(int index) {
        }
    }

    public interface BitmapReadyListener extends FilterLibrary.BitmapReadyListener {

    }

    public interface OnIndexSelectedListener extends EffectBar.OnIndexSelectedListener {
        void onIndexSelected(int index);
    }



    /**
     * Handles clicks for the "Apply", "Cancel", and reset buttons.
     * Other button ids are passed on to the effect fragment's tab selection.
     *
     * @param source The clicked view
     */
    public void myClickHandler(View source) {
        // Apply builds a FilterItem from the current effect params. For example, after choosing
        // position 3 and applying, savedIndex becomes 3 and restoreIndex(3) is called.
        if (source.getId() == R.id.button_apply_filter) {
            if (filteredBitmap == null) {
                listener.onCancel();
                return;
            }
            savedIndex=selectedIndex;
            FilterItem returnItem = new FilterItem(effectFragment.effectParams);
            listener.onFilterApplied(filteredBitmap, returnItem);
            listener.restoreIndex(savedIndex);



        }

        else if (source.getId() == R.id.button_lib_cancel) {
            // Reports the last applied index (-1 if apply never succeeded) before resetting, then
            // closes through onCancel.
            listener.restoreIndex(savedIndex);
            effectFragment.resetAll();
            listener.onCancel();
        }
        else {
            // Looked up again when null, in case a click arrives before onCreateView has stored
            // the header.
            if (headerView==null){
                headerView=getView().findViewById(R.id.full_fragment_apply_filter_header);
            }
             int buttonId = source.getId();
            // The reset button also shows the header; its id still goes on to selectTab, like
            // every other id in this branch.
            if (buttonId==R.id.button_filter_reset)
            {
                headerView.setVisibility(View.VISIBLE);
            }
            effectFragment.selectTab(buttonId);
        }
    }
    public TextView titleText;


    /**
     * Does nothing while the child is missing or hidden, so closing twice calls onCancel only once
     * if the child gets hidden in between.
     */
    public void closeFilter() {
        // Resets and cancels only while the effect fragment is visible.
        if (effectFragment!=null && effectFragment.isVisible()){
            effectFragment.resetAll();
            listener.onCancel();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both fields hold the hosting activity; context is what Picasso uses in
        // onActivityCreated.
        this.context = this.getActivity();
        this.activity = this.getActivity();

    }

    /** Sets the listener that receives the filter result */
    public void setListener(FilterListener listener) {
        this.listener = listener;
    }




    /**
     * Same as setListener.
     */
    public void setFilterListener(FilterListener listener) {
        setListener(listener);
    }
}
