/*
 * Runs EmailGiftCardV2 under Robolectric and checks its delivery-date dialog and both photo paths.
 * The photo tests stand in for the other apps: they answer the started intents with receiveResult,
 * run CropImage on the crop intent, and feed its result back. The whole path from gallery or
 * camera through crop to preview therefore runs in one process.
 */
package com.fenvarix.soleusmassage.giftcard2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarix.soleusmassage.GCSImageProvider;
import com.fenvarix.soleusmassage.R;
import com.fenvarix.soleusmassage.giftcards.GiftcardGive1;
import com.fenvarix.soleusmassage.giftcards.GiftcardPreview;
import com.fenvarix.soleusmassage.imagecrop.CropImage;
import com.fenvarix.soleusmassage.pickerwidget.DateTimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Calendar;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class EmailGiftCardV2Test {
    /**
     * JUnit creates a new instance for each test, so every test gets a fresh activity.
     */
    EmailGiftCardV2 activity = Robolectric.buildActivity(EmailGiftCardV2.class).setup().get();
    ShadowActivity shadow = shadowOf(activity);
    /**
     * The same name GCSImageProvider opens, so this is where both the camera and the crop work.
     */
    File temp = new File(activity.getFilesDir(), EmailGiftCardV2.TEMP_PHOTO_FILE_NAME);

    private DatePicker openDatePicker() {
        activity.findViewById(R.id.delivery_date).performClick();
        // The date picker is the DateTimePicker's first child, because it is added before the time
        // picker.
        return (DatePicker) ((DateTimePicker) ShadowDialog.getLatestDialog().findViewById(R.id.DateTimePicker)).getChildAt(0);
    }

    private String deliveryDate() {
        return ((TextView) activity.findViewById(R.id.delivery_date)).getText().toString();
    }

    @Test
    public void pickedDeliveryDateIsSetInTheField() {
        assertEquals("E-GIFTCARD", ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
        // updateDate notifies the listener registered through init, so the DateTimePicker's
        // mCalendar follows.
        openDatePicker().updateDate(2027, Calendar.MARCH, 9);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.CancelDialog).getVisibility());
        dialog.findViewById(R.id.SetDateTime).performClick();
        // Shown as MM/dd/yyyy: Calendar.MARCH is 2 because months are zero-based, and it appears
        // as 03.
        assertEquals("03/09/2027", deliveryDate());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dismissedDialogChangesNothingAndResetGoesBackToNow() {
        Calendar now = Calendar.getInstance();
        openDatePicker().updateDate(2030, Calendar.JUNE, 1);
        // Dismissing without Set must leave the field empty, and reopening starts from today
        // rather than from the dismissed pick.
        ShadowDialog.getLatestDialog().dismiss();
        DatePicker picker = openDatePicker();
        assertEquals(now.get(Calendar.YEAR), picker.getYear());
        assertEquals("", deliveryDate());

        picker.updateDate(2030, Calendar.JUNE, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.ResetDateTime).performClick();
        assertEquals(now.get(Calendar.YEAR), picker.getYear());
        // Checks mCalendar as well, not only the spinner, since the owner reads mCalendar.
        assertEquals(now.get(Calendar.DAY_OF_YEAR), ((DateTimePicker) picker.getParent()).mCalendar.get(Calendar.DAY_OF_YEAR));
    }

    @Test
    public void galleryPhotoIsCroppedToThreeByTwoAndPreviewed() throws Exception {
        File picked = new File(activity.getCacheDir(), "picked.png");
        // A 300x300 all-black PNG in the cache directory stands in for the picked photo.
        ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "png", picked);
        activity.findViewById(R.id.choose_from_phone).performClick();
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery answers with a file URI as the intent's data.
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The crop is asked to work on the temp file, not on the picked one.
        assertEquals(temp.getPath(), crop.getStringExtra("image-path"));
        // CropImage is built from the activity's crop intent, so the aspect extras come from the
        // activity under test.
        CropImage cropImage = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        cropImage.findViewById(R.id.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropImage).getResultCode());
        // Hands the crop's result intent back as if the crop screen had returned.
        shadow.receiveResult(crop, Activity.RESULT_OK, shadowOf(cropImage).getResultIntent());

        ImageView preview = activity.findViewById(R.id.gift_image);
        assertEquals(View.VISIBLE, preview.getVisibility());
        Bitmap bitmap = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertEquals(300, bitmap.getWidth());
        // 300x300 at 3:2 gives min(300, 450) = 300 wide and 300*2/3 = 200 high, which proves the
        // activity asked for 3:2.
        assertEquals(200, bitmap.getHeight());
        assertSame(bitmap, GiftcardPreview.bmp);
        // 1 marks a custom photo, and the catalog choice is cleared.
        assertEquals(1, GiftcardPreview.whichImage);
        assertEquals("", GiftcardGive1.selectedImageName);
        // Bytes 1 to 3 of a PNG's signature read "PNG", so the custom photo is stored as Base64
        // PNG even though the crop was saved as JPEG.
        assertEquals("PNG", new String(Base64.decode(GiftcardGive1.userselectedImageName, Base64.DEFAULT), 1, 3, "US-ASCII"));
    }

    @Test
    public void cameraWritesThroughTheProviderWhenStorageIsNotMounted() throws Exception {
        // Storage is not mounted in this environment, so the camera intent gets the provider's URI
        // as its output.
        activity.findViewById(R.id.selfie).performClick();
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals(GCSImageProvider.CONTENT_URI, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The test acts as the camera app: writing through the resolver reaches
        // GCSImageProvider.openFile and lands in the temp file.
        OutputStream stream = activity.getContentResolver().openOutputStream(GCSImageProvider.CONTENT_URI);
        ImageIO.write(new BufferedImage(200, 400, BufferedImage.TYPE_INT_RGB), "png", stream);
        stream.close();
        // The camera returns no data; the picture is only in the file.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);

        Intent crop = shadow.getNextStartedActivityForResult().intent;
        CropImage cropImage = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) cropImage.findViewById(R.id.image)).getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
        // 200x400 at 3:2: min(200, 600) = 200 wide and 400/3 = 133 high, after integer division.
        assertEquals(133, shown.getHeight());
        cropImage.findViewById(R.id.discard).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cropImage).getResultCode());
        shadow.receiveResult(crop, Activity.RESULT_CANCELED, null);
        // A cancelled crop leaves the preview hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.gift_image).getVisibility());
    }
}
