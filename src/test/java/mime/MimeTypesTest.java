/*
 * Checks how MimeTypes maps extensions, paths and MIME types to each other and to icons, including
 * case, StarOffice templates and names that match nothing.
 */
package mime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.cyletix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MimeTypesTest {

    @Test
    public void extensionsMapToTypeAndIconIgnoringCase() {
        assertEquals("application/vnd.oasis.opendocument.text", MimeTypes.getMimeType("ODT"));
        // Only the last path segment counts, so the dot in "b.c" is ignored and ".odt" decides the
        // type.
        assertEquals("application/vnd.oasis.opendocument.text", MimeTypes.getMimeTypeFromPath("/a/b.c/Report.odt"));
        assertEquals(R.drawable.mime_text, MimeTypes.getIconResFromPath("/x/letter.DOCX"));
        assertEquals(R.drawable.mime_pdf, MimeTypes.getIconResForMimeType("application/pdf"));
        // dif and odb are fixed ahead of the table.
        assertEquals("application/x-dif", MimeTypes.getMimeType("dif"));
        assertEquals(R.drawable.mime_spreadsheet, MimeTypes.getIconResource("dif"));
    }

    @Test
    public void starOfficeTemplatesHaveTheirOwnTypes() {
        assertEquals("application/vnd.sun.xml.writer.template", MimeTypes.getMimeType("stw"));
        assertEquals("application/vnd.sun.xml.calc.template", MimeTypes.getMimeType("stc"));
        assertEquals("application/vnd.sun.xml.impress.template", MimeTypes.getMimeType("sti"));
        assertEquals("application/vnd.sun.xml.draw.template", MimeTypes.getMimeType("std"));
        // The document types lead back to the document extension and icon, not the template's.
        assertEquals("sxw", MimeTypes.getExtension("application/vnd.sun.xml.writer"));
        assertEquals("sxc", MimeTypes.getExtension("application/vnd.sun.xml.calc"));
        assertEquals(R.drawable.mime_presentation, MimeTypes.getIconResForMimeType("application/vnd.sun.xml.impress"));
        assertEquals(R.drawable.mime_drawing, MimeTypes.getIconResForMimeType("application/vnd.sun.xml.draw"));
    }

    @Test
    public void unknownNamesFallBack() {
        // A dot in a folder name does not give a file an extension, so README has no type and no
        // extension.
        assertNull(MimeTypes.getMimeTypeFromPath("/dir.with.dot/README"));
        assertNull(MimeTypes.getFileExtension("/dir.with.dot/README"));
        // Only the part after the last dot counts, so "archive.tar.gz" yields "gz".
        assertEquals("gz", MimeTypes.getFileExtension("archive.tar.gz"));
        assertEquals(R.drawable.mime_fallback, MimeTypes.getIconResFromPath("/x/README"));
        assertEquals(R.drawable.mime_fallback, MimeTypes.getIconResource("zzz"));
        // Null and unknown input give the fallback icon or null instead of throwing.
        assertEquals(R.drawable.mime_fallback, MimeTypes.getIconResForMimeType(null));
        assertNull(MimeTypes.getExtension(null));
    }
}
