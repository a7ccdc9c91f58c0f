/*
 * Hosts a crop editor for a bitmap. Each start builds a CropRectView about the size of the screen
 * and centers it in a container. The same start wires eleven mode buttons, plus OK, apply and
 * cancel, to one shared click listener. Every click goes through myClickHandler, which either
 * switches the crop view's mode and recolors the buttons, or sends the crop rectangle or a cancel
 * to the CropListener. The bitmap must be set before onStart runs, and a listener must be set
 * before any apply or cancel click.
 */
package app.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import luxury.art.effect.snapchat.R;

public class CropFragment extends Fragment {
    public Context context;
    public CropListener listener;
    public Activity activity;
    public CropRectView cropView;
    public Bitmap bitmap;
    public Button[] buttons;
    public View.OnClickListener clickListener = new ClickListener();
    public String label;
    /**
     * Set in onStart once the view and buttons exist. Apply and cancel clicks are ignored until then.
     */
    public boolean ready = false;

    public void setCropListener(CropListener listener) {
        this.listener = listener;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Paints every button in the normal title color, then the one at index in the highlight color,
     * so only one looks selected. It needs the buttons array filled by onStart, and index must be
     * 0 to 10.
     */
    public void highlightButton(int index) {
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setTextColor(ContextCompat.getColor(getActivity(), R.color.main_title_text));
        }
        buttons[index].setTextColor(ContextCompat.getColor(getActivity(), R.color.red_main));
    }

    @Override
    public void onStart() {
        super.onStart();
        label = null;
        ready = true;
        // Screen height less a fixed 156 pixels, so 1920 gives 1764; the width is the full screen
        // width.
        int height = getResources().getDisplayMetrics().heightPixels - 156;
        cropView = new CropRectView(context, label, getResources().getDisplayMetrics().widthPixels, height, bitmap, 1);
        RelativeLayout container = getView().findViewById(R.id.crop_view_container);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
        params.addRule(RelativeLayout.CENTER_VERTICAL,-1);
        // onStart runs again after a restart: the view of the last start goes first.
        container.removeAllViews();
        container.addView(cropView, params);
        // The mode buttons are stored in layout order, so buttonN sits at index N-1.
        // myClickHandler relies on that index matching both the setMode value and the
        // highlightButton index.
        buttons = new Button[11];
        buttons[0] = getView().findViewById(R.id.button1);
        buttons[1] = getView().findViewById(R.id.button2);
        buttons[2] = getView().findViewById(R.id.button3);
        buttons[3] = getView().findViewById(R.id.button4);
        buttons[4] = getView().findViewById(R.id.button5);
        buttons[5] = getView().findViewById(R.id.button6);
        buttons[6] = getView().findViewById(R.id.button7);
        buttons[7] = getView().findViewById(R.id.button8);
        buttons[8] = getView().findViewById(R.id.button9);
        buttons[9] = getView().findViewById(R.id.button10);
        buttons[10] = getView().findViewById(R.id.button11);
        for (Button button : buttons) {
            button.setOnClickListener(clickListener);
        }
        Button button = getView().findViewById(R.id.button_ok);
        button.setOnClickListener(clickListener);
        getView().findViewById(R.id.button_apply_action).setOnClickListener(clickListener);
        getView().findViewById(R.id.button_cancel_action).setOnClickListener(clickListener);
        // Every start goes back to mode 0 with the first button highlighted, whatever mode was
        // chosen before.
        highlightButton(0);
        cropView.setMode(0);
    }

    /**
     * Dispatches on the view id. For buttonN it selects mode N-1 and highlights the same index, so
     * button5 gives mode 4. OK and apply both go through applyCrop, and cancel goes through
     * cancelIfReady. Any other id does nothing.
     */
    public void myClickHandler(View v) {
        int id = v.getId();
        if (id == R.id.button1) {
            cropView.setMode(0);
            highlightButton(0);
        } else if (id == R.id.button2) {
            cropView.setMode(1);
            highlightButton(1);
        } else if (id == R.id.button3) {
            cropView.setMode(2);
            highlightButton(2);
        } else if (id == R.id.button4) {
            cropView.setMode(3);
            highlightButton(3);
        } else if (id == R.id.button5) {
            cropView.setMode(4);
            highlightButton(4);
        } else if (id == R.id.button6) {
            cropView.setMode(5);
            highlightButton(5);
        } else if (id == R.id.button7) {
            cropView.setMode(6);
            highlightButton(6);
        } else if (id == R.id.button8) {
            cropView.setMode(7);
            highlightButton(7);
        } else if (id == R.id.button9) {
            cropView.setMode(8);
            highlightButton(8);
        } else if (id == R.id.button10) {
            cropView.setMode(9);
            highlightButton(9);
        } else if (id == R.id.button11) {
            cropView.setMode(10);
            highlightButton(10);
        } else if (id == R.id.button_ok || id == R.id.button_apply_action) {
            applyCrop();
        } else if (id == R.id.button_cancel_action) {
            cancelIfReady();
        }
    }

    public final void cancelIfReady() {
        if (ready)
            listener.onCancel();
    }

    /**
     * Reads the four edges from the crop view at the moment of the click and passes them to the
     * listener in the order left, top, right, bottom.
     */
    public final void applyCrop() {
        if (ready)
            listener.onCrop(cropView.getLeftPos(), cropView.getTopPos(), cropView.getRightPos(), cropView.getBottomPos());
    }

    /**
     * Unlike cancelIfReady, this calls the listener without checking ready.
     */
    public void cancel() {
        listener.onCancel();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both fields hold the host activity taken at attach time. onStart builds the crop view
        // with this context.
        context = getActivity();
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps this fragment instance across configuration changes, so the bitmap and listener
        // fields set on it stay in place.
        setRetainInstance(true);
        final View view = inflater.inflate(luxury.art.effect.snapchat.R.layout.fragment_crop, container, false);
        final HorizontalScrollView scrollView = view.findViewById(R.id.horizontalScrollView);
        final LinearLayout footer = view.findViewById(R.id.ll_fragment_crop_footer);
        // Two delayed scrolls of the button strip. After 500 ms it scrolls right by the measured
        // width of the footer's first child, and after 1500 ms it returns to the left edge. The
        // footer must have at least one child by then.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(footer.getChildAt(0).getMeasuredWidth(),0);
            }
        },500);
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_LEFT);
            }
        },1500);
        return view;
    }

    /**
     * onCrop receives the edges read from the crop view; onCancel takes no data.
     */
    public interface CropListener {
        void onCrop(int left, int top, int right, int bottom);
        void onCancel();
    }

    /**
     * Forwards each click to myClickHandler; one instance is shared by all the buttons.
     */
    public class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            myClickHandler(v);
        }
    }

    /**
     * Same effect as setCropListener.
     */
    public void setListener(CropListener listener) {
        setCropListener(listener);
    }
}
