/*
 * Holds one user's profile, follow state and the id lists of followers and designs. It builds
 * instances from two JSON shapes: a Facebook profile response and the app's own API response. Both
 * factories go through the single full constructor, and both leave the two count fields at 0, so
 * counts have to be set afterwards through their setters.
 */
package com.welrora.hshandroid.domain;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user account, built from the API or from a Facebook profile response.
 */

public class Designer {

    public String id;
    private String username;
    private String displayName;
    private String imageUrl;
    private String facebookId;
    private String loggedInFrom;
    /**
     * These start empty, but the constructor replaces both with whatever lists it receives,
     * including null.
     */
    private List<String> followers = new ArrayList<>();
    private List<String> designs = new ArrayList<>();
    /**
     * The constructor never sets this, so it stays an empty set unless setMyFollows is called.
     */
    private Set<String> myFollows = new HashSet<>();
    private Boolean following;
    private int followersCount;
    private int designsCount;

    public Designer(String id, String username, String displayName, String imageUrl,
                    String facebookId, String loggedInFrom, boolean following,
                    int followersCount, int designsCount, List<String> followers,
                    List<String> designs) {

        this.id = id;
        this.username = username;
        this.displayName = displayName;
        this.imageUrl = imageUrl;
        this.facebookId = facebookId;
        this.loggedInFrom = loggedInFrom;
        this.followers = followers;
        this.followersCount = followersCount;
        this.designsCount = designsCount;
        this.designs = designs;
        this.following = following;

    }

    public int getFollowersCount() {
        return followersCount;
    }

    public int getDesignsCount() {
        return designsCount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getLoggedInFrom() {
        return loggedInFrom;
    }

    public void setLoggedInFrom(String loggedInFrom) {
        this.loggedInFrom = loggedInFrom;
    }

    public List<String> getFollowers() {
        return followers;
    }

    public void setFollowers(List<String> followers) {
        this.followers = followers;
    }

    public List<String> getDesigns() {
        return designs;
    }

    public void setDesigns(List<String> designs) {
        this.designs = designs;
    }


    public Set<String> getMyFollows() {
        return myFollows;
    }


    public void setMyFollows(Set<String> myFollows) {
        this.myFollows = myFollows;
    }

    /**
     * True when either a username or a Facebook id is present, so a Facebook-built instance counts
     * as existing even though its id is null.
     */
    public boolean exists() {
        return username != null || facebookId != null;
    }


    /**
     * Unboxes the Boolean field, so it needs following to be set; isFollowing returns the same
     * value boxed, which may be null.
     */
    public boolean getFollowing() {
        return following;

    }


    public void setFollowing(Boolean following) {
        this.following = following;
    }

    public Boolean isFollowing() {
        return following;
    }

    public void setFollowersCount(int followersCount) {
        this.followersCount = followersCount;
    }

    public void setDesignsCount(int designsCount) {
        this.designsCount = designsCount;
    }

    /**
     * The Facebook id fills both username and facebookId, and the picture URL comes from
     * picture.data.url. The API id and loggedInFrom stay null, and any missing key throws
     * JSONException.
     */
    public static Designer fromFBRespJson(JSONObject json_object) throws JSONException {
        return new Designer(null, json_object.getString("id"), json_object.getString("name"),
                json_object.getJSONObject("picture").getJSONObject("data").getString("url"),
                json_object.getString("id"), null, false, 0, 0, new ArrayList<>(), new ArrayList<>());

    }

    public static Designer fromAPIRespJson(JSONObject json_object) throws JSONException {

        List<String> followers = new ArrayList<>();
        List<String> designs = new ArrayList<>();
        try {

            // The API sends followers and designs as strings that themselves hold JSON arrays, so
            // Jackson parses each one a second time.
            followers = new ObjectMapper().readValue(json_object.getString("followers"), List.class);

            designs = new ObjectMapper().readValue(json_object.getString("designs"), List.class);

        } catch (Exception e) {
            // A parse failure is only printed. A list already parsed is kept and the other stays
            // empty, so a bad designs string still keeps the followers.
            e.printStackTrace();
        }

        // A response without the following key means not following.
        Boolean following = false;
        if (json_object.has("following")) {
            following = json_object.getBoolean("following");
        }

        // Unlike the two list fields, every string key here is required, and getString throws
        // JSONException when one is missing.
        return new Designer(json_object.getString("id"),
                json_object.getString("username"),
                json_object.getString("displayName"),
                json_object.getString("imageUrl"),
                json_object.getString("facebookId"),
                json_object.getString("loggedInFrom"),
                following,
                0, 0,
                followers,
                designs);

    }

}
