/*
 * Downloads a zipped resource archive over HTTP on one background thread, resumes from any part
 * already on disk, then extracts its file entries into a target folder. execute queues a task
 * whose download step picks a resume, restart or skip path from the response code, streams the
 * body to the archive file and then calls unzipObbFile on it. Progress and the final outcome reach
 * InitresView.sHandler as Message objects. The archive stays on disk after a good extraction and
 * is deleted only when extraction fails, so the next run fetches it from zero.
 */
package com.evmeren.rxjh;

import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ObbFileDownloader {
    /**
     * Single-thread executor: several execute calls run one after another in submission order,
     * never in parallel.
     */
    private ExecutorService mPool;

    public ObbFileDownloader() {
        mPool = Executors.newSingleThreadExecutor();
    }

    /**
     * Queued and running tasks still finish, but the executor accepts no new ones after this.
     */
    public void shutdown() {
        if (null != mPool) {
            mPool.shutdown();
        }
    }

    /**
     * Reads entries in archive order and overwrites files already present. It returns false on the
     * first failure and leaves the files extracted so far in place.
     */
    public boolean unzipObbFile(String szZipPath, String szTargetPath) {
        ZipInputStream inZip = null;
        Log.i(GameView.TAG,"ObbFileDownloader. start Unzip " + szZipPath + " to " +szTargetPath);
        FileOutputStream out = null;
        try {
            int kBufAllocSize = 1048576;
            inZip = new ZipInputStream(new FileInputStream(szZipPath));
            BufferedInputStream in = new BufferedInputStream(inZip);
            ZipEntry zipEntry = null;
            String szName = "";
            String szBasePath = new File(szTargetPath).getCanonicalPath();

            while ((zipEntry = inZip.getNextEntry()) != null) {
                if (zipEntry.isDirectory()) {
                    continue; // a file's folders are made when it is written
                }
                szName = zipEntry.getName();
                Log.i(GameView.TAG,"ObbFileDownloader. Unzip " + zipEntry.getName());
                File f = new File(szTargetPath, szName);
                // The separator is appended so that a sibling folder whose name only starts with
                // the target's name does not pass as inside it. An entry such as ../x resolves
                // outside, and its IOException reaches the catch, so the whole call returns false.
                if (!f.getCanonicalPath().startsWith(szBasePath + File.separator)) {
                    throw new IOException("Entry is outside of the target dir: " + szName);
                }
                // Directory entries are skipped above, so parent folders are created here for new
                // files. An existing file is deleted before it is rewritten.
                if (!f.exists()) {
                    File fParent = new File(f.getParent());
                    fParent.mkdirs();
                }
                else {
                    f.delete();
                }

                out = new FileOutputStream(f);
                BufferedOutputStream Bout = new BufferedOutputStream(out, kBufAllocSize * 4);

                int c;
                int total = 0;
                int lastTotal = 0;
                // getSize is -1 when the archive does not record a size. The value is only passed
                // on in the progress message.
                int totalsize = (int)zipEntry.getSize();
                while ((c = in.read()) != -1) {
                   Bout.write(c);
                   total += 1;

                    // A message goes out each time more than 128 KB has been written since the
                    // last one, first at 131073 bytes and then at 262146. arg1 is bytes written,
                    // arg2 the recorded size and obj the entry name.
                    if (total - lastTotal > (1024 * 128))
                    {
                        lastTotal = total;
                        Message msg = new Message();
                        msg.what = InitresView.MSG_UNZIP_PROGRESS;
                        msg.arg1 = total;
                        msg.arg2 = totalsize;
                        msg.obj = zipEntry.getName();
                        InitresView.sHandler.sendMessage(msg);
                    }
                }

                // Closing Bout flushes its buffer into out and closes it. The finally block only
                // sees whichever entry stream out refers to last.
                Bout.close();
                out.close();
            }
            in.close();
            inZip.close();
        } catch (Exception e) {
            Log.i(GameView.TAG,"ObbFileDownloader. unzipFile " + szZipPath + ", to " + szTargetPath + " failed. error=" + e.toString());
            return false;
        }
        finally
        {
            // Runs on success and failure, and close errors are ignored so they cannot change the
            // result.
            try {
                if (null != inZip)
                {
                    inZip.close();
                }
                if (null != out)
                {
                    out.close();
                }

            } catch (Exception ee) {
            }
        }
        return true;
    }

    /**
     * Returns at once. The work runs on the pool thread, and its outcome arrives as MSG_COMPLETE
     * or MSG_ERROR on InitresView.sHandler. downloadDir and unzipDir are folder names under
     * InitresView.getResDir().
     */
    public void execute(final String zipUrl, final String downloadDir, final String unzipDir) {
        if (null == mPool) {
            return;
        }

        mPool.execute(new Runnable() {
            @Override
            public void run() {
                if (download()) {
                    Log.i(GameView.TAG,"============ download " + zipUrl + " SUCCESS!!=============");
                    InitresView.sHandler.sendEmptyMessage(InitresView.MSG_COMPLETE);
                } else {
                    Log.i(GameView.TAG,"============ download " + zipUrl + " FAILED!!=============");
                    Message msg = new Message();
                    msg.what = InitresView.MSG_ERROR;
                    msg.arg1 = 7;
                    InitresView.sHandler.sendMessage(msg);
                }
            }

            // Each call opens a new connection that asks for bytes from downpos to the end.
            // Identity encoding keeps the body equal to the file bytes so resume offsets line up.
            // A connect or read that stalls past 5 s throws, which ends the task as failed.
            private HttpURLConnection getConnection(long downpos) throws IOException {
                HttpURLConnection ucon;
                URL url = new URL(zipUrl);
                ucon = (HttpURLConnection) url.openConnection();
                ucon.setRequestProperty("User-Agent", "PacificHttpClient");
                ucon.setRequestProperty("RANGE", "bytes=" + downpos + "-");
                ucon.setRequestProperty("Accept-Encoding", "identity");
                ucon.setConnectTimeout(5000);
                ucon.setReadTimeout(5000);

                return ucon;
            }

            // Returns true only after the archive is complete on disk and extracted. Any
            // exception, an unexpected status or a failed mkdirs gives false.
            public boolean download() {
                InputStream is = null;
                FileOutputStream fos = null;
                HttpURLConnection ucon = null;
                try {
                    String szSaveRootPath = InitresView.getResDir();
                    String szSavePath = szSaveRootPath + "/" + downloadDir + "/";
                    File f = new File(szSavePath);
                    if (!f.exists()) {
                        if (!f.mkdirs()) {
                            return false;
                        }
                    }
                    String szTempFile = szSavePath + GlobalSettings.mObbFilename;

                    int totalSize = 0;

                    int downloadedSize = 0;

                    final int SEGMENT_LEN = 1024 * 1024;

                    final int NOTIFY_DELTA = 32 * 1024; ///每下载32K报告一次进度

                    long downpos = 0;

                    f = new File(szTempFile);
                    if (f.exists()) {
                        // A partial file from an earlier run sets the resume offset: 3,000,000
                        // stored bytes ask for bytes=3000000-.
                        downpos = f.length(); ///获取已下载的长度
                        Log.i(GameView.TAG, "f.exists() length = " + downpos);
                    }

                    // Append mode places resumed data after the stored bytes.
                    fos = new FileOutputStream(szTempFile, true);
                    ucon = getConnection(downpos);
                    // For a range reply this is the remaining length, not the full size, and it is
                    // -1 when the server sends none.
                    totalSize = ucon.getContentLength();
                    Log.i(GameView.TAG, "ObbFileDownloader: StartDownload. url= " + zipUrl + "  totalSize = " + totalSize);

                    switch (ucon.getResponseCode()) {
                        // The server honoured the range, so stored bytes count toward progress:
                        // 3,000,000 stored plus a content length of 7,000,000 reports progress out
                        // of 10,000,000.
                        case HttpURLConnection.HTTP_PARTIAL:
                            Log.i(GameView.TAG, "HTTP_PARTIAL");
                            downloadedSize = (int) downpos;
                            break;
                        case HttpURLConnection.HTTP_OK:
                            Log.i(GameView.TAG, "HTTP_OK");
                            if (downpos != 0) {
                                // start the file over instead of writing into the deleted one
                                fos.close();
                                f.delete();
                                fos = new FileOutputStream(szTempFile, true);
                            } else {
                                downloadedSize = 0;
                            }
                            break;
                        // 416 means the offset is at or past the end. A fresh request from zero
                        // gives the full length to compare with the stored file.
                        case 416:
                        {
                            ucon.disconnect();
                            ucon = getConnection(0);
                            totalSize = ucon.getContentLength();
                            if (ucon.getResponseCode() == HttpURLConnection.HTTP_PARTIAL || ucon.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                // The stored length matches the full size, so the file is already
                                // complete and extraction can run on it directly.
                                if (totalSize == downpos) {
                                    downloadedSize = (int) downpos;
                                    totalSize = 0; ///不用下载
                                } else {
                                    fos.close();
                                    f.delete();
                                    fos = new FileOutputStream(szTempFile, true);
                                    downloadedSize = 0;
                                }
                            } else {
                                throw new Exception(ucon.getResponseMessage());
                            }
                            break;
                        }
                        default:
                            throw new Exception(ucon.getResponseMessage());
                    }

                    // Zero only on the 416 already-complete path or when the server reports an
                    // empty body.
                    if (0 != totalSize) {
                        is = ucon.getInputStream();
                        byte[] buf = new byte[SEGMENT_LEN];
                        int bytesRead = 0;
                        int notifyDownloadLen = 0;
                        int downloaded = 0;

                        // Stops once totalSize bytes have arrived or the stream ends. With an
                        // unknown length of -1 the count never matches, so it reads to end of
                        // stream.
                        while ((downloaded != totalSize) && (bytesRead = is.read(buf, 0, SEGMENT_LEN)) != 0 && bytesRead != -1) {
                            fos.write(buf, 0, bytesRead);

                            downloaded += bytesRead;
                            // progress and total both add the stored bytes, so a resumed download
                            // shows its overall position. A single 1 MB read can pass the
                            // threshold by itself, so messages may come once per read.
                            if (downloaded - notifyDownloadLen > NOTIFY_DELTA) {
                                notifyDownloadLen = downloaded;
                                int progress = downloadedSize + downloaded;
                                int total = totalSize + downloadedSize;
                                Message msg = new Message();
                                msg.what = InitresView.MSG_DOWNLOAD_PROGRESS;
                                msg.arg1 = progress;
                                msg.arg2 = total;
                                InitresView.sHandler.sendMessage(msg);
                            }
                        }
                    }
                    fos.flush();
                    fos.close();
                    // Cleared so the finally block does not flush and close it a second time.
                    fos = null;

                    Log.i(GameView.TAG, "ObbFileDownloader: Download complete.");

                    szSavePath = InitresView.getResDir() + "/"  + unzipDir + "/";
                    f = new File(szSavePath);
                    if (!f.exists()) {
                        if (!f.mkdirs()) {
                            return false;
                        }
                    }

                    // A failed extraction deletes the archive, so the next run downloads from zero
                    // instead of resuming it.
                    if (!unzipObbFile(szTempFile, szSavePath))
                    {
                        Log.i(GameView.TAG, "ObbFileDownloader: unzip obb file failed.");
                        f = new File(szTempFile);
                        f.delete();
                        return false;
                    }

                    Log.i(GameView.TAG, "ObbFileDownloader: Unzip Complete. url= " + zipUrl);
                } catch (Exception ex) {
                    Log.i(GameView.TAG, "ObbFileDownloader: Download failed. url= " + zipUrl + ",error=" + ex.toString());
                    return false;
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (Exception ex) {
                    }

                    try {
                        if (ucon != null)
                            ucon.disconnect();
                    } catch (Exception ex) {
                    }

                    try {
                        if (fos != null) {
                            fos.flush();
                            fos.close();
                        }
                    } catch (Exception ex) {
                    }
                }
                return true;
            }
        });
    }
}
