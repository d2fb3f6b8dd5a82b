package com.briretix.account.listutils.structure;

import java.io.File;

/**
 * One backup file: its name, the file itself and its modification date, already formatted as text.
 */
public class BackupStructure {
    private String fileName;
    private File file;
    private String modifyDate;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }
}
