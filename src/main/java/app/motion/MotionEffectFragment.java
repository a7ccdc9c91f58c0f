/*
 * Hosts the lasso motion editor: it scales the supplied bitmap to fit the screen, places a
 * LassoView over it and relays the result to a ResultListener. The bitmap must be set through
 * setScaledBitmap or setBitmap before onCreateView, which scales it and builds the view. When an
 * outline closes, LassoView calls onCropped, which reveals the footer with the eraser button and
 * the seek bar that sets the trail length. Apply renders the trail and passes it to onApply;
 * cancel, or apply before any crop, reports onFinish(false). The eraser hands the cut-out to
 * CutActivity through a private file and reads the edited version back from that file in
 * onActivityResult.
 */
package app.motion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import art.luxury.activity.CutActivity;

import app.editor.util.BitmapScaler;

import luxury.art.effect.snapchat.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MotionEffectFragment extends Fragment implements View.OnClickListener,
        LassoView.DrawCompleteListener{

    public AppCompatSeekBar seekBar;
    public View        rootView;
    public LassoView   lassoView;
    public MotionEffectFragment.ResultListener resultListener;
    public Bitmap      scaledBitmap;
    public ImageButton applyButton;
    public LinearLayout imageContainer;
    public LinearLayout.LayoutParams lassoParams;
    public LinearLayout footer;
    public FragmentActivity activity;
    public TextView countText;
    public LinearLayout supportFooter;

    public static MotionEffectFragment newInstance() {
        MotionEffectFragment fragment = new MotionEffectFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Reports the edit as finished with changes; the click handlers in this file only ever pass
     * false.
     */
    public void notifyEditDone(){
        if(resultListener != null){
            resultListener.onFinish(true);
        }
    }

    public void setScaledBitmap(Bitmap scaledBitmap) {
        this.scaledBitmap = scaledBitmap;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Called from LassoView.crop once the cut-out exists; the footer is hidden in onCreateView and
     * again on reset.
     */
    @Override
    public void onCropped() {
        rootView.findViewById(R.id.btnEraser).setVisibility(View.VISIBLE);
        footer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2312 is the request code the eraser branch uses to start CutActivity. The edited image
        // is read from the same private file that branch wrote; the Intent is only checked for
        // null.
        if(requestCode == 2312 && resultCode == Activity.RESULT_OK){
            if(data != null && lassoView != null){
                try {
                    FileInputStream in = activity.openFileInput("tmp191119");
                    Bitmap cropped = BitmapFactory.decodeStream(in);
                    in.close();
                    // Replaces the cut-out while keeping the crop corner, so the edited image
                    // appears in place.
                    lassoView.setCroppedBitmap(cropped);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.button_apply_action:{
                if (lassoView == null) return;
                if(lassoView.isCropped()){
                    // renderMask returns the scaled source with the fading copies and no outline,
                    // sized to that source.
                    Bitmap resultBitmap = lassoView.renderMask();
                    if(resultListener != null)
                        resultListener.onApply(resultBitmap);
                }else{
                    if(resultListener != null){
                        resultListener.onFinish(false);
                    }
                }
            }break;
            case R.id.button_cancel_action:{
                if(resultListener != null)
                    resultListener.onFinish(false);
            }break;
            // Hiding the footer again means the seek bar and eraser show only after a new crop.
            case R.id.btnReset:{
                if(lassoView != null){
                    lassoView.reset();
                    rootView.findViewById(R.id.footer).setVisibility(View.INVISIBLE);
                }
            } break;

            case R.id.btnEraser: {
                if (lassoView != null) {
                    // The cut-out travels to CutActivity as a PNG in private storage rather than
                    // in the Intent; the point list and crop corner go as extras.
                    Bitmap bitmap = lassoView.getCroppedBitmap();
                    ArrayList<Point> cropPath = (ArrayList<Point>) lassoView.getPointsList();
                    FileOutputStream outputStream ;
                    try {
                        outputStream = activity.openFileOutput("tmp191119", Context.MODE_PRIVATE);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        outputStream.flush();
                        outputStream.close();
                    } catch (Exception e) {
                    }
                    Intent intent = new Intent(activity, CutActivity.class);
                    // getPointsList and getListPoint return the same list object, so both extras
                    // carry identical points.
                    intent.putParcelableArrayListExtra("crop_path", cropPath);
                    intent.putExtra("from", 999);
                    intent.putParcelableArrayListExtra("points", lassoView.getListPoint());
                    intent.putExtra("boundLeft", lassoView.getBoundLeft());
                    intent.putExtra("boundTop", lassoView.getBoundTop());

                    // Started from the fragment, so the result comes back to this fragment's
                    // onActivityResult.
                    startActivityForResult(intent, 2312);
                }
            }
        }
    }

    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress 0 and 1 both map to 1, because LassoView divides by imageCount and a count
            // of 0 would fail in onDraw's integer division.
            if (progress <= 1) {
                countText.setText(String.valueOf(1));
                lassoView.setImageCount(1);
            } else {
                countText.setText(String.valueOf(progress));
                lassoView.setImageCount(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps this fragment instance across configuration changes, so fields such as
        // scaledBitmap persist.
        setRetainInstance(true);

        rootView = inflater.inflate(R.layout.fragment_motion, container, false);
        applyButton = (ImageButton) rootView.findViewById(R.id.button_apply_action);
        rootView.findViewById(R.id.button_cancel_action).setOnClickListener(this);
        rootView.findViewById(R.id.btnReset).setOnClickListener(this);
        rootView.findViewById(R.id.btnEraser).setOnClickListener(this);

        imageContainer = (LinearLayout) rootView.findViewById(R.id.linear);
        FrameLayout topPanel = (FrameLayout) rootView.findViewById(R.id.apply_header);
        footer = (LinearLayout) rootView.findViewById(R.id.footer);
        supportFooter = (LinearLayout) rootView.findViewById(R.id.supportFooter);

        seekBar = (AppCompatSeekBar) rootView.findViewById(R.id.seekBar);
        countText = (TextView) rootView.findViewById(R.id.tvCount);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        applyButton.setOnClickListener(this);
        Toast.makeText(activity, getResources().getString(R.string.toast_draw), Toast.LENGTH_LONG).show();

        // The available area is the full display width by the display height minus twice
        // header_height.
        int viewWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        int viewHeight = activity.getWindowManager().getDefaultDisplay().getHeight();

        int headerHeight = (int)getResources().getDimension(R.dimen.header_height);
        viewHeight = viewHeight - headerHeight * 2;

        // Centring example: a 1080 × 1920 display with a 150 header leaves 1080 × 1620. A scaled
        // 1080 × 810 bitmap then gets left 0 and top (1620 − 810) / 2 = 405.
        scaledBitmap = BitmapScaler.scale(scaledBitmap, viewWidth, viewHeight);
        int top = (viewHeight - scaledBitmap.getHeight()) / 2;
        int left = (viewWidth - scaledBitmap.getWidth()) / 2;

        // This fragment is passed as the DrawCompleteListener, so crop ends in onCropped here.
        lassoView = new LassoView(getContext(), scaledBitmap, this);
        lassoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The top header height is added back to the vertical margins because it was removed from
        // viewHeight.
        lassoParams.setMargins(left, top + headerHeight, left, top + headerHeight);
        imageContainer.addView(lassoView, lassoParams);
        // Raises the header panel above its siblings in drawing order.
        topPanel.bringToFront();
        footer.setVisibility(View.INVISIBLE);

        // Must follow lassoView's creation because the seek bar listener dereferences lassoView; 5
        // matches LassoView's default imageCount.
        seekBar.setProgress(5);
        countText.setText("5");

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the references so nothing outlives the detached view; the click handlers check
        // lassoView and resultListener for null.
        resultListener = null;
        lassoView = null;
        rootView = null;
    }

    /**
     * onApply receives the rendered bitmap. In this file onFinish gets false from cancel and from
     * apply without a crop, and true only from notifyEditDone.
     */
    public interface ResultListener{
        void onApply(Bitmap resultBitmap);
        void onFinish(boolean isDirty);
    }

    /**
     * Alias of setResultListener, as is setListener below.
     */
    public void setMotionListener(ResultListener listener) {
        setResultListener(listener);
    }

    public void setListener(ResultListener listener) {
        setResultListener(listener);
    }

    /**
     * Alias of setScaledBitmap; it must be called before onCreateView, which scales and displays
     * the bitmap.
     */
    public void setBitmap(Bitmap bitmap) {
        setScaledBitmap(bitmap);
    }
}
