package com.fenletia.mp3videoconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowStorageManager;
import org.robolectric.shadows.StorageVolumeBuilder;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.arthenica.mobileffmpeg.Config;

import standin.DocumentsStandIn;
import standin.MediaStoreStandIn;
import standin.WebStandIn;

/** What the app's host gives it here: the stand-ins of stubs/ started and registered, videos made with ffmpeg. */
final class AppHost {
    private AppHost() {
    }

    static void start() throws Exception {
        WebStandIn.start();
        // The ffmpeg stand-in keeps its callbacks for the process, as mobile-ffmpeg does: forget the last test's.
        Config.enableLogCallback(null);
        Config.enableStatisticsCallback(null);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        Robolectric.setupContentProvider(DocumentsStandIn.class, DocumentsStandIn.AUTHORITY);
    }

    static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The phone's storage as the one volume that the storage manager lists. */
    static void addPrimaryVolume() {
        ShadowStorageManager storage = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class));
        storage.addStorageVolume(new StorageVolumeBuilder("primary", Environment.getExternalStorageDirectory(), "Internal storage",
                UserHandle.getUserHandleForUid(0), "mounted").setIsPrimary(true).build());
    }

    /** Runs ffmpeg; fails the test when it fails. */
    static void ffmpeg(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-nostdin", "-v", "error", "-y"));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes());
        assertEquals(out, 0, process.waitFor());
    }

    /** A 3-second video in Movies/, with or without sound, indexed in the media store as the scanner would. */
    static File video(String name, boolean withAudio, String mimeType) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Movies/" + name);
        file.getParentFile().mkdirs();
        if (withAudio) {
            ffmpeg("-f", "lavfi", "-i", "testsrc=duration=3:size=160x120:rate=10", "-f", "lavfi", "-i", "sine=duration=3",
                    "-shortest", "-c:v", "mpeg4", "-c:a", "aac", file.getPath());
        } else {
            ffmpeg("-f", "lavfi", "-i", "testsrc=duration=3:size=160x120:rate=10", "-c:v", "mpeg4", file.getPath());
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.DURATION, 3000L);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.BUCKET_ID, 1L);
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, "Movies");
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** Runs the main looper until the condition holds, while background threads work; fails after the timeout. */
    static void waitFor(String what, long timeoutMs, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
