/*
 * A single shared instance is used; its registered flag lets callers register it only once, and
 * nothing here clears the flag. A finished download is looked up by id, and only a row with
 * successful status yields a local URI. A failed or unknown download returns silently. Otherwise
 * the file is opened with a VIEW intent typed by its extension.
 */
package com.evrovan.feedads.adpage;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.MimeTypeMap;

/**
 * Answers the DownloadManager's broadcasts for the landing pages' downloads: a finished download is
 * opened (an apk by the package installer), and a click on the notification opens the downloads list.
 */
public class DownloadManagerReceiver extends BroadcastReceiver {
    private static final String APK_TYPE = "application/vnd.android.package-archive";
    private static final DownloadManagerReceiver INSTANCE = new DownloadManagerReceiver();

    private boolean registered;

    public static DownloadManagerReceiver getInstance() {
        return INSTANCE;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void markRegistered() {
        registered = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            Intent downloads = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            // NEW_TASK is needed because a receiver's context is not an activity.
            downloads.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(downloads);
        } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
            String localUri = null;
            if (cursor.moveToFirst() && DownloadManager.STATUS_SUCCESSFUL
                    == cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            }
            // The cursor is closed whether or not a row matched, before any activity is started.
            cursor.close();
            if (null == localUri) {
                return;
            }
            // For example, a local URI ending in report.pdf gives the extension pdf and its MIME
            // type. An unknown extension gives a null type.
            String type = localUri.endsWith(".apk") ? APK_TYPE
                    : MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(localUri));
            Intent open = new Intent(Intent.ACTION_VIEW);
            // The opening app gets the DownloadManager's content URI for the file, and the read
            // grant below lets it open that URI.
            open.setDataAndType(downloadManager.getUriForDownloadedFile(id), type);
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(open);
        }
    }
}
