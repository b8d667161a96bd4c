/*
 * Shows a store screen under a toolbar header taken from R.string.gif_store, with the layout's
 * search field, icon and menu text hidden in onCreate. Both the toolbar's up arrow and the back
 * button just finish the activity.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.custom.KeyEventListenerEditText;

public class GifStoreActivity extends BobbleBaseActivity {

    private Toolbar toolbar;
    private TextView menuText;
    private TextView headerText;
    private SimpleDraweeView iconView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_store);

        toolbar = findViewById(R.id.toolbar);
        menuText = toolbar.findViewById(R.id.tvMenu);
        headerText = findViewById(R.id.tv_header);
        iconView = findViewById(R.id.tvIcon);
        // The search field is looked up only so that it can be hidden.
        KeyEventListenerEditText editText = findViewById(R.id.storeSearch);
        editText.setVisibility(View.GONE);

        iconView.setVisibility(View.GONE);
        menuText.setVisibility(View.GONE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        headerText.setText(R.string.gif_store);
        // On every resume the toolbar becomes the action bar first, so that getSupportActionBar
        // can then replace its up indicator with the back-arrow drawable.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(view -> navigateBack(view));
    }

    private void navigateBack(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Ends the screen directly rather than going through the default back handling.
        finish();
    }
}
