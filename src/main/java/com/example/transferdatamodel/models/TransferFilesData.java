/*
 * Mutable serializable record of one transfer's state: what is being sent (a map of file lists,
 * category, single file or folder data), progress and status flags, and display strings. Each
 * field is read and written only through its own getter and setter, and no method derives or
 * checks one field from another.
 */
package com.example.transferdatamodel.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class TransferFilesData implements Serializable {
    /**
     * Lists of FileData grouped under integer keys; the map and its lists are stored and returned
     * by reference, so changes made by any holder show through to all others.
     */
    private HashMap<Integer, ArrayList<FileData>> fileList;
    private CategoryData categoryData;
    private FileData fileData;
    private FoldersData foldersData;
    private int mediaType;
    /**
     * The two flags are independent; nothing stops both being true or both false at once.
     */
    private boolean isCanceled, isCompleted;
    private String packageName;
    private String fileName;
    private String filePath;
    private String transferTxt;
    /**
     * No range is enforced, so any int can be stored, including values outside 0 to 100.
     */
    private int transferProgress;
    /**
     * Set separately from fileSize; changing fileSize does not update this text.
     */
    private String formatFileSize;
    private long fileSize;
    private long totalFileSize;
    private String sharingData;

    /**
     * Leaves every reference field null, the numbers at zero and both flags false until the
     * setters are called.
     */
    public TransferFilesData(){

    }

    public HashMap<Integer, ArrayList<FileData>> getFileList() {
        return fileList;
    }

    public void setFileList(HashMap<Integer, ArrayList<FileData>> fileList) {
        this.fileList = fileList;
    }

    public CategoryData getCategoryData() {
        return categoryData;
    }

    public void setCategoryData(CategoryData categoryData) {
        this.categoryData = categoryData;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public FileData getFileData() {
        return fileData;
    }

    public void setFileData(FileData fileData) {
        this.fileData = fileData;
    }

    public FoldersData getFolderData() {
        return foldersData;
    }

    public void setFoldersData(FoldersData foldersData) {
        this.foldersData = foldersData;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public void setCanceled(boolean canceled) {
        isCanceled = canceled;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTransferTxt() {
        return transferTxt;
    }

    public void setTransferTxt(String transferTxt) {
        this.transferTxt = transferTxt;
    }

    public int getTransferProgress() {
        return transferProgress;
    }

    public void setTransferProgress(int transferProgress) {
        this.transferProgress = transferProgress;
    }

    public String getFormatFileSize() {
        return formatFileSize;
    }

    public void setFormatFileSize(String formatFileSize) {
        this.formatFileSize = formatFileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Kept apart from fileSize and never summed from fileList; callers must set it themselves.
     */
    public long getTotalFileSize() {
        return totalFileSize;
    }

    public void setTotalFileSize(long totalFileSize) {
        this.totalFileSize = totalFileSize;
    }

    public String getSharingData() {
        return sharingData;
    }

    public void setSharingData(String sharingData) {
        this.sharingData = sharingData;
    }
}
