/*
 * Downloads the file at url into a local path and reports the outcome through the inherited
 * handleCallback. execute splits path into a directory and a file name and gives both to an
 * anonymous handler. It then passes that handler, together with the url, into the request chain.
 * Each of the handler's overrides prints a status line; the completion and error overrides also
 * report back.
 */
package app.ixrilio;

import com.mivivel.common.task.TaskStatus;

import com.blankj.utilcode.util.FileUtils;
import f.y.a.a;

import java.io.File;

/**
 * Reports through handleCallback: the constructor's path on success, a failure on error. Nothing
 * is reported on progress.
 */
public class DownloadTask extends TaskStatus {
    private String url;
    private String path;

    public DownloadTask(String url, String path) {
        this.url = url;
        this.path = path;
    }

    @Override
    public void execute() throws Exception {

        // Example: /sdcard/voice/a.mp3 gives the file name a.mp3, and the directory is the part
        // before the last separator.
        String fileName = FileUtils.getFileName(path);
        String dirPath = FileUtils.getDirName(path);

        a.a(url)
                .execute(new f.y.a.d.c_2(dirPath, fileName) {


                    /**
                     * 下载中
                     * @param request
                     */
                    @Override
                    public void a(f.y.a.k.c.e_2<File, ? extends f.y.a.k.c.e_2> request) {
                        System.out.println("正在下载中");
                    }

                    /**
                     * 下载完成
                     * @param file
                     */
                    @Override
                    public void b(f.y.a.j.d_2<File> file) {
                        System.out.println("下载完成");
                        // Reports the path given to the constructor, not the File carried by the
                        // argument.
                        DownloadTask.this.handleCallback(DownloadTask.this.path);
                    }

                    /**
                     * 下载出错
                     * @param file
                     */
                    @Override
                    public void a(f.y.a.j.d_2<File> file) {
                        System.out.println("下载出错");
                        // Any partial file at the destination is removed before the failure is
                        // reported, so no broken file is left at path.
                        if (FileUtils.isFileExists(DownloadTask.this.path)) {
                            FileUtils.delete(DownloadTask.this.path);
                        }
                        DownloadTask.this.handleCallback(null, new Exception("download failed: " + url));
                    }

                    /**
                     * 进度
                     * @param progress
                     */
                    @Override
                    public void b(f.y.a.j.c_2 progress) {

                    }
                });
    }
}
