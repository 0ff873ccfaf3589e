/*
 * Creates directories and copies single files or whole folder trees on the local file system. Each
 * method catches its own exceptions, so callers see a false result or nothing rather than an
 * error. The copy methods stream bytes through a fixed buffer, and copyFolder walks subdirectories
 * by calling itself.
 */
package com.selsarix.tvpi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtils {

    public static boolean createDirectory(String path) {
        boolean ok = false;
        try {
            File file = new File(path);
            // A non-directory at the path, such as a plain file, is deleted first so that mkdirs
            // can create the directory in its place.
            if (!file.isDirectory()) {
                file.delete();
                ok = file.mkdirs();
            } else {
                ok = true;
            }

            if (ok) {
                // The chmod process is started but not waited on, so the result reflects only
                // whether the directory exists.
                Runtime.getRuntime().exec(new String[]{"chmod", "755", path});
            }

        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }

        return ok;
    }

    public static void copyFile(String sourcePath, String targetPath) {
        try {
            int total = 0;
            File sourceFile = new File(sourcePath);
            // A missing source makes this a silent no-op, and the target is not created.
            if (sourceFile.exists()) {
                try (InputStream input = new FileInputStream(sourcePath);
                     FileOutputStream output = new FileOutputStream(targetPath)) {
                    byte[] buffer = new byte[1444];

                    int read;
                    while ((read = input.read(buffer)) != -1) {
                        total += read;
                        // Prints the running byte count after each chunk, for example 1444, then
                        // 2888.
                        System.out.println(total);
                        output.write(buffer, 0, read);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }

    }

    public static void copyFolder(String sourcePath, String targetPath) {
        try {
            (new File(targetPath)).mkdirs();
            // list returns null when the source is not a readable directory, and the exception
            // from names.length is then caught below.
            String[] names = (new File(sourcePath)).list();

            for(int i = 0; i < names.length; ++i) {
                File file;
                if (sourcePath.endsWith(File.separator)) {
                    file = new File(sourcePath + names[i]);
                } else {
                    file = new File(sourcePath + File.separator + names[i]);
                }

                if (file.isFile()) {
                    try (FileInputStream input = new FileInputStream(file);
                         FileOutputStream output = new FileOutputStream(targetPath + "/" + file.getName().toString())) {
                        byte[] buffer = new byte[5120];

                        int read;
                        while((read = input.read(buffer)) != -1) {
                            output.write(buffer, 0, read);
                        }

                        output.flush();
                    }
                }

                if (file.isDirectory()) {
                    // Each nested directory recurses with '/' joining the paths, which mirrors the
                    // tree under the target.
                    copyFolder(sourcePath + "/" + names[i], targetPath + "/" + names[i]);
                }
            }
        } catch (Exception e) {
            System.out.println("复制整个文件夹内容操作出错");
            e.printStackTrace();
        }

    }
}
