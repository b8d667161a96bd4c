/*
 * Click listener that captures four icon views and a dialog at construction and, on a tap, hands
 * them together with the clicked view to GifMainFragment.confirmDeletePack.
 */
package hindi.keyboard.hindi.stickers.app.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

public final class ConfirmDeletePackListener implements View.OnClickListener {
    private final GifMainFragment fragment;
    private final ImageView firstIcon;
    private final ImageView secondIcon;
    private final ImageView thirdIcon;
    private final ImageView fourthIcon;
    private final Dialog dialog;

    public ConfirmDeletePackListener(
            GifMainFragment fragment,
            ImageView firstIcon,
            ImageView secondIcon,
            ImageView thirdIcon,
            ImageView fourthIcon,
            Dialog dialog
    ) {
        this.fragment = fragment;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // All captured references are final, so every click passes the same icons and dialog that
        // were given to the constructor.
        fragment.confirmDeletePack(firstIcon, secondIcon, thirdIcon, fourthIcon, dialog, view);
    }
}
