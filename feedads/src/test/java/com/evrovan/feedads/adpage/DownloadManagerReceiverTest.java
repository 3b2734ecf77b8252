/*
 * A completed APK download, announced by broadcast, must start an ACTION_VIEW intent with the
 * package-archive MIME type on the URI DownloadManager gives for the file. A click on the download
 * notification must open the system downloads list.
 */
package com.evrovan.feedads.adpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.evrovan.feedads.SdkTestBase;

import org.junit.Test;

public class DownloadManagerReceiverTest extends SdkTestBase {

    @Test
    public void opensAFinishedApkWithTheInstallerAndTheListOnANotificationClick() {
        // Creating a client is what registers the download receiver for both broadcasts.
        client();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://land.example/app.apk"));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "app.apk");
        long id = downloads.enqueue(request);
        // Marking the shadow request successful lets the receiver's status check see a finished
        // download rather than a pending one.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idling the main looper delivers the broadcast before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/vnd.android.package-archive", open.getType());
        assertEquals(downloads.getUriForDownloadedFile(id), open.getData());

        app.sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
