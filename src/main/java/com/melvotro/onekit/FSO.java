package com.melvotro.onekit;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FSO {

    /**
     * Writes the bitmap as PNG into the app's files dir; ".png" is added unless the name has it.
     * Returns the file, or null when it could not be written.
     */
    public static File saveImage(Bitmap bitmap, String name) {
        File file = new File(ACTIVITY.context.getFilesDir(), name.endsWith(".png") ? name : name + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
