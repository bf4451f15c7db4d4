/*
 * Static helpers: one reads the app's versionCode as a string, logging and returning an empty
 * string if the package lookup fails; the other formats a Locale as a hyphen-joined tag.
 */
package mlkit.common.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RecentlyNonNull;

import java.util.Locale;

public class CommonUtils {
    public static final j.e.a.b.e.o.i logger = new j.e.a.b.e.o.i("CommonUtils", "");

    @RecentlyNonNull
    public static String getAppVersion(@RecentlyNonNull Context context) {
        try {
            // Flag 0 asks PackageManager for no extra package details; only versionCode is read.
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            j.e.a.b.e.o.i log = logger;
            String valueOf = String.valueOf(e);
            // Capacity covers the 48-character prefix plus the exception text, so the builder need
            // not grow.
            StringBuilder stringBuilder = new StringBuilder(valueOf.length() + 48);
            stringBuilder.append("Exception thrown when trying to get app version ");
            stringBuilder.append(valueOf);
            String message = stringBuilder.toString();
            // 6 is Log.ERROR
            if (log.a(6)) {
                String prefix = log.b;
                // log.b, when non-null, is concatenated in front of the message.
                Log.e("CommonUtils", prefix != null ? prefix.concat(message) : message);
            }
            return "";
        }
    }

    public static String getLocaleTag(@RecentlyNonNull Locale locale) {
        // When j.e.a.b.e.q.d.l0() returns true the platform's toLanguageTag is used; otherwise the
        // tag is built by hand below.
        if (j.e.a.b.e.q.d.l0()) {
            return locale.toLanguageTag();
        }
        // Empty country or variant parts are skipped: language en with country US and no variant
        // gives en-US, and language fr alone gives fr.
        StringBuilder stringBuilder = new StringBuilder(locale.getLanguage());
        if (!TextUtils.isEmpty(locale.getCountry())) {
            stringBuilder.append("-");
            stringBuilder.append(locale.getCountry());
        }
        if (!TextUtils.isEmpty(locale.getVariant())) {
            stringBuilder.append("-");
            stringBuilder.append(locale.getVariant());
        }
        return stringBuilder.toString();
    }
}
