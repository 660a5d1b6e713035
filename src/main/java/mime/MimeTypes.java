/*
 * Translates between file extensions, paths, MIME types and icon drawable ids using one static
 * table that is filled once when the class initialises. Forward lookups lowercase the extension
 * before reading the table. Reverse lookups from a MIME type scan every entry and compare exactly.
 * The path helpers take the text after the last '/' and split it at its last '.'. Only getMimeType
 * and getExtension consult MimeTypeMap; the icon lookups never do.
 */
package mime;

import android.webkit.MimeTypeMap;

import com.cyletix.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Maps file extensions to a MIME type and an icon drawable id. Lookups that miss fall back to
 * MimeTypeMap or to R.drawable.mime_fallback.
 */
public abstract class MimeTypes {

    /**
     * Raw map from lowercase extension to MimeEntry. Only the static block below writes to it, and
     * the methods only read it. Because it is a HashMap, reverse lookups visit entries in hash
     * order, which has nothing to do with the order of the puts.
     */
    private static Map extensionMap = new HashMap();

    static {
        // Keys must stay lowercase: getMimeType and getIconResource lowercase the caller's
        // extension before the lookup, so an uppercase key would never be found.
        extensionMap.put("odt",   new MimeEntry("application/vnd.oasis.opendocument.text",
                R.drawable.mime_text));
        extensionMap.put("sxw",   new MimeEntry("application/vnd.sun.xml.writer",
                R.drawable.mime_text));
        extensionMap.put("sxg",   new MimeEntry("application/vnd.sun.xml.writer.global",
                R.drawable.mime_text));
        extensionMap.put("sdw",   new MimeEntry("application/vnd.stardivision.writer",
                R.drawable.mime_text));
        extensionMap.put("html",  new MimeEntry("text/html",
                R.drawable.mime_text));
        extensionMap.put("htm",   new MimeEntry("text/html",
                R.drawable.mime_text));
        extensionMap.put("rtf",   new MimeEntry("application/rtf",
                R.drawable.mime_text));
        extensionMap.put("doc", new MimeEntry("application/msword",
                R.drawable.mime_text));
        extensionMap.put("txt", new MimeEntry("text/plain",
                R.drawable.mime_text));
        extensionMap.put("hwp",   new MimeEntry("application/x-hwp",
                R.drawable.mime_text));
        extensionMap.put("docx",  new MimeEntry("application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                R.drawable.mime_text));
        extensionMap.put("docm",  new MimeEntry("application/vnd.ms-word.document.macroenabled.12",
                R.drawable.mime_text));
        extensionMap.put("602", new MimeEntry("application/x-t602",
                R.drawable.mime_text));
        extensionMap.put("xml", new MimeEntry("text/xml",
                R.drawable.mime_text));

        // OOo Templates
        extensionMap.put("ott",   new MimeEntry("application/vnd.oasis.opendocument.text-template",
                R.drawable.mime_text_template));
        extensionMap.put("stw",   new MimeEntry("application/vnd.sun.xml.writer.template",
                R.drawable.mime_text_template));
        extensionMap.put("dotx",  new MimeEntry("application/vnd.openxmlformats-officedocument.wordprocessingml.template",
                R.drawable.mime_text_template));
        extensionMap.put("dotm",  new MimeEntry("application/vnd.ms-word.template.macroenabled.12",
                R.drawable.mime_text_template));
        // Shares application/msword with doc but carries the template icon.
        // getIconResForMimeType("application/msword") therefore gives mime_text or
        // mime_text_template, and getExtension gives "doc" or "dot", depending on which key the
        // map yields first.
        extensionMap.put("dot", new MimeEntry("application/msword", R.drawable.mime_text_template));

        // Calc Documents
        extensionMap.put("ods", new MimeEntry("application/vnd.oasis.opendocument.spreadsheet",
                R.drawable.mime_spreadsheet));
        extensionMap.put("sxc", new MimeEntry("application/vnd.sun.xml.calc",
                R.drawable.mime_spreadsheet));
        extensionMap.put("sdc", new MimeEntry("application/vnd.stardivision.calc",
                R.drawable.mime_spreadsheet));
        extensionMap.put("dif", new MimeEntry("application/x-dif",
                R.drawable.mime_spreadsheet));
        // xls, xlc, xlm, xlw and xlt all carry application/vnd.ms-excel. A reverse lookup of that
        // type returns whichever of these the HashMap iterates first, and because xlt has the
        // template icon, the icon can differ as well.
        extensionMap.put("xls", new MimeEntry("application/vnd.ms-excel",
                R.drawable.mime_spreadsheet));
        extensionMap.put("xlc", new MimeEntry("application/vnd.ms-excel",
                R.drawable.mime_spreadsheet));
        extensionMap.put("xlm", new MimeEntry("application/vnd.ms-excel",
                R.drawable.mime_spreadsheet));
        extensionMap.put("xlw", new MimeEntry("application/vnd.ms-excel",
                R.drawable.mime_spreadsheet));
        extensionMap.put("csv", new MimeEntry("text/csv",
                R.drawable.mime_spreadsheet));
        extensionMap.put("dbf", new MimeEntry("application/x-dbf",
                R.drawable.mime_spreadsheet));
        extensionMap.put("xlsb",  new MimeEntry("application/vnd.ms-excel.sheet.binary.macroenabled.12",
                R.drawable.mime_spreadsheet));
        extensionMap.put("xlsm",  new MimeEntry("application/vnd.ms-excel.sheet.macroenabled.12",
                R.drawable.mime_spreadsheet));
        extensionMap.put("xlsx",  new MimeEntry("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                R.drawable.mime_spreadsheet));
        extensionMap.put("wb2", new MimeEntry("application/x-wb2",R.drawable.mime_spreadsheet));
        // wk1, wks and 123 share one type, so getExtension for it may return any of the three.
        extensionMap.put("wk1", new MimeEntry("application/vnd.lotus-1-2-3", R.drawable.mime_spreadsheet));
        extensionMap.put("wks", new MimeEntry("application/vnd.lotus-1-2-3", R.drawable.mime_spreadsheet));
        extensionMap.put("123", new MimeEntry("application/vnd.lotus-1-2-3", R.drawable.mime_spreadsheet));
        extensionMap.put("slk", new MimeEntry("application/excel", R.drawable.mime_spreadsheet));

        // OOo Templates
        extensionMap.put("ots", new MimeEntry("application/vnd.oasis.opendocument.spreadsheet-template",
                R.drawable.mime_spreadsheet_template));
        extensionMap.put("stc", new MimeEntry("application/vnd.sun.xml.calc.template",
                R.drawable.mime_spreadsheet_template));
        extensionMap.put("xltm",  new MimeEntry("application/vnd.ms-excel.template.macroenabled.12",
                R.drawable.mime_spreadsheet_template));
        extensionMap.put("xltx",  new MimeEntry("application/vnd.openxmlformats-officedocument.spreadsheetml.template",
                R.drawable.mime_spreadsheet_template));
        extensionMap.put("xlt", new MimeEntry("application/vnd.ms-excel", R.drawable.mime_spreadsheet_template));

        // Impress Documents
        extensionMap.put("odp", new MimeEntry("application/vnd.oasis.opendocument.presentation",
                R.drawable.mime_presentation));
        extensionMap.put("pptm",  new MimeEntry("application/vnd.ms-powerpoint.presentation.macroenabled.12",
                R.drawable.mime_presentation));
        extensionMap.put("pptx",  new MimeEntry("application/vnd.openxmlformats-officedocument.presentationml.presentation",
                R.drawable.mime_presentation));
        extensionMap.put("cgm",   new MimeEntry("image/cgm",
                R.drawable.mime_presentation));
        extensionMap.put("ppt", new MimeEntry("application/vnd.ms-powerpoint",
                R.drawable.mime_presentation));
        extensionMap.put("pps", new MimeEntry("application/vnd.ms-powerpoint",
                R.drawable.mime_presentation));
        extensionMap.put("sxi", new MimeEntry("application/vnd.sun.xml.impress",
                R.drawable.mime_presentation));
        extensionMap.put("sdd", new MimeEntry("application/vnd.stardivision.impress",
                R.drawable.mime_presentation));

        // OOo Templates
        extensionMap.put("otp",   new MimeEntry("application/vnd.oasis.opendocument.presentation-template",
                R.drawable.mime_presentation_template));
        extensionMap.put("sti", new MimeEntry("application/vnd.sun.xml.impress.template",
                R.drawable.mime_presentation_template));
        // Shares application/vnd.ms-powerpoint with ppt and pps but has the template icon, so
        // reverse icon lookups of that type depend on iteration order.
        extensionMap.put("pot", new MimeEntry("application/vnd.ms-powerpoint", R.drawable.mime_presentation_template));
        extensionMap.put("potx",  new MimeEntry("application/vnd.openxmlformats-officedocument.presentationml.template",
                R.drawable.mime_presentation_template));
        extensionMap.put("potm",  new MimeEntry("application/vnd.ms-powerpoint.template.macroenabled.12",
                R.drawable.mime_presentation_template));

        // Draw Documents
        extensionMap.put("odg",   new MimeEntry("application/vnd.oasis.opendocument.graphics",
                R.drawable.mime_drawing));

        extensionMap.put("sxd",   new MimeEntry("application/vnd.sun.xml.draw",
                R.drawable.mime_drawing));
        extensionMap.put("sgf",   new MimeEntry("application/vnd.sun.xml.draw",
                R.drawable.mime_drawing));
        extensionMap.put("sgv",   new MimeEntry("application/vnd.sun.xml.draw",
                R.drawable.mime_drawing));
        // The type keeps its mixed case. Reverse lookups use equals, so "image/x-ms-bmp" matches
        // no entry and getExtension falls through to MimeTypeMap.
        extensionMap.put("bmp",   new MimeEntry("image/x-MS-bmp",
                R.drawable.mime_drawing));
        extensionMap.put("dxf",   new MimeEntry("image/vnd.dxf",
                R.drawable.mime_drawing));
        extensionMap.put("emf",   new MimeEntry("image/x-emf",
                R.drawable.mime_drawing));
        extensionMap.put("eps",   new MimeEntry("image/x-eps",
                R.drawable.mime_drawing));
        extensionMap.put("gif",   new MimeEntry("image/gif",
                R.drawable.mime_drawing));
        // jpg, jpeg, jfif, jif and jpe all map to image/jpeg, so getExtension("image/jpeg") may
        // return any of them.
        extensionMap.put("jpg",   new MimeEntry("image/jpeg",
                R.drawable.mime_drawing));
        extensionMap.put("jpeg",  new MimeEntry("image/jpeg",
                R.drawable.mime_drawing));
        extensionMap.put("jfif",  new MimeEntry("image/jpeg",
                R.drawable.mime_drawing));
        extensionMap.put("jif",   new MimeEntry("image/jpeg",
                R.drawable.mime_drawing));
        extensionMap.put("jpe",   new MimeEntry("image/jpeg",
                R.drawable.mime_drawing));
        extensionMap.put("met",   new MimeEntry("image/x-met",
                R.drawable.mime_drawing));
        extensionMap.put("pbm",   new MimeEntry("image/x-portable-bitmap",
                R.drawable.mime_drawing));
        extensionMap.put("pcd",   new MimeEntry("image/x-photo-cd",
                R.drawable.mime_drawing));
        extensionMap.put("pct",   new MimeEntry("image/x-pict",
                R.drawable.mime_drawing));
        extensionMap.put("pict",  new MimeEntry("image/x-pict",
                R.drawable.mime_drawing));
        extensionMap.put("pcx",   new MimeEntry("image/x-pcx",
                R.drawable.mime_drawing));
        extensionMap.put("pgm",   new MimeEntry("image/x-portable-graymap",
                R.drawable.mime_drawing));
        extensionMap.put("png",   new MimeEntry("image/png",
                R.drawable.mime_drawing));
        extensionMap.put("ppm",   new MimeEntry("image/x-portable-pixmap",
                R.drawable.mime_drawing));
        extensionMap.put("psd",   new MimeEntry("image/vnd.adobe.photoshop",
                R.drawable.mime_drawing));
        extensionMap.put("ras",   new MimeEntry("image/x-cmu-raster",
                R.drawable.mime_drawing));
        extensionMap.put("svm",   new MimeEntry("image/x-svm",
                R.drawable.mime_drawing));
        extensionMap.put("tga",   new MimeEntry("image/x-targa",
                R.drawable.mime_drawing));
        extensionMap.put("tif",   new MimeEntry("image/tiff",
                R.drawable.mime_drawing));
        extensionMap.put("tiff",  new MimeEntry("image/tiff",
                R.drawable.mime_drawing));
        extensionMap.put("wmf",   new MimeEntry("image/x-wmf",
                R.drawable.mime_drawing));
        extensionMap.put("xbm",   new MimeEntry("image/x-xbitmap",
                R.drawable.mime_drawing));
        extensionMap.put("xpm",   new MimeEntry("image/x-xpixmap",
                R.drawable.mime_drawing));
        extensionMap.put("svg",   new MimeEntry("image/svg+xml",
                R.drawable.mime_drawing));

        // OOo Templates
        extensionMap.put("otg",   new MimeEntry("application/vnd.oasis.opendocument.graphics-template",
                R.drawable.mime_drawing_template));
        extensionMap.put("std",   new MimeEntry("application/vnd.sun.xml.draw.template",
                R.drawable.mime_drawing_template));

        // Math Documents
        extensionMap.put("odf",   new MimeEntry("application/vnd.oasis.opendocument.formula",
                R.drawable.mime_formula));

        // OOo Templates
        extensionMap.put("otf",   new MimeEntry("application/vnd.oasis.opendocument.formula-template",
                R.drawable.mime_formula_template));

        extensionMap.put("mml",   new MimeEntry("application/mathml+xml",
                R.drawable.mime_math_markup));
        // Holds the same type and icon that getMimeType and getIconResource return for "odb"
        // before they reach the map.
        extensionMap.put("odb",   new MimeEntry("application/vnd.oasis.opendocument.base",
                R.drawable.mime_math_markup));
        extensionMap.put("otb",   new MimeEntry("application/vnd.oasis.opendocument.base-template",
                R.drawable.mime_formula_template));

        extensionMap.put("odm",   new MimeEntry("application/vnd.oasis.opendocument.text-master",
                R.drawable.mime_master));

        extensionMap.put("sxm",   new MimeEntry("application/vnd.sun.xml.math",
                R.drawable.mime_master));

        extensionMap.put("oxt", new MimeEntry("application/vnd.openofficeorg.extension",
                R.drawable.mime_extension));
        extensionMap.put("pdf", new MimeEntry("application/pdf",
                R.drawable.mime_pdf));
        extensionMap.put("wpd", new MimeEntry("application/vnd.wordperfect", R.drawable.mime_text));
    }

    /**
     * Value stored for each extension: the MIME type string and the drawable id used as its icon.
     */
    private static class MimeEntry {
        final String mimeType;
        final int typeId;

        MimeEntry(String mime, int id) {
            this.mimeType = mime;
            this.typeId = id;
        }
    }

    /**
     * Returns the first key whose entry has exactly this MIME type, and tries MimeTypeMap only
     * when no entry matches. Null input, or a type unknown to both, gives null. For example,
     * "text/plain" matches only txt, so "txt" comes back without consulting MimeTypeMap.
     */
    public static String getExtension(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        for (Map.Entry entry : (Set<Map.Entry>) extensionMap.entrySet()) {
            if (mimeType.equals(((MimeEntry) entry.getValue()).mimeType)) {
                return (String) entry.getKey();
            }
        }
        if (MimeTypeMap.getSingleton().hasMimeType(mimeType)) {
            return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        }
        return null;
    }

    public static String getFileExtension(String path) {
        // lastIndexOf(47) finds the last '/', and adding 1 turns a miss (-1) into 0, so a bare
        // name is used whole. For example, "docs/report.tar.gz" gives "report.tar.gz"; its last
        // '.' is at index 10, so "gz" is returned.
        String fileName = path.substring(path.lastIndexOf(47) + 1);
        int iLastIndexOf = fileName.lastIndexOf(46);
        // No '.' after the last '/' means no extension, so "dir.v2/readme" gives null. A name
        // ending in '.' yields the empty string, and the result keeps its original case.
        if (iLastIndexOf == -1) {
            return null;
        }
        return fileName.substring(iLastIndexOf+1);
    }

    /**
     * Lowercases first, so "DOCX" and "docx" resolve alike; a null ext throws
     * NullPointerException. An extension missing from the table goes to MimeTypeMap, which may
     * also return null.
     */
    public static String getMimeType(String ext) {
        String ext2 = ext.toLowerCase();
        // The dif and odb checks return the same types that their table entries hold, so they
        // settle these two extensions before the map is read.
        if (ext2.equals("dif")) {
            return "application/x-dif";
        }
        if (ext2.equals("odb")) {
            return "application/vnd.oasis.opendocument.base";
        }
        if (extensionMap.containsKey(ext2)) {
            return ((MimeEntry) extensionMap.get(ext2)).mimeType;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext2);
    }

    /**
     * Combines getFileExtension's split with getMimeType. For example, "a/Photo.JPG" yields "JPG",
     * which is lowercased to "jpg" and gives "image/jpeg". A path with no '.' after its last '/'
     * returns null without calling getMimeType.
     */
    public static String getMimeTypeFromPath(String path) {
        String fileName = path.substring(path.lastIndexOf(47) + 1);
        int iLastIndexOf = fileName.lastIndexOf(46);
        if (iLastIndexOf == -1) {
            return null;
        }
        return getMimeType(fileName.substring(iLastIndexOf+1));
    }

    /**
     * Uses the same lowercasing and special cases as getMimeType, but a miss returns mime_fallback
     * directly. Since MimeTypeMap is not consulted, only extensions in the table get a specific
     * icon.
     */
    public static int getIconResource(String ext) {
        String ext2 = ext.toLowerCase();
        if (ext2.equals("dif")) {
            return R.drawable.mime_spreadsheet;
        }
        if (ext2.equals("odb")) {
            return R.drawable.mime_math_markup;
        }
        if (extensionMap.containsKey(ext2)) {
            return ((MimeEntry) extensionMap.get(ext2)).typeId;
        }
        return R.drawable.mime_fallback;
    }

    /**
     * Works like getExtension, with exact case-sensitive matching but no MimeTypeMap step. A type
     * shared by several entries gives the icon of whichever entry hash order reaches first.
     */
    public static int getIconResForMimeType(String mimeType) {
        if (mimeType == null) {
            return R.drawable.mime_fallback;
        }
        for (Map.Entry entry : (Set<Map.Entry>) extensionMap.entrySet()) {
            if (mimeType.equals(((MimeEntry) entry.getValue()).mimeType)) {
                return ((MimeEntry) entry.getValue()).typeId;
            }
        }
        return R.drawable.mime_fallback;
    }

    /**
     * Path form of getIconResource. For example, "x/Budget.XLSX" gives "XLSX", which
     * getIconResource lowercases to reach the spreadsheet icon. No '.' after the last '/' gives
     * mime_fallback.
     */
    public static int getIconResFromPath(String path) {
        String fileName = path.substring(path.lastIndexOf(47) + 1);
        int iLastIndexOf = fileName.lastIndexOf(46);
        if (iLastIndexOf == -1) {
            return R.drawable.mime_fallback;
        }
        return getIconResource(fileName.substring(iLastIndexOf+1));
    }
}
