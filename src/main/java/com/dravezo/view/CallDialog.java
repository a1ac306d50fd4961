/*
 * Asks before dialling customer service on the service_phone number. The positive button starts
 * ACTION_DIAL with a tel: URI, which opens the dialler with the number filled in but does not
 * place the call. The negative button has a null listener, so it only closes the dialog.
 */
package com.dravezo.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dravezo.R;

/**
 * Offers to dial customer service; the number is the service_phone setting.
 */
public class CallDialog {

    public static void show(final Activity activity) {
        final String phone = activity.getString(R.string.service_phone);
        new AlertDialog.Builder(activity)
                .setTitle("联系客服")
                .setMessage("拨打客服电话 " + phone + "？")
                .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
