/*
 * Static helpers for usage counters and for the external-storage folders that hold recordings,
 * trimmed videos and screenshots. incrementCount maps a request code to a counter key in the
 * SharedDataVideoRecorder preferences. The three folder getters follow one pattern. Each starts
 * from VideoRecorder and switches to ScreenVideoRecorder when the version code is at least 6 and
 * migrateLegacyFolder returns true. It then creates the folder if absent. Any getter may rename
 * the legacy folder on first use; after a successful rename every getter returns the new path.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

public class AppStorage {

    /**
     * Codes 0 to 5 each map to one counter; any other code leaves key null and writes nothing.
     */
    public static void incrementCount(Context context , int request){

        SharedPreferences preferences = context.getSharedPreferences("SharedDataVideoRecorder", 0);
        String key =null;
        switch (request){
            case 0:
                key ="ScreenShotCount";
                break;
            case 1:
                key ="VideoRecordCount";
                break;
            case 2:
                key ="IVideoRecordCount";
                break;
            case 3:
                key ="YouTubeUploadCount";
                break;
            case 4:
                key ="ShareImageCount";
                break;
            case 5:
                key ="ShareVideoCount";
                break;
        }

        if(key!= null) {
            // A missing key reads as 0, so the first increment stores 1.
            preferences.edit().putLong(key, preferences.getLong(key, 0) + 1).apply();
            System.out.println(key+" -- COUNT>>"+preferences.getLong(key,0));
        }

    }

    public static String getVideoDir(Context context){
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/VideoRecorder/";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            // Version codes below 6 keep the legacy path and never trigger the rename.
            if (versionCode >= 6) {
                // False means the rename failed, so the legacy path is kept and existing files
                // stay where they are.
                if (migrateLegacyFolder()){
                    path = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/ScreenVideoRecorder/";
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        File file = new File(path);
        if (!file.exists()) {
            // The mkdirs result is not checked here; the path is returned either way.
            file.mkdirs();
        }
        return path;
    }

    public static String getTrimVideosDir(Context context){
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/VideoRecorder/Trim Videos";

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            if (versionCode >= 6) {
                if (migrateLegacyFolder()){
                    path = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/ScreenVideoRecorder/Trim Videos";
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        File directory = new File(path);
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                // Null when the folder is missing and can't be created, so callers must handle
                // null.
                return null;
            }
        }
        return path;
    }

    public static String getScreenshotsDir(Context context){
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/VideoRecorder/ScreenShots/";

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            if (versionCode >= 6) {
                if (migrateLegacyFolder()){
                    path = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/ScreenVideoRecorder/ScreenShots/";
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        File directory = new File(path);
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                // Same null result as getTrimVideosDir when the folder can't be created.
                return null;
            }
        }
        return path;
    }

    /**
     * Returns true in three cases. With no legacy folder there is nothing to move. If the new
     * folder already exists, the legacy one is left in place with its files. Otherwise it is true
     * when the rename succeeds.
     */
    private static boolean migrateLegacyFolder() {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/ScreenVideoRecorder/");
        // Rename from old naming
        File recFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/VideoRecorder/");
        if (recFolder.exists()) {
            if (file.exists()) {
                return true;
            }
            // On false every getter stays on the VideoRecorder path for this call.
            return recFolder.renameTo(file);
        } else {
            return true;
        }
    }
}
