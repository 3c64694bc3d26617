package com.mivivel.business.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brinovel.zyb.R;

/** Binds a phone number to the account: the SMS code login of LoginApi under its own title. */
public class BindPhoneActivity extends LoginActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopTitle(R.string.bind_phone_title);
    }
}
