/*
 * Click listener whose tap runs no code; the editor attaches it to its text field.
 */
package app.christmas.ui;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
    }
}
