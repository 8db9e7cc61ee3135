package com.vellaren.HijabBrideFaceChanger;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Constants {

    // The photo picked for the background; MainActivity shows it when it opens.
    public static Bitmap user_image;
    // The screen height, set by SplashActivity and read by MainActivity.resizeCardView.
    public static int height;

    /**
     * True only when there is an active network and it is connected. A null network info, as when
     * offline, counts as no network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The dialog cannot be cancelled by the user, so whoever shows it must also dismiss it. It is
     * returned unshown.
     */
    public static Dialog getDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        return dialog;
    }
}
