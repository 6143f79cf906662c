/*
 * Runs the text sticker editor screen: an input field, a colour strip, a font grid and a
 * background toggle. onCreateView wires the views and seeds the state from the activity when
 * editing. It also builds the fixed palette and starts tracking the soft keyboard. The state lives
 * in public fields (textColor, backgroundColor, typeface, backgroundEnabled, selectedColorIndex)
 * that the nested adapters' click listeners write directly, and the add button copies that state
 * onto an EditorTouchView. Closing pops the fragment off the activity's back stack and restores
 * full-screen mode.
 */
package app.christmas.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.MyApplication;
import com.zalnonor.photo.chrisphotoeditor.ChristmasEditorActivity;
import com.zalnonor.photo.chrisphotoeditor.model.BackgroundModel;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;
import photoeditor.EditorTouchView;
import app.photo.util.PhotoUtils;
import views.LayoutInflaters;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Editor for a text sticker. With isEditNot true it loads the current sticker's text, colours and
 * typeface from the activity and writes changes back to
 * ChristmasEditorActivity.sharedTouchView. Otherwise it adds a new sticker.
 */
public class TextEditorFragment extends Fragment implements View.OnClickListener {
    /**
     * Live preview of the sticker; its text is read when the sticker is committed.
     */
    public EditText editText;
    /**
     * Holds the font grid. The font icon shows it and the type-here icon hides it.
     */
    public RelativeLayout fontLayout;
    public RecyclerView fontRecycler;
    public ImageView typeHereIcon;
    public ImageView fontIcon;
    public ImageView backgroundIcon;
    public ColorAdapter colorAdapter;
    public RecyclerView colorRecycler;
    public FontAdapter fontAdapter;
    /**
     * Kept current by the keyboard visibility listener; the show and hide branches in onClick
     * decide by it.
     */
    public boolean keyboardVisible = false;
    /**
     * Handle for the keyboard listener, released in onDestroy.
     */
    public Unregistrar keyboardListener;
    /**
     * A 0 text colour means unset: a new sticker then gets white.
     */
    public int textColor = 0;
    /**
     * Fill colour of the text box; 0 means no background.
     */
    public int backgroundColor = 0;
    /**
     * Null until a font is chosen or an edited sticker supplies one; while null, the sticker's
     * typeface is left untouched.
     */
    public Typeface typeface = null;
    public boolean isEdit = false;
    /**
     * True while the swatch colour fills the text box instead of colouring the text.
     */
    public boolean backgroundEnabled = false;
    /**
     * Palette position shown with the selection ring. In background mode it also decides the
     * contrast text: index 0 (white) gets black text, all others white.
     */
    public int selectedColorIndex = 0;

    @Override
    public final void onClick(View v) {
        // Add button: the editor is closed first, then its state is committed to a sticker.
        if (v.getId() == R.id.ivAddTextSticker) {
            if (keyboardVisible) {
                hideKeyboard();
            }
            // popBackStack is asynchronous, so the fields and views read below are still
            // available.
            closeEditor();
            // With background off, any leftover background colour is dropped. With it on,
            // textColor currently equals the background, so it is replaced by a contrasting
            // colour: black on the first swatch, white otherwise.
            if (!backgroundEnabled) {
                backgroundColor = 0;
            } else if (this.selectedColorIndex == 0) {
                textColor = Color.BLACK;
            } else {
                textColor = Color.WHITE;
            }
            // Editing changes the sticker the activity already tracks; if none is tracked, nothing
            // is written.
            if (isEdit) {
                ChristmasEditorActivity activity = (ChristmasEditorActivity) requireActivity();
                String text = this.editText.getText().toString();
                EditorTouchView sticker = ChristmasEditorActivity.sharedTouchView;
                if (sticker != null) {
                    sticker.setTextColor(this.textColor);
                    if (this.typeface != null) {
                        ChristmasEditorActivity.sharedTouchView.setTypeface(this.typeface);
                    }
                    ChristmasEditorActivity.sharedTouchView.setBackTextColor(this.backgroundColor);
                    // A zero textColor, possible when the activity supplied 0 for an edit, leaves
                    // the sticker's text unchanged.
                    if (this.textColor != 0) {
                        ChristmasEditorActivity.sharedTouchView.setText(text);
                    }
                }
            } else {
                ChristmasEditorActivity activity = (ChristmasEditorActivity) requireActivity();
                String text = this.editText.getText().toString();
                // A new sticker gets white text when textColor is 0, and keeps its own default
                // background when backgroundColor is 0.
                EditorTouchView sticker = new EditorTouchView(activity);
                sticker.setText(text);
                if (this.typeface != null) {
                    sticker.setTypeface(this.typeface);
                }
                if (this.backgroundColor != 0) {
                    sticker.setBackTextColor(this.backgroundColor);
                }
                if (this.textColor != 0) {
                    sticker.setTextColor(this.textColor);
                } else {
                    sticker.setTextColor(Color.WHITE);
                }
                // Called before the new sticker is added to the container and published.
                activity.clearStickerEdit();
                sticker.setOnTouchListener(sticker);
                activity.mainContainer.addView(sticker);
                // Publishing it as sharedTouchView makes it the sticker that a later edit session
                // writes to.
                ChristmasEditorActivity.sharedTouchView = sticker;
            }
        } else if (v.getId() == R.id.ivFont) {
            // Font tab: highlights its icon, shows and refreshes the grid, and closes the
            // keyboard.
            highlightIcon(fontIcon);
            fontLayout.setVisibility(View.VISIBLE);
            this.loadFonts();
            if (keyboardVisible) {
                hideKeyboard();
            }
        } else if (v.getId() == R.id.ivTypeTextHere) {
            highlightIcon(typeHereIcon);
            // The type-here icon toggles the keyboard based on the tracked visibility, then hides
            // the font grid.
            if (keyboardVisible) {
                hideKeyboard();
            } else {
                showKeyboard();
            }
            fontLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.iv_OnlineText) {
            // The online font list needs a network connection; without one, only a toast is shown.
            if (PhotoUtils.isNetworkConnected(requireActivity())) {
                FragmentManager fragmentManager = ((ChristmasEditorActivity) requireActivity()).getSupportFragmentManager();
                // Adds FontListFragment into fl_texteditorfragment and
                // records it on the back stack so Back removes it.
                fragmentManager.beginTransaction()
                        .add(R.id.fl_texteditorfragment, new FontListFragment())
                        .addToBackStack(FontListFragment.class.getName())
                        .commit();
            } else {
                Toast.makeText(requireActivity(), R.string.no_connection, Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.llTextClose) {
            if (keyboardVisible) {
                hideKeyboard();
            }
            closeEditor();
        } else if (v.getId() == R.id.txt_backgroundCheck) {

            // Turning background off moves the fill colour onto the text. For example, a red box
            // with white text becomes red text on a clear box. A zero backgroundColor keeps the
            // current text colour.
            if (backgroundEnabled) {
                if (this.backgroundColor != 0) {
                    this.textColor = backgroundColor;
                }
                this.backgroundColor = 0;
                setEditBackground(this.backgroundColor);
                this.editText.setTextColor(this.textColor);
                backgroundEnabled = false;
                backgroundIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.tu));
            } else {
                // Turning background on makes the current text colour the box fill via
                // applyTextColor, with contrast text chosen by selectedColorIndex.
                backgroundEnabled = true;
                applyTextColor(this.textColor, this.selectedColorIndex);
                backgroundIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ts));
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.text_editor, container, false);

        // Leaves full-screen mode while the editor is open; closeEditor sets it again.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        editText = rootView.findViewById(R.id.etForText);
        this.fontLayout = rootView.findViewById(R.id.rlFont);
        fontRecycler = rootView.findViewById(R.id.rvAssestText);
        this.typeHereIcon = rootView.findViewById(R.id.ivTypeTextHere);
        fontIcon = rootView.findViewById(R.id.ivFont);
        colorRecycler = rootView.findViewById(R.id.rvnormaltbgText);
        backgroundIcon = rootView.findViewById(R.id.txt_backgroundCheck);

        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // Bundle.
        this.isEdit = getArguments().getBoolean("isEditNot", false);


        (rootView.findViewById(R.id.ivAddTextSticker)).setOnClickListener(this);
        backgroundIcon.setOnClickListener(this);
        this.typeHereIcon.setOnClickListener(this);
        fontIcon.setOnClickListener(this);

        RelativeLayout closeButton = rootView.findViewById(R.id.llTextClose);
        ImageView onlineText = rootView.findViewById(R.id.iv_OnlineText);
        onlineText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Fonts use a two-column vertical grid; colours scroll horizontally.
        this.fontRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        this.colorRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Default text colour for a new sticker; overwritten below when editing.
        this.textColor = Color.WHITE;

        if (this.isEdit) {

            this.textColor = ((ChristmasEditorActivity) getActivity()).stickerTextColor;
            this.typeface = ((ChristmasEditorActivity) getActivity()).editorTypeface;
            this.backgroundColor = ((ChristmasEditorActivity) getActivity()).stickerBackColor;
            // A non-zero stored background means the sticker had background mode on, so the toggle
            // starts in the on state.
            if (this.backgroundColor != 0) {
                this.backgroundEnabled = true;
                this.backgroundIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ts));
            }
            editText.setText(((ChristmasEditorActivity) getActivity()).stickerText);
            editText.setTextColor(this.textColor);
            setEditBackground(this.backgroundColor);

            if (this.typeface != null) {
                editText.setTypeface(this.typeface);
            }
        }

        // The palette is built once per fragment instance. A recreated view reuses the existing
        // adapter and its selection.
        if (colorAdapter == null) {
            int currentColor;
            // The ring should mark the colour in use: the box fill in background mode, otherwise
            // the text colour.
            currentColor = backgroundEnabled ? backgroundColor : textColor;

            ArrayList<Integer> colors = new ArrayList<>();
            colors.add(Color.parseColor("#FFFFFF"));
            colors.add(Color.parseColor("#5D5D5D"));
            colors.add(Color.parseColor("#000000"));
            colors.add(Color.parseColor("#007CF9"));
            colors.add(Color.parseColor("#00C04E"));
            colors.add(Color.parseColor("#ffC939"));
            colors.add(Color.parseColor("#ff7527"));
            colors.add(Color.parseColor("#EC1A25"));
            colors.add(Color.parseColor("#FF127A"));
            colors.add(Color.parseColor("#C800F6"));
            colors.add(Color.parseColor("#DDACFA"));
            colors.add(Color.parseColor("#FF8BC1"));
            colors.add(Color.parseColor("#FF9499"));
            colors.add(Color.parseColor("#FFC08F"));
            colors.add(Color.parseColor("#FFDE6F"));
            colors.add(Color.parseColor("#5AFFC1"));
            colors.add(Color.parseColor("#8EC9FC"));
            colors.add(Color.parseColor("#00458A"));
            colors.add(Color.parseColor("#006333"));
            colors.add(Color.parseColor("#614D12"));
            colors.add(Color.parseColor("#823A0F"));
            colors.add(Color.parseColor("#690509"));
            colors.add(Color.parseColor("#6D0230"));
            // Only an edit session searches the palette. A colour not in the palette leaves the
            // index unchanged, 0 (white) at first, which matches a new sticker's white text.
            if (isEdit) {
              for (int i = 0; i < colors.size(); i++) {
                  // currentColor is an int, so the comparison unboxes the list element and
                  // compares values.
                  if (colors.get(i) == currentColor) {
                      this.selectedColorIndex = i;
                      break;
                  }
              }
            }
            colorAdapter = new ColorAdapter(colors);
        }
        colorRecycler.setAdapter(colorAdapter);

        // Track whether the soft keyboard is open
        Activity activity = requireActivity();
        // The lambda only records the state; the keyboard toggles in onClick read keyboardVisible.
        KeyboardVisibilityEventListener visibilityListener = isOpen -> keyboardVisible = isOpen;
        // Every call to onCreateView registers another listener, removed when this fragment is
        // destroyed.
        keyboardListener = KeyboardVisibilityEvent.registerEventListener(activity, visibilityListener);

        // Setting a listener makes the field clickable; a tap on it runs no code.
        editText.setOnClickListener(new EmptyClickListener());
        // Opens the keyboard as soon as the editor appears.
        showKeyboard();

        return rootView;
    }

    /**
     * Restores full-screen mode and pops the top back stack entry. Both callers in onClick hide
     * the keyboard first if it is open.
     */
    public final void closeEditor() {
        requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ChristmasEditorActivity activity = (ChristmasEditorActivity) requireActivity();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getSupportFragmentManager().popBackStack();
    }

    /**
     * Resets both tab icons to a white tint, then tints the given one light yellow, so only one of
     * the two looks selected.
     */
    public final void highlightIcon(ImageView icon) {
        fontIcon.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.white), PorterDuff.Mode.MULTIPLY);
        typeHereIcon.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.white), PorterDuff.Mode.MULTIPLY);
        icon.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.light_yellow), PorterDuff.Mode.MULTIPLY);
    }

    public final void showKeyboard() {
        editText.requestFocus();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput flips the keyboard's state rather than only opening it, so the
            // type-here branch calls this only when keyboardVisible is false.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = getActivity().getCurrentFocus();
        // A fresh view stands in when nothing has focus, so getWindowToken is never called on
        // null.
        if (focused == null) {
            focused = new View(getActivity());
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /**
     * Builds the font list from the bundled asset names in R.array.fontcategory, followed by the
     * files under MyApplication.instance.fontsPath. fontCount marks the split: with 10 names and 3
     * files, positions 0–9 load from assets and 10–12 from files.
     */
    public final void loadFonts() {
        List<String> fontCategories = Arrays.asList(getResources().getStringArray(R.array.fontcategory));
        ArrayList<BackgroundModel> list = new ArrayList<>();
        for (int i = 0; i < fontCategories.size(); i++) {
            BackgroundModel bgModel = new BackgroundModel();
            bgModel.setUrl(fontCategories.get(i));
            list.add(bgModel);
        }
        // Downloaded fonts are appended after the bundled ones. A null path or an unlistable
        // folder adds none.
        String path = MyApplication.instance.fontsPath;
        if (path != null) {
            File[] files = new File(path).listFiles();
            if (files != null) {
                for (File file : files) {
                    BackgroundModel fileModel = new BackgroundModel();
                    fileModel.setUrl(file.getAbsolutePath());
                    list.add(fileModel);
                }
            }
        }
        // Nothing is bound when the asset array is empty.
        if (fontCategories.size() > 0) {
            FontAdapter fontAdapter = this.fontAdapter;
            // The first call creates and attaches the adapter. Later calls swap in the new list,
            // keeping fontCount and the selected position as they were.
            if (fontAdapter == null) {
                this.fontAdapter = new FontAdapter(this, list, fontCategories.size());
                fontRecycler.setAdapter(this.fontAdapter);
            } else {
                fontAdapter.models = list;
                this.fontAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Called when the online font list closes: the list is rebuilt so fonts downloaded there show.
     */
    public final void saveText() {
        loadFonts();
    }

    /**
     * Reloads the rounded background each time and mutates it, so the colour change does not touch
     * other users of that drawable. A color of 0 gives a transparent fill.
     */
    public final void setEditBackground(int color) {
        editText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_edittext));
        GradientDrawable drawable = (GradientDrawable) editText.getBackground().mutate();
        drawable.setColor(color);
        drawable.invalidateSelf();
    }

    /**
     * Background mode colour choice: the colour becomes both backgroundColor and textColor, and
     * the add button later swaps textColor for a contrast colour. The field meanwhile shows black
     * text on swatch 0 (white fill) and white text on any other.
     */
    public final void applyTextColor(int color, int colorIndex) {

        this.backgroundColor = color;
        this.textColor = color;
        if (colorIndex == 0) {
            this.editText.setTextColor(Color.BLACK);
        } else {
            this.editText.setTextColor(Color.WHITE);
        }
        setEditBackground(this.backgroundColor);
    }

    @Override
    public final void onDestroy() {
        // Releases the keyboard listener registered in onCreateView.
        if (keyboardListener != null) keyboardListener.unregister();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    /**
     * Backs the font grid. The first fontCount entries of models are asset file names and the rest
     * are absolute file paths; the cell at selectedPosition is drawn in yellow.
     */
    public final class FontAdapter extends RecyclerView.Adapter {
        public int selectedPosition = 0;
        public final TextEditorFragment fragment;
        public List<BackgroundModel> models;
        public final int fontCount;

        public FontAdapter(TextEditorFragment fragment, List<BackgroundModel> models, int fontCount) {
            this.fragment = fragment;
            this.models = models;
            this.fontCount = fontCount;
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        @Override
        public final int getItemCount() {
            return this.models.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FontViewHolder(LayoutInflaters.inflate(parent, R.layout.item_offline_text, parent, false));
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            FontViewHolder holder = (FontViewHolder) viewHolder;
            // Every cell shows the same sample text, drawn in its own font.
            holder.label.setText("ABC");
            holder.label.setVisibility(View.VISIBLE);
            if (this.fontCount > position) {
                 try {
                    // Asset fonts load inside try, so a failed load is only printed.
                    Typeface typeface = Typeface.createFromAsset(fragment.requireActivity().getAssets(), "fonts/" + this.models.get(position).getUrl());
                    holder.label.setTypeface(typeface);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Downloaded fonts are read from their absolute path.
                Typeface fileTypeface = Typeface.createFromFile(this.models.get(position).getUrl());
                holder.label.setTypeface(fileTypeface);
            }
            // Selection colour; the rebind after a tap moves the highlight to the new position.
            if (this.selectedPosition == position) {
                holder.label.setTextColor(requireActivity().getResources().getColor(R.color.yellow));
            } else {
                holder.label.setTextColor(requireActivity().getResources().getColor(R.color.color_grey));
            }
            // A fresh listener per bind ties the tap to this holder, whose position is read when
            // tapped.
            holder.label.setOnClickListener(new FontApplyClickListener(this, holder));
        }

        public final class FontViewHolder extends RecyclerView.ViewHolder {
            public TextView label;

            public FontViewHolder(View item) {
                super(item);
                this.label = item.findViewById(R.id.tvOffline);
            }
        }
    }

    /**
     * Swatch strip over the fixed palette. The selection is read from the fragment's
     * selectedColorIndex, not kept in the adapter.
     */
    public final class ColorAdapter extends RecyclerView.Adapter {
        public final ArrayList<Integer> colors;
        // Owning fragment, read by the item click listener
        final TextEditorFragment fragment = TextEditorFragment.this;

        public ColorAdapter(ArrayList<Integer> colors) {
            this.colors = colors;
        }

        @Override
        public final int getItemCount() {
            return this.colors.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ColorViewHolder(LayoutInflaters.inflate(parent, R.layout.item_tv_bg_layout, parent, false));
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ColorViewHolder holder = (ColorViewHolder) viewHolder;
            // Only the swatch at selectedColorIndex shows the ring; INVISIBLE keeps the ring's
            // layout space in the other cells.
            if (TextEditorFragment.this.selectedColorIndex == position) {
                holder.selectedMark.setImageResource(R.drawable.selected_cricleborder);
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMark.setVisibility(View.INVISIBLE);
            }

            ImageView iv = holder.colorView;
            int color = this.colors.get(position).intValue();
            // Each swatch is a new oval drawable, sized from the threefive dimension and filled
            // with the palette colour.
            ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
            drawable.setIntrinsicWidth((int) requireActivity().getResources().getDimension(R.dimen.threefive));
            drawable.setIntrinsicHeight((int) requireActivity().getResources().getDimension(R.dimen.threefive));
            drawable.getPaint().setColor(color);
            iv.setImageDrawable(drawable);
            // The listener reads the holder's current position when the swatch is tapped.
            holder.colorView.setOnClickListener(new ColorItemClickListener(this, holder));
        }

        public final class ColorViewHolder extends RecyclerView.ViewHolder {
            public ImageView colorView;
            public ImageView selectedMark;

            public ColorViewHolder(View item) {
                super(item);
                this.colorView = item.findViewById(R.id.imageView);
                this.selectedMark = item.findViewById(R.id.imageViewSelected);
            }
        }
    }

}
