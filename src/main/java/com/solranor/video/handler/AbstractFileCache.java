/*
 * Tracks per-task primary and secondary file arrays in two SparseArrays keyed by task id, and
 * leaves the progress, error, cancel and complete callbacks to subclasses. Files added before the
 * first get are returned as they are. Otherwise the getter creates one timestamp-named file under
 * the video cache directory and stores it, so repeated gets for a task return the same array.
 */
package com.solranor.video.handler;

import android.util.SparseArray;

import com.solranor.video.record.RecordConfig;
import com.solranor.video.utils.ArrayUtils;

import java.io.File;
import java.util.Arrays;

public abstract class AbstractFileCache<Destination> implements ExportListener<Destination> {

    private final SparseArray<File[]> primaryFiles = new SparseArray<>();
    private final SparseArray<File[]> secondaryFiles = new SparseArray<>();


    /**
     * A null varargs array is ignored. On first use the input is copied; later calls replace the
     * entry with ArrayUtils.concat of the stored and new arrays.
     */
    private void appendFiles(SparseArray<File[]> sparseArray, int taskId, File... files) {
        if (files == null) {
            return;
        }
        File[] prevFiles = sparseArray.get(taskId);
        File[] newFiles;
        if (prevFiles == null) {
            newFiles = Arrays.copyOf(files, files.length);
        } else {
            newFiles = ArrayUtils.concat(prevFiles, files);
        }
        sparseArray.put(taskId, newFiles);
    }

    @Override
    public File[] getPrimaryFiles(int taskId) {
        File[] files = primaryFiles.get(taskId);
        if (files == null) {
            files = new File[]{new File(RecordConfig.getVideoCacheDir() + "/bich_ti_" + System.currentTimeMillis())};
            primaryFiles.put(taskId, files);
        }
        return files;
    }

    @Override
    public File[] getSecondaryFiles(int taskId) {
        File[] files = secondaryFiles.get(taskId);
        if (files == null) {
            files = new File[]{new File(RecordConfig.getVideoCacheDir() + "/bich_tv_" + System.currentTimeMillis())};
            secondaryFiles.put(taskId, files);
        }
        return files;
    }

    public AbstractFileCache<Destination> addPrimaryFiles(int taskId, File... files) {
        appendFiles(primaryFiles, taskId, files);
        return this;
    }

    public AbstractFileCache<Destination> addSecondaryFiles(int taskId, File... files) {
        appendFiles(secondaryFiles, taskId, files);
        return this;
    }
}
