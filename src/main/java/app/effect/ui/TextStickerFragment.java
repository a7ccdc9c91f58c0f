/*
 * Runs a text-sticker editor made of an edit box and a row of tool buttons. The buttons switch
 * between the soft keyboard, a font grid, a text-colour grid and a background-colour grid, and an
 * OK button hands the edited style back. onCreateView builds the views, copies the incoming
 * TextStickerData from the arguments into textData, and mirrors its alignment, colour, font and
 * opacities onto the edit box. Every listener then writes into that one shared textData and
 * updates the edit box to match, so the box previews what will be confirmed. showPanel picks the
 * visible grid and, through updateToolIcons, the highlighted button, while confirming passes
 * textData to the listener set with setOnTextConfirmListener.
 */
package app.effect.ui;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import art.luxury.widgets.collage.TextStickerEditText;

import app.adapter.ColorAdapter;
import app.adapter.FontAdapter;
import app.effect.text.model.TextStickerData;
import app.base.util.AppUtils;

import app.drawing.model.ParcelablePaint;
import app.drawing.model.TypefaceCache;

import java.io.IOException;

import luxury.art.effect.snapchat.R;

/**
 * All view fields and textData are assigned in onCreateView, so setAlignment, showPanel and the
 * listeners must not run before the view exists.
 */
public class TextStickerFragment extends Fragment {
    /**
     * Cached from getActivity in onCreateView and used for system services, adapters and typeface
     * loading; the OK handler fetches it again if it is null.
     */
    public Activity activity;
    public ImageView alignButton, bgColorButton, colorButton, fontButton, keyboardButton, okButton;
    public TextStickerEditText editText;

    public String[] fontFileNames;// Danh sách font ở asset
    public TextStickerData textData; // toàn bộ style của text
    public OnTextConfirmListener confirmListener;
    public GridView fontGrid, backgroundColorGrid, colorGrid;// GridView bảng màu chữ, màu nền, font
    public View colorContainer, backgroundColorContainer;// Container cho grid màu
    public FontAdapter fontAdapter;// Adapter cho grid font
    /**
     * Read by setAlignment: 1 is centre, 2 is right and any other value is left; the align button
     * advances it modulo 3.
     */
    public int alignMode = 0; // align mode
    public View.OnClickListener toolClickListener = new ToolClickListener(); // Listener chuyển panel
    public SeekBar.OnSeekBarChangeListener opacityListener = new OpacityChangeListener(); // Listener cho SeekBar opacity
    /**
     * Filled in onCreateView in the order keyboard, font, colour, background, which matches panel
     * numbers 0 to 3.
     */
    public View[] toolButtons = new View[4]; // 4 nút tool trong edit text
    /**
     * Plain (unselected) icon for the current alignment, shown on the align button by
     * updateToolIcons; setAlignment replaces it with the left, centre or right icon.
     */
    public int alignIcon = R.drawable.ic_paragraph; // align icon

    public interface OnTextConfirmListener {
        void onTextConfirmed(TextStickerData textData);
    }

    /**
     * Static accessor through which the font grid's anonymous click listener reads fontFileNames.
     */
    public static String[] getFontFileNames(TextStickerFragment fragment) {
        return fragment.fontFileNames;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus returns to the edit box on every resume so typing can continue at once.
        this.editText.requestFocus();
    }

    /**
     * Maps a mode to a Paint.Align for the stored paint, a gravity for the edit box and a pair of
     * icons; the align button gets its selected icon and the four panel buttons return to their
     * plain icons.
     */
    public void setAlignment(int mode) {
        this.alignMode = mode;
        Paint.Align align = Paint.Align.LEFT;
        this.alignIcon = R.drawable.ic_paragraph_left;
        int gravity;
        int selectedIcon;
        if(mode == 1) {
            align = Paint.Align.CENTER;
            gravity = Gravity.CENTER;
            selectedIcon = R.drawable.ic_paragraph_center_sel;
            this.alignIcon = R.drawable.ic_paragraph_center;
        }
        else {
            gravity = Gravity.LEFT;
            selectedIcon = R.drawable.ic_paragraph_left_sel;
        }

        // Checked after the first if, so for mode 2, which took the left defaults in the else
        // branch, these values override them; for example mode 2 ends with RIGHT align and RIGHT
        // gravity.
        if(mode == 2) {
            align = Paint.Align.RIGHT;
            gravity = Gravity.RIGHT;
            selectedIcon = R.drawable.ic_paragraph_right_sel;
            this.alignIcon = R.drawable.ic_paragraph_right;
        }

        this.editText.setGravity(gravity);
        TextStickerData textStickerData = this.textData;
        // Storing the alignment in textData's paint makes the confirmed sticker draw with the same
        // alignment the edit box previews.
        textStickerData.paint.setTextAlign(align);
        this.alignButton.setImageResource(selectedIcon);
        this.keyboardButton.setImageResource(R.drawable.ic_keyboard);
        this.fontButton.setImageResource(R.drawable.ic_font);
        this.colorButton.setImageResource(R.drawable.ic_color);
        this.bgColorButton.setImageResource(R.drawable.ic_text_bg_color);
    }

    /**
     * Highlights the button of the given panel: 0 keyboard, 1 font, 2 colour. The align button
     * shows alignIcon in every case, and a value outside 0 to 3 changes no icon.
     */
    public final void updateToolIcons(int panel) {
        switch(panel){
            case 0:
                ImageView button = this.keyboardButton;
                int icon = R.drawable.ic_keybroad_sel;
                button.setImageResource(icon);
                this.fontButton.setImageResource(R.drawable.ic_font);
                this.colorButton.setImageResource(R.drawable.ic_color);
                this.bgColorButton.setImageResource(R.drawable.ic_text_bg_color);
                this.alignButton.setImageResource(this.alignIcon);
                break;
            case 1:
                this.keyboardButton.setImageResource(R.drawable.ic_keyboard);
                this.fontButton.setImageResource(R.drawable.ic_font_sel);
                this.colorButton.setImageResource(R.drawable.ic_color);
                this.bgColorButton.setImageResource(R.drawable.ic_text_bg_color);
                this.alignButton.setImageResource(this.alignIcon);
                break;
            case 2:
                this.keyboardButton.setImageResource(R.drawable.ic_keyboard);
                this.fontButton.setImageResource(R.drawable.ic_font);
                this.colorButton.setImageResource(R.drawable.ic_color_sel);
                this.bgColorButton.setImageResource(R.drawable.ic_text_bg_color);
                this.alignButton.setImageResource(this.alignIcon);
                break;
            case 3:
                this.keyboardButton.setImageResource(R.drawable.ic_keyboard);
                this.fontButton.setImageResource(R.drawable.ic_font);
                this.colorButton.setImageResource(R.drawable.ic_color);
                this.bgColorButton.setImageResource(R.drawable.ic_text_bg_color);
                this.alignButton.setImageResource(this.alignIcon);
                break;
        }
    }

    /**
     * One instance serves all six buttons and dispatches on view id: four buttons choose a panel
     * and hide or show the keyboard, align cycles the alignment, and OK validates and confirms.
     */
    public class ToolClickListener implements View.OnClickListener {
        public ToolClickListener(){
            super();
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if(id == R.id.text_lib_font) {
                AppUtils.hideSoftKeyboard(TextStickerFragment.this.getActivity());
                showPanel(1);
                return;
            }

            if(id == R.id.text_lib_keyboard) {
                // toggleSoftInput flips the keyboard's state, so it shows the keyboard when hidden
                // but can hide it if it is already up.
                showPanel(0);
                ((InputMethodManager) TextStickerFragment.this.activity.getSystemService("input_method")).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                return;
            }

            if(id == R.id.text_lib_color) {
                ((InputMethodManager) TextStickerFragment.this.activity.getSystemService("input_method")).hideSoftInputFromWindow(TextStickerFragment.this.editText.getWindowToken(), 0);
                showPanel(2);
                return;
            }

            if(id == R.id.text_lib_bg_color) {
                ((InputMethodManager) TextStickerFragment.this.activity.getSystemService("input_method")).hideSoftInputFromWindow(TextStickerFragment.this.editText.getWindowToken(), 0);
                showPanel(3);
                return;
            }

            if(id == R.id.text_lib_align) {
                // Cycles left, centre, right and back: 0 to 1, 1 to 2, 2 to 0.
                TextStickerFragment.this.setAlignment((TextStickerFragment.this.alignMode + 1) % 3);
                return;
            }

            // Any id other than the six tool buttons is ignored; only OK goes on past here.
            if (id != R.id.text_lib_ok) {
                return;
            }

            String text = TextStickerFragment.this.textData.text;
            // EditTextWatcher stores "Preview Text" when the box is empty, so this check treats
            // the placeholder as no text; the comparison ignores case, so typing "preview text" is
            // also refused with a toast.
            if(text.compareToIgnoreCase("Preview Text") == 0 || text.length() == 0) {
                if (TextStickerFragment.this.activity == null) {
                    // The toast needs a non-null context, so the activity is fetched again here if
                    // the cached one is missing.
                    TextStickerFragment.this.activity = TextStickerFragment.this.getActivity();
                }
                Toast toast = Toast.makeText(TextStickerFragment.this.activity, TextStickerFragment.this.getString(R.string.canvas_text_enter_text), Toast.LENGTH_LONG);
                // The offsets are halved from the toast's defaults.
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
                return;
            }

            if(text.length() == 0) {
                TextStickerFragment.this.textData.text = "Preview Text";
            }
            else {
                TextStickerFragment.this.textData.text = text;
            }

            // The listener is optional; without one, confirming only hides the keyboard.
            OnTextConfirmListener onTextConfirmListener = TextStickerFragment.this.confirmListener;
            if (onTextConfirmListener != null) {
                onTextConfirmListener.onTextConfirmed(TextStickerFragment.this.textData);
            }

            ((InputMethodManager) TextStickerFragment.this.activity.getSystemService("input_method")).hideSoftInputFromWindow(TextStickerFragment.this.editText.getWindowToken(), 0);
        }
    }

    /**
     * Panel 0 hides all three grids so the keyboard area is free; panels 1 to 3 each show exactly
     * one grid. The keyboard itself is shown or hidden by the callers, and any other value changes
     * nothing.
     */
    public void showPanel(int panel){
        if(panel == 0){
            this.fontGrid.setVisibility(View.GONE);
            this.colorContainer.setVisibility(View.GONE);
            this.backgroundColorContainer.setVisibility(View.GONE);

            this.refreshToolIcons(0);

        }
        else if (panel == 1){
            this.fontGrid.setVisibility(View.VISIBLE);
            this.colorContainer.setVisibility(View.GONE);
            this.backgroundColorContainer.setVisibility(View.GONE);

            this.refreshToolIcons(1);

        }
        else if(panel == 2){
            this.fontGrid.setVisibility(View.GONE);
            this.colorContainer.setVisibility(View.VISIBLE);
            this.backgroundColorContainer.setVisibility(View.GONE);

            this.refreshToolIcons(2);

        }
        else if(panel == 3){
            this.fontGrid.setVisibility(View.GONE);
            this.colorContainer.setVisibility(View.GONE);
            this.backgroundColorContainer.setVisibility(View.VISIBLE);

            this.refreshToolIcons(3);

        }
    }

    /**
     * Forwards to updateToolIcons with the same panel number.
     */
    public void refreshToolIcons(int panel){
        this.updateToolIcons(panel);
    }

    /**
     * Mirrors the box into textData.text on every change, so textData always holds what is typed
     * and never an empty string from this path.
     */
    public class EditTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            String text = "Preview Text";
            // Any non-empty string compares unequal to "", so only an empty box falls back to the
            // placeholder.
            if(sequence.toString().compareToIgnoreCase("") != 0) {
                text = sequence.toString();
            }

            TextStickerFragment.this.textData.text = text;
        }
    }

    /**
     * Shared by both opacity seekbars and dispatched on id; progress is used directly as an alpha
     * from 0 to 255 and values outside that range are ignored.
     */
    public class OpacityChangeListener implements SeekBar.OnSeekBarChangeListener {
        public OpacityChangeListener(){
            super();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int id = seekBar.getId();
            if(id == R.id.seekbar_text_color_opacity) {
                if(progress >= 0 && progress <= 0xFF) {
                    // setAlpha changes only the alpha byte of the paint colour, so getColor then
                    // returns the same RGB with the new alpha; for example progress 128 gives
                    // alpha 0x80.
                    TextStickerFragment.this.textData.paint.setAlpha(progress);
                    TextStickerFragment.this.editText.setTextColor(TextStickerFragment.this.textData.paint.getColor());
                }

            }
            else if(id == R.id.seekbar_text_background_color_opacity && progress >= 0 && progress <= 0xFF) {
                // The background alpha is kept in textData and the box is repainted with the
                // combined colour textData returns.
                TextStickerFragment.this.textData.setBackgroundAlpha(progress);
                TextStickerFragment.this.editText.setBackgroundColor(TextStickerFragment.this.textData.getBackgroundColor());
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * If the fragment is already visible, the keyboard is forced up, first by toggling and then by
     * showSoftInput with flag 1, the value of SHOW_IMPLICIT; this depends on activity having been
     * set in onCreateView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager inputMethodManager;
        if (this.isVisible()) {
            inputMethodManager = (InputMethodManager) this.activity.getSystemService("input_method");
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            inputMethodManager = (InputMethodManager) this.getActivity().getSystemService("input_method");
            inputMethodManager.showSoftInput(editText, 1);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        InputMethodManager inputMethodManager;
        View view = inflater.inflate(R.layout.fragment_canvas_texview, container, false);
        // Cached first because the argument handling and adapters below use it.
        this.activity = this.getActivity();
        SeekBar textOpacityBar = (SeekBar) view.findViewById(R.id.seekbar_text_color_opacity);
        textOpacityBar.setOnSeekBarChangeListener(this.opacityListener);
        SeekBar backgroundOpacityBar = (SeekBar) view.findViewById(R.id.seekbar_text_background_color_opacity);
        backgroundOpacityBar.setOnSeekBarChangeListener(this.opacityListener);
        this.keyboardButton = view.findViewById(R.id.text_lib_keyboard);
        this.fontButton = view.findViewById(R.id.text_lib_font);
        this.colorButton = view.findViewById(R.id.text_lib_color);
        this.bgColorButton = view.findViewById(R.id.text_lib_bg_color);
        this.alignButton = view.findViewById(R.id.text_lib_align);
        this.okButton = view.findViewById(R.id.text_lib_ok);
        this.toolButtons[0] = this.keyboardButton;
        this.toolButtons[1] = this.fontButton;
        this.toolButtons[2] = this.colorButton;
        this.toolButtons[3] = this.bgColorButton;
        this.keyboardButton.setOnClickListener(this.toolClickListener);
        this.fontButton.setOnClickListener(this.toolClickListener);
        this.colorButton.setOnClickListener(this.toolClickListener);
        this.bgColorButton.setOnClickListener(this.toolClickListener);
        this.alignButton.setOnClickListener(this.toolClickListener);
        this.okButton.setOnClickListener(this.toolClickListener);
        this.editText = view.findViewById(R.id.text_lib_edittext);
        // The existing input type is kept and the no-suggestions flag and filter variation are
        // ORed in.
        this.editText.setInputType((this.editText.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) | InputType.TYPE_TEXT_VARIATION_FILTER);
        Bundle arguments = this.getArguments();
        // textData is assigned only inside this branch, and every listener below reads it.
        if (arguments != null) {
            TextStickerData data = (TextStickerData) arguments.getSerializable("text_data");
            // Without stored data, a default sticker is built at the dimen font size, centred
            // across the screen and placed a third of the way down.
            if (data == null) {
                data = new TextStickerData(this.activity.getResources().getDimension(R.dimen.myFontSize));
                float screenWidth = this.getResources().getDisplayMetrics().widthPixels;
                float screenHeight = this.getResources().getDisplayMetrics().heightPixels;
                Rect bounds = new Rect();
                // 0xC is 12, the length of "Preview Text", so the bounds cover the whole
                // placeholder.
                data.paint.getTextBounds("Preview Text", 0, 0xC, bounds);
                // Half the screen width minus half the text width centres the text; for example
                // width 1080 and bounds 301 wide give 540 - 150 = 390, since the halving is
                // integer division.
                data.x = screenWidth / 2 - ((float) (bounds.width() / 2));
                data.y = screenHeight / 3;
                this.editText.setText("");
                // textData becomes a new instance filled by copyFrom, so it is a different object
                // from the one held in the arguments.
                this.textData = new TextStickerData();
                this.textData.copyFrom(data);
            }
            else {
                this.textData = new TextStickerData();
                this.textData.copyFrom(data);
                // The placeholder is never put into the box, so a sticker without real text opens
                // with an empty box.
                if(!this.textData.text.equals("Preview Text")) {
                    this.editText.setText(this.textData.text, TextView.BufferType.EDITABLE);
                }

                // toAlignCode turns the stored paint's alignment into the mode number setAlignment
                // reads, restoring the gravity and icons.
                this.setAlignment(ParcelablePaint.toAlignCode(this.textData.paint));
                this.editText.setTextColor(this.textData.paint.getColor());
                if(!this.textData.text.equals("Preview Text")) {
                    this.editText.setText(this.textData.text);
                }
                // The stored font path is applied again with the activity, then loaded for the
                // preview; a null typeface leaves the box's font unchanged.
                if (this.textData.getFontPath() != null) {
                    this.textData.setFontPath(this.textData.getFontPath(), this.activity);
                    Typeface typeface = TypefaceCache.loadTypeface(this.activity, this.textData.getFontPath());
                    if (typeface != null) {
                        this.editText.setTypeface(typeface);
                    }
                }
                // Setting progress can fire OpacityChangeListener, which writes the same alpha
                // back into textData and repaints the box.
                backgroundOpacityBar.setProgress(this.textData.getBackgroundAlpha());
                textOpacityBar.setProgress(this.textData.paint.getAlpha());
                this.editText.setBackgroundColor(this.textData.getBackgroundColor());
            }
        }

        this.colorContainer = view.findViewById(R.id.gridViewColorContainer);
        this.backgroundColorContainer = view.findViewById(R.id.gridViewBackgroundColorContainer);
        this.fontGrid = view.findViewById(R.id.gridview_font);

        try {
            // Lists the files in the font_text asset folder; if this throws, fontFileNames stays
            // null and a message is shown.
            this.fontFileNames = this.getActivity().getAssets().list("font_text");
        }
        catch (IOException ioException){
            ioException.printStackTrace();
            AppUtils.showMessage(this.getContext(), "Không load được fonts");
        }

        this.fontAdapter = new FontAdapter(this.activity, R.layout.item_row_text_sticker, this.fontFileNames);
        // From here fontFileNames holds the adapter's own name list rather than the raw asset
        // listing.
        this.fontFileNames = this.fontAdapter.names.toArray(new String[0]);
        this.fontGrid.setAdapter(this.fontAdapter);
        this.fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                // The position indexes fontFileNames, the names of the fonts FontAdapter loaded,
                // so grid order and file names line up.
                Typeface typeface = TypefaceCache.loadTypeface(TextStickerFragment.this.activity, "font_text/" + TextStickerFragment.getFontFileNames(TextStickerFragment.this)[position]);
                if (typeface != null) {
                    TextStickerFragment.this.editText.setTypeface(typeface);
                }

                // The asset-relative path is stored so the font can be reloaded when this sticker
                // is edited again, as the argument branch above does.
                TextStickerFragment.this.textData.setFontPath("font_text/" + TextStickerFragment.getFontFileNames(TextStickerFragment.this)[position], TextStickerFragment.this.activity);
            }
        });

        final RelativeLayout toolContainer = view.findViewById(R.id.text_lib_container);
        final RelativeLayout mainLayout = view.findViewById(R.id.text_lib_main_layout);
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            // Resize the tool container to the height hidden by the soft keyboard
            @Override
            public void onGlobalLayout() {
                int hiddenHeight = mainLayout.getHeight();
                Rect visibleFrame = new Rect();
                mainLayout.getWindowVisibleDisplayFrame(visibleFrame);
                // Hidden height is the layout height minus the visible frame height; for example a
                // layout 1800 tall with a 1000-pixel visible frame gives 800.
                hiddenHeight -= visibleFrame.bottom - visibleFrame.top;
                // Differences of 150 or less leave the container alone; comparing before assigning
                // keeps each requestLayout from starting another resize on the next layout pass.
                if(hiddenHeight > 150 && toolContainer.getLayoutParams().height != hiddenHeight) {
                    toolContainer.getLayoutParams().height = hiddenHeight;
                    toolContainer.requestLayout();
                }
            }
        });

        // The watcher is added after the setText calls above, so those calls did not write into
        // textData.text, which already held the same text.
        this.editText.requestFocus();
        this.editText.addTextChangedListener(new EditTextWatcher());
        this.editText.setFocusableInTouchMode(true);
        this.editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                // Lifting a finger on the box switches back to the keyboard panel; returning false
                // lets the edit box still handle the touch for cursor placement and input.
                int action = event.getAction();
                if(MotionEvent.ACTION_UP == action) {
                    TextStickerFragment.this.showPanel(0);
                }

                return false;
            }
        });

        inputMethodManager = (InputMethodManager) this.activity.getSystemService("input_method");
        // Asks for the keyboard with flags 0 once the view is built.
        inputMethodManager.showSoftInput(this.editText, 0);
        this.backgroundColorGrid = view.findViewById(R.id.gridViewBackgroundColor);
        // Items of both colour grids are Integer colours, cast back with getItemAtPosition in the
        // click handlers.
        this.backgroundColorGrid.setAdapter(new ColorAdapter(this.activity, TextStickerData.DEFAULT_BACKGROUND));
        this.backgroundColorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                // The chosen colour is stored first, and the box is painted with the value
                // textData returns, so the stored background alpha is kept.
                TextStickerFragment.this.textData.setBackgroundColor(((Integer) TextStickerFragment.this.backgroundColorGrid.getItemAtPosition(position)).intValue());
                TextStickerFragment.this.editText.setBackgroundColor(TextStickerFragment.this.textData.getBackgroundColor());
            }
        });

        this.colorGrid = view.findViewById(R.id.gridViewColor);
        this.colorGrid.setAdapter(new ColorAdapter(this.activity, -1));
        this.colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                // The grid colour goes through textData.applyTextColor before being shown. The
                // colour shown in the edit box comes from that method, not the raw grid value.
                TextStickerFragment.this.editText.setTextColor(TextStickerFragment.this.textData.applyTextColor(((Integer) TextStickerFragment.this.colorGrid.getItemAtPosition(position)).intValue()));
            }
        });
        return view;
    }

    /**
     * Clears each cached typeface slot and then drops the list; the null checks let this run even
     * if onCreateView never created the adapter.
     */
    @Override
    public void onDestroy() {
        if(this.fontAdapter != null) {
            if(this.fontAdapter.typefaces != null) {
                int size = this.fontAdapter.typefaces.size();
                int i;
                for(i = 0; i < size; ++i) {
                    this.fontAdapter.typefaces.set(i, null);
                }
            }

            this.fontAdapter.typefaces = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Must be set before OK is pressed for the confirmed data to reach a caller.
     */
    public void setOnTextConfirmListener(OnTextConfirmListener onTextConfirmListener) {
        this.confirmListener = onTextConfirmListener;
    }
}
