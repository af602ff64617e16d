/*
 * Loose helpers for results and UI: reading a stream into one string, showing a cancellable
 * progress dialog, and turning separator-joined "key=value" pairs into a JSON object.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public final class ResultParser {
    /**
     * Lines are joined with no separator, so newlines are dropped. The stream is closed in every
     * case, and an IOException only cuts the text short.
     */
    public static String readStream(InputStream is) {
        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        StringBuilder buffer = new StringBuilder();
        try {
            while (true) {
                String line = in.readLine();
                if (line == null) {
                    break;
                }
                buffer.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buffer.toString();
    }

    /**
     * The context must be an Activity, because it is cast for the cancel listener.
     */
    public static ProgressDialog showProgressDialog(Context context, CharSequence message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle((CharSequence) null);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new ResultParser.DialogCancelListener((Activity) context));
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Example: "a=1&b=x=y" with separator "&" gives {"a":"1","b":"x=y"}, since each value is
     * everything after the first "=". The separator is a regex, so "|" must be escaped. A pair
     * without "=" throws inside the loop and the exception is caught, so earlier pairs are kept
     * and later ones are lost.
     */
    public static JSONObject parseParams(String params, String separator) {
        JSONObject jsonObt = new JSONObject();
        try {
            String[] args = params.split(separator);
            for (int i = 0; i < args.length; i++) {
                String[] mm = args[i].split("=");
                jsonObt.put(mm[0], args[i].substring(mm[0].length() + 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObt;
    }

    /**
     * Holds the activity that showed the dialog. onCancel has an empty body, so cancelling only
     * closes the dialog.
     */
    static final class DialogCancelListener implements DialogInterface.OnCancelListener {
        Activity activity;

        DialogCancelListener(Activity activity) {
            this.activity = activity;
        }

        @Override // android.content.DialogInterface.OnCancelListener
        public final void onCancel(DialogInterface dialog) {
        }
    }
}
