/*
 * Adds a gift card from a typed or scanned code. A code of five or more characters is posted to
 * the check endpoint in the background. If the server says it is valid, the code is stored locally
 * through GiftcardGlobals.addGiftcard and a dialog tells the user whether it was new; OK then
 * closes the screen. The scan button first asks for camera and storage permissions, then opens
 * ScannerActivity, whose result fills the code field.
 */
package com.fenvarix.soleusmassage.giftcards;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvarix.soleusmassage.DynamicPermissionsActivity;
import com.fenvarix.soleusmassage.R;
import com.fenvarix.soleusmassage.ScannerActivity;
import com.fenvarix.soleusmassage.constants.Globals;
import com.fenvarix.soleusmassage.customviews.CustomProgressDialog;
import com.fenvarix.soleusmassage.footer.Footer;
import com.fenvarix.soleusmassage.header.Header;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftcardAdd extends DynamicPermissionsActivity {
    Footer footer;
    ImageView scan;
    LinearLayout submit;
    EditText card;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addagiftcard);
        ((Header) findViewById(R.id.header)).setActivityAndTitle(this, "ADD GIFTCARD");

        scan = (ImageView) findViewById(R.id.scan);
        card = (EditText) findViewById(R.id.code);

        submit = (LinearLayout) findViewById(R.id.addlayout);
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String code = card.getText().toString();
                // Only length is checked here, so "1234" is rejected on the device while "12345"
                // is sent to the server for validation.
                if (code.length() < 5) {
                    Globals.showAlert(GiftcardAdd.this, "Error", "Please enter a valid giftcertificate number");
                } else {
                    new AddGiftcardVoucher().execute(code);
                }
            }
        });

        scan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The scanner opens only from onRequestedPermissionsGranted, once both the camera
                // and external storage permissions are granted.
                requestDynamicPermissions(new DynamicPermissionsListener() {
                    public void addRequiredPermissions(LinkedHashSet permissionSet) {
                        permissionSet.add(Manifest.permission.CAMERA);
                        permissionSet.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }

                    public void onRequestedPermissionsGranted() {
                        goToScannerScreen();
                    }
                });
            }
        });

    }

    /**
     * The only request code this screen uses. onActivityResult does not check it and treats any OK
     * result as a scan.
     */
    private static final int ZBAR_SCANNER_REQUEST = 0;

    private void goToScannerScreen() {
        Intent intent = new Intent(this, ScannerActivity.class);
        startActivityForResult(intent, ZBAR_SCANNER_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // An OK result must carry extras with a "code" string. A cancelled scan leaves the field
        // as it was.
        if (resultCode == RESULT_OK) {
            String barcodeValue = intent.getExtras().getString("code");
            card.setText(barcodeValue);
        }
    }

    /**
     * Takes the code as params[0] and returns the raw response body. It returns null if anything
     * throws, and onPostExecute reports that as a connection error.
     */
    private class AddGiftcardVoucher extends AsyncTask<String, Integer, String> {
        String responseStr = null;
        ProgressDialog pd;
        /**
         * Saved in doInBackground so that onPostExecute stores the exact code that was validated,
         * even if the field was edited in the meantime.
         */
        String voucher;

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The progress dialog is cancelled before any branch shows its alert.
            pd.cancel();
            if (result == null) {
                Globals.showAlert(GiftcardAdd.this, "Error", "Error connecting to the server. Please try again later.");
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                // A false status shows the server's "msg". A true status with valid 0 shows
                // "Invalid voucher", and any other valid value stores the card. A missing key
                // throws JSONException and ends in the generic error alert.
                if (json.getBoolean("status")) {
                    int valid = json.getInt("valid");
                    if (valid == 0)
                        Globals.showAlert(GiftcardAdd.this, "Error", "Invalid voucher");
                    else {
                        String msg;
                        // addGiftcard returns 0 for a code already stored and 1 after saving a new
                        // one. Both cases show the dialog, and OK finishes the activity.
                        int fresh = GiftcardGlobals.addGiftcard(GiftcardAdd.this, voucher);
                        if (fresh == 0) {
                            msg = "This giftcard has already been added.";
                        } else {
                            msg = "Congratulations. The card has been added to your gift cards.";
                        }

                        AlertDialog.Builder bld = new AlertDialog.Builder(GiftcardAdd.this);
                        bld.setTitle(Globals.SALON_NAME);
                        bld.setMessage(msg);
                        bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        bld.show();
                    }
                } else {
                    Globals.showAlert(GiftcardAdd.this, "Error", json.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Globals.showAlert(GiftcardAdd.this, "Error", "Error occured. Please try again later.");
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new CustomProgressDialog(GiftcardAdd.this);
            pd.setMessage("Validating..");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            voucher = params[0];
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost postMethod = new HttpPost(Globals.URL_CHECK_GIFTCARD);

            // Sends voucher_code and customer_email as a URL-encoded form. The response body is
            // read as a string, and responseStr stays null if any step throws.
            try {
                List<NameValuePair> httpParameters = new ArrayList<NameValuePair>();
                httpParameters.add(new BasicNameValuePair("voucher_code", voucher));
                httpParameters.add(new BasicNameValuePair("customer_email", "customer@mail.example"));
                postMethod.setEntity(new UrlEncodedFormEntity(httpParameters));
                HttpResponse httpResponse = httpClient.execute(postMethod);
                responseStr = EntityUtils.toString(httpResponse.getEntity());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return responseStr;
        }

    }
}
