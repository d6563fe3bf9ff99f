/*
 * Covers photo mode on the podium: entering it, saving the picture, mailing it and closing the
 * mode. Each test starts in photo mode via setUp. Save and email both work on files in the
 * pictures folder under external storage, and the file counts expect that folder to start empty.
 * Saved pictures are registered with MediaStore, and the insert is read back through Robolectric's
 * ShadowContentResolver. Outcomes are reported by toast.
 */
package com.bravovan.android.makeup_free;

import static com.bravovan.android.makeup_free.TestHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    private PodiumActivity podium;
    /**
     * The folder the podium writes photos into, under the external storage root.
     */
    private final File pictures = new File(Environment.getExternalStorageDirectory(), "Bravovan/Pictures");

    @Rule
    public final TestHost host = new TestHost();

    @Before
    public void setUp() {
        podium = Robolectric.buildActivity(PodiumActivity.class).setup().get();
        TestHost.idle();
        // Every test starts with photo mode entered.
        click(podium, R.id.photo_button);
    }

    private int visibility(int id) {
        return podium.findViewById(id).getVisibility();
    }

    /**
     * The podium controls that photo mode hides and closing brings back.
     */
    private static final int[] CONTROLS = {R.id.full_screen_button, R.id.zoom_button, R.id.home_screen_button,
            R.id.photo_button, R.id.item_scroll_view, R.id.dressup_button_container1};

    @Test
    public void saveWritesTheJpegRegistersItAndSaysSo() throws Exception {
        for (int id : CONTROLS) assertEquals(View.INVISIBLE, visibility(id));
        assertEquals(View.VISIBLE, visibility(R.id.post_frame_view));
        // The file is listed right after the click, so save must have drawn and written the
        // picture by the time the click returns.
        click(podium, R.id.save_button);

        File[] files = pictures.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".jpg"));
        try (FileInputStream in = new FileInputStream(files[0])) {
            // A JPEG begins with the bytes FF D8, its start-of-image marker.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        // Exactly one MediaStore insert, into external images, ties the file's path to the
        // image/jpeg type.
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(podium.getContentResolver()).getInsertStatements();
        assertEquals(1, inserts.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        ContentValues values = inserts.get(0).getContentValues();
        assertEquals("image/jpeg", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertEquals(files[0].getAbsolutePath(), values.getAsString(MediaStore.Images.Media.DATA));
        assertEquals(podium.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // The frame and the photo controls, hidden while the picture was drawn, are back.
        assertEquals(View.VISIBLE, visibility(R.id.post_frame_view));
        assertEquals(View.VISIBLE, visibility(R.id.post_controls_layout));
    }

    @Test
    public void saveSaysSoWhenNothingCouldBeWritten() throws Exception {
        // A file where the pictures' folder belongs keeps the folder from being made.
        assertTrue(pictures.getParentFile().mkdirs());
        assertTrue(pictures.createNewFile());
        click(podium, R.id.save_button);
        assertEquals(podium.getString(R.string.save_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emailSendsThePictureWithTheMailTexts() {
        // Email writes the picture into the pictures folder and attaches it as a file Uri, so the
        // folder's only file is the attachment.
        click(podium, R.id.email_button);
        Intent mail = TestHost.nextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(podium.getString(R.string.mail_subj), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(text.contains(podium.getString(R.string.mail_text)));
        assertTrue(text.contains(podium.getString(R.string.mail_link)));
        Uri picture = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("file", picture.getScheme());
        assertEquals(pictures.listFiles()[0].getAbsolutePath(), picture.getPath());
    }

    @Test
    public void closeLeavesPhotoModeAndBringsTheControlsBack() {
        // Close removes the photo frame and its controls entirely, leaving them GONE rather than
        // only invisible.
        click(podium, R.id.close_button);
        assertEquals(View.GONE, visibility(R.id.post_frame_view));
        assertEquals(View.GONE, visibility(R.id.post_controls_layout));
        for (int id : CONTROLS) assertEquals(View.VISIBLE, visibility(id));
    }
}
