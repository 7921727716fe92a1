/*
 * Copies a bundled asset file or folder tree into the file system, then unpacks the copied path as
 * a zip archive into DeviceInitializer.getDir(). copyAssets recurses: an asset path with no
 * children is treated as a file and streamed across, otherwise a folder is created and each child
 * copied. Because the unzip call ends copyAssets, it runs after each recursive call as well. unzip
 * rejects any entry whose path resolves outside the destination and returns false at the first
 * failure, in which case the do_resource flag stays unset.
 */
package com.netease.avg.sdk.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {

    public static void copyAssets(Context context, String oldPath, String newPath) {
        try {
            // AssetManager.list returns an empty array for a plain file, which is how files and
            // folders are told apart here.
            String fileNames[] = context.getAssets().list(oldPath);

            if (fileNames.length <= 0) {
                // file
                    InputStream is = context.getAssets().open(oldPath);
                    FileOutputStream fos = new FileOutputStream(new File(newPath));
                    byte[] buffer = new byte[1024];
                    int byteCount;
                    while ((byteCount = is.read(buffer)) != -1){
                        fos.write(buffer, 0, byteCount);
                    }
                    fos.flush();

                    is.close();
                    fos.close();
            } else {
                // directory
                File file = new File(newPath);
                file.mkdirs();

                for (String fileName : fileNames) {
                    copyAssets(context, oldPath + "/" + fileName, newPath + "/" + fileName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached even when copying failed, since the catch only prints the error.
        LogUtils.logError("time:" + System.currentTimeMillis());
        // unzip returns false when newPath cannot be opened as a zip archive, for example a
        // folder.
        unzip(newPath, DeviceInitializer.getDir());
    }


    /**
     * Returns true only when every entry has been written and the archive closed; an entry that
     * fails or leaves destDirectory returns false, possibly after earlier entries were already
     * written.
     */
    public static boolean unzip(String zipFilePath, String destDirectory) {
        ZipFile zipFile = null;
        try {
            zipFile=new ZipFile(zipFilePath);
        } catch (Exception e1) {
            e1.printStackTrace();
            return false;
        }
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        byte[] buf = new byte[1024];
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            // Backslashes count as separators, so "..\\x" is checked like "../x". Example:
            // destDirectory "/d" with entry "../x" resolves to "/x", outside "/d/", and the call
            // returns false.
            if (!isInsideDir(destDirectory, new File(destDirectory, entry.getName().replace("\\", "/")))) {
                return false;
            }
            if (entry.isDirectory()) {
                String path=destDirectory+entry.getName();
                File file=new File(path);
                file.mkdir();
                continue;
            }
            // resolveEntryFile also creates the entry's parent folders, so a file listed before
            // its folder entry can still be written.
            File outputFile = resolveEntryFile(destDirectory,entry.getName());

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(outputFile);
            } catch (FileNotFoundException e) {
                return false;
            }

            BufferedOutputStream bos = new BufferedOutputStream(fos);

            try {
                InputStream in = new BufferedInputStream(zipFile.getInputStream(entry));
                int readLen = 0;
                while ((readLen=in.read(buf, 0, 1024))!=-1) {
                    bos.write(buf, 0, readLen);
                }
                in.close();
                bos.close();
            } catch (IOException e) {
                return false;
            }
        }
            try {
                zipFile.close();
            } catch (IOException e) {
                return false;
            }
        // Set only after all entries were written and the archive closed.
        PreferenceUtils.setDoResource(true);

        LogUtils.logError("time:" + System.currentTimeMillis());

        return true;
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved first; the separator-ended
     * prefix keeps "/data/app2" from passing as inside "/data/app". A path that cannot be
     * canonicalized counts as outside.
     */
    private static boolean isInsideDir(String baseDir, File file) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Example: baseDir "/d" with entry "a\\b\\c.txt" creates "/d/a/b" and returns "/d/a/b/c.txt";
     * a name without separators becomes a direct child of baseDir.
     */
    public static File resolveEntryFile(String baseDir, String entryName) {
        String safeName = entryName.replace("\\", "/");
        String[] split = safeName.split("/");
        File file = new File(baseDir);
        if(split.length > 1) {
            for(int i=0;i<split.length-1;i++){
                String child = split[i];
                file = new File(file, child);
            }
            if(!file.exists()){
                file.mkdirs();
            }
            String fileName = split[split.length-1];
            file = new File(file, fileName);
        }else{
            file = new File(file, safeName);
        }
        return file;
    }

}
