/*
 * Receives a Firebase Realtime Database read of background items for the blend activity, maps each
 * child to a BackgroundModel, records the first item's fid on the activity and appends the page to
 * its list. A page of more than one item counts as more data. One item or none clears hasMore and
 * shows a no-more-items toast. A cancelled read goes to the activity's showLoadError.
 */
package app.blend.ui;

import android.view.View;

import app.photo.util.PhotoUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.chrisblend.BackgroundModel;
import com.zalnonor.photo.chrisblend.ChristmasBlendActivity;

import java.util.ArrayList;
import java.util.Collections;

public final class BackgroundListLoadListener implements ValueEventListener {

    public final ChristmasBlendActivity activity;

    public BackgroundListLoadListener(ChristmasBlendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChange(DataSnapshot response) {
        ArrayList<BackgroundModel> page = new ArrayList<>();
        boolean first = true;

        // Children that map to null are skipped and can never become the first item.
        for (DataSnapshot child : response.getChildren()) {
            BackgroundModel data = child.getValue(BackgroundModel.class);
            if (data != null) {
                if (first) {
                    String fid = data.getFid();
                    first = false;
                    activity.selectedFid = fid;
                }
                page.add(data);
            }
        }

        if (page.size() > 1) {
            activity.isLoading = false;
            activity.progressView.setVisibility(View.GONE);
            // Reversing and then dropping index 0 removes the snapshot's last item; for example,
            // A,B,C becomes C,B,A and then B,A.
            Collections.reverse(page);
            page.remove(0);
            activity.backgroundList.addAll(page);
            if (activity.adapter != null) {
                activity.adapter.notifyDataSetChanged();
            }
            return;
        }

        activity.hasMore = false;
        activity.progressView.setVisibility(View.GONE);
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
        PhotoUtils.showMessageToast(activity, activity.getResources().getString(R.string.nomoreitemsavailable));
    }

    @Override
    public void onCancelled(DatabaseError error) {
        activity.showLoadError();
    }
}
