/*
 * Carries one file's details and transfer state as plain fields with getter and setter pairs; no
 * method computes, checks or converts a value. Several accessors read and write fields under other
 * names, noted at each one below. A FileData can hold more FileData through fileList, keyed by
 * integer, so a tree of entries can be built and serialized together with Java serialization.
 */
package com.evdadex.share.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class FileData implements Serializable {
    /**
     * formatFileSize, estimateTime and transferTxt are kept as ready-made strings beside the
     * numeric sizes; nothing here keeps them in step with fileSize or fileTransfer.
     */
    private String fileName, categoryName, fileURL, formatFileSize, estimateTime, folderName,finalTransferHashMap,packageName,transferTxt;
    private int folderDataPosition, folderListPosition,mediaType,transferProgress;
    private boolean isCompleted,isCanceled,sharingType;
    /**
     * Each key maps to a list of FileData; null until setFileList is called, and the getter hands
     * back this same map, so changes made through it change this object.
     */
    private HashMap<Integer, ArrayList<FileData>> fileList;
    private long fileSize, fileTransfer,totalFileSize;

    public FileData() {
    }

    /**
     * Reads categoryName; setCategoryData writes it.
     */
    public String getCategoryData() {
        return categoryName;
    }

    public String getEstimateTime() {
        return estimateTime;
    }

    public HashMap<Integer, ArrayList<FileData>> getFileList() {
        return fileList;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * The path is stored in fileURL; setFilePath writes the same field.
     */
    public String getFilePath() {
        return fileURL;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getFileTransfer() {
        return fileTransfer;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getFormatFileSize() {
        return formatFileSize;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Returns folderListPosition, written by setSelectedFilePosition.
     */
    public int getSelectedFilePosition() {
        return folderListPosition;
    }

    /**
     * Returns folderDataPosition, written by setSelectedFolderPosition.
     */
    public int getSelectedFolderPosition() {
        return folderDataPosition;
    }

    /**
     * Returns the finalTransferHashMap field, which setSharingData writes; it is a String, not a
     * map.
     */
    public String getSharingData() {
        return finalTransferHashMap;
    }

    public boolean getSharingType(){
        return sharingType;
    }

    public long getTotalFileSize() {
        return totalFileSize;
    }

    public int getTransferProgress(){
        return transferProgress;
    }
    public String getTransferTxt(){
        return transferTxt;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCanceled(boolean canceled) {
        isCanceled = canceled;
    }

    public void setCategoryData(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public void setEstimateTime(String estimateTime) {
        this.estimateTime = estimateTime;
    }

    /**
     * Stores the caller's map itself, so later edits to that map show here.
     */
    public void setFileList(HashMap<Integer, ArrayList<FileData>> fileList) {
        this.fileList = fileList;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.fileURL = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileTransfer(long fileTransfer) {
        this.fileTransfer = fileTransfer;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setFormatFileSize(String formatFileSize) {
        this.formatFileSize = formatFileSize;
    }

    public void setMediaType(int mediaType){
        this.mediaType = mediaType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSelectedFilePosition(int selectedFilePosition) {
        this.folderListPosition = selectedFilePosition;
    }

    public void setSelectedFolderPosition(int selectedFolderPosition) {
        this.folderDataPosition = selectedFolderPosition;
    }

    public void setSharingData(String sharingData){
        this.finalTransferHashMap = sharingData;
    }
    public void setSharingType(boolean sharingType){
        this.sharingType = sharingType;
    }
    /**
     * Independent of fileSize; no code here sums or derives it.
     */
    public void setTotalFileSize(long totalSize) {
        this.totalFileSize = totalSize;
    }
    public void setTransferProgress(int transferProgress) {
        this.transferProgress = transferProgress;
    }
    public void setTransferTxt(String transferTxt){
        this.transferTxt = transferTxt;
    }
}
