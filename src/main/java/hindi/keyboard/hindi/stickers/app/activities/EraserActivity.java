package hindi.keyboard.hindi.stickers.app.activities;

import hindi.keyboard.hindi.stickers.app.ui.editface.EditFaceActivity;

/**
 * Cleaning up a head made by the classic creation flow: the face editor with its erase and
 * add-area brushes, started with the same extras (characterId, isFirstTime, landing, ...).
 */
public class EraserActivity extends EditFaceActivity {
}
