/*
 * Base activity whose only added behaviour is attaching the context returned by
 * LocaleHelper.localize in place of the incoming base context, so every subclass starts with it.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import hindi.keyboard.hindi.stickers.app.managers.LocaleHelper;

public abstract class BobbleBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.localize(newBase));
    }
}
