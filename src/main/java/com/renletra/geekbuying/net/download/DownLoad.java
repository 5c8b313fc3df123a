/*
 * Downloads a URL through Glide's download-only request and, once the file is ready, copies it
 * into the destination that FilePathUtil.getDirectory builds from the URL's file name. One shared
 * instance is reached through get() and is built by the holder class on first access.
 */
package com.renletra.geekbuying.net.download;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.util.FilePathUtil;

import java.io.File;
import java.io.IOException;

public class DownLoad {

    private static class DownLoadHolder {
        static DownLoad downLoad = new DownLoad();
    }

    public static DownLoad get() {
        return DownLoadHolder.downLoad;
    }

    /**
     * submit() starts the request with no view target. The copy happens later in Glide's callback,
     * so this method returns before any file exists.
     */
    public void downLoad(String url) {
        Glide.with(GKApplication.getInstance())
                .downloadOnly()
                .load(url)
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        // Returning false leaves the failure to Glide's default handling; nothing
                        // is copied or reported here.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        try {
                            String fileName = FilePathUtil.getFileName(url);
                            if (TextUtils.isEmpty(fileName)) {
                                // With no file name there is no destination to build, so the
                                // downloaded file is left where Glide put it.
                                return false;
                            }
                            FilePathUtil.copyFile(resource.getAbsolutePath(), FilePathUtil.getDirectory(fileName));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                })
                .submit();
    }

}
