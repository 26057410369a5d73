/*
 * Edits a text sticker: an edit field sits above a toolbar that switches between the keyboard, a
 * font grid, a text color grid and a background color grid, with a button that cycles alignment
 * and a confirm button. onCreateView inflates the layout and builds the working model textData,
 * either from the "text_data" argument or as a fresh model placed on screen. It then wires
 * listeners that write each user change into textData and onto editText together. Toolbar clicks
 * go through ToolClickListener to showPanel, which toggles the panels and highlights the chosen
 * tool through refreshToolIcons. Confirming hands textData to textSaveListener unless the text is
 * empty or is the placeholder "Preview Text".
 */
package app.cut.eraser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.garreza.photo.widgets.collage.TextStickerEditText;

import app.font.FontCache;
import app.font.TextAlignHelper;
import app.cut.eraser.adapters.ColorGridAdapter;
import app.cut.eraser.adapters.FontListAdapter;
import app.cut.eraser.utils.DimenUtils;
import app.cut.eraser.widgets.text.TextStickerModel;
import beautyrooom.filtersforselfie.sweet.face.camera.R;

import java.io.IOException;

public class TextEditorFragment extends Fragment {
    /**
     * Panels that showPanel makes visible for indices 2 and 3; they are assigned only in
     * onCreateView, so showPanel must not run before it.
     */
    public View colorContainer, bgColorContainer;
    public GridView colorGrid, bgColorGrid, fontGrid;
    public Activity activity;
    /**
     * Asset file names under "font_text"; font paths are built as "font_text/" plus one of these
     * names.
     */
    public String[] fontNames;
    public FontListAdapter fontAdapter;

    /**
     * Receives the working model when the confirm button accepts the entered text.
     */
    public interface TextSaveListener {
        public void onTextSaved(TextStickerModel model);
    }

    public TextSaveListener textSaveListener;

    /**
     * 0 is left, 1 is center and 2 is right; setAlignment treats any other value as left.
     */
    public int alignMode = 0;

    public OnClickListener toolClickListener = new ToolClickListener();

    public android.widget.SeekBar.OnSeekBarChangeListener opacityListener = new OpacitySeekListener();

    public ImageView keyboardButton, fontButton, colorButton, bgColorButton, alignButton, okButton;

    /**
     * Filled in onCreateView in the order keyboard, font, color, background, which matches the
     * panel indices used by showPanel.
     */
    public View[] toolButtons = new View[4];

    /**
     * Built with copyFrom into a new TextStickerModel rather than holding the argument object
     * itself; every listener below writes into it, and it is the object passed to onTextSaved.
     */
    public TextStickerModel textData;
    public TextStickerEditText editText;

    /**
     * Unselected icon for the current alignment, so the align button keeps showing the alignment
     * while another tool is highlighted; it stays ic_paragraph until setAlignment first runs.
     */
    public int alignIconRes = R.drawable.ic_paragraph;

    @Override
    public void onResume() {
        super.onResume();
        // Refocus the edit field each time the fragment resumes.
        editText.requestFocus();
    }

    /**
     * Maps the index to a view gravity for editText and a Paint.Align for textData.paint, so the
     * field and the saved paint agree. For example, 1 gives Gravity.CENTER, Align.CENTER and the
     * center icons; 5 falls through both checks and is applied as left. The align button gets its
     * selected icon, and the four tool buttons are reset to unselected.
     */
    public void setAlignment(int align) {
        alignMode = align;

        int gravity, res;
        Align textAlign = Align.LEFT;
        alignIconRes = R.drawable.ic_paragraph_left;
        gravity = Gravity.LEFT;

        res = R.drawable.ic_paragraph_left_sel;

        if (alignMode == 1) {
            res = R.drawable.ic_paragraph_center_sel;
            gravity = Gravity.CENTER;
            textAlign = Align.CENTER;
            alignIconRes = R.drawable.ic_paragraph_center;
        }
        if (alignMode == 2) {
            res = R.drawable.ic_paragraph_right_sel;
            gravity = Gravity.RIGHT;
            textAlign = Align.RIGHT;
            alignIconRes = R.drawable.ic_paragraph_right;
        }

        editText.setGravity(gravity);
        textData.paint.setTextAlign(textAlign);

        alignButton.setImageResource(res);

        keyboardButton.setImageResource(R.drawable.ic_keyboard);
        fontButton.setImageResource(R.drawable.ic_font);
        colorButton.setImageResource(R.drawable.ic_color);
        bgColorButton.setImageResource(R.drawable.ic_text_bg_color);

    }

    /*
     * changes the selcted tool according to state
     */
    public final void updateToolIcons(int state) {
        // Each state highlights at most one button: 3 highlights none because the background
        // button always gets its plain icon, and any state outside 0 to 3 returns before touching
        // the icons. The align button gets alignIconRes, replacing the selected icon that
        // setAlignment set.
        int keyRes = R.drawable.ic_keyboard;
        int fontRes = R.drawable.ic_font;
        int colorRes = R.drawable.ic_color;
        switch (state) {
            case 0:
                keyRes = R.drawable.ic_keybroad_sel;
                break;
            case 1:
                fontRes = R.drawable.ic_font_sel;
                break;
            case 2:
                colorRes = R.drawable.ic_color_sel;
                break;
            case 3:
                break;
            default:
                return;
        }
        keyboardButton.setImageResource(keyRes);
        fontButton.setImageResource(fontRes);
        colorButton.setImageResource(colorRes);
        bgColorButton.setImageResource(R.drawable.ic_text_bg_color);
        alignButton.setImageResource(alignIconRes);
    }

    /**
     * Dispatches by view id; it is shared by all six toolbar buttons set up in onCreateView.
     */
    public class ToolClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.text_lib_font:
                    // The keyboard is closed first so the font grid is not covered by it.
                    DimenUtils.closeKeyboard(getActivity());
                    showPanel(1);
                    break;
                case R.id.text_lib_keyboard:
                    showPanel(0);
                    InputMethodManager imm1 = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard state, so tapping this button while the
                    // keyboard is already shown can hide it.
                    imm1.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    break;
                case R.id.text_lib_color:
                    InputMethodManager imm2 = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm2.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    showPanel(2);
                    break;
                case R.id.text_lib_bg_color:
                    InputMethodManager imm3 = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm3.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    showPanel(3);
                    break;
                case R.id.text_lib_align:
                    // ++ is applied before %, so from 2 the value becomes 3 and 3 % 3 gives 0;
                    // setAlignment then stores the result, keeping alignMode within 0 to 2.
                    setAlignment(++alignMode % 3);
                    break;
                case R.id.text_lib_ok:

                    String text = textData.text;
                    // compareToIgnoreCase also rejects case variants such as "preview text". The
                    // placeholder is what TextChangeWatcher stores for an empty field, so this
                    // blocks saving without real input.
                    if (text.compareToIgnoreCase("Preview Text") == 0 || text.length() == 0) {
                        if (activity == null) {
                            activity = getActivity();
                        }
                        Toast toast = Toast
                                .makeText(activity, getString(R.string.canvas_text_enter_text), Toast.LENGTH_LONG);
                        // Centers the toast, using half of its default offsets.
                        toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                        toast.show();
                        return;
                    }

                    if (text.length() == 0) {
                        textData.text = "Preview Text";
                    } else {
                        textData.text = text;
                    }

                    // With no listener nothing is notified, but the keyboard is still hidden
                    // below.
                    if (textSaveListener != null) {
                        textSaveListener.onTextSaved(textData);
                    }
                    InputMethodManager imm4 = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm4.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    break;
            }
        }
    }

    /**
     * One instance serves both seek bars and routes by id. The 0 to 255 check matches the alpha
     * range that Paint accepts.
     */
    public class OpacitySeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {

            switch (seekBar.getId()) {
                case R.id.seekbar_text_color_opacity:
                    if (progressValue >= 0 && progressValue <= 255) {
                        // Paint.setAlpha replaces only the alpha byte of the paint color, so
                        // getColor returns the text color with the new opacity; for example,
                        // progress 128 on white gives 0x80FFFFFF.
                        textData.paint.setAlpha(progressValue);
                        editText.setTextColor(textData.paint.getColor());
                    }
                    break;
                case R.id.seekbar_text_background_color_opacity:
                    if (progressValue >= 0 && progressValue <= 255) {
                        // The opacity is stored on the model, and editText shows whatever
                        // getBackgroundColor then returns.
                        textData.setBackgroundOpacity(progressValue);
                        editText.setBackgroundColor(textData.getBackgroundColor());
                    }
                    break;
                default:
                    break;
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
     * Keeps textData.text in step with every edit, so the confirm button reads the current text
     * without asking editText.
     */
    public class TextChangeWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable editable) {

        }

        @Override
        public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            String text = charSequence.toString();

            // Holds for any non-empty string; an empty field is stored as the placeholder, which
            // the confirm button rejects.
            if (text.compareToIgnoreCase("") != 0) {
                text = charSequence.toString();
            } else {
                text = "Preview Text";
            }
            textData.text = text;
        }

    }

    /**
     * Sets the listener notified when the entered text is confirmed.
     */
    public void setTextSaveListener(TextSaveListener listener) {
        textSaveListener = listener;
    }

    /*
     * the order is 0-keyboard,1-font,2-color,3-background color
     */
    public void refreshToolIcons(int state) {
        updateToolIcons(state);
    }

    /**
     * Index 0 hides all three panels to leave room for the keyboard, and 1 to 3 each show exactly
     * one panel. Any other index changes neither the panels nor the icons.
     */
    public void showPanel(int index) {

        switch (index) {
            case 0:
                fontGrid.setVisibility(View.GONE);
                colorContainer.setVisibility(View.GONE);
                bgColorContainer.setVisibility(View.GONE);
                refreshToolIcons(0);
                break;
            case 1:
                fontGrid.setVisibility(View.VISIBLE);
                colorContainer.setVisibility(View.GONE);
                bgColorContainer.setVisibility(View.GONE);
                refreshToolIcons(1);
                break;
            case 2:
                fontGrid.setVisibility(View.GONE);
                colorContainer.setVisibility(View.VISIBLE);
                bgColorContainer.setVisibility(View.GONE);
                refreshToolIcons(2);
                break;
            case 3:
                fontGrid.setVisibility(View.GONE);
                colorContainer.setVisibility(View.GONE);
                bgColorContainer.setVisibility(View.VISIBLE);
                refreshToolIcons(3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The keyboard is requested only when isVisible() holds.
        if (isVisible()) {
            // The activity field is assigned in onCreateView, which runs before onActivityCreated.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

            imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        // The seek bars and toolbar buttons are looked up before the arguments are read, because
        // restoring a saved model calls setAlignment and setProgress, which need them.
        View root = inflater.inflate(R.layout.fragment_canvas_texview, parent, false);
        activity = getActivity();

        SeekBar textOpacityBar = root.findViewById(R.id.seekbar_text_color_opacity);
        textOpacityBar.setOnSeekBarChangeListener(opacityListener);

        SeekBar backgroundOpacityBar = root.findViewById(R.id.seekbar_text_background_color_opacity);
        backgroundOpacityBar.setOnSeekBarChangeListener(opacityListener);

        keyboardButton = root.findViewById(R.id.text_lib_keyboard);
        fontButton = root.findViewById(R.id.text_lib_font);
        colorButton = root.findViewById(R.id.text_lib_color);
        bgColorButton = root.findViewById(R.id.text_lib_bg_color);
        alignButton = root.findViewById(R.id.text_lib_align);
        okButton = root.findViewById(R.id.text_lib_ok);

        toolButtons[0] = keyboardButton;
        toolButtons[1] = fontButton;
        toolButtons[2] = colorButton;
        toolButtons[3] = bgColorButton;

        keyboardButton.setOnClickListener(toolClickListener);
        fontButton.setOnClickListener(toolClickListener);
        colorButton.setOnClickListener(toolClickListener);
        bgColorButton.setOnClickListener(toolClickListener);
        alignButton.setOnClickListener(toolClickListener);
        okButton.setOnClickListener(toolClickListener);

        editText = root.findViewById(R.id.text_lib_edittext);

        // Adds flags to the field's existing input type instead of replacing it, turning off
        // suggestions.
        editText.setInputType(editText.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_FILTER);

        // Without an arguments bundle, textData is not assigned here.
        Bundle bundle = getArguments();
        if (bundle != null) {
            TextStickerModel model = (TextStickerModel) bundle.getSerializable("text_data");
            if (model == null) {
                // A fresh model starts at the myFontSize dimension; the placeholder is measured
                // with its paint to center it horizontally.
                model = new TextStickerModel(
                        activity.getResources().getDimension(
                                R.dimen.myFontSize));

                DisplayMetrics dm = getResources().getDisplayMetrics();
                float screenWidth = dm.widthPixels;
                float screenHeight = dm.heightPixels;
                Rect bounds = new Rect();
                // 12 is the length of "Preview Text", so the whole placeholder is measured.
                model.paint.getTextBounds("Preview Text", 0,
                        12, bounds);
                // bounds.width() / 2 is integer division. For example, on a 1080 px wide screen with a
                // 300 px text width, x = 540 - 150 = 390, and y is placed one third of the way
                // down the screen.
                model.x = screenWidth / 2 - bounds.width() / 2;
                model.y = screenHeight / 3;
                // Runs before TextChangeWatcher is attached, so clearing the field does not
                // overwrite textData.text.
                editText.setText("");
                textData = new TextStickerModel();
                textData.copyFrom(model);
            } else {
                textData = new TextStickerModel();
                textData.copyFrom(model);

                // The placeholder is not copied into the field, so an unsaved sticker opens with
                // an empty field.
                if (!textData.text.equals("Preview Text")) {
                    editText.setText(textData.text, BufferType.EDITABLE);
                }

                // The index read from the paint goes through setAlignment, which also sets the
                // field gravity and the align icons.
                setAlignment(TextAlignHelper.getAlignIndex(textData.paint));

                editText.setTextColor(textData.paint.getColor());
                if (!textData.text.equals("Preview Text")) {
                    editText.setText(textData.text);
                }

                // If the typeface cannot be loaded, editText keeps its current face, but the model
                // still records the path.
                if (textData.getFontPath() != null) {
                    textData.setFont(textData.getFontPath(), activity);
                    Typeface typeface = FontCache.loadTypeface(activity,
                            textData.getFontPath());
                    if (typeface != null) {
                        editText.setTypeface(typeface);
                    }
                }
                // The seek bar listeners are already attached, so when the restored value differs
                // from the bar's current progress, onProgressChanged runs and writes the same
                // value back to textData and editText.
                backgroundOpacityBar.setProgress(textData.getBackgroundOpacity());
                textOpacityBar.setProgress(textData.paint.getAlpha());
                editText.setBackgroundColor(textData.getBackgroundColor());

            }
        }

        colorContainer = root.findViewById(R.id.gridViewColorContainer);
        bgColorContainer = root.findViewById(R.id.gridViewBackgroundColorContainer);

        fontGrid = root.findViewById(R.id.gridview_font);

        try {
            // If listing fails, a toast is shown and fontNames keeps its earlier value.
            fontNames = getActivity().getAssets().list("font_text");
        } catch (IOException e) {
            e.printStackTrace();
            DimenUtils.showToast(getContext(), "Không load được fonts");
        }


        fontAdapter = new FontListAdapter(activity, R.layout.item_row_text_sticker, fontNames);
        fontGrid.setAdapter(fontAdapter);

        fontGrid.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The field and the model get the same asset path, so the preview matches what is
                // saved.
                Typeface typeface = FontCache.loadTypeface(activity, "font_text/" + fontNames[position]);
                if (typeface != null) {
                    editText.setTypeface(typeface);
                }
                textData.setFont("font_text/" + fontNames[position], activity);
            }
        });

        final RelativeLayout mainLayout, container;
        container = root.findViewById(R.id.text_lib_container);
        mainLayout = root.findViewById(R.id.text_lib_main_layout);

        ViewTreeObserver vto = mainLayout.getViewTreeObserver();

        // resize the tool container to the height taken by the soft keyboard
        vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The layout height minus the visible window height is taken as the keyboard
                // height. For example, a 1920 px layout with a 1100 px visible frame gives 820, so
                // the tool container becomes 820 px tall.
                int heightDiff = mainLayout.getHeight();
                Rect rect = new Rect();
                mainLayout.getWindowVisibleDisplayFrame(rect);

                heightDiff -= (rect.bottom - rect.top);

                // Differences of 150 px or less are ignored. Comparing with the current height
                // avoids calling requestLayout again, which would trigger another global layout
                // pass.
                if (heightDiff > 150 &&
                        container.getLayoutParams().height != heightDiff) {
                    container.getLayoutParams().height = heightDiff;
                    container.requestLayout();
                }
            }
        });

        editText.requestFocus();

        // Attached after the argument handling, so setting the initial text does not run the
        // watcher.
        editText.addTextChangedListener(new TextChangeWatcher());
        editText.setFocusableInTouchMode(true);

        // Touching the field switches back to the keyboard panel. Returning false lets the
        // EditText still handle the touch for focus and cursor placement.
        editText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                    showPanel(0);
                }
                return false;
            }
        });


        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);

        bgColorGrid = root.findViewById(R.id.gridViewBackgroundColor);
        // The background grid lists TextStickerModel.colors; each item is read back as an Integer
        // and given to the model, and the field shows the resulting background color.
        bgColorGrid.setAdapter(new ColorGridAdapter(activity, TextStickerModel.colors));

        bgColorGrid.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                int c = (Integer) bgColorGrid.getItemAtPosition(position);

                textData.setBackgroundColor(c);
                editText.setBackgroundColor(textData.getBackgroundColor());
            }
        });

        colorGrid = root.findViewById(R.id.gridViewColor);

        // The text color grid uses the adapter constructor that takes a single color.
        colorGrid.setAdapter(new ColorGridAdapter(activity, Color.WHITE));

        colorGrid.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                int c = (Integer) colorGrid.getItemAtPosition(position);

                // applyTextColor's return value is what the field displays, so the field shows the
                // same color the model stores.
                editText.setTextColor(textData.applyTextColor(c));
            }
        });

        return root;
    }

    /**
     * Empties each slot of the adapter's typeface list, then drops the list, so the adapter no
     * longer refers to the loaded typefaces after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        // release the typefaces held by the font adapter
        if (fontAdapter != null) {
            if (fontAdapter.typefaces != null) {
                for (int i = 0, len = fontAdapter.typefaces.size(); i < len; i++) {
                    fontAdapter.typefaces.set(i, null);
                }
            }
            fontAdapter.typefaces = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

}
