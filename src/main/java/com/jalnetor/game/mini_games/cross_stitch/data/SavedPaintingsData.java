/*
 * Mutable holder for one saved painting: its date, project and file names, the paths to its
 * thumbnail and template, and a data key.
 */
package com.jalnetor.game.mini_games.cross_stitch.data;

public class SavedPaintingsData {

    /**
     * Every field is a string with no validation; unset fields stay null and print as null in
     * toString.
     */
    private String date;
    private String projectName;
    private String fileName;
    private String pathToThumbnail;
    private String pathToTemplate;
    private String dataKey;

    public String getDataKey() {
        return dataKey;
    }

    public String getDate() {
        return date;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPathToTemplate() {
        return pathToTemplate;
    }

    public String getPathToThumbnail() {
        return pathToThumbnail;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPathToTemplate(String pathToTemplate) {
        this.pathToTemplate = pathToTemplate;
    }

    public void setPathToThumbnail(String pathToThumbnail) {
        this.pathToThumbnail = pathToThumbnail;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * Lists every field except dataKey, so two records that differ only by key print the same.
     */
    @Override
    public String toString() {
        return "SavedPaintingsData{" +
                "date='" + date + '\'' +
                ", projectName='" + projectName + '\'' +
                ", fileName='" + fileName + '\'' +
                ", pathToThumbnail='" + pathToThumbnail + '\'' +
                ", pathToTemplate='" + pathToTemplate + '\'' +
                '}';
    }
}
