/*
 * Collects an emailed gift card's details and lets the user pick its picture from the camera, the
 * phone's gallery or a server catalog. Camera and gallery pictures both pass through the temp file
 * mFileTemp, then go to CropImage at a 3:2 aspect ratio. The crop result is decoded from that same
 * file, shown in the image view and published through static fields on GiftcardPreview and
 * GiftcardGive1. A catalog pick loads image names in the background and opens GiftcardImageList
 * instead. The delivery date is chosen in a dialog and written to its field as MM/DD/YYYY.
 */
package com.fenvarix.soleusmassage.giftcard2;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvarix.soleusmassage.GCSImageProvider;
import com.fenvarix.soleusmassage.R;
import com.fenvarix.soleusmassage.ServerMethod;
import com.fenvarix.soleusmassage.constants.Globals;
import com.fenvarix.soleusmassage.giftcards.GiftcardGive1;
import com.fenvarix.soleusmassage.giftcards.GiftcardImageList;
import com.fenvarix.soleusmassage.giftcards.GiftcardPreview;
import com.fenvarix.soleusmassage.header.HeaderTransparent;
import com.fenvarix.soleusmassage.imagecrop.CropImage;
import com.fenvarix.soleusmassage.pickerwidget.DateTimePicker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmailGiftCardV2 extends Activity implements View.OnClickListener {

    HeaderTransparent headerTransparent;
    EditText rname, remail, e_giftcard_value, message, delivery_date, name, email;
    ImageView giftcard_image;
    /**
     * Holds the chosen delivery date. It starts at the current time and is replaced by the
     * picker's calendar each time the dialog's set button is pressed.
     */
    Calendar calendar;
    DateTimePicker mDateTimePicker;
    RelativeLayout mDateTimeDialogView;
    Context context;

    /**
     * File name shared by the camera output, the gallery copy and the crop input, so all three
     * steps work on one file.
     */
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

    /**
     * These request codes tell apart the three results that come back through onActivityResult.
     */
    public static final int REQUEST_CODE_GALLERY = 0x2;
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x3;
    public static final int REQUEST_CODE_CROP_IMAGE = 0x4;
    /**
     * The one working file for the picture flow, fixed in onCreate before any picture request can
     * start.
     */
    private File mFileTemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_gift_card_v2);

        calendar =Calendar.getInstance();
        context = this;

        headerTransparent = (HeaderTransparent) findViewById(R.id.header);
        headerTransparent.connectThisActivityAndTitle(this, "E-GIFTCARD");

        rname = (EditText) findViewById(R.id.recipientName);
        remail = (EditText) findViewById(R.id.recipientEmail);
        e_giftcard_value = (EditText) findViewById(R.id.giftcardValue);
        message = (EditText) findViewById(R.id.message);
        delivery_date = (EditText) findViewById(R.id.delivery_date);
        name = (EditText) findViewById(R.id.your_name);
        email = (EditText) findViewById(R.id.your_email);
        giftcard_image = (ImageView)findViewById(R.id.gift_image);

        delivery_date.setOnClickListener(this);
        findViewById(R.id.selfie).setOnClickListener(this);
        findViewById(R.id.choose_from_phone).setOnClickListener(this);
        findViewById(R.id.select_from_gallery).setOnClickListener(this);

        // Uses the same storage test as takePicture, which gives the camera a file URI for this
        // file only when external storage is mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
    }

     /**
      * Starts the camera with an output URI and the "return-data" flag. Its
      * REQUEST_CODE_TAKE_PICTURE result goes straight to cropping, with no copy step like the
      * gallery's.
      */
     void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {

            Uri mImageCaptureUri = null;
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                mImageCaptureUri = Uri.fromFile(mFileTemp);
            }  else {
                // Without external storage the camera writes through the app's content provider
                mImageCaptureUri = GCSImageProvider.CONTENT_URI;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.putExtra("return-data", true);

            startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
        }
        catch (ActivityNotFoundException e) {
            // When no camera app handles the intent, the failure is only logged and no result
            // comes back, so the picture stays unchanged.
            Log.d("MainActivity", "cannot take picture", e);
        }
    }
    /**
     * The picked image comes back as a content URI under REQUEST_CODE_GALLERY and is copied into
     * mFileTemp before cropping.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }
    /**
     * Gives CropImage the temp file path with a 3:2 aspect ratio and scaling on. The crop result
     * is later decoded from that same path.
     */
    private void startCropImage() {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", mFileTemp.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 2);
 
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * Copies in chunks of up to 1024 bytes until read returns -1. Neither stream is closed here,
     * so the caller must close both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }
    /**
     * Builds a new dialog and picker on each call, seeded from calendar, so reopening shows the
     * last date that was set.
     */
    private void showDateTimeDialog() {
        final Dialog mDateTimeDialog = new Dialog(this);

        mDateTimeDialogView = (RelativeLayout) getLayoutInflater().inflate(R.layout.date_time_dialog, null);
        mDateTimePicker = (DateTimePicker) mDateTimeDialogView.findViewById(R.id.DateTimePicker);
        mDateTimePicker.updateDateTime(calendar);

        Button mSetDateTime = (Button) mDateTimeDialogView.findViewById(R.id.SetDateTime);
        mSetDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDateTimePicker.clearFocus();
                // The field shows only the date part. Any time chosen in the picker is kept in
                // calendar but not shown.
                calendar = mDateTimePicker.mCalendar;
                delivery_date.setText(getDateTimeStr(calendar));
                mDateTimeDialog.dismiss();
            }
        });
        Button mCancelDialog = (Button) mDateTimeDialogView.findViewById(R.id.CancelDialog);
        // INVISIBLE hides the cancel button but keeps its space in the layout, so the other
        // buttons keep their places.
        mCancelDialog.setVisibility(View.INVISIBLE);

        Button mReset = (Button) mDateTimeDialogView.findViewById(R.id.ResetDateTime);
        mReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset changes only the picker; calendar and the text field change only when the
                // set button is pressed.
                mDateTimePicker.reset();
            }
        });

        mDateTimePicker.setIs24HourView(false);

        mDateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDateTimeDialog.setContentView(mDateTimeDialogView);

        mDateTimeDialog.show();
    }

    /**
     * Calendar.MONTH counts from zero, so one is added. For example, month index 2 and day 7 give
     * "03/07/" followed by the four-digit year.
     */
    static String getDateTimeStr(Calendar c) {
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int date = c.get(Calendar.DAY_OF_MONTH);

        String mon = String.valueOf(month);
        String day = String.valueOf(date);

        // Only single digits get a leading zero; a value such as 11 is used as it is.
        if (mon.length() == 1)
            mon = "0" + mon;

        if (day.length() == 1)
            day = "0" + day;

        return new StringBuilder().append(mon).append("/").append(day)
                .append("/").append(year).toString();
    }

    /**
     * The date field and the three picture sources each start their own flow; clicks from other
     * views match no case and are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delivery_date:
                showDateTimeDialog();
                break;
            case R.id.selfie:

                takePicture();
                break;
            case R.id.choose_from_phone:
                openGallery();
                break;
            case R.id.select_from_gallery:
                // The catalog flow never touches mFileTemp. It ends in GiftcardImageList, which
                // records the chosen name on GiftcardGive1.
                new LoadCatalogTask().execute();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result from any of the three requests is dropped, and the previous
        // picture stays in place.
        if (resultCode != RESULT_OK) {
            return;
        }

         if (requestCode == REQUEST_CODE_GALLERY) {

            try {
                // try-with-resources closes both streams before startCropImage runs, so the copied
                // file is fully written when the crop screen opens.
                try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                     FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp)) {
                    copyStream(inputStream, fileOutputStream);
                }
                startCropImage();
                 } catch (Exception e) {

                // Any failure while opening or copying also skips the crop step, so no new picture
                // is shown.
                Log.e("MainActivity", "Error while creating temp file", e);
            }
        } else if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
            startCropImage();

        } else if (requestCode == REQUEST_CODE_CROP_IMAGE) {
            String path = null;
            Bitmap bit_map = null;
            try {
                path = data.getStringExtra("image-path");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // When CropImage returns no path, the flow stops and the previous picture stays.
            if(path == null) {
                return;
            }
            // Decodes mFileTemp rather than the returned path. The shown picture therefore depends
            // on CropImage writing its result back to the file it was given.
            bit_map = BitmapFactory.
                    decodeFile(mFileTemp.getPath());
            // whichImage 1, a Base64 user image and an empty catalog name together make the user's
            // own picture the current choice. GiftcardImageList does the reverse for a catalog
            // pick.
            GiftcardPreview.bmp = bit_map;
            GiftcardPreview.whichImage = 1;
            GiftcardGive1.selectedImageName = "";
            GiftcardGive1.userselectedImageName = BitMapToString(bit_map);
            giftcard_image.setVisibility(View.VISIBLE);
            giftcard_image.setImageBitmap(bit_map);
         }
        }

    /**
     * Compresses to PNG, where the quality argument of 100 has no effect, then encodes the bytes
     * as Base64 with DEFAULT flags, which break the text into lines.
     */
    public String BitMapToString(Bitmap bitmap){
        ByteArrayOutputStream baos = new  ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG,100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }
    public void onNext(){
        String recipient_name = rname.getText().toString();
        String recipient_email = remail.getText().toString();
        String value = e_giftcard_value.getText().toString();
        String gift_message = message.getText().toString();
        String d_d = delivery_date.getText().toString();
        String your_name = name.getText().toString();
        String your_email = email.getText().toString();
    }

    /**
     * Loads the catalog's image names from the dropdown endpoint's "images" array into
     * GiftcardGive1.imagesList, then opens GiftcardImageList.
     */
    private class LoadCatalogTask extends AsyncTask<Void, Integer, Boolean> {
        /**
         * Filled on the worker thread and handed to GiftcardGive1 in onPostExecute on the UI
         * thread.
         */
        List<String> images = new ArrayList<String>();

        @Override
        protected Boolean doInBackground(Void... params) {
            // If the response has no "images" array, a JSONException is caught and the list stays
            // empty. A failure partway through the loop leaves only the names read so far.
            String response = ServerMethod.getSourceCode(Globals.URL_GIFTCARD_DROPDOWN);
            try {
                JSONArray names = new JSONObject(response).getJSONArray("images");
                for (int i = 0; i < names.length(); i++)
                    images.add(names.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The static list is replaced even when it is empty; GiftcardImageList then shows its
            // no-images alert.
            GiftcardGive1.imagesList = images;
            startActivity(new Intent(context, GiftcardImageList.class));
        }
    }
}
