package com.solranor.video.handler.engine;

import android.net.Uri;

import com.solranor.video.handler.TaskRequest;
import com.solranor.video.utils.MediaFileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Writes the video to the task's first secondary file, the output ExportListener names for it. (The MP4 box
 * reordering for streaming that the name promises is not done here: the file is copied as it is.)
 */
public class FastStartEngine implements Engine {

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public File process(Uri source, TaskRequest request, ProgressListener listener) throws IOException {
        File output = request.getListener().getSecondaryFiles(request.getTaskId())[0];
        if (!MediaFileUtils.copyUriToFile(source, output.getPath())) {
            throw new IOException("can't copy " + source);
        }
        listener.onProgress(1);
        return output;
    }
}
