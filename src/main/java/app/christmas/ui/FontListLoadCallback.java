/*
 * Turns the one-shot Firebase font query into a list and hands that list to FontListFragment.
 */
package app.christmas.ui;

import android.view.View;
import android.widget.Toast;

import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.chrisphotoeditor.model.BackgroundModel;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * Fills the font list on success; an empty result leaves the progress bar visible, and an error
 * hides it with a load-failed message.
 */
public final class FontListLoadCallback implements ValueEventListener {
    public final FontListFragment owner;

    public FontListLoadCallback(FontListFragment fontListFragment) {
        owner = fontListFragment;
    }

    @Override
    public final void onDataChange(DataSnapshot response) {
        // Each call builds a fresh list from the children in key order, each mapped onto
        // BackgroundModel by Firebase, and stores it on the fragment before any adapter sees it.
        owner.fonts = new ArrayList<BackgroundModel>();
        for (DataSnapshot child : response.getChildren()) {
            BackgroundModel font = child.getValue(BackgroundModel.class);
            owner.fonts.add(font);
        }
        if (owner.fonts != null) {
            if (owner.fonts.size() > 0) {
                owner.progressBar.setVisibility(View.INVISIBLE);
                // FontAdapter is an inner class, so it is created through the owner instance. The
                // new adapter replaces any earlier one.
                owner.adapter = owner.new FontAdapter(owner.fonts);
                owner.recyclerView.setAdapter(owner.adapter);
            }
        }
    }


    @Override
    public final void onCancelled(DatabaseError error) {
        owner.progressBar.setVisibility(View.INVISIBLE);
        // The toast needs an attached activity, while the progress bar is hidden either way.
        if (owner.isAdded())
            Toast.makeText(owner.getActivity(), R.string.dataloadfailed, Toast.LENGTH_LONG).show();
    }
}
