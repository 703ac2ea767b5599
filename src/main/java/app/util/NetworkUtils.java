/*
 * Reports whether the active network carries Wi-Fi, cellular or Ethernet transport. It also shows
 * a notice dialog for no connection, which can finish the activity on confirm.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.alretro.app.R;

import dialogs.NoticeDialog;

public abstract class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager, no active network, or missing capabilities each count as
        // offline.
        if (connectivityManager != null) {
            Network network = connectivityManager.getActiveNetwork();
            if (network == null) return false;

            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            // Only the transport type is read. Other capabilities of the network are not checked.
            return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
        }
        return false;
    }

    /**
     * closeActivity is unboxed only when the confirm action fires, so null would throw there. True
     * finishes the activity, and the cancel action does nothing.
     */
    public static void showNoInternetDialog(Activity activity, Boolean closeActivity) {
        // Builds the notice with a fixed Arabic title and message and the activity's third_color,
        // attaches the callback described above, and shows it straight away.
        NoticeDialog dialog = new NoticeDialog(
                activity,
                "غير متصل بالأنترنت ",
                "الرجاء التأكد من اتصالك بشبكة الأنترنت وأعد المحاولة لاحقاً",
                "nointernet",
                true,
                2,
                1.3f,
                true,
                activity.getColor(R.color.third_color),
                false,
                new NoticeDialog.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        if (closeActivity) {
                            activity.finish();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                }
        );
        dialog.show();
    }
}
