/*
 * Deletes, on a background pool, the files whose paths are stored on a replaced character's Face.
 * EditFacePresenter2 submits it after marking that character deleted. The character is fixed at
 * construction, call does all the work, and the Callable always returns null.
 */
package hindi.keyboard.hindi.stickers.app.ui.editface;

import kotlin.jvm.internal.Intrinsics;

import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;

import java.util.concurrent.Callable;

final class DeleteFaceImagesTask<V> implements Callable<Object> {
    final hindi.keyboard.hindi.stickers.app.database.Character character;

    @Override
    public final Object call() {
        hindi.keyboard.hindi.stickers.app.database.Character character = this.character;
        // If the character or its Face is null, checkNotNull throws before any deletion. Otherwise
        // all seven stored paths are passed to FileUtils2.deleteFile, one after another.
        Intrinsics.checkNotNull(character, "characterToBeReplaced");
        Face face = character.getFace();
        Intrinsics.checkNotNull(face, "face");
        FileUtils2.deleteFile(face.getThumbnailUrl());
        FileUtils2.deleteFile(face.getOriginalImage());
        FileUtils2.deleteFile(face.getFaceTag());
        FileUtils2.deleteFile(face.getFaceGroup());
        FileUtils2.deleteFile(face.getFaceStyle());
        FileUtils2.deleteFile(face.getFaceDetail());
        FileUtils2.deleteFile(face.getFeatureSet());
        return null;
    }

    DeleteFaceImagesTask(hindi.keyboard.hindi.stickers.app.database.Character character) {
        this.character = character;
    }
}
