/*
 * Each test drives the app to the route screen, enters a name in the save dialog and presses a
 * button, then checks the result: either a PNG exported through the MediaStore with the training
 * stored under that name, or, after cancelling, nothing written and the training left unnamed.
 * Before each test, PicturesProvider is registered under the MediaStore authority, so the app's
 * content resolver calls reach its in-memory rows and temporary directory. The test reads the
 * picture back through the same resolver, and the provider's rows and written lists are the state
 * the assertions inspect.
 */
package com.quarelor

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.BaseColumns
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import app.ViewIds
import com.quarelor.data.Way
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The overlay picture exported under a name (through the MediaStore on SDK 35) and the training named. */
@RunWith(RobolectricTestRunner::class)
class ExportTest {

    private lateinit var pictures: PicturesProvider

    @Before
    fun mediaStore() {
        // Creating it with MediaStore.AUTHORITY makes content URIs of that authority, including
        // EXTERNAL_CONTENT_URI, resolve to this provider.
        pictures = Robolectric.buildContentProvider(PicturesProvider::class.java)
            .create(ProviderInfo().apply { authority = MediaStore.AUTHORITY }).get()
    }

    @Test
    fun exportWritesPictureAndStoresNamedTraining() {
        val app = AppDriver()
        nameExport(app, "Forest cup", ViewIds.okButton)

        // the storage permission is asked for (request 19) and the user grants it
        val request = shadowOf(app.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        // Granting on the application makes the app's later permission checks pass; the result is
        // then delivered to the activity directly, as the system would deliver it.
        shadowOf(app.activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        app.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The export finishes off the main looper, so the test waits for all three signs: the name
        // stored in Realm, a file opened for writing and the progress layer hidden.
        app.waitFor { storedWays().any { it.name == "Forest cup" } && pictures.written.isNotEmpty() &&
                app.activity.findViewById<View>(ViewIds.progressLayout).visibility == View.GONE }

        val resolver = app.activity.contentResolver
        // The provider ignores projection and selection and returns every row, so a count of 1
        // proves exactly one insert.
        val found = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!.use { c ->
            assertEquals(1, c.count)
            c.moveToFirst()
            assertEquals("Forest cup.png", c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)))
            assertEquals("Pictures/QuareLor", c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH)))
            // The provider's ids are 1-based row positions, so this rebuilds the URI the app got
            // back from its insert.
            ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(c.getColumnIndexOrThrow(BaseColumns._ID)))
        }
        // Opening for reading goes through openFile without a "w" in the mode, so it is not
        // counted in written.
        val picture = resolver.openInputStream(found)!!.use { BitmapFactory.decodeStream(it) }
        assertEquals(Course.MAP_WIDTH, picture.width)
        assertEquals(Course.MAP_HEIGHT, picture.height)
        // the map is there, and the route is drawn over the white ground where the middle of leg 2 lies
        val green = picture.getPixel(30, 30)
        assertEquals(Color.rgb(200, 230, 160), green)
        val onRoute = Course.pixelOf(Course.MID_LEG2)
        assertNotEquals(Color.WHITE, picture.getPixel(onRoute.x.toInt(), onRoute.y.toInt()))
        assertEquals(Color.WHITE, picture.getPixel(onRoute.x.toInt(), onRoute.y.toInt() + 40))

        val way = storedWays().single { it.name == "Forest cup" }
        // The stored way has the session's id, so saving named the current training rather than
        // adding a new one.
        assertEquals(app.session.way!!.id, way.id)
        // The path doubles as the assertion message, so a failure shows the actual value.
        assertTrue(way.filePath, way.filePath!!.endsWith("Pictures/QuareLor/Forest cup.png"))
    }

    @Test
    fun cancellingNameDialogWritesNothing() {
        // Granted before launch, so no permission request comes between the dialog and the export.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val app = AppDriver()
        val dialog = nameExport(app, "Forest cup", ViewIds.cancelButton)
        // Nothing is expected to happen, so there is no condition to wait for; the pause and idle
        // give any background work time to post back.
        Thread.sleep(500)
        app.idle()

        assertTrue(!dialog.isShowing)
        assertTrue(pictures.rows.isEmpty())
        val way = storedWays().single { it.id == app.session.way!!.id }
        assertNull(way.name)
        assertNull(way.filePath)
    }

    /** Course loaded, route screen → save button → the name dialog answered with [name] and [button]. */
    private fun nameExport(app: AppDriver, name: String, button: Int): android.app.Dialog {
        Course.loadTrackMapAndControls(app)
        Course.openRoute(app).requireView().findViewById<View>(ViewIds.rightButton).performClick()
        app.idle()
        // The save button is assumed to have opened the name dialog, which is therefore the latest
        // one.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(ViewIds.editText).setText(name)
        dialog.findViewById<View>(button).performClick()
        app.idle()
        return dialog
    }

    /**
     * The query runs on the test thread and reflects whatever is stored at the moment it is
     * called.
     */
    private fun storedWays(): List<Way> = Realm.getDefaultInstance().where(Way::class.java).findAll()
}

/** The MediaStore's pictures, as far as the export uses them: insert a row, write its file, query the rows, read the file. */
class PicturesProvider : ContentProvider() {
    /**
     * Each insert stores a copy; row i has id i + 1.
     */
    val rows = ArrayList<ContentValues>()
    val written = ArrayList<Long>()
    private lateinit var dir: File

    override fun onCreate(): Boolean {
        // The unique temporary file is deleted and recreated as a directory to hold the written
        // pictures.
        dir = File.createTempFile("pictures", "").apply { delete(); mkdirs() }
        return true
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        rows.add(ContentValues(values))
        // The size after the add becomes the id, so the first insert gets id 1, matching the ids
        // that query reports.
        return ContentUris.withAppendedId(uri, rows.size.toLong())
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        val columns = arrayOf(BaseColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.RELATIVE_PATH)
        return MatrixCursor(columns).apply {
            rows.forEachIndexed { i, row -> addRow(arrayOf<Any?>(i + 1L, row.getAsString(columns[1]), row.getAsString(columns[2]))) }
        }
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        // Modes such as "w" and "rw" both count as writes.
        if (mode.contains("w")) written.add(ContentUris.parseId(uri))
        // The file is named after the id in the URI's last segment, so a write and a later read of
        // the same URI share one file.
        return ParcelFileDescriptor.open(File(dir, uri.lastPathSegment!!), ParcelFileDescriptor.parseMode(mode))
    }

    override fun getType(uri: Uri): String = "image/png"
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
