/*
 * Drives the person editor under Robolectric with native graphics through its photo paths: gallery
 * pick then crop, camera capture, turning and clearing the face, and filling fields from a
 * contact. Content providers registered under the contacts and media authorities answer the
 * editor's queries with fixed rows. The test writes the PNG files that picker, crop and camera
 * results point to, then feeds each result back with receiveResult in the order the editor starts
 * activities. openEditor opens three of the tests; the turned-photo test starts the editor itself.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The person editor's photo: gallery and crop, camera, rotation, clearing, and a contact. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {

    /** Stands in for the phone's contacts: 花子, with two numbers, a mail and a photo, and 一郎 (8) with three numbers. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The photo check must come before the /contacts/ check, since a contact's photo path
            // also starts with /contacts/ and would otherwise get a name row.
            String path = uri.getPath();
            if (path.endsWith("/photo")) {
                MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.Contacts.Photo.PHOTO});
                // The photo blob is a blank 30 by 20 PNG, so the contact test recognises it by its
                // width of 30.
                c.addRow(new Object[] {png(30, 20)});
                return c;
            }
            if (path.startsWith("/contacts/")) {
                MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.Contacts.DISPLAY_NAME});
                // A path ending in /8 is named 一郎; any other id, 7 included, is 花子.
                c.addRow(new Object[] {path.endsWith("/8") ? "一郎" : "花子"});
                return c;
            }
            // The remaining queries compare the first selection argument with 花子, so these
            // branches need a non-null args array; for phones, a name matching neither gives an
            // empty cursor.
            boolean match = "花子".equals(args[0]);
            if (path.startsWith("/data/phones")) {
                MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
                if (match) {
                    c.addRow(new Object[] {"090-0000-0001"});
                    c.addRow(new Object[] {"03-0000-0002"});
                } else if ("一郎".equals(args[0])) {
                    c.addRow(new Object[] {"080-0000-0003"});
                    c.addRow(new Object[] {"080-0000-0004"});
                    c.addRow(new Object[] {"080-0000-0005"});
                }
                return c;
            }
            if (path.startsWith("/data/emails")) {
                MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Email.DATA});
                // Only 花子 has an address; anyone else gets a cursor with no rows.
                if (match) {
                    c.addRow(new Object[] {"hanako@example.jp"});
                }
                return c;
            }
            // Any other path is taken as an id lookup by name: 7 for 花子 and 8 for everyone else.
            MatrixCursor c = new MatrixCursor(new String[] {"contact_id"});
            c.addRow(new Object[] {match ? 7 : 8});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Stands in for the phone's media scanner, which hands a camera's output file back as it is. */
    public static class Media extends Contacts {
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openEditor or directly by a test; choose and shown read it.
     */
    private Activity0220Person editor;

    /**
     * Encodes a blank ARGB_8888 bitmap of the given size as PNG; the tests tell pictures apart
     * only by width and height.
     */
    static byte[] png(int w, int h) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void write(File file, byte[] data) throws Exception {
        // Parent folders are created first so the DCIM path and the crop and camera output paths
        // can be written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    private void openEditor(boolean camera) {
        // Marks storage as mounted and registers Media before the editor is built, so both are in
        // place while it runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // With the camera flag set, the long click is expected to show the photo menu that choose
        // reads; with it cleared, the contact test expects a contact pick to have been started
        // instead.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, camera);
        Intent in = new Intent(app, Activity0220Person.class);
        in.putExtra("parMode", false);
        in.putExtra("parmPersonData", new PersonBean());
        editor = Robolectric.buildActivity(Activity0220Person.class, in).setup().get();
        // Idling after the long click lets the dialog or started activity appear before the test
        // looks for it.
        editor.findViewById(R.id.ImageViewPerson).performLongClick();
        TreeTest.idle();
    }

    private IntentForResult choose(int item) {
        // Checks the latest dialog's title first, so an unrelated dialog fails here rather than
        // later; item 0 leads to the gallery pick and item 1 to the camera, as the two tests
        // assert.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.substituted_phote), shadowOf(menu).getTitle().toString());
        shadowOf(menu).clickOnItem(item);
        TreeTest.idle();
        return shadowOf(editor).getNextStartedActivityForResult();
    }

    private Bitmap shown() {
        // Assumes the face view holds a BitmapDrawable; tests compare widths because the pictures
        // differ only in size.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.ImageViewPerson)).getDrawable()).getBitmap();
    }

    @Test
    public void galleryPictureIsCroppedRotatedAndCleared() throws Exception {
        openEditor(true);
        IntentForResult pick = choose(0);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/picked.png");
        write(picked, png(40, 20));
        // The picked file goes back as the result data; the editor is then expected to start a
        // crop of that same URI.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        // The cropped picture is written to the output URI the crop was given, and the result
        // intent carries no data, so the editor must read it from there.
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(new File(out.getPath()), png(40, 20));
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertEquals(40, shown().getWidth());

        // A 40 by 20 picture turned a quarter is 20 wide; turning back the other way gives 40
        // again.
        shadowOf(editor).clickMenuItem(R.id.buttonPictureRight);
        assertEquals(20, shown().getWidth());
        shadowOf(editor).clickMenuItem(R.id.buttonPictureLeft);
        assertEquals(40, shown().getWidth());
        shadowOf(editor).clickMenuItem(R.id.buttonPictureClear);
        // Clearing shows the default drawable, compared by width with a fresh decode of that
        // resource.
        Bitmap stock = BitmapFactory.decodeResource(app.getResources(), R.drawable.family_uk_male);
        assertEquals(stock.getWidth(), shown().getWidth());
    }

    @Test
    public void cameraPictureBecomesTheFace() throws Exception {
        openEditor(true);
        IntentForResult capture = choose(1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture result is empty; the 24 by 24 picture is written at the output URI the
        // capture intent carries.
        Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(new File(out.getPath()), png(24, 24));
        shadowOf(editor).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        assertEquals(24, shown().getWidth());

        ((TextView) editor.findViewById(R.id.EditTextDisplayName)).setText("撮った人");
        shadowOf(editor).clickMenuItem(R.id.buttonPersonKakutei);
        PersonBean saved = (PersonBean) shadowOf(editor).getResultIntent().getSerializableExtra("parmPersonData");
        assertNotNull(saved.getFace());
        assertTrue(saved.isUpdFace());
    }

    @Test
    public void turnedSavedPhotoIsStoredTurned() {
        PersonBean hanako = new PersonBean();
        hanako.setDisplayName("花子");
        hanako.setFace(png(40, 20));
        // Built without openEditor, so no provider or camera flag is set; the person already has a
        // 40 by 20 face.
        editor = Robolectric.buildActivity(Activity0220Person.class,
                new Intent(app, Activity0220Person.class).putExtra("parmPersonData", hanako)).setup().get();
        shadowOf(editor).clickMenuItem(R.id.buttonPictureRight);
        shadowOf(editor).clickMenuItem(R.id.buttonPersonKakutei);
        byte[] face = ((PersonBean) shadowOf(editor).getResultIntent().getSerializableExtra("parmPersonData")).getFace();
        // The stored bytes decode 20 wide, so the turn is saved into the face, not only shown.
        assertEquals(20, BitmapFactory.decodeByteArray(face, 0, face.length).getWidth());
    }

    @Test
    public void contactFillsNamePhoneMailAndPhoto() {
        // Registered before openEditor, which then adds Media under the media authority.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        openEditor(false);
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
        // Contact 7 should fill name and mail, and since 花子 has two numbers, a dialog asks which
        // one.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
        TreeTest.idle();

        assertEquals("花子", ((TextView) editor.findViewById(R.id.EditTextDisplayName)).getText().toString());
        assertEquals("hanako@example.jp", ((TextView) editor.findViewById(R.id.EditTextEmail)).getText().toString());
        AlertDialog phones = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.select_phone_no), shadowOf(phones).getTitle().toString());
        // Item 1 is the second row, 03-0000-0002; the face then shows the contact's 30-wide photo.
        shadowOf(phones).clickOnItem(1);
        assertEquals("03-0000-0002", ((TextView) editor.findViewById(R.id.EditTextPhoneNumber)).getText().toString());
        assertEquals(30, shown().getWidth());

        // Contact 8 has three numbers; the dialog lists them in cursor order.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "8")));
        TreeTest.idle();
        assertEquals("[080-0000-0003, 080-0000-0004, 080-0000-0005]",
                java.util.Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
    }
}
