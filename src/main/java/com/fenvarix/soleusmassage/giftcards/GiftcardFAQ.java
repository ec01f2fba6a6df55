/*
 * Fetches the gift card FAQ text from the "faq" field of the dropdown endpoint's JSON in the
 * background and shows it. When no text is found, it shows an alert and goes back. A progress
 * dialog is shown from onPreExecute until onPostExecute cancels it.
 */
package com.fenvarix.soleusmassage.giftcards;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvarix.soleusmassage.R;
import com.fenvarix.soleusmassage.ServerMethod;
import com.fenvarix.soleusmassage.constants.Globals;
import com.fenvarix.soleusmassage.customviews.CustomProgressDialog;
import com.fenvarix.soleusmassage.footer.Footer;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftcardFAQ extends Activity {
    Footer footer;
    TextView tvtitle, tvcontent;
    Button email;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.giftcard_faq);

        LinearLayout titleBar = (LinearLayout) findViewById(R.id.titleLayout);
        TextView textView1 = (TextView) titleBar.findViewById(R.id.textView1);
        textView1.setText("FAQ");

        tvcontent = (TextView) findViewById(R.id.textView2);

        new DownloadFaqTask().execute();
    }

    private class DownloadFaqTask extends AsyncTask<Void, Integer, Boolean> {
        String response;
        String txt;
        ProgressDialog pd;

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            pd.cancel();

            // isEmpty covers both a null txt, left so after a JSONException, and an empty "faq"
            // string. Either leads to the alert and going back.
            if (TextUtils.isEmpty(txt)) {
                Globals.showAlertAndGoBack(GiftcardFAQ.this, "FAQs", "No Data Found.");
            } else {
                tvcontent.setText(txt);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new CustomProgressDialog(GiftcardFAQ.this);
            pd.setMessage("Loading..");
            pd.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The same endpoint EmailGiftCardV2 reads for catalog image names; here only the "faq"
            // field is used.
            response = ServerMethod.getSourceCode(Globals.URL_GIFTCARD_DROPDOWN);

            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response);
                txt = jsonObject.getString("faq");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

    }
}
