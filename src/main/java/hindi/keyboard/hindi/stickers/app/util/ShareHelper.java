/*
 * Builds an ACTION_SEND Intent step by step and launches it, either straight to one app or through
 * a system chooser. Each setter writes to the intent at once, so later calls overwrite earlier
 * values. setText, setStream and setTargetApp reject null arguments, and empty strings, with
 * IllegalArgumentException before the intent is used.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import hindi.keyboard.hindi.stickers.app.R;

public class ShareHelper {

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private Context context;

        /**
         * These fields record what was last set; only intent is read when sharing.
         */
        private String targetPackage;
        private String text;
        private Uri streamUri;

        private int flags;
        private int addedFlags;

        public Intent intent;

        private Builder(Context context) {
            this.context = context;
            // The intent exists from construction onward, so the setters always find one.
            ensureIntent();
        }

        private Builder ensureIntent() {
            if (intent == null) {
                intent = new Intent(Intent.ACTION_SEND);
            }
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            validateArgument(text);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public Builder setStream(Uri streamUri) {
            this.streamUri = streamUri;
            // The MIME type comes from MimeTypeResolver for this uri and replaces any type set
            // earlier.
            setMimeType(streamUri);
            validateArgument(streamUri);
            intent.putExtra(Intent.EXTRA_STREAM, streamUri);
            return this;
        }

        private void setMimeType(Uri uri) {
            String mimeType = MimeTypeResolver.getMimeType(context, uri);
            intent.setType(mimeType);
        }

        public Builder setPackage(String packageName) {
            this.targetPackage = packageName;
            intent.setPackage(targetPackage);
            return this;
        }

        /**
         * When AppUtils.findComponentForPackage finds no component, the intent is left unchanged
         * and no package is set, so sharing can reach any app that handles ACTION_SEND.
         */
        public Builder setTargetApp(String packageName) {
            this.targetPackage = packageName;
            validateArgument(this.targetPackage);
            ComponentName componentName = AppUtils.findComponentForPackage(context, intent, packageName);
            if (componentName != null) {
                intent.setComponent(componentName);
            }
            return this;
        }

        public Builder addFlags(int addFlags) {
            this.addedFlags = addFlags;
            // addFlags ORs into the existing flags, while setFlags replaces all of them, so
            // calling setFlags after addFlags discards the added flags.
            intent.addFlags(this.addedFlags);
            return this;
        }

        public Builder setFlags(int flags) {
            this.flags = flags;
            intent.setFlags(this.flags);
            return this;
        }

        public void share() {
            validateArgument(intent);
            if (intent != null) {
                // startActivity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which
                // callers must add through the builder here; shareWithChooser sets it on the
                // chooser itself.
                context.startActivity(intent);
            }
        }

        public void shareWithChooser() {
            validateArgument(intent);
            if (intent != null) {
                context.startActivity(
                        Intent.createChooser(
                                intent,
                                context.getString(R.string.share_via)
                        ).setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK
                        )
                );
            }
        }

        public Intent getIntent() {
            return intent;
        }

        /**
         * null always throws and an empty String throws; for an Intent, the type and extras are
         * only read and nothing is checked.
         */
        public void validateArgument (Object argument) {
            if (argument == null){
                throw new IllegalArgumentException("ShareUtil : Argument may not be null");
            }
            if (argument instanceof String){
                if (((String) argument).isEmpty()){
                    throw new IllegalArgumentException("ShareUtil : Argument length may not be zero");
                }
            }
            if (argument instanceof Intent){
                Intent intent = (Intent) argument;
                intent.getType();
                intent.getExtras();
            }
        }
    }
}
