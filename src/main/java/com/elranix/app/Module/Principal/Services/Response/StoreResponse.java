/*
 * Gson fills this from the stores body: a list of stores, each with a name, street line, phone,
 * coordinates, image, weekly schedule and a chain of nested place records. A store's place is
 * reached by walking from neighborhood to municipality, then city, then state. Each link is a
 * separate object that holds only the next link or a name, and each step can be null when its key
 * is absent. Opening and closing times are the only values with setters, so a schedule entry can
 * be rewritten in place after it is read.
 */
package com.elranix.app.Module.Principal.Services.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreResponse {

    /**
     * Last link of the place chain; only the state's name is mapped.
     */
    public class State {

        @Expose
        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * The only link that has both a name and a further link; Municipality and Neighborhood carry
     * no name of their own.
     */
    public class City {

        @Expose
        @SerializedName("name")
        private String name;

        @Expose
        @SerializedName("state")
        private State state;

        public String getName() {
            return name;
        }

        public State getState() {
            return state;
        }
    }

    public class Municipality {

        @Expose
        @SerializedName("city")
        private City city;

        public City getCity() {
            return city;
        }
    }

    public class Neighborhood {

        @Expose
        @SerializedName("municipality")
        private Municipality municipality;

        public Municipality getMunicipality() {
            return municipality;
        }
    }

    /**
     * Store image; both this object and its url can be null when the body lacks them.
     */
    public class Media {

        @Expose
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * One day of a store's opening hours.
     */
    public class StoreSchedule {

        /**
         * 1 is Monday and 7 is Sunday, matching the day names of SucursalPrincipalFragment; any
         * other value gives no day name.
         */
        @Expose
        @SerializedName("dayOfTheWeek")
        private int dayOfTheWeek;

        /**
         * Raw time such as "09:00:00"; SucursalPrincipalFragment drops the seconds and writes the
         * result back.
         */
        @Expose
        @SerializedName("openingTime")
        private String openingTime;

        /**
         * Kept in the same raw form as openingTime and replaceable through setClosingTime.
         */
        @Expose
        @SerializedName("closingTime")
        private String closingTime;

        public int getDayOfTheWeek() {
            return dayOfTheWeek;
        }

        public String getOpeningTime() {
            return openingTime;
        }

        public void setOpeningTime(String openingTime) {
            this.openingTime = openingTime;
        }

        public String getClosingTime() {
            return closingTime;
        }

        public void setClosingTime(String closingTime) {
            this.closingTime = closingTime;
        }
    }

    /**
     * One store.
     */
    public class Data {

        @Expose
        @SerializedName("originalName")
        private String originalName;

        @Expose
        @SerializedName("address1")
        private String address1;

        @Expose
        @SerializedName("phoneNumber")
        private String phoneNumber;

        /**
         * A missing key leaves 0.0, which places the store at 0, 0 on the map.
         */
        @Expose
        @SerializedName("geoLatitude")
        private double geoLatitude;

        /**
         * As with geoLatitude, a missing key leaves 0.0.
         */
        @Expose
        @SerializedName("geoLongitude")
        private double geoLongitude;

        /**
         * Any link of neighborhood, municipality, city and state may be null;
         * SucursalPrincipalFragment then shows no address.
         */
        @Expose
        @SerializedName("neighborhood")
        private Neighborhood neighborhood;

        @Expose
        @SerializedName("media")
        private Media media;

        /**
         * One entry per schedule item as sent; nothing here sorts them or requires all seven days.
         */
        @Expose
        @SerializedName("storeSchedule")
        private List<StoreSchedule> storeSchedule;

        public String getOriginalName() {
            return originalName;
        }

        public String getAddress1() {
            return address1;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public double getGeoLatitude() {
            return geoLatitude;
        }

        public double getGeoLongitude() {
            return geoLongitude;
        }

        public Neighborhood getNeighborhood() {
            return neighborhood;
        }

        public Media getMedia() {
            return media;
        }

        public List<StoreSchedule> getStoreSchedule() {
            return storeSchedule;
        }
    }

    /**
     * Null, not an empty list, when the body has no data key.
     */
    @Expose
    @SerializedName("data")
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }
}
