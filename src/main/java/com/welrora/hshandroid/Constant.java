/*
 * Holds the app's fixed server endpoints and on-device storage paths as static constants, shared
 * by the activities that build requests and files. Endpoint URLs are formed by appending API paths
 * to API_BASE_PATH. Many end in a slash or an open query parameter so that callers can append an
 * id or search value directly. Storage paths name the app's data folder and its files subfolder.
 */
package com.welrora.hshandroid;

import java.util.Arrays;
import java.util.List;

public class Constant {
    /**
     * The three base URLs have no trailing slash; every path appended below starts with one.
     */
    public static final String API_BASE_PATH= "http://3d.roomplanner.example";
    public static final String API_BASE_PATH_DESIGNER= "http://3d.roomplanner.example/designers";
    public static final String API_BASE_PATH_DESIGNS= "http://3d.roomplanner.example/designs";
    public static final String DESIGNER_DETAILS_URL = API_BASE_PATH + "/api/v1/3d/service/designers/";
    public static final String PROFILE_SUMMARY_URL= API_BASE_PATH + "/api/v1/3d/service/profile/summary/";
    public static final String PROFILE_MYDESIGNS_URL= API_BASE_PATH + "/api/v1/3d/service/profile/mydesigns/";
    /**
     * PROFILE_CRASHING_URL points at the follows path and PROFILE_CRASHES_URL at the followers
     * path.
     */
    public static final String PROFILE_CRASHING_URL= API_BASE_PATH + "/api/v1/3d/service/profile/follows/";
    public static final String PROFILE_CRASHES_URL= API_BASE_PATH + "/api/v1/3d/service/profile/followers/";
    public static final String PROFILE_FAVOURITES_URL= API_BASE_PATH + "/api/v1/3d/service/profile/favourites/";
    /**
     * Ends with myId= so the caller's id is appended as the query value.
     */
    public static final String DESIGNERS_SEARCH_URL = API_BASE_PATH + "/api/v1/3d/service/designer/search?myId=";
    public static final String DESIGNS_CREATE_URL= API_BASE_PATH + "/api/v1/3d/service/designs";
    public static final String DESIGNER_CREATE_URL= API_BASE_PATH + "/api/v1/3d/service/designer/create";
    /**
     * The literal text MYID sits in the string itself, and the value appended at the end becomes
     * the name parameter.
     */
    public static final String DESIGNS_SEARCH_URL= API_BASE_PATH + "/api/v1/3d/service/design/search/?myId=MYID&name=";
    public static final String DESIGNER_FOLLOW_URL= API_BASE_PATH + "/api/v1/3d/service/designer/follow/";
    public static final String DESIGNER_UNFOLLOW_URL= API_BASE_PATH + "/api/v1/3d/service/designer/unfollow/";
    public static final String DESIGN_PUBLISH_URL= API_BASE_PATH + "/api/v1/3d/service/design/publish/";
    /**
     * The path holds the literal segment designId followed by an open myId parameter; the
     * favourite URL below has the same shape.
     */
    public static final String DESIGNS_LIKE_URL= API_BASE_PATH + "/api/v1/3d/service/design/like/designId?myId=";
    public static final String DESIGNS_COMMENT_URL= API_BASE_PATH + "/api/v1/3d/service/design/comment/";
    public static final String DESIGNS_DELETE_URL= API_BASE_PATH + "/api/v1/3d/service/design/delete/";
    public static final String DESIGN_UNPUBLISH_URL= API_BASE_PATH + "/api/v1/3d/service/design/unpublish/";
    public static final String DESIGNS_FAVORITE_URL= API_BASE_PATH + "/api/v1/3d/service/design/favourite/designId?myId=";
    public static final String DESIGNS_GET_COMMENT_URL= API_BASE_PATH + "/api/v1/3d/service/design/allcomments/";
    public static final String PROFILE_CLONES_URL= API_BASE_PATH + "/api/v1/3d/service/profile/myclones/";
    public static final String DESIGN_CLONE_URL= API_BASE_PATH + "/api/v1/3d/service/design/clone/";
    /**
     * Joined without a trailing slash, unlike the image and texture URLs, which end in one so file
     * names can be appended.
     */
    public static final String ROOM_OBJECTS_URL= API_BASE_PATH + "/assets/AndroidFurniturePackage";
    public static final String ROOM_IMAGE_URL= API_BASE_PATH + "/images/";
    public static final String ROOM_TEXTURE_URL= API_BASE_PATH + "/textures/";
    public static final String GET_LIKED_DESIGNERS_URL = API_BASE_PATH + "/api/v1/3d/service/design/getLikedDesigners/";

    /**
     * FILE_BASE_PATH lacks the trailing slash that the next two carry, so a separator is needed
     * before appending a name to it.
     */
    public static final String FILE_BASE_PATH = "storage/emulated/0/Android/data/com.welrora.hshandroid";
    public static final String ANDROID_FOLDER_BASE_PATH = "storage/emulated/0/Android/data/com.welrora.hshandroid/";
    /**
     * Prefix for the downloaded data folders and for per-user folders named by a designer id.
     */
    public static final String FILE_BASE_PATH_FILES = "storage/emulated/0/Android/data/com.welrora.hshandroid/files/";
    /**
     * Arrays.asList gives a fixed-size list: set works, but add and remove throw
     * UnsupportedOperationException, and final does not stop elements from being replaced.
     */
    public static final List<String> designsFilesNames = Arrays.asList("northWall", "southWall", "eastWall", "westWall", "floor","ceiling","screenShot","saveFile");


}
