/*
 * Builds an Intent, either passed in or generated from a TYPE_* code and string arguments, and
 * launches it through a Context held only weakly. generateIntent and setExceptionListener return
 * this for chaining, so an intent must be set before a tryStart call. Without one, or once the
 * context is collected, both launch methods return silently. Launch failures show a toast or, for
 * the result variant, go to the listener.
 */
package com.ellaza.obd.net.android.framework.webview.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class IntentWrapper {
    public static final int TYPE_ACTION_VIEW = 0x1000;
    public static final int TYPE_ACTION_DIAL = 0x1001;
    public static final int TYPE_ACTION_SEND = 0x1002;

    private OnExceptionListener mListener;
    /**
     * Held weakly so the wrapper does not keep an Activity alive; getContext may therefore return
     * null later.
     */
    private WeakReference<Context> contextWeakReference;

    private Intent mIntent;

    /**
     * Stays 0 unless the three-argument constructor sets it.
     */
    private int mRequestCode;

    public IntentWrapper(Context context) {
        contextWeakReference = new WeakReference<Context>(context);
    }

    /**
     * 用预构建的Intent构建
     * 
     * @param context
     * @param intent
     */
    public IntentWrapper(Context context, Intent intent) {
        this(context);
        mIntent = intent;
    }

    /**
     * 用预构建的Intent构建
     * 
     * @param context
     * @param intent
     * @param requestCode
     */
    public IntentWrapper(Context context, Intent intent, int requestCode) {
        this(context, intent);
        mRequestCode = requestCode;
    }

    /**
     * 构建Intent
     * 
     * @param flag
     *            {@code IntentWrapper.TYPE_*}
     * @param args
     *            参数数组
     */
    public IntentWrapper generateIntent(int flag, String... args) {
        // Example: TYPE_ACTION_DIAL with "12345" yields ACTION_DIAL on tel:12345. Each case reads
        // args[0] without a length check, and TYPE_ACTION_SEND also needs args[1].
        switch (flag) {
        case TYPE_ACTION_VIEW:
            Uri uri = Uri.parse(args[0]);
            mIntent = new Intent(Intent.ACTION_VIEW, uri);
            break;
        case TYPE_ACTION_DIAL:
            uri = Uri.parse(String.format("tel:%s", args[0]));
            mIntent = new Intent(Intent.ACTION_DIAL, uri);
            break;
        case TYPE_ACTION_SEND:
            Intent target = new Intent(Intent.ACTION_SEND);
            // args[0] is the MIME type and args[1] the single recipient address; the chooser gets
            // an empty title.
            target.setType(args[0])
                    .putExtra(Intent.EXTRA_EMAIL, new String[] { args[1] });
            mIntent = Intent.createChooser(target, "");
            break;

        // An unknown flag leaves any earlier intent in place.
        default:
            break;
        }
        return this;
    }

    public void tryStartActivity() {
        if (getContext() == null || mIntent == null) {
            return;
        }

        try {
            getContext().startActivity(mIntent);
        } catch (Exception e) {
            // This path always shows the toast; the exception listener is only consulted by the
            // result variant.
            Toast.makeText(getContext(),
                    String.format("无法打开系统界面：%s", mIntent.toString()),
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    public void tryStartActivityForResult() {
        if (getContext() == null || mIntent == null) {
            return;
        }

        try {
            // With a non-Activity context nothing is started and no error is reported.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).startActivityForResult(mIntent,
                        mRequestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onException();
            } else {
                Toast.makeText(getContext(),
                        String.format("无法打开系统界面：%s", mIntent.toString()),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    public IntentWrapper setExceptionListener(OnExceptionListener listener) {
        mListener = listener;
        return this;
    }

    public Context getContext() {
        return contextWeakReference == null ? null : contextWeakReference.get();
    }

    public interface OnExceptionListener {
        public void onException();
    }
}
