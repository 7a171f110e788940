package ulg.INFO2051.G05.Moviez.databaseRelated;

import java.io.Serializable;

/**
 * Class representing the media format in the database
 */

public class MediaDB implements Serializable {

    public String url;              // id, type and url as it is stored in the database
    public String type;
    public Integer id;
    public Integer startTime;
    public Integer endTime;
    private int typeOfMedia;

    /**
     * Values returned by getType(); 0 means setTypeOfMedia() has not run yet.
     */
    public static final int VIDEO = 1;  // CONSTANT given to know which media is which
    public static final int IMAGE = 2;
    public static final int SONG = 3;
    public static final int QUOTE = 4;

    /**
     * The empty constructor lets the Firebase client build the object from a snapshot and fill the
     * public fields.
     */
    public MediaDB() {}

    public MediaDB(Integer id, String type, String url, Integer startTime, Integer endTime) {
        this.id = id;
        this.type = type;
        this.url = url;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     *
     * @return the url
     */
    public String getURL() {
        return url;
    }

    /**
     *
     * @return the type using our constants
     */
    public int getType() {
        // Stays 0, which matches no constant, until setTypeOfMedia() has been called.
        return typeOfMedia;
    }

    /**
     * Method to define the correct type of media
     */
    public void setTypeOfMedia() {
        // A null type throws NullPointerException in this switch. Any unknown string falls back to
        // IMAGE.
        switch (type) {
            case "video":
                typeOfMedia = VIDEO;
                break;
            case "image":
                typeOfMedia = IMAGE;
                break;
            case "song":
                typeOfMedia = SONG;
                break;
            case "quote":
                typeOfMedia = QUOTE;
                break;
            default:
                typeOfMedia = IMAGE;
        }
    }

    @Override
    public String toString() {
        return "id : " + id + "\nType : " + type + "\nType of media : " + typeOfMedia + "\nURL : " + url + "\nStart time : " + startTime + "\nEnd time : " + endTime;
    }
}
