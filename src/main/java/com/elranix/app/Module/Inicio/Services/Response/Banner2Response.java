/*
 * Maps a JSON response body onto Java objects through Gson's SerializedName keys: a top-level
 * status code plus a list of Data entries, one per promotional banner with its attached media
 * fields. The class only carries values and does no parsing or checking of its own. Callers read
 * the list through getData and each entry through its getters.
 */
package com.elranix.app.Module.Inicio.Services.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Top-level envelope, where statusCode and data are siblings in the JSON object.
 */
public class Banner2Response {

    /**
     * Inner class, so each entry is tied to an enclosing Banner2Response; every field is a private
     * value with a plain getter and setter.
     */
    public class Data{

        /**
         * Expose has an effect only when the Gson instance is built with
         * excludeFieldsWithoutExposeAnnotation; otherwise Gson maps every field whether or not it
         * is annotated.
         */
        @Expose
        @SerializedName("promotionalBannerID")
        private int promotionalBannerID;

        @Expose
        @SerializedName("programID")
        private int programID;

        @Expose
        @SerializedName("mediaID")
        private int mediaID;

        /**
         * Dates are kept as the raw strings from the JSON and never parsed here, so any format or
         * time-zone handling falls to the caller.
         */
        @Expose
        @SerializedName("startDate")
        private String startDate;

        @Expose
        @SerializedName("endDate")
        private String endDate;

        /**
         * Primitive int and boolean fields fall back to 0 or false when their key is missing or
         * null, so an absent value cannot be told apart from a real zero or false.
         */
        @Expose
        @SerializedName("sharing")
        private boolean sharing;

        @Expose
        @SerializedName("isActive")
        private boolean isActive;

        @Expose
        @SerializedName("title")
        private String title;

        @Expose
        @SerializedName("description")
        private String description;

        /**
         * Reference-type fields stay null when the key is absent, so callers should check them
         * before use.
         */
        @Expose
        @SerializedName("mediaAltID")
        private String mediaAltID;

        @Expose
        @SerializedName("subjectAlt")
        private String subjectAlt;

        @Expose
        @SerializedName("descriptionAlt")
        private String descriptionAlt;

        @Expose
        @SerializedName("resourceType")
        private String resourceType;

        @Expose
        @SerializedName("clickableBanner")
        private String clickableBanner;

        /**
         * Keys ending in 1, such as mediaID1, title1, description1 and isActive1, are separate
         * JSON keys, and their values are filled independently of the unsuffixed fields with
         * similar names.
         */
        @Expose
        @SerializedName("mediaID1")
        private int mediaID1;

        @Expose
        @SerializedName("mediaTypeID")
        private int mediaTypeID;

        @Expose
        @SerializedName("version")
        private String version;

        @Expose
        @SerializedName("fileName")
        private String fileName;

        /**
         * Stored as an int, so a number in the JSON that does not fit in 32 bits makes Gson fail
         * the whole parse rather than truncate it.
         */
        @Expose
        @SerializedName("fileSize")
        private int fileSize;

        /**
         * Kept exactly as received; nothing here checks that it is a well-formed address.
         */
        @Expose
        @SerializedName("url")
        private String url;

        @Expose
        @SerializedName("title1")
        private String title1;

        @Expose
        @SerializedName("caption")
        private String caption;

        @Expose
        @SerializedName("altText")
        private String altText;

        @Expose
        @SerializedName("description1")
        private String description1;

        @Expose
        @SerializedName("dateTimeStamp")
        private String dateTimeStamp;

        @Expose
        @SerializedName("code")
        private String code;

        @Expose
        @SerializedName("isActive1")
        private boolean isActive1;

        @Expose
        @SerializedName("isRetina")
        private boolean isRetina;

        /**
         * A string rather than a boolean, so its meaning depends entirely on what the sender puts
         * in it.
         */
        @Expose
        @SerializedName("disableURL")
        private String disableURL;

        public int getPromotionalBannerID() {
            return promotionalBannerID;
        }

        public void setPromotionalBannerID(int promotionalBannerID) {
            this.promotionalBannerID = promotionalBannerID;
        }

        public int getProgramID() {
            return programID;
        }

        public void setProgramID(int programID) {
            this.programID = programID;
        }

        public int getMediaID() {
            return mediaID;
        }

        public void setMediaID(int mediaID) {
            this.mediaID = mediaID;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        /**
         * Boolean getters use the get prefix rather than is, and the getter and setter names
         * follow the field names exactly.
         */
        public boolean getSharing() {
            return sharing;
        }

        public void setSharing(boolean sharing) {
            this.sharing = sharing;
        }

        public boolean getIsActive() {
            return isActive;
        }

        public void setIsActive(boolean isActive) {
            this.isActive = isActive;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getMediaAltID() {
            return mediaAltID;
        }

        public void setMediaAltID(String mediaAltID) {
            this.mediaAltID = mediaAltID;
        }

        public String getSubjectAlt() {
            return subjectAlt;
        }

        public void setSubjectAlt(String subjectAlt) {
            this.subjectAlt = subjectAlt;
        }

        public String getDescriptionAlt() {
            return descriptionAlt;
        }

        public void setDescriptionAlt(String descriptionAlt) {
            this.descriptionAlt = descriptionAlt;
        }

        public String getResourceType() {
            return resourceType;
        }

        public void setResourceType(String resourceType) {
            this.resourceType = resourceType;
        }

        public String getClickableBanner() {
            return clickableBanner;
        }

        public void setClickableBanner(String clickableBanner) {
            this.clickableBanner = clickableBanner;
        }

        public int getMediaID1() {
            return mediaID1;
        }

        public void setMediaID1(int mediaID1) {
            this.mediaID1 = mediaID1;
        }

        public int getMediaTypeID() {
            return mediaTypeID;
        }

        public void setMediaTypeID(int mediaTypeID) {
            this.mediaTypeID = mediaTypeID;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public int getFileSize() {
            return fileSize;
        }

        public void setFileSize(int fileSize) {
            this.fileSize = fileSize;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle1() {
            return title1;
        }

        public void setTitle1(String title1) {
            this.title1 = title1;
        }

        public String getCaption() {
            return caption;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }

        public String getAltText() {
            return altText;
        }

        public void setAltText(String altText) {
            this.altText = altText;
        }

        public String getDescription1() {
            return description1;
        }

        public void setDescription1(String description1) {
            this.description1 = description1;
        }

        public String getDateTimeStamp() {
            return dateTimeStamp;
        }

        public void setDateTimeStamp(String dateTimeStamp) {
            this.dateTimeStamp = dateTimeStamp;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public boolean getIsActive1() {
            return isActive1;
        }

        public void setIsActive1(boolean isActive1) {
            this.isActive1 = isActive1;
        }

        public boolean getIsRetina() {
            return isRetina;
        }

        public void setIsRetina(boolean isRetina) {
            this.isRetina = isRetina;
        }

        public String getDisableURL() {
            return disableURL;
        }

        public void setDisableURL(String disableURL) {
            this.disableURL = disableURL;
        }
    }

    /**
     * A code carried inside the JSON body, separate from the HTTP status of the response that
     * delivered it.
     */
    @Expose
    @SerializedName("statusCode")
    private int statusCode;

    /**
     * Stays null when the key is missing, and holds an empty list when the JSON array is empty.
     */
    @Expose
    @SerializedName("data")
    private List<Data> data;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by every other
     * holder of this response.
     */
    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }
}
