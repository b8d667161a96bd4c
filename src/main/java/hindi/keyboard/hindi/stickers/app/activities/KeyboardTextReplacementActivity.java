/*
 * Lists the user's text-replacement words in a RecyclerView and switches between a browse mode and
 * a delete mode. The editing flag and the adapter's delete mode are flipped together in
 * onWordsDeleted, which the manage icon, the first menu item and the back key all route through.
 * The adapter receives this activity as its UserDictionaryListener. In browse mode the header and
 * manage icon show; in delete mode the two menu texts replace them and the up arrow is hidden.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.adapters2.UserDictionaryAdapter;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;

public class KeyboardTextReplacementActivity extends BobbleBaseActivity implements UserDictionaryAdapter
        .UserDictionaryListener {

	private final String logTag = KeyboardTextReplacementActivity.class.getSimpleName();
	private Context context;
	private Toolbar toolbar;
	private ImageView manageImage;
	private TextView headerText, firstMenuText, secondMenuText;
	private RecyclerView dictionaryRecyclerView;
	private UserDictionaryAdapter adapter;
	/**
	 * Changed only in onWordsDeleted, right after the adapter's mode is toggled, so the flag and
	 * the adapter stay in step.
	 */
	private boolean editing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keyboard_settings_text_replacement);
		context = this;

		headerText = (TextView) findViewById(R.id.tv_header);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		manageImage = (ImageView) findViewById(R.id.ivManage);
		firstMenuText = (TextView) findViewById(R.id.textMenu1);
		secondMenuText = (TextView) findViewById(R.id.textMenu2);
		dictionaryRecyclerView = findViewById(R.id.dictionaryRecyclerView);

		manageImage.setImageResource(R.drawable.delete_words_dictionary);
		// Tints the delete icon by multiplying it with black_opaque_70.
		manageImage.setColorFilter(ContextCompat.getColor(context, R.color.black_opaque_70), PorterDuff.Mode.MULTIPLY);
		manageImage.setVisibility(View.VISIBLE);
		dictionaryRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL,
				false));
		adapter = new UserDictionaryAdapter(context, this);
		dictionaryRecyclerView.setAdapter(adapter);
		headerText.setText(getString(R.string.text_replacement_header));
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black);
		}
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		manageImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Enters delete mode, or leaves it if already editing, then hides the soft
				// keyboard.
				onWordsDeleted();
				DeviceUtils.hideKeyboard(context, view);
			}
		});

		firstMenuText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This item is visible only in delete mode, so clearing selections and toggling
				// back makes it act as cancel.
				adapter.clearSelections();
				onWordsDeleted();
			}
		});

		secondMenuText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion is left to the adapter; this handler does not change the mode itself.
				adapter.deleteSelectedWords();

			}
		});
		adapter.loadWords();
	}

	/**
	 * With no words the icon becomes INVISIBLE rather than GONE, so it keeps its space in the
	 * layout.
	 */
	private void updateManageVisibility() {
		int wordCount = adapter.getWordCount();
		if (wordCount > 0) {
			manageImage.setVisibility(View.VISIBLE);
		} else {
			manageImage.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		// In delete mode, back cancels the mode and clears selections instead of closing the
		// screen.
		if (editing) {
			adapter.clearSelections();
			onWordsDeleted();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onWordsDeleted() {
		if (editing) {
			adapter.toggleDeleteMode();
			headerText.setVisibility(View.VISIBLE);
			manageImage.setVisibility(View.VISIBLE);
			firstMenuText.setVisibility(View.GONE);
			secondMenuText.setVisibility(View.GONE);
			// getSupportActionBar() is used here without the null check done in onCreate, so a support action bar
			// must exist.
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			editing = false;
			updateManageVisibility();
		} else {
			adapter.toggleDeleteMode();
			headerText.setVisibility(View.INVISIBLE);
			manageImage.setVisibility(View.GONE);
			firstMenuText.setVisibility(View.VISIBLE);
			secondMenuText.setVisibility(View.VISIBLE);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			editing = true;
		}
	}

	@Override
	public void onDataChanged() {
		updateManageVisibility();
	}

}
