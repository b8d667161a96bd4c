/*
 * Extracts a numeric one-time code from an SMS delivered through the SMS Retriever API and posts
 * it as a TextHolder on the default EventBus. The code is the trimmed text between the <#> marker
 * and the fixed terminator phrase. It is posted only when it contains nothing but digits.
 */
package hindi.keyboard.hindi.stickers.app.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import hindi.keyboard.hindi.stickers.app.analytics2.TextHolder;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

public class SMSBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            Status status = null;
            if (extras != null) {
                status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
            }
            // A non-null status means extras was non-null, so the message is read from that same
            // Bundle.
            if (status != null && status.getStatusCode() == CommonStatusCodes.SUCCESS) {
                String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                if (StringUtils2.isBlank(message)) {
                    return;
                }
                String verificationToken = message;
                int startIndexVal = 0;
                int endIndexVal = 0;
                String otpTerminator = "is your verification code for Bobble App";
                String otpIdentifier;
                otpIdentifier = "<#>";
                // Worked example: a message made of the marker, a space, 123456, a space and then
                // the terminator gives start 3 and end 11, and substring(3, 11) trimmed yields
                // 123456.
                endIndexVal = message.indexOf(otpTerminator);
                // If the marker is missing, indexOf returns -1, so the start becomes 2.
                startIndexVal = verificationToken.indexOf(otpIdentifier) + otpIdentifier.length();
                // Requiring the end to be at or after the start keeps substring from throwing. A
                // missing terminator gives an end of -1, so nothing is posted.
                if (endIndexVal >= 0 && endIndexVal >= startIndexVal) {
                    verificationToken = verificationToken.substring(startIndexVal, endIndexVal).trim();
                    // The pattern also accepts an empty string, so an empty code between the
                    // marker and the terminator is posted as empty text.
                    if(verificationToken.matches("^[0-9]*$")){
                        TextHolder textHolder = new TextHolder();
                        textHolder.setText(verificationToken);
                        EventBus.getDefault().post(textHolder);
                    }
                }
            }
        }
    }
}
