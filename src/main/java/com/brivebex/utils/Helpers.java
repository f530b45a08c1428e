/*
 * Helpers is an app-wide singleton that collects unrelated helpers: network, location and
 * permission checks, distance and rating formatting, date parsing, input validation and filters,
 * dialog and screen navigation, a sliding success banner, and a timed reminder notification. Most
 * methods are stateless and take the Context or Activity they need. The reminder path is the only
 * flow that spans several members: createTimedNotification builds the notification with
 * getNotification, wraps it in a broadcast to NotificationPublisher, and schedules that broadcast
 * with AlarmManager. Logout goes through clearDatabaseOnLogout, which clears stored credentials
 * and then calls callLoginActivity.
 */
package com.brivebex.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.facebook.GraphResponse;
import com.brivebex.R;
import com.brivebex.activity.HomeActivity;
import com.brivebex.activity.SuccessActivity;
import com.brivebex.activity.WebViewActivity;
import com.brivebex.activity.WelcomeActivity;
import com.brivebex.db.RealmController;
import com.brivebex.pojo.UserModel;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Helpers {
    /**
     * Lazily created shared instance; getInstance creates it on the first call and returns the
     * same object on every later call.
     */
    private static Helpers ourInstance;


    public static Helpers getInstance() {
        if (ourInstance == null) {
            ourInstance = new Helpers();
        }
        return ourInstance;
    }

    private Helpers() {
    }

    /**
     * Check for the Network Connectivity in app
     *
     * @param context
     * @return true if connected else false
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        // Returns false both when the connectivity service is unavailable and when there is no
        // active network, so only a present, connected network gives true.
        return networkInfo != null && networkInfo.isConnected();
    }


    public boolean isLocationServiceEnabled(Context context) {
        LocationManager locationManager = null;
        boolean gps_enabled = false, network_enabled = false;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        // True when at least one of the GPS or network providers is enabled; if the location
        // service is missing, both flags stay false and the result is false.
        return !(!gps_enabled && !network_enabled);
    }


    /**
     * Screen height in dp, used to work out how many items fit on screen
     *
     * @param context context
     * @return screen height in dp
     */
    public float calculateNoOfItems(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Converts the pixel height to dp, e.g. 1920 px at density 3.0 gives 640.0.
        return (metrics.heightPixels / metrics.density);
    }


    /**
     * calculate distance between two locations
     *
     * @param lat1
     * @param lng1
     * @param lat2
     * @param lng2
     * @return
     */
    public double distFrom(double lat1, double lng1, double lat2, double lng2) {
        // The Earth's radius is given in miles, so this haversine calculation returns miles; 'a'
        // is the squared half-chord and 'c' the central angle in radians.
        double earthRadius = 3958.75;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.sin(dLng / 2) * Math.sin(dLng / 2) * Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2));
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return earthRadius * c;
    }


    public float getRating(double rating) {
        // f is the fractional part, which picks the rounding: 3.1 (f 0.1) becomes 3.0, 3.3 (f 0.3)
        // becomes 3.5, and 3.8 (f 0.8) becomes 4.0, so ratings snap to the nearest half star.
        double f = (float) (rating - Math.floor(rating));
        if (f < 0.25) {
            rating = rating - f;
        } else if (f >= 0.25 && f <= 0.75) {
            rating = rating - f;
            rating = rating + 0.5;
        } else if (f > 0.75) {
            rating = rating - f;
            rating = rating + 1;
        }
        return (float) rating;
    }

    public String getRoundedValue(Double value) {
        // One decimal digit with the default HALF_EVEN rounding, e.g. 3.14 gives "3.1" and 0.96
        // gives "1.0".
        DecimalFormat decimalFormat = new DecimalFormat("#0.0");
        return decimalFormat.format(value);
    }

    /**
     * get a readable distance in miles between two points
     *
     * @param lat1
     * @param lng1
     * @param lat2
     * @param lng2
     * @return
     */
    public String getDistanceInMiles(double lat1, double lng1, double lat2, double lng2) {
        Location locationA = new Location("Point A");
        locationA.setLatitude(lat1);
        locationA.setLongitude(lng1);
        Location locationB = new Location("Point B");
        locationB.setLatitude(lat2);
        locationB.setLongitude(lng2);
        double meters = locationA.distanceTo(locationB);
        // 1609.344 meters make one international mile.
        double miles = meters / 1609.344;
        // distanceTo never returns a negative value, so this branch is taken for any separation
        // and the else branch only for identical points.
        if (miles > 0) {
            return getRoundedValueInMiles(miles) + " miles away";
        } else {
            return "0 mile away";
        }

    }


    /**
     * Get the distance between two points in miles.
     *
     * @param lat1
     * @param lng1
     * @param lat2
     * @param lng2
     * @return
     */
    public double calculateDistanceInMiles(double lat1, double lng1, double lat2, double lng2) {
        Location locationA = new Location("Point A");
        locationA.setLatitude(lat1);
        locationA.setLongitude(lng1);
        Location locationB = new Location("Point B");
        locationB.setLatitude(lat2);
        locationB.setLongitude(lng2);
        double meters = locationA.distanceTo(locationB);
        return (meters / 1609.344);
    }

    public String getRoundedValueInMiles(Double value) {
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        // CEILING rounds up at the second decimal, so 1.231 miles becomes "1.24" and never shows a
        // shorter distance than the real one.
        decimalFormat.setRoundingMode(RoundingMode.CEILING);
        return decimalFormat.format(value);
    }


    /**
     * Custom dips to pixel converter
     *
     * @param dips
     * @param context
     * @return
     */
    public int dipsToPix(float dips, Context context) {
        Resources r = context.getResources();
        // The cast truncates, e.g. 10 dp at density 2.75 is 27.5 px and becomes 27.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dips,
                r.getDisplayMetrics()
        );
    }


    /**
     * Helper method to hide key-board
     *
     * @param activity
     */
    public void hideKeyboard(final Activity activity) {
        // The window and decor view checks let callers pass an activity that is finishing or not
        // yet attached without crashing; the keyboard is hidden through the decor view's window
        // token.
        if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
            final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            final View view = activity.getWindow().getDecorView();
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Helper method to show key-board
     */
    public void showKeyboard(Activity activity) {
        InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard, forcing it visible regardless of which view has focus.
        inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
    }


    /**
     * Return current UNIX date time
     *
     * @return
     */
    public long getUnixTimeStampDateTime() {
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        Date date = new Date();
        try {
            date = sdf.parse(date.toString());
        } catch (ParseException e) {
            Timber.e(e);
        }
        return date.getTime();
    }


    /**
     * Get the stored country code in the format country:xx
     *
     * @param context
     * @return
     */
    public String getDeviceLocal(Context context) {
        // The stored country code is lowercased and prefixed, e.g. "US" becomes "country:us"; with
        // no stored code only the prefix is returned.
        return "country:" + SharedPrefHelper.getPref(context, "CurrentLocationCountryCode", "").toLowerCase(Locale.getDefault());
    }


    /**
     * Display a dialog window to enter by user
     *
     * @param activity
     * @param title
     * @param message
     * @return
     */
    public AlertDialog.Builder displaySettingAlert(final Context activity, String title, String message, int buttonText,
                                                   DialogInterface.OnClickListener positiveInterface, DialogInterface.OnClickListener negativeInterface) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(message);
        // The dialog cannot be dismissed by back or outside taps, so the user must pick a button.
        alertBuilder.setCancelable(false);
        alertBuilder.setPositiveButton(buttonText, positiveInterface);
        // The cancel button appears only when a negative listener is given; otherwise the dialog
        // has a single button.
        if (negativeInterface != null) {
            alertBuilder.setNegativeButton(R.string.cancel, negativeInterface);
        }
        // The builder is returned unshown, so the caller must call show() or create() on it.
        return alertBuilder;
    }


    /**
     * Display a dialog window to enter by user
     *
     * @param activity
     * @param title
     * @return
     */
    public AlertDialog.Builder displayAlertWithUpdate(Context activity, String title, String message,
                                                      DialogInterface.OnClickListener positiveInterface, DialogInterface.OnClickListener negativeInterface) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(message);
        // Unlike displaySettingAlert, this dialog keeps the default cancelable behavior and uses a
        // fixed update label for the positive button.
        alertBuilder.setPositiveButton(R.string.update, positiveInterface);
        if (negativeInterface != null) {
            alertBuilder.setNegativeButton(R.string.cancel, negativeInterface);
        }
        return alertBuilder;
    }


    public boolean checkLocationPermission(Context activity) {
        // Both fine and coarse location must be granted; having only one of them returns false.
        return ActivityCompat.checkSelfPermission(activity,
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(activity,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Navigate to the settings screen of the app
     *
     * @param context application context
     */
    public void openSettingScreen(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromParts("package",
                context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Open the device location service screen to enable location
     *
     * @param context application context
     */
    public void openDeviceLocation(Context context) {
        Intent callGPSSettingIntent = new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(callGPSSettingIntent);
    }


    /**
     * Helper method to check the valid email address
     *
     * @param email
     * @return
     */
    public boolean isValidEmail(String email) {
        String emailPattern = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}";
        Pattern pattern;
        pattern = Pattern.compile(emailPattern);
        // TextUtils.isEmpty returns true for null, so null or empty input yields false before the
        // pattern is tried.
        return !TextUtils.isEmpty(email) &&
                pattern.matcher(email).matches();
    }


    /**
     * Helper method to check the valid password.
     *
     * @param password
     * @return
     */
    public boolean isValidPassword(String password) {
        final String PASSWORD_PATTERN =
                "^(?=.*[A-Za-z])(?=.*[0-9])[^ ]{8,20}$";
        Pattern pattern;
        Matcher matcher;
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);
        return matcher.matches();

    }


    /**
     * get the user model according to graph response
     *
     * @param response
     * @return the user model
     */
    public UserModel getUserModelFromGraphResponse(GraphResponse response) {
        UserModel model = new UserModel();
        try {
            JSONObject json = response.getJSONObject();
            // The name and id fields are required and getString throws if they are missing; email
            // is read only when present.
            model.userName = json.getString("name");
            if (json.has("email")) {
                model.userEmail = json.getString("email");
            }
            String id = json.getString("id");
            // The profile picture address is built from the user id alone, without any access
            // token.
            model.profilePic = "http://graph.facebook.com/" + id + "/picture?type=large";
            model.id = id;
            return model;
        } catch (JSONException e) {
            // On a JSON error the model is returned with whatever fields were set before the
            // failure, e.g. only the name if the id was missing.
            Timber.e(e);
        }
        return model;
    }

    /**
     * get the device id
     *
     * @return android id
     */
    public String getUniqueDeviceId(Context context) {
        String android_id = "";
        try {
            // Returns the platform ANDROID_ID, or the initial empty string if the lookup throws.
            android_id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return android_id;
        }

        return android_id;
    }

    /**
     * @return randomly generated uuid
     */
    public String getUUID() {
        UUID uuid = UUID.randomUUID();
        // A random integer from 0 to 19999 is appended directly to the UUID text with no
        // separator, so the result is longer than a standard UUID.
        return uuid.toString() + ((int) (Math.random() * 20000));
    }

    /**
     * Open the given url in the web view
     *
     * @param activity
     * @param webUrl
     */
    public void navigateToWebViewActivity(Activity activity, String webUrl, String toolbarTitle) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        // The URL and title travel as string extras under the keys WEB_URL and TOOLBAR_TITLE; the
        // other two web view helpers use the same keys.
        intent.putExtra("WEB_URL", webUrl);
        intent.putExtra("TOOLBAR_TITLE", toolbarTitle);
        activity.startActivity(intent);
    }

    public void navigateToWebViewForProfileActivity(Activity activity, String webUrl, String toolbarTitle) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("WEB_URL", webUrl);
        intent.putExtra("TOOLBAR_TITLE", toolbarTitle);
        // Started for a result, so WebViewActivity's outcome comes back to this activity's
        // onActivityResult under the request code Constants.PROFILE.
        activity.startActivityForResult(intent, Constants.PROFILE);

    }

    /**
     * Navigate to web view activity
     *
     * @param activity
     * @param webUrl
     */
    public void navigateToWebViewWithPublicURL(Activity activity, String webUrl, String toolbarTitle) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("WEB_URL", webUrl);
        intent.putExtra("TOOLBAR_TITLE", toolbarTitle);
        // The extra's presence marks the request as a public URL; its value is simply its own key.
        intent.putExtra("ACTION_OPEN_PUBLIC_URL", "ACTION_OPEN_PUBLIC_URL");
        activity.startActivity(intent);
    }

    /**
     * Helper method to start success activity
     *
     * @param header
     * @param body
     * @param button
     * @param activity
     */
    public void startSuccessActivity(Activity activity, String header, String body, String button, int imageResource, String from, String email) {
        Bundle bundle = new Bundle();
        bundle.putString("ARG_HEADER", header);
        bundle.putString("ARG_BODY", body);
        bundle.putString("ARG_BUTTON", button);
        bundle.putInt("ARG_HEADER_IMAGE", imageResource);
        bundle.putString("ARG_FROM", from);
        bundle.putString("ARG_Email", email);

        Intent intent = new Intent(activity, SuccessActivity.class);
        // All arguments travel inside one nested Bundle under the key BUNDLE rather than as
        // separate extras.
        intent.putExtra("BUNDLE", bundle);
        activity.startActivity(intent);
        // Finishing the caller means pressing back on the success screen does not return to it.
        activity.finish();
    }


    public String getConvertedValue(int value) {
        double val = value * 0.5;
        DecimalFormat df = new DecimalFormat("0.#");
        return df.format(0 + val);
    }

    /**
     * start login activity
     *
     * @param activity
     */
    public void callLoginActivity(Activity activity) {
        Intent intent = new Intent(activity, WelcomeActivity.class);
        // NEW_TASK together with CLEAR_TASK (added on the next line) clears the whole back stack,
        // so the welcome screen becomes the only activity and the user cannot go back into
        // signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Clear database on logout
     */
    public void clearDatabaseOnLogout(Activity activity) {
        // The stored user id, role id and auth token are removed, and the login screen opened,
        // only in the success callback of the Realm logout.
        RealmController.with(activity).logOut(() -> {
            SharedPrefHelper.removePref(activity, "user_id");
            SharedPrefHelper.removePref(activity, "role_id");
            SharedPrefHelper.removePref(activity, "AuthToken");
            Helpers.getInstance().callLoginActivity(activity);
        }, error -> {
        });
    }

    public String getCurrentVersion(Context activity) {
        PackageManager manager = activity.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.versionName;
    }

    public String formatDateTime(String dateTime) {
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        Date date = new Date();
        if (!TextUtils.isEmpty(dateTime)) {
            // The input is parsed as UTC and the result is formatted in the device's default time
            // zone, so the displayed day can differ from the stored one near midnight.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                // If parsing fails, date keeps its initial value, the current time, and that is
                // what gets formatted; null or empty input returns an empty string instead.
                date = sdf.parse(dateTime);
            } catch (ParseException e) {
                Timber.e(e);
            }
            return new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(date);
        } else {
            return "";
        }
    }

    public String formatDateTimeNew(String dateTime) {
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        Date date = new Date();
        if (!TextUtils.isEmpty(dateTime)) {
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                date = sdf.parse(dateTime);
            } catch (ParseException e) {
                Timber.e(e);
            }
            // Same parsing as formatDateTime, with a 12-hour time and AM/PM marker added to the
            // output.
            return new SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.getDefault()).format(date);
        } else {
            return "";
        }
    }

    public String getGreaterDate(String time, String time2) {
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        String greaterDate = "";
        try {
            Date date1 = sdf.parse(time);
            Date date2 = sdf.parse(time2);
            // Both strings are parsed in the default time zone; when the two times are equal, the
            // first argument is returned, re-formatted with the same pattern.
            if (date1.before(date2)) {
               greaterDate =  sdf.format(date2);
            } else {
                greaterDate = sdf.format(date1);
            }
        } catch (ParseException e) {
            // If either string fails to parse, the empty initial value is returned.
            Timber.e(e);
        }
        return greaterDate;
    }


    /**
     * Inflate the success toast
     *
     * @param context            should be Application context
     * @param layoutInflater     to inflate to top toast
     * @param viewGroupToInflate view group in which toast view is to inflate
     * @param duration           amount of time toast will visible
     * @param message            Message string of the success toast
     */
    public void successToastInflate(final Context context, final LayoutInflater layoutInflater, final FrameLayout viewGroupToInflate, final int duration, String message) {
        // Inflated without a parent so the view can be added to the given frame on the next line.
        final View view = layoutInflater.inflate(R.layout.success_toast, null, false);
        viewGroupToInflate.addView(view);
        TextView tvMessage = view.findViewById(R.id.tvSuccessToast);
        tvMessage.setText(message);
        // First animates the banner to its resting position (translationY 0); its end listener
        // then schedules the exit.
        view.animate()
                .translationY(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The Handler posts on the calling thread's looper; after duration
                        // milliseconds the banner slides up by 120 dp.
                        new Handler().postDelayed(() -> view.animate().translationY(dipsToPx(context, -120))
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // Removing the view after the exit animation keeps
                                        // repeated toasts from piling up in the frame.
                                        viewGroupToInflate.removeView(view);
                                    }
                                }), duration);
                    }
                });
    }

    /**
     * Custom dips to pixel converter
     *
     * @param dips
     * @param context
     * @return
     */
    public int dipsToPx(Context context, int dips) {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dips,
                r.getDisplayMetrics()
        );
    }


    /**
     * Rejects a whole inserted chunk if any character is a surrogate (part of a supplementary
     * character such as most emoji) or an OTHER_SYMBOL, by returning an empty replacement.
     */
    public InputFilter EMOJI_FILTER = (source, start, end, dest, dstart, dend) -> {
        int type;
        while (start < end) {
            type = Character.getType(source.charAt(start));
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                return "";
            }
            start++;
        }
        // Returning null tells the framework to accept the input unchanged.
        return null;
    };

    /**
     * Rejects any inserted chunk that contains whitespace, so pasted text with a space is dropped
     * entirely rather than trimmed.
     */
    public InputFilter PASSWORD_FILTER = (source, start, end, dest, dstart, dend) -> {
        int type;
        while (start < end) {
            type = source.charAt(start);
            if (Character.isWhitespace(type)) {
                return "";
            }
            start++;
        }
        return null;
    };

    /**
     * Caps the field at 30 characters.
     */
    public InputFilter MAX_LENGTH_FILTER = new InputFilter.LengthFilter(30);

    /**
     * Builds the reminder notification shown by NotificationPublisher; the same NOTIFICATION_ID
     * string serves as the channel id.
     */
    private NotificationCompat.Builder getNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels are required from Android O
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later a notification must name an existing channel; creating a
            // channel that already exists does not change it, so calling this repeatedly is
            // harmless.
            NotificationChannel notificationChannel = new NotificationChannel(NotificationPublisher.NOTIFICATION_ID, "iAccess Reminders", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        return new NotificationCompat.Builder(context, NotificationPublisher.NOTIFICATION_ID)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.rate_and_review_reminder_notification))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(false);
    }

    public void removePendingNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id string "4655" is parsed to the same integer used when the reminder was posted, so
        // this removes that reminder from the tray.
        notificationManager.cancel((Integer.valueOf(NotificationPublisher.NOTIFICATION_ID)));
    }

    /**
     * Create a scheduled notification
     *
     * @param context
     */
    public void createTimedNotification(Context context, int hours, int minutes) {
        // The numeric id is both the notification id and the request code of both pending intents,
        // so each call replaces the previous reminder rather than adding another.
        int notificationId = Integer.parseInt(NotificationPublisher.NOTIFICATION_ID);
        NotificationCompat.Builder notificationCompat = getNotification(context);
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("NOTIFICATION", "NOTIFICATION");
        // FLAG_CANCEL_CURRENT drops any earlier pending intent with this request code so the new
        // extras take effect.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        notificationCompat.setContentIntent(pendingIntent);
        Notification notification = notificationCompat.build();
        /* Sets intent for Notification Publisher to trigger and display notification */
        Intent notificationIntent = new Intent(context, NotificationPublisher.class);
        // The id and the built Notification travel as extras, read back by
        // NotificationPublisher.onReceive under the same keys.
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, notificationId);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);

        PendingIntent pendingNotificationIntent = PendingIntent.getBroadcast(context, notificationId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        /* Sets time to trigger Notification Publisher code to do the job */
        Calendar calendar = Calendar.getInstance();

        // Sets date and month from the current time, then the requested hour and minute with
        // seconds zeroed, giving today at hours:minutes, e.g. hours 18 and minutes 30 gives
        // 18:30:00 local time; milliseconds keep the current value.
        calendar.set(Calendar.DATE, calendar.getTime().getDate());
        calendar.set(Calendar.MONTH, calendar.getTime().getMonth());
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);

        long futureInMillis = calendar.getTimeInMillis();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires at that wall-clock time even if the device is asleep; set() lets the
        // system batch it, so delivery may be slightly late.
        alarmManager.set(AlarmManager.RTC_WAKEUP, futureInMillis, pendingNotificationIntent);
        Log.i("notification_reminder", "Alarm has been set for " + futureInMillis);

    }

    /**
     * Helper method to get Unique result from API to Make judgements
     *
     * @param existing Old existing values
     * @param latest   New values from API
     * @return The distinct value
     */
    public ArrayList<String> getUniqueArrayResult(ArrayList<String> existing, ArrayList<String> latest) {
        // The existing list is modified in place and returned when it is not null; a new list is
        // created only for null input.
        ArrayList<String> arrayList = existing;
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        if (latest != null && latest.size() > 0) {
            for (int i = 0; i < latest.size(); i++) {
                // Items already present are skipped, including repeats within latest, e.g.
                // existing [a, b] with latest [b, c, c] gives [a, b, c] in that order.
                if (!arrayList.contains(latest.get(i))) {
                    arrayList.add(latest.get(i));
                }
            }
        }
        return arrayList;
    }

    public String getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // Returns the default zone's ID, such as "Europe/London", not its offset.
        return tz.getID();
    }

}
