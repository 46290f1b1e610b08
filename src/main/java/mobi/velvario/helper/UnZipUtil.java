/*
 * Reads a zip kept in the app's private files directory one entry at a time and writes each file
 * entry into the target folder, creating that folder first when needed. Directory entries are
 * skipped. The input stream is closed even when reading or writing fails.
 */
package mobi.velvario.helper;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts the flat archive kept among the app's files as zipName into the folder location.
 */
public class UnZipUtil {

    private Context mContext;
    private String mZipName;
    private String mLocation;

    public UnZipUtil(Context context, String zipName, String location) {
        mContext = context;
        mZipName = zipName;
        mLocation = location;
    }

    public void unzip() throws IOException {
        File dir = new File(mLocation);
        // mkdirs returns false when nothing was created, so the exists check stops an existing
        // folder from counting as a failure.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Can not create dir " + dir);
        }
        ZipInputStream zin = new ZipInputStream(new FileInputStream(new File(mContext.getFilesDir(), mZipName)));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            // Entries that have the same file name but sit in different folders of the archive
            // land on the same path, and the later entry overwrites the earlier one.
            while ((entry = zin.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                // Only the file's own name is used, so every entry lands directly in dir.
                FileOutputStream fout = new FileOutputStream(new File(dir, new File(entry.getName()).getName()));
                int n;
                while ((n = zin.read(buffer)) != -1) {
                    fout.write(buffer, 0, n);
                }
                fout.close();
                // closeEntry moves the stream on to the next entry's header.
                zin.closeEntry();
            }
        } finally {
            zin.close();
        }
    }
}
