/*
 * Declares what a face-editing screen exposes to its presenter: loading and error feedback, canvas
 * and face-rectangle setup, undo, reset, sticker export and index queries.
 */
package hindi.keyboard.hindi.stickers.app.ui.editface;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.quadarix.bobbleapp.nativeapi.rt.BobbleHeadEngineRTViewer;

import hindi.keyboard.hindi.stickers.app.ui.base.MvpView;

/**
 * Extends MvpView, so the base screens can detach this screen's presenter when they are destroyed.
 */
public interface EditFaceView extends MvpView {
	void showError();

	void showLoading();

	boolean isEditing();

	void setCanvasSize(int width, int height);

	void setFaceRect(Rect rectFace_);

	void hideLoading();

	void setHeadViewer(BobbleHeadEngineRTViewer headViewer_);

	int getCurrentIndex();

	void showMessage(String msg);

	void exportSticker();

	Bitmap getFaceCutMask();

	void resetFace();

	Rect getFaceRect();

	void undo();

	int getTotalCount();
}
